/*
 * Screen for entering one weight reading and sending it to the tracing service for the current
 * self-check. It shows a date field and a weight field. The weight is prefilled from shared
 * preferences, and the date starts at now, or at the scheduled date of a programmed event. The
 * date picker changes only the day of that date. On the accept action the weight is checked as
 * non-blank, copied into the autocontrol and sent, with a confirmation dialog first when the
 * chosen date lies in the future. The bus reply hides the loader. On success it removes a
 * programmed event from the agenda, refreshes alarms and returns to the screen the host activity
 * belongs to.
 */
package garvovex.salud.fragments_autocontroles;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.Calendar;
import java.util.Date;

import garvovex.salud.R;
import garvovex.salud.activities.AgendaActivity;
import garvovex.salud.activities.AutocontrolesActivity;
import garvovex.salud.activities.BaseActivity;
import garvovex.salud.activities.BaseHomeActivity;
import garvovex.salud.activities.CalendarioActivity;
import garvovex.salud.activities.HomeActivity;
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
import garvovex.salud.utils.UtilsSesion;

public class AutocontrolPesoFragment extends AutocontrolAbstract {

    private View mView;
    private TextView txtFecha;
    private EditText txtPeso;
    /**
     * Date of the reading, shared by populate, the date picker, the send call, the future-date
     * check and the agenda removal after a successful send.
     */
    private Calendar calFechaValidacion;
    private DatePickerDialog fechaValidacionDialog;
    /**
     * Assigned in listeners after the click handler is set; the handler reads this field only when
     * clicked, so it is already filled by then.
     */
    private DatePickerDialog.OnDateSetListener FechaValidacionDialogListener;
    private SharedPreferences prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setHasOptionsMenu(true);
        mView = inflater.inflate(R.layout.fragment_autocontrol_peso, null);

