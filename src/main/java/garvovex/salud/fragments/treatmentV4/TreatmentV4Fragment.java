/*
 * Shows the user's treatments in a refreshable list and lets the user add new ones or open an
 * existing one. The adapter is filled from the TratamientosV4Manager singleton. Pull-to-refresh
 * and the remote-authorization delete both fetch treatments again through
 * NetControllerGetTreatments, then rebuild the list from that singleton. Flags read from
 * preferences and manager data decide which kinds of new treatment the add menu offers. Tapping a
 * row may first show a remote-authorization dialog, then opens a detail or autocontrol fragment.
 * All fragment navigation goes through switchToFragment, which needs a TratamientoActivity host.
 */
package garvovex.salud.fragments.treatmentV4;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import garvovex.salud.R;
import garvovex.salud.activities.TratamientoActivity;
import garvovex.salud.adapters.ListaTreatmentsV4Adapter;
import garvovex.salud.clases.Evento;
import garvovex.salud.clases.Toma;
import garvovex.salud.clases.patterns.PatternV4;
import garvovex.salud.clases.treatments.TreatmentV4;
import garvovex.salud.fragments.BaseFragment;
import garvovex.salud.fragments_autocontroles.AutocontrolGenericFragment;
import garvovex.salud.managers.LandingManager;
import garvovex.salud.managers.PreferredDrugsManager;
import garvovex.salud.managers.TratamientosV4Manager;
import garvovex.salud.net.NetServiceCalls;
import garvovex.salud.net.controllers.NetControllerGetTreatments;
import garvovex.salud.net.request.treatmentsV4.RequestTreatmentV4RequestDelete;
import garvovex.salud.net.widgets.NetLoaderWidget;
import garvovex.salud.utils.AppTarget;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.utils.Toast;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.utils.UtilsString;

/*
* Contiene el listado de tratamientos
* */
public class TreatmentV4Fragment extends BaseFragment {

    private ListView mListView;

    /**
     * Created in initialize on the thread that runs it. Only used to delay the list rebuild after
     * a remote-authorization request is deleted.
     */
    private Handler mHandler;


    private boolean mRemoteAuth = false;

    private boolean mNoPharmacological = true;
    private boolean mDrugs = true;
    /**
     * Defaults to true only for the ASMA app target. initialize can override it from preferences
     * and clears it when the manager has no devices.
     */
    private boolean mDevices = GlobalVariables.appTarget.equals(AppTarget.ASMA);
    private boolean mOtherCompunds = true;

    /**
     * Built in initialize over the manager's current list. Replaced with a new instance after a
     * remote-authorization delete, so populate must be called again to attach it.
     */
    private ListaTreatmentsV4Adapter mAdapter;


    /**
     * Key under which the chosen treatment is put in the arguments of the device and general
     * detail fragments.
     */
    public static final String BUNDLE_TRATAMIENTO = "treatmentV4fragment:tratamiento";
    public static final String BUNDLE_PAUTA = "treatmentV4fragment:pauta";
    public static final String BUNDLE_EDITING = "treatmentV4fragment:editando";
    public static final String BUNDLE_SEARCH_KEYWORD = "treatmentV4fragment:keyword";


    /**
     * Entry in the new-treatment chooser. toString returns text so ArrayAdapter shows the label.
     * The id (0 drug, 1 non-pharmacological, 2 device) selects the branch in navigateNewTreatment.
     * The icon parameter is an Integer unboxed into an int field, so passing null would throw.
     */
    private static class NuevoItem {
        public final String text;
        public final int icon;
        public final int id;

