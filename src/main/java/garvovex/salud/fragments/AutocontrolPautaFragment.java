/*
 * Lets the user create a new dosing schedule (a Pauta) for the self-monitoring record in
 * autocontrolActual, or view an existing one read-only and interrupt it. onActivityCreated runs a
 * fixed sequence: read the arguments, bind the views, fill the form for new or existing mode, then
 * attach the listeners and build the tabs. The radio listeners and their picker dialogs write
 * straight into the shared pautaActual. The accept and interrupt menu items each issue a request
 * through NetServiceCalls. Replies arrive in onBusListenerAction only while the fragment is
 * registered between onResume and onPause; it updates autocontrolActual and the TracingManager
 * cache, then returns to the detail screen.
 */
package garvovex.salud.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import garvovex.salud.R;
import garvovex.salud.activities.AutocontrolesActivity;
import garvovex.salud.activities.BaseHomeActivity;
import garvovex.salud.activities.HomeActivity;
import garvovex.salud.clases.Autocontrol;
import garvovex.salud.clases.Autocontroles;
import garvovex.salud.clases.Hora;
import garvovex.salud.clases.Pauta;
import garvovex.salud.clases.Pautas;
import garvovex.salud.clases.Toma;
import garvovex.salud.dialogs.HoraDosisDialog;
import garvovex.salud.dialogs.NumberPickerDialog;
import garvovex.salud.managers.TracingManager;
import garvovex.salud.net.NetService;
import garvovex.salud.net.NetServiceCalls;
import garvovex.salud.net.bus.NetBusListener;
import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.net.request.tracings.RequestTracingPatternAdd;
import garvovex.salud.net.request.tracings.RequestTracingPatternInterrupt;
import garvovex.salud.net.widgets.NetLoaderWidget;
import garvovex.salud.utils.Toast;
import garvovex.salud.utils.UtilsColors;
import garvovex.salud.utils.UtilsFechas;
import garvovex.salud.utils.UtilsPautas;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.ws_rest.clases.registers.PatternREST;
import garvovex.salud.ws_rest.converters.PatternsConverter;

import net.simonvt.numberpicker.NumberPicker;

/**
 * Every listener, dialog callback and the inner adapter read and write the same fields below,
 * above all pautaActual, so a change made in one dialog is seen by the others and by the request
 * built on save.
 */
public class AutocontrolPautaFragment extends SimpleBaseFragment implements NetBusListener {

    private Context context;
    private View mView;

    private TextView txtFechaInicio, txtHoraInicio, lblViaAdministracion, lblTomas, lblSinPautas;
    private RadioButton radioBtnDiario, radioBtnContinuo, radioBtnDuranteXdias, radioBtnDiasSemana, radioBtnCadaXdias, radioBtnEnHora, radioBtnConAntelacion, radioBtnNoAvisar;
    private DatePickerDialog fechaInicioDialog;
    private TimePickerDialog horaInicioDialog;
    private DatePickerDialog.OnDateSetListener mDateSetListener;
    private TimePickerDialog.OnTimeSetListener mTimeSetListener;
    private Calendar calInicio;
    private ListView listView_tomas;
    private ImageButton btnAnyadirToma;
    /**
     * Equals 86,400,000, which still fits in int arithmetic before widening to long. It divides
     * millisecond spans into whole days.
     */
    final long MILLSECS_PER_DAY = 24 * 60 * 60 * 1000;//milisegundos al dia
    private RelativeLayout relativeLayout_SinPautas;
    private Spinner spinnerViaAdministracion;
    private int colorBackground = R.color.gris_III_slidingMenu_fondo;
    /**
     * Number of days for a limited-length pattern. It sets the end date as start plus this many
     * days and seeds the duration picker, so it starts at 7 until the user picks a value or an
     * existing end date replaces it.
     */
    int duranteXdias = 7;
    /**
     * Both defaults are replaced when the arguments carry "Autocontrol" or "Pauta", so later code
     * never sees null here unless a null Serializable was passed.
     */
    private Autocontrol autocontrolActual= new Autocontrol();
    private Pauta pautaActual= new Pauta();
    /**
     * Stays false unless the "esNuevaPauta" argument is present. That makes the screen read-only,
     * hides the add and delete buttons, and shows the interrupt menu instead of accept.
     */
    boolean esNuevaPauta;
    private boolean mIsFromHome;
    /**
     * Index of this pattern inside autocontrolActual.getPautas(). It is removed at that index
     * after a successful interrupt and stays 0 when the "position" argument is absent.
     */
    private int positionPauta;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The application context is kept for resource lookups inside listeners that may run after
        // the view is rebuilt.
        context = getActivity().getApplicationContext();

