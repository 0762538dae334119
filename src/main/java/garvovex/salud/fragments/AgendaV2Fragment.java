/*
 * Shows today's agenda as a list of events grouped by scheduled hour and minute, with events
 * already taken appended as a last group, and lets the user check several takes and register them
 * in one request. On resume it builds today's events from the drugs, tracings and V4 treatments
 * held by their managers. When the agenda manager lacks yesterday, today or tomorrow, it also
 * fetches events from the server and rebuilds the list when that request ends. A refresh
 * invalidates the agenda and requests treatments and tracings; bus callbacks record each outcome
 * in a two-slot trigger array, and once both have ended the events request runs again. Shared
 * handler runnables show and hide the loading indicator, and a bottom validator panel toggles the
 * checkboxes on the take rows.
 */
package garvovex.salud.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import garvovex.salud.R;
import garvovex.salud.activities.AgendaActivity;
import garvovex.salud.activities.BaseActivity;
import garvovex.salud.activities.CalendarioActivity;
import garvovex.salud.adapters.AgendaV2Adapter;
import garvovex.salud.clases.Autocontroles;
import garvovex.salud.clases.Evento;
import garvovex.salud.clases.Eventos;
import garvovex.salud.clases.Farmacos;
import garvovex.salud.clases.Patologias;
import garvovex.salud.clases.Toma;
import garvovex.salud.custom_controls.ItemHorasSeparadorV2;
import garvovex.salud.managers.AgendaManager;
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
import garvovex.salud.net.request.tracings.RequestTracingsList;
import garvovex.salud.net.request.treatments.RequestTreatmentsList;
import garvovex.salud.net.request.treatmentsV4.RequestTreatmentsV4List;
import garvovex.salud.net.widgets.NetLoaderWidget;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.utils.Toast;
import garvovex.salud.utils.UtilsAgenda;
import garvovex.salud.utils.UtilsFechas;
import garvovex.salud.utils.UtilsSesion;

public class AgendaV2Fragment extends BaseFragment implements NetBusListener
{
	private static String TAG = "AgendaFragment";
	private AgendaV2Adapter listaDiasAdapter;
	private Autocontroles listaAutocontroles;
	private Farmacos listaFarmacos;
	private Patologias mPatologias;
	private ListView dias_listView;
	private View listV_header;
	private Eventos listaEventosYesterday;
	private Eventos listaEventosToday;
	private Eventos listaEventosTomorrow;
	private Eventos eventosValidados;
	private Evento eventoNotificacion;
	private ArrayList<Eventos> eventosTotales;
	private boolean sonValidados;
	private boolean esInicioSesion;
	/**
	 * True from the start of an events request until its end listener finishes, so
	 * preparaListaEventos does not start a second one meanwhile.
	 */
	private boolean mAskingForAgenda;
	private View mValidatorLayout;
	private Button mButtonValidatorCancel;
	private Button mButtonValidatorOk;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private int positionDiaActual = 1;
	private TextView textV_day;
	private MenuItem mMultiValidate;
	private boolean mHasTakenForToday;
	private static final int TRIGGER_IDLE = 0;
	private static final int TRIGGER_REQUESTED = 1;
	private static final int TRIGGER_ENDED_OK = 2;
	private static final int TRIGGER_ENDED_KO = 3;
	/**
	 * Slot 0 tracks the treatments request (either list version) and slot 1 the tracings request,
	 * each holding one of the TRIGGER_ constants; processDone compares against this length, so
	 * both slots must end before events are fetched again.
	 */
	private int[] mRefreshTrigger = new int[2];
	private Date dateToday;
	private Date dateTomorrow;
	private Date dateYesterday;
    /**
     * Long-pressing a take row enters validation mode with that row checked; showValidator does
     * nothing further when the panel is already visible, so later long presses only flip the check
     * state.
     */
    private ItemHorasSeparadorV2.OnLongClickListener mOnLongClickListener = new ItemHorasSeparadorV2.OnLongClickListener() {
        @Override
        public void onLongClick(ItemHorasSeparadorV2 itemHorasSeparadorV2) {

            // En caso de ya estar activo, simplemente marcamos el item u desmarcamos el item
            if (mValidatorLayout.getVisibility() == View.VISIBLE) {
                itemHorasSeparadorV2.setChecked(!itemHorasSeparadorV2.isChecked());
            } else {
                // The panel is hidden here, so the first long-pressed row always starts checked
                // rather than toggled.
                itemHorasSeparadorV2.setChecked(true);
            }
            showValidator();
        }
    };
    /**
     * Time of the last server events request; preparaListaEventos skips a new request when this
     * falls on the same day as dateToday, and refresh clears it.
     */
    private Date mLastGetEventDBServer;

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		mView =  (ViewGroup) super.onCreateView(inflater, container,
				savedInstanceState);
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
        Log.e(TAG, "onResume()");
		// Listens for the bus results that onBusListenerAction turns into trigger slot states.
		NetService.Register(this, true);
		// Both slots go back to idle on every resume, so a refresh cycle left unfinished by a
		// pause does not count toward processDone.
		mRefreshTrigger[0] = 0;
		mRefreshTrigger[1] = 0;

