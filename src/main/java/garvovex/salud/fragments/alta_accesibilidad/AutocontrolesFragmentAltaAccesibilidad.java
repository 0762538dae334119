/*
 * Lists self-control entries in a large-print list. The entries come from the TracingManager
 * singleton, with hidden and treatment entries dropped before display. Tapping a row builds a
 * bundle holding the selected Autocontrol and asks the host AutocontrolesActivityAltaAccesibilidad
 * to show the fragment that matches its internal name. The action bar is replaced by a custom view
 * whose own back button, like the system up item, opens AgendaActivityAltaAccesibilidad with a
 * fade and finishes this activity. The inner adapter reads the mAutocontroles field on every call,
 * so that field decides what the list shows.
 */
package garvovex.salud.fragments.alta_accesibilidad;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import garvovex.salud.R;
import garvovex.salud.activities.alta_accesibilidad.AgendaActivityAltaAccesibilidad;
import garvovex.salud.activities.alta_accesibilidad.AutocontrolesActivityAltaAccesibilidad;
import garvovex.salud.clases.Autocontrol;
import garvovex.salud.clases.Autocontroles;
import garvovex.salud.fragments.BaseFragment;
import garvovex.salud.fragments_autocontroles.netmed.AutocontrolAutoValoracionTemblorFragment;
import garvovex.salud.fragments_autocontroles.netmed.AutocontrolDiarioActividadFragment;
import garvovex.salud.fragments_autocontroles.netmed.AutocontrolDiarioTemblorFragment;
import garvovex.salud.fragments_autocontroles.netmed.AutocontrolSintomasFragment;
import garvovex.salud.managers.TracingManager;
import garvovex.salud.utils.UtilsAutocontroles;
import garvovex.salud.widgets.ListViewAltaAccesibilidadWidget;

public class AutocontrolesFragmentAltaAccesibilidad extends BaseFragment {
	
	private ListViewAltaAccesibilidadWidget mListview;
	private View mView;
	/**
	 * Holds the filtered list once populate has run. The adapter's getItem and getCount read this
	 * field directly, so replacing it changes what the list shows.
	 */
	private Autocontroles mAutocontroles;
	private Autocontroles mAutocontrolesMock;

	@Override
	protected void getBundleArguments() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		mView = inflater.inflate(R.layout.fragment_autocontroles_alta_accesibilidad, container, false);
		