        // Without this call onCreateOptionsMenu and onOptionsItemSelected are never invoked for
        // this fragment.
        this.setHasOptionsMenu(true);
        mView = inflater.inflate( R.layout.fragment_detalle_pauta, null);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        // The order matters. esNuevaPauta must be read before initialize, which uses it to hide
        // the add button. The populate methods call setChecked before listeners() attaches the
        // change listeners, so filling an existing pattern does not open any picker dialog.
        super.onActivityCreated(savedInstanceState);
        getBundleArguments();
        initialize();
        if (esNuevaPauta) {
            populate_NuevaPauta();
        } else {
            populate_DetallePauta();
        }
        changeTypeface();
        listeners();
        creaTabs();
    }

    @Override
    public void onResume() {
        super.onResume();

        // While registered, replies to the add and interrupt requests reach onBusListenerAction.
        NetService.Register(this,true);
    }

    @Override
    public void onPause() {
        // Unregistering before super.onPause stops bus callbacks from touching this fragment's
        // views while it is not resumed.
        NetService.Unregister(this);
        super.onPause();
    }

    /**
     * Each key is optional. A missing key leaves the field's default in place, and "FromHome"
     * falls back to false.
     */
    private void getBundleArguments(){
        Bundle arguments=getArguments();
        if (arguments!=null) {
            if (arguments.containsKey("esNuevaPauta"))
                esNuevaPauta = arguments.getBoolean("esNuevaPauta");
            if (arguments.containsKey("Autocontrol"))
                autocontrolActual = (Autocontrol) arguments.getSerializable("Autocontrol");
            if (arguments.containsKey("color_rl"))
                colorBackground= arguments.getInt("color_rl");
            mIsFromHome=arguments.getBoolean("FromHome", false);
            if (arguments.containsKey("Pauta"))
                pautaActual = (Pauta) arguments.getSerializable("Pauta");
            if (arguments.containsKey("position"))
                 positionPauta = arguments.getInt("position");
        }
    }

    private void initialize() {
        // Views are found through the activity rather than mView, so these ids must resolve in the
        // activity's current view hierarchy once the fragment's view is attached.
        txtFechaInicio = getActivity().findViewById(R.id.txtFechaInicio);
        txtHoraInicio = getActivity().findViewById(R.id.txtHoraInicio);
        radioBtnContinuo = getActivity().findViewById(R.id.radioBtnContinuo);
        radioBtnDuranteXdias = getActivity().findViewById(R.id.radioBtnDuranteXdias);
        radioBtnDiario = getActivity().findViewById(R.id.radioBtnDiario);
        radioBtnDiasSemana = getActivity().findViewById(R.id.radioBtnDiasSemana);
        radioBtnCadaXdias = getActivity().findViewById(R.id.radioBtnCadaXdias);
        radioBtnEnHora = getActivity().findViewById(R.id.radioBtnEnhora);
        radioBtnConAntelacion = getActivity().findViewById(R.id.radioBtnConAntelacion);
        radioBtnNoAvisar = getActivity().findViewById(R.id.radioBtnNoAvisar);
        lblViaAdministracion = getActivity().findViewById(R.id.lblViaAdministracion);
        spinnerViaAdministracion = getActivity().findViewById(R.id.spinnerViaAdministracion);
        // The administration-route label and spinner are hidden in both modes. The spinner is
        // still disabled in detail mode.
        lblViaAdministracion.setVisibility(View.GONE);
        spinnerViaAdministracion.setVisibility(View.GONE);

        lblTomas = getActivity().findViewById(R.id.lblTomas);
        btnAnyadirToma = getActivity().findViewById(R.id.btnAnyadirToma);
        // New times can only be added while creating a pattern.
        if (!esNuevaPauta) btnAnyadirToma.setVisibility(View.GONE);

        listView_tomas = getActivity().findViewById(R.id.listView__tomas);
        relativeLayout_SinPautas = getActivity().findViewById(R.id.relativeLayout_SinPautas);
        lblSinPautas = getActivity().findViewById(R.id.lblSinPautas);
    }

    /**
     * Swaps the action bar title for a custom view whose text uses the Exo2 font from assets and
     * shows the menu_back drawable as the up indicator. The casts require the host to be an
     * AppCompatActivity.
     */
    private void setCustomActionBar(int textId) {

        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(getContext().getDrawable(R.drawable.menu_back));

        LayoutInflater inflator = LayoutInflater.from(getActivity());
        View v = inflator.inflate(R.layout.custom_action_bar, null);

        TextView tv = v.findViewById(R.id.titleActionBar);
        android.graphics.Typeface face = Typeface.createFromAsset(getActivity().getAssets(),
                "Exo2.0-Regular.otf");
        tv.setTypeface(face);
        tv.setText(textId);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setCustomView(v);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setIcon(R.drawable.menu_back);
    }

    /**
     * New-mode defaults: a continuous, daily pattern with the alarm at the exact time (0, the same
     * value the EnHora radio writes). No end date is set until the user picks a duration or
     * changes the start date.
     */
    private void populate_NuevaPauta() {
        setCustomActionBar(R.string.nueva_pauta);

        lblTomas.setText(R.string.horas);

        //Fecha e Hora
        calInicio = Calendar.getInstance();
        // Also sets pautaActual's start from calInicio. calInicio is only created here, so the
        // date and time pickers rely on new mode.
        UtilsFechas.setDayAt0000(calInicio);
        pautaActual.setFechaInicio(calInicio.getTime());

        txtFechaInicio.setText(UtilsFechas.fechaToString(calInicio));
        txtHoraInicio.setText(UtilsFechas.horaToString(calInicio));

        pautaActual.setContinuo(true);
        pautaActual.setFrecuencia("diario");
        pautaActual.setAviso_alarma(0);

        // The adapter is backed by pautaActual's own list of tomas, so adding or removing a toma
        // changes the list the rows show.
        AdaptadorTomas adaptadorHoras = new AdaptadorTomas(getActivity());
        listView_tomas.setAdapter(adaptadorHoras);
        populate_EmptyData();
    }

    /**
     * Fills every control from the stored pattern, then disables them all. Because listeners are
     * attached later, none of the setChecked calls here trigger dialogs or model writes.
     */
    private void populate_DetallePauta() {
        setCustomActionBar(R.string.detalle_pauta);

        lblTomas.setText(R.string.horas);

        txtFechaInicio.setText(UtilsFechas.fechaToString(pautaActual.getFechaInicio()));
        txtHoraInicio.setText(UtilsFechas.horaToString(pautaActual.getFechaInicio()));

        if (pautaActual.isContinuo()) {
            radioBtnContinuo.setChecked(true);
        } else {
            radioBtnDuranteXdias.setChecked(true);

            try{
                // Whole local days between start and end, with the remainder dropped. For example, a
                // 10-day span is 864,000,000 ms / 86,400,000 = 10, and 9.5 days gives 9. If the
                // computation throws, duranteXdias keeps its previous value, which is 7 at first.
                duranteXdias = (int) ((pautaActual.getFechaFin().getTime()-pautaActual.getFechaInicio().getTime()
                        + TimeZone.getDefault().getOffset(pautaActual.getFechaFin().getTime())
                        - TimeZone.getDefault().getOffset(pautaActual.getFechaInicio().getTime())) / MILLSECS_PER_DAY);
            }catch(Exception e){}

            // Chooses the singular string only for exactly one day, so 1 gives duranteXdia and 0
            // or 2 give duranteXdias.
            if (duranteXdias==1) {
                radioBtnDuranteXdias.setText(getResources().getString(R.string.duranteXdia, duranteXdias + ""));
            } else {
                radioBtnDuranteXdias.setText(getResources().getString(R.string.duranteXdias, duranteXdias + ""));
            }
        }

        // Compared in lower case with Locale.ROOT, so "Semanal" and "semanal" match alike. A value
        // other than the three below leaves every frequency radio unchecked, and a null frequency
        // throws here.
        String frecuencia = pautaActual.getFrecuencia().toLowerCase(Locale.ROOT);
        if (frecuencia.equals("diario")) {  //DIARIO
            radioBtnDiario.setChecked(true);
        } else if (frecuencia.equals("semanal")) {     //DIAS DE SEMANA
            radioBtnDiasSemana.setChecked(true);
            // The label becomes the weekday string, a colon and the selected days as rendered by
            // UtilsFechas.
            radioBtnDiasSemana.setText(String.format(getResources().getString(R.string.dias_semana) + "%s %s", ":",
                    UtilsFechas.getFrecuenciaString_Semanal(radioBtnDiasSemana.getContext(), pautaActual)));
        } else if (frecuencia.equals("intervalo")) {   // CADA X DIAS
            radioBtnCadaXdias.setChecked(true);
            radioBtnCadaXdias.setText(context.getResources().getString(R.string.cadaXdias, pautaActual.getIntervalo_dias() + ""));
        }

        // The alarm field packs three cases: -1 means no alarm, 0 means at the dose time, and any
        // other value is minutes in advance. For example 15 selects ConAntelacion and shows
        // conXminutos_antelacion with "15".
        int aviso_alarma = pautaActual.getAviso_alarma();
        if (aviso_alarma == -1) {           //No avisar
            radioBtnNoAvisar.setChecked(true);
        } else if (aviso_alarma == 0) {     //En hora
            radioBtnEnHora.setChecked(true);
        } else {                            // X MINUTOS
            radioBtnConAntelacion.setChecked(true);
            if (aviso_alarma == 1) {
                radioBtnConAntelacion.setText(context.getResources().getString(R.string.conXminuto_antelacion, aviso_alarma + ""));
            } else {
                radioBtnConAntelacion.setText(context.getResources().getString(R.string.conXminutos_antelacion, aviso_alarma + ""));
            }
        }

        AdaptadorTomas adaptadorHoras = new AdaptadorTomas(getActivity());
        listView_tomas.setAdapter(adaptadorHoras);

        // With every input disabled, an existing pattern cannot be edited here; it can only be
        // interrupted from the menu.
        txtFechaInicio.setEnabled(false);
        txtHoraInicio.setEnabled(false);
        radioBtnContinuo.setEnabled(false);
        radioBtnDuranteXdias.setEnabled(false);
        radioBtnDiario.setEnabled(false);
        radioBtnDiasSemana.setEnabled(false);
        radioBtnCadaXdias.setEnabled(false);
        spinnerViaAdministracion.setEnabled(false);
        radioBtnNoAvisar.setEnabled(false);
        radioBtnEnHora.setEnabled(false);
        radioBtnConAntelacion.setEnabled(false);

        populate_EmptyData();
    }

    /**
     * Called after every change to the list of tomas so that the list and the empty-state panel
     * are never shown together.
     */
    private void populate_EmptyData() {
        //Si existen tomas mostramos el listView_tomas y sino el relativeLayout SinPautas
        if (pautaActual.getTomas().getListaTomas().size() > 0) {
            listView_tomas.setVisibility(View.VISIBLE);
            relativeLayout_SinPautas.setVisibility(View.GONE);
        } else {
            relativeLayout_SinPautas.setVisibility(View.VISIBLE);
            listView_tomas.setVisibility(View.GONE);
        }
    }

    /**
     * Only the empty-state label gets the Handlee font from assets and its text.
     */
    private void changeTypeface() {
        Typeface face = Typeface.createFromAsset(getActivity().getAssets(),
                "Handlee-Regular.ttf");
        lblSinPautas.setText(R.string.anyada_horas_autocontrol);
        lblSinPautas.setTypeface(face);
    }

    private void listeners() {
        // The picker opens on calInicio's date, and Calendar and DatePickerDialog both use 0-based
        // months.
        txtFechaInicio.setOnClickListener(v -> {
            fechaInicioDialog = new DatePickerDialog(getActivity(), mDateSetListener,
                    calInicio.get(Calendar.YEAR), calInicio.get(Calendar.MONTH), calInicio.get(Calendar.DATE));
            fechaInicioDialog.show();
        });

        // Only the date fields change, so the chosen time of day is kept. The end date is
        // rewritten on every date pick as start plus duranteXdias, whatever the continuous flag
        // is. For example 10 March with duranteXdias 7 gives 17 March.
        mDateSetListener = (view, yearX, monthOfYear, dayOfMonth) -> {
            calInicio.set(Calendar.YEAR, yearX);
            calInicio.set(Calendar.MONTH, monthOfYear);
            calInicio.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            pautaActual.setFechaInicio(calInicio.getTime());

            Calendar newDateFin = (Calendar) calInicio.clone();
            newDateFin.add(Calendar.DATE, duranteXdias);
            pautaActual.setFechaFin(newDateFin.getTime());

            txtFechaInicio.setText(UtilsFechas.fechaToString(calInicio));
        };

        // Opens in 24-hour mode on calInicio's current hour and minute.
        txtHoraInicio.setOnClickListener(v -> {
            horaInicioDialog = new TimePickerDialog(getActivity(), mTimeSetListener,
                    calInicio.get(Calendar.HOUR_OF_DAY), calInicio.get(Calendar.MINUTE), true);
            horaInicioDialog.show();
        });

        // Only the start is updated here, and the end date is left as last derived.
        mTimeSetListener = (view, hourOfDay, minute) -> {
            calInicio.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calInicio.set(Calendar.MINUTE, minute);
            pautaActual.setFechaInicio(calInicio.getTime());

            txtHoraInicio.setText(UtilsFechas.horaToString(calInicio));
        };

        // Choosing continuous clears both the end and the interruption date, so only a
        // limited-length pattern carries a fechaFin.
        radioBtnContinuo.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                pautaActual.setContinuo(true);
                pautaActual.setFechaFin(null);
                pautaActual.setFechaInterrupcion(null);
            }
        });

        // Each time this radio becomes checked, the pattern is marked non-continuous and a 1 to
        // 365 day picker opens. Closing the picker without Listo leaves the flag set but the end
        // date unchanged.
        radioBtnDuranteXdias.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                pautaActual.setContinuo(false);
                // When an end date already exists, the picker is seeded with the current span in
                // whole days, using the same calculation as in populate_DetallePauta.
                if (pautaActual.getFechaFin() != null)
                    try{
                        duranteXdias = (int) ((pautaActual.getFechaFin().getTime()-pautaActual.getFechaInicio().getTime()
                                + TimeZone.getDefault().getOffset(pautaActual.getFechaFin().getTime())
                                - TimeZone.getDefault().getOffset(pautaActual.getFechaInicio().getTime())) / MILLSECS_PER_DAY);
                    }catch(Exception e){}

                // NumberPicker Dialog con la cantidad de días para DuranteXdias.
                final AlertDialog duranteXdiasDialog = NumberPickerDialog.createNumberPickerDialog(getActivity(),
                        getResources().getString(R.string.numberpicker_duracion_title), 1, 365, duranteXdias);
                // The dialog's custom buttons can only be looked up once it is shown, which is why
                // they are wired inside the OnShowListener.
                duranteXdiasDialog.setOnShowListener(dialogInterface -> {
                    final NumberPicker numberPicker = duranteXdiasDialog.findViewById(R.id.numberPicker);
                    Button btnListo = duranteXdiasDialog.findViewById(R.id.btnListo);
                    btnListo.setOnClickListener(view -> {
                        duranteXdias = numberPicker.getValue();
                        // The end is the start moved by the picked number of days, so 1 May 08:00
                        // with 3 picked gives 4 May 08:00.
                        Calendar newDateFin = (Calendar) calInicio.clone();
                        newDateFin.add(Calendar.DATE, duranteXdias);
                        pautaActual.setFechaFin(newDateFin.getTime());

                        if (duranteXdias==1){
                            radioBtnDuranteXdias.setText(getResources().getString(R.string.duranteXdia, duranteXdias + ""));
                        }else{
                            radioBtnDuranteXdias.setText(getResources().getString(R.string.duranteXdias, duranteXdias + ""));
                        }
                        duranteXdiasDialog.dismiss();
                    });
                });
                duranteXdiasDialog.show();
            }
        });

        radioBtnDiario.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                pautaActual.setFrecuencia("diario");
            }
        });

        radioBtnDiasSemana.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Each checkbox toggle writes into this array at once, before Listo is pressed. The
            // array is only stored on the pattern in the "semanal" branch.
            final boolean[] frecuenciaSemanal = pautaActual.getFrecuenciaSemanal();
            if (isChecked) {

                //Dialog de dias de la semana
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.dialog_dias_semana_title).setMultiChoiceItems(R.array.dias_de_la_semana, frecuenciaSemanal,
                        (dialog, which, isChecked1) -> frecuenciaSemanal[which] = isChecked1)
                        .setPositiveButton(R.string.listo, (dialog, which) -> {
                            //Si no seleccionó ningún dia - Mostrar mensaje de advertencia y desmarcar las rb: diario, diasSemana y cadaXdias
                            if (pautaActual.isFrecuenciaSemanalVacia(frecuenciaSemanal)) {
                                Toast.toastOrSnack(mView, R.string.debe_seleccionar_frecuencia);

                                radioBtnDiario.setChecked(false);
                                radioBtnDiasSemana.setChecked(false);
                                radioBtnCadaXdias.setChecked(false);
                            } else if (pautaActual.isFrecuenciaSemanalIgualADiario(frecuenciaSemanal)) {
                                //Si están todos los días marcados
                                pautaActual.setFrecuencia("diario");
                                radioBtnDiario.setChecked(true);
                                radioBtnDiasSemana.setText(getResources().getString(R.string.dias_semana));
                            } else {
                                pautaActual.setFrecuencia("semanal");
                                pautaActual.setFrecuenciaSemanal(frecuenciaSemanal);

                                radioBtnDiasSemana.setText(String.format(getResources().getString(R.string.dias_semana) + "%s %s", ":", UtilsFechas.getFrecuenciaString_Semanal(radioBtnDiasSemana.getContext(), pautaActual)));
                            }
                        });
                AlertDialog checkboxDialog = builder.create();
                checkboxDialog.show();
            }
        });

        // The interval picker starts at the pattern's own interval when it is non-zero, or at 2
        // otherwise, within a 1 to 365 range.
        radioBtnCadaXdias.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                int defaultIntervalDias = 2;
                if (pautaActual.getIntervalo_dias() != 0)
                    defaultIntervalDias = pautaActual.getIntervalo_dias();

                // NumberPicker Dialog con la cantidad de días para cadaXdias.
                final AlertDialog cadaXdiasDialog = NumberPickerDialog.createNumberPickerDialog(getActivity(),
                        getResources().getString(R.string.numberpicker_duracion_title), 1, 365, defaultIntervalDias);
                cadaXdiasDialog.setOnShowListener(dialogInterface -> {
                    final NumberPicker numberPicker = cadaXdiasDialog.findViewById(R.id.numberPicker);
                    Button btnListo = cadaXdiasDialog.findViewById(R.id.btnListo);
                    btnListo.setOnClickListener(view -> {
                        // The frequency only becomes "intervalo" when Listo is pressed. Dismissing
                        // the dialog leaves the radio checked but the stored frequency unchanged.
                        pautaActual.setFrecuencia("intervalo");
                        pautaActual.setIntervalo_dias(numberPicker.getValue());
                        radioBtnCadaXdias.setText(getResources().getString(R.string.cadaXdias, pautaActual.getIntervalo_dias() + ""));
                        cadaXdiasDialog.dismiss();
                    });
                });
                cadaXdiasDialog.show();
            }
        });

        radioBtnEnHora.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                pautaActual.setAviso_alarma(0);
            }
        });

        // Minutes in advance are picked between 1 and 60, starting at 5. The stored value is
        // always positive, so it never collides with the -1 and 0 codes.
        radioBtnConAntelacion.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // NumberPicker Dialog con la cantidad de minutos
                final AlertDialog minutosDialog = NumberPickerDialog.createNumberPickerDialog(getActivity(),
                        getResources().getString(R.string.numberpicker_minutos_title), 1, 60, 5, 5);
                minutosDialog.setOnShowListener(dialogInterface -> {
                    final NumberPicker numberPicker = minutosDialog.findViewById(R.id.numberPicker);
                    Button btnListo = minutosDialog.findViewById(R.id.btnListo);
                    btnListo.setOnClickListener(view -> {
                        pautaActual.setAviso_alarma(numberPicker.getValue());
                        int minutos = pautaActual.getAviso_alarma();
                        // As with the days labels, exactly 1 takes the singular string.
                        if (minutos == 1) {
                            radioBtnConAntelacion.setText(getResources().getString(R.string.conXminuto_antelacion, minutos + ""));
                        } else {
                            radioBtnConAntelacion.setText(getResources().getString(R.string.conXminutos_antelacion, minutos + ""));
                        }
                        minutosDialog.dismiss();
                    });
                });
                minutosDialog.show();
            }
        });

        // -1 is the no-alarm code that populate_DetallePauta reads back.
        radioBtnNoAvisar.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                pautaActual.setAviso_alarma(-1);
            }
        });

        btnAnyadirToma.setOnClickListener(v -> anyadirToma());
    }

    /**
     * Builds two tabs over layouts already in the view: "tab_info" shows linLayout_Tab_Horas and
     * "tab_horas" shows linLayout_Tab_DatosAsistenciales. The first tab is selected.
     */
    private void creaTabs() {
        TabHost tabs = mView.findViewById(android.R.id.tabhost);
        tabs.setup();
        TabHost.TabSpec spec1 = tabs.newTabSpec("tab_info");
        spec1.setContent(R.id.linLayout_Tab_Horas);
        spec1.setIndicator(getResources().getString(R.string.tab_info));
        tabs.addTab(spec1);

        TabHost.TabSpec spec3 = tabs.newTabSpec("tab_horas");
        spec3.setContent(R.id.linLayout_Tab_DatosAsistenciales);
        spec3.setIndicator(getResources().getString(R.string.tab_horas));
        tabs.addTab(spec3);

        tabs.setCurrentTab(0);

        TabWidget tabw = tabs.getTabWidget();
        // Only tab children that contain a standard title view get the separator-coloured
        // background with the tab indicator drawable.
        for (int i = 0; i< tabw.getChildCount(); i++) {
            View v = tabw.getChildAt(i);

            // Look for the title view
            if (v.findViewById(android.R.id.title)!=null) {
                v.setBackground(UtilsColors.getBackgroundDrawable(getContext().getColor(R.color.theme_color_separador_opciones_slidingmenu),getContext().getDrawable(R.drawable.tab_indicator_holo)));
            }
        }
    }

    //FUNCION PARA ANYADIR HORAS(Toma)
    private void anyadirToma() {
        // The time dialog is created with false and a 1.0F value, as passed to HoraDosisDialog.
        // The adapter rows hide the dose anyway.
        final AlertDialog anyadirTomaDialog = HoraDosisDialog.createHoraDosisDialog(getActivity(), false,
                getResources().getString(R.string.dialog_toma_pauta_title_sin_dosis), 1.0F);
        anyadirTomaDialog.setOnShowListener(dialogInterface -> {
            final TimePicker timePicker = anyadirTomaDialog.findViewById(R.id.timePicker1);
            // The picker opens at the current wall-clock time, not at the pattern's start time.
            Calendar mcurrentTime = Calendar.getInstance();
            timePicker.setHour(mcurrentTime.get(Calendar.HOUR_OF_DAY));
            timePicker.setMinute(mcurrentTime.get(Calendar.MINUTE));

            final EditText txtDosis = anyadirTomaDialog.findViewById(R.id.txtDosis);
            Button btnListo = anyadirTomaDialog.findViewById(R.id.btnListo);
            btnListo.setOnClickListener(view -> {
                Toma toma = new Toma();
                toma.setDosis(txtDosis.getText().toString());
                toma.setHora(new Hora(timePicker.getHour(), timePicker.getMinute()));
                // A toma equal to one already in the list, as judged by contains with false, is
                // not added and a message is shown. The list is still refreshed and the dialog
                // closed.
                if (!pautaActual.getTomas().contains(toma, false)) {
                    pautaActual.getTomas().add(toma);
                }else {
                    Toast.toastOrSnack(mView, R.string.hora_ya_existe);
                }

                // A new adapter is set over the same live list rather than notifying the old one,
                // then visibility is settled by populate_EmptyData.
                AdaptadorTomas adaptadorHoras = new AdaptadorTomas(getActivity());
                listView_tomas.setAdapter(adaptadorHoras);
                listView_tomas.setVisibility(View.VISIBLE);
                populate_EmptyData();
                anyadirTomaDialog.dismiss();
            });
        });
        anyadirTomaDialog.show();
    }

    //FUNCION PARA ANYADIR LA PAUTA ENTERA
    private void anyadirPauta() {
        // Saving needs at least one time. If UtilsPautas finds that the new pattern collides with
        // one already on this record, the user is asked first; otherwise the plain confirmation is
        // shown.
        if (pautaActual.getTomas().size() > 0) {
            //Verificas si la hora ya existe en otra pauta
            if(UtilsPautas.hasCollisionPattern(autocontrolActual.getPautas(),pautaActual)){
                anyadirPautaAskingHasPatternWithSameTime();
            }else{
                anyadirPautaAux();
            }
        } else {
            Toast.toastOrSnack(mView, R.string.debe_anyadir_hora);
        }
    }

    /**
     * Choosing save here opens the normal confirmation in anyadirPautaAux, so an overlapping
     * pattern needs two confirmations before any request is sent.
     */
    private void anyadirPautaAskingHasPatternWithSameTime() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.anyadir_pauta_overload_message)
                .setTitle(R.string.anyadir_pauta_title);

        builder.setPositiveButton(R.string.guardar, (dialog, id1) -> anyadirPautaAux());

        builder.setNegativeButton(R.string.cancelar,
                (dialog, id12) -> dialog.dismiss());
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void anyadirPautaAux() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.anyadir_pauta_message)
                .setTitle(R.string.anyadir_pauta_title);

        // The pattern is converted to its REST form and sent as a one-element list with the record
        // id and the session's patient, user and token. The loader shown here is hidden when the
        // RequestTracingPatternAdd reply reaches onBusListenerAction.
        builder.setPositiveButton(R.string.guardar, (dialog, id12) -> {
            PatternREST patternREST = PatternsConverter.toPatternREST(pautaActual);
            ArrayList<PatternREST> patternRESTList = new ArrayList<>();
            patternRESTList.add(patternREST);

            NetLoaderWidget.show(getActivity());
            NetServiceCalls.Tracings.addPatterns(getActivity(), autocontrolActual.getIdAutocontrol(),UtilsSesion.patient_id,UtilsSesion.user_id, patternRESTList, UtilsSesion.tokenFCM);
        });

        builder.setNegativeButton(R.string.cancelar,
                (dialog, id1) -> dialog.cancel());
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    //FUNCION PARA INTERRUMPIR LA PAUTA ENTERA
    private void eliminarPauta() {
            // Interruption is requested by the pattern's id alone. The local list is only changed
            // when the reply succeeds, using positionPauta.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.interrumpir_pauta_message)
                    .setTitle(R.string.interrumpir_pauta_title);

            builder.setPositiveButton(R.string.interrumpir, (dialog, id) -> {
                //Interrumpir una pauta
                NetLoaderWidget.show(getActivity());
                NetServiceCalls.Tracings.interruptPatterns(getActivity(), pautaActual.getIdPauta(),UtilsSesion.user_id, UtilsSesion.tokenFCM);
            });

            builder.setNegativeButton(R.string.cancelar,
                    (dialog, id) -> dialog.cancel());
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
    }

    /**
     * Going back always builds a fresh AutocontrolDetalleFragment from autocontrolActual, which
     * after a successful add or interrupt already holds the updated list of patterns.
     */
    @Override
    public void myOnKeyDown() {
        Fragment fragment =new AutocontrolDetalleFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("Autocontrol", autocontrolActual);
        bundle.putInt("color_rl", colorBackground);
        bundle.putBoolean("FromHome",mIsFromHome);
        fragment.setArguments(bundle);
        switchFragment(fragment);
    }

    ///OPTIONAL MENU
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // New patterns get the accept item. Existing ones get the interrupt item unless protected,
        // and a protected pattern gets no extra item.
        super.onCreateOptionsMenu(menu, inflater);
        if (esNuevaPauta) {
            inflater.inflate(R.menu.accept,menu);
        }else{
            if (!pautaActual.isProtegido())
                inflater.inflate(R.menu.interrupt,menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled case still falls through to the superclass call, whose result is returned.
        int id = item.getItemId();
        switch(id){
            case android.R.id.home:
                myOnKeyDown();
                break;
            case R.id.action_accept:
                anyadirPauta();
                break;
            case R.id.action_interrupt:
                eliminarPauta();
                break;
        }
        return(super.onOptionsItemSelected(item));
    }

    //ADAPTADOR ArrayList
    class AdaptadorTomas extends ArrayAdapter<Toma> {

        Activity context;
        AdaptadorTomas(Activity context) {
            // The list passed to ArrayAdapter is the pattern's live list, so the row count follows
            // additions and removals once a new adapter is set.
            super(context, R.layout.row_detalle_pauta_lista_tomas, pautaActual.getTomas().getListaTomas());
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused.
            View item = context.getLayoutInflater().inflate(R.layout.row_detalle_pauta_lista_tomas, null);

            final Toma toma = pautaActual.getTomas().get(position);
            TextView txtHora = item.findViewById(R.id.txtHora);
            txtHora.setText(toma.getHora().toString());

            TextView txtDosis = item.findViewById(R.id.txtDosis);
            // The dose column is hidden, so each row shows only the time.
            txtDosis.setVisibility(View.INVISIBLE);

            ImageButton btnEliminar = item.findViewById(R.id.btnEliminar);
            // The delete button is still wired in detail mode but is made invisible, so existing
            // patterns cannot lose times here.
            if (!esNuevaPauta) btnEliminar.setVisibility(View.INVISIBLE);
            btnEliminar.setOnClickListener(v -> {
                // Removes the toma from the live list, then rebuilds the adapter and the empty
                // state the same way anyadirToma does.
                pautaActual.getTomas().remove(toma);
                AdaptadorTomas adaptadorHoras = new AdaptadorTomas(getActivity());
                listView_tomas.setAdapter(adaptadorHoras);
                populate_EmptyData();
            });
            return (item);
        }
    }

    /**
     * The content switch goes to the first matching host type in this order. A detached fragment,
     * or an activity of any other type, does nothing.
     */
    private void switchFragment(Fragment fragment) {
        if (getActivity() == null)
            return;
        if (getActivity() instanceof AutocontrolesActivity) {
            AutocontrolesActivity fca = (AutocontrolesActivity) getActivity();
            fca.switchContent(fragment);
        } else if (getActivity() instanceof HomeActivity) {
            HomeActivity fca = (HomeActivity) getActivity();
            fca.switchContent(fragment);
        }else if (getActivity() instanceof BaseHomeActivity) {
            BaseHomeActivity fca = (BaseHomeActivity) getActivity();
            fca.switchContent(fragment);
        }
    }

    /**
     * Handles the add and interrupt replies. UI work is posted with runOnUiThread, and each branch
     * checks getActivity() so that a detached fragment skips it. The return value is false in
     * every case.
     */
    @Override
    public boolean onBusListenerAction(Class<? extends RequestAbstract<?>> requestClass, boolean bOK, Object data) {
        if (requestClass.equals(RequestTracingPatternInterrupt.class)) {
            NetLoaderWidget.hide();
            if (bOK) {
                // Removes by the index received in the arguments, so position 2 drops the third
                // pattern in the record's list.
                autocontrolActual.getPautas().remove(positionPauta);
                // The cached collection is created when empty, then the record is replaced in it
                // and stored again through TracingManager with true.
                Autocontroles autocontroles = TracingManager.getInstance().getAutocontroles();
                if(autocontroles == null){
                    autocontroles = new Autocontroles();
                }
                autocontroles.replaceAutocontrol(autocontrolActual);
                TracingManager.getInstance().setAutocontroles(autocontroles, true);
                if(getActivity() != null)
                    getActivity().runOnUiThread(() -> {
                        Toast.toastOrSnack(mView, R.string.interrumpir_pauta_OK);
                        myOnKeyDown();
                    });
            }else {
                if(getActivity() != null)
                    getActivity().runOnUiThread(() -> Toast.toastOrSnack(mView, R.string.operacion_no_realizada));
            }
        } else if (requestClass.equals(RequestTracingPatternAdd.class)) {
            NetLoaderWidget.hide();
            ArrayList<PatternREST> patternsREST = null;
            try {
                // A reply whose data is not an ArrayList is treated as a failure.
                patternsREST = (ArrayList<PatternREST>) data;
            }catch (Exception e){ bOK = false; }
            if (bOK) {
                try {
                    // The patterns returned by the server, not the local draft, are converted and
                    // appended to the record. Any exception during conversion or caching turns the
                    // result into a failure.
                    Pautas temporalPautas = PatternsConverter.toPautasByPatternREST(patternsREST);
                    Pautas pautasAutocontrolActual = autocontrolActual.getPautas();
                    for (Pauta pauta : temporalPautas.getListaPautas()) {
                        pautasAutocontrolActual.add(pauta);
                    }
                    //acutalizar autocontroles en persistencia
                    Autocontroles autocontroles = TracingManager.getInstance().getAutocontroles();
                    if(autocontroles == null){
                        autocontroles = new Autocontroles();
                    }
                    autocontroles.replaceAutocontrol(autocontrolActual);
                    TracingManager.getInstance().setAutocontroles(autocontroles, true);
                }catch (Exception e){
                    e.printStackTrace();
                    bOK = false;
                }
            }
            // Failure shows a message and stays on this screen. Success shows a confirmation and
            // goes back to the record's detail fragment.
            if (!bOK) {
                if(getActivity() != null)
                    getActivity().runOnUiThread(() -> Toast.toastOrSnack(mView, R.string.operacion_no_realizada));
            } else {
                if(getActivity() != null)
                    getActivity().runOnUiThread(() -> {
                        Toast.toastOrSnack(mView, R.string.anyadir_pauta_OK);
                        myOnKeyDown();
                    });
            }
         }
        return false;
    }
}
