/*
 * Walks the user through a decision tree of questions for one autocontrol and sends the chosen
 * answers to the server. initialize builds one widget per variable, sorted by order. populate
 * needs that list, so it must run afterwards; it loads the tree elements from the server and shows
 * the first group of questions. Each answer goes through mOnValueChangedListener, which records
 * the widget's register, matches a tree element by the chosen option's score value and swaps
 * linearPreguntas to that element's child questions. The accept item appears only on a leaf
 * element; accepting validates and sends every recorded register, and onBusListenerAction handles
 * the reply. calFechaValidacion holds the record's date and time, shared by the pickers, the
 * triggers and the send call.
 */
package garvovex.salud.fragments_autocontroles;

import android.animation.LayoutTransition;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import garvovex.salud.R;
import garvovex.salud.activities.AgendaActivity;
import garvovex.salud.activities.AutocontrolesActivity;
import garvovex.salud.activities.BaseActivity;
import garvovex.salud.activities.BaseHomeActivity;
import garvovex.salud.activities.CalendarioActivity;
import garvovex.salud.activities.ConsejosActivity;
import garvovex.salud.activities.HomeActivity;
import garvovex.salud.clases.Autocontrol;
import garvovex.salud.clases.DisparadorRango;
import garvovex.salud.clases.Variable;
import garvovex.salud.clases.VariableOpcion;
import garvovex.salud.clases.VariableRegistro;
import garvovex.salud.fragments.CalendarioFragment;
import garvovex.salud.fragments_autocontroles.widgets.AutocontrolWidget;
import garvovex.salud.fragments_autocontroles.widgets.AutocontrolWidgetFactory;
import garvovex.salud.managers.AgendaManager;
import garvovex.salud.managers.LandingManager;
import garvovex.salud.net.NetServiceCalls;
import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.net.request.tracings.RequestAutocontrolRegisterTracings;
import garvovex.salud.net.request.utils.JsonUtils;
import garvovex.salud.net.widgets.NetLoaderWidget;
import garvovex.salud.retrofit.PreferencesHelper;
import garvovex.salud.retrofit.apimanager2.DataWebService;
import garvovex.salud.retrofit.apimanager2.InteractDispatcherListObject;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.utils.Toast;
import garvovex.salud.utils.UtilsAlarms;
import garvovex.salud.utils.UtilsAutocontroles;
import garvovex.salud.utils.UtilsFechas;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.ws_rest.clases.tracings.ArbolElementREST;
import garvovex.salud.ws_rest.clases.tracings.TracingRegisterREST;

/**
 * Uses autocontrolActual, eventoActual and esProgramado, which are not declared here and come from
 * AutocontrolAbstract or above.
 */
public class AutocontrolBrotesV2Fragment extends AutocontrolAbstract {
	/**
	 * The views are bound by ButterKnife in onCreateView and released through unbinder in
	 * onDestroyView, so they are null outside that span.
	 */
	@BindView(R.id.linearPreguntas)
	LinearLayout linearPreguntas;
	@BindView(R.id.txtFecha)
	TextView txtFecha;
	@BindView(R.id.txtHora)
	TextView txtHora;
	@BindView(R.id.scroll)
	ScrollView scrollView;
	Unbinder unbinder;
	//Variables necesarias
	private Calendar calFechaValidacion = Calendar.getInstance();
	private DatePickerDialog fechaInicioDialog;
	private TimePickerDialog horaInicioDialog;
	/**
	 * Each answer change appends one register here; nothing in this class removes entries, so the
	 * list sent holds every answer given in order.
	 */
	private List<TracingRegisterREST> mRespuestasRest = new ArrayList<TracingRegisterREST>();
	/**
	 * Built in initializeWidgets and sorted by variable order; every listener below searches it by
	 * variable id and takes the first match.
	 */
	private ArrayList<AutocontrolWidget> mAutocontrolWidgets;
	/**
	 * Stays null until the server reply in populate assigns it.
	 */
	private List<ArbolElementREST> arbolList=null;
	/**
	 * Set by the first answer only; its tipoFin filters candidate branches when an answer leads to
	 * several child questions.
	 */
	private ArbolElementREST arbolElegido=null;
	/**
	 * Replaced on every answer; updateMenuItemVisibility reads it to decide whether sending is
	 * allowed.
	 */
	private ArbolElementREST arbolActual=null;
	/**
	 * Orders of variables flagged as having children, filled in initializeWidgets.
	 */
	List<Integer> ordersWithChildren;

