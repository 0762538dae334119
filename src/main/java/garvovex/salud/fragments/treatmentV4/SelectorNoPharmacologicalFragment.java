/*
 * Lists the non-pharmacological form templates held by TratamientosV4Manager and turns a tapped
 * template into a new patient-added treatment. If a stored treatment already uses a form with the
 * same id, a dialog offers to open that treatment in DetalleV4Fragment instead. Otherwise the
 * "moduleAutorizacionRemota" preference, read once in initialize, picks the path. When it is on,
 * the treatment goes to askSolicitarTreatment for remote approval. When it is off, the treatment
 * passes to AnyadirPauta01Fragment with patterns already active. Back and home both return to
 * TreatmentV4Fragment.
 */
package garvovex.salud.fragments.treatmentV4;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import garvovex.salud.R;
import garvovex.salud.activities.BaseActivity;
import garvovex.salud.activities.TratamientoActivity;
import garvovex.salud.adapters.NoPharmacologicalAdapter;
import garvovex.salud.clases.forms.Form;
import garvovex.salud.clases.treatments.TreatmentV4;
import garvovex.salud.managers.TratamientosV4Manager;

public class SelectorNoPharmacologicalFragment extends TreatmentAddFragmentBase {

    private TextView mSinElementos;
    private ListView mListView;
    private NoPharmacologicalAdapter mAdapter;

    /**
     * Starts false and also serves as the default when the preference key is missing, so remote
     * authorization is used only when the preference is explicitly true.
     */
    private boolean mRemoteAuth = false;

    /**
     * Needs no arguments because the list comes from the manager, not from the caller.
     */
    @Override
    protected void getBundleArguments() {

    }

    @Override
    public int getResourceView() {
        return R.layout.listview_generic;
    }

    @Override
    protected void initialize() {
        setHasOptionsMenu(true);
        setCustomActionBar(R.string.nuevo_tratamiento, true);

        // Views are looked up through getView(), so this must run after the fragment's view has
        // been created, or getView() returns null.
        mSinElementos = getView().findViewById(R.id.txtNoHay);
        mListView = getView().findViewById(R.id.generic_listView);
        // The adapter wraps the manager's template list, so the list and the duplicate check in
        // getTreatmentPatterned read the same singleton.
        mAdapter = new NoPharmacologicalAdapter(getActivity(), 0, TratamientosV4Manager.getInstance().getNoPharmacologicalTemplate());

        mRemoteAuth = getActivity().getSharedPreferences("Garvovex_Preferences", Context.MODE_PRIVATE)
                .getBoolean("moduleAutorizacionRemota", mRemoteAuth);
    }

    @Override
    protected void listeners() {
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            // Si ese registro ya existe, simplemente lo muestro
            // Si no existe, voy al formulario con los datos prefijados
            addNoPharmacological(mAdapter.getItem(position));
        });
    }

    /**
     * Scans every stored treatment in order and returns the first whose non-pharmacological form
     * has the template's idForm, compared with ==; for example a template with idForm 7 matches a
     * treatment holding form 7, and null means not yet added.
     */
    private TreatmentV4 getTreatmentPatterned(Form pamphlet) {

        for (TreatmentV4 treatmentV4 : TratamientosV4Manager.getInstance().getTreatments()) {
            // Treatments without a non-pharmacological form, such as drug treatments, are skipped
            // here, which avoids a null dereference.
            if (treatmentV4.getNonpharmacological() != null &&
                    treatmentV4.getNonpharmacological().getIdForm() == pamphlet.getIdForm())
                return treatmentV4;
        }

        return null;
    }

    /**
     * Add a non-pharmacological treatment
     *
     * @param pamphlet Template
     */
    private void addNoPharmacological(Form pamphlet) {

        // Checking for a duplicate first keeps one template from being prescribed twice; the user
        // is sent to the existing treatment instead.
        TreatmentV4 exists = getTreatmentPatterned(pamphlet);
        // If Treatment Already added
        if (exists != null){
            adviseTreatmentAlreadyAdded(exists);
            return;
        }

        // Remote authorization
        if (mRemoteAuth){
            // Unlike the local branch, activePatterns is left unset here, because the treatment is
            // only requested and not yet scheduled.
            TreatmentV4 treatmentV4 = new TreatmentV4();
            treatmentV4.setAddedByPatient(true);
            treatmentV4.setSheltered(false);
            treatmentV4.setNonpharmacological(pamphlet);

            askSolicitarTreatment(treatmentV4);
        }
        else {
            // Local auth
            TreatmentV4 treatmentV4 = new TreatmentV4();
            treatmentV4.setAddedByPatient(true);
            treatmentV4.setSheltered(false);
            treatmentV4.setActivePatterns(true); // Si autorización local, directamente crear patrones
            treatmentV4.setNonpharmacological(pamphlet);

            // switch to next fragment
            AnyadirPauta01Fragment fragment = new AnyadirPauta01Fragment();
            // The key "treatmentV4fragment:tratamiento" is the same one
            // SelectorOtroCompuestoFragment reads in getBundleArguments, so treatments pass
            // between these screens under one key.
            Bundle args = new Bundle();
            args.putSerializable("treatmentV4fragment:tratamiento", treatmentV4);
            fragment.setArguments(args);

            switchToFragment(fragment);
        }

    }

    /**
     * The dialog has only an OK button, so any other way of dismissing it leaves the user on the
     * list without navigating.
     */
    private void adviseTreatmentAlreadyAdded(TreatmentV4 treatmentV4){
        // Define dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.nuevo_tratamiento);
        builder.setMessage(R.string.tratamiento_ya_pautado);
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            DetalleV4Fragment fragment = new DetalleV4Fragment();
            Bundle args = new Bundle();
            args.putSerializable("treatmentV4fragment:tratamiento", treatmentV4);
            fragment.setArguments(args);

            switchToFragment(fragment);
        });

        builder.create().show();
    }

    @Override
    protected void populate() {
        // Reads mListView and mAdapter, so initialize must have run first.
        mListView.setAdapter(mAdapter);
        // An empty template list hides the list and shows the txtNoHay text instead.
        if (mAdapter.getCount() == 0){
            mListView.setVisibility(View.GONE);
            mSinElementos.setVisibility(View.VISIBLE);
        }else {
            mListView.setVisibility(View.VISIBLE);
            mSinElementos.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void myOnKeyDown() {
        // Back always replaces the content with a fresh TreatmentV4Fragment rather than popping a
        // back stack.
        switchToFragment(new TreatmentV4Fragment());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is handled here and still falls through to super, whose result is returned.
        if (item.getItemId() == android.R.id.home)
            myOnKeyDown();

        return super.onOptionsItemSelected(item);
    }

    protected void switchToFragment(Fragment fragment) {

        // Returns silently when the fragment is detached, so late callbacks do nothing.
        if (getActivity() == null) return;

        if (getActivity() instanceof BaseActivity) {
            ((TratamientoActivity) getActivity()).switchContent(fragment);
        }
    }

}
