/*
 * Screen for entering one blood-pressure reading (systolic, diastolic and, when the control
 * defines an "lpm" variable, heart rate) together with its date and time, which the user can also
 * fill from a Bluetooth meter or from Google Fit. On accept, validarValores checks the ranges and
 * actualizaAutocontrol copies the text into autocontrolActual. The entries are then sent to the
 * server, and the bus listener hides the loader, reports the outcome and navigates back according
 * to the host activity. calFechaValidacion is shared by the pickers, the send call and the agenda
 * cleanup. hasLatidos, set in initialize, decides visibility, validation and payload for the
 * heart-rate field.
 */
package garvovex.salud.fragments_autocontroles;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import garvovex.salud.R;
import garvovex.salud.activities.AgendaActivity;
import garvovex.salud.activities.AutocontrolesActivity;
import garvovex.salud.activities.BaseActivity;
import garvovex.salud.activities.BaseHomeActivity;
import garvovex.salud.activities.CalendarioActivity;
import garvovex.salud.activities.HomeActivity;
import garvovex.salud.bluetooth.BLEScanActivity;
import garvovex.salud.bluetooth.BluetoothOrGoogleFitFragment;
import garvovex.salud.bluetooth.GoogleFitController;
import garvovex.salud.bluetooth.models.BLEData;
import garvovex.salud.bluetooth.models.GoogleData;
import garvovex.salud.clases.Autocontrol;
import garvovex.salud.clases.Autocontroles;
import garvovex.salud.clases.Variable;
import garvovex.salud.databinding.FragmentAutocontrolPresionArterialBinding;
import garvovex.salud.fragments.CalendarioFragment;
import garvovex.salud.managers.AgendaManager;
import garvovex.salud.managers.LandingManager;
import garvovex.salud.net.NetServiceCalls;
import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.net.request.tracings.RequestAutocontrolRegisterTracings;
import garvovex.salud.net.request.tracings.RequestAutocontrolTracings;
import garvovex.salud.net.widgets.NetLoaderWidget;
import garvovex.salud.utils.Toast;
import garvovex.salud.utils.UtilsAlarms;
import garvovex.salud.utils.UtilsAutocontroles;
import garvovex.salud.utils.UtilsFechas;
import garvovex.salud.utils.UtilsPermissions;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.ws_rest.clases.tracings.TracingRegisterREST;

public class AutocontrolPresionArterialFragment extends BluetoothOrGoogleFitFragment {

    private FragmentAutocontrolPresionArterialBinding binding;

    /**
     * Timestamp of the reading. It starts at the current time or at the scheduled date, and the
     * pickers edit it in place.
     */
    private Calendar calFechaValidacion;
    private DatePickerDialog fechaValidacionDialog;
    private TimePickerDialog horaValidacionDialog;
    private DatePickerDialog.OnDateSetListener FechaValidacionDialogListener;
    private TimePickerDialog.OnTimeSetListener HoraValidacionDialogListener;

