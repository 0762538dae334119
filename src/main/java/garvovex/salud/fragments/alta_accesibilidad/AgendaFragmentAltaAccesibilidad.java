/*
 * Shows one day's agenda of medicine takes and self-checks in a large-print list, lets the user
 * step through days, and opens a detail fragment when a row is tapped. populate reads cached
 * treatments and self-checks from the managers through cargaDatosView and either shows them at
 * once or asks the server through three net controllers. Their answers come back through
 * onBusListenerAction, which marks the two trigger slots, rebuilds the day's list and hides the
 * loader once both slots are finished. listaEventosToday is the shared state: preparaListaEventos
 * replaces it, and each new AdapterMenuListaAltaAccesibilidad reads it. The day buttons, the list
 * and the progress bar are looked up in initialize, so listeners and populate can only run after
 * it.
 */
package garvovex.salud.fragments.alta_accesibilidad;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import garvovex.salud.R;
import garvovex.salud.activities.alta_accesibilidad.AgendaActivityAltaAccesibilidad;
import garvovex.salud.clases.Autocontroles;
import garvovex.salud.clases.Evento;
import garvovex.salud.clases.Eventos;
import garvovex.salud.clases.Farmaco;
import garvovex.salud.clases.Farmacos;
import garvovex.salud.clases.Patologias;
import garvovex.salud.clases.treatments.TreatmentsV4;
import garvovex.salud.fragments.BaseFragment;
import garvovex.salud.fragments_autocontroles.netmed.AutocontrolAutoValoracionTemblorFragment;
import garvovex.salud.fragments_autocontroles.netmed.AutocontrolDiarioActividadFragment;
import garvovex.salud.fragments_autocontroles.netmed.AutocontrolDiarioTemblorFragment;
import garvovex.salud.fragments_autocontroles.netmed.AutocontrolSintomasFragment;
import garvovex.salud.managers.TracingManager;
import garvovex.salud.managers.TratamientosManager;
import garvovex.salud.managers.TratamientosV4Manager;
import garvovex.salud.net.NetService;
import garvovex.salud.net.NetServiceCalls;
import garvovex.salud.net.bus.NetBusListener;
import garvovex.salud.net.controllers.NetControllerGetEvents;
import garvovex.salud.net.controllers.NetControllerGetTreatments;
import garvovex.salud.net.controllers.NetControllerTracingsList;
import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.net.request.events.RequestGetEventTypes;
import garvovex.salud.net.request.events.RequestGetPatientEventV4;
import garvovex.salud.net.request.tracings.RequestTracingsList;
import garvovex.salud.net.request.treatments.RequestTreatmentsList;
import garvovex.salud.net.request.treatmentsV4.RequestTreatmentsV4List;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.utils.Toast;
import garvovex.salud.utils.UtilsAgenda;
import garvovex.salud.utils.UtilsFechas;
import garvovex.salud.utils.UtilsParsers;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.widgets.ListViewAltaAccesibilidadWidget;
import garvovex.salud.widgets.SelectorFechaWidget;

public class AgendaFragmentAltaAccesibilidad extends BaseFragment implements NetBusListener {

	/**
	 * Set to false in initialize and to true each time peticionWS_getInfoEventosDBserver sends its
	 * requests.
	 */
	private boolean mAskingForAgenda;

	private ListViewAltaAccesibilidadWidget mListview;
	private Farmacos listaFarmacos;
	private Autocontroles listaAutocontroles;
	private TreatmentsV4 listaFarmacosV4;
	private Patologias mPatologias;
	/**
	 * Read from the arguments under "esInicioSesion" and false when that key is absent; while
	 * true, the next cargaDatosView starts a server load.
	 */
	private boolean esInicioSesion;
	/**
	 * getCount and getItem read this field on every call, but the ArrayAdapter base keeps the list
	 * it was given when built, so the code creates a new adapter after each rebuild.
	 */
	private Eventos listaEventosToday;

	private Date dateToday;
	/**
	 * Holds the selected day for navigation and starts at the current time; each day button shifts
	 * it by one day before the label and selected date are worked out from it.
	 */
	private Calendar cal;
	private SelectorFechaWidget mSelectorFecha;
	private ProgressBar mProgressBar;
	private Handler mHandler;