	/**
	 * Null until onCreateOptionsMenu runs; updateMenuItemVisibility checks for that.
	 */
	private MenuItem mMenuItemAccept;

	// Eventos
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		// Only year, month and day change, so a time picked earlier is kept.
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			calFechaValidacion.set(Calendar.YEAR, year);
			calFechaValidacion.set(Calendar.MONTH, monthOfYear);
			calFechaValidacion.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			
			txtFecha.setText(UtilsFechas.fechaToString(calFechaValidacion));
		}
	};
	
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		// Only hour and minute change; the seconds of the original Calendar.getInstance() stay as
		// they were.
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			calFechaValidacion.set(Calendar.HOUR_OF_DAY, hourOfDay);
			calFechaValidacion.set(Calendar.MINUTE, minute);
			
			txtHora.setText(UtilsFechas.horaToString(calFechaValidacion));
		}
	};
	
	/**
	 * Lets a trigger read another variable's current values; null means no widget has that
	 * variable id.
	 */
	private AutocontrolWidget.OnTriggerAskVariableValue mOnTriggerAskVariableValue = idVariable -> {
		for (AutocontrolWidget widget : mAutocontrolWidgets) {
			if (widget.getVariable().getIdVariable() == idVariable) {
				return widget.getSimpleValues();
			}
		}
		return null;
	};
	
	/**
	 * Sets the value and reruns that widget's change triggers at the validation date, so chained
	 * triggers fire; false when the id has no widget.
	 */
	private AutocontrolWidget.OnTriggerSetVariableValue mOnTriggerSetVariableValue = (idVariable, value) -> {
		for (AutocontrolWidget widget : mAutocontrolWidgets) {
			if (widget.getVariable().getIdVariable() == idVariable) {
				widget.setValue(value);
				widget.checkOnChangeTriggers(calFechaValidacion.getTime());
				return true;
			}
		}
		return false;
	};

	/**
	 * Only the "consejos" destination opens a screen, passing the standalone extra; any other
	 * string is shown to the user as a message.
	 */
	private AutocontrolWidget.OnNavigationListener mOnNavigationListener = destino -> {
		if(destino.equals("consejos")) {
			Intent intent = new Intent(getActivity(), ConsejosActivity.class);
			intent.putExtra("consejosactivity:standalone", true);
			startActivity(intent);
		} else {
			Toast.toastOrSnack(scrollView, destino);
		}
	};
	
	/**
	 * Gathers the values of registers whose validation date lies strictly between the bounds; a
	 * null bound is open. With dateFrom of the 1st and dateTo of the 10th, a register on the 5th
	 * counts, one exactly on the 1st does not, and one without a date is excluded whenever a bound
	 * is set.
	 */
	private AutocontrolWidget.OnTriggerAskRegisters mOnTriggerAskRegisters = (idVariable, dateFrom, dateTo) -> {
		for (AutocontrolWidget widget : mAutocontrolWidgets) {
			if (widget.getVariable().getIdVariable() == idVariable) {
				List<String> res = new ArrayList<>();
				for (VariableRegistro registro : widget.getVariable().getRegistros()) {
					if ((dateFrom == null || (registro.getValidationDate() != null && registro.getValidationDate().after(dateFrom)))
							&& (dateTo == null || (registro.getValidationDate() != null && registro.getValidationDate().before(dateTo)))
							&& registro.getValues() != null) {
						res.addAll(registro.getValues());
					}
				}
				return res.toArray(new String[0]);
			}
		}
		return null;
	};
	
	/**
	 * Returns false only for "error"; "popup", "webview", "consejos" and any unknown type return
	 * true, the unknown type without showing anything.
	 */
	private AutocontrolWidget.OnTriggerAlertListener mOnTriggerAlertListener = alerta -> {
		switch(alerta.getTipo()) {
			case "popup":
				AlertDialog.Builder dialogo = new AlertDialog.Builder(getActivity());
				dialogo.setCancelable(true)
				.setTitle(R.string.aviso_)
				.setMessage(alerta.getMensaje())
				.setPositiveButton(android.R.string.ok, (d, which) -> d.dismiss());
				
				dialogo.show();
				break;
			case "error":
				AlertDialog.Builder dialogoError = new AlertDialog.Builder(getActivity());
				dialogoError.setCancelable(true)
					.setTitle(R.string.aviso_)
					.setMessage(alerta.getMensaje())
					.setPositiveButton(android.R.string.ok, (d, which) -> d.dismiss());
				
				dialogoError.create().show();
				return false;
			case "webview":
				AlertDialog.Builder dialogoWebview = new AlertDialog.Builder(getActivity());
				String url = alerta.getMensaje();
				// The upper-case "HTTP" prefix test also accepts "https" in any case. A relative
				// "/pagina" loses its slash and becomes getUrl_v3() followed by "pagina".
				if (url != null && !url.toUpperCase(Locale.getDefault()).startsWith("HTTP")) {
					if (url.startsWith("/")) {
						url = url.substring(1);
					}
					url = UtilsSesion.host.getUrl_v3() + url;
				}
					
				WebView vistaWebview = new WebView(getActivity());
				Map<String, String> datos = new HashMap<>();
				// Headers are added only when the stored token or cookie is non-empty, so an empty
				// preference sends no header.
				if (PreferencesHelper.getToken("").length() > 0) {
					datos.put("Authority", PreferencesHelper.getToken(""));
				}
				if (PreferencesHelper.getCookie("").length() > 0) {
					datos.put("Cookie", PreferencesHelper.getCookie(""));
				}
				// Debe sobrecargarse urlLoading para que el link no pierda los headers
				if (esHostPropio(url)) {
					vistaWebview.loadUrl(url, datos);
				} else {
					vistaWebview.loadUrl(url);
				}
				// Links clicked inside the page carry the same headers only when they stay on the
				// app's own host; other hosts load without them.
				vistaWebview.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						if (esHostPropio(url)) {
							view.loadUrl(url, datos);
						} else {
							view.loadUrl(url);
						}
						return true;
					}
				});
				dialogoWebview.setView(vistaWebview)
					.setTitle(R.string.informacion);
				dialogoWebview.setPositiveButton(R.string.aceptar, (dialog, which) -> dialog.dismiss());
				dialogoWebview.create().show();
				break;
			case "consejos":
				AlertDialog.Builder dialogoMensaje = new AlertDialog.Builder(getActivity());
				WebView vistaMensaje = new WebView(getActivity());
				// The message is loaded as HTML with no base URL; the header map for own-host
				// links is built at click time from the current preferences.
				vistaMensaje.loadDataWithBaseURL(null, alerta.getMensaje(), "text/html", null, null);
				vistaMensaje.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						if (!esHostPropio(url)) {
							view.loadUrl(url);
							return true;
						}
						Map<String, String> datos2 = new HashMap<>();
						if (PreferencesHelper.getToken("").length() > 0) {
							datos2.put("Authority", PreferencesHelper.getToken(""));
						}
						if (PreferencesHelper.getCookie("").length() > 0) {
							datos2.put("Cookie", PreferencesHelper.getCookie(""));
						}
						view.loadUrl(url, datos2);
						return true;
					}
				});
				dialogoMensaje.setView(vistaMensaje).setTitle(R.string.condiciones_uso_title);
				dialogoMensaje.setPositiveButton(R.string.aceptar, (dialog, which) -> dialog.dismiss());
				dialogoMensaje.create().show();
				break;
		}
		return true;
	};

	/**
	 * Applies to every widget with the id, not only the first; actions other than "SHOW" and
	 * "HIDE" change nothing.
	 */
	private AutocontrolWidget.OnTriggerVariableAffected mOnTriggerVariableAffectedListener = (idVariable, optionAction, affectedVariables) -> {
		for (AutocontrolWidget widget : mAutocontrolWidgets) {
			if (widget.getVariable().getIdVariable() == idVariable) {
				if ("SHOW".equals(optionAction)) {
					widget.setVisibleTrigger(true);
				} else if ("HIDE".equals(optionAction)) {
					widget.setVisibleTrigger(false);
				}
			}
		}
	};

	/**
	 * Runs on each answer. The first option value of the widget is turned into its score value by
	 * getValueItem and compared with each tree element's valor; the first matching element becomes
	 * the current branch.
	 */
	private AutocontrolWidget.OnValueChangedListener mOnValueChangedListener = widget -> {
		//WS_REST
		TracingRegisterREST respuestaRegistro = widget.getTracingRegisterREST();
		mRespuestasRest.add(respuestaRegistro);
		List<ArbolElementREST> arbolTemp = new ArrayList<>();
		for (ArbolElementREST arbol : arbolList) {
			if (arbol.getValor().equals(getValueItem(widget.getSimpleValues()[0]))) {
				arbolTemp.add(arbol);
			}
		}
		ArbolElementREST arbol = arbolTemp.get(0);

		// Se guarda la primera rama elegida
		if (arbolElegido == null) {
			arbolElegido = arbol;
		}
		// Rama actual
		arbolActual = arbol;
		try {
			// Widgets hijos de la rama actual
			List<AutocontrolWidget> widgetTemp = new ArrayList<>();
			// The children come out in the order of mAutocontrolWidgets, not in the order of the
			// ids in the tree element.
			for (AutocontrolWidget variableTemp : mAutocontrolWidgets) {
				for (int idVarHijo : arbol.getIdVariablesEvolutivosHijos()) {
					if (variableTemp.getVariable().getIdVariable() == idVarHijo) {
						widgetTemp.add(variableTemp);
					}
				}
			}

			// With several child questions, looks for a tree element whose valor equals a child's
			// first-option score value and whose tipoFin matches the first branch. If one is
			// found, its child variables replace the list; a leaf element instead selects the
			// widget whose id equals its parent id string.
			if (widgetTemp.size() > 1) {
					List<ArbolElementREST> arbolTemp2 = new ArrayList<>();
					for (AutocontrolWidget variableTemp : widgetTemp) {
							for (ArbolElementREST arbolTemp3 : arbolList) {
								if (arbolTemp3.getValor().equals(variableTemp.getVariable().getOpciones().get(0).getScoreValue()) && arbolElegido.getTipoFin().equals(arbolTemp3.getTipoFin())) {
									arbolTemp2.add(arbolTemp3);
								}
							}
					}
					if (!arbolTemp2.isEmpty()) {
						widgetTemp.clear();
						for (AutocontrolWidget variableTemp1 : mAutocontrolWidgets) {
							if (arbolTemp2.get(0).getIdVariablesEvolutivosHijos() ==null
									|| arbolTemp2.get(0).getIdVariablesEvolutivosHijos().length == 0) {
								if (arbolTemp2.get(0).getIdVariableEvolutivoPadre().equals(String.valueOf(variableTemp1.getVariable().getIdVariable()))) {
									widgetTemp.add(variableTemp1);
								}
							} else {
								for (int idVarHijo : arbolTemp2.get(0).getIdVariablesEvolutivosHijos()) {
									if (variableTemp1.getVariable().getIdVariable() == idVarHijo) {
										widgetTemp.add(variableTemp1);
									}
								}
							}
						}
					}
			}

			// Mostramos el widget que contiene el ID coincidente con el valor
			AutocontrolWidget widgetMostrar = widgetTemp.get(0);
			// Cleared only after a widget to show was found; when widgetTemp is empty, get(0)
			// throws first and the previous questions stay on screen.
			linearPreguntas.removeAllViews();
			// Passing true when several candidates exist makes switchWidget add every sibling, not
			// just the first.
			switchWidget(arbol, widgetMostrar, widgetMostrar.getVariable().getIdVariablePadre(),
					widgetTemp.size() > 1);
			linearPreguntas.requestLayout();
		} catch (Exception e) {
			// An empty child list throws IndexOutOfBoundsException, which is not an
			// ArrayIndexOutOfBoundsException and so is printed; either way the menu update below
			// still runs.
			if(!(e instanceof ArrayIndexOutOfBoundsException)){
				e.printStackTrace();
			}
		}
		updateMenuItemVisibility();
	};

	/**
	 * Compares hosts case-insensitively with the host of getUrl_v3; a null URL or one with no
	 * host, such as a bare path, yields false, so no credentials are attached.
	 */
	private boolean esHostPropio(String url) {
		if (url == null) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		String hostPropio = Uri.parse(String.valueOf(UtilsSesion.host.getUrl_v3())).getHost();
		return host != null && host.equalsIgnoreCase(hostPropio);
	}

	/**
	 * Searches the options of every variable for one whose id, as a string, equals valor; "12"
	 * matches option id 12. Returns the first match's score value, or null when none matches.
	 */
	private String getValueItem(String valor) {
		List<VariableOpcion> result = new ArrayList<>();
		for (Variable opciones : autocontrolActual.getVariables().getListaVariables()) {
			for (VariableOpcion opcionElegida : opciones.getOpciones()) {
				if (String.valueOf(opcionElegida.getId()).equals(valor)) {
					result.add(opcionElegida);
				}
			}
		}
		try {
			return result.get(0).getScoreValue();
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Needed for onCreateOptionsMenu to be called, which creates the accept item.
		setHasOptionsMenu(true);
		View view = inflater.inflate(R.layout.fragment_autocontrol_brotes_v2, container, false);
		unbinder = ButterKnife.bind(this, view);
		return view;
	}

	@Override
	protected void initialize() {
		// The title is set before the widgets are built; populate then depends on
		// mAutocontrolWidgets existing.
		setCustomActionBar(UtilsAutocontroles.getTituloPantallaAutocontrol(autocontrolActual));
		initializeWidgets();
	}

	@Override
	protected void populate() {
		//Fecha actual
		calFechaValidacion = Calendar.getInstance();
		// En caso de ser una notificación programada, se coloca la fecha prevista. Si
		// fuera una notificación de día, no.
		if (esProgramado) {
			// For a scheduled event the record defaults to its planned date and time instead of
			// now.
			calFechaValidacion.setTime(eventoActual.getFechaProgramada().getTime());
		}
		txtFecha.setText(UtilsFechas.fechaToString(calFechaValidacion));
		txtHora.setText(UtilsFechas.horaToString(calFechaValidacion));

		// cargar los datos del árbol desde el server
		NetLoaderWidget.show(getContext());
		DataWebService apimanager = new DataWebService();
		// The request is asynchronous: the widgets below are built without waiting, and arbolList
		// stays null until response runs.
		apimanager.getByType(1, new InteractDispatcherListObject() {
			@Override
			public void response(int responseCode, List valores) {
				NetLoaderWidget.hide();
				if (DataWebService.isCodeOK(responseCode)) {
					arbolList= valores;
				} else {
					// A non-OK code reuses fail(), which shows the connection error and leaves the
					// screen through myOnKeyDown.
					fail();
				}
			}
			@Override
			public void fail() {
				Toast.toastOrSnack(scrollView, R.string.conexion_KO);
				myOnKeyDown();
			}
		});

		requiredRegisters(mAutocontrolWidgets);
		// -1 starts from the root variables, whose parent id is zero or negative, and recurses
		// into their children.
		populateWidgets(null, -1, LayoutInflater.from(getActivity()));
		linearPreguntas.requestLayout();
		linearPreguntas.getParent().requestLayout();
		// Animates later additions and removals of question views in linearPreguntas.
		linearPreguntas.setLayoutTransition(new LayoutTransition());
		setWidgetsVisibility(2436, true);
		// Calls setVisibleParent(false) on every widget that shares a parent id with some widget,
		// along with their descendants.
		for (AutocontrolWidget mAutocontrolWidget : mAutocontrolWidgets) {
			setWidgetsVisibility(mAutocontrolWidget.getVariable().getIdVariablePadre(), false);
		}
		// Una vez cargados los widgets, se muestra la primera pregunta
		linearPreguntas.post(() -> {
			linearPreguntas.removeAllViews();
			switchWidget(null, mAutocontrolWidgets.get(1), mAutocontrolWidgets.get(1).getVariable().getIdVariablePadre(), true);
			linearPreguntas.requestLayout();
		});
	}
	
	@Override
	protected void listeners() {
		txtFecha.setOnClickListener(view -> {
			// The minimum date is today at 00:00, so past days cannot be chosen while today stays
			// selectable.
			fechaInicioDialog = new DatePickerDialog(getActivity(), mDateSetListener, calFechaValidacion.get(Calendar.YEAR), calFechaValidacion.get(Calendar.MONTH), calFechaValidacion.get(Calendar.DAY_OF_MONTH));
			final Calendar calendFecha = Calendar.getInstance();
			calendFecha.set(Calendar.HOUR_OF_DAY, 0);
			calendFecha.set(Calendar.MINUTE,0);
			fechaInicioDialog.getDatePicker().setMinDate(calendFecha.getTimeInMillis());
			fechaInicioDialog.show();
		});
		
		txtHora.setOnClickListener(view -> {
			// The last argument selects the 24-hour clock.
			horaInicioDialog = new TimePickerDialog(getActivity(), mTimeSetListener, calFechaValidacion.get(Calendar.HOUR_OF_DAY), calFechaValidacion.get(Calendar.MINUTE), true);
			horaInicioDialog.show();
		});
	}

	@Override
	public void myOnKeyDown() {
		//Dependiendo de dónde me llaman, se actúa de una manera u otra
		if(getActivity() instanceof AutocontrolesActivity){
			Fragment nuevo = UtilsAutocontroles.selectDetalleAutocontrolFragment(autocontrolActual);
			if(nuevo != null) {
				switchFragment(nuevo);
			}
		}
		if(getActivity() instanceof AgendaActivity) {
			Fragment nuevo=LandingManager.getAgendaFragment();
			if(nuevo != null) {
				switchFragment(nuevo);
			}
		}
		if(getActivity() instanceof HomeActivity || getActivity() instanceof BaseHomeActivity){
			Fragment nuevo=LandingManager.getHomeFragment();
			if(nuevo!=null) {
				switchFragment(nuevo);
			}
		}
		if(getActivity() instanceof CalendarioActivity) {
			Fragment nuevo=new CalendarioFragment();
			Bundle args = new Bundle();
			// The calendar screen is reopened on the scheduled date of the event, so this path
			// expects eventoActual to be set.
			args.putSerializable("Fecha", eventoActual.getFechaProgramada());
			nuevo.setArguments(args);
			switchFragment(nuevo);
		}
	}

	@Override
	public boolean onBusListenerAction(Class<? extends RequestAbstract<?>> peticion, boolean correcto, Object respuesta) {
		// Only the register request is handled here; returning false for any other request leaves
		// it to other listeners.
		if(peticion.equals(RequestAutocontrolRegisterTracings.class)) {
			if(correcto) {
				// A scheduled event that was answered is removed from the agenda for the
				// validation date, then every alarm is recomputed from now.
				if(esProgramado) {
					AgendaManager.getInstance().remove(calFechaValidacion, eventoActual);
					UtilsAlarms.updateAllAlarms(new Date());
				}

				// The reply may arrive off the UI thread, so messages and navigation are posted to
				// the main thread.
				runOnMain(() -> {
					Toast.toastOrSnack(scrollView, R.string.enviar_registro_OK);
					myOnKeyDown();
				});
			} else {
				runOnMain(() -> Toast.toastOrSnack(scrollView, R.string.enviar_registro_KO));
			}
			// The loader shown in peticionWS_enviar is hidden on both success and failure.
			NetLoaderWidget.hide();
			return true;
		} else
			return false;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
	}

	private void initializeWidgets() {
		Date nowDate = calFechaValidacion.getTime();
		mAutocontrolWidgets = new ArrayList<>();
		// Fewer than three variables lets the factory choose a compact layout.
		boolean fewVariables = autocontrolActual.getVariables().size() < 3;
		for (Variable variable : autocontrolActual.getVariables().getListaVariables()) {
			AutocontrolWidget widget = AutocontrolWidgetFactory.getWidget(variable, fewVariables, autocontrolActual.getInternalName());
			// Variables for which the factory has no widget are skipped and never appear as
			// questions.
			if (widget != null) {
				// Each widget gets the validation date as it was at this point, which is before
				// populate resets calFechaValidacion.
				widget.setNow(nowDate);
				mAutocontrolWidgets.add(widget);
			}
		}

		// Sorts by variable order ascending, so orders 3, 1, 2 become 1, 2, 3; populate's index 1
		// relies on this order.
		Collections.sort(mAutocontrolWidgets, (autocontrolWidget, t1) -> Integer.compare(autocontrolWidget.getVariable().getOrden(), t1.getVariable().getOrden()));
		// Se guardan los órdenes de las variables que tienen hijos
		ordersWithChildren = new ArrayList<>();
		for (AutocontrolWidget widget : mAutocontrolWidgets) {
			if (widget.getVariable().isHasChildren()) {
				ordersWithChildren.add(widget.getVariable().getOrden());
			}
		}
	}

	private DisparadorRango requiredRegisters(List<AutocontrolWidget> widgets) {
		DisparadorRango registrosNecesarios = null;
		for (AutocontrolWidget widget : widgets) {
			// Folds each variable's required range into one through DisparadorRango.setMaxMin; an
			// empty list yields null.
			registrosNecesarios = DisparadorRango.setMaxMin(registrosNecesarios, widget.getVariable().requiredRegisters());
		}
		
		return registrosNecesarios;
	}
	
	/**
	 * Crea e inserta el layout de cada variable. Es recursiva para que lo apliquemos a cada variable hija.
	 */
	private void populateWidgets(AutocontrolWidget parentWidget,  int idPadre, LayoutInflater inflater) {
		for (AutocontrolWidget widget : mAutocontrolWidgets) {
			// Root mode (-1) matches any widget with a parent id of zero or less; recursive calls
			// match the exact parent id.
			if ((idPadre == -1 && widget.getVariable().getIdVariablePadre() <= 0) ||
					widget.getVariable().getIdVariablePadre() == idPadre) {
				widget.inflateView(linearPreguntas, inflater, getActivity());

				if(idPadre > 0){
					// Only recursive calls reach here, and they always pass the parent widget, so
					// children are marked as having a visible parent.
					widget.setVisibleParent(parentWidget !=null);
				}

				widget.setOnValueChangedListener(mOnValueChangedListener);
				widget.setOnTriggerVariableAffected(mOnTriggerVariableAffectedListener);
				widget.setOnTriggerAlertListener(mOnTriggerAlertListener);
				widget.setOnTriggerAskVariableValue(mOnTriggerAskVariableValue);
				widget.setOnTriggerSetVariableValue(mOnTriggerSetVariableValue);
				widget.setOnTriggerAskRegisters(mOnTriggerAskRegisters);
				widget.setOnNavigationListener(mOnNavigationListener);

				// Depth-first recursion, so each child is inflated right after its parent; the
				// parent ids must form a tree or this never ends.
				populateWidgets(widget, widget.getVariable().getIdVariable(), inflater);
			}
		}
	}

	private boolean shouldShowWidget(AutocontrolWidget widget) {
		if (widget != null) {
			return true;
		}
			// Buscamos el widget del padre
			AutocontrolWidget parent = null;
			for (AutocontrolWidget autocontrolWidget : mAutocontrolWidgets) {
				if (autocontrolWidget.getVariable().getIdVariable() == widget.getVariable().getIdVariablePadre()) {
					parent = autocontrolWidget;
					break;
				}
			}
			// Evitamos ocultar un widget buscando el nivel al que pertenece
		if (ordersWithChildren != null && ordersWithChildren.contains((parent != null ? parent : widget).getVariable().getOrden())) {
				return true;
			}

		if (parent == null)
			return widget.shouldShowChildren();
		else
			return widget.shouldShowChildren() && shouldShowWidget(parent);
	}

	private void correctTriggers(int idPadre, boolean onlyVisible, boolean avoidShowDialog) {
		// Walks the subtree under idPadre (roots when idPadre is zero or less) and reruns each
		// widget's change triggers at the validation date. With onlyVisible, hidden widgets and
		// their whole subtrees are skipped.
		for (AutocontrolWidget mAutocontrolWidget : mAutocontrolWidgets) {
			if ((idPadre <= 0 && mAutocontrolWidget.getVariable().getIdVariablePadre() <= 0) ||
					(idPadre > 0 && mAutocontrolWidget.getVariable().getIdVariablePadre() == idPadre)) {
				//Solo afectamos el widget si es visible
				if (!onlyVisible || mAutocontrolWidget.isVisible()) {
					AutocontrolWidget.OnTriggerAlertListener alertListener = mAutocontrolWidget.getOnTriggerAlertListener();
					// Evitamos que los "clicks silenciosos" muestren un dialogo
					if (avoidShowDialog) {
						// The alert listener is removed only for the duration of the trigger check
						// and put back right after, so silent re-evaluations raise no dialogs.
						mAutocontrolWidget.setOnTriggerAlertListener(null);
					}
					mAutocontrolWidget.checkOnChangeTriggers(calFechaValidacion.getTime());
					if (avoidShowDialog) {
						mAutocontrolWidget.setOnTriggerAlertListener(alertListener);
					}
					correctTriggers(mAutocontrolWidget.getVariable().getIdVariable(), onlyVisible, avoidShowDialog);
				}
			}
		}
	}
	
	/**
	 * Asigna la visibilidad a todos los hijos de forma recursiva
	 */
	private void setWidgetsVisibility(int idPadre, boolean visible) {
		// Recursion follows parent ids downwards, so a cycle among parent ids would not end.
		for (AutocontrolWidget widget : mAutocontrolWidgets) {
			if (widget.getVariable().getIdVariablePadre() == idPadre) {
				widget.setVisibleParent(visible);
				setWidgetsVisibility(widget.getVariable().getIdVariable(), visible);
			}
		}
	}

	/**
	 * Shows the tree element's optional label first, then the questions that share the selected
	 * widget's parent. Siblings are inflated, but only the selected one is added unless varios is
	 * true. A selected widget with no parent adds nothing beyond the label.
	 */
	private void switchWidget(ArbolElementREST arbol, AutocontrolWidget widgetSeleccionado, int idPadreSelecionado,  boolean varios) {
		View view;
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		if (arbol != null) {
			if (arbol.getMostrarTexto() != null) {
				TextView textView = (TextView) inflater.inflate(R.layout.autocontrol_widget_label_small,
						linearPreguntas, false);
				textView.setText(arbol.getMostrarTexto());
				linearPreguntas.addView(textView);
			}
		}
		if (widgetSeleccionado.getVariable().getIdVariablePadre() > 0) {
			for (AutocontrolWidget widget1 : mAutocontrolWidgets) {
				if (widget1.getVariable().getIdVariablePadre() == widgetSeleccionado.getVariable().getIdVariablePadre()) {
					view = widget1.inflateView(linearPreguntas, inflater, getActivity());
					if (idPadreSelecionado > 0) {
						widget1.setVisibleParent(true);
					}
					if (widget1.getVariable().getIdVariable() == widgetSeleccionado.getVariable().getIdVariable() || varios) {
						linearPreguntas.addView(view);
					}
				}
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		inflater.inflate(R.menu.accept, menu);
		mMenuItemAccept = menu.findItem(R.id.action_accept);
	}

	private void updateMenuItemVisibility() {
		// Visible only when the current tree element has no child variables; an element with child
		// ids [5, 7] hides it, and before any answer it is hidden.
		boolean isVisiblevisible= arbolActual!=null && (arbolActual.getIdVariablesEvolutivosHijos() ==null || arbolActual.getIdVariablesEvolutivosHijos().length == 0);
		if (mMenuItemAccept != null) {
			mMenuItemAccept.setVisible(isVisiblevisible);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home goes back through myOnKeyDown and accept validates and sends; the default case does
		// nothing, and every case falls through to super.
		switch(item.getItemId()) {
			case android.R.id.home:
				myOnKeyDown();
				break;
			case R.id.action_accept:
				validateAndSend();
				break;
			default:
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Se validan los datos del autocontrol y si es correcto, se envían al servidor.
	 */
	private void validateAndSend() {
		if (validate(autocontrolActual, mRespuestasRest)) {
			peticionWS_enviar(mRespuestasRest);
		}
	}
	
	/**
	 * Apartado de envío de datos al servidor.
	 * @param respuestasRest respuestas a enviar
	 */
	private void peticionWS_enviar(List<TracingRegisterREST> respuestasRest) {
		// WS_REST
		String jsonArbol = JsonUtils.getGson().toJson(respuestasRest);
		if (!GlobalVariables.isPRODversion) {
			System.out.println(jsonArbol);
		}
		
		NetLoaderWidget.show(getActivity());
		// Sends the current time along with the validation date; the result comes back through
		// onBusListenerAction, which hides the loader.
		NetServiceCalls.Tracings.register(getActivity(), UtilsSesion.patient_id, UtilsSesion.user_id, respuestasRest, eventoActual, Calendar.getInstance(), calFechaValidacion);
	}
	
	/**
	 * Se comprueban si los datos introducidos cumplen las condiciones para ser enviados.
	 * @param autocontrolActual autocontrol actual
	 * @param respuestasRest a validar
	 * @return true si es válido para ser enviado
	 */
	private boolean validate(Autocontrol autocontrolActual, List<TracingRegisterREST> respuestasRest) {
		boolean valido = true;
		// The only rule checked is that at least one answer was recorded.
		if (respuestasRest.size() <= 0) {
			valido = false;
			Toast.toastOrSnack(scrollView, R.string.autocontrol_brotes_validation_fail);
		}
		return valido;
	}
	
	
	private void switchFragment(Fragment fragment) {
		// A detached fragment does nothing. The specific activity types are checked before
		// BaseActivity so their own switchContent is used; any other activity is ignored.
		if(getActivity() == null) {
			return;
		} else if (getActivity() instanceof AutocontrolesActivity) {
			((AutocontrolesActivity)getActivity()).switchContent(fragment);
		} else if (getActivity() instanceof AgendaActivity) {
			((AgendaActivity)getActivity()).switchContent(fragment);
		} else if (getActivity() instanceof CalendarioActivity) {
			((CalendarioActivity)getActivity()).switchContent(fragment);
		} else if (getActivity() instanceof BaseActivity) {
			((BaseActivity)getActivity()).switchContent(fragment);
		}
	}
}
