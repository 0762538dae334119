/*
 * Lets the user create a medication dosing schedule (Pauta) for one drug (Farmaco), or view an
 * existing one read-only and interrupt it. A new schedule starts today with editable start date
 * and time, duration, frequency, administration route, reminder and a list of doses.
 * onActivityCreated reads the arguments, binds the views, fills the form, and only then wires the
 * listeners and tabs. Every listener writes straight into the shared pautaActual and farmacoActual
 * fields. Saving and interrupting go out through NetServiceCalls, and their replies arrive later
 * in onBusListenerAction, which sends the user back to the drug detail screen through myOnKeyDown.
 */
package garvovex.salud.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import garvovex.salud.R;
import garvovex.salud.activities.TratamientoActivity;
import garvovex.salud.clases.Evento;
import garvovex.salud.clases.Farmaco;
import garvovex.salud.clases.Farmacos;
import garvovex.salud.clases.Hora;
import garvovex.salud.clases.Pauta;
import garvovex.salud.clases.Pautas;
import garvovex.salud.clases.Toma;
import garvovex.salud.clases.ViaAdministracion;
import garvovex.salud.clases.ViasAdministracion;
import garvovex.salud.custom_controls.AutocompleteViasAdministracion_ArrayAdapter;
import garvovex.salud.custom_controls.ImageLoader;
import garvovex.salud.database.DatabaseHandler;
import garvovex.salud.dialogs.HoraDosisDialog;
import garvovex.salud.dialogs.NumberPickerDialog;
import garvovex.salud.managers.PreferredDrugsManager;
import garvovex.salud.managers.TratamientosManager;
import garvovex.salud.net.NetService;
import garvovex.salud.net.NetServiceCalls;
import garvovex.salud.net.bus.NetBusListener;
import garvovex.salud.net.controllers.NetControllerGetTreatments;
import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.net.request.drugs.RequestFarmacoInterrumpirPauta;
import garvovex.salud.net.request.drugs.RequestFarmacoModificar;
import garvovex.salud.net.request.drugs.RequestFarmacoModificarOtherCompound;
import garvovex.salud.net.widgets.NetLoaderWidget;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.utils.Toast;
import garvovex.salud.utils.UtilsFechas;
import garvovex.salud.utils.UtilsImages;
import garvovex.salud.utils.UtilsParsers;
import garvovex.salud.utils.UtilsPautas;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.utils.UtilsString;
import garvovex.salud.widgets.coolcalendar.classes.ECDefinition;
import garvovex.salud.widgets.coolcalendar.classes.ECDefinitionInyeccion;
import garvovex.salud.widgets.coolcalendar.classes.ECDefinitionPastilla;
import garvovex.salud.widgets.coolcalendar.classes.EventoEspecialEstructura;

import net.simonvt.numberpicker.NumberPicker;

/**
 * The bus delivers replies to onBusListenerAction only while the fragment is registered, which is
 * between onResume and onPause.
 */
public class FarmacoPautaFragment extends SimpleBaseFragment implements NetBusListener
{
	/**
	 * Switches the whole screen between create mode (editable form, add-dose button, accept menu
	 * item) and detail mode (disabled controls, interrupt menu item); it stays false when the
	 * argument is absent.
	 */
	boolean esNuevaPauta;
	boolean esNuevoFarmaco;

	private ListView listView_tomas;

	private TextView txtHoraInicio;
	private ImageButton btnAnyadirToma;
	private RelativeLayout relativeLayout_SinPautas;
	private TextView lblSinPautas;

	private RadioButton radioBtnContinuo;
	private RadioButton radioBtnDuranteXdias;

	private RadioButton radioBtnDiario;
	private RadioButton radioBtnDiasSemana;
	private RadioButton radioBtnCadaXdias;

	private RadioButton radioBtnEnHora;
	private RadioButton radioBtnConAntelacion;
	private RadioButton radioBtnNoAvisar;

	private TextView txtFechaInicio;
	private DatePickerDialog fechaInicioDialog;
	private DatePickerDialog.OnDateSetListener mDateSetListener;

	private TimePickerDialog horaInicioDialog;
	private TimePickerDialog.OnTimeSetListener mTimeSetListener;

	/**
	 * 86,400,000 ms, the divisor that turns a start-to-end span into whole days.
	 */
	final long MILLSECS_PER_DAY = 24 * 60 * 60 * 1000;
	/**
	 * Assigned only in populate_NuevaPauta, and the date, time and duration listeners read and
	 * change it. Those listeners can therefore work only in create mode; in detail mode their
	 * controls are disabled.
	 */
	private Calendar calInicio;
	/**
	 * Also the value the duration picker opens on, and the number of days both the date listener
	 * and the duration picker add to calInicio to get the end date.
	 */
	int duranteXdias = 7; // durante X días. Por defecto 7 días

	private AutocompleteViasAdministracion_ArrayAdapter adapterAutocomplete_ViasAdministracion;

	private DatabaseHandler garvovexDatabaseHandler;
	private AutoCompleteTextView autocompleteTextView_ViaAdministracion;

	private ViasAdministracion viasAdministracion;
	private ArrayList<ViaAdministracion> listaViasAdministracion_Autocomplete;

	private Context context;
	private View mView;
	private Spinner spinnerViaAdministracion;
	private AdaptadorSpinnerViaAdministracion spinnerViasAdministracionAdapter;

	/**
	 * An ordered list of graphic dose renderers; each one is asked in turn for a view, and the
	 * non-null views are stacked in this order.
	 */
	private ArrayList<ECDefinition> mECDefinitions;

	private View mLayoutAviso;
	private View mLayoutFrecuencia;

	/**
	 * Empty defaults keep the form usable without arguments; getBundleArguments replaces them when
	 * the "Pauta" and "Farmaco" keys are present.
	 */
	private Pauta pautaActual = new Pauta();
	private Farmaco farmacoActual = new Farmaco();

	/**
	 * The index of this schedule in farmacoActual's schedule list, used to drop it locally after
	 * the server confirms an interruption.
	 */
	private int positionPauta;

	private String TAG = "FarmacoPautaFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState)
	{
		// The application context is only stored here; the views, dialogs and adapters below are
		// built from getActivity().
		context = getActivity().getApplicationContext();
		// Needed so that onCreateOptionsMenu runs and the accept or interrupt action shows up.
		setHasOptionsMenu(true);
		mView = inflater.inflate(R.layout.fragment_detalle_pauta, container,
				false);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Must run before initialize, which reads farmacoActual and esNuevaPauta to resolve routes
		// and to hide the add-dose button.
		getBundleArguments();

		initialize();

		if (esNuevaPauta)
			populate_NuevaPauta();
		else
			populate_DetallePauta();

		// The listeners are attached after populate_DetallePauta calls setChecked, so filling a
		// stored schedule does not open the number-picker or weekday dialogs that those listeners
		// show.
		changeTypeface();

		listeners();

		creaTabs();
	}

	/**
	 * Each key is optional; a missing key leaves the field at its default (false, the empty
	 * objects, or position 0).
	 */
	private void getBundleArguments()
	{
		Bundle arguments = getArguments();
		if (arguments != null)
		{
			if (arguments.containsKey("esNuevaPauta"))
				esNuevaPauta = arguments.getBoolean("esNuevaPauta");

			if (arguments.containsKey("esNuevoFarmaco"))
				esNuevoFarmaco = arguments.getBoolean("esNuevoFarmaco");

			if (arguments.containsKey("Farmaco"))
				farmacoActual = (Farmaco) arguments.getSerializable("Farmaco");

			if (arguments.containsKey("Pauta"))
				pautaActual = (Pauta) arguments.getSerializable("Pauta");

			if (arguments.containsKey("position"))
				positionPauta = arguments.getInt("position");
		}
	}

