/*
 * Shows the hours of one day as selectable slots in three groups (the mLin_manyana, mLin_tarde and
 * mLin_noche headers) and keeps the chosen hours as "HH:mm;…" values in the records for that day.
 * populate loads the day's records of the current variable into mRegistrosHoy, builds the slot
 * lists and marks the slots that already have a value; the adapter's click handler then adds or
 * removes values in mRegistrosHoy directly. The check button either forwards the edited variable
 * to MotivosNoTomadoFragmentAltaAccesibilidad (diary_symptoms) or converts the records and sends
 * them through NetControllerTracingRegister, navigating away one second later (diary_activity,
 * diary_tremor). The back button writes the hours back or leaves, depending on the host activity
 * and the autocontrol's internal name.
 */
package garvovex.salud.fragments.alta_accesibilidad;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import garvovex.salud.R;
import garvovex.salud.activities.alta_accesibilidad.AgendaActivityAltaAccesibilidad;
import garvovex.salud.activities.alta_accesibilidad.AutocontrolesActivityAltaAccesibilidad;
import garvovex.salud.clases.Autocontrol;
import garvovex.salud.clases.Evento;
import garvovex.salud.clases.Variable;
import garvovex.salud.clases.VariableRegistro;
import garvovex.salud.clases.VariableRegistroValor;
import garvovex.salud.fragments.BaseFragment;
import garvovex.salud.fragments_autocontroles.netmed.AutocontrolAutoValoracionTemblorFragment;
import garvovex.salud.fragments_autocontroles.netmed.AutocontrolDiarioActividadFragment;
import garvovex.salud.fragments_autocontroles.netmed.AutocontrolDiarioTemblorFragment;
import garvovex.salud.fragments_autocontroles.netmed.AutocontrolSintomasFragment;
import garvovex.salud.net.controllers.NetControllerTracingRegister;
import garvovex.salud.net.widgets.NetLoaderWidget;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.utils.Toast;
import garvovex.salud.utils.UtilsFechas;
import garvovex.salud.utils.UtilsParsers;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.widgets.ListViewAltaAccesibilidadWidget;
import garvovex.salud.ws_rest.clases.tracings.TracingRegisterREST;
import garvovex.salud.ws_rest.converters.forms.VariableConverter;

/**
 * The view-building steps depend on each other: initialize needs mView from onCreateView and
 * creates cal and the lists, and populate reads both, so initialize must run before populate.
 */
public class SelectorDiaFragmentAltaAccesibilidad extends BaseFragment {

    /*---------------------------------------
    *
    *----- Controls ------------------------
    *
    --------------------------------------*/
    private ListViewAltaAccesibilidadWidget mWidgetListview;
    /**
     * mContainer holds the three headers and the list; its height switches between WRAP_CONTENT
     * while a list is open and MATCH_PARENT while it is closed.
     */
    private LinearLayout mLin_manyana, mLin_tarde, mLin_noche, mContainer;
    private View mView;

    /*---------------------------------------
    *
    *----- Data ----------------------------
    *
    --------------------------------------*/
    private Autocontrol mAutocontrolWithRegisters;
    /**
     * Null when the screen was not opened from the agenda; every use is guarded, except
     * OnKeyDownFromAgenda, which is reached only when the host is AgendaActivityAltaAccesibilidad.
     */
    private Evento mEvento;
    /**
     * Epoch milliseconds of the day being edited, read from "fechaRegistro"; it stays 0 if the key
     * is missing.
     */
    private long mFecha;
    /**
     * After populate this holds mFecha moved to 00:00 of the same day, and the code uses it as the
     * reference day for matching, sending and the validation date.
     */
    private Calendar cal;
    /**
     * mRegistrosHoy is the working list of records for the day, shared by the slot clicks, the
     * save path and navigation; mRegistrosAux gathers whatever mRegistrosHoy held each time
     * preparaListaRegistrosParaEnviar runs, and serves as a fallback when nothing else is left to
     * send.
     */
    private List<VariableRegistro> mRegistrosHoy, mRegistrosAux;
    private AdapterSeleccionHoras mAdapter;
    private Handler mHandler;
    /**
     * The three slot lists are filled once by preparaListaHoras; showListviewWithList hands one of
     * them to a new adapter, so a slot's activated flag persists while the user switches groups.
     */
    private ArrayList<ItemDiario> mListaHorasManyana, mListaHorasTarde, mListaHorasNoche;
    /**
     * The variable whose records are edited: it comes from the bundle, or for diary_tremor and
     * diary_symptoms it is chosen by type in populate.
     */
    private Variable mVariableActual;

    /*---------------------------------------
    *
    *----- Networks ------------------------
    *
    --------------------------------------*/
    private NetControllerTracingRegister netControllerTracingRegister;