        public NuevoItem(String text, Integer icon, int id) {
            this.text = text;
            this.icon = icon;
            this.id = id;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    @Override
    public void onRefresh() {
        // Reloads the treatment list from the network and then shows the manager's refreshed list
        // in the existing adapter.
        NetControllerGetTreatments controller = new NetControllerGetTreatments(getActivity());
        controller.setAskEvents(false);
        controller.setOnEndListener(result -> {
            // Nothing is updated when the activity is gone or finishing, including the refresh
            // indicator.
            if (getActivity() != null && !getActivity().isFinishing()) {
                // setData is posted to the UI thread because the end listener may run off it.
                getActivity().runOnUiThread(() -> mAdapter.setData(TratamientosV4Manager.getInstance().getTreatments()));
                setRefreshing(false);
            }
        });
        controller.request();
    }

    @Override
    protected void getBundleArguments() {
    }

    @Override
    protected void initialize() {
        // Needed so onCreateOptionsMenu adds the add action that opens pickNewTreatment.
        setHasOptionsMenu(true);

        mHandler = new Handler();

        setCustomActionBar(R.string.tratamiento, true);


        mListView = getView().findViewById(R.id.generic_listView);

        // Each stored flag falls back to the field's current value, so a missing key keeps the
        // default set in the field declaration.
        SharedPreferences sharedPref = getActivity().getSharedPreferences("Garvovex_Preferences", Context.MODE_PRIVATE);
        mRemoteAuth = sharedPref.getBoolean("moduleAutorizacionRemota", mRemoteAuth);
        mDevices = sharedPref.getBoolean("treatmentV4WithDevices", mDevices);
        mNoPharmacological = sharedPref.getBoolean("treatmentV4WithNoPharma", mNoPharmacological);
        mOtherCompunds = sharedPref.getBoolean("treatmentV4WithOtherCompound", mOtherCompunds);
        mDrugs = sharedPref.getBoolean("treatmentV4WithVademecum", mDrugs);

        // Devices and non-pharmacological entries need both the flag and non-empty manager data.
        mDevices = mDevices && TratamientosV4Manager.getInstance().getDevices().size() > 0;
        mNoPharmacological = mNoPharmacological && TratamientosV4Manager.getInstance().getNoPharmacologicalTemplate().size() > 0;
        // Drugs use OR instead. For example, a stored false with two preferred drugs still gives
        // true, so the drug entry stays available.
        mDrugs = mDrugs || PreferredDrugsManager.getInstance().getDrugs().size() > 0;

        // Uses the list the manager holds now. onRefresh later pushes new data into this same
        // adapter.
        mAdapter = new ListaTreatmentsV4Adapter(getActivity(), TratamientosV4Manager.getInstance().getTreatments());
    }

    @Override
    protected void listeners() {
        AdapterView.OnItemClickListener onItemClickListener = (AdapterView<?> adapter, View view, int position, long id) -> {
            try {
                // Any failure while reading or casting the tapped row is logged with its position,
                // and nothing opens.
                TreatmentV4 treatment = (TreatmentV4) adapter.getItemAtPosition(position);
                showTreatmentDetail(treatment);
            } catch (Exception e) {
                Log.e(TreatmentV4Fragment.class.toString(), "Error obteniendo el item " + position);
            }
        };
        fixScroll(mListView);
        mListView.setOnItemClickListener(onItemClickListener);
    }

    @Override
    protected void populate() {
        // Depends on mAdapter, so initialize must have run first. It is also called again after
        // the adapter is replaced.
        mListView.setAdapter(mAdapter);
        mListView.setVisibility(View.VISIBLE);
    }

    @Override
    public int getResourceView() {
        return R.layout.listview_generic_refresh;
    }


    // --------------------- Navegación -------------------------------------------------------------
    @Override
    public void myOnKeyDown() {
        // The Back key and the home button both lead here. It opens the landing activity that
        // LandingManager chooses.
        Intent intent = new Intent(getActivity(), LandingManager.getLandingActivity());
        returnToHome(intent);
    }

    private void returnToHome(Intent destino) {
    /* Iniciar el activity y eliminarlo de la pila */
        startActivity(destino);
        // Finishing the host after starting the landing activity removes the treatment screen from
        // the back stack, so Back does not return to it.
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
        switch (item.getItemId()) {
            case android.R.id.home:
                myOnKeyDown();
                break;
            case R.id.action_new:
                pickNewTreatment();
                break;
        }
        // The super result is returned even when an action was handled here.
        return super.onOptionsItemSelected(item);
    }

    // ----------------------------------------------------------------------------------------------


    // --------------- Nuevo tratamiento--------------------------------------------------------------

    private NuevoItem[] generateNuevoItems() {
        // Entries are added in a fixed order (drug, non-pharmacological, device) using the flags
        // worked out in initialize. The array can be empty when all three flags are false.
        List<NuevoItem> ret = new ArrayList<>();


        if (mDrugs) {
            ret.add(new NuevoItem(getString(R.string.medicamento), R.drawable.ic_action_drug, 0));
        }
        if (mNoPharmacological) {
            ret.add(new NuevoItem(getString(R.string.otros_tratamientos), R.drawable.ic_action_no_pharma, 1));
        }
        if (mDevices) {
            ret.add(new NuevoItem(getString(R.string.dispositivos), R.drawable.ic_action_device, 2));
        }
        return ret.toArray(new NuevoItem[0]);
    }

    private void pickNewTreatment() {
        NuevoItem[] items = generateNuevoItems();
        // With exactly one kind available, the chooser is skipped. For example, with only mDrugs
        // true, the call goes straight to navigateNewTreatment for id 0. With zero kinds, the
        // dialog is shown with no entries.
        if (items.length == 1) {
            navigateNewTreatment(items[0]);
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final ArrayAdapter<NuevoItem> adapter = new ArrayAdapter<NuevoItem>(
                getActivity(),
                android.R.layout.select_dialog_item,
                android.R.id.text1,
                items
        ) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Adds the entry's icon to the left of the row label, tinted with the theme
                // colour.
                View v = super.getView(position, convertView, parent);
                TextView textView = v.findViewById(android.R.id.text1);
                textView.setCompoundDrawablesWithIntrinsicBounds(getItem(position).icon, 0, 0, 0);

                // Converts 5dp to pixels with rounding. At density 2.0, 5 × 2 + 0.5 = 10.5, which
                // truncates to 10 px. At density 1.5, 7.5 + 0.5 gives 8 px.
                textView.setCompoundDrawablePadding(
                        (int) (5 * getResources().getDisplayMetrics().density + 0.5f));

                TextViewCompat.setCompoundDrawableTintList(
                        textView,
                        ColorStateList.valueOf(
                                ContextCompat.getColor(
                                        v.getContext(),
                                        R.color.theme_color)));

                return v;
            }
        };

        builder.setTitle(R.string.nuevo_tratamiento);
        builder.setAdapter(adapter, (dialog, which) -> {
            // which indexes the same items array the adapter was built from, so it matches the
            // tapped row.
            navigateNewTreatment(items[which]);
            dialog.dismiss();
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void navigateNewTreatment(NuevoItem item) {
        // An id outside 0–2 does nothing.
        if (item.id == 0) {
            anyadirNuevoMedicamento();
        } else if (item.id == 1) {
            anyadirNuevoOtrosTratmaientos();
        } else if (item.id == 2) {
            anyadirNuevoDispositivo();
        }
    }

    private void anyadirNuevoMedicamento() {
        // When other compounds are enabled, a second dialog chooses between a drug and another
        // compound. Otherwise the drug selector opens directly.
        if (mOtherCompunds) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.nuevo_medicamento);
            String[] tipos = new String[]{getString(R.string.medicamento), getString(R.string.otros_compuestos)};
            final ArrayAdapter<String> adapter = new ArrayAdapter<>(
                    getActivity(),
                    android.R.layout.select_dialog_item, tipos);
            builder.setAdapter(adapter, (dialog, which) -> {
                dialog.dismiss();
                // Position 0 is the drug entry. Any other position picks the other-compound
                // selector.
                if (which == 0) {
                    anyadirMedicamento();
                } else {
                    anyadirOtroCompuesto();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            this.anyadirMedicamento();
        }

    }

    private void anyadirMedicamento() {
        // Each add path only swaps in its selector fragment through switchToFragment and does
        // nothing when there is no TratamientoActivity host.
        switchToFragment(new SelectorFarmacoFragment());
    }

    private void anyadirOtroCompuesto() {
        switchToFragment(new SelectorOtroCompuestoFragment());
    }

    private void anyadirNuevoOtrosTratmaientos() {
        switchToFragment(new SelectorNoPharmacologicalFragment());
    }

    private void anyadirNuevoDispositivo() {
        switchToFragment(new SelectorDevicesFragment());
    }


    // ----------------------------------------------------------------------------------------------


    // ------------------ Navegación al detalle ---------------------------------------------------

    private void showTreatmentDetail(TreatmentV4 treatment) {
        if (treatment.getRemoteAuthorizationInfo() != null && treatment.getRemoteAuthorizationInfo().getState().getRemoteAuthorizationStateId() != null) {
            // The state id picks the dialog: 2 offers configure, 3 shows remarks, 4 offers
            // deleting the request and 1 only acknowledges. With any other id, or with no
            // authorization info or id, the detail opens directly.
            if (treatment.getRemoteAuthorizationInfo().getState().getRemoteAuthorizationStateId() == 2) {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
                alertBuilder.setMessage(R.string.estado_autorizacion_remota_Verde_message).setTitle(treatment.getNombre());
                // Configure continues to the normal detail. Cancel closes the dialog and leaves
                // the list as it is.
                alertBuilder.setPositiveButton(R.string.configurar, (dialog, id) -> showTreatmentDetailAux(treatment));
                alertBuilder.setNegativeButton(R.string.cancelar, (dialog, id) -> dialog.cancel());
                AlertDialog alert = alertBuilder.create();
                alert.show();
                return;
            } else if (treatment.getRemoteAuthorizationInfo().getState().getRemoteAuthorizationStateId() == 3) {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
                String observaciones = "";
                // A null or exactly empty remark is replaced by the placeholder text.
                if (treatment.getRemoteAuthorizationInfo().getRemarks() == null || "".equals(treatment.getRemoteAuthorizationInfo().getRemarks())) {
                    observaciones = getResources().getString(R.string.estado_autorizacion_remota_Ambar_no_tiene);
                } else {
                    observaciones = treatment.getRemoteAuthorizationInfo().getRemarks();
                }

                // The remarks, or the placeholder text, are uppercased with the device locale and
                // placed into the state-3 message format string.
                alertBuilder.setMessage(String.format(getActivity().getResources().getString(R.string.estado_autorizacion_remota_Ambar_message), observaciones.toUpperCase(Locale.getDefault()))).setTitle(treatment.getNombre());
                alertBuilder.setPositiveButton(R.string.configurar, (dialog, id) -> showTreatmentDetailAux(treatment));
                alertBuilder.setNegativeButton(R.string.cancelar, (dialog, id) -> dialog.cancel());
                AlertDialog alert = alertBuilder.create();
                alert.show();
                return;
            } else if (treatment.getRemoteAuthorizationInfo().getState().getRemoteAuthorizationStateId() == 4) {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
                alertBuilder.setMessage(R.string.estado_autorizacion_remota_Rojo_message).setTitle(treatment.getNombre());
                // For state 4 the positive action deletes the pending remote-authorization request
                // instead of opening the treatment.
                alertBuilder.setPositiveButton(R.string.eliminar, (dialog, id) -> eliminarPeticionAutorizacionRemota(treatment));
                alertBuilder.setNegativeButton(R.string.cancelar, (dialog, id) -> dialog.cancel());
                // The "see more" button is only offered when the treatment has at least one
                // pattern, since otherwise there is nothing to show in the detail.
                if (treatment.getPatterns() != null && treatment.getPatterns().size() > 0) {
                    alertBuilder.setNeutralButton(R.string.farmaco_ver_mas, (dialog, id) -> {
                        dialog.dismiss();
                        showTreatmentDetailAux(treatment);
                    });
                }
                AlertDialog alert = alertBuilder.create();
                alert.show();
                return;
            } else if (treatment.getRemoteAuthorizationInfo().getState().getRemoteAuthorizationStateId() == 1) {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
                alertBuilder.setMessage(R.string.estado_autorizacion_remota_Gris_message).setTitle(treatment.getNombre());
                // For state 1 the only required action is to close the dialog. The detail is
                // reachable only through the optional neutral button.
                alertBuilder.setPositiveButton(R.string.aceptar, (dialog, id) -> dialog.cancel());
                if (treatment.getPatterns() != null && treatment.getPatterns().size() > 0) {
                    alertBuilder.setNeutralButton(R.string.farmaco_ver_mas, (dialog, id) -> {
                        dialog.dismiss();
                        showTreatmentDetailAux(treatment);
                    });
                }
                AlertDialog alert = alertBuilder.create();
                alert.show();
                return;
            }
        }
        showTreatmentDetailAux(treatment);
    }

    private void eliminarPeticionAutorizacionRemota(TreatmentV4 treatment) {
        // The loader is shown before the id check. It is hidden only from the delayed step that
        // follows a delete response.
        NetLoaderWidget.show(getActivity());
        if (treatment.getTreatmentId() != null) {
            // The response handler for the delete request is registered before the request is
            // sent, so the reply is caught. On a response it fetches the treatments again, waits
            // one second, then rebuilds the adapter and shows a confirmation.
            NetServiceCalls.manageResponse(RequestTreatmentV4RequestDelete.class, false, (result, data) -> {
                NetControllerGetTreatments controller = new NetControllerGetTreatments(getContext());
                controller.setOnEndListener((result1) -> {
                    mHandler.postDelayed(() -> {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(() -> {
                                // A new adapter over the manager's list replaces the old one, and
                                // populate attaches it to the list view.
                                mAdapter = new ListaTreatmentsV4Adapter(getActivity(), TratamientosV4Manager.getInstance().getTreatments());
                                populate();
                                Toast.toastOrSnack(
                                        mView,
                                        R.string.eliminar_farmaco_OK);
                            });
                        }
                        // Runs even when the activity is gone, so the loader is always dismissed
                        // once the delayed step fires.
                        NetLoaderWidget.hide();
                    }, 1000);
                });
                controller.request();
                return false;
            });

            // The id is unboxed to long and narrowed to int, keeping only the low 32 bits. An id
            // of 2147483648 would be sent as -2147483648. The session user id and FCM token go
            // with the request.
            NetServiceCalls.TreatmentsV4.deleteAuth(getContext(), (int) ((long) treatment.getTreatmentId()), UtilsSesion.user_id, UtilsSesion.tokenFCM);
        }
    }

    private void showTreatmentDetailAux(TreatmentV4 treatment) {
        Bundle data;
        data = new Bundle();
        // A non-pharmacological treatment with form type "medidas" whose patterns all lack a time
        // opens as an autocontrol entry instead of a detail screen.
        if (treatment.getNonpharmacological()!=null &&  UtilsString.equal(treatment.getNonpharmacological().getFormType(), "medidas") && treatment.allPatternsAreWithoutTime()) {
            PatternV4 pattern = treatment.getPatternWithoutTime();
            Toma toma = new Toma();
            Evento evento = new Evento();
            // The new event is scheduled for the current moment.
            evento.setFechaProgramada(Calendar.getInstance(Locale.getDefault()));
            // The Toma and the pattern comments are only attached when a pattern without time is
            // found. Otherwise the event carries just the scheduled date.
            if (pattern != null) {
                evento.setToma(toma);
                evento.setObservaciones(pattern.getComments());
            }
            // The autocontrol fragment gets the non-pharmacological template under "Autocontrol"
            // and the event under "Evento".
            data.putSerializable("Autocontrol", treatment.getNonpharmacological());
            data.putSerializable("Evento", evento);
            AutocontrolGenericFragment frg = new AutocontrolGenericFragment();
            frg.setArguments(data);
            switchToFragment(frg);
        } else {
            // Treatments with a device open the device detail, and all others open the general
            // detail. Both receive the whole treatment under BUNDLE_TRATAMIENTO.
            if (treatment.getDevice() != null) {
                data.putSerializable(BUNDLE_TRATAMIENTO, treatment);
                DetalleDeviceV4Fragment frg = new DetalleDeviceV4Fragment();
                frg.setArguments(data);
                switchToFragment(frg);
            } else {
                data.putSerializable(BUNDLE_TRATAMIENTO, treatment);
                DetalleV4Fragment frg = new DetalleV4Fragment();
                frg.setArguments(data);
                switchToFragment(frg);
            }
        }

    }

    protected void switchToFragment(Fragment newFragment) {
        // Navigation is dropped silently when the fragment is detached or hosted by any activity
        // other than TratamientoActivity.
        if (getActivity() == null) {
            return;
        }
        if (getActivity() instanceof TratamientoActivity) {
            TratamientoActivity tratamientoActivity = (TratamientoActivity) getActivity();
            tratamientoActivity.switchContent(newFragment);
        }
    }
    // ----------------------------------------------------------------------------------------------

}
