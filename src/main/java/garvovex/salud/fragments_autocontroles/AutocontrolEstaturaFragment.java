/*
 * Records a height self-check: the user types a height and picks a record date, and the value is
 * submitted as a tracing to the web service. The base class drives initialize, populate and
 * listeners, and the accept menu item validates the input, fills autocontrolActual and either
 * sends at once or asks for confirmation when the date is in the future. The server reply arrives
 * through onBusListenerAction, which hides the loader, removes a scheduled agenda event on success
 * and navigates back according to the host activity.
 */
package garvovex.salud.fragments_autocontroles;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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

public class AutocontrolEstaturaFragment extends AutocontrolAbstract {

    /**
     * Date and time of the record: now, or the scheduled date for a programmed event. The picker
     * changes only its day, and it is both sent with the record and used to remove the agenda
     * event.
     */
    private Calendar calFechaValidacion;
    private TextView txtFecha;
    private View mView;
    /**
     * Free-text height field; its raw text is what gets sent.
     */
    private EditText txtEstatura;
    private DatePickerDialog fechaValidacionDialog;
    private DatePickerDialog.OnDateSetListener FechaValidacionDialogListener;

    public AutocontrolEstaturaFragment() {
    }

    /**
     * The options menu is enabled so the accept item appears; mView anchors the toasts.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        mView = inflater.inflate(R.layout.fragment_autocontrol_estatura, null);
        return mView;
    }

    @Override
    protected void initialize() {
        setCustomActionBar(UtilsAutocontroles.getTituloPantallaAutocontrol(autocontrolActual));

        // Lookups go through the activity's view hierarchy, so the layout must already be
        // attached.
        txtFecha = getActivity().findViewById(R.id.txtFecha);
        txtEstatura = getActivity().findViewById(R.id.txtEstatura);
    }

    @Override
    protected void populate() {
        calFechaValidacion = Calendar.getInstance();
        if(esProgramado){
            calFechaValidacion.setTime(eventoActual.getFechaProgramada().getTime());
        }
        txtFecha.setText(UtilsFechas.fechaToString(calFechaValidacion));
    }

    @Override
    protected void listeners() {
        // The lambda reads FechaValidacionDialogListener at click time, so assigning it below
        // still takes effect.
        txtFecha.setOnClickListener(view -> {
            fechaValidacionDialog = new DatePickerDialog(getActivity(), FechaValidacionDialogListener, calFechaValidacion.get(Calendar.YEAR), calFechaValidacion.get(Calendar.MONTH), calFechaValidacion.get(Calendar.DAY_OF_MONTH));
            fechaValidacionDialog.show();
        });

        // Only the date part is replaced; the time of day is kept.
        FechaValidacionDialogListener = (view, year, monthOfYear, dayOfMonth) -> {
            calFechaValidacion.set(Calendar.YEAR, year);
            calFechaValidacion.set(Calendar.MONTH, monthOfYear);
            calFechaValidacion.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            txtFecha.setText(UtilsFechas.fechaToString(calFechaValidacion));
        };
    }

    //Función para actualizar el objeto autocontrol que se enviará
    public void actualizaAutocontrol() {
        // Any previous variables are discarded, so exactly one variable is sent. Its id is fixed
        // in code rather than looked up by name.
        autocontrolActual.setVariables(new Variables());
        Variable variable1 = new Variable();
        variable1.setIdVariable(23);
        // The text is sent exactly as typed.
        variable1.setValor(txtEstatura.getText().toString());
        autocontrolActual.getVariables().add(variable1);
    }

    //Función que validará los valores antes de enviar el autocontrol
    public boolean validarValores(){
        // Only an empty or whitespace-only field fails, and any exception also counts as invalid.
        // The text is not parsed as a number here, so e.g. "abc" passes.
        try {
            if(txtEstatura.getText().toString().trim().equals("")){
                return false;
            }

        } catch (Exception e){
            return false;
        }
        return true;
    }

    //Función para gestionar el envío del autocontrol al servicio web
    public void enviarRegistroAutocontrol(){
        // The loader is hidden when the reply reaches onBusListenerAction. The send time (now) and
        // the chosen record date are passed separately.
        NetLoaderWidget.show(getActivity());
        NetServiceCalls.Tracings.register(getActivity(),
                UtilsSesion.patient_id, UtilsSesion.user_id, autocontrolActual, eventoActual, Calendar.getInstance(), calFechaValidacion, "");
    }

    /**
     * Shown only for records dated in the future; Save sends, and Cancel just closes the dialog.
     */
    public void confirmaRegistroPosterior(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.anyadir_registro_message)
                .setTitle(R.string.anyadir_registro_title);