    /*---------------------------------------
    *
    *----- Methods -------------------------
    *
    --------------------------------------*/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // The inflated view is kept in mView because initialize and the request callback look up
        // widgets and show messages through it.
        mView = inflater.inflate(R.layout.fragment_selector_dia_fragment_alta_accesibilidad, container, false);
        return mView;
    }

    @Override
    public int getResourceView() {
        return R.layout.fragment_selector_dia_fragment_alta_accesibilidad;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    protected void getBundleArguments() {
        // Each key is optional here; a missing key leaves the field at null or 0, although
        // populate dereferences mAutocontrolWithRegisters, so "autocontrolConRegistros" is
        // required in practice.
        Bundle bundle = getArguments();

        if (bundle != null) {
            if (bundle.containsKey("autocontrolConRegistros")) {
                this.mAutocontrolWithRegisters = (Autocontrol) bundle.getSerializable("autocontrolConRegistros");
            }

            if (bundle.containsKey("Evento"))
                this.mEvento = (Evento) bundle.getSerializable("Evento");

            if (bundle.containsKey("fechaRegistro")) {
                this.mFecha = bundle.getLong("fechaRegistro");
            }

            if (bundle.containsKey("variable")) {
                this.mVariableActual = (Variable) bundle.getSerializable("variable");
            }
        }
    }

    @Override
    protected void initialize() {
        // mView must already be set by onCreateView, otherwise these lookups fail.
        mContainer = (LinearLayout) mView.findViewById(R.id.contenedorMTN);
        mLin_manyana = (LinearLayout) mView.findViewById(R.id.lin_manyana);
        mLin_tarde = (LinearLayout) mView.findViewById(R.id.lin_tarde);
        mLin_noche = (LinearLayout) mView.findViewById(R.id.lin_noche);
        mWidgetListview = (ListViewAltaAccesibilidadWidget) mView.findViewById(R.id.listviewSelectorDia);

        mListaHorasManyana = new ArrayList<>();
        mListaHorasTarde = new ArrayList<>();
        mListaHorasNoche = new ArrayList<>();

        // Only the instance is created here; populate sets it to the selected day.
        cal = Calendar.getInstance();
        mRegistrosHoy = new ArrayList<>();
        mRegistrosAux = new ArrayList<>();
        mHandler = new Handler();

        setCustomActionBar(R.string.seleccione_horas);
    }

    private void setCustomActionBar(int idTitulo) {
        // The host must be an AppCompatActivity that has a support action bar, otherwise the cast
        // or the later calls fail.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar(); // Obtener la ActionBar
        actionBar.setDisplayShowCustomEnabled(true); // Habilitar la vista personalizada de ActionBar
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false); // Ocultar título
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
        LayoutInflater inflator = LayoutInflater.from(getActivity()); // Definir un inflador para inflar la barra que hemos definido
        View v = inflator.inflate(R.layout.custom_action_bar_alta_accesibilidad, null);
        TextView title = (TextView) v.findViewById(R.id.titleActionBar);
        ImageButton back = (ImageButton) v.findViewById(R.id.home);
        ImageButton okButton = (ImageButton) v.findViewById(R.id.menuItem);
        okButton.setVisibility(View.VISIBLE);
        back.setImageResource(R.drawable.ic_menu_back_alta_acc);
        // Back goes through the same logic as the hardware back key, so the hours selected so far
        // are written back or discarded according to myOnKeyDown's rules.
        back.setOnClickListener(view -> myOnKeyDown());
        okButton.setImageResource(R.drawable.ic_check);
        // The check button saves or forwards the selection according to the autocontrol type.
        okButton.setOnClickListener(view -> procesarLlamadaSegunEvolutivo());
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "Exo2.0-Regular.otf");
        title.setTypeface(tf);
        title.setText(idTitulo);
        title.setTextSize(26);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setCustomView(v); // Anclar la barra en la vista personalizada de ActionBar
        // The custom view's parent is the Toolbar, and its default content insets are cleared so
        // the bar spans the full width.
        Toolbar parent = (Toolbar) v.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setIcon(R.drawable.menu_back);
    }

    @Override
    protected void listeners() {
        // Each header toggles the list with its own group; while a list is open the other two
        // headers are hidden, so only the same header can close it.
        mLin_manyana.setOnClickListener(view -> showListviewWithList(mListaHorasManyana));
        mLin_tarde.setOnClickListener(view -> showListviewWithList(mListaHorasTarde));
        mLin_noche.setOnClickListener(view -> showListviewWithList(mListaHorasNoche));
    }

    /**
     * Both fillers end by marking the slots present in mRegistrosHoy, so the day's records have to
     * be loaded before this runs.
     */
    private void preparaListaHoras() {
        // El diario de actividad usa franjas de una hora; el resto, franjas de 30 minutos
        if (!"diary_activity".equals(mAutocontrolWithRegisters.getInternalName())) {
            rellenarListaHorasRango30Min();
        } else {
            rellenarListaHorasDiarioActividad();
        }
    }

    private void showListviewWithList(ArrayList<ItemDiario> list) {
        // The visibility is changed before cambiarVisibilidadManyanaTardeNoche is called because
        // that method reads the new visibility to decide whether to hide or restore the other
        // headers.
        if (mWidgetListview.getVisibility() != View.VISIBLE) {
            mWidgetListview.setVisibility(View.VISIBLE);
            cambiarVisibilidadManyanaTardeNoche(list);
            mContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // A new adapter is built each time the list opens; the ItemDiario objects are shared,
            // so their activated state carries over.
            mAdapter = new AdapterSeleccionHoras(getActivity(), list);
            mWidgetListview.setAdapter(mAdapter);
        } else {
            mWidgetListview.setVisibility(View.GONE);
            cambiarVisibilidadManyanaTardeNoche(list);
            mContainer.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    /**
     * ArrayList.equals compares element by element, and ItemDiario keeps identity equality, so
     * once the lists are filled a list only equals itself; while all three are still empty, the
     * first branch matches any of them.
     */
    private void cambiarVisibilidadManyanaTardeNoche(ArrayList<ItemDiario> list) {
        if (mListaHorasManyana.equals(list)) {
            if (mWidgetListview.getVisibility() == View.VISIBLE) {
                mLin_tarde.setVisibility(View.GONE);
                mLin_noche.setVisibility(View.GONE);
            } else {
                mLin_tarde.setVisibility(View.VISIBLE);
                mLin_noche.setVisibility(View.VISIBLE);
            }
        } else if (mListaHorasTarde.equals(list)) {
            if (mWidgetListview.getVisibility() == View.VISIBLE) {
                mLin_noche.setVisibility(View.GONE);
                mLin_manyana.setVisibility(View.GONE);
            } else {
                mLin_noche.setVisibility(View.VISIBLE);
                mLin_manyana.setVisibility(View.VISIBLE);
            }
        } else if (mListaHorasNoche.equals(list)) {
            if (mWidgetListview.getVisibility() == View.VISIBLE) {
                mLin_manyana.setVisibility(View.GONE);
                mLin_tarde.setVisibility(View.GONE);
            } else {
                mLin_manyana.setVisibility(View.VISIBLE);
                mLin_tarde.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void populate() {
        // Normalises the selected date to 00:00 so that the day lookups below cover the whole day.
        cal.setTimeInMillis(mFecha);
        UtilsFechas.setDayAt0000(cal);
        if (!GlobalVariables.isPRODversion)
            System.out.println("FECHA : " + cal.getTime().toString());

        // Alta Accesibilidad
        if (mAutocontrolWithRegisters.getInternalName().equals("diary_tremor")) {
            // Picks the first variable of type BOOLEAN; when there is none, the loop leaves the
            // last variable of the list, and null when the list is empty.
            mVariableActual = getBooleanVariableForDiarioTemblor();
            getRegistersFromVariableActual();
        } else if (mAutocontrolWithRegisters.getInternalName().equals("diary_symptoms")) {
            // Same selection as for tremor, but for type RADIO_BUTTON_GROUP.
            mVariableActual = getRadioGroupVariableForSintomas();
            getRegistersFromVariableActual();
        } else {
            // Other types keep the variable passed in the bundle under "variable"; when that is
            // null, mRegistrosHoy stays the empty list from initialize.
            getRegistersFromVariableActual();
        }

        preparaListaHoras();
    }

    @Override
    public void myOnKeyDown() {
        //Alta Accesibilidad - Agenda y selección de opciones de un autocontrol
        if (getActivity() instanceof AutocontrolesActivityAltaAccesibilidad && mAutocontrolWithRegisters.getInternalName().equals("diary_activity")) {
            // Writes the edited hours back into mVariableActual before it travels on to the
            // activity selection screen inside the autocontrol.
            fillListaHorasPorVariable();
            switchFragmentWithVariables(new SelectorActividadFragmentAltaAccesibilidad());
        } else if (getActivity() instanceof AutocontrolesActivityAltaAccesibilidad && mAutocontrolWithRegisters.getInternalName().equals("diary_symptoms")) {
            switchFragmentWithTracing(new AutocontrolSintomasFragment(), mAutocontrolWithRegisters);
        } else if (getActivity() instanceof AutocontrolesActivityAltaAccesibilidad && mAutocontrolWithRegisters.getInternalName().equals("diary_tremor")) {
            switchFragmentWithTracing(new AutocontrolDiarioTemblorFragment(), mAutocontrolWithRegisters);
        } else if (getActivity() instanceof AgendaActivityAltaAccesibilidad) {
            // Any other host activity, or another internal name under
            // AutocontrolesActivityAltaAccesibilidad, leaves this method without navigating.
            OnKeyDownFromAgenda(mEvento);
        }
    }

    /**
     * Calls removeRegistros with the day's 00:00 as both bounds and then appends mRegistrosHoy, so
     * the variable carries this screen's records for that day; the removal has to come first or
     * the append would run before it.
     */
    private void fillListaHorasPorVariable() {
        Date date = new Date(mFecha);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        UtilsFechas.setDayAt0000(cal);

        if (mVariableActual != null) {
            // Passing the same Calendar as start and end of the range relies on Variable treating
            // it as a whole-day bound.
            mVariableActual.removeRegistros(cal, cal);
            mVariableActual.getRegistros().addAll(mRegistrosHoy);
        }
    }

    private void getRegistersFromVariableActual() {
        Date date = cal.getTime();
        // The local cal shadows the field; it copies the field's time so that setDayAt0000 and the
        // lookup work on a separate instance.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        UtilsFechas.setDayAt0000(cal);

        if (mVariableActual != null) {
            // Replaces the working list with the variable's records for that day; the slot marking
            // and the adapter clicks then operate on that list.
            mRegistrosHoy = mVariableActual.getRegistros(cal, cal);
        }
    }

    //Alta Accesibilidad -- Si venimos de la agenda
    private void OnKeyDownFromAgenda(Evento evento) {
        // The internal names are distinct, so at most one of these independent checks matches; an
        // unknown name results in no navigation.
        if (evento.getAutocontrolInternalName().equals("diary_activity")) {
            fillListaHorasPorVariable();
            switchFragmentWithVariables(new SelectorActividadFragmentAltaAccesibilidad());
        }
        if (evento.getAutocontrolInternalName().equals("diary_tremor")) {
            switchFragmentWithEvent(new AutocontrolDiarioTemblorFragment(), evento);
        }
        if (evento.getAutocontrolInternalName().equals("diary_symptoms")) {
            switchFragmentWithEvent(new AutocontrolSintomasFragment(), evento);
        }
        if (evento.getAutocontrolInternalName().equals("autovaloracion")) {
            switchFragmentWithEvent(new AutocontrolAutoValoracionTemblorFragment(), evento);
        }
    }

    /**
     * The -1 direction is the one used for every back-style navigation in this fragment, while the
     * symptoms confirmation passes 1.
     */
    public void switchFragmentWithTracing(Fragment fragment, Autocontrol objBundle) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("Autocontrol", objBundle);
        fragment.setArguments(bundle);
        switchFragment(fragment, -1);
    }

    public void switchFragmentWithEvent(Fragment fragment, Evento objBundle) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("Evento", objBundle);
        fragment.setArguments(bundle);
        switchFragment(fragment, -1);
    }

    /**
     * The next screen receives the same autocontrol, day and event, plus "showDialog" when the day
     * has any records.
     */
    public void switchFragmentWithVariables(Fragment fragment) {
        Bundle bundle = new Bundle();

        // Alta Accesibilidad
        bundle.putSerializable("autocontrolConRegistros", mAutocontrolWithRegisters);
        bundle.putLong("fechaRegistro", mFecha);
        bundle.putSerializable("Evento", mEvento);

        // If the edited list is empty, the records of every variable for the day are gathered
        // instead; that call also moves mRegistrosHoy's contents into mRegistrosAux.
        if (mRegistrosHoy.size() != 0) {
            bundle.putBoolean("showDialog", true);
        } else {
            preparaListaRegistrosParaEnviar();

            if (mRegistrosHoy.size() != 0) {
                bundle.putBoolean("showDialog", true);
            }
        }
        fragment.setArguments(bundle);
        switchFragment(fragment, -1);
    }

    // Obtener una lista de objetos ItemDiario con el rango de tiempo cada 30 minutos.
    private void rellenarListaHorasRango30Min() {
        // Only the hour and minute of this Calendar matter, because the labels are formatted as
        // HH:mm; its date may change during the loops.
        Calendar hora = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("HH:mm", Locale.US);
        hora.set(Calendar.HOUR_OF_DAY, 0);
        hora.set(Calendar.MINUTE, 0);

        // Nos sirve para obtener una lista dividida por mañana, tarde, noche.
        for (int i = 6; i < 14; i++) {
            // Each hour gives two slots; for example, i = 6 gives "06:00 - 06:30" (hour 6, minute
            // 0) and "06:30 - 07:00" (hour 6, minute 30), leaving the minute at 0 for the next
            // pass.
            hora.set(Calendar.HOUR_OF_DAY, i);
            String text = "" + df.format(UtilsFechas.castingCalendarToDate(hora));
            hora.set(Calendar.MINUTE, 30);
            String textend = " - " + df.format(UtilsFechas.castingCalendarToDate(hora));
            // Morning spans 06:00 to 14:00 in 16 slots; the afternoon loop adds 14 slots for 14:00
            // to 21:00, and night collects 6 slots for 21:00 to 24:00 followed by 12 for 00:00 to
            // 06:00.
            mListaHorasManyana.add(new ItemDiario(text + textend, i, 0));
            text = "" + df.format(UtilsFechas.castingCalendarToDate(hora));
            hora.set(Calendar.HOUR_OF_DAY, i + 1);
            hora.set(Calendar.MINUTE, 0);
            textend = " - " + df.format(UtilsFechas.castingCalendarToDate(hora));
            mListaHorasManyana.add(new ItemDiario(text + textend, i, 30));
        }
        for (int i = 14; i < 21; i++) {
            hora.set(Calendar.HOUR_OF_DAY, i);
            String text = "" + df.format(UtilsFechas.castingCalendarToDate(hora));
            hora.set(Calendar.MINUTE, 30);
            String textend = " - " + df.format(UtilsFechas.castingCalendarToDate(hora));
            mListaHorasTarde.add(new ItemDiario(text + textend, i, 0));
            text = "" + df.format(UtilsFechas.castingCalendarToDate(hora));
            hora.set(Calendar.HOUR_OF_DAY, i + 1);
            hora.set(Calendar.MINUTE, 0);
            textend = " - " + df.format(UtilsFechas.castingCalendarToDate(hora));
            mListaHorasTarde.add(new ItemDiario(text + textend, i, 30));
        }
        for (int i = 21; i < 24; i++) {
            hora.set(Calendar.HOUR_OF_DAY, i);
            String text = "" + df.format(UtilsFechas.castingCalendarToDate(hora));
            hora.set(Calendar.MINUTE, 30);
            String textend = " - " + df.format(UtilsFechas.castingCalendarToDate(hora));
            mListaHorasNoche.add(new ItemDiario(text + textend, i, 0));
            text = "" + df.format(UtilsFechas.castingCalendarToDate(hora));
            // At i = 23 this sets hour 24, which the lenient Calendar turns into 00:00 of the next
            // day, so the last label reads "23:30 - 00:00".
            hora.set(Calendar.HOUR_OF_DAY, i + 1);
            hora.set(Calendar.MINUTE, 0);
            textend = " - " + df.format(UtilsFechas.castingCalendarToDate(hora));
            mListaHorasNoche.add(new ItemDiario(text + textend, i, 30));
        }
        // The early-morning hours are appended to the night list after 21–23, so night reads 21:00
        // … 23:30 and then 00:00 … 05:30.
        for (int i = 0; i < 6; i++) {
            hora.set(Calendar.HOUR_OF_DAY, i);
            String text = "" + df.format(UtilsFechas.castingCalendarToDate(hora));
            hora.set(Calendar.MINUTE, 30);
            String textend = " - " + df.format(UtilsFechas.castingCalendarToDate(hora));
            mListaHorasNoche.add(new ItemDiario(text + textend, i, 0));
            text = "" + df.format(UtilsFechas.castingCalendarToDate(hora));
            hora.set(Calendar.HOUR_OF_DAY, i + 1);
            hora.set(Calendar.MINUTE, 0);
            textend = " - " + df.format(UtilsFechas.castingCalendarToDate(hora));
            mListaHorasNoche.add(new ItemDiario(text + textend, i, 30));
        }
        processListForActivation();
    }

    // Obtener una lista de ItemDiario con el rango de tiempo cada hora, dividida por mañana, tarde, noche.
    private void rellenarListaHorasDiarioActividad() {
        // Hourly slots: 8 in the morning (06–13), 7 in the afternoon (14–20) and 3 at night
        // (21–23), plus one slot for the whole early morning.
        Calendar hora = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("HH:mm", Locale.US);
        hora.set(Calendar.HOUR_OF_DAY, 0);
        hora.set(Calendar.MINUTE, 0);

        for (int i = 6; i < 14; i++) {
            hora.set(Calendar.HOUR_OF_DAY, i);
            String text = "" + df.format(UtilsFechas.castingCalendarToDate(hora));
            hora.set(Calendar.HOUR_OF_DAY, i + 1);
            String textend = " - " + df.format(UtilsFechas.castingCalendarToDate(hora));
            mListaHorasManyana.add(new ItemDiario(text + textend, i, 0));
        }
        for (int i = 14; i < 21; i++) {
            hora.set(Calendar.HOUR_OF_DAY, i);
            String text = "" + df.format(UtilsFechas.castingCalendarToDate(hora));
            hora.set(Calendar.HOUR_OF_DAY, i + 1);
            String textend = " - " + df.format(UtilsFechas.castingCalendarToDate(hora));
            mListaHorasTarde.add(new ItemDiario(text + textend, i, 0));
        }
        for (int i = 21; i < 24; i++) {
            hora.set(Calendar.HOUR_OF_DAY, i);
            String text = "" + df.format(UtilsFechas.castingCalendarToDate(hora));
            hora.set(Calendar.HOUR_OF_DAY, i + 1);
            String textend = " - " + df.format(UtilsFechas.castingCalendarToDate(hora));
            mListaHorasNoche.add(new ItemDiario(text + textend, i, 0));
        }
        // This slot carries hour 24, so timeToString gives "24:00", and only a stored value
        // starting with "24:00" marks it as active.
        mListaHorasNoche.add(new ItemDiario("00:00 - 06:00", 24, 0));
        processListForActivation();
    }

    /**
     * Sets activated on every slot whose "HH:mm" equals the part before ';' of any value in any
     * record of mRegistrosHoy; e.g. a value "14:30;1" activates the half-hour slot with hour 14
     * and minute 30 in the afternoon list.
     */
    private void processListForActivation() {
        Date date = new Date(mFecha);

        Calendar calIni = Calendar.getInstance();
        calIni.setTime(date);
        UtilsFechas.setDayAt0000(calIni);

        Calendar calEnd = Calendar.getInstance();
        calEnd.setTime(date);
        UtilsFechas.setDayAt0000(calEnd);
        calEnd.add(Calendar.DATE, 1);

        // Slots that are already active are never cleared here, since the method only sets flags
        // to true.
        for (VariableRegistro registro : mRegistrosHoy) {

            for (ItemDiario item : mListaHorasManyana) {
                if (item.isSameTime(registro.getValuesInfo()))
                    item.activated = true;
            }
            for (ItemDiario item : mListaHorasTarde) {
                if (item.isSameTime(registro.getValuesInfo()))
                    item.activated = true;
            }
            for (ItemDiario item : mListaHorasNoche) {
                if (item.isSameTime(registro.getValuesInfo()))
                    item.activated = true;
            }
        }
    }

    /**
     * Returns the first BOOLEAN variable, the last variable when none matches, or null for an
     * empty list.
     */
    private Variable getBooleanVariableForDiarioTemblor() {
        Variable variable = null;

        for (int i = 0; i < mAutocontrolWithRegisters.getVariables().getListaVariables().size(); i++) {
            variable = mAutocontrolWithRegisters.getVariables().getListaVariables().get(i);

            if (variable.getTipo().equals("BOOLEAN"))
                break;
        }
        return variable;
    }

    /**
     * Returns the first RADIO_BUTTON_GROUP variable, the last variable when none matches, or null
     * for an empty list.
     */
    private Variable getRadioGroupVariableForSintomas() {
        Variable variable = null;

        for (int i = 0; i < mAutocontrolWithRegisters.getVariables().getListaVariables().size(); i++) {
            variable = mAutocontrolWithRegisters.getVariables().getListaVariables().get(i);

            if (variable.getTipo().equals("RADIO_BUTTON_GROUP"))
                break;
        }
        return variable;
    }

    /**
     * Procesar la confirmación de las horas según el tipo de autocontrol
     */
    private void procesarLlamadaSegunEvolutivo() {
        if (mAutocontrolWithRegisters.getInternalName().equals("diary_symptoms")) {
            Fragment fragment = new MotivosNoTomadoFragmentAltaAccesibilidad();
            Bundle bundle = new Bundle();
            bundle.putSerializable("Autocontrol", mAutocontrolWithRegisters);
            bundle.putSerializable("Evento", mEvento);

            // Updates the variable with the edited records before it is serialized into the
            // bundle, so the next screen sees the current selection.
            fillListaHorasPorVariable();
            bundle.putSerializable("variable", mVariableActual);
            // Sends the day at 00:00 instead of the raw mFecha.
            bundle.putLong("fechaRegistro", cal.getTimeInMillis());

            fragment.setArguments(bundle);
            // Direction 1 here, against -1 on every other path of this fragment.
            switchFragment(fragment, 1);
        } else if (mAutocontrolWithRegisters.getInternalName().equals("diary_activity")) {
            NetLoaderWidget.show(getActivity());
            // Activity diary sends the records of every variable for the day, with this screen's
            // selection (kept aside in mRegistrosAux). Tremor, below, sends only the edited
            // mRegistrosHoy, or mRegistrosAux if that is empty.
            preparaListaRegistrosParaEnviar();
            // The merge uses List.contains, so a record found by equals in both lists is added
            // only once.
            if (mRegistrosHoy.size() > 0) {
                for (VariableRegistro registro : mRegistrosAux) {
                    if (!mRegistrosHoy.contains(registro))
                        mRegistrosHoy.add(registro);
                }
            }

            // The event's validation date becomes the selected day at 00:00, and
            // requestTracingRegister then passes that date on.
            if (mEvento != null) {
                mEvento.setFechaValidacion(cal);
            }

            List<TracingRegisterREST> restpl = convertToTracingRegisterREST();
            requestTracingRegister(restpl);

            // Navigation is scheduled one second after the request starts and does not wait for
            // its end listener.
            mHandler.postDelayed(() -> switchFragmentWithTracing(new AutocontrolDiarioActividadFragment(), mAutocontrolWithRegisters), 1000);
        } else if (mAutocontrolWithRegisters.getInternalName().equals("diary_tremor")) {
            NetLoaderWidget.show(getActivity());

            if (mEvento != null) {
                mEvento.setFechaValidacion(cal);
            }

            List<TracingRegisterREST> restpl = convertToTracingRegisterREST();
            requestTracingRegister(restpl);

            // After the delay this runs the back logic, which reopens the tremor screen for the
            // autocontrol or for the event.
            mHandler.postDelayed(() -> myOnKeyDown(), 1000);
        }
    }

    private void preparaListaRegistrosParaEnviar() {
        // Limpiamos por si se ha pedido varias veces.
        mRegistrosAux.addAll(mRegistrosHoy);
        // Clearing after the copy leaves the previous selection available only in mRegistrosAux;
        // mRegistrosAux is never emptied here, so repeated calls keep adding to it.
        mRegistrosHoy.clear();

        // Collects the records of every variable, not only mVariableActual, whose validation date
        // falls on the same day as cal.
        for (int i = 0; i < mAutocontrolWithRegisters.getVariables().getListaVariables().size(); i++) {
            Variable variable = mAutocontrolWithRegisters.getVariables().getListaVariables().get(i);

            // Variables without records are skipped, which avoids a null dereference in the inner
            // loop.
            if (variable.getRegistros() == null || variable.getRegistros().size() == 0)
                continue;

            for (int j = 0; j < variable.getRegistros().size(); j++) {
                VariableRegistro registro = variable.getRegistros().get(j);

                boolean continuar = UtilsFechas.isTheSameDay(registro.getValidationDate(), cal.getTime());

                if (continuar)
                    mRegistrosHoy.add(registro);
            }
        }
    }

    /**
     * When the gathered or edited list is empty, falls back to the records set aside in
     * mRegistrosAux.
     */
    private List<TracingRegisterREST> convertToTracingRegisterREST() {
        List<TracingRegisterREST> restpl;

        if (mRegistrosHoy.size() > 0)
            restpl = VariableConverter.toTracingRegistersREST(mRegistrosHoy);
        else
            restpl = VariableConverter.toTracingRegistersREST(mRegistrosAux);
        return restpl;
    }

    private void requestTracingRegister(List<TracingRegisterREST> rest) {
        // The timestamp sent is the current time; the reference date is the event's validation
        // date, or the selected day when there is no event.
        netControllerTracingRegister = new NetControllerTracingRegister(getActivity(),
                UtilsSesion.patient_id, UtilsSesion.user_id, rest, mEvento, Calendar.getInstance(), mEvento != null ? mEvento.getFechaValidacion() : cal);
        // The listener may run after the delayed navigation has already happened, so it hides the
        // loader first and then stops if the fragment is no longer attached.
        netControllerTracingRegister.setOnEndListener(success -> {
            NetLoaderWidget.hide();
            Activity activity = getActivity();
            if (activity == null)
                return;

            // The message goes through runOnUiThread, so it is shown on the UI thread whatever
            // thread the listener runs on.
            if (success)
                activity.runOnUiThread(() -> Toast.toastOrSnack(mView, R.string.enviar_registro_OK));
            else
                activity.runOnUiThread(() -> Toast.toastOrSnack(mView, R.string.enviar_registro_KO));
        });
        netControllerTracingRegister.request();
    }

    // Cambiar el fragmento actual de la actividad
    private void switchFragment(Fragment fragment, int direction) {
        // A detached fragment has no host to switch content in, so the request is dropped.
        if (getActivity() == null)
            return;

        // Only the two accessibility hosts are handled; with any other activity the call has no
        // effect.
        if (getActivity() instanceof AutocontrolesActivityAltaAccesibilidad) {
            ((AutocontrolesActivityAltaAccesibilidad) getActivity()).switchContent(fragment, direction);
        }

        if (getActivity() instanceof AgendaActivityAltaAccesibilidad) {
            ((AgendaActivityAltaAccesibilidad) getActivity()).switchContent(fragment, direction);
        }
    }

    private void switchActivity(Intent intent) {
        startActivity(intent);
        getActivity().overridePendingTransition(R.animator.alpha_out, R.animator.alpha_in);
        getActivity().finish();
    }

    /*---------------------------------------
    *
    *----- Class auxiliary -----------------
    *
    --------------------------------------*/

    public static class ItemDiario implements Serializable {
        /**
         * text is the label shown in the list; hour and minute form the key that is compared
         * against the stored values.
         */
        public String text;
        public int hour, minute;
        /**
         * Shared between the list rows, the initial marking and the click handler; it is toggled
         * in place, never copied.
         */
        public boolean activated;

        public ItemDiario(String text, int hour, int minute) {
            super();
            this.text = text;
            this.hour = hour;
            this.minute = minute;
            activated = false;
        }

        /**
         * Joins hour and minute with a colon, each passed through UtilsParsers.intToString with
         * width 2; the result has to match the part of a stored value before ';'.
         */
        public String timeToString() {
            return UtilsParsers.intToString(hour, 2) + ":" + UtilsParsers.intToString(minute, 2);
        }

        /**
         * A null list gives false; a value emptied to "" splits to [""] and so never matches,
         * which leaves its slot unmarked on the next load.
         */
        public boolean isSameTime(List<VariableRegistroValor> list) {
            String time = timeToString();

            if (list != null) {
                for (VariableRegistroValor item : list) {
                    if (time.equals(item.getValue().split(";")[0]))
                        return true;
                }
            }
            return false;
        }
    }

    /**
     * Rows are built over the same ArrayList the fragment owns, so toggling a row updates the
     * group list directly.
     */
    private class AdapterSeleccionHoras extends ArrayAdapter<ItemDiario> {
        private LayoutInflater inflater;
        private ArrayList<ItemDiario> listaHoras;

        public AdapterSeleccionHoras(Activity context, ArrayList<ItemDiario> HorasSeleccionadas) {
            super(context, R.layout.item_hora_alta_accesibilidad, HorasSeleccionadas);
            this.listaHoras = HorasSeleccionadas;
            this.inflater = context.getLayoutInflater();
        }

        /**
         * Devuelve el tamaño de la lista de items
         */
        @Override
        public int getCount() {
            return this.listaHoras.size();
        }

        /**
         * Devuelve el item en base a un índice
         */
        @Override
        public ItemDiario getItem(int position) {
            return this.listaHoras.get(position);
        }

        @Override
        public View getView(int position, View vista, ViewGroup parent) {
            // A new row is inflated on every call and the recycled view is ignored, so each row
            // gets a fresh click listener bound to its own item.
            View item_view = this.inflater.inflate(R.layout.item_hora_alta_accesibilidad, parent, false);
            TextView txtName = (TextView) item_view.findViewById(R.id.name);
            ItemDiario item = getItem(position);

            item_view.setActivated(item.activated);
            txtName.setText(item.text);

            item_view.setOnClickListener(arg0 -> { // Al hacer clic en el item
                // The flag and the row's look flip together, and the records are then brought in
                // line with the new state.
                item.activated = !item.activated;
                item_view.setActivated(item.activated);
                // Bare "HH:mm" key for this slot; the activation branch appends a suffix to it.
                String str = item.timeToString();

                if (item.activated) {
                    if (mRegistrosHoy == null)
                        mRegistrosHoy = new ArrayList<VariableRegistro>();

                    // With no record for the day, one is created for mVariableActual, which must
                    // be non-null here because its id and order are read.
                    if (mRegistrosHoy.size() == 0) {
                        VariableRegistro registro = new VariableRegistro();
                        List<VariableRegistroValor> listaRegistroValor = new ArrayList<>();
                        VariableRegistroValor variableRegistroValor = new VariableRegistroValor();

                        if (!mAutocontrolWithRegisters.getInternalName().equals("diary_symptoms"))
                            str += ";" + 1;
                        else
                            str += ";" + "option";

                        // The value stored is the time plus a suffix: e.g. slot 14:30 gives
                        // "14:30;1", or "14:30;option" for diary_symptoms.
                        variableRegistroValor.setValue(str);
                        listaRegistroValor.add(variableRegistroValor);
                        registro.setRegisterByPatient(true);
                        registro.setVariableId((long) mVariableActual.getIdVariable());
                        registro.setOrder(mVariableActual.getOrden());
                        registro.setValuesInfo(listaRegistroValor);
                        // The validation date is the raw mFecha, not the value normalised to
                        // 00:00.
                        registro.setValidationDate(new Date(mFecha));

                        // Event-related fields are set only when an event is present; a missing
                        // dose gives hour id 0.
                        if (mEvento != null) {
                            registro.setDateEvent(mEvento.getFechaProgramada().getTime());
                            registro.setHourId(mEvento.getToma() != null ? mEvento.getToma().getIdHoraInt() : 0L);
                        }

                        // After this block the record holds the suffixed value, so the loop below
                        // finds the value just added and does not add it a second time.
                        mRegistrosHoy.add(registro);
                    }

                    // Takes the time back out of str, because str may already carry the suffix
                    // added above.
                    String hora = str.split(";")[0];
                    String valorHora = !mAutocontrolWithRegisters.getInternalName().equals("diary_symptoms") ? hora + ";" + 1 : hora + ";" + "option";

                    // The value is added to every record in the working list, not just one, unless
                    // that record already holds the exact same string.
                    for (VariableRegistro registro : mRegistrosHoy) {
                        boolean contiene = false;

                        // Si la hora seleccionada ya existe como uno de los valores de la variable registro.
                        for (VariableRegistroValor valor : registro.getValuesInfo()) {
                            if (valorHora.equals(valor.getValue())) {
                                contiene = true;
                                break;
                            }
                        }

                        if (!contiene) {
                            VariableRegistroValor registroValor = new VariableRegistroValor();

                            registroValor.setValue(valorHora);
                            registro.getValuesInfo().add(registroValor);
                        }
                    }
                } else {
                    // Si el item está desactivado (no seleccionado) entonces buscamos la hora a desactivar en la lista de Registros.
                    if (mRegistrosHoy != null) {
                        for (VariableRegistro registro : mRegistrosHoy) {
                            for (int i = 0; i < registro.getValuesInfo().size(); i++) {
                                VariableRegistroValor valor = registro.getValuesInfo().get(i);
                                String[] splited = valor.getValue().split(";");

                                // The comparison is on the time part only, so a value matches
                                // whatever its suffix.
                                if (str.equals(splited[0])) {
                                    // Si el valor ya está guardado en el servidor no se quita de la lista; se vacía su valor.
                                    if (valor.getTracingRegisterValueId() != null) {
                                        // An emptied value stays in the list so that the record
                                        // keeps its link to the value already on the server.
                                        valor.setValue("");
                                    } else {
                                        registro.getValuesInfo().remove(i);
                                        // Steps the index back after removal so the value that
                                        // shifted into position i is checked as well.
                                        i--;
                                    }
                                }
                            }
                        }
                    }
                }
            });
            return item_view;
        }
    }
}
