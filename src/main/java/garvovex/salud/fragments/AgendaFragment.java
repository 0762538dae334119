/*
 * Shows today's agenda of medication takes and tracings as a single list row, and lets the user
 * register several takes at once. A refresh asks the server for treatments and tracings, and
 * optionally event types. Bus callbacks record each result in mRefreshTrigger and, once both have
 * ended, request the patient's events; when that request completes, populateAux rebuilds the list.
 * The same rebuild runs on resume from cached manager data, and it may itself request events when
 * AgendaManager lacks yesterday, today or tomorrow. The validator panel opens on a long press or
 * from the menu and shows checkboxes on the event views that the adapter stores as each event's
 * tag; batchValidate sends the checked ones.
 */
package garvovex.salud.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.ArrayAdapter;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import garvovex.salud.R;
import garvovex.salud.activities.AgendaActivity;
import garvovex.salud.activities.BaseActivity;
import garvovex.salud.activities.CalendarioActivity;
import garvovex.salud.activities.LogrosActivity;
import garvovex.salud.clases.Autocontroles;
import garvovex.salud.clases.Evento;
import garvovex.salud.clases.Eventos;
import garvovex.salud.clases.Farmaco;
import garvovex.salud.clases.Farmacos;
import garvovex.salud.clases.Patologias;
import garvovex.salud.clases.Toma;
import garvovex.salud.clases.treatments.TreatmentV4;
import garvovex.salud.custom_controls.ItemHoraSeparadorAsunto;
import garvovex.salud.databinding.ListviewAgendaListaDiasBinding;
import garvovex.salud.databinding.RowAgendaListaDias3Binding;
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
import garvovex.salud.net.controllers.NetControllerRegisterMultiTake;
import garvovex.salud.net.controllers.NetControllerTracingsList;
import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.net.request.events.RequestGetEventTypes;
import garvovex.salud.net.request.events.RequestGetPatientEvent;
import garvovex.salud.net.request.tracings.RequestTracingsList;
import garvovex.salud.net.request.treatments.RequestTreatmentsList;
import garvovex.salud.net.request.treatmentsV4.RequestTreatmentsV4List;
import garvovex.salud.net.widgets.NetLoaderWidget;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.utils.Toast;
import garvovex.salud.utils.UtilsAgenda;
import garvovex.salud.utils.UtilsFechas;
import garvovex.salud.utils.UtilsSesion;

public class AgendaFragment extends BaseFragment implements NetBusListener {

	private static String TAG = "AgendaFragment";

	private ArrayList<Eventos> eventosTotales;
	private Patologias mPatologias;
	private Date dateToday;
	private Date dateYesterday;
	private Date dateTomorrow;
	private Eventos listaEventosToday;
	private Eventos listaEventosYesterday;
	private Eventos listaEventosTomorrow;
	private Farmacos listaFarmacos;
	private Boolean mTreatmentV4;
	private Autocontroles listaAutocontroles;
	private AdaptadorListaDias listaDiasAdapter;
	private int positionDiaActual = 1;
	private boolean esInicioSesion;
	private Evento eventoNotificacion;
	/**
	 * True from the moment an events request is sent until its end listener runs, so
	 * preparaListaEventos never starts a second one while one is in flight.
	 */
	private boolean mAskingForAgenda;
	/**
	 * Stays null until onCreateOptionsMenu runs, so its visibility is kept in mHasTakenForToday
	 * and applied again when the menu is built.
	 */
	private MenuItem mMultiValidate;
	private boolean mHasTakenForToday;
	private static final int TRIGGER_IDLE = 0;
	private static final int TRIGGER_REQUESTED = 1;
	private static final int TRIGGER_ENDED_OK = 2;
	private static final int TRIGGER_ENDED_KO = 3;
	/**
	 * Index 0 tracks the treatments request (either list version) and index 1 the tracings
	 * request. Each entry moves from TRIGGER_REQUESTED to an ENDED value, and processDone waits
	 * until both have ended, whether they succeeded or not.
	 */
	private int[] mRefreshTrigger = new int[2];

