/*
 * Shows one page of advice as a vertical stack of generated views. When the activity is created
 * the page number is read from the "Pagina" argument, the action bar gets its custom title, and
 * ConsejosGeneradorComponentesTexto builds the views for that page, which are appended to a
 * container found in the activity layout. Back and the home item both replace this fragment with
 * ConsejosFragment through the hosting ConsejosActivity.
 */
package garvovex.salud.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import garvovex.salud.R;
import garvovex.salud.activities.ConsejosActivity;
import garvovex.salud.parsers.ConsejosGeneradorComponentesTexto;

public class ConsejoDetalleFragment extends SimpleBaseFragment{
	private View mView;
	private LinearLayout layoutContenedor;
	private ArrayList<View> lista;
	/**
	 * Stays 0 when there are no arguments or no "Pagina" key, so the generator then receives page
	 * 0.
	 */
	private int pagina;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(true);
        return mView = inflater.inflate(R.layout.fragment_detalle_consejo, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getBundleArguments();
		initialize();
		populate();
	}
	
	private void getBundleArguments() {
		Bundle args = getArguments();
		if (args != null) {
			if (args.containsKey("Pagina")) {
				pagina = args.getInt("Pagina");
			}
		}
	}

	private void initialize() {
		setCustomActionBar(R.string.detalle_consejos);
		// The container is looked up in the activity layout, not in mView, so the activity's
		// content must include it.
		layoutContenedor = (LinearLayout) getActivity().findViewById(R.id.layout_contenedor_consejo);
	}
	
	private void setCustomActionBar(int nombre) {
		((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
		((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
		((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(getContext().getDrawable(R.drawable.menu_back));
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View customView  = inflater.inflate(R.layout.custom_action_bar, null);
		
		TextView title = (TextView) customView.findViewById(R.id.titleActionBar);
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(),"Exo2.0-Regular.otf");
		title.setTypeface(font);
		title.setText(nombre);
		
		((AppCompatActivity) getActivity()).getSupportActionBar().setCustomView(customView);
		((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		((AppCompatActivity) getActivity()).getSupportActionBar().setIcon(R.drawable.menu_back);
	}

	private void populate() {
		lista = new ConsejosGeneradorComponentesTexto().devolverListaComponentesAndroid(getActivity(), pagina);
		// Views are appended in list order after whatever the container already holds.
		for (View view : lista) {
			layoutContenedor.addView(view);
		}
		
	}

	@Override
	public void myOnKeyDown() {
		switchFragment(new ConsejosFragment());
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			myOnKeyDown();
		}
		return super.onOptionsItemSelected(item);
	}

    /**
     * Does nothing when the fragment is detached or the host is not a ConsejosActivity, so back
     * does nothing in those cases.
     */
    private void switchFragment(Fragment f){
        if (getActivity() == null)
            return;
        else if (getActivity() instanceof ConsejosActivity) {
            ((ConsejosActivity) getActivity()).switchContent(f);
        }
    }
}
