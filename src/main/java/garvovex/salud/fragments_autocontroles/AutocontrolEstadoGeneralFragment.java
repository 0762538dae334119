/*
 * Records one general-wellbeing self-check: the user picks a 1–10 score on a seek bar, shown as a
 * face image, and a record date, then submits it as a tracing to the web service. The base class
 * drives initialize, populate and listeners; populate and listeners use the views that initialize
 * looks up. On the accept action, actualizaAutocontrol rebuilds the variables of
 * autocontrolActual, and the record is sent at once or after a confirmation dialog. The reply
 * arrives through onBusListenerAction, which hides the loader, clears a scheduled agenda event on
 * success and navigates back by host activity type.
 */
package garvovex.salud.fragments_autocontroles;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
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
import garvovex.salud.clases.Autocontrol;
import garvovex.salud.clases.Autocontroles;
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

public class AutocontrolEstadoGeneralFragment extends AutocontrolAbstract {

    /**
     * Date and time of the record: it starts at now, or at the scheduled date for a programmed
     * event, and only its day is changed by the picker. It is sent with the record and used as the
     * key when removing the agenda event.
     */
    private Calendar calFechaValidacion;
    private TextView txtFecha;
    private View mView;
    private DatePickerDialog fechaValidacionDialog;
    private DatePickerDialog.OnDateSetListener FechaValidacionDialogListener;
    private SeekBar seekBar_EstadoGeneral;
    private ImageView imgEstadoGeneral_cara;
    /**
     * Score that gets sent. The default of 6 is shown until the user moves the bar, and
     * actualizaSeekBar stores 1 in place of 0.
     */
    private int seekBar_Progress = 6;

    public AutocontrolEstadoGeneralFragment() {
    }

    /**
     * setHasOptionsMenu makes the accept item from onCreateOptionsMenu appear; mView is kept as
     * the anchor for result toasts.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        mView = inflater.inflate(R.layout.fragment_autocontrol_estado_general, null);
        return mView;
    }

    @Override
    protected void initialize() {
        setCustomActionBar(UtilsAutocontroles.getTituloPantallaAutocontrol(autocontrolActual));

        // Views are found through the activity, not mView, so this needs the fragment's layout
        // already attached to the activity.
        txtFecha = getActivity().findViewById(R.id.txtFecha);
        seekBar_EstadoGeneral = getActivity().findViewById(R.id.seekBar_EstadoGeneral);
        imgEstadoGeneral_cara = getActivity().findViewById(R.id.imgEstadoGeneral_cara);
    }

    @Override
    protected void populate() {
        calFechaValidacion = Calendar.getInstance();
        // For a programmed event the record date starts at the scheduled date and time, not at
        // now.
        if(esProgramado){
            calFechaValidacion.setTime(eventoActual.getFechaProgramada().getTime());
        }
        seekBar_EstadoGeneral.setProgress(seekBar_Progress);
        // Called directly so the face matches the default score even though no change listener is
        // attached yet.
        actualizaSeekBar(seekBar_Progress);
        txtFecha.setText(UtilsFechas.fechaToString(calFechaValidacion));
    }

    @Override
    protected void listeners() {
        // The lambda reads FechaValidacionDialogListener when clicked, not when created, so
        // assigning it a few lines later still works; the picker opens on the current record date.
        txtFecha.setOnClickListener(view -> {
            fechaValidacionDialog = new DatePickerDialog(getActivity(), FechaValidacionDialogListener, calFechaValidacion.get(Calendar.YEAR), calFechaValidacion.get(Calendar.MONTH), calFechaValidacion.get(Calendar.DAY_OF_MONTH));
            fechaValidacionDialog.show();
        });

        // Only year, month and day are replaced, so the time of day stays that of now or of the
        // scheduled event.
        FechaValidacionDialogListener = (view, year, monthOfYear, dayOfMonth) -> {
            calFechaValidacion.set(Calendar.YEAR, year);
            calFechaValidacion.set(Calendar.MONTH, monthOfYear);
            calFechaValidacion.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            txtFecha.setText(UtilsFechas.fechaToString(calFechaValidacion));
        };

        seekBar_EstadoGeneral.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        actualizaSeekBar(progress);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                }
        );
    }

    /**
     * Stores the score and shows a face whose drawable number runs opposite to it, 11 minus the
     * score: for example 2 gives cara_9 and 10 gives cara_1. A value outside 0–10 is stored but
     * leaves the image unchanged.
     */
    public void actualizaSeekBar(int progress) {
        seekBar_Progress = progress;
        switch (progress) {
            // Falls through on purpose: 0 is stored as 1 and shows the same face as 1 (cara_10),
            // so a score of 0 is never sent.
            case 0:
                seekBar_Progress = 1;
            case 1:
                imgEstadoGeneral_cara.setImageDrawable(getContext().getDrawable(R.drawable.cara_10));
                break;
            case 2:
                imgEstadoGeneral_cara.setImageDrawable(getContext().getDrawable(R.drawable.cara_9));
                break;
            case 3:
                imgEstadoGeneral_cara.setImageDrawable(getContext().getDrawable(R.drawable.cara_8));
                break;
            case 4:
                imgEstadoGeneral_cara.setImageDrawable(getContext().getDrawable(R.drawable.cara_7));
                break;
            case 5:
                imgEstadoGeneral_cara.setImageDrawable(getContext().getDrawable(R.drawable.cara_6));
                break;
            case 6:
                imgEstadoGeneral_cara.setImageDrawable(getContext().getDrawable(R.drawable.cara_5));
                break;
            case 7:
                imgEstadoGeneral_cara.setImageDrawable(getContext().getDrawable(R.drawable.cara_4));
                break;
            case 8:
                imgEstadoGeneral_cara.setImageDrawable(getContext().getDrawable(R.drawable.cara_3));
                break;
            case 9:
                imgEstadoGeneral_cara.setImageDrawable(getContext().getDrawable(R.drawable.cara_2));
                break;
            case 10:
                imgEstadoGeneral_cara.setImageDrawable(getContext().getDrawable(R.drawable.cara_1));
                break;
        }
    }