	private Handler mHandler;
	/**
	 * Time of the last events request. preparaListaEventos compares it by day so it does not ask
	 * twice on the same day, and refresh clears it to lift that limit.
	 */
	private Date mLastGetEventDBServer;
	/**
	 * Stays true until the first onRefresh, so the first bus message of any kind also triggers a
	 * full refresh.
	 */
	private boolean primeraRecarga = true;
	/**
	 * Shows the refresh indicator and arms mHideLoading ten seconds later as a fallback, so the
	 * indicator ends even if no response arrives. It also closes the validator panel while
	 * loading.
	 */
	private final Runnable mShowLoading = new Runnable() {
		@Override
		public void run() {
			if (!isRefreshing()) {
				setRefreshing(true);

				// Removing the pending timeout first keeps only one of them queued.
				mHandler.removeCallbacks(mHideLoading);
				mHandler.postDelayed(mHideLoading, 10000);
			}

			if (getActivity() != null) {
				hideValidator();
			}
		}
	};

	/**
	 * Hides the indicator and cancels any pending timeout, so it works both when a response
	 * arrives early and when the timer fires late.
	 */
	private final Runnable mHideLoading = new Runnable() {
		@Override
		public void run() {
			Log.d("AGENDAFRAGMENT", "Ocultamos cargador");
			setRefreshing(false);

			mHandler.removeCallbacks(mHideLoading);
		}
	};

	/**
	 * When the panel is already open, a long press toggles the item. When the panel is closed, a
	 * long press only selects it, so the first long press both checks the item and opens the panel
	 * for checkable types.
	 */
	private final ItemHoraSeparadorAsunto.OnLongClickListener mOnLongClickListener = asunto -> {
		if (this.binding.linearLayoutValidator.getVisibility() == View.VISIBLE) {
			asunto.setChecked(!asunto.isChecked());
		} else {
			asunto.setChecked(true);
		}

		if (eventTypeIsCheckable(asunto.getEvento())) {
			showValidator();
		}
	};
	ListviewAgendaListaDiasBinding binding;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(true);

		mHandler = new Handler();
		// The base class supplies the inflated root, which is then bound to the generated binding
		// used by the rest of the fragment.
		final ViewGroup mainView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
		binding = DataBindingUtil.bind(mainView);

		return mainView;
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e(TAG, "onResume()");

		// Registered only while resumed; onPause unregisters, so bus results that arrive while
		// paused are not handled here.
		NetService.Register(this, true);

		// onPause removes pending treatment and tracing calls, so any trigger left over from
		// before would otherwise count toward a round that can no longer finish.
		for (int i = 0; i < mRefreshTrigger.length; i++) {
			mRefreshTrigger[i] = TRIGGER_IDLE;
		}

