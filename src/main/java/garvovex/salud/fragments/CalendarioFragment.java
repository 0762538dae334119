/*
 * Shows a month calendar whose day cells are coloured by event counts, with a panel below it
 * listing the selected day's events, split into pending and registered. The Calendar in
 * fechaSeleccionada is shared state: date taps, month swipes, "today" and jumps to the great day
 * all move it, then rebuild the day list and repaint the month. peticionWS_getFarmacos serves a
 * day from local data when it can, and otherwise asks the server for that day's events. When a
 * treatments-list result arrives on the bus, a chain starts: drugs are saved, tracings are fetched
 * one pathology at a time, then events are fetched. A slide-up validator panel lets the user tick
 * checkable events and register them in one request. A menu item creates or deletes one
 * server-stored "great day", or jumps to it.
 */
package garvovex.salud.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.transition.ChangeBounds;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import garvovex.salud.R;
import garvovex.salud.activities.CalendarioActivity;
import garvovex.salud.clases.Autocontrol;
import garvovex.salud.clases.Autocontroles;
import garvovex.salud.clases.Evento;
import garvovex.salud.clases.Eventos;
import garvovex.salud.clases.Farmacos;
import garvovex.salud.clases.Patologias;
import garvovex.salud.clases.Traduccion;
import garvovex.salud.clases.Traducciones;
import garvovex.salud.custom_controls.ItemHoraSeparadorAsunto;
import garvovex.salud.databinding.FragmentAgendaCalendarioBinding;
import garvovex.salud.managers.AgendaManager;
import garvovex.salud.managers.LandingManager;
import garvovex.salud.managers.TracingManager;
import garvovex.salud.managers.TratamientosManager;
import garvovex.salud.managers.TratamientosV4Manager;
import garvovex.salud.net.NetService;
import garvovex.salud.net.NetServiceCalls;
import garvovex.salud.net.bus.NetBusListener;
import garvovex.salud.net.controllers.NetControllerGetEvents;
import garvovex.salud.net.controllers.NetControllerRegisterMultiTake;
import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.net.request.tracings.RequestTracingsList;
import garvovex.salud.net.request.treatments.RequestTreatmentsList;
import garvovex.salud.net.widgets.NetLoaderWidget;
import garvovex.salud.retrofit.apimanager2.DataWebService;
import garvovex.salud.retrofit.apimanager2.InteractDispatcherObject;
import garvovex.salud.utils.Toast;
import garvovex.salud.utils.UtilsAgenda;
import garvovex.salud.utils.UtilsAlarms;
import garvovex.salud.utils.UtilsDialog;
import garvovex.salud.utils.UtilsFechas;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.ws_rest.clases.events.GreatDayREST;
import garvovex.salud.ws_rest.clases.tracings.FilterREST;
import garvovex.salud.ws_rest.converters.tracings.TracingConverter;
import garvovex.salud.ws_rest.converters.treatments.TreatmentConverter;

/**
 * Implements NetBusListener, so onBusListenerAction receives request results while the fragment is
 * registered with NetService between onResume and onPause.
 */
public class CalendarioFragment extends BaseFragment implements NetBusListener {

	private static String TAG = CalendarioFragment.class.getSimpleName();

	private CaldroidListener caldroidListener;
	private CaldroidFragment caldroidFragment;
	/**
	 * Selected day, changed in place by several methods. Each lookup in hashTotalMesActual uses
	 * its DAY_OF_MONTH, and anyadirEventoPrivado and the new-event menu action also overwrite its
	 * time of day.
	 */
	private Calendar fechaSeleccionada;
	/**
	 * Maps day of month (1 up to the month's length) to the event count for the displayed month.
	 * It is rebuilt by refreshCalendarByMonth and read to choose each cell's background.
	 */
	private HashMap<Integer,Integer> hashTotalMesActual;
	private Eventos listaEventosMesSeleccionado;
	private Eventos listaEventosDiaSeleccionado;
	private Autocontroles listaAutocontroles;
	private Farmacos listaFarmacos;
	private AdaptadorListaDias2 listaDiasAdapter;
	/**
	 * Great day from the server. Once getGranDia's callback has run it is never null, because a
	 * failed load or a deletion stores an empty GreatDayREST instead.
	 */
	GreatDayREST granDia;
	private MenuItem mGranDia,mMenuToday;