    /**
     * Looks up, in the locally stored "autocontrolPautas" list, the self-check with the same
     * internal name as autocontrolActual, which carries the server variable ids; returns null when
     * none matches.
     */
    private Autocontrol getAutocontrol() {
        Autocontroles autocontroles = new Autocontroles().loadObject(getActivity(), "autocontrolPautas");
        for (Autocontrol current : autocontroles.getListaAutocontroles()) {
            if (current.getInternalName().equals(autocontrolActual.getInternalName())) {
                return current;
            }
        }
        return null;
    }

    /**
     * Linear search by variable name; returns 0 when the name is absent.
     */
    private long getVariableId(Autocontrol autocontrol, String nameVariable) {
        for (Variable current : autocontrol.getVariables().getListaVariables()) {
            if (current.getNameVariable().equals(nameVariable)) {
                return current.getIdVariable();
            }
        }
        return 0;
    }

    //Función para actualizar el objeto autocontrol que se enviará
    public void actualizaAutocontrol() {
        // The id of the "estado_general" variable comes from the stored copy, because
        // autocontrolActual's variables are replaced on the next line.
        Autocontrol autocontrolConIds = getAutocontrol();
        autocontrolActual.setVariables(new Variables());

        Variable variable1 = new Variable();
        variable1.setIdVariable((int) getVariableId(autocontrolConIds, "estado_general"));
        // The score is sent as text, e.g. 7 becomes "7".
        variable1.setValor(seekBar_Progress + "");
        autocontrolActual.getVariables().add(variable1);
    }

    //Función para gestionar el envío del autocontrol al servicio web
    public void enviarRegistroAutocontrol() {
        // The loader stays up until onBusListenerAction hides it when the reply arrives. The
        // arguments are the current session ids, the send time (now) and the chosen record date.
        NetLoaderWidget.show(getActivity());
        NetServiceCalls.Tracings.register(getActivity(),
                UtilsSesion.patient_id, UtilsSesion.user_id, autocontrolActual, eventoActual, Calendar.getInstance(), calFechaValidacion, "");
    }

    /**
     * Asks before saving a record dated in the future; only Save sends it, and Cancel leaves the
     * form as it was.
     */
    public void confirmaRegistroPosterior() {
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
     * Navigates away according to the host activity. Each check is separate rather than else-if,
     * so an activity that matches more than one type triggers more than one switch.
     */
    public void myOnKeyDown() {
        if (getActivity() instanceof AutocontrolesActivity) {
            Fragment fragment = UtilsAutocontroles.selectDetalleAutocontrolFragment(autocontrolActual);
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
        // Both home activity types go to the landing manager's home fragment.
        if (getActivity() instanceof HomeActivity || getActivity() instanceof BaseHomeActivity) {
            Fragment fragment = LandingManager.getHomeFragment();
            if(fragment != null){
                switchFragment(fragment);
            }
        }
        if (getActivity() instanceof CalendarioActivity) {
            // The calendar reopens on the event's scheduled date, passed as "Fecha".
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

    /**
     * The accept action builds the variables and then decides how to send. A programmed event
     * whose scheduled time has passed is sent at once. Otherwise a record date earlier than now is
     * sent at once, and a later one, e.g. a date picked for tomorrow, first opens the confirmation
     * dialog.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                myOnKeyDown();
                break;
            case R.id.action_accept:
                actualizaAutocontrol();
                if (esProgramado && eventoActual.getFechaProgramada().before(Calendar.getInstance())) {
                    enviarRegistroAutocontrol();
                } else {
                    if (calFechaValidacion.before(Calendar.getInstance())) {
                        enviarRegistroAutocontrol();
                    } else {
                        confirmaRegistroPosterior();
                    }
                }
                break;
        }
        // The superclass result is returned even for handled items.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Takes the first activity type that matches, in this order, and calls its switchContent.
     * Nothing happens when the fragment is detached or when no type matches.
     */
    private void switchFragment(Fragment myFragment) {
        if (getActivity() == null) {
            return;
        }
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
                            if (getActivity() instanceof BaseActivity) {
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
        // Only the two tracing request classes are handled here; for anything else it returns
        // false.
        if (requestClass.equals(RequestAutocontrolTracings.class) || requestClass.equals(RequestAutocontrolRegisterTracings.class)) {
            NetLoaderWidget.hide();
            if (success) {
                if (esProgramado) {
                    // On success a programmed event is removed from the agenda for the record
                    // date, and the alarms are recomputed from now.
                    AgendaManager.getInstance().remove(calFechaValidacion, eventoActual);
                    UtilsAlarms.updateAllAlarms(new Date());
                }
                // The toast and the navigation run on the main thread because this callback may
                // arrive on another thread.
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