	@Override
	public void onResume()
	{
		// Registration is tied to visibility, so a reply that arrives while the fragment is paused
		// is not handled here.
		NetService.Register(this, true);
		super.onResume();
	}

	@Override
	public void onPause()
	{
		NetService.Unregister(this);
		super.onPause();
	}

	/**
	 * Returns the preferred-drug list, or a new empty Farmacos when the manager has none, to spare
	 * callers a null check.
	 */
	private Farmacos cargaFarmacosPreferentes()
	{
		Farmacos f0 = new Farmacos();
		Farmacos f = PreferredDrugsManager.getInstance().getDrugs();
		if (f == null) return f0;
		return f;
	}

	/**
	 * Resolves the drug's administration routes, binds every control from the activity's view
	 * tree, attaches the dose list adapter and builds the graphic renderers.
	 */
	private void initialize()
	{
		// Opened here and kept for the route lookups below and for the autocomplete adapter in
		// create mode.
		garvovexDatabaseHandler = new DatabaseHandler(getActivity());
		garvovexDatabaseHandler.openDB();

		// Las vías de administración se buscan primero en la base de datos, después en los fármacos preferentes
		// y, si no se encuentran, se usan todas las vías disponibles
		if (farmacoActual != null)
		{
			// Continuous-infusion drugs skip the staged lookup; they get the full route list only
			// when theirs is null, so an empty but non-null list is kept as is.
			if (!farmacoActual.isEsContinuo())// Si no es infusión continua
			{
				if (farmacoActual.getViasAdministracion() == null || farmacoActual.getViasAdministracion().size() == 0) //también null
				{
					farmacoActual.setViasAdministracion(garvovexDatabaseHandler.getViasAdministracionForIdFarmaco(farmacoActual.getIdFarmaco()));

					if (farmacoActual.getViasAdministracion() == null || farmacoActual.getViasAdministracion().size() == 0)
					{
						// Pedimos la lista de farmacos preferentes
						Farmacos farmacos = cargaFarmacosPreferentes();
						List<Farmaco> listaFarmacos = farmacos.getListaFarmacos();
						// The first preferred drug with the same id supplies its routes. That list
						// may itself be null or empty, which the last stage then catches.
						for (Farmaco f : listaFarmacos) // Probamos en la propia lista
							if (f.getIdFarmaco() == farmacoActual.getIdFarmaco())
							{
								farmacoActual.setViasAdministracion(f.getViasAdministracion());
								break;
							}
					}

					// y por último usamos todas las vias de administracion disponibles
					if (farmacoActual.getViasAdministracion() == null || farmacoActual.getViasAdministracion().size() == 0)
						farmacoActual.setViasAdministracion(garvovexDatabaseHandler.getAllViasAdministracion());
				}
			}
			else if (farmacoActual.getViasAdministracion() == null)
				farmacoActual.setViasAdministracion(garvovexDatabaseHandler.getAllViasAdministracion());
		}

		Log.d(TAG, "id" + farmacoActual.getIdFarmaco());
		Log.d(TAG, "Vias de administracion: " + farmacoActual.getViasAdministracion().size());

		// Views are looked up on the activity rather than on mView, so the inflated layout must
		// already be attached when onActivityCreated runs.
		txtFechaInicio = (TextView) getActivity().findViewById(R.id.txtFechaInicio);
		txtHoraInicio = (TextView) getActivity().findViewById(R.id.txtHoraInicio);
		autocompleteTextView_ViaAdministracion = (AutoCompleteTextView) getActivity().findViewById(R.id.autocompleteTextView_ViaAdministracion);

		radioBtnContinuo = (RadioButton) getActivity().findViewById(R.id.radioBtnContinuo);
		radioBtnDuranteXdias = (RadioButton) getActivity().findViewById(R.id.radioBtnDuranteXdias);

		radioBtnDiario = (RadioButton) getActivity().findViewById(R.id.radioBtnDiario);
		radioBtnDiasSemana = (RadioButton) getActivity().findViewById(R.id.radioBtnDiasSemana);
		radioBtnCadaXdias = (RadioButton) getActivity().findViewById(R.id.radioBtnCadaXdias);

		radioBtnEnHora = (RadioButton) getActivity().findViewById(R.id.radioBtnEnhora);
		radioBtnConAntelacion = (RadioButton) getActivity().findViewById(R.id.radioBtnConAntelacion);
		radioBtnNoAvisar = (RadioButton) getActivity().findViewById(R.id.radioBtnNoAvisar);

		viasAdministracion = farmacoActual.getViasAdministracion();
		spinnerViaAdministracion = (Spinner) getActivity().findViewById(R.id.spinnerViaAdministracion);

		btnAnyadirToma = (ImageButton) getActivity().findViewById(R.id.btnAnyadirToma);
		// Doses of an existing schedule are read-only, so the add button is removed from the
		// layout in detail mode.
		if (!esNuevaPauta) btnAnyadirToma.setVisibility(View.GONE);

		listView_tomas = (ListView) getActivity().findViewById(R.id.listView__tomas);
		// AdaptadorTomas is backed by pautaActual's dose list. Every later add or remove is
		// followed by building a new adapter and calling populate_EmptyData.
		AdaptadorTomas adaptadorTomas = new AdaptadorTomas(getActivity(), farmacoActual.isEsContinuo());
		listView_tomas.setAdapter(adaptadorTomas);

		relativeLayout_SinPautas = (RelativeLayout) getActivity().findViewById(R.id.relativeLayout_SinPautas);
		lblSinPautas = (TextView) getActivity().findViewById(R.id.lblSinPautas);

		mLayoutAviso = getActivity().findViewById(R.id.layoutAviso01);
		mLayoutFrecuencia = getActivity().findViewById(R.id.layoutFrecuencia01);

		// The order added here is the order in which renderer views are stacked in the dose
		// dialog.
		mECDefinitions = new ArrayList<>();
		ECDefinitionPastilla ecD = new ECDefinitionPastilla();
		mECDefinitions.add(ecD);
		ECDefinitionInyeccion ecD0 = new ECDefinitionInyeccion();
		mECDefinitions.add(ecD0);
		// Add more special definitions here...
	}