	/**
	 * States of one request slot: idle, sent, finished with success, or finished with failure.
	 */
	private final static int TRIGGER_IDLE = 0;
	private final static int TRIGGER_REQUESTED = 1;
	private final static int TRIGGER_ENDED_OK = 2;
	private final static int TRIGGER_ENDED_KO = 3;
	/**
	 * Slot 0 tracks the treatment lists (v3 or v4) and slot 1 the self-check list; the events
	 * request has no slot, so the loader does not wait for it.
	 */
	private int[] mRefreshTrigger = new int[2];

	/**
	 * Time the last set of server requests was sent.
	 */
	private Date mLastGetEventDBServer;
	private static String TAG = "AGENDAFRAGMENTALTAACC";

	private View mView;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Needed so onOptionsItemSelected receives the home item.
		setHasOptionsMenu(true);

        // Kept in a field because initialize looks up views in it and showErrorLoading anchors its
        // message to it.
        mView = inflater.inflate(R.layout.fragment_agenda_fragment_alta_accesibilidad, container, false);
		return mView;
	}

	
	@Override
	protected void getBundleArguments() {
		Bundle args = getArguments();
		if (args != null) {
			if (args.containsKey("esInicioSesion")) {
				esInicioSesion = args.getBoolean("esInicioSesion");
			}
		}
	}

	@Override
	protected void initialize() {
		// The three widgets must exist in the inflated layout, because the casts and later calls
		// assume they are non-null.
		mSelectorFecha = (SelectorFechaWidget) mView.findViewById(R.id.selectorFechaAgenda);
		mListview = (ListViewAltaAccesibilidadWidget) mView.findViewById(R.id.listviewAgendaAltaAccesibilidad);
		mProgressBar = (ProgressBar) mView.findViewById(R.id.progressBarAgendaFragment);
		
		// A Handler built with no looper binds to the calling thread's looper; it runs the delayed
		// list rebuilds and the ten-second loader timeout.
		mHandler = new Handler();
		dateToday = new Date();
		cal = Calendar.getInstance();
		mAskingForAgenda = false;
		
        setCustomActionBar(R.string.agenda);
	}
	
    /**
     * Replaces the action bar title with a custom view whose home button toggles the host
     * activity's menu, like the home item in onOptionsItemSelected.
     */
    private void setCustomActionBar(int name) {
    	
    	AppCompatActivity activity = (AppCompatActivity) getActivity();
    	activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
    	activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
    	((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);

		((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(getContext().getDrawable(R.drawable.ic_menu_icon_alta_acc));

    	LayoutInflater li = LayoutInflater.from(getActivity());
    	View customView = li.inflate(R.layout.custom_action_bar_alta_accesibilidad, null);
    	
    	TextView titleTextView = (TextView) customView.findViewById(R.id.titleActionBar);
    	ImageButton mButtonHome = (ImageButton) customView.findViewById(R.id.home);
    	
    	mButtonHome.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                toggle();
            }
    	});
    	
    	// The font is read from the app assets on every call, and Typeface.createFromAsset throws
    	// if that file is missing.
    	Typeface fontTitle = Typeface.createFromAsset(getActivity().getAssets(), "Exo2.0-Regular.otf");
        titleTextView.setTypeface(fontTitle);
        titleTextView.setText(name);
        titleTextView.setTextSize(26);    	
        
    	((AppCompatActivity) getActivity()).getSupportActionBar().setCustomView(customView);

    	// After setCustomView, the custom view's parent is the Toolbar behind the support action
    	// bar; zero content insets let the custom view start at the left edge.
    	Toolbar parent = (Toolbar) customView.getParent();//first get parent toolbar of current action bar
    	parent.setContentInsetsAbsolute(0,0);// set padding programmatically to 0dp


		((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    	
    	((AppCompatActivity) getActivity()).getSupportActionBar().setIcon(R.drawable.menu_back);
    }	

	@Override
	protected void listeners() {
		// Advances cal by one day and picks the label: today, yesterday or tomorrow use string
		// resources, and any other day shows its dd/MM/yyyy form. For example, pressing next twice
		// from today labels the day after tomorrow by its date.
		mSelectorFecha.getmButtonNextDay().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				cal.add(Calendar.DATE, 1); 
				Date d = UtilsFechas.castingCalendarToDate(cal);
				SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
				
				// For the three named days, the selector's own date object is stored as the
				// selected date rather than the one derived from cal.
				if (UtilsFechas.isTheSameDay(d, mSelectorFecha.getFechaHoy())) {
					mSelectorFecha.getmTextview().setText(R.string.hoy);
					mSelectorFecha.setFechaSeleccionada(mSelectorFecha.getFechaHoy());
					// The list is hidden while it changes, and the rebuild is posted 50 ms later
					// on the handler, so it runs after this click handler has returned.
					mListview.getmListView().setVisibility(View.INVISIBLE);
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							// The list must be rebuilt before the new adapter is created, because
							// the adapter's constructor takes listaEventosToday as it is at that
							// moment.
							preparaListaEventos();
                            mListview.setAdapterEventos(new AdapterMenuListaAltaAccesibilidad(getActivity()));
							mListview.getmListView().setVisibility(View.VISIBLE);
						}
					} , 50);
					
				} else if (UtilsFechas.isTheSameDay(d, mSelectorFecha.getFechaAyer())) {
					mSelectorFecha.getmTextview().setText(R.string.ayer);
					mSelectorFecha.setFechaSeleccionada(mSelectorFecha.getFechaAyer());
					mListview.getmListView().setVisibility(View.INVISIBLE);
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							preparaListaEventos();
                            mListview.setAdapterEventos(new AdapterMenuListaAltaAccesibilidad(getActivity()));
							mListview.getmListView().setVisibility(View.VISIBLE);
						}
					} , 50);
				
				} else if (UtilsFechas.isTheSameDay(d, mSelectorFecha.getFechaManyana())) {
					mSelectorFecha.getmTextview().setText(R.string.manyana);
					mSelectorFecha.setFechaSeleccionada(mSelectorFecha.getFechaManyana());
					mListview.getmListView().setVisibility(View.INVISIBLE);
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							preparaListaEventos();
                            mListview.setAdapterEventos(new AdapterMenuListaAltaAccesibilidad(getActivity()));
							mListview.getmListView().setVisibility(View.VISIBLE);
						}
					} , 50);
					
				} else {
					// Days outside yesterday, today and tomorrow are labelled with the date and
					// stored as the date taken from cal.
					mSelectorFecha.getmTextview().setText(formato.format(d));
					mSelectorFecha.setFechaSeleccionada(d);
					mListview.getmListView().setVisibility(View.INVISIBLE);
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							preparaListaEventos();
                            mListview.setAdapterEventos(new AdapterMenuListaAltaAccesibilidad(getActivity()));
							mListview.getmListView().setVisibility(View.VISIBLE);
						}
					} , 50);
					
				}
			}
		});

		
		// Same steps as the next-day button, but cal moves back by one day.
		mSelectorFecha.getmButtonPreviousDay().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				cal.add(Calendar.DATE, -1); 
				Date d = UtilsFechas.castingCalendarToDate(cal);
				SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
				
				if (UtilsFechas.isTheSameDay(d, mSelectorFecha.getFechaHoy())) {
					mSelectorFecha.getmTextview().setText(R.string.hoy);
					mSelectorFecha.setFechaSeleccionada(mSelectorFecha.getFechaHoy());
					mListview.getmListView().setVisibility(View.INVISIBLE);
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							preparaListaEventos();
                            mListview.setAdapterEventos(new AdapterMenuListaAltaAccesibilidad(getActivity()));
							mListview.getmListView().setVisibility(View.VISIBLE);
						}
					} , 50);
					
				} else if (UtilsFechas.isTheSameDay(d, mSelectorFecha.getFechaAyer())) {
					mSelectorFecha.getmTextview().setText(R.string.ayer);
					mSelectorFecha.setFechaSeleccionada(mSelectorFecha.getFechaAyer());
					mListview.getmListView().setVisibility(View.INVISIBLE);
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							preparaListaEventos();
                            mListview.setAdapterEventos(new AdapterMenuListaAltaAccesibilidad(getActivity()));
							mListview.getmListView().setVisibility(View.VISIBLE);
						}
					} , 50);
				
				} else if (UtilsFechas.isTheSameDay(d, mSelectorFecha.getFechaManyana())) {
					mSelectorFecha.getmTextview().setText(R.string.manyana);
					mSelectorFecha.setFechaSeleccionada(mSelectorFecha.getFechaManyana());
					mListview.getmListView().setVisibility(View.INVISIBLE);
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							preparaListaEventos();
                            mListview.setAdapterEventos(new AdapterMenuListaAltaAccesibilidad(getActivity()));
							mListview.getmListView().setVisibility(View.VISIBLE);
						}
					} , 50);
					
				} else {
					mSelectorFecha.getmTextview().setText(formato.format(d));
					mSelectorFecha.setFechaSeleccionada(d);
					mListview.getmListView().setVisibility(View.INVISIBLE);
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							preparaListaEventos();
                            mListview.setAdapterEventos(new AdapterMenuListaAltaAccesibilidad(getActivity()));
							mListview.getmListView().setVisibility(View.VISIBLE);
						}
					} , 50);
					
				}
			}
		});		
	}

	@Override
	protected void populate() {
		// Loads the cached lists and builds today's events before deciding whether the server is
		// needed.
		cargaDatosView();
		
		// The list is shown without a request only when both cached self-checks and v4 treatments
		// are non-empty; otherwise the server load runs and the list appears when the bus
		// callbacks arrive.
		if (listaAutocontroles.size() > 0 && listaFarmacosV4.size() > 0) {
            mListview.setAdapterEventos(new AdapterMenuListaAltaAccesibilidad(getActivity()));
			mProgressBar.setVisibility(View.GONE);
		} else {

			peticionWS_getInfoEventosDBserver();
			
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Registering on resume lets onBusListenerAction receive answers while the fragment is
		// visible.
		NetService.Register(this, true);
	}

	@Override
	public void onPause() {
		
		// Unregistering and dropping pending calls of these request types keeps their answers from
		// reaching a paused fragment.
		NetService.Unregister(this);
		NetServiceCalls.removeCall(RequestTreatmentsList.class,
                RequestGetEventTypes.class,
                RequestTracingsList.class,
                RequestTreatmentsV4List.class);
		if (!GlobalVariables.isPRODversion) {
			System.out.println("Desregistrando");
		}

		super.onPause();
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);


	}
	
	/**
	 * Builds the day's events from the v3 treatments, the self-checks and the v4 treatments for
	 * the date selected in the selector, and stores them in listaEventosToday.
	 */
	public void preparaListaEventos() {

		listaEventosToday = new Eventos();

        listaEventosToday = UtilsAgenda.preparaListaTotalEventos(getActivity(), listaFarmacos, listaAutocontroles, mSelectorFecha.getFechaSeleccionada(), listaFarmacosV4);

	}

	/**
	 * Re-reads all three lists from their managers each time, so it reflects whatever the net
	 * controllers stored last.
	 */
	private void cargaDatosView() {
		Log.e(TAG, "cargaDatosView()");
		
		listaAutocontroles = TracingManager.getInstance().getAutocontroles();
		listaFarmacos = TratamientosManager.getInstance().getFarmacos();
		listaFarmacosV4 = TratamientosV4Manager.getInstance().getTreatments();
		
    	if (esInicioSesion) {
    		
    		// The flag is cleared before the request so the server load runs once per argument
    		// set. cargaDatosView is called again when events or treatments arrive (see
    		// onBusListenerAction), and without this it would request again on every response.
    		esInicioSesion = false;
    		
    		peticionWS_getInfoEventosDBserver();
    		
    		
    	} 

		preparaListaEventos();
	}

    /**
     * Sends three requests: treatments (with events turned off), self-check tracings, and the
     * patient's events. Then it shows the loader on the UI thread.
     */
    public void peticionWS_getInfoEventosDBserver() {

        mLastGetEventDBServer = new Date();

		NetControllerGetTreatments mNetControllerGetTreatments = new NetControllerGetTreatments(getActivity());
		mNetControllerGetTreatments.setAskEvents(false);
        mNetControllerGetTreatments.request();

        // The tracings request takes the pathology list, so it has to be loaded first.
        cargarPatologias();

        // Project and patient ids come from the session values in UtilsSesion.
        NetControllerTracingsList mNetControllerTracingsList = new NetControllerTracingsList(getActivity(), UtilsSesion.project_id, mPatologias, UtilsSesion.patient_id, true);
        mNetControllerTracingsList.request();

        // Events are requested for the current date, not the date selected in the selector.
        NetControllerGetEvents mNetControllerGetEvents = new NetControllerGetEvents(getActivity(), new Date());
        mNetControllerGetEvents.request();
        // Registering again moves this fragment behind the controllers on the bus, so the events
        // branch reads the cache after NetControllerGetEvents has stored the answer.
        NetService.Register(this, true);

        mAskingForAgenda = true;

        // mShowLoading changes the refresh state of the view, so it runs on the UI thread; if the
        // fragment is detached, no loader is shown.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mShowLoading.run();
                }
            });

        }
    }

    /**
     * Keeps an existing non-empty pathology list; otherwise it loads the object stored under
     * "patologias" and falls back to an empty list when nothing is stored.
     */
    private void cargarPatologias() {

		if (mPatologias != null && mPatologias.size() != 0) {

		} else {
            mPatologias = new Patologias();
			mPatologias = mPatologias.loadObject(getActivity(), "patologias");

            if (mPatologias == null) {
                mPatologias = new Patologias();
            }

		}

	}

    // Resets every trigger once all the requests have finished
    private void processDone() {
        
        // Counts finished slots. Example: [OK, IDLE] gives 1, so nothing happens; [OK, KO] gives
        // 2, which equals the length, so both slots go back to idle and the loader is hidden.
        int done = 0;

        for (int i = 0; i < mRefreshTrigger.length; i++) {
            if (mRefreshTrigger[i] == TRIGGER_ENDED_OK || mRefreshTrigger[i] == TRIGGER_ENDED_KO) {
                done++;
            }
        }

        if (done == mRefreshTrigger.length) {
            for (int i = 0; i < mRefreshTrigger.length; i++) {
                mRefreshTrigger[i] = TRIGGER_IDLE;
            }
            if (getActivity() != null) {
                getActivity().runOnUiThread(mHideLoading);
            }
        }
    }

    /**
     * Shows the loader only if it is not already refreshing, and sets a 10000 ms timeout that
     * hides it if the callbacks never finish. Removing any pending timeout first keeps at most one
     * of them queued.
     */
    private Runnable mShowLoading = new Runnable() {
        @Override
        public void run() {
            if (!isRefreshing()) {
                setRefreshing(true);

                mHandler.removeCallbacks(mHideLoadingLazy);
                mHandler.postDelayed(mHideLoadingLazy, 10000);
            }

        }
    };

    /**
     * Hides the loader and cancels the pending timeout, whether the call comes from processDone,
     * an error or the timeout itself.
     */
    private Runnable mHideLoading = new Runnable() {
        public void run() {
            Log.d(TAG, "Ocultamos cargador");
            setRefreshing(false);
            mHandler.removeCallbacks(mHideLoadingLazy);
        }
    };
    /**
     * Separate token for the timeout, so removeCallbacks cancels only that posted runnable.
     */
    private Runnable mHideLoadingLazy = new Runnable() {
        public void run() {
            mHideLoading.run();
        }
    };
    /**
     * Shows the "information not updated" message next to mView and hides the loader, both on the
     * UI thread.
     */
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
	
	@Override
    public boolean onBusListenerAction(Class<? extends RequestAbstract<?>> clazz, boolean result, Object data) {
        
        // v3 and v4 treatment answers share slot 0, so the last one to arrive decides it: a v3
        // success followed by a v4 failure leaves the slot as failed.
        if(clazz.equals(RequestTreatmentsList.class) || clazz.equals(RequestTreatmentsV4List.class)) {

            mRefreshTrigger[0] = (result ? TRIGGER_ENDED_OK : TRIGGER_ENDED_KO);

            // Only the v3 list is refreshed here; the v4 list and the self-checks are read again
            // by recargaListaEventos through cargaDatosView.
            listaFarmacos = TratamientosManager.getInstance().getFarmacos();

            processDone();

            if (!result) showErrorLoading();

            // The events may have come first: the day's list is built again with the treatments
            // (v3 and v4), so each take gets its dose.
            if (result) getActivity().runOnUiThread(this::recargaListaEventos);


        } else if (clazz.equals(RequestTracingsList.class)) {

            // Marks slot 1 and takes the new self-check list before checking whether both slots
            // are done.
            mRefreshTrigger[1] = (result ? TRIGGER_ENDED_OK : TRIGGER_ENDED_KO);

            listaAutocontroles = TracingManager.getInstance().getAutocontroles();

            processDone();
            
            if (!result) showErrorLoading();


		} else if (clazz.equals(RequestGetPatientEventV4.class)) {

            // Only a successful events answer rebuilds the list and hides the progress bar; a
            // failed one is ignored here.
            if (result) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recargaListaEventos();
                        mProgressBar.setVisibility(View.GONE);
                    }
                });
            }
        }
        
        // Returns false for every request type.
        return false;
    }

	/** Builds the day's list again from the managers and hands it to the list view. */
	private void recargaListaEventos() {
		cargaDatosView();
		mListview.setAdapterEventos(new AdapterMenuListaAltaAccesibilidad(getActivity()));
	}

	/**
	 * Does nothing when the fragment is detached or when the host is not an
	 * AgendaActivityAltaAccesibilidad; otherwise it passes the fragment and flag to the activity's
	 * switchContent.
	 */
	private void switchFragment(final Fragment fragment, final int flag) {
		
		if (getActivity() == null) {
			return;

		}

		if (getActivity() instanceof AgendaActivityAltaAccesibilidad) {
			AgendaActivityAltaAccesibilidad activity = (AgendaActivityAltaAccesibilidad) getActivity();
			activity.switchContent(fragment, flag);
		}
	}

	/**
	 * Starts the new activity with a fade transition and finishes the current one.
	 */
	private void switchActivity(Intent intent) {
		startActivity(intent);
		getActivity().overridePendingTransition(R.animator.alpha_out, R.animator.alpha_in);
		getActivity().finish();
	}

	@Override
	public void myOnKeyDown() {
		// The back key closes the whole hosting activity.
		getActivity().finish();
	}

	@Override public int getResourceView() {
		return R.layout.fragment_agenda_fragment_alta_accesibilidad;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			toggle();
			return true;
			
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	 /**
	  * Only an AgendaActivityAltaAccesibilidad host is toggled; any other host ignores the
	  * request.
	  */
	 private void toggle() {
		 if (getActivity() instanceof AgendaActivityAltaAccesibilidad) {
			AgendaActivityAltaAccesibilidad activity = (AgendaActivityAltaAccesibilidad) getActivity();
			activity.toggle();
		}
	 }

	/**
	 * Builds one row per event of listaEventosToday, with time, capitalised name, an optional dose
	 * and an icon, and opens the matching detail fragment on tap.
	 */
	private class AdapterMenuListaAltaAccesibilidad extends ArrayAdapter<Evento> {

        // Variable "inflater"
        private LayoutInflater inflater;

        // Constructor de la clase "AdapterMenuListaAltaAccesibilidad"
        public AdapterMenuListaAltaAccesibilidad(Activity a) {


            // The base adapter gets the event list as it is at construction time.
            super(a, R.layout.item_lista_agenda_alta_accesibilidad, listaEventosToday.getListaEventos());

            // Inicializamos la variable "inflater"
            inflater = a.getLayoutInflater();
        }


        // Función que me dibuja la vista
        // override the main method of the adapter
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Reference the respective "layout"
            View view = inflater.inflate(R.layout.item_lista_agenda_alta_accesibilidad, parent, false);

            // Reference the widgets
            ImageView imgIcono = (ImageView) view.findViewById(R.id.imgItemLista);
            TextView tvHora = (TextView) view.findViewById(R.id.tvHora);
            TextView tvNombreItem = (TextView) view.findViewById(R.id.tvNombreItem);
            TextView tvDosis = (TextView) view.findViewById(R.id.tvDosis);


            // Get the actual event
            final Evento item = getItem(position);

            // Icono del item
            if (item.getIdTipoEvento() == 2) {
                imgIcono.setImageResource(R.drawable.ic_toma);
            } else {
                imgIcono.setImageResource(R.drawable.ic_evolutivos);
            }

            Farmaco mFarmaco;
            mFarmaco = new Farmaco();
            mFarmaco.setIdFarmaco(item.getIdFarmaco());
            listaFarmacosV4.find(mFarmaco);

            tvHora.setText(UtilsFechas.horaToString(item.getFechaProgramada()));
            tvNombreItem.setText(UtilsParsers.capitalizamosPrimeraPalabra(item.getNombre()));
            // Only events carrying a take show a dose line; all others get empty text.
            tvDosis.setText((item != null && item.getToma() != null) ? getActivity().getString(R.string.dosis_toma, item.getToma().getDosisString()) : "");


            // Set up a listener for the whole row on the listview
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Type 1 opens a self-check fragment, type 2 opens take registration, and any
                    // other type does nothing on tap.
                    switch (item.getIdTipoEvento()) {

                        case 1:

                            if (!GlobalVariables.isPRODversion) {
                                System.out.println("AUTOCONTROL CLICKADO");
                            }

                            Fragment fragment = null;
                            Bundle bundle = new Bundle();

                            bundle.putSerializable("Evento", item);

                            if (!GlobalVariables.isPRODversion) {
                                System.out.println("FECHA: " + mSelectorFecha.getFechaSeleccionada().toString());
                            }
                            UtilsFechas.setDayAt0000(mSelectorFecha.getFechaSeleccionada());
                            if (!GlobalVariables.isPRODversion) {
                                System.out.println("FECHA w/0000: " + mSelectorFecha.getFechaSeleccionada().toString());
                            }

                            // A null internal name is mapped to the empty string, because
                            // switching on a null String throws a NullPointerException; an empty
                            // or unknown name matches no case.
                            switch (item.getAutocontrolInternalName() == null ? "" : item.getAutocontrolInternalName()) {
                                case "diary_activity":
                                    fragment = new AutocontrolDiarioActividadFragment();
                                    UtilsFechas.setDayAt0000(UtilsFechas.castingDateToCalendar(mSelectorFecha.getFechaSeleccionada()));
                                    // The selected day is sent as milliseconds at midnight under
                                    // "fechaWidgetSelector"; the "autovaloracion" branch sends
                                    // only the event.
                                    bundle.putLong("fechaWidgetSelector", UtilsFechas.setDayAt0000(UtilsFechas.castingDateToCalendar(mSelectorFecha.getFechaSeleccionada())).getTimeInMillis());
                                    break;

                                case "diary_tremor":
                                    fragment = new AutocontrolDiarioTemblorFragment();
                                    UtilsFechas.setDayAt0000(UtilsFechas.castingDateToCalendar(mSelectorFecha.getFechaSeleccionada()));
                                    bundle.putLong("fechaWidgetSelector", UtilsFechas.setDayAt0000(UtilsFechas.castingDateToCalendar(mSelectorFecha.getFechaSeleccionada())).getTimeInMillis());
                                    break;

                                case "diary_symptoms":
                                    fragment = new AutocontrolSintomasFragment();
                                    UtilsFechas.setDayAt0000(UtilsFechas.castingDateToCalendar(mSelectorFecha.getFechaSeleccionada()));
                                    bundle.putLong("fechaWidgetSelector", UtilsFechas.setDayAt0000(UtilsFechas.castingDateToCalendar(mSelectorFecha.getFechaSeleccionada())).getTimeInMillis());
                                    break;

								case "autovaloracion":
									fragment = new AutocontrolAutoValoracionTemblorFragment();
									break;
                            }

                            // With no matching self-check type there is nowhere to go, so the tap
                            // ends here.
                            if (fragment == null) {
                                break;
                            }
                            fragment.setArguments(bundle);

                            switchFragment(fragment, 1);

                            break;


                        case 2:

                        if (!GlobalVariables.isPRODversion) {
                            System.out.println("TOMA CLICKADO");
                        }

                        Fragment fragment2 = null;
                        Bundle bundle2 = new Bundle();

                        bundle2.putSerializable("Evento", item);

                        // A take always gets both the event and the selected day at midnight.
                        bundle2.putLong("fechaWidgetSelector", UtilsFechas.setDayAt0000(UtilsFechas.castingDateToCalendar(mSelectorFecha.getFechaSeleccionada())).getTimeInMillis());

                        fragment2 = new RegistroTomaFragmentAltaAccesibilidad();

                        fragment2.setArguments(bundle2);

                        switchFragment(fragment2, 1);

                        break;
                    }
                }
            });

            return view;
        }

        // Get the size of the list of events
        @Override
        public int getCount() {
            // Reads the field on every call, so the count follows the current listaEventosToday
            // rather than the list given to the constructor.
            return listaEventosToday.getListaEventos().size();
        }

        @Override
        public Evento getItem(int position) {
            return listaEventosToday.getListaEventos().get(position);
        }
    }
	
	@Override
	public void onRefresh() {
		
	}


}
