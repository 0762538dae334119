/*
 * Records a low-salt diet self-check as one choice among three radio buttons, a free-text
 * observation and a validation date, then sends them as a tracing registration. The buttons' tags
 * carry option ids read from the autocontrol's "frecuencia_evolutivo" variable, and a shared
 * listener keeps at most one of them checked. On accept, validate requires a selection, and
 * generateRest builds one entry each for the observation and the choice. It resolves their
 * variable ids from the stored "autocontrolPautas" list and hands them to send. The network
 * outcome and back navigation run through onBusListenerAction and myOnKeyDown.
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
import android.widget.DatePicker;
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

public class AutocontrolDietaSinSalFragment extends AutocontrolAbstract
{
    private View mView;
    private RadioButton rbI;
    private RadioButton rbII;
    private RadioButton rbIII;
    private TextView txtFecha;
    private EditText etObservaciones ;
    private Calendar calFechaValidacion;
    private DatePickerDialog fechaInicioDialog;

    /**
     * Created with the fragment. It writes only year, month and day into calFechaValidacion, so
     * the time set in populate is kept, and it refreshes the date label.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            calFechaValidacion.set(Calendar.YEAR, year);
            calFechaValidacion.set(Calendar.MONTH, monthOfYear);
            calFechaValidacion.set(Calendar.DATE, dayOfMonth);
            txtFecha.setText(UtilsFechas.fechaToString(calFechaValidacion));
        }
    };

    /**
     * The buttons are made exclusive by hand. When one becomes checked, the other two are set
     * unchecked and the same one is set checked again. The unchecked calls come back with
     * isChecked false and are ignored, so the listener does not loop. Example: tapping rbII clears
     * rbI and rbIII and leaves rbII checked.
     */
    private CompoundButton.OnCheckedChangeListener onClaseFuncionalChanged = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked)
            {
                rbI.setChecked(buttonView == rbI);
                rbII.setChecked(buttonView == rbII);
                rbIII.setChecked(buttonView == rbIII);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        setHasOptionsMenu(true);
        // Inflated against the container without attaching, so the root's layout_ attributes are
        // applied.
        mView = inflater.inflate(R.layout.fragment_autocontrol_dieta_sin_sal, container, false);
        return mView;
    }

    @Override
    protected void populate() {
        // Defaults to now; a scheduled event uses its programmed date instead.
        calFechaValidacion = Calendar.getInstance();
        if(esProgramado){calFechaValidacion.setTime(eventoActual.getFechaProgramada().getTime());}
        txtFecha.setText(UtilsFechas.fechaToString(calFechaValidacion));
    }


    @Override
    protected void initialize() {

        setCustomActionBar(UtilsAutocontroles.getTituloPantallaAutocontrol(autocontrolActual));

        rbI = (RadioButton)mView.findViewById(R.id.radioButton1);
        rbII = (RadioButton)mView.findViewById(R.id.radioButton2);
        rbIII = (RadioButton)mView.findViewById(R.id.radioButton3);

        txtFecha = (TextView)mView.findViewById(R.id.txtFecha);
        etObservaciones = (EditText)mView.findViewById(R.id.editText1);

        // Tags are given by position, and only the first three options are used. Example: with two
        // option ids, rbI and rbII get them and rbIII keeps no tag.
        String[] opcionesVariable = getVariableMultiOptions(autocontrolActual, "frecuencia_evolutivo");
        if (opcionesVariable != null) {
            for (int i=0;i<opcionesVariable.length;i++) {
                if (i==0) {rbI.setTag(opcionesVariable[i]);}
                else if (i==1) {rbII.setTag(opcionesVariable[i]);}
                else if (i==2) {rbIII.setTag(opcionesVariable[i]);}
            }
        }
    }

    @Override
    protected void listeners() {

        rbI.setOnCheckedChangeListener(onClaseFuncionalChanged);
        rbII.setOnCheckedChangeListener(onClaseFuncionalChanged);
        rbIII.setOnCheckedChangeListener(onClaseFuncionalChanged);

        txtFecha.setOnClickListener(v -> {
            fechaInicioDialog = new DatePickerDialog(getActivity(),
                    mDateSetListener, calFechaValidacion.get(Calendar.YEAR),
                    calFechaValidacion.get(Calendar.MONTH),calFechaValidacion.get(Calendar.DATE));

            // The picker's minimum is today with hour and minute set to zero, so dates before
            // today cannot be chosen. Seconds and milliseconds keep their current values.
            Calendar calendar = Calendar.getInstance();
            // Poner hora en las cero
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            fechaInicioDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());

            fechaInicioDialog.show();
        });

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.accept, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        switch(id)
        {
            case android.R.id.home:
                myOnKeyDown();
                break;

            case R.id.action_accept:
                // Unlike the plain diet form, accept sends at once with no confirmation step for
                // later dates.
                validateAndSend();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void validateAndSend() {
        if(validate()) {
            send();
        }
    }

    /**
     * Loads the saved "autocontrolPautas" list and returns the entry whose internal name equals
     * the current autocontrol's; returns null when none matches.
     */
    private Autocontrol getAutocontrol() {
        Autocontroles autocontroles = new Autocontroles().loadObject(getActivity(), "autocontrolPautas");
        for (Autocontrol autocontrol : autocontroles.getListaAutocontroles()) {
            if (autocontrol.getInternalName().equals(autocontrolActual.getInternalName())) return autocontrol;
        }
        return null;
    }

    /**
     * Collects the tag of each checked button, so the list holds at most one id while the
     * exclusive listener is active. A checked button without a tag adds null.
     */
    private List<String> getVariableMulti(RadioButton... buttons) {
        List<String> rdbsSelect = new ArrayList();

        for (RadioButton radioButton : buttons) {
            if (radioButton.isChecked()) rdbsSelect.add((String)radioButton.getTag());
        }
        return rdbsSelect;
    }

    /**
     * Finds the variable by name and turns its option ids into strings in list order. Returns an
     * empty array when no variable has that name, so the caller never receives null here.
     */
    private String[] getVariableMultiOptions(Autocontrol autocontrol, String name) {
        for (Variable variable : autocontrol.getVariables().getListaVariables()) {
            if (variable.getNameVariable().equals(name)) {
                String[] options = new String[variable.getOpciones().size()];
                for (int i=0;i<options.length;i++) {
                    options[i] = String.valueOf(variable.getOpciones().get(i).getId());
                }
                return options;
            }
        }
        return new String[0];
    }

    /**
     * Builds exactly two entries, with ids taken from the stored autocontrol rather than the
     * current one.
     */
    private List<TracingRegisterREST> generateRest() {
        Autocontrol autocontrol = getAutocontrol();
        List<TracingRegisterREST> variables = new ArrayList();
        {
            TracingRegisterREST variable = new TracingRegisterREST();
            List<String> list = new ArrayList();
            // The observation is always sent, as a one-element list that holds an empty string
            // when the field is blank.
            list.add(etObservaciones.getText().toString());

            variable.setValue(list);
            variable.setVariableId(UtilsAutocontroles.getVariableId(autocontrol, "observaciones"));
            variables.add(variable);
        }
        {
            TracingRegisterREST variable = new TracingRegisterREST();
            variable.setVariableId(UtilsAutocontroles.getVariableId(autocontrol, "frecuencia_evolutivo"));
            // The selected option ids are sent as this variable's value.
            variable.setValue(getVariableMulti(rbI, rbII, rbIII));

            variables.add(variable);
        }
        return variables;
    }

    /**
     * The list is built before the loader is shown. The current time is the registration time and
     * calFechaValidacion is the validation date.
     */
    private void send() {
        List<TracingRegisterREST> listaVariables = generateRest();
        NetLoaderWidget.show(getActivity());
        NetServiceCalls.Tracings.register(getActivity(),
                                            UtilsSesion.patient_id,
                                            UtilsSesion.user_id,
                                            listaVariables,
                                            eventoActual,
                                            Calendar.getInstance(),
                                            calFechaValidacion);
    }

    /**
     * Only requires one of the three buttons to be checked; the observation may be empty. When
     * none is checked, it shows an error dialog and returns false, so nothing is sent.
     */
    private boolean validate() {
        if(rbI.isChecked() || rbII.isChecked() || rbIII.isChecked()) {
            return true;
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.autocontrol_dieta);
            builder.setMessage(R.string.autocontrol_clase_funcional_error);

            builder.setPositiveButton(android.R.string.ok, (dialog, id) -> {
                dialog.dismiss();
            });

            AlertDialog dialog = builder.create();
            dialog.show();
            return false;
        }
    }

    @Override
    public boolean onBusListenerAction(Class<? extends RequestAbstract<?>> req, boolean result, Object load) {

        // Handles only the two tracing request types, returning true to consume them and false for
        // anything else.
        if (req.equals(RequestAutocontrolRegisterTracings.class) ||
            req.equals(RequestAutocontrolTracings.class)) {

            NetLoaderWidget.hide();
            if (result) {
                if (esProgramado) {
                    // After a successful scheduled send, the agenda entry for the chosen date is
                    // removed and alarms are recomputed from now.
                    AgendaManager.getInstance().remove(calFechaValidacion, eventoActual);
                    UtilsAlarms.updateAllAlarms(new Date());
                }
                // The toast and the back navigation are posted via runOnMain because they touch
                // views.
                runOnMain(() -> {
                    Toast.toastOrSnack(mView, R.string.enviar_registro_OK);
                    myOnKeyDown();
                });
            } else {
                runOnMain(() -> {
                    Toast.toastOrSnack(mView, R.string.enviar_registro_KO);
                });
            }
            return true;
        }
        return false;
    }

    @Override
    public void myOnKeyDown() {

        // Each host type is tested in its own if; the autocontrol branch returns to the detail
        // screen chosen for the current autocontrol.
        if(getActivity() instanceof AutocontrolesActivity)
        {
            Fragment fragment = UtilsAutocontroles.selectDetalleAutocontrolFragment(autocontrolActual);
            if(fragment != null)
            {
                switchFragment(fragment);
            }
        }
        if(getActivity() instanceof AgendaActivity)
        {
            Fragment fragment = LandingManager.getAgendaFragment();
            if(fragment != null)
            {
                switchFragment(fragment);
            }
        }
        if(getActivity() instanceof HomeActivity || getActivity() instanceof BaseHomeActivity)
        {
            Fragment fragment = LandingManager.getHomeFragment();
            if(fragment != null)
            {
                switchFragment(fragment);
            }
        }
        if(getActivity() instanceof CalendarioActivity)
        {
            Fragment fragment = new CalendarioFragment();
            Bundle data = new Bundle();
            // The calendar screen is reopened on the event's scheduled date under the "Fecha" key.
            data.putSerializable("Fecha", eventoActual.getFechaProgramada());
            fragment.setArguments(data);
            switchFragment(fragment);
        }
    }

    private void switchFragment(Fragment fragment)
    {
        // A detached fragment has no activity to switch content in, so the call is dropped.
        if(getActivity() == null)
            return;

        // The first matching host type receives the fragment, with BaseActivity tried last.
        if(getActivity() instanceof AutocontrolesActivity)
        {
            AutocontrolesActivity ra = (AutocontrolesActivity)getActivity();
            ra.switchContent(fragment);
        }
        else if(getActivity() instanceof AgendaActivity)
        {
            AgendaActivity ra = (AgendaActivity)getActivity();
            ra.switchContent(fragment);
        }
        else if(getActivity() instanceof HomeActivity)
        {
            HomeActivity ra = (HomeActivity)getActivity();
            ra.switchContent(fragment);
        }
        else if(getActivity() instanceof BaseHomeActivity)
        {
            BaseHomeActivity ra = (BaseHomeActivity)getActivity();
            ra.switchContent(fragment);
        }
        else if(getActivity() instanceof CalendarioActivity)
        {
            CalendarioActivity ra = (CalendarioActivity)getActivity();
            ra.switchContent(fragment);
        }
        else if(getActivity() instanceof BaseActivity)
        {
            BaseActivity ra = (BaseActivity)getActivity();
            ra.switchContent(fragment);
        }
    }

}
