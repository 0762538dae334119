/*
 * Lists the user's self-checks (autocontroles) and opens the screen for the one tapped.
 * onActivityCreated loads the list from TracingManager, builds the action bar and view lookups,
 * and strips hidden and treatment entries. Then populate attaches an adapter whose constructor
 * also creates the item click listener. The listener picks a destination fragment through
 * UtilsAutocontroles, passes it the chosen item, its position colour and the caller's arguments,
 * and asks the host activity to swap content. Bundle arguments may preselect an item by internal
 * name by simulating a click. Back or the home button either closes a shortcut launch or returns
 * to the landing activity.
 */
package garvovex.salud.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import garvovex.salud.R;
import garvovex.salud.activities.AutocontrolesActivity;
import garvovex.salud.activities.BaseHomeActivity;
import garvovex.salud.activities.HomeActivity;
import garvovex.salud.activities.SintomasActivity;
import garvovex.salud.clases.Autocontrol;
import garvovex.salud.clases.Autocontroles;
import garvovex.salud.clases.Traduccion;
import garvovex.salud.clases.Traducciones;
import garvovex.salud.fragments_autocontroles.AutocontrolEjercicioActiveHipFragment;
import garvovex.salud.managers.LandingManager;
import garvovex.salud.managers.TracingManager;
import garvovex.salud.utils.UtilsAutocontroles;

public class AutocontrolesFragment extends SimpleBaseFragment {


	private ListView autocontroles_listView;
	private AdaptadorListaAutocontroles listaAutocontrolesAdapter;
	private TextView mNoHay;
	private View mView;
	/**
	 * Assigned inside the adapter constructor, so it stays null until populate has created the
	 * adapter; populate reads it right after.
	 */
	public AdapterView.OnItemClickListener listaAutocontrolesListener;
    private Autocontroles listaAutocontroles;
    private String TAG = "AutocontrolesFragment";
    /**
     * Read from the arguments after the list is shown and forwarded to every destination fragment
     * under the FromHome key.
     */
    private boolean mFromHome;

	public AutocontrolesFragment() {

	}

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setHasOptionsMenu(true);

        mView = inflater.inflate(R.layout.listview_generic, null);

