/*
 * Creates a new private agenda event or edits an existing one, depending on whether an "Evento"
 * argument is present; a "Fecha" argument, if given, seeds the date. onActivityCreated reads the
 * arguments, binds the views, fills them for the chosen mode, and only then attaches the change
 * listeners. Any edit flips mIsModified, which rebuilds the options menu so that accept replaces
 * remove. Accept asks for confirmation, uploads the attached files and sends the event over REST,
 * then updates the agenda and alarms and navigates back. Remove deletes the event locally, tells
 * the server and navigates back without waiting for a reply.
 */
package garvovex.salud.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.Calendar;
import java.util.Date;

import garvovex.salud.R;
import garvovex.salud.activities.AgendaActivity;
import garvovex.salud.activities.BaseActivity;
import garvovex.salud.activities.BaseHomeActivity;
import garvovex.salud.activities.CalendarioActivity;
import garvovex.salud.activities.HomeActivity;
import garvovex.salud.clases.Evento;
import garvovex.salud.clases.Eventos;
import garvovex.salud.clases.EventosTipo;
import garvovex.salud.database.DatabaseHandler;
import garvovex.salud.managers.AgendaManager;
import garvovex.salud.managers.AlarmsManager;
import garvovex.salud.managers.LandingManager;
import garvovex.salud.net.NetServiceCalls;
import garvovex.salud.net.controllers.NetControllerGetEventTypes;
import garvovex.salud.net.request.events.RequestInsertPrivateEvent;
import garvovex.salud.net.widgets.NetLoaderWidget;
import garvovex.salud.utils.Toast;
import garvovex.salud.utils.UtilsAlarms;
import garvovex.salud.utils.UtilsFechas;
import garvovex.salud.utils.UtilsKeyboard;
import garvovex.salud.utils.UtilsNetwork;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.widgets.FilesCollectorExtended;
import garvovex.salud.ws_rest.clases.calendars.CalendarEventREST;
import garvovex.salud.ws_rest.clases.events.EventREST;
import garvovex.salud.ws_rest.clases.events.EventTypeREST;
import garvovex.salud.ws_rest.converters.events.EventConverter;

public class EventoPrivadoFragment extends SimpleBaseFragment
{
	/**
	 * Set to true only when no Evento came in the arguments; it picks the populate branch, the
	 * menu, the request type and where myOnKeyDown sends the calendar.
	 */
	boolean esNuevoEvento = false;
	/**
	 * Working date and time that the pickers edit and that is sent; held as a clone so edits never
	 * change the Calendar passed in the arguments.
	 */
	private Calendar calInicio;
	/**
	 * Original scheduled date of an edited event, so its agenda entry can be removed under the old
	 * date after a save; null for new events.
	 */
	private Calendar calInicioAux;
	private Evento evento;

	private TextView txtFecha;
	private TextView txtHora;
	private TextView txtTitulo;
	private TextView txtObservaciones;
	private Spinner mEventoTipo;

	private TimePickerDialog horaInicioDialog;
	private DatePickerDialog fechaInicioDialog;
	private DatePickerDialog.OnDateSetListener mDateSetListener;
	private TimePickerDialog.OnTimeSetListener mTimeSetListener;

	private View mView;
	private FilesCollectorExtended mFilesCollector;