        return mView;
    }

    @Override
    protected void initialize() {

        setCustomActionBar(UtilsAutocontroles.getTituloPantallaAutocontrol(autocontrolActual));
        // Both fields are looked up in the activity's view hierarchy rather than in this
        // fragment's view, so this fragment's layout must already be attached when initialize
        // runs.
        txtFecha = (TextView) getActivity().findViewById(R.id.txtFecha);
        txtPeso = (EditText) getActivity().findViewById(R.id.txtPeso);

        // ponemos la imagen
        ImageView image = (ImageView) getView().findViewById(R.id.imageView1);
        image.setImageResource(UtilsAutocontroles.getLogoAutocontrol(autocontrolActual));
        // colorBackground is a color resource id, resolved here; MULTIPLY tints the logo's pixels
        // with that color so the icon matches the screen.
        image.setColorFilter(ContextCompat.getColor(getActivity(), colorBackground), PorterDuff.Mode.MULTIPLY);

        // populate reads the last weight from these preferences, so initialize must run before
        // populate.
        prefs = getActivity().getSharedPreferences("Garvovex_Preferences", Context.MODE_PRIVATE);
    }

    @Override
    protected void populate() {

        // Obtiene la fecha actual
        calFechaValidacion = Calendar.getInstance();
        if (esProgramado) {
            // A programmed event starts the picker at its scheduled date and time instead of now,
            // and that time of day is kept through later picker changes.
            calFechaValidacion.setTime(eventoActual.getFechaProgramada().getTime());
        }

        txtFecha.setText(UtilsFechas.fechaToString(calFechaValidacion));
        // Prefills the last stored weight; the field is empty when nothing is stored under this
        // key.
        txtPeso.setText(prefs.getString("autocontrolPeso_ultimoRegistro", ""));
    }

    @Override
    protected void listeners() {

        txtFecha.setOnClickListener(v -> {

            // The picker opens on the date currently held; Calendar.MONTH and the picker both
            // count months from zero, so the value passes straight through.
            fechaValidacionDialog = new DatePickerDialog(getActivity(), FechaValidacionDialogListener,
                    calFechaValidacion.get(Calendar.YEAR),
                    calFechaValidacion.get(Calendar.MONTH),
                    calFechaValidacion.get(Calendar.DAY_OF_MONTH));
            fechaValidacionDialog.show();
        });

        // Only year, month and day are replaced; hour and minute stay as set in populate. Example:
        // with the screen opened at 09:15, picking tomorrow gives tomorrow 09:15, which is after
        // now, so accepting asks for confirmation.
        FechaValidacionDialogListener = (view, year, monthOfYear, dayOfMonth) -> {
            calFechaValidacion.set(Calendar.YEAR, year);
            calFechaValidacion.set(Calendar.MONTH, monthOfYear);
            calFechaValidacion.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            txtFecha.setText(UtilsFechas.fechaToString(calFechaValidacion));
        };
    }

    /***************************
     *                         *
     *  COMUNICACION CON WS    *
     *                         *
     ***************************/

    public void actualizaAutocontrol(){
        // Stores the text exactly as typed, with no number parsing: "72,5" is kept as "72,5".
        autocontrolActual.setValorVariable("peso", txtPeso.getText().toString());
    }

    public boolean validarValores(){
        try{
            // Only blank or whitespace-only input is rejected; any other text, such as "abc",
            // passes. A failure while reading the field also counts as invalid.
            if (txtPeso.getText().toString().trim().equals("")) return false;
        }catch(Exception e){
            return false;
        }
        return true;
    }

    public void enviarRegistroAutocontrol() {

        // The loader shown here is hidden in onBusListenerAction for both success and failure.
        NetLoaderWidget.show(getActivity());
        // Sends the whole autocontrol with now as the registration time and the chosen date as the
        // reading date.
        NetServiceCalls.Tracings.register(
                getActivity(),
                UtilsSesion.patient_id,
                UtilsSesion.user_id,
                autocontrolActual,
                eventoActual,
                Calendar.getInstance(),
                calFechaValidacion,
                "");
    }

    public void confirmaRegistroPosterior(){

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage(R.string.anyadir_registro_message).setTitle(R.string.anyadir_registro_title);

        // Save sends the reading; Cancel only closes the dialog, so nothing is sent and the screen
        // stays open.
        builder.setPositiveButton(R.string.guardar, (dialog, id) -> enviarRegistroAutocontrol());

        builder.setNegativeButton(R.string.cancelar, (dialog, id) -> dialog.cancel());

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /***************************
     *                         *
     *  METODOS DE AUXILIO     *
     *      PANTALLA           *
     ***************************/

    @Override
    public void myOnKeyDown() {
        // Lanza el fragment que toque dependiendo de donde se este
        Fragment fragmentDetalle = null;
        Bundle args = new Bundle();

        // Autocontroles
        if (getActivity() instanceof AutocontrolesActivity) {
            // Shows the detail screen of the current self-check. color_rl and FromHome are put
            // into the detail fragment's argument bundle when it already has one.
            fragmentDetalle = UtilsAutocontroles.selectDetalleAutocontrolFragment(autocontrolActual);
            if (fragmentDetalle.getArguments() != null) args = fragmentDetalle.getArguments();
            args.putInt("color_rl", colorBackground);
            args.putBoolean("FromHome", mIsFromHome);
            if (fragmentDetalle != null) switchFragment(fragmentDetalle);
        }

        // Agenda, Home
        if (getActivity() instanceof AgendaActivity) {
            // Agenda and home hosts go back to the landing fragments that LandingManager supplies;
            // nothing switches when it returns null.
            fragmentDetalle = LandingManager.getAgendaFragment();
            if (fragmentDetalle != null) switchFragment(fragmentDetalle);
        }

        if (getActivity() instanceof HomeActivity ||
                getActivity() instanceof BaseHomeActivity) {
            fragmentDetalle = LandingManager.getHomeFragment();
            if (fragmentDetalle != null) switchFragment(fragmentDetalle);
        }

        // Calendario
        if (getActivity() instanceof CalendarioActivity) {
            fragmentDetalle = new CalendarioFragment();
            Bundle b = new Bundle();
            // Passes the event's scheduled date to the calendar under the key Fecha, so this
            // branch needs eventoActual to be set.
            b.putSerializable("Fecha", eventoActual.getFechaProgramada());
            fragmentDetalle.setArguments(b);
            switchFragment(fragmentDetalle);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.accept, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The up button navigates back, then still falls through to the superclass call below.
        if (id == android.R.id.home) {
            myOnKeyDown();
        }

        if (id == R.id.action_accept){
            if (validarValores()){

                // Actualiza el autocontrol
                actualizaAutocontrol();

                // Envia el registro
                if ((esProgramado) && (eventoActual.getFechaProgramada().before(Calendar.getInstance()))) {
                    // A programmed event whose scheduled time has already passed is sent at once,
                    // whatever date the picker now shows.
                    enviarRegistroAutocontrol();
                }else{
                    // Otherwise the chosen date decides: a date before now sends at once, and any
                    // later date (strict before, so even equal to now) opens the confirmation
                    // dialog first.
                    if (calFechaValidacion.before(Calendar.getInstance()))
                        enviarRegistroAutocontrol();
                    else
                        confirmaRegistroPosterior();
                }

                // Quita el teclado si es necesario
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden on every valid accept, including when the confirmation
                // dialog is opening.
                imm.hideSoftInputFromWindow(txtPeso.getWindowToken(), 0);

            }else{
                Toast.toastOrSnack(mView, R.string.valor_incorrecto);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /** Switches between fragments. */
    private void switchFragment(Fragment fragment) {
        // Returns when the fragment is no longer attached, for example when a network reply
        // arrives after the user has left the screen.
        if(getActivity() == null)
            return;

        // Checked in this order and only the first match switches; BaseActivity comes last and
        // takes any other BaseActivity host, and any other host type gets no switch.
        if (getActivity() instanceof AutocontrolesActivity){
            AutocontrolesActivity autocontrolesActivity = (AutocontrolesActivity) getActivity();
            autocontrolesActivity.switchContent(fragment);
        }else if (getActivity() instanceof AgendaActivity){
            AgendaActivity agendaActivity = (AgendaActivity) getActivity();
            agendaActivity.switchContent(fragment);
        }else if (getActivity() instanceof HomeActivity){
            HomeActivity homeActivity = (HomeActivity) getActivity();
            homeActivity.switchContent(fragment);
        }else if (getActivity() instanceof BaseHomeActivity){
            BaseHomeActivity homeActivity = (BaseHomeActivity) getActivity();
            homeActivity.switchContent(fragment);
        }else if (getActivity() instanceof CalendarioActivity){
            CalendarioActivity calendarioActivity = (CalendarioActivity) getActivity();
            calendarioActivity.switchContent(fragment);
        }else if (getActivity() instanceof BaseActivity ){
            BaseActivity genericActivity = (BaseActivity) getActivity();
            genericActivity.switchContent(fragment);
        }
    }

    /***************************
     *                         *
     *  COMUNICACION CON BUS   *
     *                         *
     ***************************/

    @Override
    public boolean onBusListenerAction(Class<? extends RequestAbstract<?>> clazz, boolean response, Object data) {

        // Replies for any other request type return false and are left untouched here.
        if (!clazz.equals(RequestAutocontrolTracings.class) && !clazz.equals(RequestAutocontrolRegisterTracings.class))
            return false;

        // The loader is hidden before branching, so it closes on both success and failure.
        NetLoaderWidget.hide();
        if (response) {
            // Actualiza la agenda y las alarmas (si fuese el caso)
            if (esProgramado) {
                // The agenda entry is removed using the date held in the field, which the picker
                // may have changed. Alarms are then recomputed starting from now.
                AgendaManager.getInstance().remove(calFechaValidacion, eventoActual);
                UtilsAlarms.updateAllAlarms(new Date());
            }
            // The toast and the navigation touch views, so they are posted through runOnMain
            // whatever thread delivers this reply.
            runOnMain(() -> {
                Toast.toastOrSnack(mView, R.string.enviar_registro_OK);
                myOnKeyDown();
            });

        } else {
            runOnMain(() -> Toast.toastOrSnack(mView, R.string.enviar_registro_KO));
        }

        // Returns true for either of the two tracing requests, whether the send succeeded or
        // failed.
        return true;
    }
}
