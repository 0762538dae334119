/*
 * Records a basic exercise self-check. The user picks one of three radio buttons, which carry
 * option ids of the "frecuencia_evolutivo" variable, types observations and chooses a validation
 * date. populate reads txtFecha, which initialize binds, so initialize must run before populate.
 * The accept item runs validate, then generateRest builds two TracingRegisterREST entries that
 * send passes to NetServiceCalls. onBusListenerAction receives the outcome, hides the loader,
 * clears a scheduled agenda event and goes back through myOnKeyDown and switchFragment, which
 * choose the target by the host activity's type.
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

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
import garvovex.salud.clases.Autocontrol;
import garvovex.salud.clases.Autocontroles;
import garvovex.salud.clases.Variable;
import garvovex.salud.clases.VariableOpcion;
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
import garvovex.salud.ws_rest.clases.tracings.TracingRegisterREST;

public class AutocontrolEjercicioBasicoFragment extends AutocontrolAbstract
{
    /**
     * Date sent as the validation date. It starts at now or at the scheduled date. The picker
     * changes only year, month and day, so the time of day set when it was created stays.
     */
    private Calendar calFechaValidacion;
    private DatePickerDialog fechaInicioDialog;
    private View mView;
    private TextView txtFecha;
    private EditText etObservaciones;

    private RadioButton rbI;
    private RadioButton rbII;
    private RadioButton rbIII;

    //region CALBACKS
    private DatePickerDialog.OnDateSetListener mDateSetListener = (view, year, month, day) -> {
        // DatePicker months are zero-based like Calendar's, so the picked month is stored without
        // adjustment.
        calFechaValidacion.set(Calendar.YEAR, year);
        calFechaValidacion.set(Calendar.MONTH, month);
        calFechaValidacion.set(Calendar.DAY_OF_MONTH, day);
        txtFecha.setText(UtilsFechas.fechaToString(calFechaValidacion));
    };

    /**
     * Keeps the three buttons mutually exclusive by hand. Checking rbII sets rbI false, rbII true
     * and rbIII false. The unchecks fire this listener again with isChecked false and are ignored,
     * which stops the recursion.
     */
    private CompoundButton.OnCheckedChangeListener onClaseFuncionalChanged = (buttonView, isChecked) ->
    {
        if (isChecked)
        {
            rbI.setChecked(buttonView == rbI);
            rbII.setChecked(buttonView == rbII);
            rbIII.setChecked(buttonView == rbIII);
        }
    };
    //endregion

    //region OVERRIDES
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Without this call onCreateOptionsMenu is not invoked and the accept action never
        // appears.
        setHasOptionsMenu(true);
        mView = inflater.inflate(R.layout.fragment_autocontrol_ejercicio_basico, container, false);
        return mView;
    }

    @Override
    protected void populate()
    {
        // Defaults to the current moment, including the time of day, when the event is not
        // scheduled.
        calFechaValidacion = Calendar.getInstance();
        if (esProgramado)
        {
            // A scheduled event opens on its programmed day and time, so the picker starts there.
            calFechaValidacion.setTime(eventoActual.getFechaProgramada().getTime());
        }
        txtFecha.setText(UtilsFechas.fechaToString(calFechaValidacion));
    }
    @Override
    protected void initialize()
    {
        setCustomActionBar(UtilsAutocontroles.getTituloPantallaAutocontrol(autocontrolActual));
        rbI = (RadioButton) mView.findViewById(R.id.radioButton1);
        rbII = (RadioButton) mView.findViewById(R.id.radioButton2);
        rbIII = (RadioButton) mView.findViewById(R.id.radioButton3);
        txtFecha = (TextView)mView.findViewById(R.id.txtFecha);
        etObservaciones = (EditText)mView.findViewById(R.id.editText1);

        // Option ids are assigned by position. Options past the third are ignored. With fewer than
        // three options, the later buttons keep no tag, and checking one of them adds a null
        // value.
        String[] opciones = getVariableMultiOptions(autocontrolActual, "frecuencia_evolutivo");
        if(opciones != null)
        for(int i = 0; i < opciones.length; i++)
        {
            if(i == 0) rbI.setTag(opciones[i]); else
                if(i == 1) rbII.setTag(opciones[i]); else
                    if(i == 2) rbIII.setTag(opciones[i]);
        }
    }
    @Override
    protected void listeners()
    {
        rbI.setOnCheckedChangeListener(onClaseFuncionalChanged);
        rbII.setOnCheckedChangeListener(onClaseFuncionalChanged);
        rbIII.setOnCheckedChangeListener(onClaseFuncionalChanged);

        txtFecha.setOnClickListener(v ->
        {
            // The dialog is rebuilt on every tap, so it always opens on the currently chosen date.
            fechaInicioDialog = new DatePickerDialog(getActivity(), mDateSetListener,
                    calFechaValidacion.get(Calendar.YEAR), calFechaValidacion.get(Calendar.MONTH),
                    calFechaValidacion.get(Calendar.DAY_OF_MONTH));

            // The minimum date is today's midnight, so only today and later days can be picked.
            Calendar hoy = Calendar.getInstance();
            hoy.set(Calendar.HOUR_OF_DAY,0);
            hoy.set(Calendar.MINUTE,0);
            fechaInicioDialog.getDatePicker().setMinDate(hoy.getTimeInMillis());
            fechaInicioDialog.show();
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.accept, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // The toolbar home button behaves like back and returns to the screen chosen by
                // myOnKeyDown.
                myOnKeyDown();
                break;
            case R.id.action_accept:
                validateAndSend();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    //endregion

    private void validateAndSend()
    {
        if(validate()) { send(); }
    }

    private Autocontrol getAutocontrol()
    {
        Autocontroles autocontroles = new Autocontroles();
        // Reads the stored list under "autocontrolPautas" and matches by internal name. It returns
        // null when no entry matches.
        autocontroles = autocontroles.loadObject(getActivity(), "autocontrolPautas");
        for (Autocontrol autocontrol : autocontroles.getListaAutocontroles()) {
            if (autocontrol.getInternalName().equals(autocontrolActual.getInternalName())) {
                return autocontrol;
            }
        }
        return null;
    }

    /**
     * Looks up the server id of a variable by name. It returns 0 when the name is absent.
     */
    private long getVariableId(Autocontrol autocontrol, String varName)
    {
        for (Variable variable : autocontrol.getVariables().getListaVariables())
        {
            if (variable.getNameVariable().equals(varName))
                return variable.getIdVariable();
        }
        return 0;
    }

    /**
     * Collects the tags of the checked buttons in argument order. Because of the exclusion
     * listener and validate, this normally yields exactly one id.
     */
    private List<String> getVariableMulti(RadioButton... radioButtons)
    {
        List<String> values = new ArrayList<>();
        for (RadioButton rb : radioButtons)
        {
            if (rb.isChecked())
            {
               values.add((String) rb.getTag());
            }
        }
        return values;
    }

    /**
     * Converts each option id to a string, keeping the order of getOpciones. It returns an empty
     * array, never null, when the variable is missing.
     */
    private String[] getVariableMultiOptions(Autocontrol autocontrol, String varName)
    {
        for (Variable variable : autocontrol.getVariables().getListaVariables())
        {
            if (variable.getNameVariable().equals(varName))
            {
                int cont = variable.getOpciones().size();
                String[] options = new String[cont];
                for (int i = 0; i < cont; i++)
                {
                    options[i] = String.valueOf(variable.getOpciones().get(i).getId());
                }
                return options;
            }
        }
        return new String[0];
    }

    //region REST
    private List<TracingRegisterREST> generateRest()
    {
        // Always sends two registers. Observations go as a one-element list even when the text is
        // empty, followed by the chosen frequency option.
        Autocontrol autocontrol = getAutocontrol();
        List<TracingRegisterREST> list = new ArrayList<>();

        //OBSERVACIONES
        TracingRegisterREST regRobservaciones = new TracingRegisterREST();
        List<String> observaciones =  new ArrayList<>();
        observaciones.add(etObservaciones.getText().toString());
        regRobservaciones.setValue(observaciones);
        regRobservaciones.setVariableId(getVariableId(autocontrol, "observaciones"));
        list.add(regRobservaciones);

        //FRECUENCIA EVOLUTIVO
        TracingRegisterREST r = new TracingRegisterREST();
        r.setVariableId(getVariableId(autocontrol, "frecuencia_evolutivo"));
        r.setValue(getVariableMulti(rbI, rbII, rbIII));
        list.add(r);

        return list;
    }

    private void send()
    {
        List<TracingRegisterREST> regs = generateRest();
        NetLoaderWidget.show(getActivity());
        // Sends the current time as the registration moment and calFechaValidacion as the
        // validation date. The loader stays visible until onBusListenerAction hides it.
        NetServiceCalls.Tracings.register(getActivity(), UtilsSesion.patient_id, UtilsSesion.user_id, regs, eventoActual, Calendar.getInstance(), calFechaValidacion);
    }
    //endregion

    private boolean validate()
    {
        // A frequency option is the only mandatory input. Without one, an alert is shown and
        // nothing is sent.
        if(!rbI.isChecked() && !rbII.isChecked() && !rbIII.isChecked())
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.autocontrol_ejercicio);
            builder.setMessage(R.string.autocontrol_clase_funcional_error);
            builder.setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());
            AlertDialog dialog = builder.create();
            dialog.show();
            return false;
        }
        return true;
    }

    @Override
    public boolean onBusListenerAction(Class<? extends RequestAbstract<?>> req, boolean success, Object response)
    {
        // Both tracing request types are handled here. Returning true marks the event as consumed,
        // and any other request returns false so other listeners can take it.
        if( req.equals(RequestAutocontrolRegisterTracings.class) || req.equals(RequestAutocontrolTracings.class))
        {
            NetLoaderWidget.hide();
            if(success)
            {
                if(esProgramado)
                {
                    // A completed scheduled event is removed from the agenda for the validated
                    // date, then every alarm is recomputed from now.
                    AgendaManager.getInstance().remove(calFechaValidacion, eventoActual);
                    UtilsAlarms.updateAllAlarms(new Date());
                }

                // The toast and the navigation are posted through runOnMain. Leaving the screen
                // happens only on success, so on failure the user keeps the entered data.
                runOnMain(() -> {
                    Toast.toastOrSnack(mView, R.string.enviar_registro_OK);
                    myOnKeyDown();
                });
            }
            else
            {
                runOnMain(() -> Toast.toastOrSnack(mView, R.string.enviar_registro_KO));
            }
            return true;
        }
        return false;
    }

    @Override
    public void myOnKeyDown()
    {
        // These are separate ifs, not else-ifs, so each matching activity type triggers its own
        // switch.
        if (getActivity() instanceof AutocontrolesActivity)
        {
            Fragment fragment = UtilsAutocontroles.selectDetalleAutocontrolFragment(autocontrolActual);
            if (fragment != null)
                switchFragment(fragment);
        }

        if (getActivity() instanceof AgendaActivity)
        {
            Fragment fragment = LandingManager.getAgendaFragment();
            if (fragment != null)
                switchFragment(fragment);
        }

        if (getActivity() instanceof HomeActivity || getActivity() instanceof BaseHomeActivity)
        {
            Fragment fragment = LandingManager.getHomeFragment();
            if (fragment != null)
                switchFragment(fragment);
        }

        // For CalendarioActivity a fresh CalendarioFragment is built with the event's programmed
        // date under "Fecha". This reads eventoActual without a null check.
        if (getActivity() instanceof CalendarioActivity)
        {
            Fragment fragment = new CalendarioFragment();
            Bundle args = new Bundle();
            args.putSerializable("Fecha", eventoActual.getFechaProgramada());
            fragment.setArguments(args);
            switchFragment(fragment);
        }
    }

    private void switchFragment(Fragment fragment)
    {
        // A detached fragment has no activity to switch content in, so nothing happens.
        if (getActivity() == null)
            return;

        // Specific activity types are tried before BaseActivity, which is checked last as the
        // general case.
        if (getActivity() instanceof AutocontrolesActivity)
        {
            ((AutocontrolesActivity)getActivity()).switchContent(fragment);
        }
        else if (getActivity() instanceof AgendaActivity)
        {
            ((AgendaActivity)getActivity()).switchContent(fragment);
        }
        else if (getActivity() instanceof HomeActivity)
        {
            ((HomeActivity)getActivity()).switchContent(fragment);
        }
        else if (getActivity() instanceof BaseHomeActivity)
        {
            ((BaseHomeActivity)getActivity()).switchContent(fragment);
        }
        else if (getActivity() instanceof CalendarioActivity)
        {
            ((CalendarioActivity)getActivity()).switchContent(fragment);
        }
        else if (getActivity() instanceof BaseActivity)
        {
            ((BaseActivity)getActivity()).switchContent(fragment);
        }
    }
}