	boolean mIsModified = false;
	/**
	 * Invalidates the menu only when the flag actually changes, so onCreateOptionsMenu rebuilds it
	 * with the accept item; needs an attached activity.
	 */
	final void setModified(boolean modified)
	{
		if (mIsModified != modified)
		{
			mIsModified = modified;
			getActivity().invalidateOptionsMenu();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
		// fragment.
		setHasOptionsMenu(true);
		// The root view is kept for the spinner and file collector lookups and as the anchor for
		// toasts.
		return (mView = inflater.inflate(R.layout.fragment_agenda_evento, container, false));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Arguments must be read first: the populate branch and the listeners both depend on
		// esNuevoEvento and calInicio.
		getBundleArguments();

		initialize();

		if (esNuevoEvento)
			populate_NuevoEvento();
		else
			populate_DetalleEvento();

		mFilesCollector.initialize(getActivity());

		// Listeners go on after the fields are filled, so the setText calls in
		// populate_DetalleEvento do not fire the watcher and mark the event modified.
		listeners();
	}

	private void getBundleArguments()
	{
		// Check if we have arguments and..
		Bundle arguments = getArguments();
		if (arguments != null)
		{
			if (arguments.containsKey("Evento")) // we have an Evento to retrieve -> no new event -> we are editing the existing event
				evento = (Evento) arguments.getSerializable("Evento");

			// When both keys are present, the "Fecha" date wins over the event's own date.
			if (arguments.containsKey("Fecha")) // we have a Calendar for creating a new event
			{
				calInicio = (Calendar) arguments.getSerializable("Fecha");
				if (calInicio != null)
					calInicio = (Calendar) calInicio.clone();
			}
			else if (evento != null)
				calInicio = (Calendar) evento.getFechaProgramada().clone();
		}

		// No arguments or no "Evento" key both mean a new event.
		if (evento == null)
			esNuevoEvento = true; // new event because it does not have an "Evento" object
	}

	private void initialize()
	{
		// The text fields are looked up through the activity rather than mView, so they must be
		// attached to the activity's view hierarchy by this point.
		txtFecha = (TextView) getActivity().findViewById(R.id.txtFecha);
		txtHora = (TextView) getActivity().findViewById(R.id.txtHora);
		txtTitulo = (TextView) getActivity().findViewById(R.id.txtTitulo);
		txtObservaciones = (TextView) getActivity().findViewById(R.id.txtObservaciones);
		mFilesCollector = (FilesCollectorExtended) mView.findViewById(R.id.filescollector);
		mEventoTipo = (Spinner) mView.findViewById(R.id.spinner_evento_tipo);

		initilizeTipos(true);

	}

	/**
	 * Inicializa los tipos de evento para el combo. Si la lista se encuentra vacía, fetchIfEmpty indicará que
	 * se quiere ejecutar un fetch.
	 * @param fetchIfEmpty - whether or not to call a fetch if the list is empty
	 */
	private void initilizeTipos(boolean fetchIfEmpty)
	{
		String[] tipos = getTipos();

		// Create an ArrayAdapter using the string array and a default spinner layout
		ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, tipos);

		// Apply the adapter to the spinner
		mEventoTipo.setAdapter(adapter);

		// With an empty cache and a connection, a single fetch is made; on success the adapter is
		// rebuilt with fetchIfEmpty false, so a still-empty cache does not start another fetch.
		// The result is posted to the UI thread, and it is skipped once the fragment has lost its
		// activity.
		if (tipos == null || tipos.length == 0)
			if (fetchIfEmpty && UtilsNetwork.hasConnected(getActivity()))
			{
				NetControllerGetEventTypes controller = new NetControllerGetEventTypes(getActivity(), UtilsSesion.project_id);
				controller.setOnEndListener(success -> {
					if (success && getActivity() != null)
						getActivity().runOnUiThread(() -> initilizeTipos(false));
				});
				controller.request();
			}
	}

	/**
	 * Devuelve un array con los tipos de evento guardados en caché.
	 * @return Array de strings con los tipos de evento.
	 */
	private String[] getTipos()
	{
		EventosTipo eventosTipo = new EventosTipo(getActivity());
		// A cache miss yields an empty array, not null.
		if (eventosTipo.loadFromCache())
		{
			// Names keep the cache order, so a spinner position equals the index into getData();
			// populate_DetalleEvento and getEventTypeRest rely on this.
			String[] result = new String[eventosTipo.getData().size()];
			for (int i = 0; i < result.length; i++)
				result[i] = eventosTipo.getData().get(i).getTypeName();
			return result;
		}
		return new String[0];
	}

