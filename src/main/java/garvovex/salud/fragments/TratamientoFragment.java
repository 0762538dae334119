/*
 * Shows the patient's treatments in a single ListView. Its adapter takes a copy of the drug list
 * plus the self-controls from TracingManager. initialize builds the adapter, listeners wires item
 * taps, and populate attaches it. A pull to refresh asks the server for treatments again and gives
 * the adapter fresh data when the request ends. Taps open a drug's or a self-control's detail, the
 * add action opens an empty detail for a new drug or compound, and back returns to the landing
 * activity.
 */
package garvovex.salud.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import garvovex.salud.R;
import garvovex.salud.activities.TratamientoActivity;
import garvovex.salud.adapters.ListaTratamientosAdapter;
import garvovex.salud.clases.Autocontrol;
import garvovex.salud.clases.Farmaco;
import garvovex.salud.clases.Farmacos;
import garvovex.salud.managers.LandingManager;
import garvovex.salud.managers.TracingManager;
import garvovex.salud.managers.TratamientosManager;
import garvovex.salud.net.controllers.NetControllerGetTreatments;
import garvovex.salud.utils.UtilsAutocontroles;

/*
 * Listado de tratamientos (V3): fármacos y otros compuestos del paciente, por secciones (activos,
 * autorización remota, inactivos), y los autocontroles que son tratamiento.
 */
public class TratamientoFragment extends BaseFragment {

    private ListView mListView;
    private ListaTratamientosAdapter mAdapter;

    @Override
    public void onRefresh() {
        NetControllerGetTreatments controller = new NetControllerGetTreatments(getActivity());
        controller.setAskEvents(false);
        controller.setOnEndListener(result -> {
            // The answer can arrive after the user has left; with no activity, or one that is
            // finishing, both the list and the refresh indicator are left as they are.
            if (getActivity() != null && !getActivity().isFinishing()) {
                // runOnUiThread posts the adapter update, with a fresh copy, to the main thread
                // whatever thread the listener runs on.
                getActivity().runOnUiThread(() -> mAdapter.setData(getFarmacos(), TracingManager.getInstance().getAutocontroles()));
                setRefreshing(false);
            }
        });
        controller.request();
    }

    /**
     * A copy, because the adapter merges the pending remote authorizations into the list it gets.
     */
    private Farmacos getFarmacos() {
        Farmacos farmacos = TratamientosManager.getInstance().getFarmacos();
        // Returns null when the manager holds no list, and the adapter then receives null.
        return farmacos != null ? farmacos.clone() : null;
    }

    @Override
    protected void getBundleArguments() {
    }

    @Override
    protected void initialize() {
        setHasOptionsMenu(true);
        setCustomActionBar(R.string.tratamiento, true);

        // getView() is non-null only after onCreateView, so this must run once the layout from
        // getResourceView is built.
        mListView = getView().findViewById(R.id.generic_listView);
        mAdapter = new ListaTratamientosAdapter(getActivity(), getFarmacos(), TracingManager.getInstance().getAutocontroles());
    }

    @Override
    protected void listeners() {
        fixScroll(mListView);
        // Rows that are neither a Farmaco nor an Autocontrol do nothing when tapped.
        mListView.setOnItemClickListener((AdapterView<?> adapter, View view, int position, long id) -> {
            Object item = adapter.getItemAtPosition(position);
            if (item instanceof Farmaco) {
                showFarmaco((Farmaco) item, false);
            } else if (item instanceof Autocontrol) {
                switchToFragment(UtilsAutocontroles.selectDetalleAutocontrolFragment((Autocontrol) item));
            }
        });
    }

    @Override
    protected void populate() {
        mListView.setAdapter(mAdapter);
        mListView.setVisibility(View.VISIBLE);
    }

    @Override
    public int getResourceView() {
        return R.layout.listview_generic_refresh;
    }

    @Override
    public void myOnKeyDown() {
        // Starts the landing activity and finishes this one, with the alpha_out and alpha_in
        // transitions.
        startActivity(new Intent(getActivity(), LandingManager.getLandingActivity()));
        getActivity().overridePendingTransition(R.animator.alpha_out, R.animator.alpha_in);
        getActivity().finish();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.add, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both handled cases still fall through to super, whose result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                myOnKeyDown();
                break;
            case R.id.action_new:
                anyadirNuevoMedicamento();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The user chooses between a drug (index 0) and another compound.
     */
    private void anyadirNuevoMedicamento() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.nuevo_medicamento);
        String[] tipos = new String[]{getString(R.string.medicamento), getString(R.string.otros_compuestos)};
        builder.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.select_dialog_item, tipos), (dialog, which) -> {
            dialog.dismiss();
            Farmaco farmaco = new Farmaco();
            // which is 0 for the drug entry and 1 for other compounds, so picking the second entry
            // marks the new Farmaco as another compound.
            farmaco.setEsOtroCompuesto(which != 0);
            showFarmaco(farmaco, true);
        });
        builder.create().show();
    }

    /**
     * FarmacoDetalleFragment gets every farmaco of the patient, to warn about one already added.
     */
    private void showFarmaco(Farmaco farmaco, boolean esNuevo) {
        Fragment fragment = new FarmacoDetalleFragment();
        Bundle args = new Bundle();
        args.putSerializable("Farmaco", farmaco);
        args.putBoolean("esNuevoFarmaco", esNuevo);
        args.putBoolean("esOtroCompuesto", farmaco.isEsOtroCompuesto());
        // This is the manager's own list, not the copy that getFarmacos returns.
        args.putSerializable("listaFarmacos", TratamientosManager.getInstance().getFarmacos());
        fragment.setArguments(args);
        switchToFragment(fragment);
    }

    protected void switchToFragment(Fragment newFragment) {
        // Only a TratamientoActivity host can switch content; in any other host the call does
        // nothing.
        if (getActivity() instanceof TratamientoActivity) {
            ((TratamientoActivity) getActivity()).switchContent(newFragment);
        }
    }
}