		return mView;
	}
	
	@Override
	protected void initialize() {
        mListview = (ListViewAltaAccesibilidadWidget) mView.findViewById(R.id.listViewAutocontrolesAltaAccesibilidad);
		setCustomActionBar(R.string.autocontroles);
	}

	 /**
	  * The custom view supplies both the title and the back control. The default title, home icon
	  * and up arrow are all turned off, so the ImageButton inside
	  * custom_action_bar_alta_accesibilidad is the only on-screen way back.
	  */
	 private void setCustomActionBar(int idResource){
	        
			((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);      
			((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
			
			((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
			
			
			View customView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_action_bar_alta_accesibilidad, null);
			
	        TextView mTitle = (TextView) customView.findViewById(R.id.titleActionBar);
	        ImageButton imgBackButton = (ImageButton) customView.findViewById(R.id.home);
	        imgBackButton.setImageResource(R.drawable.ic_menu_back_alta_acc);
	        imgBackButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					myOnKeyDown();
				}
       });
	    
	        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "Exo2.0-Regular.otf");
	        mTitle.setTypeface(font);
	        
	        mTitle.setText(idResource);
	        
	        // setTextSize with a single float uses scaled pixels, so 26 still follows the user's
	        // font-size setting.
	        mTitle.setTextSize(26f);
	    
	        ((AppCompatActivity)getActivity()).getSupportActionBar().setCustomView(customView);
	        
	        // After setCustomView the view sits inside the support action bar's Toolbar. Zeroing
	        // its content insets lets the custom header span the full width instead of starting
	        // after the default start inset. The cast fails if the action bar is not
	        // Toolbar-based.
	        Toolbar parent = (Toolbar) customView.getParent();
	        parent.setContentInsetsAbsolute(0, 0);
	        
	        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
	        ((AppCompatActivity)getActivity()).getSupportActionBar().setIcon(R.drawable.menu_back);
	    }

	@Override
	protected void populate() {
		
		// Taken first so that restamosAutocontrolesOcultos, which reads mAutocontroles, filters
		// the full shared list before the field is replaced.
		mAutocontroles = TracingManager.getInstance().getAutocontroles();
		
		// Filtering must happen before the adapter is built, since the adapter reads this list for
		// count and items. It goes into a new list, so the shared TracingManager list stays whole.
		mAutocontroles = new Autocontroles(restamosAutocontrolesOcultos());
		
		AdapterMenuListaAltaAccesibilidad adapter = new AdapterMenuListaAltaAccesibilidad(getActivity());
		mListview.setAdapterAutoControles(adapter);
	}
	
	private void mockear(){
		Autocontrol autocontrol1 = new Autocontrol(); 
		Autocontrol autocontrol2 = new Autocontrol();
		Autocontrol autocontrol3 = new Autocontrol();
		Autocontrol autocontrol4 = new Autocontrol();
		
		autocontrol1.setInternalName("autovaloracion");
		autocontrol2.setInternalName("diary_activity");
		autocontrol3.setInternalName("diary_tremor");
		autocontrol4.setInternalName("diary_symptoms");
		
		
		mAutocontrolesMock.add(autocontrol1);
		mAutocontrolesMock.add(autocontrol2);
		mAutocontrolesMock.add(autocontrol3);
		mAutocontrolesMock.add(autocontrol4);
	}
	
	/**
	 * Keeps only entries that are neither hidden nor marked as treatment, in their original order.
	 * For example, with A (visible), B (hidden) and C (visible but a treatment), the result is
	 * just [A]; an empty source gives an empty list. It reads mAutocontroles, so it must run
	 * before that field is reassigned to its own result.
	 */
	private ArrayList<Autocontrol> restamosAutocontrolesOcultos(){
		ArrayList<Autocontrol> result = new ArrayList<Autocontrol>();
		
		for(Autocontrol ac : mAutocontroles.getListaAutocontroles()){
			if(!ac.isOculto()){
				if(!ac.isEsTratamiento()){
					result.add(ac);
				}
			}
		}
		return result;
	}
	
	@Override
	protected void listeners() {
	}

	@Override
	public void myOnKeyDown() {
		// Back opens the agenda screen, and switchActivity finishes this one, so coming back here
		// needs a new launch.
		Intent intent = new Intent(getActivity(), AgendaActivityAltaAccesibilidad.class);
		switchActivity(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                myOnKeyDown();
            	// Returning true consumes the up press, so super is not called for it; other items
            	// fall through to super.
            	return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRefresh() {
	}
	
    private void switchFragment(Fragment fragment) {
    	// Does nothing if the fragment is detached or its host is another activity type, so row
    	// taps only navigate inside AutocontrolesActivityAltaAccesibilidad.
    	if (getActivity() == null)
    		return;
    
    	if(getActivity() instanceof AutocontrolesActivityAltaAccesibilidad){
    		
    		AutocontrolesActivityAltaAccesibilidad ffca = (AutocontrolesActivityAltaAccesibilidad ) getActivity();
    		ffca.switchContent(fragment);    		
    	}
    }

    private void switchActivity(Intent intent){
    	startActivity(intent);
    	// overridePendingTransition is called right after startActivity so the fade applies to
    	// this launch. finish then removes this screen from the back stack.
    	getActivity().overridePendingTransition(R.animator.alpha_out, R.animator.alpha_in);
    	getActivity().finish();
    }
	
    @Override
    public int getResourceView() {
            return R.layout.fragment_autocontroles_alta_accesibilidad;
    }
    
    /**
     * The list passed to super is the filtered list at construction time. getItem and getCount are
     * overridden to read mAutocontroles each time, so the adapter follows whatever that field
     * currently holds.
     */
    private class AdapterMenuListaAltaAccesibilidad extends ArrayAdapter<Autocontrol> {
        private LayoutInflater inflater;

        public AdapterMenuListaAltaAccesibilidad(Activity activity) {
                super(activity,
                                R.layout.item_lista_autocontroles_alta_accesibilidad,
                                mAutocontroles.getListaAutocontroles());
                inflater = activity.getLayoutInflater();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	
        	// A new row is inflated on each call and convertView is not reused, so every row gets
        	// its own click listener bound to its own Autocontrol.
        	View item = inflater.inflate(R.layout.item_lista_autocontroles_alta_accesibilidad, parent, false);
        	ImageView imgAutocontrol = (ImageView) item.findViewById(R.id.imgAutocontrol);
    		TextView nombreAutocontrol = (TextView) item.findViewById(R.id.tvNombreAutocontrol);

			final Autocontrol autocontrol = getItem(position);

			item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Bundle b = new Bundle();
                    b.putSerializable("Autocontrol", autocontrol);

                    // The internal name picks the detail fragment, and each one receives the same
                    // bundle with the entry under the key Autocontrol. Any name outside these four
                    // leaves the tap without effect.
                    if (autocontrol.getInternalName().equals("autovaloracion")) {
                        AutocontrolAutoValoracionTemblorFragment f = new AutocontrolAutoValoracionTemblorFragment();
                        f.setArguments(b);
                        switchFragment(f);

                    } else if (autocontrol.getInternalName().equals("diary_symptoms")) {
                        AutocontrolSintomasFragment f = new AutocontrolSintomasFragment();
                        f.setArguments(b);
                        switchFragment(f);

                    } else if (autocontrol.getInternalName().equals("diary_activity")) {
                        AutocontrolDiarioActividadFragment f = new AutocontrolDiarioActividadFragment();
                        f.setArguments(b);
                        switchFragment(f);

                    } else if (autocontrol.getInternalName().equals("diary_tremor")) {
                        AutocontrolDiarioTemblorFragment f = new AutocontrolDiarioTemblorFragment();
                        f.setArguments(b);
                        switchFragment(f);
                    }
                }

			});

	        // The title comes from the entry's translation with language id 1. It is looked up
	        // through mAutocontroles.get(position), not through the autocontrol variable used for
	        // the logo.
	        nombreAutocontrol.setText(mAutocontroles.get(position).getTraduccionesAutocontrol().getTraduccionByIdIdioma(1).getTitulo());
	        imgAutocontrol.setImageResource(UtilsAutocontroles.getLogoAutocontrol(autocontrol));
		        
            return item;
        }

        @Override
        public Autocontrol getItem(int pos) {
            return mAutocontroles.getListaAutocontroles().get(pos);
        }

        @Override
        public int getCount() {
            return mAutocontroles.getListaAutocontroles().size();
        }
    }
}
