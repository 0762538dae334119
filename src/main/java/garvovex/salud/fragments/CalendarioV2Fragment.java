/*
 * Shows a month calendar whose days are marked with pill and injection events, and below it the
 * selected day's events as rows grouped by scheduled hour and minute, with taken events repeated
 * in a final group. CoolCalendar calls onChangeMonthListener to fetch a month's events bucketed by
 * day of month, and onDayClickListener to rebuild the day list through cargaDatosView and
 * preparaListaEventos. Long-pressing a time row or using the multi-validate menu item slides up a
 * validator bar. There, checked takes are sent in one network request through batchValidate, with
 * a confirmation dialog first if any is scheduled after now. initialize must run before listeners,
 * populate and onRefresh, because it creates the handler, the lists and every view reference they
 * use.
 */
package garvovex.salud.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import garvovex.salud.R;
import garvovex.salud.activities.CalendarioActivity;
import garvovex.salud.adapters.AgendaV2Adapter;
import garvovex.salud.clases.Autocontroles;
import garvovex.salud.clases.Evento;
import garvovex.salud.clases.Eventos;
import garvovex.salud.clases.Farmaco;
import garvovex.salud.clases.Farmacos;
import garvovex.salud.clases.Toma;
import garvovex.salud.custom_controls.ItemHorasSeparadorV2;
import garvovex.salud.managers.AgendaManager;
import garvovex.salud.managers.LandingManager;
import garvovex.salud.managers.TracingManager;
import garvovex.salud.managers.TratamientosManager;
import garvovex.salud.managers.TratamientosV4Manager;
import garvovex.salud.net.controllers.NetControllerRegisterMultiTake;
import garvovex.salud.net.controllers.NetControllerSimpleAbstract;
import garvovex.salud.net.widgets.NetLoaderWidget;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.utils.Toast;
import garvovex.salud.utils.UtilsAgenda;
import garvovex.salud.utils.UtilsFechas;
import garvovex.salud.widgets.coolcalendar.CoolCalendar;
import garvovex.salud.widgets.coolcalendar.classes.ECDefinition;
import garvovex.salud.widgets.coolcalendar.classes.ECDefinitionInyeccion;
import garvovex.salud.widgets.coolcalendar.classes.ECDefinitionPastilla;
import garvovex.salud.ws_rest.clases.calendars.CalendarEvents;
import garvovex.salud.ws_rest.converters.events.EventConverter;

public class CalendarioV2Fragment extends BaseFragment {

    /**
     * Public so the host can reach the calendar widget; populate and the menu handlers read its
     * current date and refresh it through this field.
     */
    public CoolCalendar mCoolCalendar;
    /** Lista donde se muestran los eventos */
    private LinearLayout dias_listView;
    /**
     * Container that receives one child view per adapter position, because the list is inflated by
     * hand inside the ScrollView rather than bound to an AdapterView.
     */
    private LinearLayout listDaySelected;
    /**
     * Medicine and self-check lists are re-read from their managers on every cargaDatosView call
     * and passed to UtilsAgenda to build the day's events.
     */
    private Farmacos listaFarmacos;
    private Autocontroles listaAutocontroles;
    /**
     * Flat list of the selected day's events; getEventsSortedByHours expects consecutive entries
     * to share a time when they belong in the same group.
     */
    private Eventos listaEventosToday;
    /**
     * Rebuilt on every preparaListaEventos call; only its getView output is kept, as children of
     * listDaySelected.
     */
    private AgendaV2Adapter listaDiaAdapter;
    /** Arraylist donde guardo los eventos mostrados */
    private ArrayList<Eventos> eventosTotales;
    /** Fecha de los eventos a mostrar */
    private Date dateOfEvents;
    /** Handler para ocultar el loader con retardo */
    private Handler mHandler;
    /** Runnable para ocultar loader */
    private Runnable mHideLoading = new Runnable() {
        @Override
        public void run() {
            // Runs four seconds after a pull-to-refresh, whether or not populate has finished, and
            // only clears the refresh state if it is still on.
            Log.d("AGENDAFRAGMENT",  "Ocultamos cargador");
            if (isRefreshing()) {
                setRefreshing(false);
            }
        }
    };
    /** Scrollview inferior */
    private ScrollView mScrollView;
    /**
     * Bottom bar holding the cancel and accept buttons for multi-validation; its visibility is the
     * only record of whether validation mode is on.
     */
    private View mValidatorLayout;
    private Button mButtonValidatorCancel, mButtonValidatorOk;
    /**
     * Menu items may still be null when the day list is first prepared, because the options menu
     * can be created later; every use checks for null.
     */
    private MenuItem mMenuToday;
    private MenuItem mMultiValidate;
    /**
     * Cached so onCreateOptionsMenu can apply the last computed visibility to the multi-validate
     * item once it exists.
     */
    private boolean mHasTakenForToday;