		// When opened with an event from a notification the list is neither loaded nor reset here.
		if (eventoNotificacion == null) {
            hideValidator();
			cargaDatosView();
		}

	}

	@Override
	public void onPause() {
		NetService.Unregister(this);
		// Unregistering alone leaves these requests pending, so their queued calls are also
		// removed while the fragment is paused.
		NetServiceCalls.removeCall(RequestTreatmentsList.class,
				RequestGetEventTypes.class, RequestTracingsList.class, RequestTreatmentsV4List.class);
		if (!GlobalVariables.isPRODversion) {
			System.out.println("Desregistrando");
		}

		super.onPause();
	}

	@Override
	protected void getBundleArguments() {
		Bundle args = getArguments();
		if (args != null) {
			if (args.containsKey("Evento")) {
				// Both keys are optional; without them the fragment loads normally and skips the
				// login refresh.
				eventoNotificacion = (Evento) args.getSerializable("Evento");
			}

			if (args.containsKey("esInicioSesion")) {
				esInicioSesion = args.getBoolean("esInicioSesion");
			}
		}
	}

	private void cargaDatosView() {
        Log.e(TAG, "cargaDatosView()");

		listaAutocontroles = TracingManager.getInstance().getAutocontroles();
		listaFarmacos = TratamientosManager.getInstance().getFarmacos();

		mHandler = new Handler();
		// The flag is cleared before refreshing, so the full refresh runs only on the first load
		// after login.
		if (esInicioSesion) {
			esInicioSesion = false;
			refresh(true);
		}
		// Builds the list at once from local data; a server response later calls populateAux
		// again.
		populateAux(true);
	}

	@Override
	protected void initialize() {
        Log.e(TAG, "initialize()");
		setCustomActionBar(R.string.agenda, false);
		mHasTakenForToday = false;

        dias_listView = (ListView) getActivity().findViewById(R.id.generic_listView);

		// The header is added as non-selectable, so list positions are offset by one row for it.
		LayoutInflater inflater = onGetLayoutInflater(getArguments());
		listV_header = inflater.inflate(R.layout.agenda_header, dias_listView,
				false);
		dias_listView.addHeaderView(listV_header, null, false);
		mValidatorLayout = getView().findViewById(R.id.linearLayout_validator);
		mButtonValidatorCancel = (Button) getView().findViewById(
				R.id.button_validator_cancel);
		mButtonValidatorOk = (Button) getView().findViewById(
				R.id.button_validator_ok);
		textV_day = (TextView) getView().findViewById(R.id.textV_agenda_header);

		dateYesterday = new Date();
		dateToday = new Date();
		dateTomorrow = new Date();

		// Tomorrow is today plus one day; the same calendar then goes back two, landing on
		// yesterday (today minus one), so only one conversion is needed.
		Calendar c = UtilsFechas.castingDateToCalendar(dateToday);
		c.add(Calendar.DAY_OF_YEAR, 1);
		dateTomorrow.setTime(c.getTimeInMillis());
		c.add(Calendar.DAY_OF_YEAR, -2);
		dateYesterday.setTime(c.getTimeInMillis());
		// No events request is in flight when the view is first set up.
		mAskingForAgenda = false;
	}

	@Override
	protected void listeners() {
        // fixScroll is applied to the list before the button listeners are attached.
        fixScroll(dias_listView);

		mButtonValidatorCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Cancel only hides the panel; checked states stay on the rows.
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
		Calendar calendar = Calendar.getInstance();
		// Header text in Spanish with weekday, day of month, month name and year of the device's
		// current date.
		textV_day.setText(String.format("Hoy, %s %d de %s de %d",
				UtilsFechas.getDiaNoAbreviadoFromDayOfWeek(calendar
						.get(Calendar.DAY_OF_WEEK)),
				calendar.get(Calendar.DAY_OF_MONTH),
				UtilsFechas.getMesExtendido(calendar.get(Calendar.MONTH)),
				calendar.get(Calendar.YEAR)));
	}

	/**
	 * Stores the flag as well as applying it, because the menu item may not exist yet;
	 * onCreateOptionsMenu reapplies the stored value once it does.
	 */
	private void setHasTakenForToday(boolean hasTakenForToday) {
		mHasTakenForToday = hasTakenForToday;
		if (mMultiValidate != null) {
			mMultiValidate.setVisible(hasTakenForToday);
		}
	}

	private void populateAux(boolean shouldShowLoading) {

        // In non-production builds prints the chain of callers that led to this rebuild.
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();

        for (StackTraceElement stackTraceElement : stackTraceElements) {
            if(!GlobalVariables.isPRODversion) {
                System.out.println(stackTraceElement);
            }

        }

        Log.e(TAG, "populate()");

        preparaListaEventos();

		// Falls back to empty lists so the loops below never work on null.
		if (listaEventosYesterday == null) {
			listaEventosYesterday = new Eventos();
		}
		if (listaEventosToday == null) {
			listaEventosToday = new Eventos();
		}

		if (listaEventosTomorrow == null) {
			listaEventosTomorrow = new Eventos();
		}
		// The multi-validate menu item is shown only when today has at least one take of event
		// type 2 or 5 that is not a continuous take.
		setHasTakenForToday(false);
		for (int i = 0; i < listaEventosToday.size(); i++) {
			if ((listaEventosToday.get(i).getIdTipoEvento() == 2 || listaEventosToday
					.get(i).getIdTipoEvento() == 5)
					&& !listaEventosToday.get(i).isTomaContinua()) {
				setHasTakenForToday(true);
				break;
			}
		}

		if (listaEventosToday != null) {

			if(!GlobalVariables.isPRODversion) {
				System.out.println("INICIO DEL REFRESSSSSSSSSSSSH " + isRefreshing());
			}

			if (getActivity() != null) {
				
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Activity activity = getActivity();
						// Sorts relative to the current time before grouping, since
						// separaEventosHora relies on equal times being adjacent.
						UtilsAgenda.sortEventos(activity, listaEventosToday, new Date());
						if (activity != null) {
							eventosTotales = new ArrayList<Eventos>();
							eventosTotales.add(listaEventosToday);
							// Taken events are collected from the same sorted list before
							// grouping, then added as the final group only when there is at least
							// one.
							eventosValidados = obtenerEventosValidados();
							eventosTotales = separaEventosHora();
							if (eventosValidados.size() > 0) {
								eventosTotales.add(eventosValidados);
							}

							// The adapter gets the count of validated events alongside the groups.
							listaDiasAdapter = new AgendaV2Adapter(getActivity(),
									eventosTotales, eventosValidados.size());
							listaDiasAdapter.setMyOnLongClickListener(mOnLongClickListener);

							dias_listView.setAdapter(listaDiasAdapter);

							if(!GlobalVariables.isPRODversion) {
								System.out.println("FIN DEL REFRESHHHHHHHH");
							}

							// Loading is hidden only when called after a server response
							// (shouldShowLoading false); local rebuilds leave the indicator to
							// mHideLoading or its timeouts.
							if (!shouldShowLoading) {
								activity.runOnUiThread(mHideLoading);
							}
						}

						// Repopulates the sliding menu as well when the host activity provides
						// one.
						if(getActivity() instanceof BaseActivity) {
							SlidingMenuBaseFragment slidingMenuBaseFragment = ((BaseActivity) getActivity()).getSlidingMenuFragment();
							if (slidingMenuBaseFragment != null) {
								slidingMenuBaseFragment.populate();
							}
						}
					}
				});
			}
		} else {
			Log.e(TAG, "listaEventos == NULLLLLLLLLLLLLLLLLLLLL");
			if (getActivity() != null)
				getActivity().runOnUiThread(mHideLoading);
		}
	}

	public void preparaListaEventos() {
		AgendaManager agendaManager = AgendaManager.getInstance();
		// A server request starts only when one of the three days is missing from the agenda
		// manager, none is in flight and the last request was not made today.
		if((!agendaManager.has(dateYesterday) || !agendaManager.has(dateToday) || !agendaManager.has(dateTomorrow)) && !mAskingForAgenda) {
			if(!UtilsFechas.isTheSameDay(dateToday, mLastGetEventDBServer)) {
				if(!GlobalVariables.isPRODversion) {
					System.out.println("MOSTRANDO REFRESH!!!");
				}
                // Marking today here means later rebuilds on the same day do not repeat the
                // request.
                mLastGetEventDBServer = dateToday;
				// Clears the refreshing state first so mShowLoading, run 100 ms later, sets it
				// again and restarts its 10-second fallback.
				setRefreshing(false);
				mHandler.postDelayed(mShowLoading, 100);
				peticionWS_getEventosDBserver();
			}
		}

		// Yesterday and tomorrow are reset to empty lists; only today's list is filled, from
		// drugs, tracings, date and V4 treatments.
		listaEventosYesterday = new Eventos();
		listaEventosToday = new Eventos();
        listaEventosToday = UtilsAgenda.preparaListaTotalEventos(getActivity(),
                listaFarmacos, listaAutocontroles, dateToday, TratamientosV4Manager.getInstance().getTreatments());
		listaEventosTomorrow = new Eventos();
	}

	public void anyadirEventoPrivado() {
		EventoPrivadoFragment fragment = new EventoPrivadoFragment();
		switchFragment(fragment);
	}

	public void peticionWS_getEventosDBserver() {

        // Recorded before the request so same-day checks count this attempt even if it fails.
        mLastGetEventDBServer = new Date();

		NetControllerGetEvents netControllerGetEvents = new NetControllerGetEvents(
				getActivity(), new Date());
		netControllerGetEvents
				.setOnEndListener(success -> processRefreshPatientEvent(success));
		mAskingForAgenda = true;
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mShowLoading.run();
				}
			});
		}

		netControllerGetEvents.request();
	}

    /**
     * Turns on refreshing only if it is off and arms mHideLoadingLazy 10 seconds later, so the
     * indicator is cleared even if no response arrives; it also closes the validator panel.
     */
    private Runnable mShowLoading = new Runnable() {
        @Override
        public void run() {
            if (!isRefreshing()) {
                setRefreshing(true);
                mHandler.removeCallbacks(mHideLoadingLazy);
                mHandler.postDelayed(mHideLoadingLazy, 10000);
            }
            hideValidator();
        }
    };

    /**
     * Turns off refreshing and cancels the pending 10-second fallback, so it can run any number of
     * times.
     */
    private Runnable mHideLoading = new Runnable() {
        @Override
        public void run() {
			Log.d("AGENDAFRAGMENT", "Ocultamos cargador");
            if (isRefreshing()) {
                setRefreshing(false);
            }

            mHandler.removeCallbacks(mHideLoadingLazy);

        }
    };

    /**
     * Separate runnable object so it can be cancelled with removeCallbacks without cancelling
     * other posts of mHideLoading.
     */
    private Runnable mHideLoadingLazy = () -> mHideLoading.run();

	/**
	 * Runs from the events request's end listener; the UI work is posted to the main thread, while
	 * the flag below is cleared immediately.
	 */
	private void processRefreshPatientEvent(boolean success) {

		if (success) {
			if (getActivity() != null) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						populateAux(false);
					}
				});
			}
		}else{
			if (getActivity() != null) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.toastOrSnack(mView, R.string.informacion_no_actualizada);
						mHideLoading.run();
					}
				});
			}
		}
		mAskingForAgenda = false;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.new_event_y_go_to_today, menu);
		mMultiValidate = menu.findItem(R.id.action_multi_validate);
		// The menu is created after the list may already know whether today has takes, so the
		// stored flag is applied now.
		setHasTakenForToday(mHasTakenForToday);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_new_event:
				anyadirEventoPrivado();
				break;
			case R.id.action_go_to_calendar:
				Calendar now = Calendar.getInstance();
				Intent intent = new Intent(getActivity(), CalendarioActivity.class);
				// The calendar screen gets the current Calendar under the key "Fecha";
				// switchActivity then finishes this activity.
				intent.putExtra("Fecha", now);
				switchActivity(intent);
				break;
			case R.id.action_multi_validate:
				switchValidator();
				break;
			case android.R.id.home:
				if (getActivity() instanceof BaseActivity) {
					((BaseActivity) getActivity()).toggle();
					return true;
				}
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void batchValidate() {

        Calendar now = Calendar.getInstance();
		List<Evento> eventos = new ArrayList<Evento>();
		// Set when any checked take is scheduled after the current time; only then is a
		// confirmation dialog shown.
		boolean anyPastEnabled = false;
		Evento evento;
        // Recogemos las tomas marcadas para validarlas en bloque
		for (int i = 0; i < eventosTotales.size(); i++) {
			for (int j = 0; j < eventosTotales.get(i).getListaEventos().size(); j++) {
				evento = eventosTotales.get(i).getListaEventos().get(j);
				// Only events of type 2 or 5 whose tag is a row view count; the row's checkbox
				// state decides selection.
				if ((evento.getIdTipoEvento() == 2 || evento
						.getIdTipoEvento() == 5)
						&& evento.getTag() instanceof ItemHorasSeparadorV2) {
					boolean isChecked = ((ItemHorasSeparadorV2) evento.getTag())
							.isChecked();
					if (isChecked) {
						eventos.add(evento);
						if (!anyPastEnabled
								&& evento.getFechaProgramada().after(now))
							anyPastEnabled = true;
					}
				}
			}
		}

		// Example: three checked takes at 08:00, 14:00 and 22:00 with now at 15:00 make the 22:00
		// one set the flag, so the user must confirm before all three are sent.
		if (eventos.size() == 0) {
			Toast.toastOrSnack(mView, R.string.validar_vacio);
		} else if (anyPastEnabled) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(R.string.anyadir_registro_message).setTitle(
					R.string.anyadir_registro_title);
			builder.setPositiveButton(R.string.guardar,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							batchValidate(eventos);
						}
					});
			builder.setNegativeButton(R.string.cancelar,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			AlertDialog dialog = builder.create();
			dialog.show();
		} else
			batchValidate(eventos);
	}

	private void batchValidate(final List<Evento> eventos) {
		// The loader stays on screen until the end listener hides it, on both success and failure.
		NetLoaderWidget.show(getActivity());
		NetControllerRegisterMultiTake controller = new NetControllerRegisterMultiTake(
				getActivity(), eventos);
		controller.setOnEndListener(success -> {
				if (getActivity() != null) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (success) {
								Toast.toastOrSnack(mView, R.string.enviar_registro_OK);
								populateAux(true);
								// After a successful send the panel is visible, so switching
								// closes it.
								switchValidator();
							} else {
								Toast.toastOrSnack(mView, R.string.enviar_registro_KO);
							}
							NetLoaderWidget.hide();
						}
					});
				}
		});
		controller.request();
	}

	private void switchValidator() {
		if (mValidatorLayout.getVisibility() == View.VISIBLE)
			hideValidator();
		else
			showValidator();

	}

	public void showValidator() {

		mValidatorLayout.clearAnimation();

		// True only when the panel is hidden, which is the only case the block below runs, so
		// checkboxes become visible.
		boolean checkBoxVisibility = !(mValidatorLayout.getVisibility() == View.VISIBLE);

		if (mValidatorLayout.getVisibility() != View.VISIBLE) {
			Animation a = AnimationUtils.loadAnimation(getActivity(),
					R.animator.bottom_up);
			a.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationEnd(Animation animation) {
					// Bottom padding equal to the panel height is set after the slide-up, so the
					// last rows can scroll above the panel.
					dias_listView.setPadding(dias_listView.getPaddingLeft(),
							dias_listView.getPaddingTop(),
							dias_listView.getPaddingRight(),
							mValidatorLayout.getHeight());
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationStart(Animation animation) {
					// Made visible at animation start so the panel slides in instead of appearing
					// at the end.
					mValidatorLayout.setVisibility(View.VISIBLE);
				}
			});
			// Continuous takes never get a checkbox, matching the rule used for the multi-validate
			// menu item.
			for (int i = 0; i < eventosTotales.size(); i++) {
				for (int j = 0; j < eventosTotales.get(i).getListaEventos()
						.size(); j++) {
					Evento evento = eventosTotales.get(i).getListaEventos()
							.get(j);
					if ((evento.getIdTipoEvento() == 2 || evento
							.getIdTipoEvento() == 5)
							&& evento.getTag() instanceof ItemHorasSeparadorV2
							&& !evento.isTomaContinua()) {
						((ItemHorasSeparadorV2) evento.getTag())
								.setCheckboxVisible(checkBoxVisibility);
					}
				}
			}
			if (listaDiasAdapter != null) listaDiasAdapter.setCheckboxesVisible(true);
			mValidatorLayout.startAnimation(a);

		}
	}

	private void hideValidator() {
		mValidatorLayout.clearAnimation();

		// False whenever the block below runs, so every toggled checkbox is hidden.
		boolean checkBoxVisibility = mValidatorLayout.getVisibility() != View.VISIBLE;

		if (mValidatorLayout.getVisibility() == View.VISIBLE) {
			Animation a = AnimationUtils.loadAnimation(getActivity(),
					R.animator.bottom_down);
			a.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationEnd(Animation animation) {
					// Set gone only after the slide-down, while padding is removed at its start so
					// the list fills the space as the panel leaves.
					mValidatorLayout.setVisibility(View.GONE);
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationStart(Animation animation) {
					dias_listView.setPadding(dias_listView.getPaddingLeft(),
							dias_listView.getPaddingTop(),
							dias_listView.getPaddingRight(), 0);
				}
			});
			for (int i = 0; i < eventosTotales.size(); i++) {
				for (int j = 0; j < eventosTotales.get(i).getListaEventos()
						.size(); j++) {
					Evento evento = eventosTotales.get(i).getListaEventos()
							.get(j);
					if ((evento.getIdTipoEvento() == 2 || evento
							.getIdTipoEvento() == 5)
							&& evento.getTag() instanceof ItemHorasSeparadorV2
							&& !evento.isTomaContinua()) {
						((ItemHorasSeparadorV2) evento.getTag())
								.setCheckboxVisible(checkBoxVisibility);
					}
				}
			}
			if (listaDiasAdapter != null) listaDiasAdapter.setCheckboxesVisible(false);
			mValidatorLayout.startAnimation(a);
		}
	}

	private void switchFragment(Fragment fragment) {
		if (getActivity() == null)
			return;

		// Only an AgendaActivity host can swap in the fragment; other hosts ignore the request.
		if (getActivity() instanceof AgendaActivity) {
			AgendaActivity fca = (AgendaActivity) getActivity();
			fca.switchContent(fragment);
		}
	}

	private void switchActivity(Intent intent) {
		startActivity(intent);
		// Fades between screens, then finishes the current activity so it is not left behind.
		getActivity().overridePendingTransition(R.animator.alpha_out,
				R.animator.alpha_in);
		getActivity().finish();
	}

	private void showErrorLoading() {
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.toastOrSnack(mView, R.string.informacion_no_actualizada);
					mHideLoading.run();
				}
			});
		}
	}

	private void processDone() {
		int done = 0;
		// Counts slots in either ended state; a failed request counts as done too, so one failure
		// still leads to the events request.
		for (int i = 0; i < mRefreshTrigger.length; i++) {
			if (mRefreshTrigger[i] == TRIGGER_ENDED_OK
					|| mRefreshTrigger[i] == TRIGGER_ENDED_KO) {
				done++;
			}
		}
		// Example: treatments end OK and tracings end KO, giving done equal to 2, so both slots
		// return to idle and events are fetched, with an error toast shown for the failure.
		if (done == mRefreshTrigger.length) {
			for (int i = 0; i < mRefreshTrigger.length; i++) {
				mRefreshTrigger[i] = TRIGGER_IDLE;
			}
			peticionWS_getEventosDBserver();
		}
	}

	@Override
	public boolean onBusListenerAction(final Class<? extends RequestAbstract<?>> clazz, boolean success,
			Object data) {
		// Both treatment list versions report into slot 0; event type results are not tracked and
		// do not affect the trigger.
		if (clazz.equals(RequestTreatmentsList.class) || clazz.equals(RequestTreatmentsV4List.class)) {
			mRefreshTrigger[0] = success ? TRIGGER_ENDED_OK : TRIGGER_ENDED_KO;
			processDone();
			if (!success) {
				showErrorLoading();
			}
		} else if (clazz.equals(RequestTracingsList.class)) {
			mRefreshTrigger[1] = success ? TRIGGER_ENDED_OK : TRIGGER_ENDED_KO;
			processDone();
			if (!success) {
				showErrorLoading();
			}
		}
		// Returns false in every case.
		return false;
	}

	private void cargarPatologias() {
		// Loads the object stored as "patologias" only when none is held yet, and falls back to an
		// empty set so the tracings request never gets null.
		if (mPatologias == null || mPatologias.size() == 0) {
			mPatologias = new Patologias();
			mPatologias = mPatologias.loadObject(getActivity(),
					"patologias");
			if (mPatologias == null) {
				mPatologias = new Patologias();
			}
		}
	}

	@Override
	public void onRefresh() {
		refresh(true);
	}

	private void refresh(boolean realoadEventTypes) {
		// Drops the agenda entry for the current date so preparaListaEventos sees a day missing
		// and requests again.
		AgendaManager.getInstance().invalidate(new Date());
        // Marcamos el valor para que se realice la petición de agenda de nuevo al refrescar
        mLastGetEventDBServer = null;
		mHandler.post(mShowLoading);
		// Both slots are marked requested before the requests start, so processDone cannot fire
		// until each has reported back.
		for (int i = 0; i < mRefreshTrigger.length; i++) {
			mRefreshTrigger[i] = TRIGGER_REQUESTED;
		}
		new NetControllerGetTreatments(getActivity()).request();
		cargarPatologias();
		new NetControllerTracingsList(getActivity(), UtilsSesion.project_id,
				mPatologias, UtilsSesion.patient_id, true).request();
		if (realoadEventTypes) {
			new NetControllerGetEventTypes(getActivity(), UtilsSesion.project_id)
					.request();
		}
		// Loading is hidden after 4 seconds regardless of the responses; the later events request
		// shows it again.
		mHandler.postDelayed(mHideLoading, 4000);
		// En el primer inicio de sesión el adaptador aún no se ha creado
		if (listaDiasAdapter != null) {
			listaDiasAdapter.notifyDataSetInvalidated();
		}
	}

	/**
	 * Events are grouped by consecutive equal hour and minute, for example 08:00, 08:00, 14:30
	 * gives groups [08:00, 08:00] and [14:30]; the first event seeds the reference time, so no
	 * empty group is added before it. If reading the first event throws, the error is printed and
	 * a single empty group is returned.
	 */
	private ArrayList<Eventos> separaEventosHora() {
		ArrayList<Eventos> eventoss = new ArrayList<Eventos>();
		Eventos eventos = new Eventos();
		try {
			Calendar calendar = listaEventosToday.get(0).getFechaProgramada();
			for (int i = 0; i < listaEventosToday.size(); i++) {

				// Events with the same hour of the day and minute go in one group.
				if (!((listaEventosToday.get(i).getFechaProgramada()
						.get(Calendar.HOUR_OF_DAY) == calendar.get(Calendar.HOUR_OF_DAY)) && (calendar != null))
						|| listaEventosToday.get(i).getFechaProgramada()
						.get(Calendar.MINUTE) != calendar.get(Calendar.MINUTE)) {
					eventoss.add(eventos);
					calendar = listaEventosToday.get(i).getFechaProgramada();
					eventos = new Eventos();
					eventos.add(listaEventosToday.get(i));
				} else {
					eventos.add(listaEventosToday.get(i));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The group being built is added after the loop, so the last time slot is kept.
		eventoss.add(eventos);
		return eventoss;
	}

	/**
	 * Keeps the order of today's list, so taken events stay sorted by time in the last group.
	 */
	private Eventos obtenerEventosValidados() {
		Eventos eventos = new Eventos();
		for (int i = 0; i < listaEventosToday.size(); i++) {
			if (listaEventosToday.get(i).isTomado()) {
				eventos.add(listaEventosToday.get(i));
			}
		}
		return eventos;
	}

	private void mokearValidados() {
		// evento mockeado
		Calendar calendar = Calendar.getInstance();
		Evento evento = new Evento();
		Evento evento3 = new Evento();
		Evento evento4 = new Evento();
		Toma toma = new Toma();
		eventosValidados = new Eventos();

		evento.setFechaProgramada(calendar);
		evento.setIdEvento(0);
		evento.setIdEventType(0);
		evento.setAutocontrolInternalName("indice_chron");
		evento.setIdTipoEvento(1);
		evento.setValidado(true);
		evento.setNombre("\ufffdndice de Chron");
		eventosValidados.add(evento);
		evento3.setFechaProgramada(calendar);
		evento3.setIdEvento(0);
		evento3.setIdEventType(0);
		evento3.setAutocontrolInternalName("estado_general");
		evento3.setIdTipoEvento(1);
		evento3.setValidado(true);
		evento3.setNombre("Estado general");
		eventosValidados.add(evento3);
		toma.setDosis(3.5f);
		evento4.setFechaProgramada(calendar);
		evento4.setIdEvento(0);
		evento4.setIdEventType(0);
		evento4.setIdTipoEvento(5);
		evento4.setValidado(true);
		evento4.setNombre("Sintr\ufffdn");
		evento4.setToma(toma);
		eventosValidados.add(evento4);
	}

    @Override
    public void myOnKeyDown() {
        // Back closes the whole host activity rather than popping this fragment.
        getActivity().finish();
    }

	@Override
	public int getResourceView() { return R.layout.listview_agenda_lista_dias_v2; }
}