	/**
	 * Replaces the standard title with an inflated custom view whose text uses an asset font, and
	 * turns on the back arrow. A press on that arrow reaches onOptionsItemSelected as
	 * android.R.id.home.
	 */
	private void setCustomActionBar(int title)
	{
		((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
		((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
		((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(getContext().getDrawable(R.drawable.menu_back));
		View viewActionBar = LayoutInflater.from(getActivity()).inflate(R.layout.custom_action_bar, null);
		TextView textviewTitle = (TextView) viewActionBar.findViewById(R.id.titleActionBar);
		Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "Exo2.0-Regular.otf");
		textviewTitle.setTypeface(typeface);
		textviewTitle.setText(title);
		((AppCompatActivity) getActivity()).getSupportActionBar().setCustomView(viewActionBar);
		((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		((AppCompatActivity) getActivity()).getSupportActionBar().setIcon(R.drawable.menu_back);
	}

	private void populate_NuevaPauta()
	{
		setCustomActionBar(R.string.nueva_pauta);

		// The start is the current moment passed through UtilsFechas.setDayAt0000, and it is both
		// stored in the schedule and shown in the date and time fields.
		calInicio = Calendar.getInstance();
		UtilsFechas.setDayAt0000(calInicio);
		pautaActual.setFechaInicio(calInicio.getTime());

		txtFechaInicio.setText(UtilsFechas.fechaToString(calInicio));
		txtHoraInicio.setText(UtilsFechas.horaToString(calInicio));

		// Defaults
		pautaActual.setContinuo(true);
		pautaActual.setFrecuencia("diario");
		// Reminder encoding used throughout: -1 means no reminder, 0 means at the dose time, and a
		// positive value means that many minutes in advance.
		pautaActual.setAviso_alarma(0);
		// "Other compound" drugs type their route into an autocomplete that suggests after 3
		// characters, and its free text is copied into the schedule in anyadirPauta. Regular drugs
		// pick from a spinner whose selection sets the route id and name.
		if (farmacoActual.isEsOtroCompuesto())
		{
			// Para los "otros compuestos" la vía de administración se elige con un autocompletar
			spinnerViaAdministracion.setVisibility(View.GONE);
			autocompleteTextView_ViaAdministracion.setVisibility(View.VISIBLE);
			adapterAutocomplete_ViasAdministracion = new AutocompleteViasAdministracion_ArrayAdapter(getActivity(), R.layout.row_selector_generic, garvovexDatabaseHandler, listaViasAdministracion_Autocomplete);
			autocompleteTextView_ViaAdministracion.setAdapter(adapterAutocomplete_ViasAdministracion);
			autocompleteTextView_ViaAdministracion.setThreshold(3);
		}
		else
		{
			spinnerViasAdministracionAdapter = new AdaptadorSpinnerViaAdministracion(this.getActivity(), viasAdministracion);
			spinnerViasAdministracionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
			spinnerViaAdministracion.setAdapter(spinnerViasAdministracionAdapter);
			autocompleteTextView_ViaAdministracion.setVisibility(View.GONE);
			spinnerViaAdministracion.setVisibility(View.VISIBLE);
		}
		// Frequency and reminder make no sense for a continuous-infusion drug, so both layouts are
		// hidden; populate_EmptyData applies the same rule again.
		mLayoutAviso.setVisibility((farmacoActual.isEsContinuo() ? View.GONE : View.VISIBLE));
		mLayoutFrecuencia.setVisibility((farmacoActual.isEsContinuo() ? View.GONE : View.VISIBLE));
		populate_EmptyData();
	}

	/**
	 * Mirrors the stored schedule into the controls, then disables every input so that only the
	 * interrupt action remains.
	 */
	private void populate_DetallePauta()
	{
		setCustomActionBar(R.string.detalle_pauta);

		txtFechaInicio.setText(UtilsFechas.fechaToString(pautaActual.getFechaInicio()));
		txtHoraInicio.setText(UtilsFechas.horaToString(pautaActual.getFechaInicio()));
		if (pautaActual.isContinuo()) radioBtnContinuo.setChecked(true);
		else
		{
			radioBtnDuranteXdias.setChecked(true);
			try
			{
				// Whole days between start and end, rounded to the nearest day, so 7 × 86,400,000
				// ms gives 7, and a span one hour short of that also gives 7. If either date is null
				// the exception is swallowed and duranteXdias keeps its previous value, 7 by
				// default.
				duranteXdias = (int) Math.round((double) (pautaActual.getFechaFin().getTime() - pautaActual.getFechaInicio().getTime()) / MILLSECS_PER_DAY);
			}
			catch (Exception e)
			{
			}
			// One day uses the singular string and any other count the plural one.
			if (duranteXdias == 1) radioBtnDuranteXdias.setText(getString(R.string.duranteXdia, "" + duranteXdias));
			else radioBtnDuranteXdias.setText(getString(R.string.duranteXdias, "" + duranteXdias));
		}

		// The comparison ignores case through Locale.ROOT, so "Diario" matches "diario". An
		// unrecognised value leaves all three frequency buttons unchecked.
		String frecuencia = pautaActual.getFrecuencia().toLowerCase(Locale.ROOT);
		if (frecuencia.equals("diario")) radioBtnDiario.setChecked(true);
		else if (frecuencia.equals("semanal"))
		{
			radioBtnDiasSemana.setChecked(true);
			radioBtnDiasSemana.setText(getString(R.string.dias_semana) + ": " + UtilsFechas.getFrecuenciaString_Semanal(radioBtnDiasSemana.getContext(), pautaActual));
		}
		else if (frecuencia.equals("intervalo"))
		{
			radioBtnCadaXdias.setChecked(true);
			radioBtnCadaXdias.setText(getString(R.string.cadaXdias, "" + pautaActual.getIntervalo_dias()));
		}

		// In detail mode the route is always shown as text taken from the schedule, and the
		// spinner is hidden.
		autocompleteTextView_ViaAdministracion.setVisibility(View.VISIBLE);
		autocompleteTextView_ViaAdministracion.setText(UtilsParsers.capitalizamosPrimeraPalabra(pautaActual.getNombreViaAdministracion()));
		// When the schedule stores no route name, the drug's only route is shown if it has exactly
		// one; otherwise the field keeps the text set just above.
		if (pautaActual.getNombreViaAdministracion() == null)
			// Si la pauta no tiene nombre de vía y el fármaco solo tiene una, se muestra esa
			if (farmacoActual.getViasAdministracion().size() == 1)
				autocompleteTextView_ViaAdministracion.setText(UtilsParsers.capitalizamosPrimeraPalabra(farmacoActual.getViasAdministracion().get(0).getNombreViaAdministracion()));
		spinnerViaAdministracion.setVisibility(View.GONE);

		// For example, a stored value of 15 checks "in advance" with the plural minutes string for
		// 15, and a value of 1 uses the singular string.
		int conAntelacion = pautaActual.getAviso_alarma();
		if (conAntelacion == -1) radioBtnNoAvisar.setChecked(true);
		else if (conAntelacion == 0) radioBtnEnHora.setChecked(true);
		else
		{
			radioBtnConAntelacion.setChecked(true);
			if (conAntelacion == 1)
				radioBtnConAntelacion.setText(getString(R.string.conXminuto_antelacion, "" + conAntelacion));
			else radioBtnConAntelacion.setText(getString(R.string.conXminutos_antelacion, "" + conAntelacion));
		}

		// Every input is disabled, so no listener attached later can change a stored schedule.
		txtFechaInicio.setEnabled(false);
		txtHoraInicio.setEnabled(false);

		autocompleteTextView_ViaAdministracion.setEnabled(false);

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
	 * Called after every change to the dose list; it shows the list when there is at least one
	 * dose and the placeholder when there are none.
	 */
	private void populate_EmptyData()
	{
		if (pautaActual.getTomas().getListaTomas().size() > 0)
		{
			listView_tomas.setVisibility(View.VISIBLE);
			relativeLayout_SinPautas.setVisibility(View.GONE);
		}
		else
		{
			relativeLayout_SinPautas.setVisibility(View.VISIBLE);
			listView_tomas.setVisibility(View.GONE);
		}

		// Sanity hidding...
		mLayoutAviso.setVisibility((farmacoActual.isEsContinuo() ? View.GONE : View.VISIBLE));
		mLayoutFrecuencia.setVisibility((farmacoActual.isEsContinuo() ? View.GONE : View.VISIBLE));
	}

	/**
	 * Sets the placeholder prompt text and gives it the handwriting asset font.
	 */
	private void changeTypeface()
	{
		Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "Handlee-Regular.ttf");
		lblSinPautas.setText(R.string.anyada_horas_medicamento);
		lblSinPautas.setTypeface(typeface);
	}

	private void listeners()
	{
		// The picker opens on calInicio's current date.
		txtFechaInicio.setOnClickListener(v ->
		{
			fechaInicioDialog = new DatePickerDialog(getActivity(), mDateSetListener, calInicio.get(Calendar.YEAR), calInicio.get(Calendar.MONTH), calInicio.get(Calendar.DAY_OF_MONTH));
			fechaInicioDialog.show();
		});

		// Changing the date keeps the time of day. For a fixed-duration schedule the end and
		// interruption dates become the start plus duranteXdias days, so day 10 with 7 days gives
		// day 17.
		mDateSetListener = (view, year, month, dayOfMonth) ->
		{
			calInicio.set(Calendar.YEAR, year);
			calInicio.set(Calendar.MONTH, month);
			calInicio.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			pautaActual.setFechaInicio(calInicio.getTime());

			if (!pautaActual.isContinuo())
			{
				Calendar tempCal = (Calendar) calInicio.clone();
				tempCal.add(Calendar.DATE, duranteXdias);
				pautaActual.setFechaFin(tempCal.getTime());
				pautaActual.setFechaInterrupcion(tempCal.getTime());
			}
			txtFechaInicio.setText(UtilsFechas.fechaToString(calInicio));
		};

		txtHoraInicio.setOnClickListener(v ->
		{
			horaInicioDialog = new TimePickerDialog(getActivity(), mTimeSetListener, calInicio.get(Calendar.HOUR_OF_DAY), calInicio.get(Calendar.MINUTE), true);
			horaInicioDialog.show();
		});

		// Changes only the hour and minute of the start; only the date and duration listeners
		// recompute the end date.
		mTimeSetListener = (view, hora, minuto) ->
		{
			calInicio.set(Calendar.HOUR_OF_DAY, hora);
			calInicio.set(Calendar.MINUTE, minuto);
			pautaActual.setFechaInicio(calInicio.getTime());
			txtHoraInicio.setText(UtilsFechas.horaToString(calInicio));
		};

		// A continuous schedule has no end, so the end and interruption dates are cleared.
		radioBtnContinuo.setOnCheckedChangeListener((buttonView, isChecked) ->
		{
			if (isChecked)
			{
				pautaActual.setContinuo(true);
				pautaActual.setFechaFin(null);
				pautaActual.setFechaInterrupcion(null);
			}
		});

		radioBtnDuranteXdias.setOnCheckedChangeListener((buttonView, isChecked) ->
		{
			if (isChecked)
			{
				pautaActual.setContinuo(false);

				// An existing end date seeds the picker with the current span, using the same
				// rounding as populate_DetallePauta.
				if (pautaActual.getFechaFin() != null)
					try
					{
						duranteXdias = (int) Math.round((double) (pautaActual.getFechaFin().getTime() - pautaActual.getFechaInicio().getTime()) / MILLSECS_PER_DAY);
					}
					catch (Exception e)
					{
					}

				// The range is 1 to 365 days. If the user dismisses the dialog without accepting,
				// continuo stays false and the end date keeps its previous value.
				final AlertDialog numberPickerDialog = NumberPickerDialog.createNumberPickerDialog(getActivity(), getString(R.string.numberpicker_duracion_title), 1, 365, duranteXdias);
				// The picker and the Listo button are looked up once the dialog is shown. Listo's
				// own click handler stores the value and dismisses the dialog explicitly.
				numberPickerDialog.setOnShowListener(dialogInterface ->
				{
					final NumberPicker picker = (net.simonvt.numberpicker.NumberPicker) numberPickerDialog.findViewById(R.id.numberPicker);
					Button buttonAccept = (Button) numberPickerDialog.findViewById(R.id.btnListo);
					buttonAccept.setOnClickListener(view ->
					{
						// For example, picking 30 with a start on day 1 sets both end and
						// interruption to day 31, and the label reads 30 days.
						duranteXdias = picker.getValue();
						Calendar tempCal = (Calendar) calInicio.clone();
						tempCal.add(Calendar.DATE, duranteXdias);
						pautaActual.setFechaFin(tempCal.getTime());
						pautaActual.setFechaInterrupcion(tempCal.getTime());
						if (duranteXdias == 1) radioBtnDuranteXdias.setText(getString(R.string.duranteXdia, "" + duranteXdias));
						else radioBtnDuranteXdias.setText(getString(R.string.duranteXdias, "" + duranteXdias));
						numberPickerDialog.dismiss();
					});
				});
				numberPickerDialog.show();
			}
		});

		radioBtnDiario.setOnCheckedChangeListener((buttonView, isChecked) ->
		{
			if (isChecked)
				pautaActual.setFrecuencia("diario");
		});

		// The weekday dialog toggles entries of the array taken from pautaActual, and the choice
		// is only applied on Listo.
		radioBtnDiasSemana.setOnCheckedChangeListener((buttonView, isChecked) ->
		{
			final boolean[] frecuenciaSemanal_lista = pautaActual.getFrecuenciaSemanal();
			if (isChecked)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(R.string.dialog_dias_semana_title)
						.setMultiChoiceItems(R.array.dias_de_la_semana, frecuenciaSemanal_lista,
								(dialog, which, isChecked1) -> frecuenciaSemanal_lista[which] = isChecked1)
						.setPositiveButton(R.string.listo, (dialog, which) ->
						{
							// No day selected shows a warning and unchecks all three frequency
							// buttons, so validarValores then blocks saving. A selection that the
							// schedule reports as equal to daily becomes "diario". Any other
							// selection is stored as "semanal" with its days.
							if (pautaActual.isFrecuenciaSemanalVacia(frecuenciaSemanal_lista))
							{
								Toast.toastOrSnack(mView, R.string.debe_seleccionar_frecuencia);
								radioBtnDiario.setChecked(false);
								radioBtnDiasSemana.setChecked(false);
								radioBtnCadaXdias.setChecked(false);
							}
							else if (pautaActual.isFrecuenciaSemanalIgualADiario(frecuenciaSemanal_lista))
							{
								pautaActual.setFrecuencia("diario");
								radioBtnDiario.setChecked(true);
								radioBtnDiasSemana.setText(getString(R.string.dias_semana));
							}
							else
							{
								pautaActual.setFrecuencia("semanal");
								pautaActual.setFrecuenciaSemanal(frecuenciaSemanal_lista);
								radioBtnDiasSemana.setText(getString(R.string.dias_semana) + ": " +
										UtilsFechas.getFrecuenciaString_Semanal(radioBtnDiasSemana.getContext(), pautaActual));
							}
						});

				final AlertDialog alertDialog = builder.create();
				alertDialog.show();
			}
		});

		// Checking this button opens a picker for an interval of 2 to 365 days; the frequency
		// changes to "intervalo" only when the user accepts.
		radioBtnCadaXdias.setOnCheckedChangeListener((buttonView, isChecked) ->
		{
			if (isChecked)
			{
				int intervalo_dias = pautaActual.getIntervalo_dias();
				// An unset interval of 0 opens the picker at 2, its lower bound.
				if (intervalo_dias == 0)
					intervalo_dias = 2; // mínimo 2 días

				final AlertDialog numberPickerDialog = NumberPickerDialog.createNumberPickerDialog(getActivity(), getString(R.string.numberpicker_duracion_title), 2, 365, intervalo_dias);
				numberPickerDialog.setOnShowListener(dialogInterface ->
				{
					final net.simonvt.numberpicker.NumberPicker picker = (net.simonvt.numberpicker.NumberPicker) numberPickerDialog.findViewById(R.id.numberPicker);
					Button buttonAccept = (Button) numberPickerDialog.findViewById(R.id.btnListo);
					buttonAccept.setOnClickListener(view ->
					{
						pautaActual.setFrecuencia("intervalo");
						pautaActual.setIntervalo_dias(picker.getValue());
						radioBtnCadaXdias.setText(getString(R.string.cadaXdias, "" + pautaActual.getIntervalo_dias()));
						numberPickerDialog.dismiss();
					});
				});
				numberPickerDialog.show();
			}
		});

		// The selected route's id and name are copied into the schedule, so the saved route always
		// matches the spinner.
		spinnerViaAdministracion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> adapter, View v, int position, long id)
			{
				ViaAdministracion a = (ViaAdministracion) adapter.getAdapter().getItem(position);
				pautaActual.setIdViaAdministracion(a.getIdViaAdministracion());
				pautaActual.setNombreViaAdministracion(a.getNombreViaAdministracion());
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapter)
			{
			}
		});

		// The field ends up holding the clicked route's own name; the row label written first is
		// replaced by the last setText.
		autocompleteTextView_ViaAdministracion.setOnItemClickListener((parent, view, position, id) ->
		{
			ViaAdministracion a = (ViaAdministracion) parent.getAdapter().getItem(position);
			// Definimos un LinearLayout con la fila seleccionada
			LinearLayout row_drug_linear_layout = (LinearLayout) view;
			// Obtenemos el TextView
			TextView rowNombreComercial = (TextView) row_drug_linear_layout.findViewById(R.id.txtRowSelectorGeneric);
			autocompleteTextView_ViaAdministracion.setText(rowNombreComercial.getText().toString());
			autocompleteTextView_ViaAdministracion.setSelection(autocompleteTextView_ViaAdministracion.length());
			autocompleteTextView_ViaAdministracion.setText(a.getNombreViaAdministracion());
		});

		// A value of 0 means the reminder fires at the dose time.
		radioBtnEnHora.setOnCheckedChangeListener((buttonView, isChecked) ->
		{
			if (isChecked)
			{
				pautaActual.setAviso_alarma(0);
			}
		});

		radioBtnConAntelacion.setOnCheckedChangeListener((buttonView, isChecked) ->
		{
			if (isChecked)
			{
				// The picker allows 1 to 60 minutes, and the accepted value is stored as the
				// reminder in advance.
				final AlertDialog numberPickerDialog = NumberPickerDialog.createNumberPickerDialog(getActivity(), getString(R.string.numberpicker_minutos_title), 1, 60, 5, 5);
				numberPickerDialog.setOnShowListener(dialogInterface ->
				{
					final NumberPicker picker = (NumberPicker) numberPickerDialog.findViewById(R.id.numberPicker);
					Button buttonAccept = (Button) numberPickerDialog.findViewById(R.id.btnListo);
					buttonAccept.setOnClickListener(view ->
					{
						pautaActual.setAviso_alarma(picker.getValue());
						int conAntelacion = pautaActual.getAviso_alarma();
						if (conAntelacion == 1) radioBtnConAntelacion.setText(getString(R.string.conXminuto_antelacion, "" + conAntelacion));
						else radioBtnConAntelacion.setText(getString(R.string.conXminutos_antelacion, "" + conAntelacion));
						numberPickerDialog.dismiss();
					});

				});
				numberPickerDialog.show();
			}
		});

		// A value of -1 means no reminder.
		radioBtnNoAvisar.setOnCheckedChangeListener((buttonView, isChecked) ->
		{
			if (isChecked)
			{
				pautaActual.setAviso_alarma(-1);
			}
		});

		btnAnyadirToma.setOnClickListener(v -> anyadirToma());
	}

	/**
	 * Builds two tabs over layouts that already exist inside the inflated view, and opens on the
	 * first one.
	 */
	private void creaTabs()
	{
		TabHost tabs = (TabHost) mView.findViewById(android.R.id.tabhost);
		tabs.setup();

		TabHost.TabSpec spec = tabs.newTabSpec("tab_info");
		spec.setContent(R.id.linLayout_Tab_Horas);
		spec.setIndicator(getString(R.string.tab_info));
		tabs.addTab(spec);

		spec = tabs.newTabSpec("tab_tomas");
		spec.setContent(R.id.linLayout_Tab_DatosAsistenciales);
		spec.setIndicator(getString(R.string.tab_tomas));
		tabs.addTab(spec);

		tabs.setCurrentTab(0);
	}

	/**
	 * Only the frequency is checked, and only for non-continuous drugs; a continuous drug always
	 * passes.
	 */
	public boolean validarValores()
	{
		if (!farmacoActual.isEsContinuo() && !radioBtnDiario.isChecked() && !radioBtnDiasSemana.isChecked() && !radioBtnCadaXdias.isChecked())
		{
			Toast.toastOrSnack(mView, R.string.debe_seleccionar_frecuencia);
			return false;
		}

		return true;
	}

	/**
	 * Copies the display template from the preferred drug with the same id into farmacoActual. It
	 * returns true only when that drug exists and the template is non-empty.
	 */
	private boolean checkIfHasGraphicable()
	{
		// La plantilla de visualización se toma de los fármacos preferentes
		Farmaco aux = PreferredDrugsManager.getInstance().getFarmaco(farmacoActual.getIdFarmaco());
		if (aux != null)
		{
			farmacoActual.setPlantillaVisualizado(aux.getPlantillaVisualizado());
			return !UtilsString.empty(farmacoActual.getPlantillaVisualizado());
		}
		else return false;
	}

	/**
	 * Drugs with a display template get the graphic dose dialog; all others get the numeric one.
	 */
	private void anyadirToma()
	{
		if (checkIfHasGraphicable())
			anyadirTomaDosisGrafica();
		else
			anyadirTomaDosisNumerica();
	}

	/**
	 * Builds a dialog whose dose is drawn by the renderers and changed with plus and minus
	 * buttons, and whose time defaults to now.
	 */
	private void anyadirTomaDosisGrafica()
	{
		final Dialog dialog0 = new Dialog(getActivity());
		dialog0.setContentView(R.layout.dialog_toma_dosis_grafico);

		final LinearLayout llDosis = (LinearLayout) dialog0.findViewById(R.id.view_dosis_Especial);
		TextView txtDosis = (TextView) dialog0.findViewById(R.id.textVDosis_titulo);

		dialog0.setTitle(farmacoActual.isEsContinuo() ? R.string.dialog_toma_pauta_title_dosis : R.string.dialog_toma_pauta_title);
		txtDosis.setText(!farmacoActual.isEsContinuo() ? R.string.dialog_toma_pauta_title : R.string.dialog_toma_pauta_title_dosis);

		final TimePicker timePicker1 = (TimePicker) dialog0.findViewById(R.id.timePicker1);
		timePicker1.setIs24HourView(true);
		Calendar now = Calendar.getInstance();
		int version = android.os.Build.VERSION.SDK_INT;
		if (!GlobalVariables.isPRODversion)
			System.out.println("VERSION ANDROID: " + version);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
		{
			timePicker1.setHour(now.get(Calendar.HOUR_OF_DAY));
			timePicker1.setMinute(now.get(Calendar.MINUTE));
		}
		else
		{
			timePicker1.setHour(now.get(Calendar.HOUR_OF_DAY));
			timePicker1.setMinute(now.get(Calendar.MINUTE));
		}

		// The dose starts at 1 and is wrapped in an unvalidated event carrying the drug's template
		// and id, which is the input every renderer reads and updates.
		Toma t = new Toma();
		t.setDosis(1);
		Evento e = new Evento();
		e.setDisplayTemplate(farmacoActual.getPlantillaVisualizado());
		e.setIdFarmaco(farmacoActual.getIdFarmaco());
		e.setToma(t);
		EventoEspecialEstructura myEvent = new EventoEspecialEstructura();
		myEvent.setEvento(e);
		myEvent.setEstaValidado(false);
		int height = (int) getActivity().getResources().getDimension(R.dimen.set_dossage_heigth_small);
		myEvent.setAlturaDelContenedor(height);

		drawSpecialDrugs(llDosis, mECDefinitions, myEvent);
		setDialogListeners(dialog0, llDosis, myEvent);
		dialog0.show();
	}

	/**
	 * Plus and minus tag the event with "Sum" or "Rest" and let each renderer recalculate the dose
	 * on myEvent. Accept reads the resulting dose from the event's Toma.
	 */
	private void setDialogListeners(final Dialog dialog0, final LinearLayout llDosis, final EventoEspecialEstructura myEvent)
	{
		dialog0.findViewById(R.id.button_aum_dosis).setOnClickListener(v ->
		{
			int height0 = (int) getResources().getDimension(R.dimen.set_dossage_heigth_small);
			myEvent.setAlturaDelContenedor(height0);
			myEvent.setOperacionMatematica("Sum");
			drawSpecialAfterOpteration(llDosis, mECDefinitions, myEvent);
		});

		dialog0.findViewById(R.id.button_dism_dosis).setOnClickListener(v ->
		{
			int height1 = (int) getActivity().getResources().getDimension(R.dimen.set_dossage_heigth_small);
			myEvent.setAlturaDelContenedor(height1);
			myEvent.setOperacionMatematica("Rest");
			drawSpecialAfterOpteration(llDosis, mECDefinitions, myEvent);
		});

		dialog0.findViewById(R.id.button_accept_dosis).setOnClickListener(v ->
		{
			int heightFinal = (int) getActivity().getResources().getDimension(R.dimen.agenda_layout_pill_height);
			myEvent.setAlturaDelContenedor(heightFinal);
			float dosis_al = myEvent.getEvento().getToma().getDosis();
			Toma toma0 = new Toma();
			toma0.setDosis(dosis_al);

			// Continuous drugs get the fixed time Hora(0, 1) instead of a picked one, and the list
			// shows them as continuous infusion rather than by time.
			if (farmacoActual.isEsContinuo())
				toma0.setHora(new Hora(0, 1));
			else
			{
				TimePicker timePicker = (TimePicker) dialog0.findViewById(R.id.timePicker1);
				toma0.setHora(new Hora(timePicker.getHour(), timePicker.getMinute()));
			}

			// A dose for which contains(toma, true) holds is not added again, and a warning is
			// shown instead.
			if (!pautaActual.getTomas().contains(toma0, true))
				pautaActual.getTomas().add(toma0);
			else
				Toast.toastOrSnack(mView, R.string.toma_ya_existe);

			// A fresh adapter rebinds the list to the updated dose list before the dialog closes.
			AdaptadorTomas adaptadorTomas = new AdaptadorTomas(getActivity(), farmacoActual.isEsContinuo());
			listView_tomas.setAdapter(adaptadorTomas);
			populate_EmptyData();

			dialog0.dismiss();
		});

		dialog0.findViewById(R.id.button_cancel_dosis).setOnClickListener(v -> dialog0.dismiss());
	}

	/**
	 * Asks every renderer to recalculate the event after a plus or minus press, then replaces the
	 * container's views with the ones returned.
	 */
	private void drawSpecialAfterOpteration(final LinearLayout llDosis, final ArrayList<ECDefinition> mECDefinitions, final EventoEspecialEstructura myEvent)
	{
		ArrayList<View> stackViews = new ArrayList<>();
		for (ECDefinition ecX : mECDefinitions)
		{
			View view_tmp = ecX.checkAndCalculate(myEvent, getActivity());
			if (view_tmp != null)
				stackViews.add(view_tmp);
		}
		llDosis.removeAllViews();
		for (int i = 0; i < stackViews.size(); i++)
			llDosis.addView(stackViews.get(i));
	}

	/**
	 * Like drawSpecialAfterOpteration, but each renderer inflates its first view through
	 * checkAndInflate instead of recalculating.
	 */
	private void drawSpecialDrugs(final LinearLayout llDosis, final ArrayList<ECDefinition> mECDefinitions, final EventoEspecialEstructura myEvent)
	{
		ArrayList<View> stackViews = new ArrayList<>();
		for (ECDefinition ecX : mECDefinitions)
		{
			View view_tmp = ecX.checkAndInflate(myEvent, getActivity());
			if (view_tmp != null)
				stackViews.add(view_tmp);
		}
		llDosis.removeAllViews();
		for (int i = 0; i < stackViews.size(); i++)
			llDosis.addView(stackViews.get(i));
	}

	/**
	 * Numeric variant: the dose starts at 1 in the drug's content unit, and the time picker is
	 * present only for non-continuous drugs.
	 */
	private void anyadirTomaDosisNumerica()
	{
		final AlertDialog dialog = HoraDosisDialog.createHoraDosisDialog(getActivity(), true, getString(farmacoActual.isEsContinuo() ? R.string.dialog_toma_pauta_title_dosis : R.string.dialog_toma_pauta_title), 1,
				farmacoActual.getUnidadContenido(), !farmacoActual.isEsContinuo());

		// The time is set to now once the dialog is shown, when its views can be found.
		dialog.setOnShowListener(dialog1 ->
		{
			final TimePicker timePicker1 = (TimePicker) dialog.findViewById(R.id.timePicker1);
			Calendar now = Calendar.getInstance();
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
			{
				timePicker1.setHour(now.get(Calendar.HOUR_OF_DAY));
				timePicker1.setMinute(now.get(Calendar.MINUTE));
			}
			else
			{
				timePicker1.setHour(now.get(Calendar.HOUR_OF_DAY));
				timePicker1.setMinute(now.get(Calendar.MINUTE));
			}
			final EditText txtDosis = (EditText) dialog.findViewById(R.id.txtDosis);
			Button buttonAccept = (Button) dialog.findViewById(R.id.btnListo);
			buttonAccept.setOnClickListener(view ->
			{
				Toma toma = new Toma();
				// The dose is passed on as the raw typed text, so Toma is left to interpret it.
				toma.setDosis(txtDosis.getText().toString());
				if (farmacoActual.isEsContinuo())
					toma.setHora(new Hora(0, 1));
				else
				{
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
						toma.setHora(new Hora(timePicker1.getHour(), timePicker1.getMinute()));
					else
						toma.setHora(new Hora(timePicker1.getHour(), timePicker1.getMinute()));
				}

				if (!pautaActual.getTomas().contains(toma, true))
					pautaActual.getTomas().add(toma);
				else
					Toast.toastOrSnack(mView, R.string.toma_ya_existe);

				AdaptadorTomas adaptadorTomas = new AdaptadorTomas(getActivity(), farmacoActual.isEsContinuo());
				listView_tomas.setAdapter(adaptadorTomas);
				populate_EmptyData();

				dialog.dismiss();
			});
		});
		dialog.show();
	}

	/**
	 * Delegates to UtilsPautas.hasCollisionPattern, comparing the new schedule with the drug's
	 * existing ones.
	 */
	private boolean tienePautasIguales(Farmaco f, Pauta pautaActual)
	{
		return UtilsPautas.hasCollisionPattern(f.getPautas(), pautaActual);
	}

	/**
	 * Saving needs at least one dose. A collision with an existing schedule shows a stronger
	 * warning, otherwise a plain confirmation; both end in anyadirPautaDirectly.
	 */
	private void anyadirPauta()
	{
		if (farmacoActual.isEsOtroCompuesto())
		{
			pautaActual.setNombreViaAdministracion(autocompleteTextView_ViaAdministracion.getText().toString());
		}

		if (pautaActual.getTomas().size() > 0)
		{
			if (tienePautasIguales(farmacoActual, pautaActual))
				anyadirPautaAskingHasPatternWithSameTime();
			else
				anyadirPautaAskingSure();
		}
		else
			Toast.toastOrSnack(mView, R.string.debe_anyadir_toma);
	}

	private void anyadirPautaAskingHasPatternWithSameTime()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.anyadir_pauta_overload_message)
				.setTitle(R.string.anyadir_pauta_title);

		builder.setPositiveButton(R.string.guardar, (dialog, id) -> anyadirPautaDirectly());

		builder.setNegativeButton(R.string.cancelar, (dialog, id) -> dialog.dismiss());

		builder.create().show();
	}

	/**
	 * Shows the loader, clears the interruption date, marks the drug as not prescribed and sends a
	 * one-schedule Pautas list. The matching branch of onBusListenerAction hides the loader.
	 */
	private void anyadirPautaDirectly()
	{
		NetLoaderWidget.show(getActivity());

		Pautas pautas = new Pautas();
		pautaActual.setFechaInterrupcion(null);
		pautas.add(pautaActual);

		farmacoActual.setPrescrito(false);

		if (farmacoActual.isEsOtroCompuesto())
			NetServiceCalls.Treatment.modifyOtherCompound(getActivity(), UtilsSesion.patient_id, UtilsSesion.user_id, farmacoActual, pautas, UtilsSesion.tokenFCM);
		else
			NetServiceCalls.Treatment.modify(getActivity(), UtilsSesion.patient_id, UtilsSesion.user_id, farmacoActual, pautas, UtilsSesion.tokenFCM);
	}

	private void anyadirPautaAskingSure()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.anyadir_pauta_message)
				.setTitle(R.string.anyadir_pauta_title);

