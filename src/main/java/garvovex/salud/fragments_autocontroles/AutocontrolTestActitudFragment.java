package garvovex.salud.fragments_autocontroles;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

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
import garvovex.salud.clases.Variable;
import garvovex.salud.clases.Variables;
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

/**
 * Screen for the therapy-attitude test. It holds four yes/no questions and a validation date and
 * time the user can edit, and sends them together as one self-check record.
 */
public class AutocontrolTestActitudFragment extends AutocontrolAbstract {

    private View mView;
    private RadioButton radioBtn_ActitudTerapia_pregunta_1;
    private RadioButton radioBtn_ActitudTerapia_pregunta_2;
    private RadioButton radioBtn_ActitudTerapia_pregunta_3;
    private RadioButton radioBtn_ActitudTerapia_pregunta_4;

    private TextView txtFecha;
    private TextView txtHora;
    private Calendar calFechaValidacion; //this Cal holds the validation date selected or the native planning date
    private DatePickerDialog fechaValidacionDialog;
    private TimePickerDialog horaValidacionDialog;
    private DatePickerDialog.OnDateSetListener FechaValidacionDialogListener;
    private TimePickerDialog.OnTimeSetListener HoraValidacionDialogListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        mView = inflater.inflate(R.layout.fragment_autocontrol_test_actitud, null);