        builder.setPositiveButton(R.string.guardar, (dialog, id) -> {
            enviarRegistroAutocontrol();
        });
        builder.setNegativeButton(R.string.cancelar, (dialog, id) -> {
            dialog.cancel();
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Chooses where to go back to by host activity type. The checks are independent ifs, so more
     * than one can fire.
     */
    public void myOnKeyDown() {
        if (getActivity() instanceof AutocontrolesActivity) {
            Fragment fragment = UtilsAutocontroles.selectDetalleAutocontrolFragment(autocontrolActual);
            Bundle args;
            // When the detail fragment already has arguments, the background colour and the
            // from-home flag are added to that bundle before switching.
            if(fragment.getArguments() != null) {
                args = fragment.getArguments();
            } else {
                args = new Bundle();
            }
            args.putInt("color_rl", colorBackground);
            args.putBoolean("FromHome", mIsFromHome);
            if (fragment != null) {
                switchFragment(fragment);
            }
        }
        if (getActivity() instanceof AgendaActivity) {
            Fragment fragment = LandingManager.getAgendaFragment();
            if(fragment != null){
                switchFragment(fragment);
            }
        }
        if (getActivity() instanceof HomeActivity || getActivity() instanceof BaseHomeActivity) {
            Fragment fragment = LandingManager.getHomeFragment();
            if(fragment != null){
                switchFragment(fragment);
            }
        }
        if (getActivity() instanceof CalendarioActivity) {
            // The calendar reopens on the event's scheduled date under the key "Fecha".
            Fragment fragment = new CalendarioFragment();
            Bundle args = new Bundle();
            args.putSerializable("Fecha", eventoActual.getFechaProgramada());
            fragment.setArguments(args);
            switchFragment(fragment);
        }
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.accept, menu);
    }

    public boolean onOptionsItemSelected (MenuItem item){
        switch(item.getItemId()) {
            case android.R.id.home:
                myOnKeyDown();
                break;
            case R.id.action_accept:
                // Invalid input only shows a message and does not touch autocontrolActual. A
                // programmed event that is already due is sent at once; otherwise a past record
                // date is sent directly and a future one asks for confirmation first.
                if(validarValores()){
                    actualizaAutocontrol();
                    if(esProgramado && eventoActual.getFechaProgramada().before(Calendar.getInstance())){
                        enviarRegistroAutocontrol();
                    } else {
                        if(calFechaValidacion.before(Calendar.getInstance())){
                            enviarRegistroAutocontrol();
                        } else {
                            confirmaRegistroPosterior();
                        }
                    }
                    // The keyboard is hidden after a valid accept whichever sending path was
                    // taken.
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(txtEstatura.getWindowToken(),0);
                } else {
                    Toast.toastOrSnack(mView, R.string.valores_incorrectos);
                }
                break;
        }
        // The superclass result is returned for every item.
        return super.onOptionsItemSelected(item);
    }

    /**
     * The first matching activity type, in this order, performs the switch; a detached fragment or
     * an unmatched activity does nothing.
     */
    private void switchFragment(Fragment myFragment){
        if(getActivity() == null){return;}
        if (getActivity() instanceof AutocontrolesActivity) {
            AutocontrolesActivity autocontrolesActivity = (AutocontrolesActivity) getActivity();
            autocontrolesActivity.switchContent(myFragment);
        } else {
            if (getActivity() instanceof AgendaActivity) {
                AgendaActivity agendaActivity = (AgendaActivity) getActivity();
                agendaActivity.switchContent(myFragment);
            } else {
                if (getActivity() instanceof HomeActivity) {
                    HomeActivity homeActivity = (HomeActivity) getActivity();
                    homeActivity.switchContent(myFragment);
                } else {
                    if (getActivity() instanceof BaseHomeActivity) {
                        BaseHomeActivity baseHomeActivity = (BaseHomeActivity) getActivity();
                        baseHomeActivity.switchContent(myFragment);
                    } else {
                        if (getActivity() instanceof CalendarioActivity) {
                            CalendarioActivity calendarioActivity = (CalendarioActivity) getActivity();
                            calendarioActivity.switchContent(myFragment);
                        } else {
                            if(getActivity() instanceof BaseActivity){
                                BaseActivity baseActivity = (BaseActivity) getActivity();
                                baseActivity.switchContent(myFragment);
                            }
                        }
                    }
                }
            }
        }
    }

    //Función llamada al recibir la respuesta de las peticiones por el bus.
    public boolean onBusListenerAction(Class<? extends RequestAbstract<?>> requestClass, boolean success, Object eventData) {
        // Returns true only for the two tracing request types, so other replies are left to other
        // listeners.
        if (requestClass.equals(RequestAutocontrolTracings.class) || requestClass.equals(RequestAutocontrolRegisterTracings.class)) {
            NetLoaderWidget.hide();
            if (success) {
                if (esProgramado) {
                    // Success on a programmed event removes it from the agenda at the record date
                    // and recomputes alarms from now.
                    AgendaManager.getInstance().remove(calFechaValidacion, eventoActual);
                    UtilsAlarms.updateAllAlarms(new Date());
                }
                // UI work is posted to the main thread, since the reply may arrive elsewhere.
                runOnMain(() -> {
                    Toast.toastOrSnack(mView, R.string.enviar_registro_OK);
                    myOnKeyDown();
                });
            } else {
                runOnMain(() -> Toast.toastOrSnack(mView, R.string.enviar_registro_KO));
            }
            return true;
        } else {
            return false;
        }
    }
}
