/*
 * A form where the patient names an "other compound" treatment. An incoming TreatmentV4 argument
 * is used only to prefill the name field. The "next" menu action hides the keyboard and rejects a
 * blank name. It then builds a fresh TreatmentV4 holding an OtherCompoundV4 with that name.
 * Depending on the "moduleAutorizacionRemota" preference, that treatment goes to
 * askSolicitarTreatment or, with patterns active, to AnyadirPauta01Fragment. Back and home return
 * to TreatmentV4Fragment.
 */
package garvovex.salud.fragments.treatmentV4;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import garvovex.salud.R;
import garvovex.salud.activities.TratamientoActivity;
import garvovex.salud.clases.drugs.OtherCompoundV4;
import garvovex.salud.clases.treatments.TreatmentV4;
import garvovex.salud.utils.Toast;
import garvovex.salud.utils.UtilsKeyboard;

public class SelectorOtroCompuestoFragment extends TreatmentAddFragmentBase {

    private EditText mNombre;
    /**
     * Set only when the arguments carry the treatment key. It feeds populate and nothing else,
     * because next() always builds a new treatment.
     */
    private TreatmentV4 mTreatmentV4;

    private boolean mRemoteAuth = false;

    @Override
    protected void getBundleArguments() {
        Bundle extras = getArguments();
        // With no arguments or no key, the field stays null and populate leaves the name empty.
        if (extras != null && extras.containsKey("treatmentV4fragment:tratamiento"))
            mTreatmentV4 = (TreatmentV4) extras.getSerializable("treatmentV4fragment:tratamiento");
    }

    @Override
    public int getResourceView() {
        return R.layout.fragment_selector_othercompound;
    }

    @Override
    protected void initialize() {
        setHasOptionsMenu(true);
        setCustomActionBar(R.string.otros_compuestos, true);
        mNombre = getView().findViewById(R.id.editTextNombre);

        // The field's false value is the default, so remote authorization needs the preference
        // explicitly set to true.
        mRemoteAuth = getActivity().getSharedPreferences("Garvovex_Preferences", Context.MODE_PRIVATE)
                .getBoolean("moduleAutorizacionRemota", mRemoteAuth);
    }

    @Override
    protected void populate() {
        // Si no es una entrada con datos
        if (mTreatmentV4 == null || mTreatmentV4.getOtherCompound() == null)
            return;
        // Prefills from the incoming treatment's compound so the user can edit an earlier entry.
        mNombre.setText(mTreatmentV4.getOtherCompound().getName());
    }

    @Override
    protected void listeners() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The switch has no default, so any other item goes straight to super, whose result is
        // returned in every case.
        switch (item.getItemId()){
            case android.R.id.home:
                myOnKeyDown();
                break;
            case R.id.action_next:
                checkAndNext();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Inflates the menu that supplies action_next, the only route into checkAndNext.
        inflater.inflate(R.menu.next, menu);
    }

    @Override
    public void myOnKeyDown() {
        switchToFragment(new TreatmentV4Fragment());
    }

    protected void switchToFragment(Fragment fragment) {

        if (getActivity() == null) return;

        // Navigates only when the host is a TratamientoActivity; otherwise the call does nothing.
        if (getActivity() instanceof TratamientoActivity) {
            ((TratamientoActivity) getActivity()).switchContent(fragment);
        }
    }

    /**********************************************************************************************/
    /** LOGIC */
    /**********************************************************************************************/

    private void checkAndNext(){
        // Cerrar kéyboard
        UtilsKeyboard.hideKeyboard(getActivity());
        // Validar
        if (!check()) return;

        // Ir a siguiente paso
        next();
    }

    /**
     * The name is stored untrimmed, because check trims only for validation; for example "  abc "
     * is saved with its spaces.
     */
    private void next(){

        // Remote authorization
        if (mRemoteAuth){
            // As in the non-pharmacological selector, the remote branch leaves activePatterns
            // unset, while the local branch below sets it.
            TreatmentV4 treatmentV4 = new TreatmentV4();
            treatmentV4.setAddedByPatient(true);
            treatmentV4.setSheltered(false);

            OtherCompoundV4 other = new OtherCompoundV4();
            other.setName(mNombre.getText().toString());

            treatmentV4.setOtherCompound(other);

            askSolicitarTreatment(treatmentV4);
        }
        else {
            OtherCompoundV4 other = new OtherCompoundV4();
            other.setName(mNombre.getText().toString());

            TreatmentV4 treatmentV4 = new TreatmentV4();
            treatmentV4.setAddedByPatient(true);
            treatmentV4.setSheltered(false);
            treatmentV4.setActivePatterns(true); // Si autorización local, directamente crear patrones
            treatmentV4.setOtherCompound(other);

            // switch to next fragment
            AnyadirPauta01Fragment fragment = new AnyadirPauta01Fragment();
            Bundle args = new Bundle();
            args.putSerializable("treatmentV4fragment:tratamiento", treatmentV4);
            fragment.setArguments(args);

            switchToFragment(fragment);
        }

    }

    private boolean check(){
        // A name of only whitespace, such as "   ", trims to "" and is rejected, just like an
        // empty field.
        if (mNombre.getText().toString().trim().equals("")){
            // Shows the message and returns false, so next() is skipped and the user stays on the
            // form.
            Toast.toastOrSnack(mView, R.string.debe_anyadir_nombre_medicamento);
            return false;
        }

        return true;
    }


}
