/*
 * Shows a self-check form built from the variables of autocontrolActual, times how long the
 * session lasts and sends the entered values. initialize turns each variable into a widget, sorts
 * them by orden and inflates them as a parent/child tree into three containers, loading past
 * registers first when a variable needs them. populate must run after that inflation, because it
 * searches linWidgets for the integer widget that shows the running minute count. Widgets call
 * back through the listener fields to show alerts, read or set other variables, change visibility
 * and query history, each time looking widgets up by idVariable in autocontrolWidgets. The accept
 * menu item copies widget values into the variables and submits them, and onBusListenerAction
 * handles the reply.
 */
package garvovex.salud.fragments_autocontroles;

import android.animation.LayoutTransition;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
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
import garvovex.salud.clases.Patologias;
import garvovex.salud.clases.Variable;
import garvovex.salud.clases.VariableRegistro;
import garvovex.salud.databinding.FragmentAutocontrolEjercicioActiveHipBinding;
import garvovex.salud.fragments.AutocontrolesFragment;
import garvovex.salud.fragments.CalendarioFragment;
import garvovex.salud.fragments_autocontroles.widgets.AutocontrolWidget;
import garvovex.salud.fragments_autocontroles.widgets.AutocontrolWidgetFactory;
import garvovex.salud.fragments_autocontroles.widgets.AutocontrolWidgetInteger;
import garvovex.salud.fragments_autocontroles.widgets.AutocontrolWidgetLink;
import garvovex.salud.fragments_autocontroles.widgets.AutocontrolWidgetYoutubeVideo;
import garvovex.salud.managers.AgendaManager;
import garvovex.salud.managers.LandingManager;
import garvovex.salud.managers.TracingManager;
import garvovex.salud.net.NetServiceCalls;
import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.net.request.tracings.RequestAutocontrolRegisterTracings;
import garvovex.salud.net.request.tracings.RequestAutocontrolTracings;
import garvovex.salud.net.request.tracings.RequestTracingInformation;
import garvovex.salud.net.widgets.NetLoaderWidget;
import garvovex.salud.retrofit.PreferencesHelper;
import garvovex.salud.retrofit.apimanager2.DataWebService;
import garvovex.salud.retrofit.apimanager2.InteractDispatcherListObject;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.utils.Toast;
import garvovex.salud.utils.UtilsAlarms;
import garvovex.salud.utils.UtilsAutocontroles;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.ws_rest.clases.tracings.TracingConfigurationREST;
import garvovex.salud.ws_rest.clases.tracings.TracingRegisterREST;
import garvovex.salud.ws_rest.clases.weeks_hip.ProgressREST;
import garvovex.salud.ws_rest.clases.weeks_hip.WeekREST;
import garvovex.salud.ws_rest.converters.tracings.TracingConverter;

public class AutocontrolEjercicioActiveHipFragment extends AutocontrolAbstract {

	/**
	 * Bound in onCreateView; every method that touches views goes through it, so none of them may
	 * run before the view exists.
	 */
	private FragmentAutocontrolEjercicioActiveHipBinding binding;
	/**
	 * Widget list that every trigger listener searches by idVariable; initializeWidgets sorts it
	 * by the orden of each variable, and actualizaAutocontrol pairs slider values by position in
	 * that order.
	 */
	List<AutocontrolWidget> autocontrolWidgets = new ArrayList<>();
	/**
	 * Set when the fragment is constructed, so the automatic minute count also includes any time
	 * that passes before the view is shown.
	 */
	long startTime = System.currentTimeMillis();
	/**
	 * Once any focus change on the minutes field sets this, it is never cleared, and the tick
	 * listener stops overwriting the field.
	 */
	boolean minutesFocused = false;
	/**
	 * Validation instant, created once in initialize; widgets, triggers, the register window and
	 * the submission all use it as now.
	 */
	private Calendar calFechaValidacion;
	/**
	 * Cached week number; -1 means not known yet, which makes getSemana start a fetch.
	 */
	private int semana = -1;

	/**
	 * Variables with these names are inflated into linLabels instead of linWidgets, unless they
	 * are video or link widgets.
	 */
	private static final String[] idAutocontrol_VariableTextoActivehipList = {"video_activehip", "video_activehip_protesis"};

	/**
	 * Builds 16 names in order, from "semana1" to "semana16".
	 */
	public static String[] getIntentalNames() {
		String[] ret = new String[16];
		for (int i = 0; i < ret.length; i++) ret[i] = "semana" + (i + 1);
		return ret;
	}