		builder.setPositiveButton(R.string.guardar, (dialog, id) -> anyadirPautaDirectly());

		builder.setNegativeButton(R.string.cancelar, (dialog, id) -> dialog.cancel());

		builder.create().show();
	}

	/**
	 * Asks for confirmation, then requests the interruption by schedule id, passing "False" for
	 * other compounds and "True" for regular drugs.
	 */
	private void eliminarPauta()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.interrumpir_pauta_message)
				.setTitle(R.string.interrumpir_pauta_title);

		builder.setPositiveButton(R.string.interrumpir, (dialog, id) ->
		{
			NetLoaderWidget.show(getActivity());
			NetServiceCalls.Treatment.stop_pauta(getActivity(), pautaActual.getIdPauta(), UtilsSesion.user_id, farmacoActual.isEsOtroCompuesto() ? "False" : "True", UtilsSesion.tokenFCM);
		});

		builder.setNegativeButton(R.string.cancelar, (dialog, id) -> dialog.cancel());

		builder.create().show();
	}

	/**
	 * Returns to the drug detail screen on tab index 1, handing over farmacoActual, which already
	 * reflects a local interruption.
	 */
	@Override
	public void myOnKeyDown()
	{
		Fragment fragment = new FarmacoDetalleFragment();
		Bundle args = new Bundle();
		args.putInt("currentTab", 1);
		args.putSerializable("Farmaco", farmacoActual);
		fragment.setArguments(args);
		switchFragment(fragment);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// New schedules get the accept action. Existing ones get interrupt unless the drug is
		// protected, in which case there is no action.
		super.onCreateOptionsMenu(menu, inflater);
		if (esNuevaPauta)
			inflater.inflate(R.menu.accept, menu);
		else
		{
			if (!farmacoActual.isProtegido())
				inflater.inflate(R.menu.interrupt, menu);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Home goes back, accept saves only after validarValores passes, and interrupt starts the
		// confirmation.
		int itemId = item.getItemId();
		if (itemId == android.R.id.home)
			myOnKeyDown();
		else if (itemId == R.id.action_accept)
		{
			if (validarValores())
				anyadirPauta();
		}
		else if (itemId == R.id.action_interrupt)
			eliminarPauta();
		return super.onOptionsItemSelected(item);
	}

	private void switchFragment(Fragment fragment)
	{
		// This does nothing when the fragment is detached or its host is not a
		// TratamientoActivity.
		if (getActivity() == null)
			return;

		if (getActivity() instanceof TratamientoActivity)
		{
			TratamientoActivity mia0 = (TratamientoActivity) getActivity();
			mia0.switchContent(fragment);
		}
	}

	/**
	 * A list adapter over pautaActual's dose list. Each row shows the time (or the
	 * continuous-infusion label) and the dose, plus a delete button that works only in create
	 * mode.
	 */
	class AdaptadorTomas extends ArrayAdapter<Toma>
	{
		private Activity context;
		private boolean mInfusionContinua;

		AdaptadorTomas(Activity context, boolean infusionContinua)
		{
			super(context, R.layout.row_detalle_pauta_lista_tomas, pautaActual.getTomas().getListaTomas());
			this.context = context;
			mInfusionContinua = infusionContinua;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// convertView is ignored, so every row is inflated fresh.
			View row = context.getLayoutInflater().inflate(R.layout.row_detalle_pauta_lista_tomas, null);
			final Toma toma = pautaActual.getTomas().get(position);
			TextView txtHora = (TextView) row.findViewById(R.id.txtHora);

			if (mInfusionContinua)
				txtHora.setText(R.string.infusion_continua);
			else
				txtHora.setText(toma.getHora().toString());
			TextView txtDosis = (TextView) row.findViewById(R.id.txtDosis);
			// A decimal comma in the dose is shown as a dot, so "1,5" appears as "1.5".
			txtDosis.setText("(" + getString(R.string.dosis_) + "  " + toma.getDosisString().replace(",", "."));

			ImageButton btnEliminar = (ImageButton) row.findViewById(R.id.btnEliminar);
			// INVISIBLE rather than GONE keeps the row layout the same in both modes.
			if (!esNuevaPauta) btnEliminar.setVisibility(View.INVISIBLE);
			btnEliminar.setOnClickListener(view ->
			{
				// The dose is removed by object, then the list is rebound and the placeholder is
				// updated.
				pautaActual.getTomas().remove(toma);
				AdaptadorTomas adaptadorTomas = new AdaptadorTomas(getActivity(), mInfusionContinua);
				listView_tomas.setAdapter(adaptadorTomas);
				populate_EmptyData();
			});
			return row;

		}

	}

	/**
	 * A spinner adapter over the drug's routes. The closed and open views share one row layout.
	 */
	public class AdaptadorSpinnerViaAdministracion extends ArrayAdapter<ViaAdministracion>
	{

		Activity context;
		ViasAdministracion viasAdmin;

		public AdaptadorSpinnerViaAdministracion(Activity context, ViasAdministracion viasAdministracion)
		{
			super(context, R.layout.row_selector_generic, viasAdministracion.getListaViaAdministracion());
			this.context = context;
			viasAdmin = viasAdministracion;
		}

		// La vista plegada y la desplegada comparten el mismo formato
		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent)
		{
			return getCustomView(position, convertView, parent);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			return getCustomView(position, convertView, parent);
		}

		/**
		 * The label comes from viasAdmin at the same position with its first word capitalised.
		 */
		public View getCustomView(int position, View convertView, ViewGroup parent)
		{
			View row = context.getLayoutInflater().inflate(R.layout.row_selector_generic, null);
			TextView txtCustomSpinnerRow = (TextView) row.findViewById(R.id.txtRowSelectorGeneric);
			txtCustomSpinnerRow.setText(UtilsParsers.capitalizamosPrimeraPalabra(viasAdmin.getListaViaAdministracion().get(position).getNombreViaAdministracion()));
			return row;
		}

	}

	@Override
	public boolean onBusListenerAction(Class<? extends RequestAbstract<?>> eventKey, boolean isResponseOK, Object responseOBJ)
	{
		// Both save requests are handled the same way. Only this branch returns true; the
		// interrupt reply falls through to false.
		if (eventKey.equals(RequestFarmacoModificar.class) || eventKey.equals(RequestFarmacoModificarOtherCompound.class))
		{
			if (isResponseOK)
			{
				// On success the treatments are fetched again before success is reported, so the
				// detail screen shows the new schedule.
				NetControllerGetTreatments controller = new NetControllerGetTreatments(getActivity());
				controller.setOnEndListener(isOk ->
				{
					// UI work runs only if the fragment is still attached, and it is posted to the
					// UI thread.
					if (getActivity() != null)
						getActivity().runOnUiThread(() ->
						{
							if (isOk)
							{
								Toast.toastOrSnack(mView, R.string.anyadir_pauta_OK);
								myOnKeyDown();
							}
							else Toast.toastOrSnack(mView, R.string.anyadir_pauta_NO);
						});
					// The loader is hidden whether or not the refetch succeeded.
					NetLoaderWidget.hide();
				});
				controller.request();
			}
			else
			{
				if (getActivity() != null)
					getActivity().runOnUiThread(() ->
					{
						NetLoaderWidget.hide();
						Toast.toastOrSnack(mView, R.string.anyadir_pauta_NO);
					});
			}
			return true;
		}
		else if (eventKey.equals(RequestFarmacoInterrumpirPauta.class))
		{
			getActivity();

			if (isResponseOK)
			{
				// After a confirmed interruption, the schedule at positionPauta is removed from
				// the local drug, and that drug replaces its entry in the manager's list.
				farmacoActual.getPautas().remove(positionPauta);
				Farmacos farmacos = TratamientosManager.getInstance().getFarmacos();
				farmacos.replaceFarmaco(farmacoActual);
				// Guardamos los fármacos y notificamos el cambio
				TratamientosManager.getInstance().setFarmacos(farmacos, true);
				if (getActivity() != null)
					getActivity().runOnUiThread(() ->
					{
						Toast.toastOrSnack(mView, R.string.interrumpir_pauta_OK);
						myOnKeyDown();
					});
			}
			else
			{
				if (getActivity() != null)
					getActivity().runOnUiThread(() -> Toast.toastOrSnack(mView, R.string.operacion_no_realizada));
			}
			// The loader is hidden after an interruption reply in both outcomes.
			NetLoaderWidget.hide();
		}
		return false;
	}

	// Sube la imagen del fármaco al servidor como multipart/form-data
	public class sendImageToServer extends AsyncTask<Object, Object, String>
	{
		/**
		 * Upload state kept on the task; serverResponseCode stays 0 when no response was received.
		 */
		HttpURLConnection connection = null;
		DataOutputStream outputStream = null;
		DataInputStream inputStream = null;

		int bytesRead, bufferSize, bytesAvailable;
		byte[] buffer;
		int serverResponseCode;

		String lineEnd = "\r\n";
		String twoHyphens = "--";
		String boundary = "*****";
		int maxBufferSize = 1024 * 1024;

		String serverResponseMessage;

		/**
		 * The constructor appends the drug id and the other-compound flag as query parameters.
		 */
		String urlServer = UtilsSesion.host.getUrl() + "subir_farmaco_imagen";
		Farmaco farmaco;

		public sendImageToServer(Farmaco farmaco)
		{
			this.farmaco = farmaco;

			// For example, drug 42 that is not an other compound gives
			// "?id_farmaco=42&es_otro_compuesto=false".
			String id_farmaco = "id_farmaco=" + this.farmaco.getIdFarmaco();
			String es_otro_compuesto = "es_otro_compuesto=" + this.farmaco.isEsOtroCompuesto();

			urlServer = urlServer + "?" + id_farmaco + "&" + es_otro_compuesto;
		}

		@Override
		protected String doInBackground(Object... params)
		{
			try
			{
				ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();

				// The image is passed through getResizedBitmap with 500 and then encoded as PNG,
				// for which the quality argument of 100 has no effect.
				Bitmap bitmap = UtilsImages.getResizedBitmap(farmaco.getImagenFarmaco(), 500);

				bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytearrayoutputstream);

				InputStream inputfile;
				inputfile = new ByteArrayInputStream(bytearrayoutputstream.toByteArray());

				URL url = new URL(urlServer);

				connection = (HttpURLConnection) url.openConnection();
				connection.setDoInput(true);
				connection.setDoOutput(true);
				connection.setUseCaches(false);

				connection.setRequestMethod("POST");

				connection.setRequestProperty("Connection", "Keep-Alive");
				connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

				outputStream = new DataOutputStream(connection.getOutputStream());
				// Multipart body: a boundary line, the part headers, a blank line, the image
				// bytes, and a closing boundary with trailing hyphens.
				outputStream.writeBytes(twoHyphens + boundary + lineEnd);
				// The part's file name is the current time in milliseconds with ".png".
				String filename = Calendar.getInstance().getTimeInMillis() + ".png";
				outputStream
						.writeBytes("Content-Disposition: form-data; name=\"imagen\";filename=\""
								+ filename + "\"" + lineEnd);
				outputStream.writeBytes(lineEnd);

				// The bytes are copied in chunks of up to 1 MiB. A 300,000-byte image goes out as
				// one chunk; after that available() is 0, read returns 0 and the loop ends.
				bytesAvailable = inputfile.available();

				bufferSize = Math.min(bytesAvailable, maxBufferSize);
				buffer = new byte[bufferSize];

				bytesRead = inputfile.read(buffer, 0, bufferSize);
				while (bytesRead > 0)
				{
					outputStream.write(buffer, 0, bufferSize);

					bytesAvailable = inputfile.available();
					bufferSize = Math.min(bytesAvailable, maxBufferSize);
					bytesRead = inputfile.read(buffer, 0, bufferSize);

				}
				outputStream.writeBytes(lineEnd);
				outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

				// Reading the response code completes the request and waits for the server's
				// reply.
				serverResponseCode = connection.getResponseCode();
				serverResponseMessage = connection.getResponseMessage();

				Log.e(TAG + "::sendImageToServer", "response Code: " + serverResponseCode);
				Log.e(TAG + "::sendImageToServer", "response Message: "
						+ serverResponseMessage);

				inputfile.close();
				outputStream.flush();
				outputStream.close();
			}
			catch (Exception ex)
			{
				Log.e(TAG + "::sendImageToServer", ex.toString());
				ex.printStackTrace();
			}
			finally
			{
				if (outputStream != null)
					try
					{
						outputStream.close();
					}
					catch (Exception e)
					{
					}
				if (connection != null)
					connection.disconnect();
			}
			// Returns the status code as text, "0" if no response was obtained.
			return serverResponseCode + "";
		}

		@Override
		protected void onPostExecute(String result)
		{
			// "200" deletes the temporary image file and clears the image cache; any other result
			// shows an error. Either way the screen returns to the drug detail.
			if (result.equals("200"))
			{
				File file_imgTemporal = new File(UtilsSesion.SDcardPathGarvovexUser + GlobalVariables.img_temp);
				if (file_imgTemporal.isFile())
					file_imgTemporal.delete();
				ImageLoader imageLoader = new ImageLoader(getActivity());
				imageLoader.clearCache();
			}
			else
			{
				Toast.toastOrSnack(mView, R.string.imagen_farmaco_actualizar_ERROR);
				Log.e(TAG, "Response ERROR! -> " + result);
			}
			myOnKeyDown();
		}
	}

}
