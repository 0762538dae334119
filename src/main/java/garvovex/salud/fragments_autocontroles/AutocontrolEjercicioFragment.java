/*
 * Fragment for entering one exercise self-check: exercise type from a spinner, time spent,
 * distance, maximum heart rate and a Borg effort score from a seek bar. initialize binds the
 * widgets, populate fills the date and spinner, and listeners wires the date picker and seek bar,
 * so both of these need the widgets bound first. The accept menu item validates the fields,
 * rebuilds the record's variables, then either sends the record or asks for confirmation first.
 * The network reply arrives in onBusListenerAction, which hides the loader, shows the outcome and,
 * on success, goes back through myOnKeyDown to a screen chosen by the hosting activity's type.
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
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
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

public class AutocontrolEjercicioFragment extends AutocontrolAbstract{

    private View mView;
    private TextView txtFecha;
    private Spinner spinner_TipoEjercicio;
    private EditText txtTiempoDedicado;
    private EditText txtDistanciaRecorrida;
    private EditText txtFrecCardMaxima;
    private SeekBar seekBar_ScoreBorg;
    private TextView lblEsfuerzo;
    private TextView lblScoreBorg;

    /**
     * Date the record applies to: it starts as now or as the scheduled date in populate and
     * changes through the date picker. It is sent with the record and, for scheduled records, used
     * to remove the agenda entry.
     */
    private Calendar calFechaValidacion;

    private DatePickerDialog fechaValidacionDialog;
    /**
     * Assigned in listeners and read only when the date text is tapped.
     */
    private DatePickerDialog.OnDateSetListener FechaValidacionDialogListener;
    /**
     * Holds the Borg score (6-20), not the raw seek bar position (0-14). It starts at 6 to match
     * position 0 and is the value actualizaAutocontrol stores as variable 12.
     */
    private int seekBar_Progress = 6;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this call onCreateOptionsMenu is not invoked and the accept item never appears.
        setHasOptionsMenu(true);
        mView = inflater.inflate(R.layout.fragment_autocontrol_ejercicio, null);
        return mView;
    }



    @Override
    protected void initialize(){

        setCustomActionBar(UtilsAutocontroles.getTituloPantallaAutocontrol(autocontrolActual));

        // Views are looked up through the activity rather than mView, so this fragment's layout
        // must already be attached to the activity's view hierarchy when initialize runs.
        txtFecha =                  (TextView) getActivity().findViewById(R.id.txtFecha);
        spinner_TipoEjercicio =     (Spinner) getActivity().findViewById(R.id.spinner_TipoEjercicio);
        txtTiempoDedicado =         (EditText) getActivity().findViewById(R.id.txtTiempoDedicado);
        txtDistanciaRecorrida =     (EditText) getActivity().findViewById(R.id.txtDistanciaRecorrida);
        txtFrecCardMaxima =         (EditText) getActivity().findViewById(R.id.txtFrecCardMaxima);
        seekBar_ScoreBorg =         (SeekBar) getActivity().findViewById(R.id.seekBar_ScoreBorg);
        lblEsfuerzo =               (TextView) getActivity().findViewById(R.id.lblEsfuerzo);
        lblScoreBorg =              (TextView) getActivity().findViewById(R.id.lblScoreBorg);
    }

    @Override
    protected void populate(){
        calFechaValidacion = Calendar.getInstance();
        // Scheduled records default to the event's planned date; all others default to now.
        if (esProgramado)
            calFechaValidacion.setTime(eventoActual.getFechaProgramada().getTime());

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.tipos_de_ejercicio, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_TipoEjercicio.setAdapter(adapter);

        // Only refreshes the two labels for position 0 (score 6); the seek bar itself is not moved
        // here.
        actualizaSeekBar(0);
        txtFecha.setText(UtilsFechas.fechaToString(calFechaValidacion));
      }

    @Override
    protected void listeners(){
        txtFecha.setOnClickListener(view -> {
            // The listener field is read at tap time, after listeners has assigned it below, so
            // the dialog gets a non-null listener even though the assignment comes later in this
            // method.
            fechaValidacionDialog = new DatePickerDialog(getActivity(), FechaValidacionDialogListener,
                    calFechaValidacion.get(Calendar.YEAR),
                    calFechaValidacion.get(Calendar.MONTH),
                    calFechaValidacion.get(Calendar.DAY_OF_MONTH));
            fechaValidacionDialog.show();
        });

        FechaValidacionDialogListener = (view, year, month, day) -> {
            // The picker's month is 0-based like Calendar.MONTH, so it is stored as given; the
            // time of day keeps its earlier value.
            calFechaValidacion.set(Calendar.YEAR, year);
            calFechaValidacion.set(Calendar.MONTH, month);
            calFechaValidacion.set(Calendar.DAY_OF_MONTH, day);

            txtFecha.setText(UtilsFechas.fechaToString(calFechaValidacion));
        };

        seekBar_ScoreBorg.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
               actualizaSeekBar(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
    }



    // Maps the seek bar position (0-14) to the Borg scale (6-20) and its effort label
    public void actualizaSeekBar(int progress){

        // A position outside 0-14 matches no case: the score keeps its previous value and the
        // effort label is cleared.
        String textoDados = "";
        // Each case adds 6 to the position, and labels cover small ranges of positions; for
        // example, position 9 gives score 15 with selector_ejercicio_4, and position 10 gives 16
        // with the same label.
        switch(progress){
            case 0:
                seekBar_Progress = 6;
                textoDados = getResources().getString(R.string.selector_ejercicio_0);
                break;
            case 1:
                seekBar_Progress = 7;
                textoDados = getResources().getString(R.string.selector_ejercicio_0);
                break;
            case 2:
                seekBar_Progress = 8;
                textoDados = getResources().getString(R.string.selector_ejercicio_0);
                break;
            case 3:
                seekBar_Progress = 9;
                textoDados = getResources().getString(R.string.selector_ejercicio_1);
                break;
            case 4:
                seekBar_Progress = 10;
                textoDados = getResources().getString(R.string.selector_ejercicio_1);
                break;
            case 5:
                seekBar_Progress = 11;
                textoDados = getResources().getString(R.string.selector_ejercicio_2);
                break;
            case 6:
                seekBar_Progress = 12;
                textoDados = getResources().getString(R.string.selector_ejercicio_2);
                break;
            case 7:
                seekBar_Progress = 13;
                textoDados = getResources().getString(R.string.selector_ejercicio_3);
                break;
            case 8:
                seekBar_Progress = 14;
                textoDados = getResources().getString(R.string.selector_ejercicio_3);
                break;
            case 9:
                seekBar_Progress = 15;
                textoDados = getResources().getString(R.string.selector_ejercicio_4);
                break;
            case 10:
                seekBar_Progress = 16;
                textoDados = getResources().getString(R.string.selector_ejercicio_4);
                break;
            case 11:
                seekBar_Progress = 17;
                textoDados = getResources().getString(R.string.selector_ejercicio_5);
                break;
            case 12:
                seekBar_Progress = 18;
                textoDados = getResources().getString(R.string.selector_ejercicio_5);
                break;
            case 13:
                seekBar_Progress = 19;
                textoDados = getResources().getString(R.string.selector_ejercicio_6);
                break;
            case 14:
                seekBar_Progress = 20;
                textoDados = getResources().getString(R.string.selector_ejercicio_6);
                break;
        }
        lblScoreBorg.setText(seekBar_Progress + "");
        lblEsfuerzo.setText(textoDados);
    }



    /**
     * Replaces any earlier variables, so pressing accept again does not duplicate them. It then
     * adds ids 8 to 12 in order: exercise type, time spent, distance, maximum heart rate and Borg
     * score, all stored as raw text.
     */
    public void actualizaAutocontrol(){

        autocontrolActual.setVariables(new Variables());

        Variable variable;

        variable = new Variable();
        variable.setIdVariable(8);
        variable.setValor(spinner_TipoEjercicio.getSelectedItem().toString());
        autocontrolActual.getVariables().add(variable);

        variable = new Variable();
        variable.setIdVariable(9);
        variable.setValor(txtTiempoDedicado.getText().toString());
        autocontrolActual.getVariables().add(variable);

        variable = new Variable();
        variable.setIdVariable(10);
        variable.setValor(txtDistanciaRecorrida.getText().toString());
        autocontrolActual.getVariables().add(variable);

        variable = new Variable();
        variable.setIdVariable(11);
        variable.setValor(txtFrecCardMaxima.getText().toString());
        autocontrolActual.getVariables().add(variable);

        variable = new Variable();
        variable.setIdVariable(12);
        variable.setValor(seekBar_Progress + "");
        autocontrolActual.getVariables().add(variable);
    }

    /**
     * Only checks that the three text fields are non-blank after trimming. Values are not parsed
     * here and the spinner is not checked. Any exception yields false.
     */
    public boolean validarValores(){
        try{
            if (txtTiempoDedicado.getText().toString().trim().equals(""))
                return false;
            else if (txtDistanciaRecorrida.getText().toString().trim().equals(""))
                return false;
            else if (txtFrecCardMaxima.getText().toString().trim().equals(""))
                return false;
            return true;
        }
        catch (Exception e){
            return false;
        }
    }

    /**
     * The loader stays visible until onBusListenerAction hides it when the reply arrives. The
     * current time is passed alongside calFechaValidacion as a separate date.
     */
    public void enviarRegistroAutocontrol(){
        NetLoaderWidget.show(getActivity());
        NetServiceCalls.Tracings.register(getActivity(), UtilsSesion.patient_id, UtilsSesion.user_id,
                autocontrolActual, eventoActual, Calendar.getInstance(), calFechaValidacion, "");

    }

    /**
     * Shown when the chosen date is not before now. Saving sends the record; cancelling only
     * closes the dialog and keeps the entered values on screen.
     */
    public void confirmaRegistroPosterior(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.anyadir_registro_message)
                .setTitle(R.string.anyadir_registro_title);

        builder.setPositiveButton(R.string.guardar, (dialog, id) -> enviarRegistroAutocontrol());

        builder.setNegativeButton(R.string.cancelar, (dialog, id) -> dialog.cancel());

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Picks the screen to return to from the hosting activity's type. The checks are separate ifs,
     * so an activity matching more than one type triggers more than one switch.
     */
    @Override
    public void myOnKeyDown(){
        Fragment fragment;

        if (getActivity() instanceof AutocontrolesActivity){
            // In the self-check activity, returns to this record's detail screen and passes the
            // background colour and the came-from-home flag through that fragment's arguments.
            fragment = UtilsAutocontroles.selectDetalleAutocontrolFragment(autocontrolActual);

            Bundle mis_argumentos;
            if(null != fragment.getArguments()) mis_argumentos = fragment.getArguments();
            else mis_argumentos = new Bundle();
            mis_argumentos.putInt("color_rl", colorBackground);
            mis_argumentos.putBoolean("FromHome", mIsFromHome);

            if (fragment != null){
                switchFragment(fragment);
            }
        }

        if (getActivity() instanceof AgendaActivity){
            Fragment agendaFragment = LandingManager.getAgendaFragment();
            if (agendaFragment != null)
                switchFragment(agendaFragment);
        }

        if (getActivity() instanceof HomeActivity || getActivity() instanceof BaseHomeActivity){
            Fragment homeFragment = LandingManager.getHomeFragment();
            if (homeFragment != null)
                switchFragment(homeFragment);
        }

        if (getActivity() instanceof CalendarioActivity){
            // Calendar hosts get a new calendar opened on the event's planned date, so this branch
            // relies on eventoActual being set.
            CalendarioFragment calendarioFragment = new CalendarioFragment();

            Bundle bundle = new Bundle();
            bundle.putSerializable("Fecha", eventoActual.getFechaProgramada());
            calendarioFragment.setArguments(bundle);

            switchFragment(calendarioFragment);
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.accept, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){
            case android.R.id.home:
                myOnKeyDown();
                break;
            case R.id.action_accept:

                if (validarValores()){
                    actualizaAutocontrol();

                    // Sends at once when a scheduled event's planned date has passed; otherwise
                    // the chosen date decides. For example, an unscheduled record dated tomorrow
                    // is not before now, so it goes to the confirmation dialog instead.
                    if (esProgramado && eventoActual.getFechaProgramada().before(Calendar.getInstance())){
                        enviarRegistroAutocontrol();
                    }
                    else{
                        if (calFechaValidacion.before(Calendar.getInstance())){
                            enviarRegistroAutocontrol();
                        }
                        else {
                            confirmaRegistroPosterior();
                        }
                    }
                    // Hides the keyboard using the time field's window token, whichever field had
                    // focus.
                    InputMethodManager inputManager = (InputMethodManager)
                            getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                    inputManager.hideSoftInputFromWindow(txtTiempoDedicado.getWindowToken(), 0);
                }
                else {
                    // Validation failed: nothing is built or sent, and the user is told a value is
                    // missing.
                    Toast.toastOrSnack(mView, R.string.debe_introducir_valor);
                }
                break;
        }
        // Both handled items still fall through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    private void switchFragment(Fragment fragment){
        // Nothing can be switched once the fragment is detached, which can happen when a reply
        // arrives after the user leaves.
        if (getActivity() == null)
            return;
        
        // The first matching branch wins, so the order of these checks decides which switchContent
        // runs for an activity that matches several types.
        if (getActivity() instanceof AutocontrolesActivity){
            AutocontrolesActivity fca = (AutocontrolesActivity) getActivity();
            fca.switchContent(fragment);
        }
        else if (getActivity() instanceof AgendaActivity){
            AgendaActivity aa = (AgendaActivity) getActivity();
            aa.switchContent(fragment);
        }
        else if (getActivity() instanceof HomeActivity){
            HomeActivity homeActivity = (HomeActivity) getActivity();
            homeActivity.switchContent(fragment);
        }
        else if (getActivity() instanceof BaseHomeActivity){
            BaseHomeActivity homeActivity = (BaseHomeActivity) getActivity();
            homeActivity.switchContent(fragment);
        }
        else if (getActivity() instanceof CalendarioActivity){
            CalendarioActivity ca = (CalendarioActivity) getActivity();
            ca.switchContent(fragment);
        }
        else if (getActivity() instanceof BaseActivity){
            BaseActivity baseActivity = (BaseActivity) getActivity();
            baseActivity.switchContent(fragment);
        }
    }

    @Override
    public boolean onBusListenerAction(Class<? extends RequestAbstract<?>> request, boolean actionSuccess, Object response){
        // Only replies to the two tracing requests belong to this screen; it returns true for them
        // and false for any other request.
        if (request.equals(RequestAutocontrolTracings.class) || request.equals(RequestAutocontrolRegisterTracings.class)) {

            NetLoaderWidget.hide();

            if (actionSuccess) {
                if (esProgramado)
                {
                    // After a successful scheduled record, its agenda entry at the chosen date is
                    // removed and all alarms are updated from the current moment.
                    AgendaManager.getInstance().remove(calFechaValidacion, eventoActual);
                    UtilsAlarms.updateAllAlarms(new Date());
                }
                // The toast and navigation back go through runOnMain because they touch views; the
                // agenda and alarm updates above run directly in the callback.
                runOnMain( () -> {
                    Toast.toastOrSnack(mView, R.string.enviar_registro_OK);
                    myOnKeyDown(); }
                );
            }
            else{
                runOnMain(() -> Toast.toastOrSnack(mView, R.string.enviar_registro_KO));
            }
            return true;
        }

        return false;
    }
}