	/**
	 * Three weeks per level, capped at 4: week 7 gives 7/3+1 = 3, week 12 gives 5 and is capped to
	 * 4, and an unknown week of -1 gives -1/3 = 0 by integer division, so level 1.
	 */
	private int getNivel() {
		int ret = getSemana() / 3 + 1;
		return ret > 4 ? 4 : ret;
	}
	
	private int getSemana() {
		if (semana > -1) return semana;
        new DataWebService().getWeeks(UtilsSesion.patient_id, new InteractDispatcherListObject<WeekREST>() {
            @Override
            public void response(int code, List<WeekREST> weekRESTs) {
            	try {
		            // Takes the week of the last element; an empty list, a null list or a
		            // non-numeric week throws, and the catch sends that to fail(), leaving semana
		            // at -1.
		            semana = Integer.parseInt(weekRESTs.get(weekRESTs.size() - 1).getWeek());
		            binding.tvSemana.setText(getString(R.string.semana_x, "" + semana));
	            } catch (Exception ignored) {
            		fail();
	            }
            }

            @Override
            public void fail() {
	            semana = -1;
            }
        });
		// The first call returns semana at once, -1 until the week fetched in the background
		// arrives. The response caches it in semana and rewrites tvSemana. A failure resets
		// semana to -1, so the next call fetches again.
		return semana;
	}
	private void getSesion() {
		// Reads the stored pathology list and uses the first entry's id; if the list is missing or
		// empty the exception is swallowed and "T08" is kept.
		Patologias pats = new Patologias().loadObject(getActivity(),"patologias");
		String idPat = "T08";
		try {
			idPat = pats.get(0).getIdPatologia();
		} catch (Exception ignored) {}
		new DataWebService().getProgress(UtilsSesion.project_id, idPat, UtilsSesion.patient_id, new InteractDispatcherListObject<ProgressREST>() {
			@Override
			public void response(int code, List<ProgressREST> progressREST) {
				// The reply can arrive after the fragment has left the screen, so the view is
				// touched only while isSafe holds and the code is OK.
				if (!isSafe()) return;
				if (!DataWebService.isCodeOK(code)) return;
				if (progressREST == null || progressREST.isEmpty()) return;
				ProgressREST progress = progressREST.get(progressREST.size() - 1);
				// Counts the sessions already recorded in the latest progress entry and adds one:
				// with 1 recorded session, sesion is 2 and the therapy icon is shown.
				int sesion = progress.getSessions().length + 1;
				binding.tvSesion.setText(UtilsAutocontroles.getTituloPantallaAutocontrol(autocontrolActual));
				switch (sesion) {//sesion es primera, segunda o tercera
					case 1:
					case 3:
						binding.ivIcon.setImageResource(R.drawable.workout_icon);

						break;
					case 2:
						binding.ivIcon.setImageResource(R.drawable.ic_terapia);
						break;
					// A fourth or later session matches no case and keeps whatever icon the layout
					// already has.
					default:
						break;
				}
			}

			@Override
			public void fail() {
				if (isSafe())
					Toast.toastOrSnack(binding.getRoot(), R.string.conexion_KO);
			}

			/**
			 * Comprueba la seguridad de estar en la actividad para poder seguir
			 * @return boolean
			 */
			private boolean isSafe() {
				// Checks that the fragment is still attached, not being removed and still has a
				// view.
				return !isRemoving() && getActivity() != null && !isDetached() && isAdded() && getView() != null;
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Needed so that onCreateOptionsMenu runs and the accept item appears.
		setHasOptionsMenu(true);
		// Inflated without a parent; the framework attaches the returned view to the container
		// itself.
		View v = inflater.inflate(R.layout.fragment_autocontrol_ejercicio_active_hip, null);
		binding = DataBindingUtil.bind(v);
		return v;
	}

	@Override
	protected void initialize() {

		// The three containers are cleared first so that running initialize again does not add the
		// widget views a second time.
		binding.linLabels.removeAllViews();
		binding.linVideos.removeAllViews();
		binding.linWidgets.removeAllViews();

		setCustomActionBar(UtilsAutocontroles.getTituloPantallaAutocontrol(autocontrolActual));

		// Kept on repeat calls, so the validation time stays the moment of the first
		// initialization.
		if (calFechaValidacion == null) calFechaValidacion = Calendar.getInstance();

		// Widgets are built only once; later calls reuse them with their entered values and
		// re-inflate their views.
		if (autocontrolWidgets == null || autocontrolWidgets.isEmpty())
			initializeWidgets();

		// Merges the history range every variable asks for; null means no variable needs past
		// registers, so no request is made.
		DisparadorRango disparador = requiredRegisters(autocontrolWidgets);

		if (disparador != null) {
			loadRegisters(disparador);
		}
		populateWidgets(null, -1, LayoutInflater.from(getActivity()));
		// Replays the change triggers of every widget from the roots down with the alert listener
		// removed, so restored values set dependent visibility without opening dialogs.
		correctTriggers(-1, false, true);
		binding.linWidgets.requestLayout();
		binding.linWidgets.getParent().requestLayout();
		// The transition is installed after the widgets were added, so the first layout is not
		// animated and only later show and hide changes are.
		binding.linWidgets.setLayoutTransition(
				new LayoutTransition());
	}

	@Override
	protected void populate() {

		// Looks for the first child tagged as an integer widget, which is taken to be the minutes
		// field; later integer widgets get no listener.
		for (int i = 0; i < binding.linWidgets.getChildCount(); i++) {
			View currentChild = binding.linWidgets.getChildAt(i);
			if (currentChild.getTag() != null && AutocontrolWidgetInteger.class.getSimpleName().equals(currentChild.getTag().toString())){
				if (currentChild.findViewById(R.id.txtValor) != null)
					currentChild.findViewById(R.id.txtValor).setOnFocusChangeListener((v, hasFocus) -> {
					// Set on any focus change, gaining or losing, so even a tap on the field
					// freezes the automatic count.
					minutesFocused = true;
				});
				break;
			}
		}

		binding.tvSesion.setText(UtilsAutocontroles.getTituloPantallaAutocontrol(autocontrolActual));
		// Usually -1 on the first call, giving "..." until the week arrives and the response
		// callback rewrites tvSemana.
		int semana = getSemana();
		binding.tvSemana.setText(getString(R.string.semana_x, semana > -1 ? semana : "..."));

		// Only the chronometer's own text depends on this base; the minute value comes from
		// startTime in the tick listener, which fires about once a second while the chronometer
		// runs.
		binding.chronometer.setBase(SystemClock.elapsedRealtime() + 3600000);
		binding.chronometer.start();
	}

	@Override
	protected void listeners() {
		binding.getRoot().setOnClickListener(view -> onItemClicked(view));

		binding.chronometer.setOnChronometerTickListener((chronometer) -> {
			if (!minutesFocused) {
				// Rounds elapsed time up to whole minutes: 0 ms gives 0, 30 s gives 1 and 61 s
				// gives 61000/60000 = 1.02, which rounds up to 2.
				String StringMinutos = "" + (int) Math.ceil((System.currentTimeMillis() - startTime) / 60000.0);

				for (int i = 0; i < binding.linWidgets.getChildCount(); i++) {
					View currentChild = binding.linWidgets.getChildAt(i);
					if (AutocontrolWidgetInteger.class.getSimpleName().equals(currentChild.getTag().toString())){
						((TextView) currentChild.findViewById(R.id.txtValor)).setText(StringMinutos);
						currentChild.findViewById(R.id.ProgressBar).setVisibility(View.VISIBLE);
						break;
					}
				}
			}
			else {
				// After the user has touched the minutes field, the progress indicator is hidden
				// and the chronometer stopped, so the typed value is kept.
				for (int i = 0; i < binding.linWidgets.getChildCount(); i++) {
					View currentChild = binding.linWidgets.getChildAt(i);
					if (AutocontrolWidgetInteger.class.getSimpleName().equals(currentChild.getTag().toString())){
						currentChild.findViewById(R.id.ProgressBar).setVisibility(View.GONE);
						break;
					}
				}
				binding.chronometer.stop();
			}
		});
	}

	private void onItemClicked(View view) {
		view.getId();

		// Logs the current self-check only when the build is not the production one; the click
		// does nothing else.
		if (!GlobalVariables.isPRODversion) Log.e("ASDF", autocontrolActual + "");
	}

	@Override
	public void onDestroy() {
		// Stops the ticking before the fragment is torn down, so the tick listener no longer
		// writes into the views.
		binding.chronometer.stop();
		super.onDestroy();
	}

	public void actualizaAutocontrol()  {
		// Collects slider widgets in sorted widget order; the loop below hands their scores to
		// slider variables by position.
		List<AutocontrolWidget> listAutocontrolWidgets = new ArrayList<>();
		for (AutocontrolWidget w : autocontrolWidgets) {
			if (AutocontrolWidgetFactory.isSliderDatatype(w.getVariable().getTipo())) {
				listAutocontrolWidgets.add(w);
			}
		}
		int i = 0;

		for (Variable variable : autocontrolActual.getVariables().getListaVariables()) {
			if ("tiempo_dedicado".equals(variable.getNameVariable()))
				variable.setValor(((TextView) binding.linWidgets.findViewById(R.id.txtValor)).getText().toString());
			else if (AutocontrolWidgetFactory.isSliderDatatype(variable.getTipo())) {
				// The i-th slider variable in list order takes the i-th slider widget's score, so
				// both lists need the same order and count.
				variable.setValor(listAutocontrolWidgets.get(i++).getScoredValue());
			}
		}
	}

	private void finalizarYEnviar() {
		actualizaAutocontrol();
		enviarRegistroAutocontrol();
	}

	private void initializeWidgets() {
		// Variables for which the factory returns null get no widget and are left out of the
		// screen and of the submission.
		autocontrolWidgets = new ArrayList<>();
		for (Variable v : autocontrolActual.getVariables().getListaVariables()) {
			AutocontrolWidget autocontrolWidget = AutocontrolWidgetFactory.getWidget(v, false, autocontrolActual.getInternalName());
			if (autocontrolWidget != null) {
				// Gives each widget the validation date as its reference time.
				autocontrolWidget.setNow(calFechaValidacion.getTime());
				autocontrolWidgets.add(autocontrolWidget);
			}
		}
		// Sorts ascending by orden; Collections.sort is stable, so widgets with equal orden keep
		// the order of the variable list.
		Collections.sort(autocontrolWidgets, (w1, w2) -> Integer.compare(w1.getVariable().getOrden(), w2.getVariable().getOrden()));
	}

	/**
	 * Applies the value to every descendant of the given variable, depth first; the parent ids
	 * must form a tree or the recursion never ends.
	 */
	private void setWidgetsVisibility(int idVariablePadre, boolean value) {
		for (AutocontrolWidget w : autocontrolWidgets) {
			if (w.getVariable().getIdVariablePadre() == idVariablePadre) {
				w.setVisibleParent(value);
				setWidgetsVisibility(w.getVariable().getIdVariable(), value);
			}
		}
	}

	/**
	 * A parent id of 0 or less selects the root widgets; a positive id selects its direct
	 * children, and each selected widget then recurses into its own children.
	 */
	private void correctTriggers(int idVariablePadre, boolean execute, boolean disableTriggers) {
		for (AutocontrolWidget w : autocontrolWidgets) {
			if ((idVariablePadre <= 0 && w.getVariable().getIdVariablePadre() <= 0) || (idVariablePadre > 0 && w.getVariable().getIdVariablePadre() == idVariablePadre)) {
				// When execute is true only visible widgets are processed, together with their
				// subtrees.
				if (!execute || w.isVisible()) {
					AutocontrolWidget.OnTriggerAlertListener temp = w.getOnTriggerAlertListener();
					// Removes the alert listener for the duration of the check and puts the saved
					// one back, so the triggers run silently.
					if (disableTriggers)
						w.setOnTriggerAlertListener(null);
					w.checkOnChangeTriggers(calFechaValidacion.getTime());
					if (disableTriggers)
						w.setOnTriggerAlertListener(temp);
					correctTriggers(w.getVariable().getIdVariable(), execute, disableTriggers);
				}
			}
		}
	}

	private void populateWidgets(AutocontrolWidget padre, int idVariablePadre, LayoutInflater inflater) {
		for (AutocontrolWidget w : autocontrolWidgets) {
			LinearLayout linLayout;
			// Video and link widgets go to linVideos, the names in the text list go to linLabels,
			// and everything else goes to linWidgets.
			if(w instanceof AutocontrolWidgetYoutubeVideo || w instanceof AutocontrolWidgetLink) {
				linLayout = binding.linVideos;
			}
			else{
				List<String> variablesTexto = Arrays.asList(idAutocontrol_VariableTextoActivehipList);
				if(variablesTexto.contains(w.getVariable().getNameVariable()))
					linLayout = binding.linLabels;
				else
					linLayout = binding.linWidgets;
			}

			// A call with -1 selects roots; a positive id selects the children of that widget.
			if ((idVariablePadre == -1 && w.getVariable().getIdVariablePadre() <= 0) || w.getVariable().getIdVariablePadre() == idVariablePadre) {
				View parentView = w.inflateView(linLayout, inflater, getActivity());
				// A child starts visible only if its parent and each ancestor found allow
				// children, and a child reached without a parent widget starts hidden.
				if (idVariablePadre > 0) {
					if (padre != null)
						w.setVisibleParent(shouldShowWidget(padre));
					else
						w.setVisibleParent(false);
				}
				w.setOnValueChangedListener(mOnValueChangedListener);
				w.setOnTriggerVariableAffected(mOnTriggerVariableAffectedListener);
				w.setOnTriggerAlertListener(mOnTriggerAlertListener);
				w.setOnTriggerAskVariableValue(mOnTriggerAskVariableValue);
				w.setOnTriggerSetVariableValue(mOnTriggerSetVariableValue);
				w.setOnTriggerAskRegisters(mOnTriggerAskRegisters);
				w.setOnNavigationListener(mOnNavigationListener);
				// Adding the view before recursing places each child right after its parent in its
				// container, giving depth-first order.
				linLayout.addView(parentView);
				populateWidgets(w, w.getVariable().getIdVariable(), inflater);
			}
		}
		// Runs at the end of every recursive call as well; the outermost call decides in the end
		// whether the video bar is shown.
		binding.barraVideos.setVisibility(binding.linVideos.getChildCount() == 0 ? View.GONE : View.VISIBLE);
	}
	
	/**
	 * Folds the range of every widget, starting from null, through setMaxMin; variables needing no
	 * history leave the result unchanged.
	 */
	private DisparadorRango requiredRegisters(List<AutocontrolWidget> widgets) {
		DisparadorRango ret = null;
		for (AutocontrolWidget w : widgets) {
			ret = DisparadorRango.setMaxMin(ret, w.getVariable().requiredRegisters());
		}
		return ret;
	}
	
	private void loadRegisters(DisparadorRango disparador) {

		if (autocontrolActual != null) {
			// The loader is hidden by the response handler, whether it succeeds or fails.
			NetLoaderWidget.show(getActivity());
			// The handler is registered before the request is issued, so the reply always finds
			// it.
			NetServiceCalls.manageResponse(RequestTracingInformation.class, false, (ok, obj) -> {
				TracingConfigurationREST tracingConfiguration = null;
				Autocontrol autocontrol = autocontrolActual;
				try {
					tracingConfiguration = (TracingConfigurationREST) obj;
				} catch (Exception e) {
					Log.e(AutocontrolGenericFragment.class.toString(), "Error obteniendo registros", e);
					// A reply that cannot be cast is treated like a failed request.
					ok = false;
				}
				if (ok) {
					try {
						autocontrol = TracingConverter.toAutocontrol(tracingConfiguration);
						for (Variable v : autocontrolActual.getVariables().getListaVariables()) {
							for (Variable variableNueva : autocontrol.getVariables().getListaVariables()) {
								// Copies past registers onto the existing variables by idVariable,
								// taking the first match, so the widgets already built see the
								// history.
								if (v.getIdVariable() == variableNueva.getIdVariable()) {
									v.setRegistros(variableNueva.getRegistros());
									break;
								}
							}
						}
					} catch (Exception e) {
						Log.e(AutocontrolGenericFragment.class.toString(), "Error convirtiendo registros", e);
						ok = false;
					}
				}
				// On any failure the user is told and sent back, because triggers depending on
				// history would not have their data.
				if (!ok) {
					runOnMain(() -> {
						Toast.toastOrSnack(binding.getRoot(), R.string.autocontrol_error_registros);
						myOnKeyDown();
					});
				}
				NetLoaderWidget.hide();
				// Returns false, and hides the loader whether the request worked or not.
				return false;
			});

			// Clones the calendar so the validation date itself is not shifted.
			Calendar cal = (Calendar) calFechaValidacion.clone();
			if (disparador != null)
				cal.add(Calendar.HOUR_OF_DAY, -disparador.horaDesde);
			else
				cal.add(Calendar.MONTH, -3);
			// The window is counted back from the validation time: with horaDesde 72 and horaHasta
			// 0 it runs from three days before the validation time up to the validation time
			// itself.
			Date from = cal.getTime();
			cal = (Calendar) calFechaValidacion.clone();
			if (disparador != null)
				cal.add(Calendar.HOUR_OF_DAY, -disparador.horaHasta);
			else
				cal.add(Calendar.MONTH, -3);
			Date to = cal.getTime();
			NetServiceCalls.Tracings.tracingInformation(getActivity(), autocontrolActual.getIdAutocontrol(), UtilsSesion.patient_id, from, to);
		}
	}

	/**
	 * True only if the widget and each ancestor reached through idVariablePadre allow children:
	 * for C under B under A, the result is C, B and A all allowing children; the walk stops where
	 * no widget has the parent id.
	 */
	private boolean shouldShowWidget(AutocontrolWidget childWidget) {
		AutocontrolWidget parent = null;
		for (AutocontrolWidget w : autocontrolWidgets) {
			if (w.getVariable().getIdVariable() == childWidget.getVariable().getIdVariablePadre()) {
				parent = w;
				break;
			}
		}
		if (parent == null) return childWidget.shouldShowChildren();
		else
			return childWidget.shouldShowChildren() && shouldShowWidget(parent);
	}

	/**
	 * Returns false only for "error" alerts; every other type, including one matching none of the
	 * cases, returns true after showing any dialog.
	 */
	private AutocontrolWidget.OnTriggerAlertListener mOnTriggerAlertListener = (alerta) -> {
		if ("popup".equals(alerta.getTipo())) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

			builder.setCancelable(true).setTitle(R.string.aviso_).setMessage(alerta.getMensaje())
					.setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());
			builder.show();
		}
		if ("error".equals(alerta.getTipo())) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

			builder.setCancelable(true).setTitle(R.string.aviso_).setMessage(alerta.getMensaje())
					.setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());
			builder.create().show();
			return false;
		}
		if ("webview".equals(alerta.getTipo())) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			String mensaje = alerta.getMensaje();
			if (mensaje != null) {
				// A message that does not start with http in any case, which also covers https, is
				// a relative path; one leading slash is dropped and url_v3 is put in front.
				if (!mensaje.toUpperCase(Locale.getDefault()).startsWith("HTTP")) {
					if (mensaje.startsWith("/")) {
						mensaje = mensaje.substring(1);
					}
					mensaje = UtilsSesion.host.getUrl_v3() + mensaje;
				}
			}
			WebView wv = new WebView(getActivity());