        return mView;
    }

    @Override
    protected void initialize() {
        setCustomActionBar(UtilsAutocontroles.getTituloPantallaAutocontrol(autocontrolActual));

        // Views are looked up through the host activity, so this must run after the inflated
        // layout is attached to the activity's view hierarchy.
        txtFecha = (TextView) getActivity().findViewById(R.id.txtFecha);
        txtHora = (TextView) getActivity().findViewById(R.id.txtHora);

        radioBtn_ActitudTerapia_pregunta_1 = (RadioButton) getActivity().findViewById(R.id.radioBtn_ActitudTerapia_pregunta_1);
        radioBtn_ActitudTerapia_pregunta_2 = (RadioButton) getActivity().findViewById(R.id.radioBtn_ActitudTerapia_pregunta_2);
        radioBtn_ActitudTerapia_pregunta_3 = (RadioButton) getActivity().findViewById(R.id.radioBtn_ActitudTerapia_pregunta_3);
        radioBtn_ActitudTerapia_pregunta_4 = (RadioButton) getActivity().findViewById(R.id.radioBtn_ActitudTerapia_pregunta_4);
    }

    @Override
    protected void populate() {
        // Starts at the current moment. For a scheduled event it is overwritten with the scheduled
        // instant, so both pickers open on it. setTime copies the instant, so later picker edits
        // leave the event's own date untouched.
        calFechaValidacion = Calendar.getInstance();

        //En el caso de programado, por defecto se muestra la fecha en la que se debe hacer.
        if(esProgramado){
            calFechaValidacion.setTime(eventoActual.getFechaProgramada().getTime());
        }

        txtFecha.setText(UtilsFechas.fechaToString(calFechaValidacion));
        txtHora.setText(UtilsFechas.horaToString(calFechaValidacion));
    }

    @Override
    protected void listeners() {
        //date picker dialog
        txtFecha.setOnClickListener(v -> {
            // Calendar.MONTH and DatePickerDialog both count months from zero (January = 0), so
            // the value passes through without adjustment.
            fechaValidacionDialog = new DatePickerDialog(getActivity(), FechaValidacionDialogListener, calFechaValidacion.get(Calendar.YEAR), calFechaValidacion.get(Calendar.MONTH), calFechaValidacion.get(Calendar.DAY_OF_MONTH));
            fechaValidacionDialog.show();
        });

        // The click listener above reads this field only when tapped, after listeners() has
        // returned, so assigning it here still reaches the dialog.
        FechaValidacionDialogListener = (view, year, monthOfYear, dayOfMonth) -> {
            // Only the date fields change; the hour and minute chosen earlier are kept.
            calFechaValidacion.set(Calendar.YEAR, year);
            calFechaValidacion.set(Calendar.MONTH, monthOfYear);
            calFechaValidacion.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            txtFecha.setText(UtilsFechas.fechaToString(calFechaValidacion));
        };


        //time picker dialog
        txtHora.setOnClickListener(v -> {
            // The final true shows the picker in 24-hour mode.
            horaValidacionDialog = new TimePickerDialog(getActivity(), HoraValidacionDialogListener, calFechaValidacion.get(Calendar.HOUR_OF_DAY), calFechaValidacion.get(Calendar.MINUTE), true);
            horaValidacionDialog.show();
        });

        HoraValidacionDialogListener = (view, hourOfDay, minute) -> {
            // Seconds and milliseconds are not reset, so they keep the values from when the
            // calendar was created in populate().
            calFechaValidacion.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calFechaValidacion.set(Calendar.MINUTE, minute);
            txtHora.setText(UtilsFechas.horaToString(calFechaValidacion));
        };
    }

    /**
     * Guarda las respuestas en el local
     */
    public void actualizaAutocontrol(){
        // A fresh list replaces any previous one, so pressing accept again does not add duplicate
        // answers.
        autocontrolActual.setVariables(new Variables());
        Variable var = new Variable();
        // A question left unanswered is stored as "0", the same as a negative answer.
        var.setIdVariable(42);//id_Variable: 42 = ActitudTerapia
        if(radioBtn_ActitudTerapia_pregunta_1.isChecked())
            var.setValor("1");//la primera pregunta está contestada de forma Afirmativa
        else
            var.setValor("0");//la primera pregunta está contestada de forma Negativa
        autocontrolActual.getVariables().add(var);

        var = new Variable();
        var.setIdVariable(43);//id_Variable: 43 = ActitudTerapia
        if(radioBtn_ActitudTerapia_pregunta_2.isChecked())
            var.setValor("1");//la segunda pregunta está contestada de forma Afirmativa
        else
            var.setValor("0");//la segunda pregunta está contestada de forma Negativa
        autocontrolActual.getVariables().add(var);

        var = new Variable();
        var.setIdVariable(44);//id_Variable: 44 = ActitudTerapia
        if(radioBtn_ActitudTerapia_pregunta_3.isChecked())
            var.setValor("1");//la tercera pregunta está contestada de forma Afirmativa
        else
            var.setValor("0");//la tercera pregunta está contestada de forma Negativa
        autocontrolActual.getVariables().add(var);

        var = new Variable();
        var.setIdVariable(45);//id_Variable: 45 = ActitudTerapia
        if(radioBtn_ActitudTerapia_pregunta_4.isChecked())
            var.setValor("1");//la cuarta pregunta está contestada de forma Afirmativa
        else
            var.setValor("0");//la cuarta pregunta está contestada de forma Negativa
        autocontrolActual.getVariables().add(var);

    }//End: actualizaAutocontrol

    /**
     * Comprueba que la fecha de hoy es igual o posterior a la fecha programada
     */
    public boolean validarValores(){
        // Compares the scheduled date with today, not with the date the user picked. Returns false
        // only when the scheduled date is on a later day. For example, an event scheduled today at
        // 23:00 still passes at 10:00 through the same-day check. eventoActual must be set here
        // even for unscheduled entries.
        Calendar calFechaActual = Calendar.getInstance();

        if((UtilsFechas.isTheSameDay(eventoActual.getFechaProgramada(), calFechaActual) || calFechaActual.after(eventoActual.getFechaProgramada()))){
            //La fecha de hoy es igual o posterior a la fecha programada
            return true;
        }else{
            //Incorrecto, la fecha de hoy es anterior a la fecha programada
            return false;
        }
    }//End: validarValores

    /**
     * Hace la llamada para enviar el autocontrol al servidor
     */
    public void enviarRegistroAutocontrol(){
        //Muestro el widget de cargando
        NetLoaderWidget.show(getActivity());

        //Paso como parámetros la fecha real de la realización del autocontrol (Cal) y la fecha de validación, seleccionada o la planificada
        NetServiceCalls.Tracings.register(getActivity(), UtilsSesion.patient_id, UtilsSesion.user_id, autocontrolActual, eventoActual, Calendar.getInstance(), calFechaValidacion, "");
    }//End: enviarRegistroAutocontrol

    /**
     * Muestra un mensaje de confirmación antes de enviar el autocontrol al servidor
     */
    public void confirmaRegistroPosterior(){
        // Saving sends the record. Cancelling only closes the dialog, and the answers stay in
        // autocontrolActual until the next accept.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage(R.string.anyadir_registro_message)
                .setTitle(R.string.anyadir_registro_title);
        builder.setPositiveButton(R.string.guardar, (dialog, id) -> enviarRegistroAutocontrol());
        builder.setNegativeButton(R.string.cancelar, (dialog, id) -> dialog.cancel());

        builder.create().show();
    }//End: confirmaRegistroPosterior

    /**
     * Método usado al pulsar el botón atrás del móvil
     */
    @Override
    public void myOnKeyDown(){
        //Se vuelve a la pantalla de detalle del Autocontrol
        if(getActivity() instanceof AutocontrolesActivity){
            //Recuperar el Fragment de la pantalla especializada, para pasar al Fragment de detalle del Autocontrol
            Fragment fragment = UtilsAutocontroles.selectDetalleAutocontrolFragment(autocontrolActual);
            // The screen that follows depends on the host activity, and each activity type is
            // tested separately.
            Bundle bundle;
            if(fragment.getArguments() != null) {
                bundle = fragment.getArguments();
            } else {
                bundle = new Bundle();
            }

            // When the detail fragment already carries an arguments bundle, the background colour
            // and the from-home flag are written into it.
            bundle.putInt("color_rl", colorBackground);
            bundle.putBoolean("FromHome", mIsFromHome);

            if(fragment != null) {
                switchFragment(fragment);
            }
        }
        //Se vuelve a la Agenda
        if(getActivity() instanceof AgendaActivity){
            // Nothing happens when no agenda fragment is available.
            Fragment agendaFragment = LandingManager.getAgendaFragment();
            if(agendaFragment != null)
                switchFragment(agendaFragment);
        }
        //Se vuelve a la pantalla principal
        if(getActivity() instanceof HomeActivity || getActivity() instanceof BaseHomeActivity) {
            Fragment homeFragment = LandingManager.getHomeFragment();
            if (homeFragment != null)
                switchFragment(homeFragment);
        }
        //Se vuelve al Calendario
        if(getActivity() instanceof CalendarioActivity){
            Fragment fragment = new CalendarioFragment();
            Bundle bundle = new Bundle();
            // The calendar reopens on the event's scheduled date.
            bundle.putSerializable("Fecha",eventoActual.getFechaProgramada());
            fragment.setArguments(bundle);

            switchFragment(fragment);
        }
    }//End: myOnKeyDown

    /**Inicialización de los actionbar*/
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The accept item inflated here is handled as R.id.action_accept below.
        inflater.inflate(R.menu.accept, menu);
    }//End: onCreateOptionsMenu

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            case android.R.id.home:
                //Regreso a la pantalla anterior
                myOnKeyDown();
                break;
            // Answers are saved only after the date check passes. A scheduled event whose time has
            // passed is sent straight away. Otherwise the record is sent directly only when the
            // chosen validation moment is already past. For example, a free entry opened at 10:00
            // with the pickers untouched still holds 10:00 when accept is pressed at 10:02, so it
            // is sent without a dialog.
            case R.id.action_accept:
                //Comprobación de las fechas para saber si el autocontrol se tiene que enviar automáticamente al WS o se tiene que confirmar con el usuario.
                if(validarValores()) {
                    //Actualizar Autocontrol en memoria
                    actualizaAutocontrol();

                    //En función de si el autocontrol es programado o de libre realización se enviana al WS directamente o se pide una confirmación
                    if (esProgramado && eventoActual.getFechaProgramada().before(Calendar.getInstance())) {
                        //Si la fecha programada del evento es ANTERIOR al día de hoy, no hay que confimar que se va a introducir un autocontrol para una fecha anterior, si no que se asume.
                        enviarRegistroAutocontrol();
                    } else {
                        //Para los libres y los programados de hoy
                        if(calFechaValidacion.before(Calendar.getInstance())) {
                            //Si la fecha seleccionada es ANTERIOR al día de hoy, no hay que confimar que se va a introducir un autocontrol para una fecha anterior, si no que se asume.
                            enviarRegistroAutocontrol();
                        }else{
                            // Reached when the chosen validation moment is now or later, for
                            // example a date picked for tomorrow.
                            confirmaRegistroPosterior();
                        }
                    }

                }else{
                    //Mensaje de que la fecha no es correcta
                    Toast.toastOrSnack(mView, R.string.fecha_incorrecta_II);
                }
                break;
        }
        // The base class is still called after either case is handled here.
        return super.onOptionsItemSelected(item);
    }//End: onOptionsItemSelected

    private void switchFragment(Fragment fragment) {
        // Returns silently when the fragment is detached, for example when a send result arrives
        // after the user has left this screen.
        if (getActivity() == null)
            return;

        if (getActivity() instanceof AutocontrolesActivity) {
            AutocontrolesActivity ra = (AutocontrolesActivity) getActivity();
            ra.switchContent(fragment);

        }
        else if (getActivity() instanceof AgendaActivity) {
            AgendaActivity ra = (AgendaActivity) getActivity();
            ra.switchContent(fragment);
        }
        else if (getActivity() instanceof HomeActivity) {
            HomeActivity ra = (HomeActivity) getActivity();
            ra.switchContent(fragment);
        }
        else if (getActivity() instanceof BaseHomeActivity) {
            BaseHomeActivity ra = (BaseHomeActivity) getActivity();
            ra.switchContent(fragment);
        }
        else if (getActivity() instanceof CalendarioActivity) {
            CalendarioActivity ra = (CalendarioActivity) getActivity();
            ra.switchContent(fragment);
        }
        else if (getActivity() instanceof BaseActivity){
            BaseActivity ra = (BaseActivity) getActivity();
            ra.switchContent(fragment);
        }
    }//End: switchFragment

    @Override
    public boolean onBusListenerAction(Class<? extends RequestAbstract<?>> classRequestFinished, boolean requestOK, Object data) {
        // Only the two tracing request classes are handled here; any other result returns false.
        if(classRequestFinished.equals(RequestAutocontrolTracings.class) || classRequestFinished.equals(RequestAutocontrolRegisterTracings.class)) {
            // The loader shown by enviarRegistroAutocontrol is hidden on both success and failure.
            NetLoaderWidget.hide();

            if (requestOK) {
                // Only scheduled records remove their agenda entry, found by the validation date
                // and the event. Alarms are then recomputed from now.
                if(esProgramado) {
                    //Elimino el registro de la agenda, ya ha sido enviado.
                    AgendaManager.getInstance().remove(calFechaValidacion, eventoActual);
                    //Se actualiza el estado de las alarmas
                    UtilsAlarms.updateAllAlarms(new Date());
                }

                //se muestra mensaje de OK en caso de éxito
                runOnMain(() -> { //Se tiene que ejecutar en el main THREAD porque en caso contrario da error
                    // After success the screen returns to the previous one. After failure it
                    // stays, so the stored answers can be sent again with accept.
                    Toast.toastOrSnack(mView, R.string.enviar_registro_OK);
                    //Redirección a la pantalla anterior
                    myOnKeyDown();
                });
            } else {
                //se muestra mensaje de error de conexión
                runOnMain(() -> //Se tiene que ejecutar en el main THREAD porque en caso contrario da error
                        Toast.toastOrSnack(mView, R.string.enviar_registro_KO)
                );
            }
            return true;
        }
        return false;
    }
}//End: AutocontrolTestActitudFragment