    /**
     * hasLatidos is true when the control has an "lpm" variable, and reqLatidos is true when that
     * variable is also mandatory.
     */
    private boolean hasLatidos;
    private boolean reqLatidos = false;
    /**
     * Timestamp of the last Bluetooth reading written to the fields, used to drop repeated or
     * older readings; null means the next reading is accepted.
     */
    private Calendar lastDataDate = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needed so onCreateOptionsMenu runs and the accept action appears.
        setHasOptionsMenu(true);
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_autocontrol_presion_arterial, null, false);
        return binding.getRoot();
    }

    @Override
    protected void initialize() {
        setCustomActionBar(UtilsAutocontroles.getTituloPantallaAutocontrol(autocontrolActual));
        binding.ivLogo.setImageResource(UtilsAutocontroles.getLogoAutocontrol(autocontrolActual));
        // MULTIPLY tints the logo with the screen's background colour.
        binding.ivLogo.setColorFilter(ContextCompat.getColor(getActivity(), colorBackground), PorterDuff.Mode.MULTIPLY);

        hasLatidos = false;
        // Only the first "lpm" variable counts; if none exists, hasLatidos stays false and heart
        // rate is left out everywhere.
        for (Variable current : autocontrolActual.getVariables().getListaVariables()) {
            if ("lpm".equals(current.getNameVariable())) {
                hasLatidos=true;
                reqLatidos = current.isRequerido();
                break;
            }}

    }

    @Override
    protected void populate() {
        calFechaValidacion = Calendar.getInstance();
        // A scheduled event starts with its programmed date, and a free entry starts with the
        // current time.
        if(esProgramado) {
            calFechaValidacion.setTime(eventoActual.getFechaProgramada().getTime());
        }
        binding.txtFecha.setText(UtilsFechas.fechaToString(calFechaValidacion));
        binding.txtHora.setText(UtilsFechas.horaToString(calFechaValidacion));

        // Hides the heart-rate row when the control does not define it.
        if(!hasLatidos)
            binding.llLatidos.setVisibility(View.GONE);
    }

    @Override
    public void listeners() {
        binding.txtFecha.setOnClickListener(view -> {
            // The listener field is read when the tap happens, so assigning it a few lines below
            // still works, because no tap can occur before listeners() returns.
            fechaValidacionDialog = new DatePickerDialog(getActivity(),FechaValidacionDialogListener ,
                    calFechaValidacion.get(Calendar.YEAR), calFechaValidacion.get(Calendar.MONTH), calFechaValidacion.get(Calendar.DAY_OF_MONTH));
            fechaValidacionDialog.show();
        });
        // Only year, month and day change here, so any time already picked is kept.
        FechaValidacionDialogListener = (datepicker, year, month, day) -> {
            calFechaValidacion.set(Calendar.YEAR, year);
            calFechaValidacion.set(Calendar.MONTH, month);
            calFechaValidacion.set(Calendar.DAY_OF_MONTH, day);
            binding.txtFecha.setText(UtilsFechas.fechaToString(calFechaValidacion));

        };
        binding.txtHora.setOnClickListener(view -> {
            // Opens in 24-hour mode, starting from the time already chosen.
            horaValidacionDialog = new TimePickerDialog(getActivity(), HoraValidacionDialogListener,calFechaValidacion.get(Calendar.HOUR_OF_DAY),calFechaValidacion.get(Calendar.MINUTE), true);
            horaValidacionDialog.show();
        });
        HoraValidacionDialogListener = (timepicker, hourOfDay, minute) -> {
            calFechaValidacion.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calFechaValidacion.set(Calendar.MINUTE, minute);
            binding.txtHora.setText(UtilsFechas.horaToString(calFechaValidacion));

        };

        // Lets the user choose Google Fit or Bluetooth; the choice is handled by
        // askGoogleFitOrBluetoothResponse.
        binding.btScan.setOnClickListener(view -> askGoogleFitOrBluetooth(askGoogleFitOrBluetoothResponse()));
    }

    public void actualizaAutocontrol(){
        // Stores the raw field text, so validarValores must run first if only in-range numbers
        // should be kept.
        autocontrolActual.setValorVariable("presion_arterial_sistolica", binding.txtPresionArterialSistolica.getText().toString());
        autocontrolActual.setValorVariable("presion_arterial_diastolica", binding.txtPresionArterialDiastolica.getText().toString());
        if(hasLatidos)
            autocontrolActual.setValorVariable("lpm", binding.txtLatidosMinuto.getText().toString());
    }

    public boolean validarValores() {
        try {
            // The "0" prefix makes an empty field parse as 0, which then fails the range check;
            // for example "" gives 0 and fails, while "120" becomes "0120", which is 120 and
            // passes. Text such as "-5" becomes "0-5", which throws, and the catch turns that into
            // false.
            int PAS = Integer.parseInt("0" + binding.txtPresionArterialSistolica.getText().toString());
            if (PAS < 20 || PAS > 270) {
                Toast.toastOrSnack(binding.getRoot(), R.string.valor_PAS_incorrecto);
                return false;
            }
            int PAD = Integer.parseInt("0" + binding.txtPresionArterialDiastolica.getText().toString());
            if (PAD < 10 || PAD > 130) {
                Toast.toastOrSnack(binding.getRoot(), R.string.valor_PAD_incorrecto);
                return false;
            }

            if(hasLatidos){
                String latidosS = binding.txtLatidosMinuto.getText().toString();
                int LPM = Integer.parseInt("0" + latidosS);
                // An empty heart rate is allowed unless the variable is mandatory; any value that
                // is typed must fall within 10 to 130.
                if((reqLatidos || !latidosS.isEmpty())
                        && (LPM < 10 || LPM > 130)) {
                    Toast.toastOrSnack(binding.getRoot(), R.string.valor_LPM_incorrecto);
                    return false;
                }
            }

            return true;
        }
        catch(Exception e)
        {
            return false;
        }
    }

    /**
     * Looks up the control with the same internal name in the stored "autocontrolPautas" list, so
     * that variable ids come from that copy; if nothing is stored or no name matches, the current
     * control is used.
     */
    private Autocontrol getAutocontrol(){
        Autocontroles autocontroles = new Autocontroles().loadObject(getActivity(), "autocontrolPautas");
        if(autocontroles!=null) {
            for (Autocontrol temp : autocontroles.getListaAutocontroles())
                if (temp.getInternalName().equals(autocontrolActual.getInternalName()))
                    return temp;
        }
        return autocontrolActual;
    }

    /**
     * Builds one entry per variable, each holding a one-element value list: diastolic first, then
     * systolic, then heart rate when present.
     */
    private List<TracingRegisterREST> generateRest(){
        Autocontrol autocontrol = getAutocontrol();
        List<TracingRegisterREST> tracingsREST = new ArrayList<>();

        TracingRegisterREST tracingREST = new TracingRegisterREST();
        List<String> values1 = new ArrayList<>();
        values1.add(binding.txtPresionArterialDiastolica.getText().toString());
        tracingREST.setValue(values1);
        tracingREST.setVariableId(UtilsAutocontroles.getVariableId(autocontrol, "presion_arterial_diastolica"));
        tracingsREST.add(tracingREST);

        TracingRegisterREST tracingREST2 = new TracingRegisterREST();
        List<String> values2 = new ArrayList<>();
        values2.add(binding.txtPresionArterialSistolica.getText().toString());
        tracingREST2.setValue(values2);
        tracingREST2.setVariableId(UtilsAutocontroles.getVariableId(autocontrol, "presion_arterial_sistolica"));
        tracingsREST.add(tracingREST2);

        if(hasLatidos){
            TracingRegisterREST tracingREST3 = new TracingRegisterREST();
            List<String> values3 = new ArrayList<>();
            values3.add(binding.txtLatidosMinuto.getText().toString());
            tracingREST3.setValue(values3);
            tracingREST3.setVariableId(UtilsAutocontroles.getVariableId(autocontrol, "lpm"));
            tracingsREST.add(tracingREST3);
        }

        return tracingsREST;
    }

    public void enviarRegistroAutocontrol() {
        List<TracingRegisterREST> tracings = generateRest();
        // The loader stays visible until onBusListenerAction receives the reply to this request.
        NetLoaderWidget.show(getActivity());
        // Sends both the moment of sending and the chosen reading time, along with the scheduled
        // event, which may be null for a free entry.
        NetServiceCalls.Tracings.register(getActivity(), UtilsSesion.patient_id, UtilsSesion.user_id, tracings, eventoActual, Calendar.getInstance(), calFechaValidacion);
    }

    /**
     * Asks for confirmation before saving a reading dated in the future; cancelling sends nothing.
     */
    public void confirmaRegistroPosterior(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.anyadir_registro_message)
                .setTitle(R.string.anyadir_registro_title);
        builder.setPositiveButton(R.string.guardar, (dialog, id) -> enviarRegistroAutocontrol());
        builder.setNegativeButton(R.string.cancelar, (dialog, id) -> dialog.cancel());
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void myOnKeyDown(){
        Fragment fragment;
        if(getActivity() instanceof AutocontrolesActivity){
            fragment = UtilsAutocontroles.selectDetalleAutocontrolFragment(autocontrolActual);
            // Reuses the target fragment's existing arguments when it has any, so the extra keys
            // are added to them rather than replacing them.
            Bundle fragBundle = fragment.getArguments()!=null? fragment.getArguments() : new Bundle();
            fragBundle.putInt("color_rl", colorBackground);
            fragBundle.putBoolean("FromHome",mIsFromHome);
            fragment.setArguments(fragBundle);
            switchFragment(fragment);
        }
        if(getActivity() instanceof AgendaActivity) {
            switchFragment(LandingManager.getAgendaFragment());
        }
        if(getActivity() instanceof HomeActivity || getActivity() instanceof BaseHomeActivity) {
            Fragment homeFragment = LandingManager.getHomeFragment();
            // The landing manager may have no home fragment, in which case the screen stays put.
            if (homeFragment != null) {
                switchFragment(homeFragment);
            }
        }
        if(getActivity() instanceof CalendarioActivity) {
            fragment = new CalendarioFragment();
            Bundle bundle = new Bundle();
            // Returns the calendar to the scheduled event's day, so this path relies on
            // eventoActual being set.
            bundle.putSerializable("Fecha", eventoActual.getFechaProgramada());
            fragment.setArguments(bundle);
            switchFragment(fragment);
        }
    }

    ////////////////////////////////////////////////
    ///// MENU OPTIONS AND ITS ACTIONS /////////////
    ////////////////////////////////////////////////

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.accept, menu);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Request 3 reloads history from Google Fit after a successful return, request 1001
        // returns from the Bluetooth scan, and request 1002 rechecks device readiness. Request
        // 1002 does not call super.
        switch (requestCode) {
            case 3:
                super.onActivityResult(requestCode, resultCode, data);
                if (resultCode == Activity.RESULT_OK) {
                    getHistory(null);
                }
                return;
            case 1001:
                super.onActivityResult(requestCode, resultCode, data);
                return;
            case 1002:
                boolean isReady = false;
                try {
                    // Readiness requires a live activity, an enabled Bluetooth adapter and
                    // location services switched on; any exception counts as not ready.
                    if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                        isReady = (bluetoothAdapter != null) && bluetoothAdapter.isEnabled() && (locationManager != null) && locationManager.isLocationEnabled();
                    }
                } catch (Exception ignored) {
                }
                if (isReady) {
                    // Restarts the Google Fit or Bluetooth choice once the device is ready.
                    binding.btScan.callOnClick();
                }
                return;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_accept:
                // If validation fails, validarValores has already shown the specific error, and
                // the generic message below follows it.
                if(validarValores()) {
                    actualizaAutocontrol();

                    // A scheduled event that is already due is sent directly. Otherwise a chosen
                    // time before now is sent directly, and a future time asks for confirmation
                    // first. For example, a free entry set to tomorrow 08:00 shows the dialog.
                    if(esProgramado && eventoActual.getFechaProgramada().before(Calendar.getInstance())) {
                        enviarRegistroAutocontrol();
                    }
                    else if(calFechaValidacion.before(Calendar.getInstance())) {
                        enviarRegistroAutocontrol();
                    }
                    else {
                        confirmaRegistroPosterior();
                    }

                    // Hides the keyboard once a valid entry is handled, whichever branch was
                    // taken.
                    InputMethodManager imm =( InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(binding.txtPresionArterialSistolica.getWindowToken(), 0);
                }
                else {
                    Toast.toastOrSnack(binding.getRoot(), R.string.valores_incorrectos);
                }
                break;
            case android.R.id.home:
                myOnKeyDown();
                break;
        }
        // Each path still reaches the superclass handler, and its return value is what the menu
        // receives.
        return super.onOptionsItemSelected(menuItem);
    }

    private void switchFragment(Fragment fragment) {
        // A detached fragment has no activity to switch, so the call does nothing.
        if (getActivity() == null)
            return;

        // Only the first matching host type gets the switch, and BaseActivity is tested last as
        // the most general case.
        if (getActivity() instanceof AutocontrolesActivity) {
            AutocontrolesActivity mAutocontrolActivity = (AutocontrolesActivity) getActivity();
            mAutocontrolActivity.switchContent(fragment);
        }
        else if (getActivity() instanceof AgendaActivity) {
            AgendaActivity mAgendaActivity = (AgendaActivity) getActivity();
            mAgendaActivity.switchContent(fragment);
        }
        else if (getActivity() instanceof HomeActivity) {
            HomeActivity mHomeActivity = (HomeActivity) getActivity();
            mHomeActivity.switchContent(fragment);
        }
        else if (getActivity() instanceof BaseHomeActivity) {
            BaseHomeActivity mHomeActivity = (BaseHomeActivity) getActivity();
            mHomeActivity.switchContent(fragment);
        }
        else if (getActivity() instanceof CalendarioActivity) {
            CalendarioActivity mAgendaActivity = (CalendarioActivity) getActivity();
            mAgendaActivity.switchContent(fragment);
        }
        else if (getActivity() instanceof BaseActivity) {
            BaseActivity mBaseActivity = (BaseActivity) getActivity();
            mBaseActivity.switchContent(fragment);
        }
    }

    ////////////////////////////////////////////////
    ///// LISTENERS FOR TRACINGS ///////////////////
    ////////////////////////////////////////////////

    @Override
    public boolean onBusListenerAction(Class<? extends RequestAbstract<?>> clazz, boolean response, Object object) {

        // Returning false leaves replies to other requests for other listeners.
        if(clazz.equals(RequestAutocontrolTracings.class) == false &&
                clazz.equals(RequestAutocontrolRegisterTracings.class) == false)
            return false;

        NetLoaderWidget.hide();

        if(response)
        {
            if(esProgramado) {
                // On success, a scheduled event is removed from the agenda at the reading time and
                // the alarms are recalculated from now.
                AgendaManager.getInstance().remove(calFechaValidacion, eventoActual);
                UtilsAlarms.updateAllAlarms(new Date());
            }

            // The toast and the navigation are posted through runOnMain.
            runOnMain(() -> {
                Toast.toastOrSnack(binding.getRoot(),R.string.enviar_registro_OK);
                myOnKeyDown();
            });
        }
        else {
            runOnMain(() -> Toast.toastOrSnack(binding.getRoot(), R.string.enviar_registro_KO));
        }
        // Returning true marks the reply to these two requests as handled here.
        return true;
    }

    ////////////////////////////////////////////////
    ///// PERMISSIONS //////////////////////////////
    ////////////////////////////////////////////////

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        switch (requestCode){
            case 5:
                // The result may be null, so only an explicit true retries the source choice;
                // anything else explains that the permissions are needed.
                Boolean success = UtilsPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, 5, GoogleFitController.getGoogleFitPerms());
                if(success != null && success){
                    askGoogleFitOrBluetooth(askGoogleFitOrBluetoothResponse());
                }
                else{
                    (new AlertDialog.Builder(context)).setTitle(R.string.permisos).setMessage(R.string.permisos_contenido).setNegativeButton(android.R.string.ok, (dialogInterface, i) -> dialogInterface.dismiss()).show();
                }
                break;
        }
    }

    private OnResponseAction askGoogleFitOrBluetoothResponse(){
        // ACCEPTED reads the Google Fit history. REJECTED clears lastDataDate so the first reading
        // from the new Bluetooth scan is accepted, then opens the scan screen with code 1001.
        return response -> {
            switch (response){
                case ACCEPTED:
                    getHistory(null);
                    break;
                case REJECTED:
                    lastDataDate = null;
                    startActivityForResult(new Intent(context, BLEScanActivity.class), 1001);
                    break;
                default:
                    break;
            }
        };
    }

    @Override
    public void getData(Object object){
        // Accepts three shapes: an Intent from the Bluetooth scan, a single Google Fit value, or a
        // list of Google Fit values.
        if(object instanceof Intent){
            Intent data = (Intent) object;
            // The reading must be present and must be a BLEData under this extra key, or the
            // intent is ignored.
            if(data.getExtras() == null || !(data.getExtras().get("com.example.bluetooth.le.EXTRA_DATA") instanceof BLEData))
                return;

            BLEData bleData = BLEData.toData(data.getExtras().get("com.example.bluetooth.le.EXTRA_DATA"));
            if(bleData == null)
                return;

            // Ignore readings that are not newer than the last one shown
            if(lastDataDate == null){
                lastDataDate = bleData.getCalendar();
            }
            else if(lastDataDate.before(bleData.getCalendar())){
                lastDataDate = bleData.getCalendar();
            }
            else{
                return;
            }

            // The concatenation turns the numeric reading into text; heart rate is written only
            // when its row is in use.
            binding.txtPresionArterialSistolica.setText("" + bleData.getSystolic());
            binding.txtPresionArterialDiastolica.setText("" + bleData.getDiastolic());
            if (hasLatidos)
                binding.txtLatidosMinuto.setText("" + bleData.getHeartRate());
        }
        else if(object instanceof GoogleData){
            GoogleData data = (GoogleData) object;
            // The key is the data type name, a space, then the field name, and any key not listed
            // leaves the fields unchanged.
            switch (data.getDataType().getName() + " " + data.getField().getName()){
                case "com.google.blood_pressure.summary blood_pressure_systolic_average":
                    binding.txtPresionArterialSistolica.setText("" + data.getIntValue());
                    break;
                case "com.google.blood_pressure.summary blood_pressure_diastolic_average":
                    binding.txtPresionArterialDiastolica.setText("" + data.getIntValue());
                    break;
                case "com.google.heart_rate.summary average":
                // Both the averaged summary and a single bpm sample fill the heart-rate field.
                case "com.google.heart_rate.bpm":
                    binding.txtLatidosMinuto.setText("" + data.getIntValue());
                    break;
            }
        }
        else if(object instanceof ArrayList && ((ArrayList) object).isEmpty() == false){
            // Only the first element is type-checked; after that, each element is passed back
            // through getData and handled as a single Google Fit value.
            if(!(((ArrayList) object).get(0) instanceof GoogleData))
                return;
            ArrayList<GoogleData> list = (ArrayList<GoogleData>) object;
            for(Object o : list){
                getData(o);
            }
        }
    }
}
