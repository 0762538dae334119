/*
 * Base for the home screen fragment. It draws an adherence wave gauge, a pager of autocontrol
 * items, unread-message and pending-task badges, and a swipeable list of today's undone events,
 * first from data already stored by the managers and then again after network reloads. A
 * pull-to-refresh marks both slots of mRefreshTrigger as requested and starts the treatments and
 * tracings requests. onBusListenerAction records each result in its slot, and once both have ended
 * processDone requests the day's events; their success redraws everything through populateAux. Bus
 * registration is tied to onResume and onPause, and subclasses supply the pager names and the
 * autocontrol frame tag.
 */
package garvovex.salud.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import garvovex.salud.R;
import garvovex.salud.activities.BaseActivity;
import garvovex.salud.activities.CalendarioActivity;
import garvovex.salud.activities.HomeActivity;
import garvovex.salud.activities.MensajesActivity;
import garvovex.salud.adapters.HomeAdapter;
import garvovex.salud.adapters.HomeAdapterSwipe;
import garvovex.salud.adapters.HomePager;
import garvovex.salud.clases.Autocontrol;
import garvovex.salud.clases.Autocontroles;
import garvovex.salud.clases.Evento;
import garvovex.salud.clases.Eventos;
import garvovex.salud.clases.Farmacos;
import garvovex.salud.clases.Paciente;
import garvovex.salud.clases.Patologias;
import garvovex.salud.databinding.FragmentHomeBinding;
import garvovex.salud.managers.AgendaManager;
import garvovex.salud.managers.LandingManager;
import garvovex.salud.managers.TracingManager;
import garvovex.salud.managers.TratamientosManager;
import garvovex.salud.managers.TratamientosV4Manager;
import garvovex.salud.net.NetService;
import garvovex.salud.net.NetServiceCalls;
import garvovex.salud.net.bus.NetBusListener;
import garvovex.salud.net.controllers.NetControllerGetEventTypes;
import garvovex.salud.net.controllers.NetControllerGetEvents;
import garvovex.salud.net.controllers.NetControllerGetTreatments;
import garvovex.salud.net.controllers.NetControllerTracingsList;
import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.net.request.events.RequestGetEventTypes;
import garvovex.salud.net.request.events.RequestGetPatientEvent;
import garvovex.salud.net.request.events.RequestGetPatientEventV4;
import garvovex.salud.net.request.tracings.RequestTracingsList;
import garvovex.salud.net.request.treatments.RequestTreatmentsList;
import garvovex.salud.net.request.treatmentsV4.RequestTreatmentsV4List;
import garvovex.salud.net.widgets.NetLoaderWidget;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.utils.Toast;
import garvovex.salud.utils.UtilsAgenda;
import garvovex.salud.utils.UtilsAutocontroles;
import garvovex.salud.utils.UtilsColors;
import garvovex.salud.utils.UtilsFechas;
import garvovex.salud.utils.UtilsHome;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.utils.UtilsTextView;

/**
 * Subclasses must implement getPagerNames and setframeAutocontrolTag. The fragment also listens to
 * the network bus and to the swipe layout's pull gesture.
 */
