/*
 * Shows one clinical data record passed in the fragment arguments, listed through
 * DatoClinicoAdapter with the record's name as the action bar title, and sends back presses to
 * MiPerfilActivity.
 */
package garvovex.salud.fragments;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import garvovex.salud.R;
import garvovex.salud.activities.MiPerfilActivity;
import garvovex.salud.adapters.DatoClinicoAdapter;
import garvovex.salud.clases.DatoClinico;

public class DatosClinicosFragment extends BaseFragment{

    /**
     * Argument key for the serialized DatoClinico; populate needs a record supplied under this
     * key.
     */
    public static final String BUNDLE_DATOCLINICO = "datosclinicos:datoclinico";

    private DatoClinico mDatoClinico;

    private ListView mListView;
    private DatoClinicoAdapter mAdapter;

    @Override
    protected void getBundleArguments() {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey(BUNDLE_DATOCLINICO)){
            // Without this key mDatoClinico stays null.
            mDatoClinico = (DatoClinico) bundle.getSerializable(BUNDLE_DATOCLINICO);
        }
    }

    @Override
    protected void initialize() {
        mAdapter = new DatoClinicoAdapter(getActivity());
        mListView = mView.findViewById(R.id.listview_datosClinicos);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void populate() {
        mAdapter.setData(mDatoClinico);
        setCustomActionBar(mDatoClinico.getNombreDatoClinico(), true);

    }

    @Override
    protected void listeners() {

    }

    @Override
    public void myOnKeyDown() {
        // Back returns to profile fragment 2; this only works when the host activity is a
        // MiPerfilActivity.
        MiPerfilActivity perfilActivity = (MiPerfilActivity) getActivity();
        perfilActivity.showMiPerfilFragment(2);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // The home press is handled here and then still passed on to super.
                myOnKeyDown();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public int getResourceView() {
        return R.layout.fragment_datosclinicos;
    }
}
