/*
 * Shows the patient's open decompensations as a list of start date and symptom name, with an add
 * action and a back action to the landing screen. On creation it reads two stored lists, fills
 * blank symptom names by matching symptom ids against the full stored symptom list, and draws the
 * list or an empty-list message. When the fragment has no arguments, or its arguments carry the
 * "listaDescompensacionesAbiertas" key, it also starts one network request and redraws from
 * storage when the request succeeds. Tapping a row, or the add action, swaps in another fragment
 * through the host activity and passes the open list along.
 */
package garvovex.salud.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import garvovex.salud.R;
import garvovex.salud.activities.DescompensacionesActivity;
import garvovex.salud.clases.Descompensacion;
import garvovex.salud.clases.Descompensaciones;
import garvovex.salud.managers.LandingManager;
import garvovex.salud.net.controllers.NetControllerSymptomsPatient;
import garvovex.salud.net.widgets.NetLoaderWidget;
import garvovex.salud.utils.UtilsFechas;
import garvovex.salud.utils.UtilsNetwork;
import garvovex.salud.utils.UtilsSesion;

public class DescompensacionesAbiertasFragment extends SimpleBaseFragment {

	private String TAG = "DescompensacionesAbiertasFragment";
	
	private View mView;
	
	private TextView txtTituloListView;
    private TextView txtNoHay;
    
    private ListView descompensacionesAbiertas_listView;
	private Descompensaciones listaDescompensacionesAbiertas;
	private AdaptadorListaDescompensacionesAbiertas adapter_listaDescompensacionesAbiertas; 
	public AdapterView.OnItemClickListener listener_listaDescompensacionesAbiertas;
	
	/**
	 * Decides whether cargaDescompensaciones also starts a network refresh; it is cleared once
	 * that refresh begins.
	 */
	private boolean mLoadFromNet=false; 
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		
		mView = inflater.inflate(R.layout.listview_generic_con_caja, null);
		
