/*
 * Lets the user choose a symptom to open a new decompensation. It shows the stored symptom list in
 * two blocks, critical and other, leaving out the symptoms already in the open list passed as
 * arguments. Arguments are read first, then the stored "descompensacionesSintomas" list is loaded,
 * split and bound to two ListViews that share one click listener. Tapping a symptom opens the
 * register fragment with that symptom and the open list. Back returns to a new open-list fragment
 * with no arguments, which makes that fragment refresh from the network.
 */
package garvovex.salud.fragments;

import android.app.Activity;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import garvovex.salud.R;
import garvovex.salud.activities.DescompensacionesActivity;
import garvovex.salud.clases.Descompensacion;
import garvovex.salud.clases.Descompensaciones;

public class DescompensacionesListaSintomasFragment extends SimpleBaseFragment {


    private String TAG = "DescompensacionesListaSintomasFragment";
    
    private View mView;
    
    private TextView txtNoHay_Bloque1;
    private TextView txtNoHay_Bloque2;
    
    private LinearLayout linearlayout_bloque1;
    private ListView listView_SintomasCriticos;
    
    private LinearLayout linearlayout_bloque2;
    private ListView listView_SintomasOtros;
    
    /**
     * Comes from the arguments. It is replaced by an empty list only when the key is present with
     * a null value; with no bundle or no key it stays null.
     */
    private Descompensaciones listaDescompensacionesAbiertas;
	private Descompensaciones listaTodasDescompensaciones;
    /**
     * Filled by separaTotalDescompensaciones on each populate from listaTodasDescompensaciones.
     */
    private ArrayList<Descompensacion> listaSintomasCriticos;
    private ArrayList<Descompensacion> listaOtrosSintomas;
    
    private AdaptadorListaSintomas Adapter_listaSintomasCriticos; 
    private AdaptadorListaSintomas Adapter_listaOtrosSintomas; 

    /**
     * Shared by both ListViews; whichever adapter was built last has set it.
     */
    public AdapterView.OnItemClickListener Listener_listaSintomas;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       setHasOptionsMenu(true);
       
       mView = inflater.inflate(R.layout.listview_generic_2_bloques, null);
       