    /** Eventos del día ya tomados **/
    private Eventos eventosValidados;
    private boolean sonValidados;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // setHasOptionsMenu must be called before the menu is built, otherwise onCreateOptionsMenu
        // is never invoked for this fragment.
        View viewReturn = super.onCreateView(inflater, container, savedInstanceState);
        return viewReturn;
    }

    @Override
    public int getResourceView() {
        return R.layout.calendario_pruebas;
    }

    @Override
    public void onRefresh() {
        // The loader is hidden on a timer instead of when loading ends; populate runs
        // synchronously right after the callback is posted.
        mHandler.postDelayed(mHideLoading, 4000);
        populate();
    }

    @Override
    protected void getBundleArguments() {}

    @Override
    protected void initialize() {
        setCustomActionBar(R.string.calendario, true);
        // The calendar is looked up and its listeners attached first, so populate can call
        // updateCalendar afterwards; the list containers come from the activity's view tree, not
        // only this fragment's view.
        configCalendar();
        dateOfEvents = new Date();
        eventosTotales = new ArrayList<Eventos>();
        // Created here because onRefresh posts to it; a refresh before initialize would hit a null
        // handler.
        mHandler = new Handler();
        dias_listView = (LinearLayout) getActivity().findViewById(R.id.generic_listView);
        listDaySelected = (LinearLayout) getActivity().findViewById(R.id.listV_eventsDay);
        mValidatorLayout = getView().findViewById(R.id.linearLayout_validator);
        mButtonValidatorCancel = (Button) getView().findViewById(R.id.button_validator_cancel);
        mButtonValidatorOk = (Button) getView().findViewById(R.id.button_validator_ok);
        mScrollView = (ScrollView) mView.findViewById(R.id.scrollView1);
    }

    @Override
    protected void listeners() {
        mButtonValidatorCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only toggles the bar; because it is visible when pressed, this hides it
                // and its checkboxes without sending anything.
                switchValidator();
            }
        });
        mButtonValidatorOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                batchValidate();
            }
        });
    }

    @Override
    protected void populate() {
        // Rebuilds the day list for the last stored date, then asks the calendar to redraw, which
        // makes it request the month's events again through onChangeMonthListener.
        cargaDatosView(dateOfEvents);
        mCoolCalendar.updateCalendar();
    }

    private void configCalendar() {
        mCoolCalendar = (CoolCalendar) mView.findViewById(R.id.calendar_view);
        mCoolCalendar.setDefinitions(getSpecialEvents());
        mCoolCalendar.setOnChangeMonthListener(onChangeMonthListener);
        mCoolCalendar.setOndayClickListener(onDayClickListener);
    }

    /**
     * The order of these definitions is the order handed to CoolCalendar, which uses them to draw
     * special markers on days.
     */
    private ArrayList<ECDefinition> getSpecialEvents() {
        ArrayList<ECDefinition> specialDays = new ArrayList<ECDefinition>();
        specialDays.add(new ECDefinitionPastilla());
        specialDays.add(new ECDefinitionInyeccion());
        return specialDays;
    }

    /**
     * Escucha los cambios de mes y actualiza el calendario
     */
    private CoolCalendar.OnChangeMonthListener onChangeMonthListener = new CoolCalendar.OnChangeMonthListener() {
        @Override
        public HashMap<Integer, Eventos> getEvents(int month, int year) {
            // Both calendars start from the current instant, so the range keeps today's time of
            // day; only year, month and day are replaced.
            Calendar calendarStart = Calendar.getInstance(Locale.getDefault());
            Calendar calendarEnd = Calendar.getInstance(Locale.getDefault());
            calendarStart.setTime(new Date());
            calendarEnd.setTime(calendarStart.getTime());

            // month is zero-based as in java.util.Calendar. All fields are set before any add, so
            // the deferred recalculation uses day 1 and never rolls over from today's day number.
            calendarStart.set(Calendar.MONTH, month);
            calendarStart.set(Calendar.YEAR, year);

            calendarEnd.set(Calendar.MONTH, month);
            calendarEnd.set(Calendar.YEAR, year);

            calendarStart.set(Calendar.DAY_OF_MONTH, 1);
            calendarEnd.set(Calendar.DAY_OF_MONTH, 1);
            // End of range is the first of the next month minus one day. Example: month 3 (April)
            // gives the first of May, then back one day to the 30th.
            calendarEnd.add(Calendar.MONTH, 1);
            calendarEnd.add(Calendar.DAY_OF_MONTH, -1);

            // Events for the whole visible month come from AgendaManager in one call; the false
            // flag is passed through unchanged.
            CalendarEvents calendarEvents = AgendaManager.getInstance().getBetweenDays(calendarStart, calendarEnd, false);
            // Debug dump of the raw response, printed only outside the production build.
            if (!GlobalVariables.isPRODversion) System.out.println(calendarEvents.toString());
            HashMap<Integer,Eventos> eventsSortedByDay = getEventsSortedByDay(calendarEvents);

            return eventsSortedByDay;
        }
    };

    /**
     * Cuando pulsamos un dia lanzamos este listener
     */
    private CoolCalendar.OndayClickListener onDayClickListener = new CoolCalendar.OndayClickListener() {
        @Override
        public void showDayEvents(Date date) {
            // The previous day's groups are cleared before reloading, so tags from old rows are
            // not reused by the validator loops.
            listDaySelected.clearFocus();
            listDaySelected.invalidate();
            eventosTotales.clear();
            cargaDatosView(date);
            if (date != null) {
                // Scrolls the outer ScrollView so the day list's top edge comes into view under
                // the calendar; skipped when no date is given.
                mScrollView.smoothScrollTo(0, listDaySelected.getTop());
                listDaySelected.requestFocus();
            }
        }
    };

    /**
     * Keys are the day of the month (1–31), so they only stay unique for events within one month,
     * as getEvents requests. Days without events get no key.
     */
    private HashMap<Integer,Eventos> getEventsSortedByDay(CalendarEvents calendarEvents) {
        HashMap<Integer,Eventos> allEventsSortedByDay = new HashMap<>();
        Calendar calendar = Calendar.getInstance(Locale.getDefault());

        // Raw calendar events are converted into Eventos using the current medicines, self-checks
        // and treatments, so each can be linked to its source.
        Eventos eventos = EventConverter.toEventos(calendarEvents.events,
                TratamientosManager.getInstance().getFarmacos(),
                TracingManager.getInstance().getAutocontroles(),
                TratamientosV4Manager.getInstance().getTreatments());

        for (int i=0; i < eventos.size(); i++) {
            // Buckets by scheduled day of month. Example: events on the 3rd, 3rd and 17th give
            // keys 3 and 17, with two and one entries.
            calendar.setTime(eventos.get(i).getFechaProgramada().getTime());
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            Eventos eventosDay;
            if (allEventsSortedByDay.containsKey(day)) {
                eventosDay = allEventsSortedByDay.get(day);
            } else {
                eventosDay = new Eventos();
                allEventsSortedByDay.put(day, eventosDay);
            }
            eventosDay.add(eventos.get(i));
        }

        return allEventsSortedByDay;
    }

    /**
     * Prepara datos para la carga del listview
     */
    private void cargaDatosView(Date date) {
        Log.e("Calendario", "cargaDatosView()");
        //Obtener lista de farmacos y autocontroles para crear lista overview de calendario
        listaAutocontroles = TracingManager.getInstance().getAutocontroles();
        listaFarmacos = TratamientosManager.getInstance().getFarmacos();
        preparaListaEventos(date);
    }

    /**
     * Se prepara la lista de eventos que tendrá el calendario para mostrar al usuario
     */
    public void preparaListaEventos(Date dateOfEvents) {
        // Starts empty so the later steps still work if UtilsAgenda throws; the exception is only
        // printed and the day shows no events.
        listaEventosToday = new Eventos();

        try {
            listaEventosToday = UtilsAgenda.preparaListaTotalEventos(this.getActivity(), listaFarmacos, listaAutocontroles, dateOfEvents, TratamientosV4Manager.getInstance().getTreatments());
        } catch (Exception e) {
            e.printStackTrace();
        }
        listDaySelected.invalidate();
        eventosTotales.clear();
        // Taken events are collected before grouping, and the grouping still uses the full list,
        // so a taken event shows both in its time group and in the final taken group.
        eventosValidados = getValidateEvents();
        eventosTotales = getEventsSortedByHours();
        // The taken group is appended last and only when non-empty; the adapter receives its size
        // to lay out that trailing section.
        if (eventosValidados.size() > 0) eventosTotales.add(eventosValidados);
        listaDiaAdapter = new AgendaV2Adapter(getActivity(),eventosTotales,eventosValidados.size());
        listaDiaAdapter.notifyDataSetChanged();
        // Each rebuild gets a new adapter, so the long-click listener has to be attached again
        // here.
        listaDiaAdapter.setMyOnLongClickListener(mOnLongClickListener);
        populateListDaySelected();

        // Comprueba si hay tomas que se puedan validar en grupo
        boolean hasTomas = false;
        if (eventosTotales != null){
            // Labelled loop so the first qualifying event ends both loops. Only event types 2 and
            // 5 that are not continuous takes count, which are the same ones batchValidate can
            // send.
            Item:
            for (int i = 0; i < eventosTotales.size(); i++) {
                for (int j = 0; j < eventosTotales.get(i).size(); j++) {
                    if ((eventosTotales.get(i).get(j).getIdTipoEvento() == 2 ||
                            eventosTotales.get(i).get(j).getIdTipoEvento() == 5) && !eventosTotales.get(i).get(j).isTomaContinua()) {
                        hasTomas = true;
                        break Item;
                    }
                }
            }
        }
        // Shows or hides the multi-validate menu item according to whether the day has any takes
        // it could send.
        setHasTakenForToday(hasTomas);
        // The today item is visible only when the shown day differs from today's date.
        setIsToday(dateOfEvents);

        fixScroll(mScrollView);

        // Every rebuild leaves validation mode; the new rows have no checked boxes.
        hideValidator();
    }

    private void populateListDaySelected() {
        // Old rows are removed first, then each adapter position is inflated without a recycled
        // view and added in adapter order.
        listDaySelected.removeAllViews();
        for (int i=0;i<listaDiaAdapter.getCount();i++){
            View view = listaDiaAdapter.getView(i, null, dias_listView);
            listDaySelected.addView(view);
        }
    }

    private void setIsToday(Date dateOfEvents) {
        if (mMenuToday != null) {
            // Compares calendar day only, so any time on today's date hides the item.
            mMenuToday.setVisible(!UtilsFechas.isTheSameDay(dateOfEvents, new Date()));
        }
    }

    /**
     * Groups only adjacent events with equal hour and minute; the date is ignored. Example: 08:00,
     * 08:00, 12:30 gives two groups of two and one. Because the input is not sorted here, 08:00,
     * 12:30, 08:00 gives three groups.
     */
    private ArrayList<Eventos> getEventsSortedByHours(){
        ArrayList<Eventos> listaEventosByHour = new ArrayList<Eventos>();
        Eventos eventosFin=new Eventos();
        try {
            if (listaEventosToday.size()>0){
                // Reference time for the current group; it is replaced whenever an event's time
                // differs from it.
                Calendar calendar = listaEventosToday.get(0).getFechaProgramada();

                for (int i=0;i<listaEventosToday.size();i++){
                    if (listaEventosToday.get(i).getFechaProgramada().get(Calendar.HOUR_OF_DAY) == calendar.get(Calendar.HOUR_OF_DAY) && calendar != null && listaEventosToday.get(i).getFechaProgramada().get(Calendar.MINUTE) == calendar.get(Calendar.MINUTE)){
                        eventosFin.add(listaEventosToday.get(i));
                    }else{
                        // The finished group is stored before a new one is started with the
                        // current event. The last group is only stored after the loop.
                        listaEventosByHour.add(eventosFin);
                        calendar = listaEventosToday.get(i).getFechaProgramada();
                        eventosFin = new Eventos();
                        eventosFin.add(listaEventosToday.get(i));
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Always adds the group in progress, so an empty day yields a list holding one empty group
        // rather than an empty list.
        listaEventosByHour.add(eventosFin);
        return listaEventosByHour;
    }

    /**
     * Keeps input order and filters on isTomado; the local list shadows the field, which
     * preparaListaEventos assigns from the return value.
     */
    private Eventos getValidateEvents() {
        Eventos eventosValidados = new Eventos();
        for (int i=0;i<listaEventosToday.size();i++){
            if (listaEventosToday.get(i).isTomado()){
                eventosValidados.add(listaEventosToday.get(i));
            }
        }
        return eventosValidados;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.new_event, menu);
        mMenuToday = menu.findItem(R.id.action_today);
        mMultiValidate = menu.findItem(R.id.action_multi_validate);
        // Reapplies the visibility computed before the menu existed.
        setHasTakenForToday(mHasTakenForToday);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final Calendar calendar;

        int id = item.getItemId();

        switch (id) {
            case android.R.id.home: {
                myOnKeyDown();
                break;
            }
            case R.id.action_new_event: {
                calendar = Calendar.getInstance(Locale.getDefault());
                // The chosen day is moved to 23:59:59, so a private event is allowed for today and
                // later days and refused for any earlier day with a message.
                calendar.setTime(mCoolCalendar.getCurrentDate().getTime());
                calendar.set(Calendar.HOUR_OF_DAY, 23);
                calendar.set(Calendar.MINUTE, 59);
                calendar.set(Calendar.SECOND, 59);
                if(calendar.after(Calendar.getInstance())) {
                    anyadirEventoPrivado();
                } else {
                    Toast.toastOrSnack(mView,
                            R.string.evento_anyadir_fecha_igual_posterior);
                }

                break;
            }
            case R.id.action_multi_validate: {
                switchValidator();
                break;
            }
        }
        // Handled items still fall through to the superclass, so its own handling of the same ids
        // also runs.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Redirección a pantalla de añadir evento privado al calendario
     *
     */
    private void anyadirEventoPrivado(){
        switchFragment(new EventoPrivadoFragment());
    }

    /**
     * Listener para recoger la pulsación larga sobre una franja. Así sacamos
     * el validador de multiples eventos a la vez
     */
    private ItemHorasSeparadorV2.OnLongClickListener mOnLongClickListener = new ItemHorasSeparadorV2.OnLongClickListener() {
        @Override
        public void onLongClick(ItemHorasSeparadorV2 sender) {
            if (mValidatorLayout.getVisibility() == View.VISIBLE) {
                // In validation mode a long press toggles the row; outside it, the row is checked
                // and the bar is shown, so the first pressed row is always selected.
                sender.setChecked(!sender.isChecked());
            } else {
                sender.setChecked(true);
            }
            // The pressed row's checkbox is shown directly as well, since showValidator does
            // nothing to checkboxes when the bar is already visible.
            sender.setCheckboxVisible(true);
            showValidator();
        }
    };

    /**
     * Alterna la visibilidad del validador
     */
    private void switchValidator() {
        // Visibility of the bar is the mode flag. A bar that is still sliding down counts as
        // visible until its animation ends.
        if (mValidatorLayout.getVisibility() == View.VISIBLE) {
            hideValidator();
        } else {
            showValidator();
        }
    }

    /**
     * Inicia el proceso de validación múltiple
     */
    private void batchValidate() {
        List<Evento> eventList = new ArrayList<>();
        boolean confirm = false;
        // Taken once, so every candidate is compared with the same instant when deciding whether
        // to confirm.
        Calendar now = Calendar.getInstance();
        // Only shown events not yet taken are candidates. They must be of event type 2 or 5, have
        // an ItemHorasSeparadorV2 tag that is checked, and not be continuous.
        for (Eventos grupo : eventosTotales) {
            for (Evento e : grupo.getListaEventos()) {
                if ((e.getIdTipoEvento() == 2 || e.getIdTipoEvento() == 5) && !e.isTomado() &&
                        e.getTag() != null && e.getTag() instanceof ItemHorasSeparadorV2) {
                    ItemHorasSeparadorV2 item = (ItemHorasSeparadorV2) e.getTag();
                    if (item.isChecked() && !e.isTomaContinua()) {
                        eventList.add(e);
                        // One event scheduled after now is enough to require confirmation for the
                        // whole batch.
                        if (!confirm && e.getFechaProgramada().after(now)) {
                            confirm = true;
                        }
                    }
                }
            }
        }
        // With nothing selected the user gets a message and no request is made.
        if (eventList.size() == 0) {
            Toast.toastOrSnack(mView, R.string.validar_vacio);
        } else {
            // Scan for Tomas, in case you can't find them
            for (Evento e : eventList) {
                // Events without a Toma get one from their medicine's schedule by pauta id; if the
                // medicine or the take is not found, the event is sent unchanged.
                if (e.getToma() == null){
                    Toma toma = null;
                    if (e.getIdTipoEvento() == 2 || e.getIdTipoEvento() == 5) {
                        Farmaco farmaco = TratamientosManager.getInstance().getFarmaco(e.getIdFarmaco());
                        if (farmaco != null) {
                            toma = farmaco.getPautas().getToma(e.getIdPauta());
                        }
                    }
                    if (toma != null) {
                        e.setToma(toma);
                    }
                }
            }
            if (confirm) {
                // Let's ask for confirmation using an AlertDialog
                AlertDialog.Builder alertBuilder =
                        new AlertDialog.Builder(getActivity());

                alertBuilder.setMessage(R.string.anyadir_registro_message)
                        .setTitle(R.string.anyadir_registro_title);

                alertBuilder.setPositiveButton(R.string.guardar,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Cancelling the dialog sends nothing and leaves the selection and
                                // the bar as they are.
                                batchValidate(eventList);
                            }
                        });
                alertBuilder.setNegativeButton(R.string.cancelar,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                dialog.cancel();
                            }
                        });

                AlertDialog dialog = alertBuilder.create();
                dialog.show();
            } else {
                // Directly call batchValidate
                batchValidate(eventList);
            }
        }
    }
    /**
     * Fase de validación múltiple
     */
    private void batchValidate(List<Evento> eventList) {
        // The loader covers the screen until the response; it is hidden inside the UI-thread
        // runnable, which does not run if the fragment is detached by then.
        NetLoaderWidget.show(getActivity());
        NetControllerRegisterMultiTake netController = new NetControllerRegisterMultiTake(getActivity(), eventList);
        netController.setOnEndListener(new NetControllerSimpleAbstract.OnNetControllerEndListener() {
            @Override
            public void onEnd(boolean success) {
                // onEnd is not assumed to run on the main thread, so UI work is posted through the
                // activity, and is skipped when the fragment has no activity.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (success) {
                                Toast.toastOrSnack(mView, R.string.enviar_registro_OK);
                                // On success the list is rebuilt for the date shown in the
                                // calendar, so newly taken events move into the taken group before
                                // the bar is toggled off.
                                preparaListaEventos(mCoolCalendar.getCurrentDate().getTime());
                                switchValidator();
                            } else {
                                Toast.toastOrSnack(mView, R.string.enviar_registro_KO);
                            }
                            NetLoaderWidget.hide();
                        }
                    });
                }
            }
        });
        netController.request();
    }

    /**
     * Muestra el validador
     */
    private void showValidator() {
        mValidatorLayout.clearAnimation();
        // Evaluated before the bar changes state; inside the branch below it is always true, so
        // all eligible rows show their checkbox.
        final boolean checkboxVisible = mValidatorLayout.getVisibility() != View.VISIBLE;
        if (mValidatorLayout.getVisibility() != View.VISIBLE) {
            Animation bottomUp = AnimationUtils.loadAnimation(getActivity(),
                    R.animator.bottom_up);
            bottomUp.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The bar becomes visible when the slide-up starts, so switchValidator already
                    // treats the mode as on during the animation.
                    mValidatorLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Pads the list's bottom by the bar's measured height once it is fully shown,
                    // so the last rows can scroll above the area it takes.
                    dias_listView.setPadding(dias_listView.getPaddingLeft(),
                            dias_listView.getPaddingTop(),
                            dias_listView.getPaddingRight(),
                            mValidatorLayout.getHeight());
                    fixScroll(mScrollView);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            // Set all item_horas_separador_v2 checkbox visible
            for (int i = 0; i < eventosTotales.size(); i++) {
                for (Evento e: eventosTotales.get(i).getListaEventos()) {
                    // Only rows whose events carry an ItemHorasSeparadorV2 tag and could be sent
                    // in a batch get a checkbox; taken events are included here but batchValidate
                    // skips them.
                    if ((e.getIdTipoEvento() == 2 || e.getIdTipoEvento() == 5) &&
                            e.getTag() != null && e.getTag() instanceof ItemHorasSeparadorV2 &&
                            !e.isTomaContinua()) {
                        ItemHorasSeparadorV2 item = (ItemHorasSeparadorV2) e.getTag();
                        item.setCheckboxVisible(checkboxVisible);
                    }
                }
            }
            mValidatorLayout.startAnimation(bottomUp);

        }
    }

    /**
     * Oculta el validador
     */
    private void hideValidator() {
        mValidatorLayout.clearAnimation();
        // Read before hiding; inside the branch it is always false, so all eligible checkboxes are
        // hidden. Their checked state is not reset.
        final boolean checkboxVisible = mValidatorLayout.getVisibility() != View.VISIBLE;
        if (mValidatorLayout.getVisibility() == View.VISIBLE) {
            Animation bottomDown = AnimationUtils.loadAnimation(getActivity(),
                    R.animator.bottom_down);
            bottomDown.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Padding is removed as the slide-down starts, while visibility changes to
                    // GONE only when the animation ends.
                    dias_listView.setPadding(dias_listView.getPaddingLeft(),
                            dias_listView.getPaddingTop(),
                            dias_listView.getPaddingRight(),
                            0);
                    fixScroll(mScrollView);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mValidatorLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            // Hide all item_horas_separador_v2 checkbox
            for (int i = 0; i < eventosTotales.size(); i++) {
                for (Evento e: eventosTotales.get(i).getListaEventos()) {
                    if ((e.getIdTipoEvento() == 2 || e.getIdTipoEvento() == 5) &&
                            e.getTag() != null && e.getTag() instanceof ItemHorasSeparadorV2 &&
                            !e.isTomaContinua()) {
                        ItemHorasSeparadorV2 item = (ItemHorasSeparadorV2) e.getTag();
                        item.setCheckboxVisible(checkboxVisible);
                    }
                }
            }
            mValidatorLayout.startAnimation(bottomDown);
        }
    }

    private void setHasTakenForToday(boolean hasTaken) {
        // Stored even while the menu item is null so onCreateOptionsMenu can apply it later.
        mHasTakenForToday = hasTaken;
        if (mMultiValidate != null) {
            mMultiValidate.setVisible(hasTaken);
        }
    }

    /**
     * Cambio de fragment generico según la actividad
     */
    private void switchFragment(Fragment fragment) {
        if (getActivity() == null)
            return;
        // Fragments are switched only inside CalendarioActivity; in any other host the call does
        // nothing.
        if (getActivity() instanceof CalendarioActivity) {
            CalendarioActivity ca = (CalendarioActivity) this.getActivity();
            ca.switchContent(fragment);
        }
    }

    /**
     * Comprueba si estamos o no el al inicio del scrollView
     * @return boolean
     */
    private boolean isShowingTop() {
        return mScrollView.getScrollY() == 0;
    }

    /**
     * Nos llevamos al inicio del scrollView
     */
    private void showTop() {
        mScrollView.smoothScrollTo(0, 0);
    }

    @Override
    public void myOnKeyDown() {
        // Si no estamos en la posicion inicial de la vista, volvemos a ella
        if (!isShowingTop()) {
            showTop();
        } else { // Nos lleva al home del usuario
            goToDiaryScreen(false);
        }
    }

    /**
     * Redirección a la pantalla principal de la aplicación
     */
    public void goToDiaryScreen(boolean isLoginSession){
        // Opens the landing activity chosen by LandingManager, passing whether this is a login
        // session, and finishes the current activity so back does not return to the calendar.
        Intent mainIntent = new Intent(getActivity(), LandingManager.getLandingActivity());
        mainIntent.putExtra("esInicioSesion", isLoginSession);
        startActivity(mainIntent);
        getActivity().overridePendingTransition(R.animator.alpha_out, R.animator.alpha_in);
        getActivity().finish();
    }
}