		return mView;
	}
	

	/**
	 * The order matters: loadOptions sets the refresh flag before cargaDescompensaciones reads it,
	 * and initialize looks up the views before populate uses them. populate first draws the stored
	 * data while any network request is still pending.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadOptions();
		initialize();
		cargaDescompensaciones();
		populate();
	}
	
	
	/**
	 * The condition holds whenever the key is present, whatever its value. So a null bundle or one
	 * containing the key turns the refresh on, and any other bundle leaves it off.
	 */
	private void loadOptions(){
		Bundle bundle = this.getArguments();
    	if(bundle!=null){
    		if(bundle.containsKey("listaDescompensacionesAbiertas") ||
    		   bundle.containsKey("listaDescompensacionesAbiertas") && bundle.getBoolean("listaDescompensacionesAbiertas")){
    			mLoadFromNet=true;
    		}
    	}
    	else{
    		mLoadFromNet=true;
    	}
	}
	

	/**
	 * Rebuilds listaDescompensacionesAbiertas from the stored "descompensacionesAbiertas" list and
	 * uses "descompensacionesSintomas" only as a name lookup. If either load returns null, no
	 * names are filled in.
	 */
	private void cargaDescompensaciones(){
		
		 listaDescompensacionesAbiertas = new Descompensaciones();
		 listaDescompensacionesAbiertas = listaDescompensacionesAbiertas.loadObject(getActivity(), "descompensacionesAbiertas"); 
		 
		 Descompensaciones listaTodasDescompensaciones = new Descompensaciones();
		 listaTodasDescompensaciones = listaTodasDescompensaciones.loadObject(getActivity(), "descompensacionesSintomas");
	   
		 if(listaDescompensacionesAbiertas!=null && listaTodasDescompensaciones != null){
			 for(int i=0;i<listaDescompensacionesAbiertas.size();i++){
				 Descompensacion desc = listaDescompensacionesAbiertas.get(i);
				 // Only entries whose name is null or empty are looked up. The inner loop stops at
				 // the first entry with the same symptom id.
				 if(desc.getNombreSintoma()==null || desc.getNombreSintoma().equals("")){
					 boolean found = false;
					 for(int j=0;j<listaTodasDescompensaciones.size() && !found;j++){
						 if(desc.getIdSintoma()==listaTodasDescompensaciones.get(j).getIdSintoma()){
							found = true;
							desc.setNombreSintoma(listaTodasDescompensaciones.get(j).getNombreSintoma());
							listaDescompensacionesAbiertas.getListaDescompensaciones().set(i, desc);
						 }
					 }
					 // A null name with no match becomes "" so the row shows no text. A name that
					 // was already "" stays "".
					 if(!found && desc.getNombreSintoma()==null){
						 desc.setNombreSintoma(""); //para que no salga null
						 listaDescompensacionesAbiertas.getListaDescompensaciones().set(i, desc);
					 }
					
				 }
			 }
		}
	  // This runs after the names are filled, so the first draw uses the stored data. The refresh
	  // comes afterwards.
	  if(mLoadFromNet){
		  cargarDesdeLaRed();
	  }
	}
	
	
	/**
	 * The flag is cleared first because the success callback calls cargaDescompensaciones again;
	 * without this, each success would start another request. With no connection nothing is shown
	 * and nothing is requested.
	 */
	private void cargarDesdeLaRed(){
		mLoadFromNet=false;
		if(UtilsNetwork.hasConnected(getActivity())){
			NetLoaderWidget.show(getActivity());
			
			NetControllerSymptomsPatient controller = new NetControllerSymptomsPatient(getActivity(), UtilsSesion.patient_id);
			controller.setOnEndListener((result)->{
				// On failure, or if the fragment has left its activity, the list is not redrawn.
				NetLoaderWidget.hide();
				// On success the lists are re-read from storage, and populate is posted to the UI
				// thread because it changes views.
				if(result && getActivity()!=null){
					cargaDescompensaciones();
					DescompensacionesAbiertasFragment th = this;
					getActivity().runOnUiThread(()->{
						th.populate();
					});
				}
			});
			
			controller.request();
			
		}
	}
	
	
	/**
	 * The views are found through the activity, not through mView. The action bar title is set
	 * here.
	 */
	private void initialize() {
		
		setCustomActionBar(R.string.descompensaciones);
	
		txtTituloListView = (TextView) getActivity().findViewById(R.id.txtTituloListView);
		
		txtNoHay = (TextView) getActivity().findViewById(R.id.txtNoHay);
		
		descompensacionesAbiertas_listView = (ListView) getActivity().findViewById(R.id.generic_listView);
		 
	}
	
	
	/**
	 * getActivity() must be an AppCompatActivity with a support action bar, or the casts and calls
	 * throw. The custom bar inflates custom_action_bar and sets its title in the Exo2 font from
	 * assets.
	 */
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
	 * Does nothing once the fragment is detached. A null or empty list hides the ListView and
	 * shows the no_hay_abiertas text.
	 */
	private void populate() { //rellena la listView
		Log.e(TAG, "populate()");
		
		if(getActivity()!=null){
			txtTituloListView.setVisibility(View.VISIBLE);
			if(listaDescompensacionesAbiertas!=null){
				Log.e(TAG, "listaDescompensacionesAbiertas.size() = " + listaDescompensacionesAbiertas.size());
				if(listaDescompensacionesAbiertas.size()>0){
					descompensacionesAbiertas_listView.setVisibility(View.VISIBLE);
					txtNoHay.setVisibility(View.GONE);
	
					// The adapter constructor assigns listener_listaDescompensacionesAbiertas, so
					// the listener must be attached after the adapter is created. Otherwise the
					// previous listener, or null, would be used.
					adapter_listaDescompensacionesAbiertas = new AdaptadorListaDescompensacionesAbiertas(getActivity(), listaDescompensacionesAbiertas);
					descompensacionesAbiertas_listView.setAdapter(adapter_listaDescompensacionesAbiertas);
					descompensacionesAbiertas_listView.setOnItemClickListener(listener_listaDescompensacionesAbiertas);
				}
				else{
					descompensacionesAbiertas_listView.setVisibility(View.GONE);
					txtNoHay.setVisibility(View.VISIBLE);
					txtNoHay.setText(getActivity().getResources().getString(R.string.no_hay_abiertas));
				}
			}
			else{
				descompensacionesAbiertas_listView.setVisibility(View.GONE);
				txtNoHay.setVisibility(View.VISIBLE);
				txtNoHay.setText(getActivity().getResources().getString(R.string.no_hay_abiertas));
			}
		}
	}
	
	
	/**
	 * The current open list goes to the symptom picker, which uses it to leave out symptoms that
	 * already have an open decompensation.
	 */
	public void anyadirNuevaDescompensacion(){
		Fragment newFragment = new DescompensacionesListaSintomasFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("listaDescompensacionesAbiertas", listaDescompensacionesAbiertas);
		newFragment.setArguments(bundle);
		
		switchFragment(newFragment);
	}
	
	
	/**
	 * Starts the landing activity with a fade and finishes this activity, instead of returning to
	 * an earlier fragment.
	 */
	@Override
	public void myOnKeyDown() {
		Intent i = new Intent(getActivity(), LandingManager.getLandingActivity());
		returnToHome(i);
		
	}
	
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Inflate the menu items for use in the action bar
	    inflater.inflate(R.menu.add, menu);
	}
		 
	/**
	 * Both handled items fall through to the superclass, whose result is always returned.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    int id = item.getItemId();
	    switch(id){
	    	case R.id.action_new:
	    		anyadirNuevaDescompensacion();
	    		break;
	    	case android.R.id.home:
	    		myOnKeyDown();
	    		break;
	    }
		 
		return super.onOptionsItemSelected(item);
	}
	
	
	/**
	 * Fragments are switched only when the host is DescompensacionesActivity. In any other host,
	 * or when detached, the call does nothing.
	 */
	private void switchFragment(Fragment fragment) {
		if (getActivity() == null)
			return;
		
		if (getActivity() instanceof DescompensacionesActivity) {
			DescompensacionesActivity frca = (DescompensacionesActivity) getActivity();
			frca.switchContent(fragment);
		}
	}
	
	
	private void returnToHome(Intent i) {
		startActivity(i);
		getActivity().overridePendingTransition(R.animator.alpha_out, R.animator.alpha_in); 
		getActivity().finish();
	}
	
	
	/**
	 * Adapter backed directly by the ArrayList inside the Descompensaciones object, so row
	 * positions index listaDesc.
	 */
	public class AdaptadorListaDescompensacionesAbiertas extends ArrayAdapter<Descompensacion>{
		
		Activity context;
		Descompensaciones listaDesc;
		
		public AdaptadorListaDescompensacionesAbiertas(Activity context, Descompensaciones listaDesc) {
         super(context, R.layout.row_descompensacion_abierta, listaDesc.getListaDescompensaciones());
         this.context = context;
         this.listaDesc = listaDesc;
			// Each new adapter replaces the outer fragment's listener field. A click opens the
			// register fragment for the tapped entry, marks it as open and passes the whole open
			// list along.
			listener_listaDescompensacionesAbiertas = new AdapterView.OnItemClickListener(){
    		    @Override
    		    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    		        Descompensacion desc = listaDesc.get(position);
    		        Bundle bundle = new Bundle();
    				
    				Fragment newFragment = new DescompensacionesRegistrarSintomaFragment();
    				bundle.putSerializable("descompensacion", desc);
    				bundle.putBoolean("esDescompensacionAbierta", true);
    				bundle.putSerializable("listaDescompensacionesAbiertas", listaDesc);
    				newFragment.setArguments(bundle);
    				switchFragment(newFragment);
    		    }
    		};
		}
     	
     	
     	/**
     	 * A new row is inflated on every call; convertView is not reused. The date gets two
     	 * trailing spaces to separate it from the symptom name.
     	 */
     	@Override
     	public View getView(int position, View convertView, ViewGroup parent) {
			 LayoutInflater inflater = context.getLayoutInflater();
        		View item = inflater.inflate(R.layout.row_descompensacion_abierta, null);
        		
        		Descompensacion desc = listaDesc.get(position);
        		
	        	TextView lblFecha = (TextView)item.findViewById(R.id.txtFecha);
	         lblFecha.setText(UtilsFechas.fechaToString(desc.getFechaInicio()) + "  ");
	     
	         TextView lblNombre = (TextView)item.findViewById(R.id.txtContenido);
	         lblNombre.setText(desc.getNombreSintoma());
	         
	         return(item); 
			}
     
    }
	

}