			// Session headers are added only when the page is on the session host.
			wv.loadUrl(mensaje, getSessionHeaders(mensaje));
			wv.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url, getSessionHeaders(url));
					return true;
				}
			});
			builder.setView(wv).setTitle(R.string.informacion);
			builder.setPositiveButton(R.string.aceptar, (dialog, which) -> dialog.dismiss());
			AlertDialog dialog = builder.create();
			dialog.show();
		}
		if ("consejos".equals(alerta.getTipo())) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			WebView wv = new WebView(getActivity());
			// Shows the message itself as HTML with no base URL, and links in it go through the
			// same header check.
			wv.loadDataWithBaseURL(null, alerta.getMensaje(), "text/html", null, null);
			wv.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url, getSessionHeaders(url));
					return true;
				}
			});
			builder.setView(wv).setTitle(R.string.condiciones_uso_title);
			builder.setPositiveButton(R.string.aceptar, (dialog, which) -> dialog.dismiss());
			builder.create().show();
		}
		return true;
	};
	private static Map<String, String> getSessionHeaders(String url) {
		Map<String, String> headers = new HashMap<>();
		// Another host gets an empty map; on the session host the token and the cookie are each
		// added only if not empty.
		if (!isSessionHost(url)) return headers;
		if (PreferencesHelper.getToken("").length() > 0) headers.put("Authority", PreferencesHelper.getToken(""));
		if (PreferencesHelper.getCookie("").length() > 0) headers.put("Cookie", PreferencesHelper.getCookie(""));
		return headers;
	}

	private static boolean isSessionHost(String url) {
		if (url == null || UtilsSesion.host == null || UtilsSesion.host.getUrl_v3() == null) return false;
		Uri target = Uri.parse(url);
		Uri base = Uri.parse(UtilsSesion.host.getUrl_v3());
		// Scheme and host are compared without regard to case, and ports exactly; Uri.getPort
		// gives -1 when no port is written, so an explicit default port does not match a URL
		// without one.
		return target.getHost() != null && target.getHost().equalsIgnoreCase(base.getHost())
				&& target.getScheme() != null && target.getScheme().equalsIgnoreCase(base.getScheme())
				&& target.getPort() == base.getPort();
	}

	/**
	 * Returns the values of the first widget with the id, or null when no widget has it.
	 */
	private AutocontrolWidget.OnTriggerAskVariableValue mOnTriggerAskVariableValue = (idVariable) -> {
		for (AutocontrolWidget w : autocontrolWidgets) {
			if (w.getVariable().getIdVariable() == idVariable) {
				return w.getSimpleValues();
			}
		}
		return null;
	};
	private AutocontrolWidget.OnTriggerSetVariableValue mOnTriggerSetVariableValue = (idVariable, arg) -> {
		for (AutocontrolWidget w : autocontrolWidgets) {
			if (w.getVariable().getIdVariable() == idVariable) {
				w.setValue(arg);
				// Sets the value and reruns that widget's change triggers with alerts enabled;
				// returns false when no widget has the id.
				w.checkOnChangeTriggers(calFechaValidacion.getTime());
				return true;
			}
		}
		return false;
	};
	/**
	 * "consejos" opens the advice screen as a standalone activity; any other destination is only
	 * shown as a toast message.
	 */
	private AutocontrolWidget.OnNavigationListener mOnNavigationListener = dest -> {
		switch (dest) {
			case "consejos": {
				Intent i = new Intent(getActivity(), ConsejosActivity.class);
				i.putExtra("consejosactivity:standalone", true);
				startActivity(i);
			}
			break;
			default:
				Toast.toastOrSnack(binding.getRoot(), dest);
				break;
		}
	};
	private AutocontrolWidget.OnTriggerAskRegisters mOnTriggerAskRegisters = (idVariable, from, to) -> {
		for (AutocontrolWidget w : autocontrolWidgets) {
			//Buscar el widget según la variable;
			if (w.getVariable().getIdVariable() == idVariable) {
				List<String> registros = new ArrayList<>();
				for (VariableRegistro registro : w.getVariable().getRegistros()) {
					// Both bounds are exclusive, a null bound is not checked, and a record without
					// a date is skipped whenever a bound is given.
					if (from != null && (registro.getValidationDate() == null || !registro.getValidationDate().after(from)))
						continue;
					if (to != null && (registro.getValidationDate() == null || !registro.getValidationDate().before(to)))
						continue;
					if (registro.getValues() != null) {
						registros.addAll(registro.getValues());
					}
				}
				//Devolver los valores a partir de la fecha from.
				return registros.toArray(new String[0]);
			}
		}
		return null;
	};
	/**
	 * Applies to every widget with the id, since the loop does not stop at the first; actions
	 * other than SHOW and HIDE are ignored.
	 */
	private AutocontrolWidget.OnTriggerVariableAffected mOnTriggerVariableAffectedListener = (idVariable, action, arg) -> {
		for (AutocontrolWidget w : autocontrolWidgets) {
			if (w.getVariable().getIdVariable() == idVariable) {
				if ("SHOW".equals(action)) {
					w.setVisibleTrigger(true);
				} else if ("HIDE".equals(action)) {
					w.setVisibleTrigger(false);
				}
			}
		}
	};
	/**
	 * Recomputes visibility for the subtree under the changed widget, then reruns its children's
	 * triggers with alerts enabled.
	 */
	private AutocontrolWidget.OnValueChangedListener mOnValueChangedListener = (widget) -> {
		boolean show = shouldShowWidget(widget);
		setWidgetsVisibility(widget.getVariable().getIdVariable(), show);
		correctTriggers(widget.getVariable().getIdVariable(), false, false);
	};

	@Override
	public void myOnKeyDown() {
		// These are separate ifs rather than else-ifs, so a host matching several types triggers
		// more than one switch.
		if (getActivity() instanceof AutocontrolesActivity) {
			switchFragment(new AutocontrolesFragment());
		}
		if (getActivity() instanceof AgendaActivity) {
			switchFragment(LandingManager.getAgendaFragment());
		}
		if (getActivity() instanceof HomeActivity || getActivity() instanceof BaseHomeActivity) {
			Fragment fragment = LandingManager.getHomeFragment();
			if (fragment != null) {
				switchFragment(fragment);
			}
		}
		if (getActivity() instanceof CalendarioActivity) {
			Fragment fragment = new CalendarioFragment();
			Bundle args = getArguments();
			// Reuses the fragment's own arguments and adds the scheduled date, so the calendar
			// opens on the event's day.
			if (eventoActual != null && eventoActual.getFechaProgramada() != null && args != null) {
				args.putSerializable("Fecha", eventoActual.getFechaProgramada());
			}
			fragment.setArguments(args);
			switchFragment(fragment);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.accept, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				myOnKeyDown();
				break;
			case R.id.action_accept:
				finalizarYEnviar();
				break;
		}
		// The home and accept items are handled above, but the parent method still decides the
		// returned value.
		return super.onOptionsItemSelected(item);
	}

	private void switchFragment(Fragment fragment) {
		if (getActivity() == null) return;
		// The first matching activity type gets the fragment; with no activity, or no matching
		// type, nothing happens.
		if (getActivity() instanceof AutocontrolesActivity) {
			((AutocontrolesActivity) getActivity()).switchContent(fragment);
		} else if (getActivity() instanceof AgendaActivity) {
			((AgendaActivity) getActivity()).switchContent(fragment);
		} else if (getActivity() instanceof HomeActivity) {
			((HomeActivity) getActivity()).switchContent(fragment);
		} else if (getActivity() instanceof BaseHomeActivity) {
			((BaseHomeActivity) getActivity()).switchContent(fragment);
		} else if (getActivity() instanceof CalendarioActivity) {
			((CalendarioActivity) getActivity()).switchContent(fragment);
		} else if (getActivity() instanceof BaseActivity) {
			((BaseActivity) getActivity()).switchContent(fragment);
		}
	}

	public void enviarRegistroAutocontrol() {
		NetLoaderWidget.show(getActivity());
		// Only widgets with something to send are submitted; the reply arrives in
		// onBusListenerAction, which hides the loader.
		NetServiceCalls.Tracings.register(getActivity(), UtilsSesion.patient_id, UtilsSesion.user_id, generateAutocontrolRest(autocontrolWidgets), eventoActual, Calendar.getInstance(), calFechaValidacion);
	}

	private List<TracingRegisterREST> generateAutocontrolRest(List<AutocontrolWidget> widgets) {
		List<TracingRegisterREST> ret = new ArrayList<>();
		for (AutocontrolWidget w : widgets) {
			// A widget is left out if it should not send, builds no register or has an empty value
			// list.
			if (w.shouldSendValue()) {
				TracingRegisterREST tracingRegisterREST = w.getTracingRegisterREST();
				if (tracingRegisterREST != null && tracingRegisterREST.getValue() != null && tracingRegisterREST.getValue().size() > 0) {
					ret.add(tracingRegisterREST);
				}
			}
		}
		return ret;
	}

	@Override
	public boolean onBusListenerAction(Class<? extends RequestAbstract<?>> work, boolean ok, Object object) {
		// Any other request returns false, since this fragment only handles the two register
		// submissions.
		if (!work.equals(RequestAutocontrolTracings.class) && !work.equals(RequestAutocontrolRegisterTracings.class))
			return false;
		NetLoaderWidget.hide();
		if (ok) {
			// A scheduled self-check is removed from the agenda for the validation date, and
			// alarms are recalculated from now.
			if (esProgramado) {
				AgendaManager.getInstance().remove(calFechaValidacion, eventoActual);
				UtilsAlarms.updateAllAlarms(new Date());
			}
			runOnMain(() -> {
				binding.chronometer.stop();
				// Removes the first self-check in the manager's list with the same id, so this one
				// no longer appears as pending.
				for(int i=0;i<TracingManager.getInstance().getAutocontroles().getListaAutocontroles().size();i++){
					if(TracingManager.getInstance().getAutocontroles().get(i).getIdAutocontrol()==autocontrolActual.getIdAutocontrol()){
						TracingManager.getInstance().getAutocontroles().remove(i);
						break;
					}
				}
				TracingManager.getInstance().setAutocontroles(TracingManager.getInstance().getAutocontroles(), false);
				Toast.toastOrSnack(binding.getRoot(), R.string.enviar_registro_OK);
				myOnKeyDown();
			});
		} else {
			// On failure only a message is shown and the form stays open with its values, so the
			// user can send again.
			runOnMain(() -> Toast.toastOrSnack(binding.getRoot(), R.string.enviar_registro_KO));
		}
		return true;
	}
}