public abstract class BaseHomeFragment extends BaseFragment implements NetBusListener,
        SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "HomeFragment";
    /**
     * Each mRefreshTrigger slot goes from IDLE to REQUESTED when a refresh starts, then to
     * ENDED_OK or ENDED_KO when its bus result arrives. processDone counts both ended states as
     * finished.
     */
    protected static final int TRIGGER_IDLE = 0;
    protected static final int TRIGGER_REQUESTED = 1;
    protected static final int TRIGGER_ENDED_OK = 2;
    protected static final int TRIGGER_ENDED_KO = 3;


    /**
     * Today's events, built from stored treatments and tracings by loadEventsFromStoredData;
     * showInfoPendiente counts its undone entries for the tasks badge.
     */
    protected Eventos listaEventosToday;
    /**
     * Set only in initialize, so every agenda lookup and event build uses the date on which the
     * fragment was initialized.
     */
    private Date dateToday;

    /**
     * Taken from the "Evento" argument; when it is present, populate skips cargaListas.
     */
    protected Evento eventoNotificacion;
    protected Autocontroles listaAutocontroles;
    /**
     * The autocontrol list the pager was last built from; setPager compares the stored list
     * against it to skip rebuilding.
     */
    private Autocontroles autocontrolesPager;
    protected Farmacos listaFarmacos;
    /**
     * When true, cargaListas runs a full refresh that also fetches event types, then clears the
     * flag so that happens only once.
     */
    protected boolean esInicioSesion = false;


    protected FragmentHomeBinding binding;

    /**
     * Slot 0 tracks the treatments request (either list variant) and slot 1 tracks the tracings
     * request.
     */
    protected final int[] mRefreshTrigger = new int[2];
    // Configuraciones para el recylerview que se muestra arriba
    protected HomeAdapter adaptador;
    /**
     * Holds a single entry, today's list, which loadEventsFromStoredData flattens into
     * listaEvento.
     */
    protected ArrayList<Eventos> eventosTotales;
    protected HomeAdapterSwipe homeAdapterSwipe;
    protected HomePager.ViewPagerAdapter pagerAdapter;
    protected Patologias mPatologias;

    /**
     * Failed attempts of setWaveView; retries stop at 10, and onDestroy sets it to 10 to stop
     * further rescheduling.
     */
    private int reintentosPieChart = 0;

    /**
     * Created in onCreateView; the loader runnables and setRefreshing post through it, so they
     * must not run before that.
     */
    protected Handler mHandler;
    /**
     * Date of the last events request; preparaListaEventos requests again only when this is not
     * the same day as dateToday. refresh sets it to null.
     */
    private Date dateEvent;
    /**
     * True while an events request is in flight, so preparaListaEventos does not start a second
     * one.
     */
    private boolean mAskingForAgenda;
    /**
     * Pending events shown by HomeAdapter. It is cleared and refilled in place and never
     * reassigned, so the object handed to the adapter in setEventList stays the one being changed.
     */
    protected List<Evento> listaEvento = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        System.gc();
        setHasOptionsMenu(true);
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // Every other method reaches its views through this binding, so none of them may run
        // before onCreateView.
        binding = DataBindingUtil.bind(v);

        // A Handler built without a Looper binds to the calling thread, which is the main thread
        // here, so posted runnables touch views on that thread.
        mHandler = new Handler();

        return v;
    }

    @Override
    public int getResourceView() {
        return R.layout.fragment_home;
    }

    @Override
    protected void getBundleArguments() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("Evento")) {
                eventoNotificacion = (Evento) args.getSerializable("Evento");
            }
            if (args.containsKey("esInicioSesion")) {
                esInicioSesion = args.getBoolean("esInicioSesion");
            }
            // A true "toma_enviada" starts a refresh right away; onRefresh posts on mHandler, so
            // this needs onCreateView to have run first.
            if (args.containsKey("toma_enviada")) {
                boolean toma_enviada = args.getBoolean("toma_enviada");
                if (toma_enviada) {
                    onRefresh();
                }
            }
        }
    }

    @Override
    protected void initialize() {
        setCustomActionBar(R.string.home, false);
        dateToday = new Date();
        mAskingForAgenda = false;
        // Shrinks these four labels' text to fit within the range given, so long counts or
        // translations stay inside their frames.
        TextView[] labels = new TextView[]{binding.lblCumplimientoTerapeutico, binding.lblCumplimientoTerapeuticoDias,
                binding.lblMensajesCount, binding.lblTareasCount};
        for (TextView TV : labels) {
            UtilsTextView.autoSizeText(TV, 1, 18);
        }
    }

    @Override
    protected void listeners() {
        binding.swipeHome.setOnRefreshListener(this);

        binding.frameMensajes.setOnClickListener(this::onViewClicked);
        binding.frameTareas.setOnClickListener(this::onViewClicked);
        binding.frameAutocontrol.setOnClickListener(autocontrolFrameClickListener);

        // Toggles the adherence icon tint: if it is not the dark corporate colour it becomes that
        // colour, otherwise it becomes white. This requires a tint list to be present already,
        // which setWaveView sets.
        binding.waveLoadingView.setOnClickListener(view -> {
            if (getContext() != null && binding.imageAdherencia.getImageTintList() != null) {
                int currentTint = UtilsColors.valueOf(binding.imageAdherencia.getImageTintList().getDefaultColor());
                int newTint = UtilsColors.valueOf(ContextCompat.getColor(getContext(), R.color.theme_color_corporativo_oscuro)) != currentTint
                        ? ContextCompat.getColor(getContext(), R.color.theme_color_corporativo_oscuro)
                        : ContextCompat.getColor(getContext(), R.color.blanco);
                binding.imageAdherencia.setImageTintList(ColorStateList.valueOf(newTint));
            }
        });
    }

    @Override
    protected void populate() {
        //RELLENAMOS LA PANTALLA
        setWaveView();
        setPager();
        showInfoPendiente();
        setEventList();

        if (!LandingManager.hasHome()) {
            binding.imagePagerLogo.setVisibility(View.INVISIBLE);
        }
        // Clearing both slots here keeps a stale ended state from a previous refresh from making
        // processDone request events too early.
        Arrays.fill(mRefreshTrigger, TRIGGER_IDLE);
        // Without a notification event the lists are loaded normally. With one, a refresh happens
        // only when the host HomeActivity forces it and this is not a login start; otherwise
        // nothing is reloaded here.
        if (eventoNotificacion == null) {

            cargaListas();

        } else if (!esInicioSesion && getActivity() instanceof HomeActivity && ((HomeActivity) getActivity()).forzarRefresh) {
            ((HomeActivity) getActivity()).forzarRefresh = false;

            runOnUiThread(this::onRefresh);

        }
    }

    @Override
    public void onResume() {
        // The bus is joined before the base onResume runs, so results of requests started during
        // resume reach onBusListenerAction.
        NetService.Register(this, true);
        super.onResume();
    }

    @Override
    public void onPause() {
        NetService.Unregister(this);
        // Along with leaving the bus, queued calls of the treatments (both variants), event type
        // and tracings requests are removed.
        NetServiceCalls.removeCall(RequestTreatmentsList.class, RequestGetEventTypes.class, RequestTracingsList.class,
                RequestTreatmentsV4List.class);
        if (!GlobalVariables.isPRODversion)
            Log.d(TAG, "Desregistrando");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A setWaveView retry that is still pending runs once more, pushes the counter past 10 and
        // so is not scheduled again.
        reintentosPieChart = 10;
    }

    //INICIO DEL MANEJO DEL REFRESH SUPERIOR

    protected void cargaListas() {
        // Reads the lists cached by the managers rather than the network.
        listaAutocontroles = TracingManager.getInstance().getAutocontroles();
        listaFarmacos = TratamientosManager.getInstance().getFarmacos();

        // On a login start a full refresh runs, including event types. Otherwise the screen is
        // redrawn from stored data with keepRefreshing true, so a loader shown by an events
        // request is left running.
        if (esInicioSesion) {

            esInicioSesion = false;
            runOnUiThread(() -> refresh(true));
        } else
            populateAux(true);
    }

    /**
     * Rebuilds the event list, then redraws gauge, pager, badges and list and repopulates the
     * sliding menu. keepRefreshing false hides the swipe loader, which is how a successful events
     * request ends the refresh.
     */
    private void populateAux(boolean keepRefreshing) {

        preparaListaEventos();

        if (validActivity()) {

            setWaveView();
            setPager();
            showInfoPendiente();
            setEventList();

            if (!keepRefreshing) {
                runOnUiThread(refreshHideLoading);
            }

            if (getActivity() instanceof BaseActivity) {
                SlidingMenuBaseFragment slidingMenuBaseFragment = ((BaseActivity) getActivity()).getSlidingMenuFragment();
                if (slidingMenuBaseFragment != null) {
                    slidingMenuBaseFragment.populate();
                }
            }
        }
    }

    /**
     * Builds today's events from the cached farmacos, autocontroles and V4 treatments for
     * dateToday and sorts them against the current time. Then listaEvento keeps only non-null
     * events that are not already done; for example 5 events with 2 done leave 3 rows.
     */
    private void loadEventsFromStoredData() {

        listaEventosToday = new Eventos();
        listaEventosToday = UtilsAgenda.preparaListaTotalEventos(getActivity(), listaFarmacos, listaAutocontroles, dateToday,
                TratamientosV4Manager.getInstance().getTreatments());
        UtilsAgenda.sortEventos(getActivity(), listaEventosToday, new Date());

        eventosTotales = new ArrayList<>();

        eventosTotales.add(listaEventosToday);
        listaEvento.clear();

        for (Eventos listaPorFecha : eventosTotales) {
            for (Evento evento : listaPorFecha.getListaEventos()) {
                if (evento != null && !evento.isAlreadyDone()) {
                    listaEvento.add(evento);
                }
            }
        }
    }

    /**
     * Solicitará listaEventos si su fecha no es del day o si no se ha encontrado un fichero
     */
    public void preparaListaEventos() {

        // Events are requested only when the agenda has no data for today, no request is in flight
        // and the last request was not made today. Setting dateEvent first keeps repeated calls on
        // the same day from requesting again.
        if (!AgendaManager.getInstance().has(dateToday) && !mAskingForAgenda) {

            if (!UtilsFechas.isTheSameDay(dateToday, dateEvent)) {
                if (!GlobalVariables.isPRODversion) {
                    Log.d(TAG, "MOSTRANDO REFRESH!!!");
                }
                dateEvent = dateToday;

                refreshShowLoading.run();

                requestEvents();
            }
        }
        // Stored data is always loaded, even while a request is pending, so the list shows cached
        // events until the request succeeds and redraws.
        loadEventsFromStoredData();

        if (adaptador != null) {
            adaptador.setAnimate(true);
            adaptador.notifyDataSetChanged();
        }
    }

    /**
     * Marks a request as in flight and shows both loaders. On success populateAux(false) redraws
     * and hides the swipe loader; on failure a message appears instead. If the callback runs on
     * the main thread, populateAux runs before the flag is cleared, so its preparaListaEventos
     * cannot start another request.
     */
    public void requestEvents() {
        dateEvent = new Date();
        mAskingForAgenda = true;
        refreshShowLoading.run();
        runOnUiThread(() -> NetLoaderWidget.show(getContext()));

        NetControllerGetEvents getEvents = new NetControllerGetEvents(getActivity(), new Date());
        getEvents.setOnEndListener(success -> {

            runOnUiThread(NetLoaderWidget::hide);

            if (success) {

                runOnUiThread(() -> populateAux(false));
            } else {
                showErrorLoading();
            }
            mAskingForAgenda = false;
        }).request();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i("ITEM ID : ", String.valueOf(item.getItemId()));
        switch (item.getItemId()) {
            // The home button opens or closes the sliding menu when the host is a BaseActivity.
            case android.R.id.home:
                if (getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).toggle();
                    return true;
                }
                return super.onOptionsItemSelected(item);

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Does nothing while the swipe loader is already showing. Otherwise it shows the loader and
     * replaces any pending hide with one 10000 ms later, so a request that never answers still
     * clears the spinner after 10 seconds.
     */
    private final Runnable refreshShowLoading = new Runnable() {
        @Override
        public void run() {
            if (!isRefreshing()) {
                Log.d(TAG, "Mostramos cargador");
                setRefreshing(true);
                mHandler.removeCallbacks(BaseHomeFragment.this.refreshHideLoading);
                mHandler.postDelayed(BaseHomeFragment.this.refreshHideLoading, 10000);
            }
        }
    };

    /**
     * Cancels the pending timeout after hiding, so a stale hide cannot cut a later refresh short.
     */
    private final Runnable refreshHideLoading = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "Ocultamos cargador");
            setRefreshing(false);
            mHandler.removeCallbacks(BaseHomeFragment.this.refreshHideLoading);
        }
    };

    /**
     * Fragment swaps only happen in a HomeActivity; in any other host the call does nothing.
     */
    public void switchFragment(Fragment fragment) {
        if (!validActivity()) {
            return;
        }

        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).switchContent(fragment);
        }
    }

    /**
     * Opens the intent with a fade transition, then finishes the current activity, so going back
     * does not return to this home screen.
     */
    protected void switchActivity(Intent intent) {
        startActivity(intent);

        if (validActivity()) {
            getActivity().overridePendingTransition(R.animator.alpha_out, R.animator.alpha_in);
            getActivity().finish();
        }
    }

    /**
     * <p>Muestra mensaje si se produce un error al obtener datos del servicio y querer cargar el listado</p>
     */
    private void showErrorLoading() {
        // Runs on the UI thread because it is called from network end listeners and bus callbacks.
        runOnUiThread(() -> {
            Toast.toastOrSnack(binding.getRoot(), R.string.informacion_no_actualizada);
            refreshHideLoading.run();
        });

    }

    /**
     * Requests events once every slot has ended, whether OK or KO. For example, with slot 0 OK and
     * slot 1 REQUESTED the count is 1 of 2, so it waits; when tracings ends KO the count reaches 2
     * and the slots return to IDLE before the request.
     */
    private void processDone() {
        int doneCount = 0;
        for (int integer : mRefreshTrigger) {
            if (integer == TRIGGER_ENDED_OK || integer == TRIGGER_ENDED_KO) {
                doneCount++;
            }
        }
        if (doneCount == mRefreshTrigger.length) {
            Arrays.fill(mRefreshTrigger, TRIGGER_IDLE);
            requestEvents();
        }
    }

    //FIN DEL MANEJO DEL REFRESH SUPERIOR

    @Override
    public boolean onBusListenerAction(Class<? extends RequestAbstract<?>> type, boolean OK, Object objects) {
        // Dispatches on the request class. Treatments and tracings results fill their trigger slot
        // and refresh the cached list, patient-event results reload the lists, and any other type
        // only refreshes the badges.
        Log.d("FCM", "onBusListenerAction() called with: type = [" + type + "], done = [" + OK + "], object = [" + objects + "]");
        if (type.equals(RequestTreatmentsList.class) || type.equals(RequestTreatmentsV4List.class)) {

            // Both treatment list variants share slot 0, so whichever ends first marks the
            // treatments as done.
            mRefreshTrigger[0] = OK ? TRIGGER_ENDED_OK : TRIGGER_ENDED_KO;


            listaFarmacos = TratamientosManager.getInstance().getFarmacos();

            processDone();

            if (!OK) {
                showErrorLoading();
            }


        } else if (type.equals(RequestTracingsList.class)) {

            // The pager is notified after the tracings list is re-read from TracingManager, so its
            // pages reflect the new data.
            mRefreshTrigger[1] = OK ? TRIGGER_ENDED_OK : TRIGGER_ENDED_KO;

            listaAutocontroles = TracingManager.getInstance().getAutocontroles();

            processDone();

            if (!OK) {
                showErrorLoading();
            }

            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
            }

        } else if (type.equals(RequestGetPatientEvent.class)) {
            // Only a successful result invalidates today's agenda, but the lists are reloaded
            // either way.
            if (OK) {
                AgendaManager.getInstance().invalidateToday();
            }
            runOnUiThread(this::cargaListas);
        }else if (type.equals(RequestGetPatientEventV4.class)) {
            // A V4 event result only rebuilds the event list; it does not touch the refresh slots.
            runOnUiThread(this::preparaListaEventos);
        } else {

            if (validActivity()) {
                List<Class<? extends RequestAbstract<?>>> classes = Arrays.asList(RequestTreatmentsList.class, RequestTreatmentsV4List.class,
                        RequestTracingsList.class, RequestGetPatientEvent.class, RequestGetPatientEventV4.class);
                if (classes.contains(type)) {
                    setPager();
                }

                showInfoPendiente();
            }
        }

        return false;
    }


    private void cargarPatologias() {
        // The stored "patologias" are loaded only while the list is missing or empty, and an empty
        // list is the fallback, so the tracings request below always receives a non-null value.
        if (mPatologias == null || mPatologias.size() == 0) {
            mPatologias = new Patologias();
            mPatologias = mPatologias.loadObject(getActivity(), "patologias");
        }
        if (mPatologias == null) {
            mPatologias = new Patologias();
        }

    }

    @Override
    public void onRefresh() {

        // Clearing forzarRefresh keeps populate from triggering a second refresh on the next draw.
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).forzarRefresh = false;
        }
        // A 10-second safety hide for the swipe loader, in case neither request ends.
        mHandler.postDelayed(refreshHideLoading, 10000);
        runOnUiThread(() -> refresh(false));
    }

    protected void refresh(final boolean cargarEventsSiempre) {
        // The agenda for the current date is invalidated and dateEvent cleared, so the events
        // requested later by processDone replace the stored day.
        AgendaManager.getInstance().invalidate(new Date());
        dateEvent = null;

        refreshShowLoading.run();
        // Both slots go to REQUESTED before any request starts, so processDone waits for both bus
        // results.
        Arrays.fill(mRefreshTrigger, TRIGGER_REQUESTED);
        NetLoaderWidget.show(getContext());
        NetControllerGetTreatments lists1 = new NetControllerGetTreatments(getActivity());
        // Events are not fetched with the treatments; processDone requests them once both lists
        // have ended.
        lists1.setAskEvents(false);
        lists1.setOnEndListener(success -> {
            NetLoaderWidget.hide();
        });
        lists1.request();

        // Must run before the tracings controller is built, because mPatologias is passed to it.
        cargarPatologias();


        NetLoaderWidget.show(getContext());
        NetControllerTracingsList tracings = new NetControllerTracingsList(getActivity(), UtilsSesion.project_id, mPatologias, UtilsSesion.patient_id, true);
        tracings.setOnEndListener(success -> {
            NetLoaderWidget.hide();
            // The bus listener, registered before this controller, reads the list before
            // manageResult publishes it; the tile and the pager are drawn again from the new one.
            listaAutocontroles = TracingManager.getInstance().getAutocontroles();
            setPager();
            showInfoPendiente();
            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
            }
        }).request();


        // Event types are fetched only when the caller asks for them, as cargaListas does on a
        // login start.
        if (cargarEventsSiempre) {

            NetLoaderWidget.show(getContext());
            NetControllerGetEventTypes controller = new NetControllerGetEventTypes(getActivity(), UtilsSesion.project_id);
            controller.setOnEndListener(success -> {
                NetLoaderWidget.hide();
            }).request();
        }

    }

    /**
     * The method clears the refresh to initial position
     */
    @Override
    public void stopRefreshing() {
        // Stops the spinner and clears any running animation, and only when it is showing.
        final SwipeRefreshLayout swipe = binding.swipeHome;
        if (swipe.isRefreshing()) {
            swipe.setRefreshing(false);
            swipe.clearAnimation();
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        if (validActivity()) {
            final SwipeRefreshLayout swipe = binding.swipeHome;
            Log.e(TAG, "setRefreshing: " + !refreshing + " && " + swipe.isRefreshing());

            // When the spinner turns off, mRefreshFader, if the base class has set one, starts its
            // animation 250 ms later.
            if (!refreshing && swipe.isRefreshing()) {
                if (mRefreshFader != null) {

                    mHandler.postDelayed(() -> mRefreshFader.startAnimation(), 250);

                }
            }
            // The swipe layout is changed only when its state differs, and always on the UI
            // thread.
            if (refreshing != swipe.isRefreshing()) {
                runOnUiThread(() -> swipe.setRefreshing(refreshing));
            }
        }
    }


    @Override
    public boolean isRefreshing() {
        return binding.swipeHome.isRefreshing();
    }

    @Override
    public void myOnKeyDown() {
        // The back key closes the whole activity rather than popping a fragment.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    // Ejecuta directamente si ya estamos en el hilo principal
    protected void runOnUiThread(Runnable runnable) {
        // Drops the runnable silently when the activity is gone or finishing, so late network
        // callbacks never touch a dead screen.
        if (validActivity() && getActivity() != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                runnable.run();
            } else {
                getActivity().runOnUiThread(runnable);
            }
        }
    }

    protected boolean validActivity() {
        return getActivity() != null && !getActivity().isFinishing();
    }

    /**
     * User clicks button
     */
    public void onViewClicked(View view) {
        // The messages frame opens MensajesActivity. The tasks frame opens CalendarioActivity with
        // the current Calendar as "Fecha". Other ids do nothing.
        Intent i = null;
        switch (view.getId()) {
            case R.id.frameMensajes: {
                i = new Intent(getActivity(), MensajesActivity.class);
                break;
            }
            case R.id.frameTareas: {
                i = new Intent(getActivity(), CalendarioActivity.class);
                i.putExtra("Fecha", Calendar.getInstance());
                break;
            }
        }
        if (i != null) {
            switchActivity(i);
        }
    }

    protected void setEventList() {
        // An empty list may only mean nothing has been loaded yet, so it is rebuilt from stored
        // data first.
        if (listaEvento.isEmpty()) {
            loadEventsFromStoredData();
        }
        // The adapter, swipe-to-dismiss helper and divider are attached only once. Later calls
        // only notify the adapter when its list differs from listaEvento.
        if (adaptador == null) {
            adaptador = new HomeAdapter(listaEvento, getActivity(), binding.recyclerDias, adaptadorOnDeleteListener);
            binding.recyclerDias.setAdapter(adaptador);

            homeAdapterSwipe = new HomeAdapterSwipe(adaptador);
            ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(homeAdapterSwipe);
            mItemTouchHelper.attachToRecyclerView(binding.recyclerDias);
            binding.recyclerDias.addItemDecoration(new DividerItemDecoration(binding.recyclerDias.getContext(), DividerItemDecoration.VERTICAL));
        }

        if (!adaptador.getItemList().equals(listaEvento)) {
            adaptador.setAnimate(true);
            adaptador.notifyDataSetChanged();
        }

        // Scrolls to the first event scheduled after now. For example, with events at 08:00, 14:00
        // and 20:00 and the time 12:00, it scrolls to index 1; if none are later, it does not
        // scroll.
        runOnUiThread(() -> {
            for (int i = 0; i < listaEvento.size(); i++) {
                if (new GregorianCalendar().before(listaEvento.get(i).getFechaProgramada())) {
                    final int t = i;
                    runOnUiThread(() -> binding.recyclerDias.smoothScrollToPosition(t));
                    break;
                }
            }
        });
    }

    /**
     * Runs when a row is dismissed. The position is removed only if it is in range. If the
     * adapter's list then differs from listaEvento, its contents replace listaEvento and the lists
     * are reloaded; otherwise only that row is animated out.
     */
    private final HomeAdapter.OnDelete adaptadorOnDeleteListener = (itemList, position) -> {
        NetLoaderWidget.hide();
        if (!validActivity()) {
            return;
        }
        if (itemList.size() > position) {
            itemList.remove(position);
        }
        runOnUiThread(() -> {
            if (!itemList.equals(listaEvento)) {
                listaEvento.clear();
                listaEvento.addAll(itemList);
                adaptador.notifyDataSetChanged();
                cargaListas();

            } else {
                adaptador.notifyItemRemoved(position);
            }

            // The tasks badge is hidden at 0 and shows the number up to 9; for example, 12 shows
            // "9+".
            int cantidad = adaptador.getItemCount();
            binding.lblTareasCount.setVisibility((cantidad > 0) ? View.VISIBLE : View.GONE);
            binding.lblTareasCount.setText((cantidad <= 9) ? cantidad + "" : "9+");

        });
    };

    protected void setWaveView() {
        // Gives up only when the activity is invalid while the gauge is visible, and then blocks
        // further retries.
        if (!validActivity() && binding.waveLoadingView.getVisibility() == View.VISIBLE) {
            reintentosPieChart = 10;
            return;
        }

        Float dato = 0f;
        // A NullPointerException while reading the stored patient schedules another try 5000 ms
        // later. The tenth failure stops retrying, and 0 is shown in the meantime.
        try {
            Paciente paciente = new Paciente().loadObject(getActivity(), "paciente");
            dato = (float) (paciente.getAdherence() != null ? paciente.getAdherence() : 0);
        } catch (NullPointerException e) {
            reintentosPieChart++;
            if (reintentosPieChart < 10) {
                new Handler().postDelayed(this::setWaveView, 5000);
            }
        }

        binding.waveLoadingView.setProgressValue(dato.intValue());
        binding.waveLoadingView.setCenterTitle(String.format(Locale.getDefault(), "%d%%", dato.intValue()));
        binding.waveLoadingView.setAnimDuration(3000);

        if (getContext() != null) {
            // At or below 30 the icon is tinted dark, otherwise white; for example 25.7 shows
            // "25%" with a dark tint and 64 shows "64%" with a white one.
            int color = (dato <= 30f) ? ContextCompat.getColor(getContext(), R.color.theme_color_corporativo_oscuro) : ContextCompat.getColor(getContext(), R.color.blanco);
            binding.imageAdherencia.setImageTintList(ColorStateList.valueOf(color));
        }
    }

    public void setPager() {
        // All of the pager work runs on the UI thread. The first call shrinks away the progress
        // bar while fading in the dots and the pager.
        runOnUiThread(() -> {
            final Autocontroles lista = TracingManager.getInstance().getAutocontroles();
            if (binding.progressBar1.getVisibility() == View.VISIBLE) {
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(ObjectAnimator.ofFloat(binding.progressBar1, "scaleX", 1f, 0f))
                        .with(ObjectAnimator.ofFloat(binding.progressBar1, "scaleY", 1f, 0f))
                        .with(ObjectAnimator.ofFloat(binding.dotsIndicator, "alpha", 0f, 1f))
                        .with(ObjectAnimator.ofFloat(binding.pagerHome, "alpha", 0f, 1f));
                animatorSet.setDuration(600);
                animatorSet.setInterpolator(new LinearInterpolator());
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        hideProgress();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        hideProgress();
                    }

                    // The scale is reset to 1 after hiding, so the progress bar would appear at
                    // full size if it were shown again.
                    void hideProgress() {
                        binding.progressBar1.setVisibility(View.GONE);
                        binding.progressBar1.setScaleX(1);
                        binding.progressBar1.setScaleY(1);
                    }
                });
                animatorSet.start();
            }
            binding.pagerTitle.setText("");
            // Nothing is rebuilt when the stored autocontroles equal the list the pager was last
            // built from. The pager is collapsed only when there are no pager names.
            if (!validActivity() || getPagerNames().isEmpty() || lista.equals(autocontrolesPager)) {

                if (getPagerNames().isEmpty()) {
                    animatePagerHomeVisibility(false);
                }
                return;
            }

            // The items come from listaAutocontroles, with the stored list used only when that
            // field is still null.
            if (listaAutocontroles == null)
                listaAutocontroles = lista;
            runOnUiThread(() -> {
                List<HomePager.CustomPagerItem> mList = UtilsHome.getPagerValues4(listaAutocontroles, getPagerNames(), getContext());
                autocontrolesPager = listaAutocontroles;

                if (mList.isEmpty()) {
                    animatePagerHomeVisibility(false);
                    return;
                } else {
                    animatePagerHomeVisibility(true);
                }

                // A new adapter is built when the items differ, with the offscreen limit set to
                // the number of pager names so every page stays built; the next step then gives
                // the new adapter its items.
                if (pagerAdapter == null || !pagerAdapter.getItems().equals(mList)) {
                    pagerAdapter = new HomePager.ViewPagerAdapter(getChildFragmentManager());
                    binding.pagerHome.setOffscreenPageLimit(getPagerNames().size());
                    binding.pagerHome.setAdapter(pagerAdapter);
                    ((BaseActivity) getActivity()).getSlidingMenu().addIgnoredView(binding.pagerHome);
                }

                if (!pagerAdapter.getItems().equals(mList)) {
                    pagerAdapter.setItems(mList);
                    pagerAdapter.notifyDataSetChanged();
                    binding.pagerHome.invalidate();
                }

                // The circular page handler and the dots are used only with two or more pages; a
                // single page hides the dots.
                if (mList.size() > 1) {

                    binding.pagerHome.clearOnPageChangeListeners();
                    CircularViewPagerHandler circularViewPagerHandler = new CircularViewPagerHandler(binding.pagerHome, mList);
                    binding.pagerHome.addOnPageChangeListener(circularViewPagerHandler);

                    binding.dotsIndicator.setViewPager(binding.pagerHome);
                    binding.dotsIndicator.setVisibility(View.VISIBLE);
                } else {
                    binding.dotsIndicator.setVisibility(View.GONE);
                }

                if (pagerAdapter != null) {
                    pagerAdapter.notifyDataSetChanged();
                    binding.dotsIndicator.invalidate();
                    binding.pagerHome.invalidate();
                }
            });

        });
    }

    private void animatePagerHomeVisibility(boolean show) {
        // Nothing happens when the container's weight already equals the target: 1 when shown, 0
        // when collapsed.
        if (((LinearLayout.LayoutParams)binding.pagerHomeContainer.getLayoutParams()).weight == (show ? 1f : 0f)) {
            return;
        }

        // Gives ObjectAnimator a "weight" property to animate. Each set writes the LinearLayout
        // weight and asks the parent to lay out again, and the constructor throws if the view is
        // not inside a LinearLayout.
        class ViewWeightAnimationWrapper {
            private View view;

            public ViewWeightAnimationWrapper(View viewToAnimateHeight) {
                if (!(viewToAnimateHeight.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
                    throw new IllegalArgumentException("The view should have LinearLayout as parent");
                }
                this.view = viewToAnimateHeight;
            }

            public void setWeight(float weight) {
                ((LinearLayout.LayoutParams) view.getLayoutParams()).weight = weight;
                view.getParent().requestLayout();
            }

            public float getWeight() {
                return ((LinearLayout.LayoutParams) view.getLayoutParams()).weight;
            }
        }

        ViewWeightAnimationWrapper viewWeightAnimationWrapper = new ViewWeightAnimationWrapper(binding.pagerHomeContainer);

        // Animates from the current weight to the target over 600 ms, so the container grows or
        // collapses smoothly.
        ObjectAnimator anim = ObjectAnimator.ofFloat(viewWeightAnimationWrapper,
                "weight", viewWeightAnimationWrapper.getWeight(), show ? 1f : 0f);
        anim.setDuration(600);

        if (viewWeightAnimationWrapper.getWeight() != (show ? 1f : 0f)) {
            runOnUiThread(anim::start);
        }
    }

    protected void showInfoPendiente() {
        // Posted to the label's queue, so it runs after pending view work and checks the activity
        // again at that point.
        binding.lblMensajesCount.post(() -> {
            if (!validActivity()) {
                return;
            }

            SharedPreferences preferences = getActivity().getSharedPreferences("Garvovex_Preferences", Context.MODE_PRIVATE);
            int cantidad;
            boolean showBadge;
            int mensajesNoLeidos = preferences.getInt("mensajesNoLeidos", 0);
            showBadge = mensajesNoLeidos > 0;
            if (showBadge) {
                // Unread messages come from the preferences; above 9 the badge shows "9+", and at
                // 0 it is hidden but keeps its space.
                binding.lblMensajesCount.setText(String.valueOf((mensajesNoLeidos <= 9) ? mensajesNoLeidos : "9+"));
                binding.lblMensajesCount.setVisibility(View.VISIBLE);
            } else {
                binding.lblMensajesCount.setVisibility(View.INVISIBLE);
            }

            setframeAutocontrolTag();

            int tomasPorRealizar;
            int autocontrolesPorRealizar;
            tomasPorRealizar = preferences.getInt("slidingMenuTomasFarmacoPorRealizar", 0);

            autocontrolesPorRealizar = preferences.getInt("slidingMenuAutocontrolesRealizar", 0);
            int pendientes = 0;
            // With today's list available, the tasks count is its number of undone events;
            // otherwise it is the sum of the two counts stored in the preferences.
            if (listaEvento != null && listaEventosToday != null) {
                UtilsAgenda.sortEventos(getActivity(), listaEventosToday, new Date());
                for (Evento evento : listaEventosToday.getListaEventos()) {
                    if (!evento.isAlreadyDone()) {
                        pendientes++;
                    }
                }
            } else {
                pendientes = tomasPorRealizar + autocontrolesPorRealizar;
            }


            cantidad = pendientes;
            // The tasks badge is shown only when the count is positive and today's list exists.
            showBadge = cantidad > 0 && listaEventosToday != null;
            binding.lblTareasCount.setVisibility(showBadge ? View.VISIBLE : View.GONE);
            binding.lblTareasCount.setText((cantidad <= 9) ? cantidad + "" : "9+");
        });
    }

    // Nombres de los elementos que se muestran en el pager
    abstract List<String> getPagerNames();

    // Asigna el tag de frameAutocontrol
    abstract void setframeAutocontrolTag();

    private final View.OnClickListener autocontrolFrameClickListener = view -> {
        // Taps are ignored unless setframeAutocontrolTag has stored an Autocontrol in the tag.
        // Otherwise the matching detail fragment opens with that item and listaAutocontroles set
        // to false.
        if (!(view.getTag() instanceof Autocontrol)) {
            return;
        }
        Autocontrol tag = (Autocontrol) view.getTag();
        Fragment mFragment = UtilsAutocontroles.selectDetalleAutocontrolFragment(tag, true);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("Autocontrol", tag);
        mBundle.putBoolean("listaAutocontroles", false);
        mFragment.setArguments(mBundle);
        switchFragment(mFragment);
    };

    /**
     * Keeps the pager title in step with the visible page: at construction it shows the current
     * item's form name, and each selection stores the position and shows the selected item's name.
     */
    class CircularViewPagerHandler extends HomePager.CircularViewPagerHandler2 {

        public CircularViewPagerHandler(ViewPager mViewPager, List<HomePager.CustomPagerItem> autocontrolesPager) {
            super(mViewPager, autocontrolesPager);
            binding.pagerTitle.setText(autocontrolesPager.get(binding.pagerHome.getCurrentItem()).getFormName());
        }

        @Override
        public void onPageSelected(int position) {
            mCurrentPosition = position;
            binding.pagerTitle.setText(autocontrolesPager.get(position).getFormName());
        }
    }
}
