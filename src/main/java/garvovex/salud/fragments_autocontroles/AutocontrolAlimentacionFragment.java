/*
 * Meal self-check screen: the user picks a date and time, a meal type from a spinner and a feeling
 * from a seek bar that shows a matching face. Accept writes those choices into the Autocontrol's
 * variables and sends them through NetServiceCalls.Tracings.register, directly when the date is
 * past and after a confirmation dialog otherwise. The outcome arrives in onBusListenerAction,
 * which hides the loader, drops a scheduled event from the agenda, shows a message and navigates
 * back through myOnKeyDown. Navigation depends on the host activity type, with switchFragment
 * handing the chosen fragment to that activity's switchContent.
 */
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
import android.widget.ArrayAdapter;
import android.widget.ImageView;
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

public class AutocontrolAlimentacionFragment extends AutocontrolAbstract {
    private View mView;

    /**
     * Looked up in initialize through the activity's view tree, since onActivityCreated runs after
     * onCreateView has inflated the layout.
     */
    private TextView txtFecha, txtHora;

    /**
     * Date and time being recorded; it starts at now or at the event's scheduled date and is
     * updated by the pickers.
     */
    private Calendar calFechaValidacion;
    private DatePickerDialog fechaValidacionDialog;
    private TimePickerDialog horaValidacionDialog;
    /**
     * Assigned in listeners() but read inside the click lambdas only when a picker opens, so the
     * dialogs receive the assigned listener.
     */
    private DatePickerDialog.OnDateSetListener FechaValidacionDialogListener;
    private TimePickerDialog.OnTimeSetListener HoraValidacionDialogListener;

    private Spinner spinner_SeleccionComida;
    private SeekBar seekBar_Alimentacion;
    private ImageView imgAlimentacion_cara;
    /**
     * Initial feeling value; 8 shows cara_3.
     */
    private int seekBar_Progress = 8;

    private String TAG = AutocontrolAlimentacionFragment.class.getSimpleName();