        return mView;
    }


    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Order matters here. The list must exist before filtering, views must be found before
        // populate, and preselection must run after the adapter and listener are in place because
        // it triggers a click on the list.
        cargaAutocontroles();
        initialize();
        // cargaAutocontroles never leaves the list null, so this block runs. The filtered list
        // replaces the stored one before the adapter is built on it.
        if (listaAutocontroles != null) {
            listaAutocontroles.setListaAutocontroles(restamosAutocontrolesOcultos());
            populate();
            getBundleArguments();
        }

    }

    /**
     * Falls back to an empty Autocontroles when the manager has none, which populate then shows as
     * the empty-state text.
     */
    private void cargaAutocontroles() {

        listaAutocontroles = TracingManager.getInstance().getAutocontroles();

        if (listaAutocontroles == null)
            listaAutocontroles = new Autocontroles();

    }

    private void getBundleArguments () {

        Bundle arguments = getArguments();

        if (arguments != null && !arguments.isEmpty()) {

            // mFromHome is set before the simulated click so that the listener forwards the
            // current value.
            mFromHome = arguments.getBoolean("FromHome", false);

            if (arguments.containsKey("AutocontrolNombre")) {

                String intentalName = arguments.getString("AutocontrolNombre");
                if ( intentalName != null) {

                    boolean found = false;
                    // Scans until the first item whose internal name equals the argument, then
                    // clicks it with a null row view and id 0. The listener only uses the
                    // ListView's adapter and the position, so navigation proceeds as for a real
                    // tap. No match leaves the list shown.
                    for (int i = 0; i < listaAutocontroles.getListaAutocontroles().size() && !found; i++) {
                        if (listaAutocontroles.get(i).getInternalName().equals(intentalName)) {
                            found = true;
                            autocontroles_listView.performItemClick(null, i, 0);
                        }
                    }

                }
            }

        }

    }

    /**
     * Builds a visible self-check with a single title translation stored under language id 1, the
     * id getView reads titles from.
     */
    private Autocontrol generateAutocontrol(int id, String intentalName, String titulo) {

        Autocontrol autocontrol = new Autocontrol();

        autocontrol.setIdAutocontrol(id);
        autocontrol.setInternalName(intentalName);
        autocontrol.setOculto(false);

        Traducciones traducciones = new Traducciones();
        traducciones.add(new Traduccion(1, titulo));
        autocontrol.setTraduccionesAutocontrol(traducciones);

        return autocontrol;

    }

	private void initialize() {
        setCustomActionBar(UtilsAutocontroles.getAutocontrolTitleResource());
        autocontroles_listView = (ListView) getActivity().findViewById(
				R.id.generic_listView);
		// Unlike the list, which is looked up on the activity, the empty-state text is found
		// inside this fragment's own view.
		mNoHay = (TextView) getView().findViewById(R.id.txtNoHay);

		//se pone el texto para cuando no hay autocoles
		mNoHay.setText(UtilsAutocontroles.getAutocontrolesVacioResource());

	}

    /**
     * Replaces the default title with a custom view whose text uses the Exo2 font from assets, and
     * shows the back drawable as the up indicator.
     */
    private void setCustomActionBar(int title) {

        ((AppCompatActivity) getActivity()).getSupportActionBar()
                .setDisplayShowCustomEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar()
                .setDisplayShowTitleEnabled(false);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(getContext().getDrawable(R.drawable.menu_back));

        LayoutInflater inflator = LayoutInflater.from(getActivity());
        View v = inflator.inflate(R.layout.custom_action_bar, null);

        TextView titleTextView = (TextView) v.findViewById(R.id.titleActionBar);
        titleTextView.setTypeface(Typeface.createFromAsset(
                getActivity().getAssets(), "Exo2.0-Regular.otf"));
        titleTextView.setText(title);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setCustomView(v);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setIcon(R.drawable.menu_back);

    }


	private void populate() {
		if (this.getActivity()!=null) {

			listaAutocontrolesAdapter = new AdaptadorListaAutocontroles(this
					.getActivity());
			autocontroles_listView.setAdapter(listaAutocontrolesAdapter);
			autocontroles_listView.setOnItemClickListener(listaAutocontrolesListener);
            
            // An empty list hides the ListView and shows the empty text instead; with at least one
            // entry it is the opposite.
            if (this.listaAutocontroles != null && this.listaAutocontroles.size() > 0) {
                mNoHay.setVisibility(View.GONE);
                autocontroles_listView.setVisibility(ListView.VISIBLE);
            }
            else {
                mNoHay.setVisibility(View.VISIBLE);
                autocontroles_listView.setVisibility(ListView.GONE);

			}
		}
	}

    /**
     * Keeps only entries that are neither hidden nor treatments, preserving their order; e.g. [A
     * visible, B hidden, C treatment] yields [A].
     */
    private ArrayList<Autocontrol> restamosAutocontrolesOcultos(){

        ArrayList<Autocontrol> autocontrolesListaFinal = new ArrayList<>();

        for (Autocontrol autocontrol : listaAutocontroles.getListaAutocontroles()){
            if (!autocontrol.isOculto() && !autocontrol.isEsTratamiento()){
                autocontrolesListaFinal.add(autocontrol);
            }
        }

        return autocontrolesListaFinal;

    }

	public class AdaptadorListaAutocontroles extends ArrayAdapter<Autocontrol> {

		Activity context;

		public AdaptadorListaAutocontroles(Activity context) {
            // Backed by the fragment's current list, so it must be created after the hidden
            // entries are removed. getView indexes the same list by position.
            super(context, R.layout.row_autocontrol_lista_autocontroles, AutocontrolesFragment.this.listaAutocontroles.getListaAutocontroles());
			this.context = context;

			listaAutocontrolesListener = (adaptView, v, position, id) -> {

                    Autocontrol autocontrol = (Autocontrol) adaptView.getAdapter().getItem(position);

                    Fragment fragmentDestino = null;
                    Bundle b;

                    // Internal names in this list go to the fragment returned by
                    // selectAutocontrolFragment; all others open the detail fragment with the
                    // listaAutocontroles flag set.
                    List<String> autocontrolesSinDetalle = new ArrayList<>();
                    autocontrolesSinDetalle.add("Objetivos");
                    autocontrolesSinDetalle.add("Crisis Epilépticas");
                    autocontrolesSinDetalle.add("meditacion");
                    autocontrolesSinDetalle.addAll(Arrays.asList(AutocontrolEjercicioActiveHipFragment.getIntentalNames()));

                    if (autocontrolesSinDetalle.contains(autocontrol.getInternalName())){

                        fragmentDestino = UtilsAutocontroles.selectAutocontrolFragment(autocontrol);

                        // A null result for these names leaves the tap without effect.
                        if (fragmentDestino != null) {

                            b = new Bundle();
                            // The fragment's own arguments are copied first, so keys such as
                            // AutocontrolNombre pass through, while Autocontrol, color_rl and
                            // FromHome overwrite any incoming values.
                            if (getArguments() != null)
                                b.putAll(getArguments());
                            b.putSerializable("Autocontrol", autocontrol);
                            // The colour is chosen by list position, the same value getView uses
                            // to tint that row's icon.
                            b.putInt("color_rl", UtilsAutocontroles.getAutocontrolColorByPosition(position));
                            b.putBoolean("FromHome", mFromHome);

                            fragmentDestino.setArguments(b);

                        }

					} else {

                        fragmentDestino = UtilsAutocontroles.selectDetalleAutocontrolFragment(autocontrol, true);
                        b = new Bundle();
                        if (getArguments() != null)
                            b.putAll(getArguments());
                        b.putSerializable("Autocontrol", autocontrol);
                        b.putBoolean("listaAutocontroles", true);
                        b.putInt("color_rl", UtilsAutocontroles.getAutocontrolColorByPosition(position));
                        b.putBoolean("FromHome", mFromHome);
                        fragmentDestino.setArguments(b);

					}

					if (fragmentDestino != null) {

						switchFragment(fragmentDestino);

					}

			};

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a fresh row. The icon is tinted with the position colour using
			// MULTIPLY, and the title comes from the translation with language id 1.
			View item = context.getLayoutInflater().inflate(
                    R.layout.row_autocontrol_lista_autocontroles, null);

            ImageView imgAutocontrol = (ImageView) item.findViewById(R.id.imgAutocontrol);
            imgAutocontrol.setImageResource(UtilsAutocontroles.getLogoAutocontrol(AutocontrolesFragment.this.listaAutocontroles.get(position)));
            imgAutocontrol.setColorFilter(ContextCompat.getColor(context, UtilsAutocontroles.getAutocontrolColorByPosition(position)), PorterDuff.Mode.MULTIPLY);

            TextView descripcion = (TextView) item.findViewById(R.id.txtTitulo);
			descripcion
                    .setText(AutocontrolesFragment.this.listaAutocontroles.get(position).getTraduccionesAutocontrol().getTraduccionByIdIdioma(1).getTitulo());

			return (item);
		}

	}

	public void myOnKeyDown() {
        // When launched from a shortcut, back only closes the activity. Otherwise it starts the
        // landing activity chosen by LandingManager and finishes this one with a fade.
        if (getActivity() instanceof AutocontrolesActivity && ((AutocontrolesActivity) getActivity()).isFromShortcut())
            getActivity().finish();
        else
           this.switchActivity(new Intent(getActivity(), LandingManager.getLandingActivity()));
	}

	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu,inflater);
	}

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Clearing here drops every item contributed by the host or by other fragments, so this
        // screen shows no menu items.
        menu.clear();
        super.onPrepareOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){

            // The up arrow behaves like the back key.
            case android.R.id.home:
                myOnKeyDown();
                break;

        }

        return super.onOptionsItemSelected(item);
    }

    private void switchFragment(Fragment fragment){

        // Ignores calls once the fragment is detached. The first matching host type receives the
        // fragment, and an unknown host leaves the screen unchanged.
        if (getActivity() == null)
            return;
        if (getActivity() instanceof AutocontrolesActivity)
            ((AutocontrolesActivity) getActivity()).switchContent(fragment);
        else if (getActivity() instanceof HomeActivity)
            ((HomeActivity) getActivity()).switchContent(fragment);
        else if (getActivity() instanceof BaseHomeActivity)
            ((BaseHomeActivity) getActivity()).switchContent(fragment);
        else if (getActivity() instanceof SintomasActivity)
            ((SintomasActivity) getActivity()).switchContent(fragment);

    }

    private void switchActivity(Intent intent){

        startActivity(intent);
        // The transition override must follow startActivity to apply to that launch.
        getActivity().overridePendingTransition(R.animator.alpha_out, R.animator.alpha_in);
        getActivity().finish();
    }


}