	private MenuItem mMultiValidate;
	/**
	 * Kept so that onCreateOptionsMenu can apply the value to the multi-validate item when the
	 * menu is created after the day list was scanned.
	 */
	private boolean mHasTakenForToday;
	/**
	 * Created in initialize. It delays the refresh indicator through mRunnableSetRefresh, and the
	 * same runnable is cancelled when a fetch ends.
	 */
	private Handler mHandler;
	private FragmentAgendaCalendarioBinding binding;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		// The root view comes from BaseFragment, inflated from getResourceView's layout, and is
		// then bound so that binding exposes its child views.
		binding = DataBindingUtil.bind(super.onCreateView(inflater, container, savedInstanceState));
		return binding.getRoot();
	}

	@Override public void onSaveInstanceState(Bundle outState) {
		// Caldroid's own state is written into the outgoing bundle under its key, next to the
		// fragment's state.
		super.onSaveInstanceState(outState);
    	if (caldroidFragment != null)
    		caldroidFragment.saveStatesToKey(outState, "CALDROID_SAVED_STATE");
    }
	@Override public void onActivityCreated(Bundle savedInstanceState) {
		// The calendar is built here because setCaldroid needs the fragment manager and the bound
		// views. The great-day request starts at the same time, and its result arrives later
		// through a callback.
		super.onActivityCreated(savedInstanceState);
		setCaldroid();
	    getGranDia();
	}

	@Override public void onResume() {
		// Bus results are delivered to this fragment only while it is resumed; onPause unregisters
		// it again.
		NetService.Register(this, true);
		super.onResume();
	}
	@Override public void onPause() {
		NetService.Unregister(this);
		super.onPause();
	}

	@Override
	protected void getBundleArguments() {
		Bundle extras = getArguments();

		// A "Fecha" argument preselects a date. Without one, setCaldroid later falls back to the
		// current date.
		if (extras != null && extras.containsKey("Fecha")) {
			this.fechaSeleccionada 	= (Calendar) extras.getSerializable("Fecha");
			showMenuGranDia();
		}
	}
	private void loadData() {
		Log.e(TAG, "loadData()");
		// Tracings come from TracingManager and drugs from the local object stored as
		// "farmacosPautas". Each is replaced by an empty instance when missing, so the later list
		// builders always receive non-null lists.
		this.listaAutocontroles	= TracingManager.getInstance().getAutocontroles();
		if (this.listaAutocontroles == null) {
			this.listaAutocontroles= new Autocontroles();
		}
		this.listaFarmacos		= new Farmacos();
		// loadObject is called on a throwaway instance, and its return value replaces it.
		this.listaFarmacos		= this.listaFarmacos.loadObject(getActivity(), "farmacosPautas");
		if (this.listaFarmacos == null) {
			this.listaFarmacos = new Farmacos();
		}
	}

	@Override
	protected void initialize() {
		setCustomActionBar(R.string.calendario, true);
		this.mHasTakenForToday	= false;
		this.mHandler			= new Handler();
		loadData();
	}
	@Override
	protected void populate() {
		// Runs before the posted block, so the great-day strip and menu item reflect the stored
		// preference before the calendar is resized.
		setHasGranDia();
		getActivity().runOnUiThread(() -> {
			// Posting to llCalendar runs the block after the view has been laid out. ChangeBounds
			// then animates its height change to WRAP_CONTENT, and Caldroid's arrow buttons exist
			// by this point and can be tinted.
			binding.llCalendar.post(() -> {
				TransitionManager.beginDelayedTransition(mView, new TransitionSet().addTransition(new ChangeBounds()));
				LinearLayout.LayoutParams lp = ((LinearLayout.LayoutParams) binding.llCalendar.getLayoutParams());
				lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				binding.llCalendar.setLayoutParams(lp);
				ColorStateList colorStateList = ColorStateList.valueOf(binding.llCalendar.getContext().getColor(R.color.theme_color_simple));
				caldroidFragment.getLeftArrowButton().setBackgroundTintList(colorStateList);
				caldroidFragment.getRightArrowButton().setBackgroundTintList(colorStateList);
				showMenuGranDia();
			});
			((CalendarioActivity)getActivity()).getSlidingMenu().addIgnoredView(binding.llCalendar);
		});
	}

	@Override
	protected void listeners() {
		// Cancel simply toggles the validator panel closed. OK sends the ticked events through
		// batchValidate.
		binding.buttonValidatorCancel.setOnClickListener((v)-> switchValidator());
		binding.buttonValidatorOk.setOnClickListener((v)-> batchValidate());
		this.caldroidListener 	= new CaldroidListener() {
			
			@Override
			public void onSelectDate(Date date, View view) {
				//Normalizar la fecha de "date" para pasarla a la lista de eventos con 100 milisegundos
				Calendar c				= Calendar.getInstance();
				c.setTime(date);
				c.set(Calendar.MILLISECOND, 100);
				date.setTime(c.getTimeInMillis());
				
				
				// Computed while fechaSeleccionada still holds the previously selected day, so it
				// tells whether the cell being repainted as unselected is today.
				boolean es_hoy = UtilsFechas.isTheSameDay(fechaSeleccionada,Calendar.getInstance(Locale.getDefault())); 

				mMenuToday.setVisible(!UtilsFechas.isTheSameDay(c,Calendar.getInstance(Locale.getDefault())));
				
				// A tap on a day of another month (shown at the grid's edges) takes this branch.
				// The old cell is repainted, the selection moves, and moveToDate switches the
				// displayed month; the day list is not rebuilt here.
				if(fechaSeleccionada.get(Calendar.MONTH) != UtilsFechas.castingDateToCalendar(date).get(Calendar.MONTH)){/*Se está pasando de mes*/
					/*Retoma el fondo del día seleccionado anteriormente*/
					Integer numeroEventos = hashTotalMesActual.get(fechaSeleccionada.get(Calendar.DAY_OF_MONTH));

					if(numeroEventos != null){
						// In every call the fourth argument is true only when painting the
						// selected day's cell. Here it is false, so the previously selected cell
						// goes back to its plain look.
						caldroidFragment.setBackgroundDrawableForDate(garvovex.salud.utils.UtilsAgenda.getDrawableForAnyDayByIdCalendar(getContext(), view, numeroEventos, false,es_hoy), UtilsFechas.castingCalendarToDate(fechaSeleccionada));					
					}
					
					fechaSeleccionada = UtilsFechas.castingDateToCalendar(date);			
					caldroidFragment.moveToDate(UtilsFechas.castingCalendarToDate(fechaSeleccionada));	
				}else{/*NO se está pasando de mes*/
					/*Retoma el fondo del día seleccionado anteriormente*/
					Integer numeroEventos = hashTotalMesActual.get(fechaSeleccionada.get(Calendar.DAY_OF_MONTH));
					
						
					if(numeroEventos != null){
						caldroidFragment.setBackgroundDrawableForDate(garvovex.salud.utils.UtilsAgenda.getDrawableForAnyDayByIdCalendar(getContext(),view, numeroEventos, false,es_hoy), UtilsFechas.castingCalendarToDate(fechaSeleccionada));
						caldroidFragment.refreshView();
					}
					
					
					fechaSeleccionada = UtilsFechas.castingDateToCalendar(date);		
					
					// The day number goes through a Date and back, which gives the same
					// DAY_OF_MONTH as fechaSeleccionada itself.
					numeroEventos = hashTotalMesActual.get(UtilsFechas.castingDateToCalendar(UtilsFechas.castingCalendarToDate(fechaSeleccionada)).get(Calendar.DAY_OF_MONTH));
					
					// Recomputed because the selection has just moved to the tapped day.
					es_hoy = UtilsFechas.isTheSameDay(fechaSeleccionada,Calendar.getInstance(Locale.getDefault())); 
					
					if(numeroEventos != null){
						Drawable drawable = garvovex.salud.utils.UtilsAgenda.getDrawableForAnyDayByIdCalendar(getContext(),view, numeroEventos, true,es_hoy);
						caldroidFragment.setBackgroundDrawableForDate(drawable, UtilsFechas.castingCalendarToDate(fechaSeleccionada));
						caldroidFragment.refreshView();
					}		

					
					// Rebuilds the lower panel for the newly selected day from local lists. No
					// server request is made in this branch.
					actualizaListaEventosDia();
				}
				
				showMenuGranDia();
			}
			
			@Override
			public void onChangeMonth(int month, int year) {
				/*Retoma el fondo del día seleccionado anteriormente*/
				if(getActivity() == null)
					return;
				
				// Both fallbacks keep this callback usable if Caldroid reports a month before the
				// month map or the selection exist.
				if(hashTotalMesActual == null)
					hashTotalMesActual = new HashMap<Integer,Integer>();
				if(fechaSeleccionada == null)
					fechaSeleccionada = Calendar.getInstance(); 
				
				Integer totalEventosDiaCurrent = hashTotalMesActual.get(fechaSeleccionada.get(Calendar.DAY_OF_MONTH));
				
				if (totalEventosDiaCurrent == null)
					totalEventosDiaCurrent = 0;

				boolean es_hoy = UtilsFechas.isTheSameDay(fechaSeleccionada,Calendar.getInstance(Locale.getDefault())); 
				
				// Repaints the old selected cell with a plain background, chosen by resource id
				// for its event count (0 when unknown).
				caldroidFragment.setBackgroundDrawableForDate(ContextCompat.getDrawable(getActivity(),UtilsAgenda.getBackgroundForAnyDayByIdCalendar(totalEventosDiaCurrent, es_hoy)), UtilsFechas.castingCalendarToDate(fechaSeleccionada));
				
				Calendar.getInstance().get(Calendar.MONTH);
				
				// Caldroid reports months from 1 to 12 while Calendar.MONTH runs from 0 to 11, so
				// March arrives as 3 and is stored as 2. The day of month is kept, capped at the
				// last day of the new month, so a selected 31st moved into April becomes April 30.
				int diaSeleccionado = fechaSeleccionada.get(Calendar.DAY_OF_MONTH);
				fechaSeleccionada.set(Calendar.DAY_OF_MONTH, 1);
				fechaSeleccionada.set(Calendar.MONTH, month-1);
				fechaSeleccionada.set(Calendar.YEAR, year);
				fechaSeleccionada.set(Calendar.DAY_OF_MONTH, Math.min(diaSeleccionado, fechaSeleccionada.getActualMaximum(Calendar.DAY_OF_MONTH)));
				
				if(mMenuToday!=null)
					mMenuToday.setVisible(!UtilsFechas.isTheSameDay(fechaSeleccionada,Calendar.getInstance(Locale.getDefault())));
					
				// Fetches the new month's data. That fetch repaints the month and rebuilds the day
				// list, locally or after the server replies.
				getDatosWS();
				showMenuGranDia();
			}

			@Override
			public void onCaldroidViewCreated() {
			}

			@Override
			public void onLongClickDate(Date date, View view) {
			}
		};
		
		fixScroll((android.widget.ScrollView) mView.findViewById(R.id.scrollView));
	}

	private void actualizaListaEventosDia(){
		
		Log.e(TAG,"actualizaListaEventosDia()");
		// If either source list is null the previous day list is kept. After loadData neither is
		// null.
		if(this.listaFarmacos != null && this.listaAutocontroles != null)
			this.listaEventosDiaSeleccionado= UtilsAgenda.preparaListaTotalEventos(getActivity(), this.listaFarmacos, this.listaAutocontroles, UtilsFechas.castingCalendarToDate(fechaSeleccionada), TratamientosV4Manager.getInstance().getTreatments());

		boolean hay_tomas_o_mediciones = false;
		if(this.listaEventosDiaSeleccionado != null){
			for (int i = 0; i < this.listaEventosDiaSeleccionado.size(); i++) {
				// Looks for at least one non-continuous event of type 2 or 5, the same types
				// eventTypeIsCheckable accepts. Only then does the multi-validate menu item
				// appear.
				if ((this.listaEventosDiaSeleccionado.get(i).getIdTipoEvento() == 2
						|| this.listaEventosDiaSeleccionado.get(i).getIdTipoEvento() == 5)
						&& !this.listaEventosDiaSeleccionado.get(i).isTomaContinua()) {
					hay_tomas_o_mediciones = true;
					break;
				}
			}
		}
		// A lambda may capture only effectively final locals, and hay_tomas_o_mediciones is
		// reassigned in the loop, so its final value is copied here.
		boolean hayTomasOMedicionesFinal = hay_tomas_o_mediciones;
		if(getActivity() != null){
			// The adapter's view work and the menu change run on the UI thread, whichever thread
			// calls this method.
			getActivity().runOnUiThread(() -> {
				// The first call creates the adapter, which adds its single row to
				// genericListView. Later calls refill that same row.
				if (CalendarioFragment.this.listaDiasAdapter == null)
					CalendarioFragment.this.listaDiasAdapter = new AdaptadorListaDias2();
				else
					listaDiasAdapter.populate();

				setHasTakenForToday(hayTomasOMedicionesFinal);
			});
		}
	}

	/**
	 * Also called on the UI thread from peticionWS_getEventosDBserver. Only refreshView is
	 * posted to the UI thread.
	 */
	final void actualizaCaldroidEventosMes() {
		Log.e(TAG, "actualizaCaldroidEventosMes()");

		// Month events come from the cache for the month containing fechaSeleccionada.
		// refreshCalendarByMonth then turns them into per-day counts and backgrounds.
		this.listaEventosMesSeleccionado = UtilsAgenda.preparaListaTotalEventosFromCacheMonth(getActivity(), UtilsFechas.castingCalendarToDate(fechaSeleccionada), this.listaFarmacos, this.listaAutocontroles, TratamientosV4Manager.getInstance().getTreatments());
		
		refreshCalendarByMonth(UtilsFechas.castingCalendarToDate(fechaSeleccionada));
	}

	private void setCaldroid() {
		Log.e(TAG,"setCaldroid()");

		this.caldroidFragment 	= new CaldroidFragment();
		Bundle args 			= new Bundle();
		
		//Solo para tener seleccionada siempre una fecha, y evitar NullPointerException
		if(fechaSeleccionada == null)
			fechaSeleccionada 	= Calendar.getInstance();
		
		args.putInt(CaldroidFragment.MONTH, fechaSeleccionada.get(Calendar.MONTH) + 1);
		args.putInt(CaldroidFragment.YEAR, fechaSeleccionada.get(Calendar.YEAR));
		args.putBoolean(CaldroidFragment.ENABLE_SWIPE, true);
		// Without six fixed weeks, the grid shows only as many week rows as the month needs.
		// START_DAY_OF_WEEK puts Monday in the first column.
		args.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, false);
		args.putInt(CaldroidFragment.START_DAY_OF_WEEK, CaldroidFragment.MONDAY);

		caldroidFragment.setArguments(args);
		
		//Incluir el Caldroid Fragment en el layout.
		actualizaCaldroidEventosMes();
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.llCalendar, caldroidFragment);
		fragmentTransaction.commit();
						
		// commit() runs asynchronously, so the listener is attached before the Caldroid fragment
		// builds its views. It is the object built in listeners(), and showValidator and
		// hideValidator later detach and reattach it.
		caldroidFragment.setCaldroidListener(caldroidListener);
		// After layout, a scroll listener is placed on Caldroid's date pager. Whenever the pager
		// scrolls while the outer ScrollView sits at its top, the ScrollView is moved down by one
		// pixel.
		binding.scrollView.post(()->{
			caldroidFragment.getDateViewPager().setOnScrollChangeListener((view, scrollX, scrollY, oldScrollX, oldScrollY)->{
				if(0 == binding.scrollView.getScrollY()){
					binding.scrollView.scrollBy(0,1);
				}
			});
		});
	}

	/**
	 * Not a list adapter: it inflates one row_agenda_lista_dias2 row into genericListView and
	 * keeps references to that row's views. populate can then refill them when the selected day
	 * changes.
	 */
	public class AdaptadorListaDias2 {

		Activity context;

		private LayoutInflater mInflater;
		
		private TextView txtNoHayEventos;
		private TextView lblDiaNumero;
		private TextView lblDiaTexto;
		private TextView lblMes_y_Anyo;
		private LinearLayout llRowActionNoRegistered;
		private LinearLayout row_lista_dias__bloque_der;
		private LinearLayout row_lista_dias__bloque_der_abajo_registradas;
		private LinearLayout llRowActionRegistered;

		AdaptadorListaDias2() {
			// The inflater is cached once, and the constructor adds exactly one row, so the
			// fragment creates this object only once.
			mInflater 				= LayoutInflater.from(getActivity());	// cache the LayoutInflater to avoid asking for a new one
			View view = getView(binding.genericListView);
			binding.genericListView.addView(view);
		}
		private View getView(ViewGroup parent) {
			if(getContext() == null)
				return new View(context);

			// layout para la celda
			View view 			= mInflater.inflate(R.layout.row_agenda_lista_dias2, parent, false);
			
			lblDiaNumero 		= (TextView) 	view.findViewById(R.id.lblDiaNumero);
			lblDiaTexto 		= (TextView) 	view.findViewById(R.id.lblDiaTexto);
			lblMes_y_Anyo 		= (TextView) 	view.findViewById(R.id.lblMes_y_Anyo);
			row_lista_dias__bloque_der = (LinearLayout) view.findViewById(R.id.row_lista_dias__bloque_der_abajo);
			txtNoHayEventos 	= (TextView) 	view.findViewById(R.id.txtNoHayEventos);
			llRowActionNoRegistered = view.findViewById(R.id.llRowActionNoRegistered);
			llRowActionRegistered = view.findViewById(R.id.llRowActionRegistered);
			row_lista_dias__bloque_der_abajo_registradas = view.findViewById(R.id.row_lista_dias__bloque_der_abajo_registradas);
			
			// Filled as soon as it is inflated, so the row never appears empty. This needs
			// listaEventosDiaSeleccionado to be non-null already.
			populate();

			return view;
		}

		private void populate(){
			if (getActivity() == null || getActivity().isFinishing())
				return;
			//limpiar los views organizadas por horas para volverlas a meter ordenadamente
			for (int i = 0; i < row_lista_dias__bloque_der.getChildCount(); i++) {
				if(!row_lista_dias__bloque_der.getChildAt(i).equals(txtNoHayEventos)){
					row_lista_dias__bloque_der.removeViewAt(i);
					i--;
				}
			}
			for (int i = 0; i < row_lista_dias__bloque_der_abajo_registradas.getChildCount(); i++) {
				if(! row_lista_dias__bloque_der_abajo_registradas.getChildAt(i).equals(txtNoHayEventos)){
					row_lista_dias__bloque_der_abajo_registradas.removeViewAt(i);
					i--;
				}
			}
			
			lblDiaNumero.setText(fechaSeleccionada.get(Calendar.DAY_OF_MONTH)+"");	
			lblDiaTexto.setText(UtilsFechas.getDiaAbreviadoFromDayOfWeek(getActivity(), fechaSeleccionada.get(Calendar.DAY_OF_WEEK)));
			lblMes_y_Anyo.setText(UtilsFechas.fechaToAgendaFormat(fechaSeleccionada));
			boolean sinRegistros = true;
			boolean sinPendientes = true;
			// Done events go to the registered block without a long-click handler. Pending events
			// get mOnLongClickListener. Each event keeps its row view as its tag, which
			// batchValidate, showValidator and hideValidator use to reach the row's checkbox.
			for(Evento evento:listaEventosDiaSeleccionado.getListaEventos()){
				if(evento.isAlreadyDone()){
					ItemHoraSeparadorAsunto item = new ItemHoraSeparadorAsunto(getActivity(), binding.genericListView, evento);
					evento.setTag(item);
					row_lista_dias__bloque_der_abajo_registradas.addView(item.getLinearLayout());
					sinRegistros = false;
				}else{
					ItemHoraSeparadorAsunto item = new ItemHoraSeparadorAsunto(getActivity(), binding.genericListView, evento);
					item.setOnLongClickListener(mOnLongClickListener);
					evento.setTag(item);
					row_lista_dias__bloque_der.addView(item.getLinearLayout());
					sinPendientes = false;
				}
			}

			if(sinRegistros){
				llRowActionRegistered.setVisibility(View.GONE);
			}else{
				llRowActionRegistered.setVisibility(View.VISIBLE);
			}

			// The "no events" text depends only on pending events: a day whose events are all
			// registered still shows it, above the registered block.
			if(sinPendientes){
				llRowActionNoRegistered.setVisibility(View.GONE);
				txtNoHayEventos.setVisibility(View.VISIBLE);
			}else{
				llRowActionNoRegistered.setVisibility(View.VISIBLE);
				txtNoHayEventos.setVisibility(View.GONE);
			}
		}
	}

	private void refreshCalendarByMonth(final Date date){
		// The month is painted only while the fragment still has an activity or a context.
		// Otherwise the call does nothing.
		if(getActivity() != null || getContext() != null){

			this.hashTotalMesActual = UtilsAgenda.preparaHashTotalParaMesCompleto((getActivity() != null ? getActivity() : getContext() ),listaAutocontroles, listaFarmacos, listaEventosMesSeleccionado, date, TratamientosV4Manager.getInstance().getTreatments());
			
			// Each day of the month is painted unselected with its count, or 0 when the map has no
			// entry. February 2024 gives 29 iterations and April gives 30.
			Integer numDiasEsteMes = UtilsFechas.castingDateToCalendar(date).getActualMaximum(Calendar.DAY_OF_MONTH);
			Calendar hoy = Calendar.getInstance(Locale.getDefault());
			for(int i = 1; i <= numDiasEsteMes; i++){
				Integer nEventos = hashTotalMesActual.get(i);
				
				if(nEventos == null)
					nEventos = 0;
				
				Calendar c = UtilsFechas.castingDateToCalendar(date);
				c.set(Calendar.DAY_OF_MONTH, i);
				
				boolean es_hoy = UtilsFechas.isTheSameDay(c,hoy); 
				
				caldroidFragment.setBackgroundDrawableForDate(garvovex.salud.utils.UtilsAgenda.getDrawableForAnyDayByIdCalendar(getContext(), -1, nEventos, false, es_hoy), c.getTime());
			}		
			/*día seleccionado*/
			Integer numeroEventos = hashTotalMesActual.get(fechaSeleccionada.get(Calendar.DAY_OF_MONTH));
			
			/**
			 * Asignar directamente este drawable ya que es el que se va a mostrar siempre cuando se cargue la página
			 */
			if(numeroEventos == null)
				numeroEventos = 0;
			Drawable drawable = garvovex.salud.utils.UtilsAgenda.getDrawableForAnyDayByIdCalendar(getContext(),-1,numeroEventos, true,UtilsFechas.isTheSameDay(fechaSeleccionada,hoy));
			caldroidFragment.setBackgroundDrawableForDate(drawable, UtilsFechas.castingCalendarToDate(fechaSeleccionada));		
			
			
			// Only the redraw is sent to the UI thread, or run directly when no activity is
			// attached. Any exception it throws is logged and otherwise ignored.
			Runnable refresh = () -> caldroidFragment.refreshView();
			try{
				if(getActivity() == null)
					refresh.run();
				else
					getActivity().runOnUiThread(refresh);
			} catch (Exception e) {
				Log.e(TAG, "No se pudo refrescar la vista");
			}
		}
	}

	public void getDatosWS() {
		peticionWS_getFarmacos(true);
	}
	public void getGranDia() {
		// The loader is shown here and hidden in the callback, for both success and failure.
		NetLoaderWidget.show(getContext());
		DataWebService dataWebService = new DataWebService();
		dataWebService.getGreatDay(UtilsSesion.patient_id, (success, data) -> {
			NetLoaderWidget.hide();
			// On failure an empty GreatDayREST is stored. showMenuGranDia and crearOBorrarGranDia
			// then treat it as "no great day" when its date is missing.
			if(success)
				granDia = (GreatDayREST) data;
			else
				granDia = new GreatDayREST();
		});
	}
	/**
	 * Instant of the day last requested from the server (set when a request starts or on
	 * pull-to-refresh), used by peticionWS_getFarmacos to skip repeat requests for that day.
	 */
	private Date mLastGetEventDBServer;
	public void peticionWS_getFarmacos(boolean refresh) {
		// The local branch rebuilds both the day list and the month painting. It also cancels any
		// pending indicator and stops refreshing.
		if (AgendaManager.getInstance().has(fechaSeleccionada.getTime()) || UtilsFechas.isTheSameDay(fechaSeleccionada.getTime(), mLastGetEventDBServer)) {
			actualizaListaEventosDia();
			actualizaCaldroidEventosMes();
			mHandler.removeCallbacks(mRunnableSetRefresh);
			setRefreshing(false);
		} else {
			// The day is recorded before the request starts. Any later call for the same day takes
			// the local branch above while this request is still running or once it has succeeded.
			// A failed request clears the recorded day.
			mLastGetEventDBServer = fechaSeleccionada.getTime();
			// The indicator appears only if the request is still running after 250 ms. Both end
			// paths of peticionWS_getEventosDBserver call removeCallbacks, so a faster reply
			// cancels it before it shows.
			if (refresh)
				mHandler.postDelayed(mRunnableSetRefresh, 250);
			peticionWS_getEventosDBserver();
		}
	}

	public void peticionWS_getEventosDBserver(){

		// The request covers the selected instant, and NetControllerGetEvents is given this
		// activity.
		NetControllerGetEvents netControllerGetEvents = new NetControllerGetEvents(getActivity(), fechaSeleccionada.getTime());
		netControllerGetEvents.setOnEndListener(success -> {
			if (success) {
				// The day and month lists are rebuilt on the UI thread, together with the
				// indicator changes.
				if (getActivity() != null) {
					getActivity().runOnUiThread(() -> {
						actualizaListaEventosDia();
						actualizaCaldroidEventosMes();
						mHandler.removeCallbacks(mRunnableSetRefresh);
						setRefreshing(false);
					});
				}
				// Alarms are recalculated on every successful fetch, without waiting for the
				// UI update above.
				UtilsAlarms.updateAllAlarms(new Date());
			} else {
				mLastGetEventDBServer = null;
				if(getActivity() != null)
					getActivity().runOnUiThread(() -> {
						Toast.toastOrSnack(mView, R.string.informacion_no_actualizada);
						mHandler.removeCallbacks(mRunnableSetRefresh);
						setRefreshing(false);
					});
			}
		});
		netControllerGetEvents.request();
	}

	public void peticionWS_getAutocontroles() {
		// Pathologies are read from local storage under "patologias". Tracings are then requested
		// for the first one, and onBusListenerAction walks through the rest using
		// mPatologiaOffset, merging results into mAutocontrolesLoading.
		this.mPatologias = new Patologias();
		this.mPatologias = this.mPatologias.loadObject(getActivity(), "patologias");
		if (this.mPatologias == null) {
			this.mPatologias = new Patologias();
		}
		this.mAutocontrolesLoading	= new Autocontroles();
		this.mPatologiaOffset		= 0;

		if (this.mPatologias.size() > 0) {
			FilterREST filterREST = new FilterREST();
			NetServiceCalls.Tracings.list(getActivity(), UtilsSesion.project_id, this.mPatologias.get(0).getIdPatologia(), UtilsSesion.patient_id, false, filterREST);
		} else {
			// With no stored pathologies, an empty tracing list replaces the current one and is
			// saved. Events are fetched right away, without any tracing request.
			listaAutocontroles = mAutocontrolesLoading;
			listaAutocontroles.saveObject("autocontrolPautas");
			peticionWS_getEventosDBserver();

		}
	}

	
	public void anyadirEventoPrivado(){
		Fragment fragment 	= new EventoPrivadoFragment();		
		Bundle args 		= new Bundle();

		// This changes fechaSeleccionada itself, and the same object is passed on. Called from the
		// new-event action, which set 23:59:59 first: with 10 May selected and the clock at 14:05,
		// the new fragment gets 10 May 14:05:59.
		fechaSeleccionada.set(Calendar.HOUR_OF_DAY, Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
		fechaSeleccionada.set(Calendar.MINUTE, Calendar.getInstance().get(Calendar.MINUTE));
		args.putSerializable("Fecha", fechaSeleccionada);
		fragment.setArguments(args);
		
		switchFragment(fragment);

	}
	
	public void crearOBorrarGranDia(){
		boolean is_este_dia = false;
		Calendar fecha_gran_dia = null;
		// A missing great day or an unparsable date ends up with fecha_gran_dia still null, and
		// the method then offers to create a great day.
		try {
			fecha_gran_dia = UtilsFechas.serverDateToCalendar(granDia.getGreatDayDate());
			is_este_dia = (fechaSeleccionada != null && fecha_gran_dia != null && UtilsFechas.isTheSameDay(fechaSeleccionada, fecha_gran_dia));
		} catch (ParseException | NullPointerException e) {
			// Sin gran día válido: se trata como otro día
		}

		if(granDia != null && fecha_gran_dia != null){
			//eliminar gran dia
			if(is_este_dia){
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
						.setMessage(R.string.eliminar_gran_dia)
						.setPositiveButton(R.string.si, (dialog, which) -> {
							NetLoaderWidget.show(getContext());
							Calendar cal = Calendar.getInstance();
							DataWebService dataWebService = new DataWebService();
							dataWebService.deleteGreatDay(UtilsSesion.patient_id, UtilsSesion.user_id, new GreatDayREST(granDia.getGreat_day_id(),"","", UtilsFechas.calendarToServerDate(cal) ), new InteractDispatcherObject<Object>() {
								@Override
								public void response(int code, Object data) {
									NetLoaderWidget.hide();
									// The month is repainted after any response code. Only a
									// success clears granDia and fetches the day's events again.
									actualizaCaldroidEventosMes();
									if (DataWebService.isCodeOK(code)) {
										Toast.toastOrSnack(mView, R.string.gran_dia_borrado_OK);
										granDia = new GreatDayREST();
										peticionWS_getEventosDBserver();
									} else {
										Toast.toastOrSnack(mView, R.string.gran_dia_borrado_KO);
									}
								}

								@Override
								public void fail() {
									NetLoaderWidget.hide();
									Toast.toastOrSnack(mView, R.string.conexion_KO);
								}
							});
						})
						.setNegativeButton(R.string.cancelar, (dialog, which) -> {
						});
				AlertDialog dialog = builder.create();
				dialog.show();

			}else{
				//ir al gran dia
				caldroidFragment.moveToDate(fecha_gran_dia.getTime());
				
				if(hashTotalMesActual == null)
					hashTotalMesActual = new HashMap<Integer,Integer>();
				if(fechaSeleccionada == null)
					fechaSeleccionada = Calendar.getInstance(); 
				
				Integer totalEventosDiaCurrent = hashTotalMesActual.get(fechaSeleccionada.get(Calendar.DAY_OF_MONTH));
				boolean es_hoy = UtilsFechas.isTheSameDay(fechaSeleccionada, Calendar.getInstance(Locale.getDefault()));
				
				if (totalEventosDiaCurrent == null)
					totalEventosDiaCurrent = 0;
				
				caldroidFragment.setBackgroundDrawableForDate(UtilsAgenda.getDrawableForAnyDayByIdCalendar(getContext(),-1,totalEventosDiaCurrent, false,es_hoy), UtilsFechas.castingCalendarToDate(fechaSeleccionada));

				// Copies the great day's full instant, including its time of day, into the
				// selection. getDatosWS then loads that day.
				fechaSeleccionada.setTime(fecha_gran_dia.getTime());
				if(mMenuToday!=null)
					mMenuToday.setVisible(!UtilsFechas.isTheSameDay(fechaSeleccionada,Calendar.getInstance(Locale.getDefault())));
				
				getDatosWS();
			}
		}else{
			//mostrar alerta
            UtilsDialog.yesNoDialog(getContext(), R.string.crear_gran_dia, (dialog, which) -> {
                mostrarDialogoYCrearGranDia();
                dialog.dismiss();
            });
		}
	}
	
	public void mostrarDialogoYCrearGranDia(){
		DatePickerDialog fecha = UtilsDialog.datePicker(getActivity(),(view, year, monthOfYear, dayOfMonth) -> {
			Calendar nueva_fecha = Calendar.getInstance();
			// DatePicker months start at 0, like Calendar.MONTH, so they are passed straight
			// through. The time of day stays at the current time.
			nueva_fecha.set(year, monthOfYear, dayOfMonth);
			DataWebService dataWebService = new DataWebService();
			dataWebService.createGreatDay(UtilsSesion.patient_id, UtilsSesion.user_id, new GreatDayREST(null,null, UtilsFechas.calendarToServerDate(nueva_fecha),null), new InteractDispatcherObject<GreatDayREST>() {
				@Override
				public void response(int code, GreatDayREST data) {
					NetLoaderWidget.hide();
					if (DataWebService.isCodeOK(code)) {
						Toast.toastOrSnack(mView, R.string.gran_dia_creado_OK);
						granDia = data;
						showMenuGranDia();
						peticionWS_getEventosDBserver();
					} else {
						Toast.toastOrSnack(mView, R.string.gran_dia_creado_KO);
					}
				}

				@Override
				public void fail() {
					NetLoaderWidget.hide();
					Toast.toastOrSnack(mView, R.string.conexion_KO);
				}
			});
		});
		
		//Restricción para elegir mínimo la fecha de ahora en adelante
		fecha.getDatePicker().setMinDate(new Date().getTime());
		fecha.setTitle(R.string.seleccionar_fecha_hora);
		fecha.show();
	}

	private boolean eventTypeIsCheckable(Evento evento) {
		// Types 2 and 5 are the only ones that can be ticked in the validator. A null event never
		// qualifies.
		return evento != null && (evento.getIdTipoEvento() == 2 || evento.getIdTipoEvento() == 5);
	}

	@Override
	public void myOnKeyDown() {
		// Back navigation opens the landing activity and finishes this one, but only when the host
		// is CalendarioActivity.
		if(getActivity() instanceof CalendarioActivity){
			switchActivity(new Intent(getActivity(), LandingManager.getLandingActivity()));
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.new_event, menu);
		mGranDia 				= 	menu.findItem(R.id.action_gran_dia);
		mMenuToday				=	menu.findItem(R.id.action_today);
		mMultiValidate 			= 	menu.findItem(R.id.action_multi_validate);
		// The menu may be created after the day list was scanned, so the cached flags are applied
		// to the new items here.
		setHasTakenForToday(this.mHasTakenForToday);
		setHasGranDia();
	}



	@Override public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_multi_validate:
			switchValidator();
			break;
			case android.R.id.home:
				myOnKeyDown();
				break;
			case R.id.action_gran_dia:
				crearOBorrarGranDia();
				// Runs right after the great-day action starts, before any dialog or request
				// finishes. The create callback calls showMenuGranDia again once the server
				// answers.
				showMenuGranDia();
				break;
			case R.id.action_new_event:
				// Setting 23:59:59 makes the check day-based: any day from today onwards is after
				// now, any earlier day is not. Example: today at 15:00 passes, yesterday is
				// refused.
				fechaSeleccionada.set(Calendar.HOUR_OF_DAY, 23);
				fechaSeleccionada.set(Calendar.MINUTE, 59);
				fechaSeleccionada.set(Calendar.SECOND, 59);
				if(fechaSeleccionada.after(Calendar.getInstance())){
					anyadirEventoPrivado();
				}else{
					Toast.toastOrSnack(mView, R.string.evento_anyadir_fecha_igual_posterior);
				}

				break;
		case R.id.action_today:
			showToday();
			break;
		default:
			break;
		}
		// super's result is returned for every item, including the ones handled above.
		return super.onOptionsItemSelected(item);
	}

	private void setHasTakenForToday(boolean value) {
		this.mHasTakenForToday = value;
		if (this.mMultiValidate != null) {
			this.mMultiValidate.setVisible(this.mHasTakenForToday);
		}
	}

	private void setHasGranDia() {
		SharedPreferences preferences = getContext().getSharedPreferences(
				"Garvovex_Preferences", Context.MODE_PRIVATE);
		// Only a true flag changes anything: it shows the great-day strip and menu item. A false
		// flag leaves their current visibility as it is.
		boolean has_gran_dia 			= preferences.getBoolean("granDia", false);
		if(has_gran_dia){
			binding.linearGranDia.setVisibility(View.VISIBLE);
			if(mGranDia != null)
				mGranDia.setVisible(true);
			showMenuGranDia();
		}
	}

	private void batchValidate() {
		List<Evento> listToSave = new ArrayList<Evento>();
		Calendar calendar = Calendar.getInstance();
		boolean anyFuture = false;
		// Gathers checkable, non-continuous events whose row checkbox is ticked. anyFuture records
		// whether any of them is scheduled after the current instant.
		for (garvovex.salud.clases.Evento e : this.listaEventosDiaSeleccionado.getListaEventos()) {
			if (!this.eventTypeIsCheckable(e)) {
				continue;
			}
			if (e.getTag() != null && e.getTag() instanceof ItemHoraSeparadorAsunto) {
				ItemHoraSeparadorAsunto item = (ItemHoraSeparadorAsunto) e.getTag();
				if (item.isChecked() && !e.isTomaContinua()) {
					listToSave.add(e);
					if (!anyFuture && e.getFechaProgramada().after(calendar)) {
						anyFuture = true;
					}
				}
			}
		}
		if (listToSave.size() == 0) {
			Toast.toastOrSnack(mView, R.string.validar_vacio);
		} else {
			for (Evento e : listToSave) {
				// An event without a Toma gets one from the schedule (getIdPauta) of its drug
				// (getIdFarmaco) in TratamientosManager. If the drug or schedule is not found, the
				// Toma stays null.
				if (e.getToma() == null) {
					garvovex.salud.clases.Toma tomaNuevo = null;
					if (this.eventTypeIsCheckable(e)) {
						garvovex.salud.clases.Farmaco farmaco = TratamientosManager.getInstance().getFarmaco(e.getIdFarmaco());
						if (farmaco != null)
							tomaNuevo = farmaco.getPautas().getToma(e.getIdPauta());
					}
					if (tomaNuevo != null) {
						e.setToma(tomaNuevo);
					}
				}
			}
			// If any ticked event lies in the future, the user must confirm before sending.
			// Otherwise the list is sent straight away.
			if (anyFuture) {
				/**
				 * Avisar el día y hora futuro
				 */
				final List<Evento> list = listToSave;


                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(R.string.anyadir_registro_message)
                        .setTitle(R.string.anyadir_registro_title);
                builder.setPositiveButton(R.string.guardar, (dialog, which) -> this.batchValidate(list));
                builder.setNegativeButton(R.string.cancelar, (dialog, which) -> {
                    dialog.cancel();
                });
                AlertDialog dialog = builder.create();
                dialog.show();
			} else {
				this.batchValidate(listToSave);

			}
		}
		
	}

	private void batchValidate(List<Evento> list) {
		// All ticked events go in a single NetControllerRegisterMultiTake request. The loader
		// shown here is hidden in the end callback on both outcomes, but only while an activity is
		// attached.
		NetLoaderWidget.show(getActivity());
		NetControllerRegisterMultiTake netControllerRegisterMultiTake = new NetControllerRegisterMultiTake(getActivity(), list);

		netControllerRegisterMultiTake.setOnEndListener(success -> {
			if (getActivity() != null) {
				getActivity().runOnUiThread(() -> {
					// On success, the day list is rebuilt and the validator is closed. On failure,
					// the panel stays open with its ticks.
					if (success) {
						Toast.toastOrSnack(mView, R.string.enviar_registro_OK);
						actualizaListaEventosDia();
						switchValidator();
					} else {
						Toast.toastOrSnack(mView, R.string.enviar_registro_KO);
					}
					NetLoaderWidget.hide();
				});
			}
		});
		netControllerRegisterMultiTake.request();
	}

	private void switchValidator() {
		if (this.binding.llValidator.getVisibility() == View.VISIBLE)
			this.hideValidator();
		else
			this.showValidator();		
	}
    private void showValidator() {
		binding.llValidator.clearAnimation();


		// While selecting, swiping, the arrows and the date listener are all switched off, so the
		// displayed month and selected day cannot change under the ticked rows.
		caldroidFragment.setEnableSwipe(false);
		caldroidFragment.getRightArrowButton().setEnabled(false);
		caldroidFragment.getLeftArrowButton().setEnabled(false);
    	this.caldroidFragment.setCaldroidListener(null);
    	boolean willInitialize = (this.binding.llValidator.getVisibility() != View.VISIBLE);
    	
    	if(binding.llValidator.getVisibility() != View.VISIBLE) {
			/**
			 * Recorremos los eventos mostrados para poner visible el checkbox de los validables;
			 * si alguno no puede validarse, no se muestra el validador
			 * */
    		for (garvovex.salud.clases.Evento e : this.listaEventosDiaSeleccionado.getListaEventos()) {
    			if (!this.eventTypeIsCheckable(e))
    				continue;
    			if (e.getTag() != null && e.getTag() instanceof ItemHoraSeparadorAsunto && !e.isTomaContinua()) {
    				if(!canValidate(e)){
    					caldroidFragment.setEnableSwipe(true);
    					caldroidFragment.getRightArrowButton().setEnabled(true);
    					caldroidFragment.getLeftArrowButton().setEnabled(true);
    					this.caldroidFragment.setCaldroidListener(caldroidListener);
    					return;
    				}

					//Poner visibilidad del CheckBox
					((ItemHoraSeparadorAsunto) e.getTag()).setCheckboxVisible(willInitialize);
					((ItemHoraSeparadorAsunto) e.getTag()).setCheckboxVisible(willInitialize);
    			}
    		}
            // The panel becomes visible when the slide starts. When it ends, the list's bottom
            // padding is set to the panel's height, so the last rows can scroll clear of it.
            Animation slideUp = AnimationUtils.loadAnimation(getActivity(), R.animator.bottom_up);
            slideUp.setAnimationListener(new Animation.AnimationListener() {
            	
				@Override public void onAnimationStart(Animation animation) {binding.llValidator.setVisibility(View.VISIBLE);}
				@Override public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) {
					binding.genericListView.setPadding(
							binding.genericListView.getPaddingLeft(),
							binding.genericListView.getPaddingTop(),
							binding.genericListView.getPaddingRight(),
							binding.llValidator.getHeight());
				}
			});
            binding.llValidator.startAnimation(slideUp);
        }
	}

	private boolean canValidateFromMultipleIfPast(garvovex.salud.clases.Evento evento){
		// Limit is seven days before now, at 00:00. With now at 10 May 15:00 the limit is 3 May
		// 00:00: an event on 2 May 23:00 is refused with a dialog, one on 3 May 08:00 passes.
		Calendar fechaEvento 	= Calendar.getInstance();
		fechaEvento.setTime(evento.getFechaProgramada().getTime());
		Calendar fecha_ahora 		= Calendar.getInstance();
		fecha_ahora.add(Calendar.DAY_OF_MONTH, -7);
		UtilsFechas.setDayAt0000(fecha_ahora);
		if(fecha_ahora.after(fechaEvento)){
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.toma_erronea)
					.setMessage(R.string.toma_erronea_pasado)
					.setPositiveButton(android.R.string.ok, (dialog, which) -> {
						dialog.dismiss();
					});
			AlertDialog dialog = builder.create();
			dialog.show();
			return false;
		}

		return true;
	}

	private boolean canValidateFromMultipleIfFuture(garvovex.salud.clases.Evento evento){
		// Limit is the end of today at 23:59. On 10 May, an event at 10 May 22:00 passes and one
		// at 11 May 00:30 is refused with a dialog.
		Calendar fechaEvento 	= Calendar.getInstance();
		fechaEvento.setTime(evento.getFechaProgramada().getTime());
		Calendar fecha_ahora 		= Calendar.getInstance();
		fecha_ahora.add(Calendar.DAY_OF_MONTH, 0);
		UtilsFechas.setDayAt2359(fecha_ahora);
		if(fecha_ahora.before(fechaEvento)){
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.toma_erronea)
					.setMessage(R.string.toma_erronea_futuro)
					.setPositiveButton(android.R.string.ok, (dialog, which) -> {
						dialog.dismiss();
					});
			AlertDialog dialog = builder.create();
			dialog.show();
			return false;
		}
		return true;
	}

	private boolean canValidate(garvovex.salud.clases.Evento evento){
    	// The && stops at the past check, so an event shows at most one error dialog.
    	return canValidateFromMultipleIfPast(evento) && canValidateFromMultipleIfFuture(evento);
	}
	
	private void hideValidator() {
		binding.llValidator.clearAnimation();

		// Swipe, arrows and the date listener are restored even when the panel was already hidden.
		caldroidFragment.setEnableSwipe(true);
		caldroidFragment.getRightArrowButton().setEnabled(true);
		caldroidFragment.getLeftArrowButton().setEnabled(true);
		
		this.caldroidFragment.setCaldroidListener(caldroidListener);
    	boolean willDispose = (this.binding.llValidator.getVisibility() == View.VISIBLE);
    	
		if (binding.llValidator.getVisibility() == View.VISIBLE) {
            // The list's bottom padding is removed as the slide-down starts. The panel is set to
            // GONE only when the animation ends, and switchValidator reads that visibility.
            Animation slideUp = AnimationUtils.loadAnimation(getActivity(), R.animator.bottom_down);
            slideUp.setAnimationListener(new Animation.AnimationListener() {
				@Override public void onAnimationStart(Animation animation) {
					binding.genericListView.setPadding(
							binding.genericListView.getPaddingLeft(),
							binding.genericListView.getPaddingTop(),
							binding.genericListView.getPaddingRight(),
							0);
				}
				@Override public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) {
					binding.llValidator.setVisibility(View.GONE);
				}
			});


		    for (garvovex.salud.clases.Evento e : this.listaEventosDiaSeleccionado.getListaEventos()) {
				if (!this.eventTypeIsCheckable(e))
					continue;
				// Inside this branch willDispose is true, so every checkbox of a checkable,
				// non-continuous row is hidden again.
				if (e.getTag() != null && e.getTag() instanceof ItemHoraSeparadorAsunto && !e.isTomaContinua()) {
					((ItemHoraSeparadorAsunto) e.getTag()).setCheckboxVisible(!willDispose);
				}
			}
            binding.llValidator.startAnimation(slideUp);
        }
	}

	private void showToday() {
		// Mismo código que onChangeMonth pero con algunos cambios para mostrar este mes (si no está mostrado ya)
		caldroidFragment.moveToDate(new Date());
		
		if(hashTotalMesActual == null)
			hashTotalMesActual = new HashMap<Integer,Integer>();
		if(fechaSeleccionada == null)
			fechaSeleccionada = Calendar.getInstance(); 
		
		Integer totalEventosDiaCurrent = hashTotalMesActual.get(fechaSeleccionada.get(Calendar.DAY_OF_MONTH));
		boolean es_hoy = UtilsFechas.isTheSameDay(fechaSeleccionada,Calendar.getInstance(Locale.getDefault())); 
		
		if (totalEventosDiaCurrent == null)
			totalEventosDiaCurrent = 0;

		caldroidFragment.setBackgroundDrawableForDate(UtilsAgenda.getDrawableForAnyDayByIdCalendar(getContext(),-1,totalEventosDiaCurrent, false,es_hoy), UtilsFechas.castingCalendarToDate(fechaSeleccionada));
		
		fechaSeleccionada.setTime(new Date());

		if(mMenuToday!=null)
			mMenuToday.setVisible(!UtilsFechas.isTheSameDay(fechaSeleccionada, Calendar.getInstance(Locale.getDefault())));
		
		getDatosWS();
		showMenuGranDia();
	}

	final void showMenuGranDia() {
		if(mGranDia != null){
			// The "select" icon appears when a great day exists and the selected day is not that
			// day. It also appears when the great day's date cannot be parsed, since
			// granDiaCalendar then stays null. In every other case the plain icon is used.
			if(granDia != null && granDia.getGreatDayDate() != null){

				Calendar granDiaCalendar = null;
				try{
					granDiaCalendar	= UtilsFechas.serverDateToCalendar(granDia.getGreatDayDate());
				}catch(Exception e){e.printStackTrace();}
				
				boolean itsTheSameDay 	= fechaSeleccionada != null && granDiaCalendar != null && UtilsFechas.isTheSameDay(fechaSeleccionada, granDiaCalendar);

				mGranDia.setIcon(!itsTheSameDay ? R.drawable.ic_gran_dia_select:R.drawable.ic_gran_dia);
			}else{
				mGranDia.setIcon(R.drawable.ic_gran_dia);
			}
		}
	}

	@Override
	public int getResourceView() {
		return R.layout.fragment_agenda_calendario;
	}

	private void switchFragment(Fragment fragment) {
        if (getActivity() == null)
            return;			
        // Only CalendarioActivity can swap content. With any other host, the fragment is not
        // shown.
        if (getActivity() instanceof CalendarioActivity) {
        	((CalendarioActivity) getActivity()).switchContent(fragment);
        }
    }

	private void switchActivity(Intent intent){
        startActivity(intent);	
        // The custom transition is set right after startActivity, before this activity finishes.
        getActivity().overridePendingTransition(R.animator.alpha_out, R.animator.alpha_in);
		getActivity().finish();
    }

    /**
     * State for the tracing chain: mPatologias are the pathologies to query, mAutocontrolesLoading
     * collects merged results, and mPatologiaOffset is the index of the pathology whose reply is
     * awaited.
     */
    private Patologias mPatologias;
	private Autocontroles mAutocontrolesLoading;
	private int mPatologiaOffset;
    
	@Override
	public boolean onBusListenerAction(Class<? extends RequestAbstract<?>> requestClass, boolean success, Object data) {
		// A treatments list starts the chain. Conversion to Farmacos, saving under
		// "farmacosPautas" and the first tracing request all run on a new thread. Any other result
		// for this request only stops refreshing.
		if(requestClass.equals(RequestTreatmentsList.class)){
			if (success && data instanceof List) {
				List list = (List) data;
				new Thread(() -> {
					this.listaFarmacos = TreatmentConverter.toFarmacos(list);
					listaFarmacos.saveObject("farmacosPautas");
					peticionWS_getAutocontroles();
				}).start();
			} else {
				setRefreshing(false);
			}
			return true;
		}else if (requestClass.equals(RequestTracingsList.class)) {
			ArrayList array = null;
			try {
				// A result that is not an ArrayList is treated as a failed request.
				array = (ArrayList)data;
			} catch (Exception e) {
				success = false;
			}
			if (success && array != null) {
				final Autocontroles autocontroles = TracingConverter.toAutocontroles(array);
				this.mixAutocontroles(this.mAutocontrolesLoading, autocontroles);
				// Example with three pathologies: peticionWS_getAutocontroles requests index 0,
				// the replies here request 1 and then 2, and after the third reply the offset is
				// 3. The merged list is then saved and events are fetched.
				this.mPatologiaOffset++;
				if (this.mPatologiaOffset < this.mPatologias.size()) {
					FilterREST filterREST = new FilterREST();
					NetServiceCalls.Tracings.list(getActivity(), UtilsSesion.project_id, this.mPatologias.get(this.mPatologiaOffset).getIdPatologia(), UtilsSesion.patient_id, false, filterREST);
				} else {
					listaAutocontroles = mAutocontrolesLoading;
					listaAutocontroles.saveObject("autocontrolPautas");
					peticionWS_getEventosDBserver();
				}
			}
			// A failure ends the chain and keeps the current listaAutocontroles; the partly merged
			// list is not saved. Alarms are still recalculated from now.
			if (!success) {
				Toast.toastOrSnack(mView, R.string.informacion_no_actualizada);
				setRefreshing(false);
				UtilsAlarms.updateAllAlarms(new Date());
			}
			return false;
		}

		return false;
	}

	/**
	 * Adds each origin tracing only when no destination item has the same language-1 title.
	 * destino grows during the loop, so repeats inside origen also collapse. Example: destination
	 * titles [A] and origin [A, B, B] give [A, B]. A tracing with no language-1 translation never
	 * matches, so it is always added.
	 */
	private void mixAutocontroles(Autocontroles destino, Autocontroles origen) {
		for (Autocontrol autocontrol : origen.getListaAutocontroles()) {
			boolean found = false;
			for (Autocontrol autocontrolF : destino.getListaAutocontroles()) {
				if (this.isTraduccionIgual(autocontrolF.getTraduccionesAutocontrol(), autocontrol.getTraduccionesAutocontrol())) {
					found = true;
					break;
				}
			}
			if (!found) {
				destino.add(autocontrol);
			}
		}
	}

	private boolean isTraduccionIgual(Traducciones traducciones1, Traducciones traducciones2) {
		// Only the translation with language id 1 is compared. If either side lacks it, the titles
		// are treated as different.
		Traduccion traduccion1 = traducciones1.getTraduccionByIdIdioma(1);
		Traduccion traduccion2 = traducciones2.getTraduccionByIdIdioma(1);
		if (traduccion1 != null && traduccion2 != null) {
			return traduccion1.getTitulo().equals(traduccion2.getTitulo());
		}
		return false;
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh always asks the server. The day is recorded first, so
		// peticionWS_getFarmacos calls for the same day stay local unless this request fails.
		mLastGetEventDBServer = fechaSeleccionada.getTime();
		peticionWS_getEventosDBserver();
	}

	private Runnable mRunnableSetRefresh = () -> setRefreshing(true);

	/**
	 * Attached only to pending rows. While the validator is open, a long press toggles the row's
	 * check. Otherwise it ticks the row, and for events not of type 7 it opens the validator,
	 * which can still refuse in canValidate.
	 */
	private ItemHoraSeparadorAsunto.OnLongClickListener mOnLongClickListener = item -> {
		if(binding.llValidator.getVisibility() == View.VISIBLE) {
			item.setChecked(!item.isChecked());
		} else {
			/**
			 * Fuera del modo 'validator' (Selección Múltiple) el elemento pulsado queda seleccionado
			 * */
			item.setChecked(true);
		}
		/**
		 * Salvo para eventos de tipo 7, se muestra el modo validator (Selección Múltiple de eventos)
		 * */
		if(item.getEvento().getIdTipoEvento() != 7)
			showValidator();
	};
	
}