       return mView;
    }
    
    
    /**
     * Arguments are read before populate because separaTotalDescompensaciones checks each symptom
     * against the open list. initialize must run before populate touches the views.
     */
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getBundleArguments();
		initialize();
		cargaDescompensaciones();
		populate();
	}
    
    
    private void getBundleArguments() {
    	Bundle bundle = this.getArguments();
    	if(bundle!= null){	    	
	    	if(bundle.containsKey("listaDescompensacionesAbiertas")){	    		
	    		listaDescompensacionesAbiertas = (Descompensaciones) bundle.get("listaDescompensacionesAbiertas");
	    		if(listaDescompensacionesAbiertas == null)
	    			listaDescompensacionesAbiertas = new Descompensaciones();
	    	}
	    }
    }
    
    
    private void cargaDescompensaciones(){
		 listaTodasDescompensaciones = new Descompensaciones();
		 listaTodasDescompensaciones = listaTodasDescompensaciones.loadObject(getActivity(), "descompensacionesSintomas"); //fichero que guarda todas las descompensaciones
	}
    
    
    private void initialize() {
    	
		setCustomActionBar(R.string.descompensacion_nueva);
		
	    	
	    	linearlayout_bloque1 = (LinearLayout) getActivity().findViewById(R.id.linearlayout_bloque1);
	    	listView_SintomasCriticos = (ListView) getActivity().findViewById(R.id.generic_listView_Bloque1);
	    	txtNoHay_Bloque1 = (TextView) getActivity().findViewById(R.id.txtNoHay_Bloque1);
	    	
	    	
	    	linearlayout_bloque2 = (LinearLayout) getActivity().findViewById(R.id.linearlayout_bloque2);
	    	listView_SintomasOtros = (ListView) getActivity().findViewById(R.id.generic_listView_Bloque2);
	    	txtNoHay_Bloque2 = (TextView) getActivity().findViewById(R.id.txtNoHay_Bloque2);
    	
    }
    
    
    private void setCustomActionBar(int title) {
		((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
		((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
		((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(getContext().getDrawable(R.drawable.menu_back));
		LayoutInflater inflator = LayoutInflater.from(getActivity());
		View actionBar = inflator.inflate(R.layout.custom_action_bar, null);
		TextView titleTextView = (TextView) actionBar.findViewById(R.id.titleActionBar);
		Typeface typeFace= Typeface.createFromAsset(getActivity().getAssets(),"Exo2.0-Regular.otf");
		titleTextView.setTypeface(typeFace);
		titleTextView.setText(title);
		((AppCompatActivity)getActivity()).getSupportActionBar().setCustomView(actionBar);
		((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		((AppCompatActivity) getActivity()).getSupportActionBar().setIcon(R.drawable.menu_back);
	}
    
    
    /**
     * Both "no symptoms" texts are set first. If the fragment is detached or the stored list is
     * null or empty, the method stops there and leaves the visibilities as the layout defines
     * them.
     */
    private void populate(){
    	
    		txtNoHay_Bloque1.setText(R.string.no_hay_sintomas);
    		txtNoHay_Bloque2.setText(R.string.no_hay_sintomas);
    	
			if(getActivity()!=null && listaTodasDescompensaciones!= null && listaTodasDescompensaciones.size()>0){
				
				separaTotalDescompensaciones();
				
	
				// An empty block hides only its ListView and shows its message; the block's
				// LinearLayout keeps its current visibility.
				if(listaSintomasCriticos.size()>0){
					Adapter_listaSintomasCriticos = new AdaptadorListaSintomas(getActivity(), listaSintomasCriticos);
					listView_SintomasCriticos.setAdapter(Adapter_listaSintomasCriticos);
					// The listener is read after the adapter constructor assigned it, so each list
					// gets the current instance. It reads the item from parent.getAdapter(), so
					// the same listener works for either list.
					listView_SintomasCriticos.setOnItemClickListener(Listener_listaSintomas);
					
					linearlayout_bloque1.setVisibility(View.VISIBLE);
					listView_SintomasCriticos.setVisibility(View.VISIBLE);
		         txtNoHay_Bloque1.setVisibility(View.GONE);
	         }
	         else{
	         	listView_SintomasCriticos.setVisibility(View.GONE);
	         	txtNoHay_Bloque1.setVisibility(View.VISIBLE);
	         }
	        
	         
	         if(listaOtrosSintomas.size()>0){
	        	Adapter_listaOtrosSintomas = new AdaptadorListaSintomas(getActivity(), listaOtrosSintomas);
				listView_SintomasOtros.setAdapter(Adapter_listaOtrosSintomas);
				listView_SintomasOtros.setOnItemClickListener(Listener_listaSintomas);
				
				linearlayout_bloque2.setVisibility(View.VISIBLE);
				listView_SintomasOtros.setVisibility(View.VISIBLE);
	        	txtNoHay_Bloque2.setVisibility(View.GONE);
	         }
	         else{
	         	listView_SintomasOtros.setVisibility(View.GONE);
	         	txtNoHay_Bloque2.setVisibility(View.VISIBLE);
	         }
			}
    }
    
    
    /**
     * The output order follows the stored order. For example, with stored symptoms id 1 critical,
     * id 2 and id 3 not critical, and contains reporting only id 2 as open, the critical list is
     * [1] and the other list is [3].
     */
    private void separaTotalDescompensaciones(){ //separa todas las descompensaciones que se tienen guardadas en 2 listas: una que incluye las criticas, y otra con el resto
    	listaSintomasCriticos = new ArrayList<Descompensacion>();
    	listaOtrosSintomas = new ArrayList<Descompensacion>();
    	
    	for(Descompensacion desc: listaTodasDescompensaciones.getListaDescompensaciones()){
    		
    		// contains is given the symptom id, not the Descompensacion object.
    		if(!listaDescompensacionesAbiertas.contains(desc.getIdSintoma())){ //solo comprobamos los síntomas que no tengamos en nuestras desc abiertas
    			
    			if(desc.isCritica())
    				listaSintomasCriticos.add(desc);
    			else
    				listaOtrosSintomas.add(desc);
    		}
    	}
    	
    }
    
    
    
    /**
     * The new open-list fragment gets no arguments, so its loadOptions turns on the network
     * refresh.
     */
    @Override
    public void myOnKeyDown() {
		Fragment newFragment = new DescompensacionesAbiertasFragment();	
		switchFragment(newFragment);
   }
    
    
    /**
     * Only calls super, so this screen adds no menu items of its own, unlike the open-list
     * screen's add action.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
       super.onCreateOptionsMenu(menu, inflater);
    }
	  
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch(id){
        case android.R.id.home:
           myOnKeyDown();
           break;
        }
      
       return super.onOptionsItemSelected(item);
    }
    
    
    /**
     * The swap happens only inside DescompensacionesActivity; in any other host, or when detached,
     * the call does nothing.
     */
    private void switchFragment(Fragment fragment) {
    	if (getActivity() == null)
	        return;
	    
	    if (getActivity() instanceof DescompensacionesActivity) {
	        DescompensacionesActivity frca = (DescompensacionesActivity) getActivity();
	        frca.switchContent(fragment);
	    }
    }
    
   
    
    
	public class AdaptadorListaSintomas extends ArrayAdapter<Descompensacion>{
		                        
		Activity context;
		ArrayList<Descompensacion> listaDescAdapter;
		
		public AdaptadorListaSintomas(Activity context, ArrayList<Descompensacion> listaDescAdapter) {
	         super(context, R.layout.row_descompensaciones_lista_sintomas, listaDescAdapter);
	         this.context = context;
	         this.listaDescAdapter = listaDescAdapter;
	         // The bundle carries the outer fragment's open list, not anything held by this
	         // adapter, so the register screen gets the same list this picker filtered against.
	         Listener_listaSintomas = new AdapterView.OnItemClickListener(){
	    		    @Override
	    		    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	    		    	Descompensacion descompensacion = (Descompensacion) parent.getAdapter().getItem(position);
	    		        Bundle bundle = new Bundle();
	    				
	    				Fragment newFragment = new DescompensacionesRegistrarSintomaFragment();
	    				
	    				bundle.putSerializable("descompensacion", descompensacion);
	    				bundle.putSerializable("listaDescompensacionesAbiertas", listaDescompensacionesAbiertas);
	    				newFragment.setArguments(bundle);
	    				switchFragment(newFragment);
	    		    }
	    		};
		}
	     	
	     	
	     	/**
	     	 * A new row is inflated on every call, ignoring convertView. Only the symptom name is
	     	 * shown.
	     	 */
	     	@Override
	     	public View getView(int position, View convertView, ViewGroup parent) {
				 LayoutInflater inflater = context.getLayoutInflater();
	        		View item = inflater.inflate(R.layout.row_descompensaciones_lista_sintomas, null);
	        		
	        		Descompensacion dcc = listaDescAdapter.get(position);

	        		TextView lbltitulo = item.findViewById(R.id.txtTitulo);
	        		lbltitulo.setText(dcc.getNombreSintoma());
	         
		         return(item); 
				}
	     
	    }
    
    
}