	/**
	 * Replaces the action bar title with a custom view whose text uses a font loaded from assets
	 * on each call, and shows the back arrow as the up indicator.
	 */
	private void setCustomActionBar(int resId)
	{
		((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
		((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
		((AppCompatActivity)getActivity()).getSupportActionBar().setHomeAsUpIndicator(getContext().getDrawable(R.drawable.menu_back));

		LayoutInflater inflator = LayoutInflater.from(getActivity());
		@SuppressLint("InflateParams") View singleItemView = inflator.inflate(R.layout.custom_action_bar, null);
		TextView titulo = (TextView) singleItemView.findViewById(R.id.titleActionBar);
		Typeface myCustomFont = Typeface.createFromAsset(getActivity().getAssets(), "Exo2.0-Regular.otf");
		titulo.setTypeface(myCustomFont);
		titulo.setText(resId);
		((AppCompatActivity)getActivity()).getSupportActionBar().setCustomView(singleItemView);
		((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		((AppCompatActivity)getActivity()).getSupportActionBar().setIcon(R.drawable.menu_back);
	}

	private void populate_NuevoEvento()
	{
		setCustomActionBar(R.string.nuevo_evento);

		// Without a "Fecha" argument a new event starts at the current time.
		if (calInicio == null)
			calInicio = Calendar.getInstance();

		calInicioAux = null;

		txtFecha.setText(UtilsFechas.fechaToString(calInicio));
		txtHora.setText(UtilsFechas.horaToString(calInicio));
		mEventoTipo.setSelection(0);
	}

	private void populate_DetalleEvento()
	{
		setCustomActionBar(R.string.detalle_evento);

		// The fields show the event's stored date, while the pickers edit calInicio, a clone of
		// that date or of the "Fecha" argument.
		txtFecha.setText(UtilsFechas.fechaToString(evento.getFechaProgramada()));
		txtHora.setText(UtilsFechas.horaToString(evento.getFechaProgramada()));
		txtTitulo.setText(evento.getNombre());
		txtObservaciones.setText(evento.getObservaciones());

		// Fecha Inicio Aux contains an auxiliary program date in case we modify it
		calInicioAux = (Calendar) evento.getFechaProgramada().clone();

		EventosTipo eventosTipo = new EventosTipo(getActivity());
		int pos = 0;
		// Looks for the event's type id in the cached types and selects its index, falling back to
		// 0 on a cache miss or no match; e.g. cached ids [3, 7, 9] with event type 7 give pos 1.
		if (evento != null && eventosTipo.loadFromCache())
		{
			String[] result = new String[eventosTipo.getData().size()];
			for (int i = 0; i < result.length; i++)
			{
				if (eventosTipo.getData().get(i).getEventTypeId() == evento.getIdEventType())
				{
					pos = i;
					break;
				}
			}
		}
		mEventoTipo.setSelection(pos);

		mFilesCollector.populate(evento.getArchivos());
	}

	/**
	 * Shared by the title and notes fields; any text change marks the event modified.
	 */
	private TextWatcher watcher = new TextWatcher()
	{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}

		@Override
		public void afterTextChanged(Editable s)
		{
			setModified(true);
		}
	};

	private void listeners()
	{
		// Fecha
		txtFecha.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The dialog opens on calInicio, which is non-null here because the populate step
				// has run.
				int year = calInicio.get(Calendar.YEAR);
				int month = calInicio.get(Calendar.MONTH);
				int day = calInicio.get(Calendar.DAY_OF_MONTH);
				fechaInicioDialog = new DatePickerDialog(getActivity(), mDateSetListener, year, month, day);

				// Fecha mínima de inicio de evento
				Calendar calEventoMin = Calendar.getInstance();
				// The minimum is today at 00:00 of the current minute's seconds, so past days are
				// disabled while any time today stays selectable.
				calEventoMin.set(Calendar.HOUR_OF_DAY, 0);
				calEventoMin.set(Calendar.MINUTE, 0);
				fechaInicioDialog.getDatePicker().setMinDate(calEventoMin.getTimeInMillis());

				fechaInicioDialog.show();
			}
		});

		// Assigned after the click listener is created but before any click can happen; the click
		// handler reads this field only when it runs.
		mDateSetListener = new DatePickerDialog.OnDateSetListener()
		{
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day)
			{
				// Only the day changes; the hour and minute already in calInicio are kept.
				calInicio.set(Calendar.YEAR, year);
				calInicio.set(Calendar.MONTH, month);
				calInicio.set(Calendar.DAY_OF_MONTH, day);

				txtFecha.setText(UtilsFechas.fechaToString(calInicio));

				setModified(true);
			}
		};

		// Hora
		txtHora.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The last argument true makes the picker use a 24-hour clock.
				horaInicioDialog = new TimePickerDialog(getActivity(), mTimeSetListener, calInicio.get(Calendar.HOUR_OF_DAY), calInicio.get(Calendar.MINUTE), true);
				horaInicioDialog.show();
			}
		});

		mTimeSetListener = new TimePickerDialog.OnTimeSetListener()
		{
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute)
			{
				calInicio.set(Calendar.HOUR_OF_DAY, hourOfDay);
				calInicio.set(Calendar.MINUTE, minute);

				txtHora.setText(UtilsFechas.horaToString(calInicio));

				setModified(true);
			}
		};

		// Attach the spinner listener after a short delay
		Handler handler = new Handler();
		// Delaying the attachment keeps the selection the spinner reports for the initial
		// setSelection from counting as a user edit; after that, every selection, or losing the
		// selection, marks the event modified.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mEventoTipo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						setModified(true);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						setModified(true);
					}
				});
			}
		}, 250);

		txtTitulo.addTextChangedListener(watcher);
		txtObservaciones.addTextChangedListener(watcher);

		// Adding or removing attachments also enables the accept menu item.
		mFilesCollector.setOnChangeListener(() -> setModified(true));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Passed to the file collector so that its own picker and camera results reach it.
		mFilesCollector.onActivityResult(requestCode, resultCode, data);

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, @NonNull int[] grantResults)
	{
		mFilesCollector.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Valid only when the trimmed title is non-empty; any exception while reading the field also
	 * counts as invalid.
	 */
	public boolean validarValores()
	{
		try
		{
			String titulo = txtTitulo.getText().toString().trim();
			if (titulo.equals(""))
				return false;
		}
		catch (Exception e)
		{
			return false;
		}

		return true;
	}

	/**
	 * Asks for confirmation; only the positive button triggers the local and remote deletion.
	 */
	public void eliminarEvento()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.eliminar_evento_message).setTitle(R.string.eliminar_evento_title);
		builder.setPositiveButton(R.string.eliminar, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				peticionWS_enviaEliminarEvento();
			}
		});
		builder.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				dialog.cancel();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Used for both creating and editing; the request itself tells the two apart by the presence
	 * of an event id.
	 */
	public void enviaNuevoEvento()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.anyadir_evento_message).setTitle(R.string.anyadir_evento_title);
		builder.setPositiveButton(R.string.guardar, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				if (getActivity() != null)
				{
					final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					// requestFocus moves focus to each field in turn, and the keyboard is hidden
					// against that field's window token.
					if (txtTitulo.requestFocus())
						imm.hideSoftInputFromWindow(txtTitulo.getWindowToken(), 0);
					if (txtObservaciones.requestFocus())
						imm.hideSoftInputFromWindow(txtObservaciones.getWindowToken(), 0);
				}

				peticionArchivosYEnviar();
			}
		});
		builder.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				dialog.cancel();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	public void peticionArchivosYEnviar()
	{
		// Files are uploaded first so that getFilesREST already holds their references when the
		// event is built in the callback.
		mFilesCollector.uploadFiles(() -> peticionWS_enviaNuevoEvento());
	}

	public void peticionWS_enviaNuevoEvento()
	{
		// Send everything in a REST Service
		EventREST event = new EventREST();
		event.setEventFilesREST(mFilesCollector.getFilesREST());
		event.setObservations(txtObservaciones.getText().toString());
		event.setTitle(txtTitulo.getText().toString());

		// If calInicio is null, use the evento datetime
		Calendar dateToSend = calInicio == null ? evento.getFechaProgramada() : calInicio;
		event.setProcessDate(dateToSend.getTime());

		event.setEventTypeREST(getEventTypeRest());

		// Comprobamos si hay que editar el evento, para ello tiene que tener identificador
		if (!esNuevoEvento)
			event.setEventId((long)evento.getIdEvento());

		// Send petition and work with the response
		NetLoaderWidget.show(getActivity());
		// The response handler is registered before the call is made, so the reply cannot arrive
		// before a handler exists.
		NetServiceCalls.manageResponse(RequestInsertPrivateEvent.class, false, (success, response) ->
		{
			EventREST eventResponse = null;
			try {
				// A response that is not an EventREST is handled like a failed request.
				eventResponse = (EventREST) response;
			}
			catch (Exception ignore) {
				success = false;
			}

			if (success)
			{
				AgendaManager agendaManager = AgendaManager.getInstance();

				// The agenda is looked up by date, so an edited event is removed under its
				// original date: e.g. moving an event from 10:00 to 12:00 sets 10:00, removes it,
				// then sets 12:00 back on the object.
				if (!esNuevoEvento)
				{
					// 1º remove the evento from the Agenda with the old datetime too
					Calendar temp = calInicio; // 1. cache the modified datetime
					evento.setFechaProgramada(calInicioAux); // 2. set the original backup datetime
					agendaManager.remove(calInicioAux, evento); // 3. remove from Agenda the old evento
					evento.setFechaProgramada(temp); // 4. set the modified datetime
				}

				// The agenda entry is built from the server's response, but its type id is taken
				// from the current spinner selection.
				CalendarEventREST calendarEventREST = EventConverter.toCalendarEventREST(eventResponse);
				calendarEventREST.setEventTypeID(getEventTypeRest().getEventTypeId());
				agendaManager.add(calendarEventREST);

				AlarmsManager.getInstance().scheduleUpdate();

				// Alert the user for a success and go back
				if (getActivity() != null)
				{
					getActivity().runOnUiThread(() -> {
						Toast.toastOrSnack(mView, R.string.evento_enviado_OK);
						myOnKeyDown();
					});

					NetLoaderWidget.hide();
				}
			}
			else
			{
				NetLoaderWidget.hide();
				if (getActivity() != null)
					getActivity().runOnUiThread(() -> Toast.toastOrSnack(mView, R.string.operacion_no_realizada));
			}
			return false;
		});

		// Make the call to the web service
		NetServiceCalls.Users.addPrivateEvent(getActivity(), UtilsSesion.patient_id, UtilsSesion.user_id, event, UtilsSesion.tokenFCM);
	}

	/**
	 * Maps the spinner position to a cached type id, defaulting to 0: a position of -1 becomes
	 * index 0, and an index past the end (position 2 with two cached types) throws and keeps 0.
	 */
	private EventTypeREST getEventTypeRest()
	{
		EventTypeREST eventTypeRest = new EventTypeREST();
		eventTypeRest.setEventTypeId(0L);

		EventosTipo eventosTipo = new EventosTipo(getActivity());
		if (eventosTipo.loadFromCache())
		{
			try
			{
				int position = mEventoTipo.getSelectedItemPosition();
				if (position < 0)
					position = 0;
				eventTypeRest.setEventTypeId(eventosTipo.getData().get(position).getEventTypeId());
			}
			catch (Exception ignore)
			{
				// NOOP, keep the default event type id
			}
		}

		return eventTypeRest;
	}

	/**
	 * Deletion runs locally first: the cached "eventos" list, the database row, the alarms
	 * recomputed from now and the agenda entry; then the server call is made and navigation
	 * happens without waiting for its result.
	 */
	public void peticionWS_enviaEliminarEvento()
	{
		// Eliminar de eventos
		Eventos eventos = new Eventos().loadObject(getActivity(), "eventos");
		// A missing stored list is replaced by an empty one, so the save that follows still writes
		// a list.
		if (eventos == null)
			eventos = new Eventos();
		eventos.removeByIdEvento(evento.getIdEvento());
		eventos.saveObject("eventos");

		// Eliminar el evento de la base de datos
		DatabaseHandler db = new DatabaseHandler(getActivity());
		db.openDB();
		db.removeEvento(evento.getIdEvento());
		db.closeDB();

		UtilsAlarms.updateAllAlarms(new Date());

		// Eliminar del control
		AgendaManager.getInstance().remove(evento.getFechaProgramada(), evento);

		// Hacemos petición web service para eliminar el evento
		NetServiceCalls.Users.validatePrivateEvent(getActivity(), evento.getIdEvento(), UtilsSesion.tokenFCM);

		// Avisar al usuario de que la operación de eliminar el evento se ha realizado con éxito
		// Set to go back
		if (getActivity() != null)
			Toast.toastOrSnack(mView, R.string.evento_eliminado_OK);

		myOnKeyDown();
	}

	/**
	 * Chooses the next screen from the host activity type; checks run in order, so a later match
	 * overrides an earlier one. The calendar screen receives the event date so it reopens on that
	 * day.
	 */
	@Override
	public void myOnKeyDown()
	{
		UtilsKeyboard.hideKeyboard(getActivity());

		Fragment fragment = null;
		if (getActivity() instanceof AgendaActivity)
			fragment = LandingManager.getAgendaFragment();

		if (getActivity() instanceof HomeActivity || getActivity() instanceof BaseHomeActivity)
			fragment = LandingManager.getHomeFragment();

		if (getActivity() instanceof CalendarioActivity)
		{
			fragment = CalendarioActivity.createCalendarioFragment();

			Bundle arguments = new Bundle();
			if (esNuevoEvento)
				arguments.putSerializable("Fecha", calInicio);
			else
				arguments.putSerializable("Fecha", evento.getFechaProgramada());
			fragment.setArguments(arguments);
		}

		if (fragment != null)
			switchFragment(fragment);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);

		// The accept item appears for new or modified events, the remove item only for an
		// unchanged existing event.
		if (esNuevoEvento || mIsModified)
			inflater.inflate(R.menu.accept, menu);
		else
			inflater.inflate(R.menu.remove, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home: //hit on back arrow
				myOnKeyDown();
				break;
			case R.id.action_accept:
				if (validarValores())
					enviaNuevoEvento();
				else
					Toast.toastOrSnack(mView, R.string.evento_debe_llevar_titulo);
				break;
			case R.id.action_remove:
				eliminarEvento();
				break;
		}
		// After handling an item, the call still falls through to the superclass in every case.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The activity types are tested in this order and the first match switches content; with no
	 * match, nothing happens.
	 */
	private void switchFragment(Fragment fragment)
	{
		if (getActivity() == null)
			return;

		if (getActivity() instanceof AgendaActivity)
		{
			AgendaActivity activity = (AgendaActivity) getActivity();
			activity.switchContent(fragment);
		}
		else if (getActivity() instanceof BaseHomeActivity)
		{
			BaseHomeActivity activity = (BaseHomeActivity) getActivity();
			activity.switchContent(fragment);
		}
		else if (getActivity() instanceof CalendarioActivity)
		{
			CalendarioActivity activity = (CalendarioActivity) getActivity();
			activity.switchContent(fragment);
		}
		else if (getActivity() instanceof BaseActivity)
		{
			BaseActivity activity = (BaseActivity) getActivity();
			activity.switchContent(fragment);
		}
	}
}