		// When the fragment was opened with an event from a notification, the list is not rebuilt
		// here.
		if (eventoNotificacion == null) {
			hideValidator();
			cargaDatosView();
		}
	}

	@Override
	public void onPause() {
		NetService.Unregister(this);
		// Drops queued calls of these request classes so their results do not arrive after
		// unregistering.
		NetServiceCalls.removeCall(RequestTreatmentsList.class, RequestGetEventTypes.class, RequestTracingsList.class, RequestTreatmentsV4List.class);

		if (!GlobalVariables.isPRODversion) {
			System.out.println("Desregistrando");
		}
		super.onPause();
	}

	@Override
	protected void getBundleArguments() {
		Bundle extras = getArguments();
		if (extras != null) {
			if (extras.containsKey("Evento")) {
				eventoNotificacion = (Evento) extras.getSerializable("Evento");
			}
			if (extras.containsKey("esInicioSesion")) {
				esInicioSesion = extras.getBoolean("esInicioSesion");
			}
			// Starts a full refresh when the caller reports that a take was just sent, so the
			// agenda reflects it.
			if (extras.containsKey("toma_enviada") && extras.getBoolean("toma_enviada")) {
				refresh(false);
			}
		}
	}

	@Override
	protected void initialize() {
		Log.e(TAG, "initialize()");

		setCustomActionBar(R.string.agenda, false);

		ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		// The home icon is a back arrow when a landing activity exists and a menu icon otherwise,
		// matching what onOptionsItemSelected does for home.
		actionBar.setHomeAsUpIndicator(ContextCompat.getDrawable(getActivity(), LandingManager.hasHome() ? R.drawable.menu_back : R.drawable.menu_icon));

		mHasTakenForToday = false;

		dateYesterday = new Date();
		dateToday = new Date();
		dateTomorrow = new Date();
		// Worked example: with today the 10th, adding one day gives the 11th for tomorrow, and
		// subtracting two from that same calendar then gives the 9th for yesterday.
		Calendar c = UtilsFechas.castingDateToCalendar(dateToday);

		c.add(Calendar.DAY_OF_YEAR, 1);
		dateTomorrow.setTime(c.getTimeInMillis());

		c.add(Calendar.DAY_OF_YEAR, -2);
		dateYesterday.setTime(c.getTimeInMillis());

		mAskingForAgenda = false;
	}

	@Override
	protected void listeners() {
		fixScroll(binding.genericListView);

		binding.buttonValidatorCancel.setOnClickListener(v -> switchValidator());

		binding.buttonValidatorOk.setOnClickListener(v -> batchValidate());
	}

	private void cargaDatosView() {
		Log.e(TAG, "cargaDatosView()");

		// Reads whatever the managers currently cache; the bus callbacks replace these lists when
		// new server data arrives.
		listaAutocontroles = TracingManager.getInstance().getAutocontroles();
		listaFarmacos = TratamientosManager.getInstance().getFarmacos();

		// The flag is cleared after one use, so a login opens with a full refresh including event
		// types, but later resumes do not.
		if (esInicioSesion) {
			esInicioSesion = false;
			refresh(true);
		}

		populateAux(true);
	}

	private void setHasTakenForToday(boolean hasTaken) {
		mHasTakenForToday = hasTaken;

		if (mMultiValidate != null) {
			mMultiValidate.setVisible(hasTaken);
		}
	}

	/**
	 * avisaCargador false means the caller owns a visible loader that must be hidden once the
	 * adapter is set; true leaves the loader as it is.
	 */
	private void populateAux(boolean avisaCargador) {
		Log.e(TAG, "populate()");

		preparaListaEventos();

		if (listaEventosYesterday == null) listaEventosYesterday = new Eventos();
		if (listaEventosToday == null) listaEventosToday = new Eventos();
		if (listaEventosTomorrow == null) listaEventosTomorrow = new Eventos();

		// The menu item is visible only if today has at least one type 2 or 5 event that is not a
		// continuous take. The flag is reset first so the item hides again when none remain.
		setHasTakenForToday(false);
		for (int i = 0; i < listaEventosToday.size(); i++) {
			if (listaEventosToday.get(i).getIdTipoEvento() == 2 || listaEventosToday.get(i).getIdTipoEvento() == 5) {
				if (!listaEventosToday.get(i).isTomaContinua()) {
					setHasTakenForToday(true);
					break;
				}
			}
		}

		if (listaEventosToday != null) {
			if (!GlobalVariables.isPRODversion) {
				System.out.println("INICIO DEL REFRESSSSSSSSSSSSH " + isRefreshing());
			}

			if (getActivity() != null) {
				// Sorting and adapter creation run on the UI thread. The activity is read again
				// inside because the fragment may have been detached by then.
				getActivity().runOnUiThread(() -> {
					Activity context = getActivity();
					UtilsAgenda.sortEventos(context, listaEventosToday, new Date());

					if (context != null) {

						// Only today's list is added, so the adapter has a single row.
						eventosTotales = new ArrayList<>();
						eventosTotales.add(listaEventosToday);
						listaDiasAdapter = new AdaptadorListaDias(context);
						binding.genericListView.setAdapter(listaDiasAdapter);

						if (!GlobalVariables.isPRODversion) {
							System.out.println("FIN DEL REFRESHHHHHHHH");
						}

						if (!avisaCargador) {
							context.runOnUiThread(mHideLoading);
						}
					}

					// The hosting activity's sliding menu is repopulated after each rebuild.
					if (getActivity() instanceof BaseActivity) {
						SlidingMenuBaseFragment smf = ((BaseActivity) getActivity()).getSlidingMenuFragment();
						if (smf != null) {
							smf.populate();
						}
					}
				});
			}
		} else {
			Log.e(TAG, "listaEventos == NULLLLLLLLLLLLLLLLLLLLLL");
			if (getActivity() != null) {
				getActivity().runOnUiThread(mHideLoading);
			}
		}

	}

	/**
	 * Builds today's event list from cached drugs, tracings and V4 treatments, and may first start
	 * a server request for events. A request goes out only when AgendaManager lacks any of the
	 * three days, none is in flight, and none was sent on the same day as dateToday. Its
	 * completion calls populateAux again.
	 */
	public void preparaListaEventos() {
		AgendaManager am = AgendaManager.getInstance();

		if (!am.has(dateYesterday) || !am.has(dateToday) || !am.has(dateTomorrow)) {
			// Sólo lanzamos una petición a la vez para obtener los eventos.
			if (!mAskingForAgenda) {
				// No repetimos la petición al server si ya se hizo hoy.
				if (!UtilsFechas.isTheSameDay(dateToday, mLastGetEventDBServer)) {
					if (!GlobalVariables.isPRODversion) {
						System.out.println("MOSTRANDO REFRESH!!!");
					}

					// Reiniciamos el cargador y lo volvemos a mostrar en breve.
					mLastGetEventDBServer = dateToday;
					// The loader is hidden at once and shown again after 100 ms, which restarts
					// its ten-second timeout.
					mHideLoading.run();
					mHandler.postDelayed(mShowLoading, 100);

					peticionWS_getEventosDBserver();
				}
			}
		}

		// Sólo se rellena la lista de hoy; ayer y mañana quedan vacías.
		listaEventosYesterday = new Eventos();
		listaEventosToday = new Eventos();
		// This result replaces the empty list created just before it.
		listaEventosToday = UtilsAgenda.preparaListaTotalEventos(getActivity(), listaFarmacos, listaAutocontroles, dateToday, TratamientosV4Manager.getInstance().getTreatments());
		listaEventosTomorrow = new Eventos();
	}

	/**
	 * Añadir un evento personalizado manualmente.
	 */
	public void anyadirEventoPrivado() {
		switchFragment(new EventoPrivadoFragment());
	}

	/**
	 * Recoger información del servidor.
	 */
	public void peticionWS_getEventosDBserver() {
		// Recorded before sending, so preparaListaEventos sees a request made on this day and does
		// not repeat it.
		mLastGetEventDBServer = new Date();

		NetControllerGetEvents controller = new NetControllerGetEvents(getActivity(), new Date());
		// processRefreshPatientEvent posts all of its view work to the UI thread itself.
		controller.setOnEndListener(success -> processRefreshPatientEvent(success));
		mAskingForAgenda = true;
		if (getActivity() != null) {
			getActivity().runOnUiThread(() -> mShowLoading.run());
		}

		controller.request();
	}

	/**
	 * On success it rebuilds with avisaCargador false, so the loader shown for the request is
	 * hidden once the list is set. On failure it shows a notice and hides the loader. In both
	 * cases the in-flight flag is cleared, which allows the next request.
	 */
	private void processRefreshPatientEvent(boolean success) {
		if (success) {
			if (getActivity() != null) {
				getActivity().runOnUiThread(() -> {
					populateAux(false);
				});
			}

		} else {
			if (getActivity() != null) {
				getActivity().runOnUiThread(() -> {
					Toast.toastOrSnack(binding.getRoot(), R.string.informacion_no_actualizada);
					mHideLoading.run();
				});
			}
		}

		mAskingForAgenda = false;
	}

	// METODOS DEL MENU ----------------------------------------------------------------------------------
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// The "granDia" preference chooses the menu variant that includes an achievements entry.
		SharedPreferences prefs = getContext().getSharedPreferences("Garvovex_Preferences", Context.MODE_PRIVATE);
		boolean gamification = prefs.getBoolean("granDia", false);

		if (gamification) {
			inflater.inflate(R.menu.new_event_y_go_to_today_logros, menu);

		} else {
			inflater.inflate(R.menu.new_event_y_go_to_today, menu);
		}

		mMultiValidate = menu.findItem(R.id.action_multi_validate);
		// Applies the visibility computed by any populateAux that ran before the menu existed.
		setHasTakenForToday(mHasTakenForToday);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.i("ITEM ID : ", item.getItemId() + "");
		switch (item.getItemId()) {
			// Home is consumed only inside a BaseActivity, where it opens the landing activity if
			// one exists or otherwise toggles the sliding menu. In any other host it falls through
			// to the superclass.
			case android.R.id.home:
				if (getActivity() instanceof BaseActivity) {
					if (LandingManager.hasHome()) {
						switchActivity(new Intent(getActivity(), LandingManager.getLandingActivity()));
					} else {
						BaseActivity activity = (BaseActivity) getActivity();
						activity.toggle();
					}

					return true;
				}
				break;
			case R.id.action_new_event:
				anyadirEventoPrivado();
				break;
			case R.id.action_go_to_calendar:
				Intent intent = new Intent(getActivity(), CalendarioActivity.class);
				intent.putExtra("Fecha", Calendar.getInstance());
				switchActivity(intent);
				break;
			case R.id.action_mis_logros:
				intent = new Intent(getActivity(), LogrosActivity.class);
				intent.putExtra("Fecha", Calendar.getInstance());
				switchActivity(intent);
				break;
			case R.id.action_multi_validate:
				switchValidator();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Validación masiva.
	 */
	private void batchValidate() {
		// Collects checked events of type 2 or 5 that are not continuous takes, reading the
		// checkbox state from the view stored in each event's tag. Events that were never drawn
		// have no tag and are skipped.
		List<Evento> eventos = new ArrayList<>();
		boolean timeEstablishRequired = false;
		Calendar currentCalendar = Calendar.getInstance();

		for (int i = 0; i < eventosTotales.size(); i++) {
			for (Evento e : eventosTotales.get(i).getListaEventos()) {
				if (eventTypeIsCheckable(e)) {
					if (e.getTag() != null && e.getTag() instanceof ItemHoraSeparadorAsunto && ((ItemHoraSeparadorAsunto) e.getTag()).isChecked()) {
						if (!e.isTomaContinua()) {
							eventos.add(e);

							// One event scheduled after now is enough to require confirmation.
							// Worked example: at 10:00, checked events at 08:00 and 12:00 set the
							// flag because of the 12:00 one, so the user must confirm before
							// anything is sent.
							if (!timeEstablishRequired && e.getFechaProgramada().after(currentCalendar)) {
								timeEstablishRequired = true;
							}
						}
					}
				}
			}
		}

		// With nothing checked, only a notice is shown and no request is made.
		if (eventos.size() == 0) {
			Toast.toastOrSnack(binding.getRoot(), R.string.validar_vacio);
		} else {
			for (Evento e : eventos) {
				// An event without a take gets one looked up from its drug's schedule by pauta id.
				// If the drug or the take is not found, the event is sent without one.
				if (e.getToma() == null) {
					Toma t = null;

					if (e.getIdTipoEvento() == 2 || e.getIdTipoEvento() == 5) {
						Farmaco f = TratamientosManager.getInstance().getFarmaco(e.getIdFarmaco());
						if (f != null) {
							t = f.getPautas().getToma(e.getIdPauta());
						}
					}

					if (t != null) {
						e.setToma(t);
					}
				}
			}

			if (timeEstablishRequired) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage(R.string.anyadir_registro_message).setTitle(R.string.anyadir_registro_title);
				// Sending happens only on the positive button; cancelling leaves the selection in
				// place.
				builder.setPositiveButton(R.string.guardar, (dialog, id) -> batchValidate(eventos));
				builder.setNegativeButton(R.string.cancelar, (dialog, id) -> dialog.cancel());
				AlertDialog dialog = builder.create();
				// The dialog is shown only while the activity exists and is not finishing.
				if (getActivity() != null && !getActivity().isFinishing()) {
					dialog.show();
				}
			} else {
				batchValidate(eventos);
			}
		}
	}

	/**
	 * Shows a blocking loader, sends all events in one request and reports the result on the UI
	 * thread. On success the list is rebuilt and the validator is toggled closed. The loader is
	 * hidden in both cases, but only if the activity still exists when the result arrives.
	 */
	private void batchValidate(List<Evento> list) {
		NetLoaderWidget.show(getActivity());

		NetControllerRegisterMultiTake controller = new NetControllerRegisterMultiTake(getActivity(), list);
		controller.setOnEndListener(success -> {
			if (getActivity() != null) {
				getActivity().runOnUiThread(() -> {
					if (success) {
						Toast.toastOrSnack(binding.getRoot(), R.string.enviar_registro_OK);
						populateAux(true);
						switchValidator();
					} else {
						Toast.toastOrSnack(binding.getRoot(), R.string.enviar_registro_KO);
					}

					NetLoaderWidget.hide();
				});
			}
		});

		controller.request();
	}

	private void switchValidator() {
		if (binding.linearLayoutValidator.getVisibility() == View.VISIBLE) {
			hideValidator();
		} else {
			showValidator();
		}
	}

	/**
	 * Slides the panel in only when it is hidden, and shows the checkboxes 100 ms after the
	 * animation ends. The flag is captured before the visibility changes, and it is true here
	 * because this branch runs only from a hidden panel.
	 */
	private void showValidator() {
		binding.linearLayoutValidator.clearAnimation();
		final boolean showValidator = binding.linearLayoutValidator.getVisibility() != View.VISIBLE;

		if (binding.linearLayoutValidator.getVisibility() != View.VISIBLE) {
			Animation animation = AnimationUtils.loadAnimation(getActivity(), R.animator.bottom_up);

			binding.linearLayoutValidator.setVisibility(View.VISIBLE);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					binding.linearLayoutValidator.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mHandler.postDelayed(() -> showDrugCheckers(showValidator), 100);
				}
			});

			binding.linearLayoutValidator.startAnimation(animation);
		}
	}

	/**
	 * Shows or hides the checkbox of each drawn event that can be multi-validated, is not a
	 * continuous take and is not already registered, so completed events never get a checkbox.
	 */
	private void showDrugCheckers(boolean show) {
		for (int i = 0; i < eventosTotales.size(); i++) {
			for (Evento e : eventosTotales.get(i).getListaEventos()) {
				if (isEventMultivalidationCapable(e)) {
					if (e.getTag() != null && e.getTag() instanceof ItemHoraSeparadorAsunto) {
						if (!e.isTomaContinua() && !e.isAlreadyDone()) {
							((ItemHoraSeparadorAsunto) e.getTag()).setCheckboxVisible(show);
						}
					}
				}
			}
		}
	}

	/**
	 * Devuelve {@code true} si el evento se puede multi-validar, en caso contrario, devuelve {@code false}.
	 *
	 * @param e El evento a revisar.
	 * @return {@code true} siempre para los eventos de tipo 5 y, para los de tipo 2, si no se usan tratamientos V4 o si su
	 * tratamiento es de un fármaco o de un compuesto de otro tipo; en otro caso devuelve {@code false}.
	 */
	private boolean isEventMultivalidationCapable(Evento e) {
		switch (e.getIdTipoEvento()) {
			case 2: {
				// The treatments V4 preference is read once and then kept in mTreatmentV4 for the
				// fragment's lifetime.
				if (mTreatmentV4 == null) {
					SharedPreferences prefs = getActivity().getSharedPreferences("Garvovex_Preferences", Context.MODE_PRIVATE);
					mTreatmentV4 = prefs.getBoolean("treatmentsV4", false);
				}

				if (mTreatmentV4.equals(false)) {
					return true;
				}

				// Under V4, a type 2 event qualifies only if its treatment is known and has a drug
				// or another compound.
				TreatmentV4 t = TratamientosV4Manager.getInstance().getTreatment(e.getIdTratamiento());
				return t != null && (t.getDrug() != null || t.getOtherCompound() != null);
			}

			case 5: {
				return true;
			}
		}

		return false;
	}

	/**
	 * Slides the panel out only when it is visible, and sets it GONE when the animation ends. The
	 * flag is computed before that change, so inside this branch it is false and every checkbox of
	 * a drawn, non-continuous type 2 or 5 event is hidden. Unlike showDrugCheckers, this does not
	 * filter on multi-validation or completion.
	 */
	private void hideValidator() {
		binding.linearLayoutValidator.clearAnimation();
		final boolean hide = binding.linearLayoutValidator.getVisibility() != View.VISIBLE;

		if (binding.linearLayoutValidator.getVisibility() == View.VISIBLE) {
			Animation animation = AnimationUtils.loadAnimation(getActivity(), R.animator.bottom_down);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					binding.linearLayoutValidator.setVisibility(View.GONE);
				}
			});

			// onResume calls this method before the first populateAux sets eventosTotales.
			if (eventosTotales != null) {
				for (int i = 0; i < eventosTotales.size(); i++) {
					for (Evento e : eventosTotales.get(i).getListaEventos()) {
						if (eventTypeIsCheckable(e)) {
							if (e.getTag() != null && e.getTag() instanceof ItemHoraSeparadorAsunto) {
								if (!e.isTomaContinua()) {
									((ItemHoraSeparadorAsunto) e.getTag()).setCheckboxVisible(hide);
								}
							}
						}
					}
				}
			}

			binding.linearLayoutValidator.startAnimation(animation);
		}
	}

	/**
	 * Content is replaced only when the host is AgendaActivity; other hosts ignore the request.
	 */
	private void switchFragment(Fragment fragment) {
		if (getActivity() == null) return;

		if (getActivity() instanceof AgendaActivity) {
			AgendaActivity agendaActivity = (AgendaActivity) getActivity();
			agendaActivity.switchContent(fragment);

		}
	}

	/**
	 * Starts the target with a fade and finishes the current activity, so pressing back does not
	 * return to the agenda.
	 */
	private void switchActivity(Intent intent) {
		startActivity(intent);
		getActivity().overridePendingTransition(R.animator.alpha_out, R.animator.alpha_in);
		getActivity().finish();

	}

	/**
	 * Treatment and tracing results refresh the cached lists, mark their trigger and may start the
	 * events request through processDone; a failure also shows a notice and hides the loader. A
	 * patient events result invalidates today's agenda on success and reloads the view. On the
	 * first message of any kind a full refresh is posted, and false is returned in every case.
	 */
	@Override
	public boolean onBusListenerAction(Class<? extends RequestAbstract<?>> aClass, boolean b, Object o) {
		// Actualizamos la info de farmacos y autocontroles para que estén refrescados para la agenda.
		if (aClass.equals(RequestTreatmentsList.class) || aClass.equals(RequestTreatmentsV4List.class)) {
			mRefreshTrigger[0] = b ? TRIGGER_ENDED_OK : TRIGGER_ENDED_KO;

			listaFarmacos = TratamientosManager.getInstance().getFarmacos();
			processDone();

			if (!b) {
				showErrorLoading();
			}

		} else if (aClass.equals(RequestTracingsList.class)) {
			mRefreshTrigger[1] = b ? TRIGGER_ENDED_OK : TRIGGER_ENDED_KO;

			listaAutocontroles = TracingManager.getInstance().getAutocontroles();
			processDone();

			if (!b) {
				showErrorLoading();
			}
		} else if (aClass.equals(RequestGetPatientEvent.class)) {
			if (b) {
				AgendaManager.getInstance().invalidateToday();
			}

			// The view is reloaded on the UI thread whether or not the request succeeded.
			getActivity().runOnUiThread(() -> cargaDatosView());
		}

		if (primeraRecarga) {
			binding.genericListView.post(this::onRefresh);
		}
		return false;
	}

	/**
	 * Loads saved pathologies only when none are held. A missing saved object leaves an empty
	 * list, which refresh then passes to the tracings request.
	 */
	private void cargarPatologias() {
		if (mPatologias == null || mPatologias.size() == 0) {
			// Cargamos las patologías guardadas; si no hay, usamos una lista vacía.
			mPatologias = new Patologias();
			mPatologias = mPatologias.loadObject(getActivity(), "patologias");

			if (mPatologias == null) {
				mPatologias = new Patologias();
			}
		}
	}

	private void showErrorLoading() {
		if (getActivity() != null) {
			getActivity().runOnUiThread(() -> {
				Toast.toastOrSnack(binding.getRoot(), R.string.informacion_no_actualizada);
				mHideLoading.run();
			});
		}
	}

	/**
	 * Worked example: after refresh both entries are REQUESTED. A treatments OK gives a count of 1
	 * and nothing happens. A later tracings KO gives 2, which equals the length, so the triggers
	 * return to idle and the events request is sent even though one part failed.
	 */
	private void processDone() {
		int count = 0;

		for (int i : mRefreshTrigger) {
			if (i == TRIGGER_ENDED_OK || i == TRIGGER_ENDED_KO) {
				++count;
			}
		}

		// Cuando han terminado todas las peticiones pedimos los eventos.
		if (count == mRefreshTrigger.length) {
			for (int i = 0; i < mRefreshTrigger.length; i++) {
				mRefreshTrigger[i] = TRIGGER_IDLE;
			}

			peticionWS_getEventosDBserver();
		}
	}

	/**
	 * Acción definida para cuando se haga un onRefresh() mediante swipe.
	 */
	@Override
	public void onRefresh() {
		primeraRecarga = false;
		refresh(false);
	}

	/**
	 * Invalidates today's agenda data, clears the same-day guard, shows the loader and marks both
	 * triggers requested before sending the treatments and tracings requests; their bus results
	 * then drive processDone. Event types are requested only when asked, and no trigger waits for
	 * them.
	 */
	private void refresh(boolean obtainTypeEvents) {
		AgendaManager.getInstance().invalidate(new Date());
		mLastGetEventDBServer = null;

		mHandler.post(mShowLoading);

		for (int i = 0; i < mRefreshTrigger.length; i++) {
			mRefreshTrigger[i] = TRIGGER_REQUESTED;
		}

		NetControllerGetTreatments treatmentsController = new NetControllerGetTreatments(getActivity());
		// The events request is left to processDone, which sends it after both lists have ended.
		treatmentsController.setAskEvents(false);
		treatmentsController.request();

		cargarPatologias();

		NetControllerTracingsList tracingsController = new NetControllerTracingsList(getActivity(), UtilsSesion.project_id, mPatologias, UtilsSesion.patient_id, true);
		tracingsController.request();

		if (obtainTypeEvents) {
			new NetControllerGetEventTypes(getActivity(), UtilsSesion.project_id).request();
		}
	}

	/**
	 * Acción definida para cuando se pulsa el botón Back del móvil.
	 */
	@Override
	public void myOnKeyDown() {
		// Back opens the landing activity when one exists; otherwise it closes the hosting
		// activity.
		if (LandingManager.hasHome()) {
			switchActivity(new Intent(getActivity(), LandingManager.getLandingActivity()));
		} else {
			getActivity().finish();
		}
	}

	/**
	 * Types 2 and 5 are the only checkable ones, and a null event is rejected.
	 */
	private boolean eventTypeIsCheckable(Evento e) {
		return e != null && (e.getIdTipoEvento() == 2 || e.getIdTipoEvento() == 5);
	}

	/**
	 * Left empty; the list is rebuilt through populateAux instead.
	 */
	@Override
	protected void populate() {

	}

	/**
	 * Clase interna para pintar cada uno de los eventos en las diferentes listas.
	 */
	public class AdaptadorListaDias extends ArrayAdapter<Eventos> {
		/**
		 * Reassigned on every getView call, so it refers only to the last row built.
		 */
		RowAgendaListaDias3Binding binding;
		private LayoutInflater inflater;

		/**
		 * Constructor de nuestro adaptador de listas para mostrar los eventos pendientes y registrados.
		 */
		public AdaptadorListaDias(Activity context) {
			// Backed by eventosTotales, which holds only today's list, so there is one row.
			super(context, R.layout.row_agenda_lista_dias3, eventosTotales);
			inflater = context.getLayoutInflater();
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup vg) {
			// A new row is inflated on each call, and a new item view is created for each event
			// and stored as its tag for the validator methods to read. Pending events go to the
			// upper block with the long-press listener; registered events go to the lower block
			// with their checkbox hidden.
			binding = DataBindingUtil.bind(inflater.inflate(R.layout.row_agenda_lista_dias3, vg, false));
			boolean isEmptyNoRegistered = true;
			boolean isEmptyRegistered = true;

			Calendar c = Calendar.getInstance();
			c.setTime(dateToday);
			binding.lblDiaActual.setText(getString(R.string.hoy));
			binding.lblDiaNumero.setText(c.get(Calendar.DAY_OF_MONTH) + "");
			binding.lblDiaTexto.setText(UtilsFechas.getDiaAbreviadoFromDayOfWeek(getActivity(), c.get(Calendar.DAY_OF_WEEK)));
			binding.lblMesYAnyo.setText(UtilsFechas.fechaToAgendaFormat(c));
			for (Evento evento : eventosTotales.get(position).getListaEventos()) {
				ItemHoraSeparadorAsunto item = new ItemHoraSeparadorAsunto(getActivity(), vg, evento);

				if (!evento.isAlreadyDone()) {
					item.setOnLongClickListener(mOnLongClickListener);
					evento.setTag(item);
					binding.rowListaDiasBloqueDerAbajo.addView(item.getLinearLayout());
					isEmptyNoRegistered = false;
				} else {
					item.setCheckboxVisible(false);
					evento.setTag(item);
					binding.rowListaDiasBloqueDerAbajoRegistradas.addView(item.getLinearLayout());
					isEmptyRegistered = false;
				}
			}

			// Each block's header is hidden when the block has no events. With no pending events,
			// a "no events" message is shown in its place.
			if (isEmptyRegistered) {
				binding.llRowActionRegistered.setVisibility(View.GONE);
			} else {
				binding.llRowActionRegistered.setVisibility(View.VISIBLE);
			}

			if (isEmptyNoRegistered) {
				binding.llRowActionNoRegistered.setVisibility(View.GONE);
				binding.txtNoHayEventos.setVisibility(View.VISIBLE);
			} else {
				binding.llRowActionNoRegistered.setVisibility(View.VISIBLE);
				binding.txtNoHayEventos.setVisibility(View.GONE);
			}

			return binding.getRoot();
		}
	}

	@Override
	public int getResourceView() {
		// Layout resource reported to the base fragment.
		return R.layout.listview_agenda_lista_dias;
	}
}