    /**
     * Declared here and never changed, so this default, not the base class field set from
     * arguments, is what myOnKeyDown passes as "color_rl".
     */
    private int colorBackground = R.color.gris_III_slidingMenu_fondo;

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )  {
        setHasOptionsMenu(true);
        // Inflated with no parent, so root layout params from the XML are not applied.
        mView = inflater.inflate( R.layout.fragment_autocontrol_alimentacion, null);
        return mView;
    }

    @Override
    protected void initialize() {
        setCustomActionBar( UtilsAutocontroles.getTituloPantallaAutocontrol( autocontrolActual ) );

        txtFecha = (TextView)getActivity().findViewById(R.id.txtFecha);
        txtHora = (TextView)getActivity().findViewById(R.id.txtHora);
        spinner_SeleccionComida = (Spinner)getActivity().findViewById(R.id.spinner_SeleccionComida);
        seekBar_Alimentacion = (SeekBar)getActivity().findViewById(R.id.seekBar_Alimentacion);
        imgAlimentacion_cara = (ImageView)getActivity().findViewById(R.id.imgAlimentacion_cara);
    }

    @Override
    protected void populate() {
        calFechaValidacion = Calendar.getInstance();
        // Copies the event's scheduled time into the calendar instead of sharing the event's
        // object.
        if ( esProgramado )
            calFechaValidacion.setTime( eventoActual.getFechaProgramada().getTime() );

        //Inicializar Spinner
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource( getActivity(), R.array.tipos_de_comida, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_SeleccionComida.setAdapter(adapter);

        //Inicializar SeekBar
        seekBar_Alimentacion.setProgress(seekBar_Progress);
        // setProgress runs before listeners() attaches the change listener, so the face must be
        // set explicitly here.
        actualizaSeekBar( seekBar_Progress );

        //Inicializar Fecha y Hora
        txtFecha.setText( UtilsFechas.fechaToString(calFechaValidacion) );
        txtHora.setText( UtilsFechas.horaToString(calFechaValidacion) );
    }

    @Override
    protected void listeners() {
        this.txtFecha.setOnClickListener(view -> {
            // Calendar.MONTH is zero-based, which is what DatePickerDialog expects.
            fechaValidacionDialog = new DatePickerDialog( getActivity(), FechaValidacionDialogListener, calFechaValidacion.get(Calendar.YEAR), calFechaValidacion.get(Calendar.MONTH), calFechaValidacion.get(Calendar.DAY_OF_MONTH));
            fechaValidacionDialog.show();
        });

        this.FechaValidacionDialogListener = (datePicker, year, monthOfYear, dayOfMonth) -> {
            calFechaValidacion.set( Calendar.YEAR, year );
            calFechaValidacion.set( Calendar.MONTH, monthOfYear );
            calFechaValidacion.set( Calendar.DAY_OF_MONTH, dayOfMonth );
            txtFecha.setText( UtilsFechas.fechaToString(calFechaValidacion) );
        };

        this.txtHora.setOnClickListener(view -> {
            // The final true opens the picker in 24-hour mode.
            horaValidacionDialog = new TimePickerDialog( getActivity(), HoraValidacionDialogListener, calFechaValidacion.get(Calendar.HOUR_OF_DAY), calFechaValidacion.get(Calendar.MINUTE), true);
            horaValidacionDialog.show();
        });

        this.HoraValidacionDialogListener = (timePicker, hour, minute) -> {
            calFechaValidacion.set( Calendar.HOUR_OF_DAY, hour );
            calFechaValidacion.set( Calendar.MINUTE, minute );
            txtHora.setText( UtilsFechas.horaToString(calFechaValidacion) );
        };

        this.seekBar_Alimentacion.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                actualizaSeekBar( progress );
            }
        });
    }

    /**
     * Maps progress 1..10 to faces cara_10 down to cara_1; for example, 3 shows cara_8. Values
     * outside 0..10 are stored but leave the face unchanged.
     */
    public void actualizaSeekBar( int iProgreso ) {
        seekBar_Progress = iProgreso;
        switch (seekBar_Progress) {
            case 0:
                // No break here, so progress 0 is stored as 1 and falls into case 1, showing
                // cara_10.
                seekBar_Progress = 1;

            case 1:
                this.imgAlimentacion_cara.setImageDrawable(getContext().getDrawable(R.drawable.cara_10));
                break;
            case 2:
                this.imgAlimentacion_cara.setImageDrawable(getContext().getDrawable(R.drawable.cara_9));
                break;
            case 3:
                this.imgAlimentacion_cara.setImageDrawable(getContext().getDrawable(R.drawable.cara_8));
                break;
            case 4:
                this.imgAlimentacion_cara.setImageDrawable(getContext().getDrawable(R.drawable.cara_7));
                break;
            case 5:
                this.imgAlimentacion_cara.setImageDrawable(getContext().getDrawable(R.drawable.cara_6));
                break;
            case 6:
                this.imgAlimentacion_cara.setImageDrawable(getContext().getDrawable(R.drawable.cara_5));
                break;
            case 7:
                this.imgAlimentacion_cara.setImageDrawable(getContext().getDrawable(R.drawable.cara_4));
                break;
            case 8:
                this.imgAlimentacion_cara.setImageDrawable(getContext().getDrawable(R.drawable.cara_3));
                break;
            case 9:
                this.imgAlimentacion_cara.setImageDrawable(getContext().getDrawable(R.drawable.cara_2));
                break;
            case 10:
                this.imgAlimentacion_cara.setImageDrawable(getContext().getDrawable(R.drawable.cara_1));
                break;
            default:
                break;
        }
    }

    /**
     * Discards any earlier variables and adds exactly two: id 24 with the meal text and id 25 with
     * the feeling number, so repeated Accepts do not pile up entries.
     */
    public void actualizaAutocontrol() {
        //Limpiamos variables
        autocontrolActual.setVariables(new Variables());

        Variable variable = new Variable();

        //Establecemos Variable_ID = 24 (Tipo Comida)
        variable = new Variable();
        variable.setIdVariable( 24 );
        // Stores the displayed text of the selected tipos_de_comida entry, not its index.
        variable.setValor( spinner_SeleccionComida.getSelectedItem().toString() );
        autocontrolActual.getVariables().add(variable);

        //Establecemos Variable_ID = 25 (Sensación)
        variable = new Variable();
        variable.setIdVariable( 25 );
        // Uses the value corrected by actualizaSeekBar, so a bar at 0 sends "1".
        variable.setValor( seekBar_Progress+"" );
        autocontrolActual.getVariables().add(variable);
    }

    /**
     * The loader shown here is hidden in onBusListenerAction; the call passes the current time and
     * the chosen calFechaValidacion as separate dates.
     */
    public void enviarRegistroAutocontrol() {
        NetLoaderWidget.show( getActivity() );

        NetServiceCalls.Tracings.register( getActivity(), UtilsSesion.patient_id, UtilsSesion.user_id, autocontrolActual, eventoActual, Calendar.getInstance(), calFechaValidacion, "" );
    }

    /**
     * Asked when the chosen date is not in the past: Save sends the record, Cancel does nothing.
     */
    public void confirmaRegistroPosterior(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.anyadir_registro_message).setTitle(R.string.anyadir_registro_title);

        builder.setPositiveButton(R.string.guardar, (dialog, id) -> enviarRegistroAutocontrol());

        builder.setNegativeButton(R.string.cancelar, (dialog, id) -> dialog.cancel());

        builder.create().show();
    }

    @Override
    public void myOnKeyDown() {
        if ( getActivity() instanceof AutocontrolesActivity ) {
            Fragment newFragment = UtilsAutocontroles.selectDetalleAutocontrolFragment(autocontrolActual);
            Bundle b = newFragment.getArguments();
            b.putInt("color_rl", colorBackground);
            b.putBoolean("FromHome", mIsFromHome);
            newFragment.setArguments(b);
            if (newFragment != null)
                switchFragment(newFragment);
        }

        if ( getActivity() instanceof AgendaActivity ) {
            Fragment newFragment = LandingManager.getAgendaFragment();
            if (newFragment != null)
                switchFragment(newFragment);
        }

        if ( getActivity() instanceof HomeActivity || getActivity() instanceof BaseHomeActivity ) {
            Fragment newFragment = LandingManager.getHomeFragment();
            if (newFragment != null)
                switchFragment(newFragment);
        }

        if ( getActivity() instanceof CalendarioActivity ) {
            Fragment newFragment = new CalendarioFragment();
            Bundle b = new Bundle();
            b.putSerializable( "Fecha", eventoActual.getFechaProgramada() );
            newFragment.setArguments(b);
            switchFragment(newFragment);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Adds the accept action that onOptionsItemSelected handles.
        inflater.inflate(R.menu.accept, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch ( item.getItemId() ) {
            case android.R.id.home:
                myOnKeyDown();
                break;

            case R.id.action_accept:
                // && binds before ||: a scheduled event already due, or any chosen date already
                // past, is sent at once. For example, a new record dated tomorrow goes through the
                // confirmation dialog.
                actualizaAutocontrol();
                //Si el autocontrol es programado y la fecha programada es anterior a la actual o
                //si el nuevo, la fecha seleccionada es anterior a la actual
                if ( esProgramado && eventoActual.getFechaProgramada().before(Calendar.getInstance()) ||
                    calFechaValidacion.before(Calendar.getInstance()))
                    enviarRegistroAutocontrol();
                else
                    confirmaRegistroPosterior();
                break;
        }

        // super runs for every item, including the two handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Hands the fragment to the first matching host type's switchContent; it does nothing when
     * detached or when no type matches.
     */
    private void switchFragment(Fragment pFrag){

        if (getActivity() == null)
            return;

        if (getActivity() instanceof AutocontrolesActivity) {
            AutocontrolesActivity bases = (AutocontrolesActivity) getActivity();
            bases.switchContent(pFrag);
        }

        else if (getActivity() instanceof AgendaActivity) {
            AgendaActivity bases2 = (AgendaActivity) getActivity();
            bases2.switchContent(pFrag);
        }

        else if (getActivity() instanceof HomeActivity) {
            HomeActivity bases = (HomeActivity) getActivity();
            bases.switchContent(pFrag);
        }

        else if (getActivity() instanceof BaseHomeActivity) {
            BaseHomeActivity bases = (BaseHomeActivity) getActivity();
            bases.switchContent(pFrag);
        }

        else if (getActivity() instanceof CalendarioActivity) {
            CalendarioActivity bases = (CalendarioActivity) getActivity();
            bases.switchContent(pFrag);
        }

        else if (getActivity() instanceof BaseActivity) {
            BaseActivity bases = (BaseActivity) getActivity();
            bases.switchContent(pFrag);
        }
    }

    @Override
    public boolean onBusListenerAction( Class<? extends RequestAbstract<?>> cls, boolean success, Object data ) {
        // Returns false for other request types, leaving them unhandled here.
        if ( !cls.equals(RequestAutocontrolTracings.class) && !cls.equals(RequestAutocontrolRegisterTracings.class) )
            return false;

        NetLoaderWidget.hide();

        if ( success ) {
            if ( esProgramado ) {
                // A scheduled event is removed from the agenda using the chosen date, and alarms
                // are recalculated from now.
                AgendaManager.getInstance().remove( calFechaValidacion, eventoActual );
                UtilsAlarms.updateAllAlarms( new Date() );
            }

            // Message and navigation touch views, so they are posted to the UI thread.
            runOnMain(() -> {
                Toast.toastOrSnack(mView, R.string.enviar_registro_OK);
                myOnKeyDown();
            });
        } else
            runOnMain(() -> Toast.toastOrSnack(mView, R.string.enviar_registro_KO));

        // True reports that this listener handled the result, whether it succeeded or not.
        return true;
    }
}
