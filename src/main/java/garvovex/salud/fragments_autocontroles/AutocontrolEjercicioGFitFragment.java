/*
 * Builds an exercise self-monitoring screen from a tracing, a crisis or a non-pharmacological
 * form. Each form variable becomes an AutocontrolWidget, and the widgets form a parent/child tree
 * in which children show or hide according to their parent's value; forms with SECTION variables
 * are split into pages that pass the same widget lists from one fragment to the next.
 * getBundleArguments resolves the form, fetching missing variables once and then rerunning setup;
 * initialize builds widgets, trigger callbacks and pages and loads earlier registers; populate and
 * listeners fill the header and wire the pickers. Google Fit sessions and data points reach
 * getData and are written into exercise EditTexts, with a two-second collection window and a
 * dialog when values conflict. Accept sums scores, validates, runs every widget's onBeforeSend in
 * turn and sends by form type, and onBusListenerAction handles the reply; mCalFechaValidacion is
 * shared by triggers, register ranges, pickers and the sent payload.
 */
package garvovex.salud.fragments_autocontroles;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.data.Value;
import com.google.android.gms.fitness.result.SessionReadResponse;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import garvovex.salud.R;
import garvovex.salud.activities.AgendaActivity;
import garvovex.salud.activities.AutocontrolesActivity;
import garvovex.salud.activities.BaseActivity;
import garvovex.salud.activities.BaseHomeActivity;
import garvovex.salud.activities.CalendarioActivity;
import garvovex.salud.activities.ConsejosActivity;
import garvovex.salud.activities.HomeActivity;
import garvovex.salud.activities.SintomasActivity;
import garvovex.salud.activities.TratamientoActivity;
import garvovex.salud.bluetooth.BluetoothOrGoogleFitFragment;
import garvovex.salud.bluetooth.GoogleFitController;
import garvovex.salud.bluetooth.models.GoogleData;
import garvovex.salud.bluetooth.models.GoogleSessionItem;
import garvovex.salud.clases.Autocontrol;
import garvovex.salud.clases.Autocontroles;
import garvovex.salud.clases.Crisis;
import garvovex.salud.clases.DisparadorRango;
import garvovex.salud.clases.Evento;
import garvovex.salud.clases.Patologias;
import garvovex.salud.clases.Variable;
import garvovex.salud.clases.VariableRegistro;
import garvovex.salud.clases.forms.Form;
import garvovex.salud.clases.treatments.TreatmentV4;
import garvovex.salud.databinding.FragmentAutocontrolEjercicioGFitBinding;
import garvovex.salud.fragments.treatmentV4.TreatmentV4Fragment;
import garvovex.salud.fragments_autocontroles.widgets.AutocontrolWidget;
import garvovex.salud.fragments_autocontroles.widgets.AutocontrolWidgetFactory;
import garvovex.salud.fragments_autocontroles.widgets.AutocontrolWidgetScore;
import garvovex.salud.managers.AgendaManager;
import garvovex.salud.managers.LandingManager;
import garvovex.salud.managers.TracingManager;
import garvovex.salud.managers.TratamientosV4Manager;
import garvovex.salud.net.NetServiceCalls;
import garvovex.salud.net.controllers.NetControllerSimpleAbstract;
import garvovex.salud.net.controllers.NetControllerTracingsList;
import garvovex.salud.net.controllers.treatmentsV4.NetControllerNoPharmacologicalTemplate;
import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.net.request.crisis.RequestCrisisSave;
import garvovex.salud.net.request.tracings.RequestAutocontrolRegisterTracings;
import garvovex.salud.net.request.tracings.RequestAutocontrolTracings;
import garvovex.salud.net.request.tracings.RequestTracingInformation;
import garvovex.salud.net.request.treatmentsV4.RequestTreatmentV4ValidateForm;
import garvovex.salud.net.widgets.NetLoaderWidget;
import garvovex.salud.retrofit.PreferencesHelper;
import garvovex.salud.utils.AppTarget;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.utils.Toast;
import garvovex.salud.utils.UtilsAlarms;
import garvovex.salud.utils.UtilsAutocontroles;
import garvovex.salud.utils.UtilsFechas;
import garvovex.salud.utils.UtilsForms;
import garvovex.salud.utils.UtilsKeyboard;
import garvovex.salud.utils.UtilsParsers;
import garvovex.salud.utils.UtilsPermissions;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.utils.UtilsString;
import garvovex.salud.ws_rest.clases.crisis.CrisisRegisterREST;
import garvovex.salud.ws_rest.clases.crisis.CrisisRegistersListREST;
import garvovex.salud.ws_rest.clases.tracings.TracingConfigurationREST;
import garvovex.salud.ws_rest.clases.tracings.TracingRegisterREST;
import garvovex.salud.ws_rest.clases.v4treatments.forms.FormRegisterREST;
import garvovex.salud.ws_rest.clases.v4treatments.forms.VariableFormRegisterREST;
import garvovex.salud.ws_rest.converters.tracings.TracingConverter;

/**
 * Uses members it does not declare, such as googleDate, gfController, getSessions, context,
 * runOnMain and mIsFromHome, which therefore come from BluetoothOrGoogleFitFragment.
 */
public class AutocontrolEjercicioGFitFragment extends BluetoothOrGoogleFitFragment {

    /**
     * Google Fit session responses gathered during the two-second window that addSessionsAsync
     * opens when a response arrives into an empty set. It is cleared when a new Fit date is
     * picked, and before each add once noAskAgainDialog is set.
     */
    Set<SessionReadResponse> sessionResponses = new HashSet<>();
    /**
     * For each exercise EditText that already held text when a different Fit value arrived, the
     * candidate strings (number, two spaces, date) collected during one conflict window. The
     * window's timer reads this map and then clears it, and the Fit button replaces it with a new
     * empty map.
     */
    HashMap<EditText, List<String>> optionsList = new HashMap<>();
    /**
     * Set by the dismiss button of either Fit dialog. From then on incoming Fit values overwrite
     * fields without conflict checks, and only the first session of a batch is listed.
     */
    boolean noAskAgainDialog = false;
    FragmentAutocontrolEjercicioGFitBinding binding;
    /**
     * Argument keys used by next() and back() to pass the page index, the shared widget lists and
     * the validation date to the fragment for the adjacent page.
     */
    public static final String BUNDLE_SECTION_POS = "autocontrolGenericFragment:sectionPos";
    public static final String BUNDLE_WIDGETS = "autocontrolGenericFragment:widgets";
    public static final String BUNDLE_VALIDATION_DATE = "autocontrolGenericFragment:validationDate";
    public static final String BUNDLE_ID_VARIABLE_WIDGET = "autocontrolGenericFragment:idVariableWidget";
    public static final String BUNDLE_WIDGET_VALUE = "autocontrolGenericFragment:widgetValue";

    /**
     * True only when a non-null Evento came in the arguments. It makes the scheduled date the
     * default validation date, stamps scheduled data onto form registers and removes the event
     * from the agenda after a successful send.
     */
    private boolean mEsProgramado = false;
    private Evento mEvento;
    private Form mAutocontrol;
    /**
     * Widgets of the page being shown: all widgets when the form has no pages, otherwise the list
     * for mSectionPosition. Triggers, visibility, Fit fields and validate(false) act only on this
     * list.
     */
    private ArrayList<AutocontrolWidget> mAutocontrolWidgets;
    /**
     * Zero-based page index. Any value above zero hides the date header and skips loading
     * registers, and it makes the back key open the previous page instead of leaving the form.
     */
    private int mSectionPosition = 0;
    // Array de secciones. Cada seccion la forma un Arraylist de widgets
    private ArrayList<ArrayList<AutocontrolWidget>> mListOfWidgets;
    /**
     * True when any variable has type SECTION; it decides whether score, send, register and lookup
     * code walks mListOfWidgets or only mAutocontrolWidgets.
     */
    private boolean mHasSections = false;

    /**
     * Treatments linked to this form's treatment. They are loaded in getBundleArguments only for
     * non-pharmacological forms while mHasAssociated is true, and are listed by the
     * associated-treatments button.
     */
    private List<TreatmentV4> mAssociated = null;
    private boolean mHasAssociated;
    /**
     * Validation date of the record. It is passed between pages, used as "now" for widgets and
     * triggers, used as the reference for the register range loaded from the server, and sent with
     * tracing and scheduled form registers.
     */
    private Calendar mCalFechaValidacion;
    private DatePickerDialog mFechaInicioDialog;
    private TimePickerDialog mHoraInicioDialog;
    /**
     * Cleared for the form whose internal name is "efectos_adversos". While false, the date picker
     * stops at today and checkDateAndTime replaces any future date and time with the current
     * moment.
     */
    private boolean allowFueDate = true;
    private boolean modifyDate = true;
    /**
     * True when the resolved template has form type "medidas"; it hides the date header and both
     * menu actions and disables the date and time fields.
     */
    private boolean readOnly = false;
    /**
     * Color resource that tints the form icon; it is forwarded to the next and previous pages and
     * to the detail fragment on back.
     */
    private int colorBackground = R.color.gris_III_slidingMenu_fondo;

    /**
     * Null until onCreateOptionsMenu runs, which is why updateCommonControls checks both before
     * toggling them.
     */
    private MenuItem mMenuItemAccept;
    private MenuItem mMenuItemNext;

    private AutocontrolWidget.OnNavigationListener mOnNavigationListener;
    private AutocontrolWidget.OnTriggerAlertListener mOnTriggerAlertListener;
    private AutocontrolWidget.OnTriggerAskRegisters mOnTriggerAskRegisters;
    private AutocontrolWidget.OnTriggerAskVariableValue mOnTriggerAskVariableValue;
    private AutocontrolWidget.OnTriggerSetVariableValue mOnTriggerSetVariableValue;
    private AutocontrolWidget.OnTriggerVariableAffected mOnTriggerVariableAffectedListener;
    private AutocontrolWidget.OnValueChangedListener mOnValueChangedListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this the fragment's onCreateOptionsMenu is not called, so the accept and next
        // actions would never appear.
        setHasOptionsMenu(true);
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_autocontrol_ejercicio_g_fit, container, false);
        return binding.getRoot();
    }

    @Override
    protected void getBundleArguments() {
        // Reads page index, shared widget lists, tint, origin flag, validation date, form and
        // event from the arguments. For a tracing or form that has no variables, it first tries
        // the in-memory caches. Once per instance it then starts a network refresh, whose end
        // listener reruns getBundleArguments, initialize and populate.
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(BUNDLE_SECTION_POS))
                mSectionPosition = args.getInt(BUNDLE_SECTION_POS);
            if (args.containsKey(BUNDLE_WIDGETS))
                mListOfWidgets = (ArrayList<ArrayList<AutocontrolWidget>>) args.get(BUNDLE_WIDGETS);
            if (args.containsKey("color_rl"))
                colorBackground = args.getInt("color_rl");
            mIsFromHome = args.getBoolean("FromHome", false);
            if (args.containsKey(BUNDLE_VALIDATION_DATE))
                mCalFechaValidacion = (Calendar) args.get(BUNDLE_VALIDATION_DATE);
            if (args.containsKey("Autocontrol")) {
                mAutocontrol = (Form) args.getSerializable("Autocontrol");
                // Crisis forms are used with the variables they carry; nothing is looked up.
                if (mAutocontrol instanceof Crisis) {

                } else if (mAutocontrol instanceof Autocontrol) {
                    // A tracing passed without variables is swapped for the cached tracing with
                    // the same id. An absent cache is replaced by an empty Autocontroles, so the
                    // loop finds nothing.
                    if (mAutocontrol.getVariables() == null || mAutocontrol.getVariables().size() == 0) {
                        Autocontroles autocontroles = TracingManager.getInstance().getAutocontroles();
                        if (autocontroles == null) autocontroles = new Autocontroles();
                        for (Autocontrol autocontrol : autocontroles.getListaAutocontroles())
                            if (autocontrol.getIdAutocontrol() == mAutocontrol.getIdAutocontrol()) {
                                mAutocontrol = autocontrol;
                                break;
                            }
                        // mRefreshedTracings limits this to one request per instance. The loader
                        // stays visible until mOnTracingListListener hides it after rebuilding the
                        // screen.
                        if (!mRefreshedTracings && (mAutocontrol.getVariables() == null || mAutocontrol.getVariables().size() == 0)) {
                            Patologias patologias = new Patologias().loadObject(getActivity(), "patologias");
                            if (patologias == null) patologias = new Patologias();
                            NetControllerTracingsList tracingsList = new NetControllerTracingsList(getActivity(), UtilsSesion.project_id, patologias, UtilsSesion.patient_id, true);
                            tracingsList.setOnEndListener(mOnTracingListListener);
                            mRefreshedTracings = true;
                            NetLoaderWidget.show(getActivity());
                            tracingsList.request();
                        }
                    }
                } else if (mAutocontrol instanceof Form) {
                    // For other forms, the variables come from the cached non-pharmacological
                    // template whenever one exists with the same form id, overwriting those in the
                    // arguments.
                    Form form = TratamientosV4Manager.getInstance().getNonPharmacologicalTemplate(mAutocontrol.getIdForm());
                    if (form != null)
                        mAutocontrol.setVariables(form.getVariables());

                    if (!mRefreshedTracings && (mAutocontrol.getVariables() == null || mAutocontrol.getVariables().size() == 0)) {
                        Patologias patologias = new Patologias().loadObject(getActivity(), "patologias");
                        if (patologias == null) patologias = new Patologias();
                        NetControllerNoPharmacologicalTemplate noPharmacologicalTemplate = new NetControllerNoPharmacologicalTemplate(getActivity(), UtilsSesion.project_id, patologias);
                        noPharmacologicalTemplate.setOnEndListener(mOnTracingListListener);
                        mRefreshedTracings = true;
                        NetLoaderWidget.show(getActivity());
                        noPharmacologicalTemplate.request();
                    }

                    readOnly = form != null && UtilsString.equal(form.getFormType(), "medidas");
                    // This if has no braces, so the whole nested associated-treatment lookup below
                    // depends on the template having been found.
                    if (form != null)
                        // LISTA DE ASOCIADOS
                        if (mHasAssociated) {
                            TreatmentV4 treatmentV4 = TratamientosV4Manager.getInstance().getTreatmentByIdForm(form.getIdForm());
                            if (treatmentV4 != null) {
                                mAssociated = TratamientosV4Manager.getInstance().getAssociatedTreatments(treatmentV4.getTreatmentId());
                            }
                        }
                }
            }
            // The presence of the key, not of the value, decides; a null Evento leaves
            // mEsProgramado false.
            if (args.containsKey("Evento")) {
                mEvento = (Evento) args.getSerializable("Evento");
                mEsProgramado = mEvento != null;
            }
        }
    }

    /**
     * Assumes getVariables() is non-null once mAutocontrol is set. The first variable of type
     * SECTION ends the scan with true.
     */
    private boolean hasSections() {
        if (mAutocontrol == null) return false;
        List<Variable> variables = mAutocontrol.getVariables().getListaVariables();
        for (Variable variable : variables) {
            if (variable.getTipo().equals("SECTION"))
                return true;
        }
        return false;
    }

    /**
     * Sets the action bar title from the form through UtilsAutocontroles.
     */
    protected void setCustomActionBar() {
        setCustomActionBar(UtilsAutocontroles.getTituloPantallaAutocontrol(mAutocontrol));
    }

    /**
     * Tracings and crises take their logo from UtilsAutocontroles, other forms from UtilsForms.
     * The tint is applied with MULTIPLY, so it multiplies the icon's own colors rather than
     * replacing them.
     */
    protected void setImageForm() {
        if (mAutocontrol instanceof Autocontrol || mAutocontrol instanceof Crisis)
            binding.ivIcon.setImageResource(UtilsAutocontroles.getLogoAutocontrol(mAutocontrol));
        else
            binding.ivIcon.setImageResource(UtilsForms.getFormLogo(mAutocontrol));
        binding.ivIcon.setColorFilter(ContextCompat.getColor(getActivity(), colorBackground), PorterDuff.Mode.MULTIPLY);
    }


    /**
     * Folds every widget's required-register range into one with DisparadorRango.setMaxMin,
     * starting from null. An empty list returns null, which callers read as no registers to load.
     */
    private DisparadorRango requiredRegisters(List<AutocontrolWidget> autocontrolWidgets) {
        DisparadorRango maxMin = null;
        for (AutocontrolWidget widget : autocontrolWidgets) {
            DisparadorRango disparadorRango = widget.getVariable().requiredRegisters();
            maxMin = DisparadorRango.setMaxMin(maxMin, disparadorRango);
        }
        return maxMin;
    }

    /**
     * With pages, each page is folded first and the page results are then folded together, so the
     * range covers variables on every page, not just the current one.
     */
    private DisparadorRango requiredRegisters() {
        if (mHasSections) {
            DisparadorRango max;
            DisparadorRango maxMin = null;
            for (List<AutocontrolWidget> autocontrols : mListOfWidgets) {
                max = requiredRegisters(autocontrols);
                maxMin = DisparadorRango.setMaxMin(maxMin, max);
            }
            return maxMin;
        } else {
            return requiredRegisters(mAutocontrolWidgets);
        }
    }

    @Override
    protected void initialize() {
        // The trigger callbacks are built before any widget exists, because populateWidgets and
        // updateScoreVisibility hand these fields to each widget. The method then reads flags and
        // preferences, fixes the validation date, creates or reuses the widgets, splits them into
        // pages, loads earlier registers for the first page, and inflates and wires the current
        // page.
        setCustomActionBar();
        // Looks a variable up by id on every page, not only the current one, so a trigger can read
        // values entered on other pages. It returns null when no widget has that id.
        mOnTriggerAskVariableValue = idVariable -> {
            if (mHasSections) {
                for (List<AutocontrolWidget> widgets : mListOfWidgets) {
                    for (AutocontrolWidget widget : widgets) {
                        if (widget.getVariable().getIdVariable() == idVariable) {
                            return widget.getSimpleValues();
                        }
                    }
                }
            } else {
                for (AutocontrolWidget widget : mAutocontrolWidgets) {
                    if (widget.getVariable().getIdVariable() == idVariable) {
                        return widget.getSimpleValues();
                    }
                }
            }
            return null;
        };

        // Writes the value into the first widget with that id on any page and reruns its change
        // triggers against the validation date; these triggers can cascade into further set
        // requests. False means no such variable exists.
        mOnTriggerSetVariableValue = (idVariable, value) -> {
            if (mHasSections) {
                for (List<AutocontrolWidget> widgets : mListOfWidgets) {
                    for (AutocontrolWidget widget : widgets) {
                        if (widget.getVariable().getIdVariable() == idVariable) {
                            widget.setValue(value);
                            widget.checkOnChangeTriggers(mCalFechaValidacion.getTime());
                            return true;
                        }
                    }
                }
            } else {
                for (AutocontrolWidget widget : mAutocontrolWidgets) {
                    if (widget.getVariable().getIdVariable() == idVariable) {
                        widget.setValue(value);
                        widget.checkOnChangeTriggers(mCalFechaValidacion.getTime());
                        return true;
                    }
                }
            }
            return false;
        };

        // The navigation target "consejos" opens the advice screen standalone; any other string is
        // shown to the user as a toast or snackbar.
        mOnNavigationListener = string -> {
            if (string.equals("consejos")) {
                Intent intent = new Intent(getActivity(), ConsejosActivity.class);
                intent.putExtra("consejosactivity:standalone", true);
                startActivity(intent);
            } else {
                Toast.toastOrSnack(binding.getRoot(), string);
            }
        };

        // Returns the stored values of one variable whose validation date lies strictly between
        // the two bounds. A null bound is not checked, but any given bound excludes registers
        // without a date. With bounds 10:00 and 12:00, registers at 10:00 and 12:00 are dropped
        // and one at 11:00 is kept. A found variable with no match yields an empty array; an
        // unknown id yields null.
        mOnTriggerAskRegisters = (idVariable, fechaDesde, fechaHasta) -> {

            if (mHasSections) {
                for (List<AutocontrolWidget> widgets : mListOfWidgets) {
                    for (AutocontrolWidget widget : widgets) {
                        if (widget.getVariable().getIdVariable() == idVariable) {
                            List<String> registersAux = new ArrayList<>();
                            for (VariableRegistro registro : widget.getVariable().getRegistros()) {
                                if (fechaDesde != null && (registro.getValidationDate() == null || !registro.getValidationDate().after(fechaDesde)))
                                    continue;
                                if (fechaHasta != null && (registro.getValidationDate() == null || !registro.getValidationDate().before(fechaHasta)))
                                    continue;
                                if (registro.getValues() == null) continue;
                                registersAux.addAll(registro.getValues());
                            }
                            String[] registers = registersAux.toArray(new String[0]);
                            return registers;
                        }
                    }
                }
            } else {
                for (AutocontrolWidget widget : mAutocontrolWidgets) {
                    if (widget.getVariable().getIdVariable() == idVariable) {
                        List<String> registersAux = new ArrayList<>();
                        for (VariableRegistro registro : widget.getVariable().getRegistros()) {
                            if (fechaDesde != null && (registro.getValidationDate() == null || !registro.getValidationDate().after(fechaDesde)))
                                continue;
                            if (fechaHasta != null && (registro.getValidationDate() == null || !registro.getValidationDate().before(fechaHasta)))
                                continue;
                            if (registro.getValues() == null) continue;
                            registersAux.addAll(registro.getValues());
                        }
                        String[] registers = registersAux.toArray(new String[0]);
                        return registers;
                    }
                }
            }
            return null;
        };

        // Shows the alert according to its type: popup and error as plain dialogs, webview as a
        // page from the server, consejos as inline HTML. Only "error" returns false. Every other
        // type, including unknown types that show nothing, returns true to the widget.
        mOnTriggerAlertListener = alerta -> {
            boolean showDialog = true;

            if ("popup".equals(alerta.getTipo())) {
                // MOSTRAR UNA VENTANA EMERGENTE CON EL TEXTO (ALERT DIALOG)
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(getActivity());
                builder
                        .setCancelable(true)
                        .setTitle(R.string.aviso_)
                        .setMessage(alerta.getMensaje())
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());
                builder.show();
            }

            if ("error".equals(alerta.getTipo())) {
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(getActivity());
                builder
                        .setCancelable(true)
                        .setTitle(R.string.aviso_)
                        .setMessage(alerta.getMensaje())
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());
                builder.create().show();
                showDialog = false;
            }

            if ("webview".equals(alerta.getTipo())) {
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(getActivity());
                final String urlVisit;
                // A message that does not start with HTTP, in any case, is treated as a path on
                // the v3 host, with one leading slash dropped: "/a/b" becomes getUrl_v3() + "a/b".
                // The uppercase check also treats "https" links as absolute.
                if (alerta.getMensaje() != null && !alerta.getMensaje().toUpperCase(Locale.getDefault()).startsWith("HTTP")) {
                    String auxUrl = alerta.getMensaje();
                    if (auxUrl.startsWith("/")) auxUrl = auxUrl.substring(1);
                    urlVisit = UtilsSesion.host.getUrl_v3() + auxUrl;
                } else {
                    urlVisit = alerta.getMensaje();
                }
                WebView wv = new WebView(getActivity());
                Map<String, String> headers = new HashMap<>();
                // The token and cookie headers are added only when their stored values are
                // non-empty. They are sent only to URLs whose scheme, host and port match the v3
                // host, both on the first load and for links followed inside the page.
                if (PreferencesHelper.getToken("").length() > 0)
                    headers.put("Authority", PreferencesHelper.getToken(""));
                if (PreferencesHelper.getCookie("").length() > 0)
                    headers.put("Cookie", PreferencesHelper.getCookie(""));
                if (hasSameOrigin(urlVisit, UtilsSesion.host.getUrl_v3())) wv.loadUrl(urlVisit, headers);
                else wv.loadUrl(urlVisit);
                // Every navigation is handled here and returns true, so the WebView never loads a
                // link by itself. app:close hides the page, app:consejos opens advice, other
                // same-origin links get the headers, and foreign links load without them.
                wv.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if (url.startsWith("app:close")) {
                            view.setVisibility(View.GONE);

                        } else if (url.startsWith("app:consejos")) {
                            view.setVisibility(View.GONE);
                            Intent intent = new Intent(getActivity(), ConsejosActivity.class);
                            intent.putExtra("consejosactivity:standalone", true);
                            startActivity(intent);

                        } else if (hasSameOrigin(url, UtilsSesion.host.getUrl_v3())) {
                            view.loadUrl(url, headers);
                        } else {
                            view.loadUrl(url);
                        }
                        return true;
                    }
                });
                builder
                        .setView(wv)
                        .setTitle(R.string.informacion);
                builder.setPositiveButton(R.string.aceptar, (dialog, which) -> dialog.dismiss());
                builder.create().show();

            }

            if ("consejos".equals(alerta.getTipo())) {
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(getActivity());
                WebView wv = new WebView(getActivity());
                // The message itself is the HTML document; with a null base URL, relative links
                // have nothing to resolve against.
                wv.loadDataWithBaseURL(null, alerta.getMensaje(), "text/html", null, null);
                wv.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if (url.startsWith("app:consejos")) {
                            Intent intent = new Intent(getActivity(), ConsejosActivity.class);
                            intent.putExtra("consejosactivity:standalone", true);
                            startActivity(intent);
                        } else if (url.startsWith("app:close")) {
                            // app:close blanks the page instead of closing the dialog; the accept
                            // button still closes it.
                            view.loadData("", "text/html", null);
                        } else {
                            view.loadUrl(url);
                        }
                        return true;
                    }
                });
                builder
                        .setView(wv)
                        .setTitle(R.string.condiciones_uso_title);
                builder.setPositiveButton(R.string.aceptar, (dialog, which) -> dialog.dismiss());
                builder.create().show();

            }

            return showDialog;
        };

        // Only widgets of the current page are searched, so a SHOW or HIDE trigger aimed at a
        // variable on another page has no effect. Values other than SHOW and HIDE are ignored.
        mOnTriggerVariableAffectedListener = (idVariable, visible, nombreRegistro) -> {
            // idVariable hace referencia a la variable que vamos a mostrar.
            for (AutocontrolWidget widget : mAutocontrolWidgets) {
                if (widget.getVariable().getIdVariable() != idVariable) continue;
                if ("SHOW".equals(visible))
                    widget.setVisibleTrigger(true);
                else if ("HIDE".equals(visible))
                    widget.setVisibleTrigger(false);
            }
        };

        // After a value changes, the widget's descendants are shown or hidden according to this
        // widget and all its ancestors. The change triggers of its direct children, and
        // recursively of their descendants, then run again.
        mOnValueChangedListener = (widget) -> {
            boolean showWidgets = shouldShowWidget(widget);
            setWidgetsVisibility(widget.getVariable().getIdVariable(), showWidgets);
            correctTriggers(widget.getVariable().getIdVariable(), false, false);
        };

        mHasSections = hasSections();
        // Associated treatments default on only for the ASMA target; the "treatmentsV4link"
        // preference, when stored, overrides that default.
        mHasAssociated = GlobalVariables.appTarget.equals(AppTarget.ASMA);
        SharedPreferences preferences = getActivity().getSharedPreferences("Garvovex_Preferences", Context.MODE_PRIVATE);
        modifyDate = preferences.getBoolean("modifiyTracingRegisterDate", modifyDate);
        mHasAssociated = preferences.getBoolean("treatmentsV4link", mHasAssociated);
        // A date passed from another page is kept. Otherwise it is the current time, or the
        // event's scheduled time when the screen was opened for a scheduled event.
        if (mCalFechaValidacion == null) {
            mCalFechaValidacion = Calendar.getInstance();
            if (mEsProgramado)
                mCalFechaValidacion.setTime(mEvento.getFechaProgramada().getTime());
        }
        setImageForm();
        // A non-null list means this page was opened by next() or back() and reuses the existing
        // widgets; only the first page creates them.
        if (mListOfWidgets == null)
            initializeWidgets();
        if (mHasSections) {
            // Splitting happens once, on the first page, from the widgets just created.
            if (mListOfWidgets == null) {
                tearAutocontrolWidgets();
            }
            if (mListOfWidgets.size() > 0) {
                updateCommonControls();
                // Later pages hide the date header. Only the first page fetches earlier registers,
                // since the range already covers every page.
                if (mSectionPosition > 0) {
                    showHeader(false);
                } else {
                    DisparadorRango maxMin = requiredRegisters();
                    if (maxMin != null) {
                        loadRegisters(maxMin);
                    }
                }
                // Score widgets become visible only on the last page: with three pages, position 2
                // gives true and positions 0 and 1 give false.
                updateScoreVisibility(mSectionPosition >= mListOfWidgets.size() - 1);
                mAutocontrolWidgets = mListOfWidgets.get(mSectionPosition);
            }
        } else {
            DisparadorRango maxMin = requiredRegisters();
            if (maxMin != null) {
                loadRegisters(maxMin);
            }
        }

        // Read-only forms hide the header and re-evaluate the menu actions, which then hide both
        // accept and next.
        if (readOnly) {
            showHeader(false);
            updateCommonControls();
        }
        binding.tvFecha.setEnabled(!readOnly);
        binding.tvHora.setEnabled(!readOnly);

        if ("efectos_adversos".equals(mAutocontrol.getInternalName())) {
            allowFueDate = false;
        }
        // The value -1 selects root widgets, and children are inflated recursively. The initial
        // trigger pass runs with each widget's alert listener detached, so preset values do not
        // pop up dialogs while the screen opens.
        populateWidgets(null, -1, LayoutInflater.from(getActivity()));
        correctTriggers(-1, false, true);

        binding.linAutocontrolWidgets.requestLayout();
        binding.linAutocontrolWidgets.getParent().requestLayout();
        // Set after the initial views are added, so only later show and hide changes of widgets
        // are animated.
        binding.linAutocontrolWidgets.setLayoutTransition(new LayoutTransition());
    }

    private static boolean hasSameOrigin(String url, String reference) {
        if (url == null || reference == null) return false;
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(reference);
        return target.getHost() != null && target.getHost().equalsIgnoreCase(base.getHost())
                && target.getScheme() != null && target.getScheme().equalsIgnoreCase(base.getScheme())
                && target.getPort() == base.getPort();
    }

    /**
     * Only tracings load registers; crises and other forms do nothing. A one-shot handler for
     * RequestTracingInformation is registered before the request is sent. On success it copies the
     * server's register lists onto the local variables with the same id. On a failed cast or
     * conversion it shows an error and leaves the screen through myOnKeyDown.
     */
    private void loadRegisters(DisparadorRango maxMin) {

        if (mAutocontrol instanceof Crisis) {

        } else if (mAutocontrol instanceof Autocontrol) {
            NetLoaderWidget.show(getActivity());
            NetServiceCalls.manageResponse(RequestTracingInformation.class, false, (succes, response) -> {
                boolean success = succes;
                TracingConfigurationREST tracingConfigurationREST = null;
                try {
                    tracingConfigurationREST = (TracingConfigurationREST) response;
                } catch (Exception e) {
                    Log.e(AutocontrolGenericFragment.class.toString(), "Error obteniendo registros", e);
                    success = false;
                }
                if (success) {
                    try {
                        Autocontrol autocontrol = TracingConverter.toAutocontrol(tracingConfigurationREST);
                        List<Variable> variablesToUpdate = mAutocontrol.getVariables().getListaVariables();
                        List<Variable> variablesFromServer = autocontrol.getVariables().getListaVariables();
                        for (Variable v1 : variablesToUpdate) {
                            for (Variable v2 : variablesFromServer) {
                                if (v1.getIdVariable() == v2.getIdVariable()) {
                                    v1.setRegistros(v2.getRegistros());
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.e(AutocontrolGenericFragment.class.toString(), "Error convirtiendo registros", e);
                        success = false;
                    }
                }
                if (!success) {
                    runOnMain(() -> {
                        Toast.toastOrSnack(binding.getRoot(), R.string.autocontrol_error_registros);
                        myOnKeyDown();
                    });
                }
                NetLoaderWidget.hide();
                return false;
            });
            // Both bounds count back from the validation date: horaDesde hours give the start and
            // horaHasta hours give the end. With validation at 12:00, horaDesde 48 and horaHasta
            // 0, the range runs from two days earlier at 12:00 up to 12:00. Without maxMin, both
            // bounds fall three months back.
            Calendar calendar = (Calendar) mCalFechaValidacion.clone();
            if (maxMin != null) {
                calendar.add(Calendar.HOUR_OF_DAY, -maxMin.horaDesde);
            } else {
                calendar.add(Calendar.MONTH, -3);
            }
            Date fechaDesde = calendar.getTime();

            calendar = (Calendar) mCalFechaValidacion.clone();
            if (maxMin != null) {
                calendar.add(Calendar.HOUR_OF_DAY, -maxMin.horaHasta);
            } else {
                calendar.add(Calendar.MONTH, -3);
            }
            Date fechaHasta = calendar.getTime();
            NetServiceCalls.Tracings.tracingInformation(getActivity(), mAutocontrol.getIdAutocontrol(), UtilsSesion.patient_id, fechaDesde, fechaHasta);
        }
    }

    /**
     * Walks the parent/child tree depth first. With an id of zero or less it visits root widgets,
     * otherwise the children of that id, and it reruns each widget's change triggers against the
     * validation date before visiting its children. soloVisibles skips hidden widgets.
     * onInitialize detaches the alert listener during the check and restores it afterwards, so no
     * alert dialog is shown.
     */
    private void correctTriggers(int idVariableAffected, boolean soloVisibles, boolean onInitialize) {
        for (AutocontrolWidget widget : mAutocontrolWidgets) {
            if ((idVariableAffected > 0 || widget.getVariable().getIdVariablePadre() > 0) && (idVariableAffected <= 0 || widget.getVariable().getIdVariablePadre() != idVariableAffected))
                continue;
            if (soloVisibles && !widget.isVisible())
                continue;
            AutocontrolWidget.OnTriggerAlertListener listener = widget.getOnTriggerAlertListener();
            if (onInitialize) {
                widget.setOnTriggerAlertListener(null);
            }
            widget.checkOnChangeTriggers(mCalFechaValidacion.getTime());
            if (onInitialize) {
                widget.setOnTriggerAlertListener(listener);
            }
            correctTriggers(widget.getVariable().getIdVariable(), soloVisibles, onInitialize);
        }
    }

    /**
     * Hides or shows the time row, the icon and the date row together.
     */
    protected void showHeader(boolean show) {
        binding.linHour.setVisibility(show ? View.VISIBLE : View.GONE);
        binding.ivIcon.setVisibility(show ? View.VISIBLE : View.GONE);
        binding.linDate.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Walks every page, not only the current one, because populateWidgets wires listeners only for
     * the shown page; score widgets on other pages get their visibility and callbacks here.
     */
    private void updateScoreVisibility(boolean visibility) {
        for (int i = 0; i < mListOfWidgets.size(); i++) {
            for (int j = 0; j < mListOfWidgets.get(i).size(); j++) {
                if (mListOfWidgets.get(i).get(j).getDataType().equals("SCORE")) {
                    AutocontrolWidget widget = mListOfWidgets.get(i).get(j);
                    widget.setVisibleParent(visibility);
                    widget.setOnValueChangedListener(mOnValueChangedListener);
                    widget.setOnTriggerVariableAffected(mOnTriggerVariableAffectedListener);
                    widget.setOnTriggerAlertListener(mOnTriggerAlertListener);
                    widget.setOnTriggerAskVariableValue(mOnTriggerAskVariableValue);
                    widget.setOnTriggerSetVariableValue(mOnTriggerSetVariableValue);
                    widget.setOnTriggerAskRegisters(mOnTriggerAskRegisters);
                    widget.setOnNavigationListener(mOnNavigationListener);
                }
            }
        }
    }

    /**
     * Creates one widget per variable the factory supports, skipping nulls, with "now" set to the
     * validation date. nuevaVisual is true only for fewer than three variables in a production
     * build. Widgets are sorted by ascending orden; Collections.sort is stable, so equal orders
     * keep the variables' order.
     */
    private void initializeWidgets() {
        Date now = mCalFechaValidacion.getTime();
        // Se crean los widgets como atributo para que tengan los listener y mantengan valores al cambiar de sección
        mAutocontrolWidgets = new ArrayList<>();
        boolean nuevaVisual = mAutocontrol.getVariables().size() < 3 && GlobalVariables.isPRODversion;
        for (Variable variable : mAutocontrol.getVariables().getListaVariables()) {
            AutocontrolWidget widget = AutocontrolWidgetFactory.getWidget(variable, nuevaVisual, mAutocontrol.getInternalName());
            if (widget != null) {
                widget.setNow(now);
                mAutocontrolWidgets.add(widget);
            }
        }
        Collections.sort(mAutocontrolWidgets, (widget, t1) -> {
            if (widget.getVariable().getOrden() < t1.getVariable().getOrden())
                return -1;
            else if (widget.getVariable().getOrden() > t1.getVariable().getOrden())
                return 1;
            return 0;
        });

    }

    /**
     * Accept shows when there are no pages or this is the last page, Next shows otherwise, and
     * neither shows in read-only mode. With three pages, positions 0 and 1 show Next and position
     * 2 shows Accept.
     */
    private void updateCommonControls() {
        boolean allowSend = mListOfWidgets == null || mSectionPosition >= mListOfWidgets.size() - 1;
        if (mMenuItemAccept != null) {
            mMenuItemAccept.setVisible(allowSend && !readOnly);
        }
        if (mMenuItemNext != null) {
            mMenuItemNext.setVisible(!allowSend && !readOnly);
        }
    }

    /**
     * Page 0 holds the root widgets that are not SECTION, each followed by its non-SECTION
     * descendants. Every root SECTION header then starts its own page with all its descendants.
     * Roots A, S1 (children B and C), D and S2 (child E) give pages [A, D], [S1, B, C] and [S2,
     * E].
     */
    private void tearAutocontrolWidgets() {
        mListOfWidgets = new ArrayList<>();
        ArrayList<AutocontrolWidget> widgetsAux;
        // Primera sección: widgets raíz que no son de tipo SECTION, con sus hijos
        widgetsAux = new ArrayList<>();
        fillAutocontroles(mAutocontrolWidgets, widgetsAux, null, "SECTION", null, true);
        mListOfWidgets.add(widgetsAux);
        // Secciones de una en una.
        // Primero llenamos el array con las cabeceras
        widgetsAux = new ArrayList<>();
        fillAutocontroles(mAutocontrolWidgets, widgetsAux, null, null, "SECTION", false);
        // Ahora recorremos las cabeceras y creamos un array con cada sección
        for (int i = 0; i < widgetsAux.size(); i++) {
            ArrayList<AutocontrolWidget> sectionWidget = new ArrayList<>();
            sectionWidget.add(widgetsAux.get(i));
            fillAutocontroles(mAutocontrolWidgets, sectionWidget, widgetsAux.get(i).getVariable().getIdVariable(), null, null, true);
            mListOfWidgets.add(sectionWidget);
        }
    }

    /**
     * Appends matching widgets to listAux depth first, each followed by its descendants when
     * stopSection is true. A null idVariablePadre selects roots (parent id of zero or less);
     * otherwise it selects the children of that id. A widget matches when its type equals
     * includedType, when it differs from excludedType, or when both filters are null. The same
     * filters apply at every depth.
     */
    private void fillAutocontroles(ArrayList<AutocontrolWidget> widgets, ArrayList<AutocontrolWidget> listAux, Integer idVariablePadre, String excludedType, String includedType, boolean stopSection) {
        for (int i = 0; i < widgets.size(); i++) {
            if ((idVariablePadre == null && widgets.get(i).getVariable().getIdVariablePadre() > 0) ||
                    (idVariablePadre != null && widgets.get(i).getVariable().getIdVariablePadre() != idVariablePadre))
                continue;
            if ((includedType != null && widgets.get(i).getDataType().equals(includedType)) ||
                    (excludedType != null && !widgets.get(i).getDataType().equals(excludedType)) ||
                    (includedType == null && excludedType == null)) {
                listAux.add(widgets.get(i));
                if (stopSection)
                    fillAutocontroles(widgets, listAux, widgets.get(i).getVariable().getIdVariable(), excludedType, includedType, true);
            }
        }
    }

    /**
     * Inflates widgets into the container depth first, so each child's view follows its parent's;
     * -1 selects roots. Children start visible only if their parent chain allows it. Every
     * inflated widget receives all the fragment's callbacks before its view is added.
     */
    private void populateWidgets(AutocontrolWidget widget, int idVariable, LayoutInflater inflater) {
        for (AutocontrolWidget widgetAux : mAutocontrolWidgets) {
            if ((idVariable > -1 || widgetAux.getVariable().getIdVariablePadre() > 0) &&
                    (idVariable <= -1 || widgetAux.getVariable().getIdVariablePadre() != idVariable))
                continue;
            View view = widgetAux.inflateView(binding.linAutocontrolWidgets, inflater, getActivity());
            if (idVariable > 0 && widget != null) {
                widgetAux.setVisibleParent(shouldShowWidget(widget));
            } else if (idVariable > 0) {
                widgetAux.setVisibleParent(false);
            }
            widgetAux.setOnValueChangedListener(mOnValueChangedListener);
            widgetAux.setOnTriggerVariableAffected(mOnTriggerVariableAffectedListener);
            widgetAux.setOnTriggerAlertListener(mOnTriggerAlertListener);
            widgetAux.setOnTriggerAskVariableValue(mOnTriggerAskVariableValue);
            widgetAux.setOnTriggerSetVariableValue(mOnTriggerSetVariableValue);
            widgetAux.setOnTriggerAskRegisters(mOnTriggerAskRegisters);
            widgetAux.setOnNavigationListener(mOnNavigationListener);
            binding.linAutocontrolWidgets.addView(view);
            populateWidgets(widgetAux, widgetAux.getVariable().getIdVariable(), inflater);
        }
    }

    /**
     * Returns true only if this widget and each ancestor found on the current page report
     * shouldShowChildren. The search stops at an ancestor that is on another page, or at a root.
     */
    private boolean shouldShowWidget(AutocontrolWidget widget) {
        AutocontrolWidget widgetAux = null;
        for (AutocontrolWidget childWidget : mAutocontrolWidgets) {
            if (childWidget.getVariable().getIdVariable() == widget.getVariable().getIdVariablePadre()) {
                widgetAux = childWidget;
                break;
            }
        }
        if (widgetAux == null) {
            return widget.shouldShowChildren();
        } else {
            return widget.shouldShowChildren() && shouldShowWidget(widgetAux);
        }
    }

    /**
     * Sets visibility on every descendant of the given id, not just the direct children, so hiding
     * a parent also hides its grandchildren.
     */
    private void setWidgetsVisibility(int idVariablePadre, boolean visibility) {
        for (AutocontrolWidget widgetAux : mAutocontrolWidgets) {
            if (widgetAux.getVariable().getIdVariablePadre() == idVariablePadre) {
                widgetAux.setVisibleParent(visibility);
                setWidgetsVisibility(widgetAux.getVariable().getIdVariable(), visibility);
            }
        }
    }

    @Override
    protected void populate() {
        // Fills in the date and time. It shows the event's observations only when the event has a
        // toma and observations, and shows the associated-treatments button when that list is
        // non-empty. The Fit button shows only when at least one known exercise field has a widget
        // on this page.
        populateDateAndTime(mCalFechaValidacion);

        if (mEvento != null && mEvento.getToma() != null && mEvento.getObservaciones() != null) {
            binding.tvRecomendacionPauta.setVisibility(View.VISIBLE);
            binding.tvRecomendacionPauta.setText(mEvento.getObservaciones());
        }

        if (mHasAssociated) {
            if (mAssociated != null && mAssociated.size() > 0) {
                binding.btnAsociados.setVisibility(View.VISIBLE);
            }
        }

        binding.btLaunchModule.setVisibility(getFormEditTexts().isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Runs after a variable refresh started in getBundleArguments: it re-reads the arguments with
     * the fresh caches, rebuilds the screen on the main thread and hides the loader shown before
     * the request.
     */
    private final NetControllerSimpleAbstract.OnNetControllerEndListener mOnTracingListListener = result -> runOnMain(() -> {
        getBundleArguments();
        initialize();
        populate();
        NetLoaderWidget.hide();
    });
    /**
     * Keeps getBundleArguments from starting a second refresh when it reruns inside
     * mOnTracingListListener.
     */
    private boolean mRefreshedTracings = false;

    @Override
    public void listeners() {
        // Wires the date and time pickers, the associated-treatments list and the Fit import
        // button.
        binding.tvFecha.setOnClickListener(view -> {
            // Each click builds a new picker that starts at the validation date. When future dates
            // are not allowed, the picker stops at the current moment.
            mFechaInicioDialog = new DatePickerDialog(getActivity(), mDateSetListener, mCalFechaValidacion.get(Calendar.YEAR), mCalFechaValidacion.get(Calendar.MONTH), mCalFechaValidacion.get(Calendar.DAY_OF_MONTH));
            if (!allowFueDate) {
                mFechaInicioDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            }
            mFechaInicioDialog.show();
        });
        binding.tvHora.setOnClickListener(view -> {
            // The final true selects 24-hour mode.
            mHoraInicioDialog = new TimePickerDialog(getActivity(), mTimeSetListener, mCalFechaValidacion.get(Calendar.HOUR_OF_DAY), mCalFechaValidacion.get(Calendar.MINUTE), true);
            mHoraInicioDialog.show();
        });

        binding.btnAsociados.setOnClickListener(view -> {
            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            alert.setTitle(R.string.tratamientos_asociados);
            if (mAssociated != null && mAssociated.size() > 0) {
                String[] treatments = new String[mAssociated.size()];
                for (int i = 0; i < treatments.length; i++) {
                    treatments[i] = mAssociated.get(i).getNombre();
                }
                alert.setItems(treatments, (dialog, i) -> dialog.dismiss());
            } else {
                alert.setMessage(R.string.no_hay_tratamientos_asociados);
            }
            alert.setPositiveButton(R.string.cerrar, (dialog, whichButton) -> dialog.dismiss());
            alert.show();
        });
        binding.btLaunchModule.setOnClickListener(view -> {
            optionsList = new HashMap<>();
            // The chosen day is stored in googleDate as 23:59:59, earlier responses are dropped,
            // and sessions are requested for that date; the results arrive through getData.
            DatePickerDialog.OnDateSetListener listener = (view1, year, month, dayOfMonth) -> {
                Calendar dateTimeCalendar = new GregorianCalendar(year, month, dayOfMonth, 23, 59, 59);
                googleDate = dateTimeCalendar.getTime();
                sessionResponses.clear();
                getSessions(googleDate);
            };
            Calendar c = Calendar.getInstance();
            c.setTime(googleDate);
            DatePickerDialog dpd = new DatePickerDialog(getActivity(), listener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            // The picker starts at googleDate and allows no day after today.
            dpd.getDatePicker().setMaxDate(System.currentTimeMillis());
            dpd.show();
        });
    }

    @Override
    public void getData(Object data) {
        // Routes Fit results by type. The no-sessions marker shows a message, and session
        // responses go to the collection window. Single data points, and lists whose first element
        // is GoogleData, fill fields. Other types and empty lists are ignored.
        if (data instanceof DataEmpty) {
            if (data == DataEmpty.NO_SESSIONS_FOR_DATE) {
                Toast.toastOrSnack(binding.getRoot(), R.string.no_sessions_found);
            }
        } else if (data instanceof SessionReadResponse) {
            addSessionsAsync((SessionReadResponse) data);
        } else if (data instanceof GoogleData) {
            setEditTextValue((GoogleData) data);
        } else if (data instanceof ArrayList) {
            ArrayList array = (ArrayList) data;
            if (!array.isEmpty() && array.get(0) instanceof GoogleData) {
                ArrayList<GoogleData> googleDataArray = (ArrayList<GoogleData>) array;
                for (GoogleData googleData : googleDataArray) {
                    setEditTextValue(googleData);
                }
            }
        }
    }

    /**
     * The first response into an empty set shows a loader and schedules a check two seconds later;
     * responses that arrive meanwhile are only added. When the timer fires, each session becomes
     * one option labelled with its activity and time. Several sessions open a picker, and a single
     * session is applied directly. After noAskAgainDialog, only the first session of the first
     * response is listed, and HashSet iteration order decides which that is.
     */
    private void addSessionsAsync(SessionReadResponse sessionReadResponse) {
        // Returns early when the fragment is no longer attached to a live view, since the dialogs
        // and fields below need both.
        if (isRemoving() || getActivity() == null || isDetached() || !isAdded() || getView() == null) {
            return;
        }
        if (sessionResponses.isEmpty()) {
            NetLoaderWidget.show(context);
            new Handler().postDelayed(() -> {
                NetLoaderWidget.hide();
                if (sessionResponses.isEmpty()) {
                    Toast.toastOrSnack(binding.getRoot(), R.string.no_sessions_found);
                    return;
                }
                List<GoogleSessionItem> sessionsAux = new ArrayList<>();
                List<String> optionsList = new ArrayList<>();
                for (SessionReadResponse sessionsResponseAux : sessionResponses) {
                    for (Session session : sessionsResponseAux.getSessions()) {
                        GoogleSessionItem googleSessionItem = new GoogleSessionItem(session, sessionsResponseAux.getDataSet(session));
                        sessionsAux.add(googleSessionItem);
                        optionsList.add(googleSessionItem.getActivity(getActivity()) + " " + googleSessionItem.getTime());
                        if (noAskAgainDialog) {
                            break;
                        }
                    }
                    if (noAskAgainDialog) {
                        break;
                    }
                }
                // Dismissing the dialog applies the first listed session and stops later dialogs.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.select_session)
                        .setItems(optionsList.toArray(new String[0]), (dialog, which) -> setEditTextValue(sessionsAux.get(which)))
                        .setNegativeButton(R.string.conflict_dismiss, (dialog, which) -> {
                            noAskAgainDialog = true;
                            setEditTextValue(sessionsAux.get(0));
                        });
                if (sessionsAux.size() > 1) {
                    builder.show();
                } else {
                    setEditTextValue(sessionsAux.get(0));
                }
            }, 2000);
        }
        // Once the user has dismissed the dialog, each new response replaces the earlier ones.
        if (noAskAgainDialog) {
            sessionResponses.clear();
        }
        sessionResponses.add(sessionReadResponse);
    }

    /**
     * Depth-first search for the first EditText in a widget's view tree; a null view, or a tree
     * without one, returns null.
     */
    private EditText getEditTextFromView(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText editText = getEditTextFromView(((ViewGroup) view).getChildAt(i));
                if (editText != null) {
                    return editText;
                }
            }
        }
        return null;
    }

    /**
     * Writes a Fit value of the form number, two spaces, date. An empty field, or any field once
     * noAskAgainDialog is set, takes the part before the two spaces: "812" plus two spaces plus
     * the date writes "812". A filled field that receives a different text becomes a conflict: the
     * value joins that field's candidates and the resource id goes into the tag for the dialog
     * title.
     */
    private void setEditTextValue(EditText editText, int strResourceHint, String value) {
        if (isRemoving() || getActivity() == null || isDetached() || !isAdded() || getView() == null) {
            return;
        }
        if (!noAskAgainDialog && editText.getText().length() != 0) {
            // check if text is the same
            if (!editText.getText().toString().equals(value)) {
                NetLoaderWidget.show(context);
                List<String> auxList = new ArrayList<>();
                List<String> options = optionsList.get(editText);
                if (options != null) {
                    auxList.addAll(options);
                }
                auxList.add(value);
                // Only the first conflict of a window schedules the timer. Later conflicts within
                // two seconds just add candidates to optionsList, which the timer reads.
                if (optionsList.isEmpty()) {
                    new Handler().postDelayed(() -> {
                        if (optionsList.isEmpty()) {
                            NetLoaderWidget.hide();
                        }
                        // Each conflicting field is skipped if it was emptied meanwhile, and set
                        // directly when it has one candidate or all its candidates are equal.
                        // Otherwise a dialog lists the candidates, titled with the field name from
                        // the tag. The map is cleared afterwards, so the next conflict opens a new
                        // window.
                        for (Map.Entry<EditText, List<String>> entry : optionsList.entrySet()) {
                            NetLoaderWidget.hide();
                            String[] optionsAux = entry.getValue().toArray(new String[0]);
                            EditText editText1 = entry.getKey();
                            if (editText1.getText().toString().isEmpty()) {
                                continue;
                            }
                            if (optionsAux.length == 1) {
                                editText1.setText(optionsAux[0].split(" {2}")[0]);
                                continue;
                            }
                            boolean sameValues = true;
                            String lastOption = optionsAux[0];
                            for (String option : optionsAux) {
                                if (!lastOption.equals(option)) {
                                    sameValues = false;
                                    break;
                                }
                            }
                            if (sameValues) {
                                editText1.setText(optionsAux[0].split(" {2}")[0]);
                            } else {
                                new AlertDialog.Builder(getActivity())
                                        .setTitle(getString(R.string.conflict_title, getString((int) editText1.getTag())))
                                        .setItems(optionsAux, (dialog, which) -> {
                                            try {
                                                editText1.setText(optionsAux[which].split(" {2}")[0]);
                                            } catch (Exception ignored) {
                                            }
                                        })
                                        .setNegativeButton(R.string.conflict_dismiss, (dialog, which) -> {
                                            // Dismissing takes the first candidate and turns off
                                            // conflict checks for later values.
                                            noAskAgainDialog = true;
                                            editText1.setText(optionsAux[0].split(" {2}")[0]);
                                        })
                                        .show();
                            }
                        }
                        optionsList.clear();
                    }, 2000);
                }
                optionsList.put(editText, auxList);
                editText.setTag(strResourceHint);
            }
        } else {
            editText.setText(value.split(" {2}")[0]);
        }

    }

    /**
     * Builds the key from the data type name, a space and the field name, and maps it to one
     * exercise field. The value's text is cut at the first dot and joined with two spaces and the
     * date, so "812.4" becomes "812" plus two spaces and the date. Unknown keys, and fields
     * missing on this page, are ignored, and any exception is swallowed.
     */
    void setEditTextValue(GoogleData data) {
        try {
            String value = data.getValue().toString().split("\\.")[0] + "  " + data.getDateString();
            EditText editText = null;
            int strResourceHint = 0;
            switch (data.getDataType().getName() + " " + data.getField().getName()) {
                case "com.google.calories.expended calories":
                    editText = getFormEditTexts().get(FormItemVariableName.numero_calorias);
                    strResourceHint = R.string.field_cal;
                    break;
                case "com.google.distance.delta distance":
                    editText = getFormEditTexts().get(FormItemVariableName.distancia_recorrida);
                    strResourceHint = R.string.field_dist;
                    break;
                case "com.google.step_count.delta steps":
                    editText = getFormEditTexts().get(FormItemVariableName.numero_pasos);
                    strResourceHint = R.string.field_step;
                    break;
                case "com.google.heart_rate.summary average":
                    editText = getFormEditTexts().get(FormItemVariableName.frecuencia_cardiaca_media);
                    strResourceHint = R.string.field_fc_med;
                    break;
                case "com.google.heart_rate.summary min":
                    editText = getFormEditTexts().get(FormItemVariableName.frecuencia_cardiaca_minima);
                    strResourceHint = R.string.field_fc_min;
                    break;
                case "com.google.heart_rate.summary max":
                    editText = getFormEditTexts().get(FormItemVariableName.frecuencia_cardiaca_maxima);
                    strResourceHint = R.string.field_fc_max;
                    break;
            }
            if (editText != null) {
                setEditTextValue(editText, strResourceHint, value);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Applies a chosen session directly, without the conflict window: first the activity name and
     * duration, then each stored value truncated to an integer. Keys appear with or without the
     * field suffix, and both forms map to the same field. Values that fail esCampoValido or
     * truncate to 0 are skipped, so 0.6 steps writes nothing and 3.7 writes "3".
     */
    void setEditTextValue(GoogleSessionItem googleSessionItem) {
        HashMap<String, Value> values = googleSessionItem.getValues();
        EditText editTextTypeEjercicio = getFormEditTexts().get(FormItemVariableName.tipo_ejercicio_texto);
        if (editTextTypeEjercicio != null) {
            editTextTypeEjercicio.setText(googleSessionItem.getActivity(getActivity()));
        }
        EditText editTextTiempoDedicado = getFormEditTexts().get(FormItemVariableName.tiempo_dedicado);
        if (editTextTiempoDedicado != null) {
            editTextTiempoDedicado.setText(googleSessionItem.getDuration());
        }
        for (String value : values.keySet()) {
            Value dataPointValue = values.get(value);
            String fieldValue = "";
            if (dataPointValue != null) {
                fieldValue += (int) UtilsParsers.parseFloat(dataPointValue.toString());
            }
            if (!UtilsParsers.esCampoValido(fieldValue) || "0".equals(fieldValue)) {
                continue;
            }
            EditText editTextToSet = null;
            switch (value) {
                case "com.google.step_count.delta steps":
                case "com.google.step_count.delta":
                    editTextToSet = getFormEditTexts().get(FormItemVariableName.numero_pasos);
                    break;
                case "com.google.distance.delta distance":
                case "com.google.distance.delta":
                    editTextToSet = getFormEditTexts().get(FormItemVariableName.distancia_recorrida);
                    break;
                case "com.google.calories.expended calories":
                case "com.google.calories.expended":
                    editTextToSet = getFormEditTexts().get(FormItemVariableName.numero_calorias);
                    break;
                case "com.google.heart_rate.summary max":
                    editTextToSet = getFormEditTexts().get(FormItemVariableName.frecuencia_cardiaca_maxima);
                    break;
                case "com.google.heart_rate.summary min":
                    editTextToSet = getFormEditTexts().get(FormItemVariableName.frecuencia_cardiaca_minima);
                    break;
                case "com.google.heart_rate.summary average":
                    editTextToSet = getFormEditTexts().get(FormItemVariableName.frecuencia_cardiaca_media);
                    break;
            }
            if (editTextToSet != null) {
                editTextToSet.setText(fieldValue);
            }
        }
    }

    private final HashMap<String, EditText> formEditTexts = new HashMap<>();

    /**
     * Returns formEditTexts when it holds entries. Otherwise it builds a new map from the current
     * page's widgets whose variable name is one of the fixed exercise names, mapping each name to
     * the first EditText in that widget's view. An entry can be null when a widget has no
     * EditText, which is why every caller checks for null.
     */
    private HashMap<String, EditText> getFormEditTexts() {
        if (!formEditTexts.isEmpty()) {
            return formEditTexts;
        }
        HashMap<String, EditText> formEditTextsAux = new HashMap<>();
        for (AutocontrolWidget widget :
                mAutocontrolWidgets) {
            if (FormItemVariableName.tiempo_dedicado.equals(widget.getVariable().getNameVariable())) {
                formEditTextsAux.put(FormItemVariableName.tiempo_dedicado, getEditTextFromView(widget.getInflatedView()));
            } else if (FormItemVariableName.tipo_ejercicio_texto.equals(widget.getVariable().getNameVariable())) {
                formEditTextsAux.put(FormItemVariableName.tipo_ejercicio_texto, getEditTextFromView(widget.getInflatedView()));
            } else if (FormItemVariableName.numero_calorias.equals(widget.getVariable().getNameVariable())) {
                formEditTextsAux.put(FormItemVariableName.numero_calorias, getEditTextFromView(widget.getInflatedView()));
            } else if (FormItemVariableName.distancia_recorrida.equals(widget.getVariable().getNameVariable())) {
                formEditTextsAux.put(FormItemVariableName.distancia_recorrida, getEditTextFromView(widget.getInflatedView()));
            } else if (FormItemVariableName.numero_pasos.equals(widget.getVariable().getNameVariable())) {
                formEditTextsAux.put(FormItemVariableName.numero_pasos, getEditTextFromView(widget.getInflatedView()));
            } else if (FormItemVariableName.frecuencia_cardiaca_media.equals(widget.getVariable().getNameVariable())) {
                formEditTextsAux.put(FormItemVariableName.frecuencia_cardiaca_media, getEditTextFromView(widget.getInflatedView()));
            } else if (FormItemVariableName.frecuencia_cardiaca_minima.equals(widget.getVariable().getNameVariable())) {
                formEditTextsAux.put(FormItemVariableName.frecuencia_cardiaca_minima, getEditTextFromView(widget.getInflatedView()));
            } else if (FormItemVariableName.frecuencia_cardiaca_maxima.equals(widget.getVariable().getNameVariable())) {
                formEditTextsAux.put(FormItemVariableName.frecuencia_cardiaca_maxima, getEditTextFromView(widget.getInflatedView()));
            }
        }
        return formEditTextsAux;
    }

    /**
     * The same strings serve both as the variable names to match and as the keys of the EditText
     * map.
     */
    private static final class FormItemVariableName {
        // esta clase guarda el nombre del campo tal y como aparece en la respuesta de formulario, para que no tenga conflicto con otros
        static final String tiempo_dedicado = "tiempo_dedicado";
        static final String tipo_ejercicio_texto = "tipo_ejercicio_texto";
        static final String numero_calorias = "numero_calorias";
        static final String distancia_recorrida = "distancia_recorrida";
        static final String numero_pasos = "numero_pasos";
        static final String frecuencia_cardiaca_media = "frecuencia_cardiaca_media";
        static final String frecuencia_cardiaca_minima = "frecuencia_cardiaca_minima";
        static final String frecuencia_cardiaca_maxima = "frecuencia_cardiaca_maxima";
    }

    private void populateDateAndTime(Calendar calendarDate) {
        binding.tvFecha.setText(UtilsFechas.fechaToString(calendarDate));
        binding.tvHora.setText(UtilsFechas.horaToString(calendarDate));
    }

    /**
     * When future dates are disallowed and the picked moment is later than now, shows a notice and
     * returns a fresh Calendar for the current time, which the caller stores in place of the
     * user's choice. Otherwise it returns the argument unchanged.
     */
    private Calendar checkDateAndTime(Calendar calendar) {
        if (!allowFueDate) {
            Calendar now = Calendar.getInstance();
            if (now.before(calendar)) {
                new AlertDialog.Builder(
                        getActivity()).setTitle(R.string.fecha_no_admitida)
                        .setMessage(R.string.cambia_fecha)
                        .setPositiveButton("Ok", (dialog, which) -> dialog.cancel())
                        .show();
                return now;
            }
        }
        return calendar;
    }

    /**
     * Only the current page's widgets get the new time; a null list is tolerated.
     */
    private void updateNowDateOfWidgets(Date now) {
        if (mAutocontrolWidgets != null)
            for (AutocontrolWidget widget : mAutocontrolWidgets)
                widget.setNow(now);
    }

    /**
     * Reloads earlier registers for the new validation date only when some variable needs them.
     */
    private void requestRegistersFromServer() {
        DisparadorRango maxMin = requiredRegisters();
        if (maxMin != null) {
            loadRegisters(maxMin);
        }
    }

    private final DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // The old value is cloned because the calls below change mCalFechaValidacion in place.
            // Registers are reloaded and widget times updated only if the date really changed, so
            // picking the same day again sends no request.
            Calendar oldDate = (Calendar) mCalFechaValidacion.clone();
            mCalFechaValidacion.set(Calendar.YEAR, year);
            mCalFechaValidacion.set(Calendar.MONTH, month);
            mCalFechaValidacion.set(Calendar.DAY_OF_MONTH, day);
            mCalFechaValidacion = checkDateAndTime(mCalFechaValidacion);
            populateDateAndTime(mCalFechaValidacion);
            if (!oldDate.equals(mCalFechaValidacion)) {
                requestRegistersFromServer();
                updateNowDateOfWidgets(mCalFechaValidacion.getTime());
            }
        }

    };

    private final TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker timePicker, int hours, int minutes) {
            Calendar oldDate = (Calendar) mCalFechaValidacion.clone();
            mCalFechaValidacion.set(Calendar.HOUR_OF_DAY, hours);
            mCalFechaValidacion.set(Calendar.MINUTE, minutes);
            // Seconds are zeroed, so picking the same hour and minute still counts as a change
            // when the old time had seconds: 10:15:42 becomes 10:15:00 and the registers reload.
            mCalFechaValidacion.set(Calendar.SECOND, 0);
            mCalFechaValidacion = checkDateAndTime(mCalFechaValidacion);
            populateDateAndTime(mCalFechaValidacion);
            if (!oldDate.equals(mCalFechaValidacion)) {
                requestRegistersFromServer();
                updateNowDateOfWidgets(mCalFechaValidacion.getTime());
            }
        }
    };

    @Override
    public boolean onBusListenerAction(Class<? extends RequestAbstract<?>> requestType, boolean success, Object response) {
        // Handles replies to the send requests and returns true for them. After a successful
        // tracing or form send, a scheduled event is removed from the agenda and alarms are
        // updated from the current time. The user then sees the score page if any SCORE widget
        // exists; otherwise the form is left with myOnKeyDown(true), which skips page-by-page back
        // navigation. Crisis replies only show the result and leave. Other request types return
        // false.
        if (requestType.equals(RequestAutocontrolTracings.class) || requestType.equals(RequestAutocontrolRegisterTracings.class) || requestType.equals(RequestTreatmentV4ValidateForm.class)) {
            NetLoaderWidget.hide();
            if (success) {
                if (mEsProgramado) {
                    AgendaManager.getInstance().remove(mCalFechaValidacion, mEvento);
                    UtilsAlarms.updateAllAlarms(new Date());
                }
                runOnMain(() -> {
                            Toast.toastOrSnack(binding.getRoot(), R.string.enviar_registro_OK);
                            if (!showScore()) {
                                myOnKeyDown(true);
                            }
                        }
                );
            } else {
                runOnMain(() -> Toast.toastOrSnack(binding.getRoot(), R.string.enviar_registro_KO));
            }
            return true;
        } else if (requestType.equals(RequestCrisisSave.class)) {
            NetLoaderWidget.hide();
            if (success) {
                runOnMain(() -> {
                            Toast.toastOrSnack(binding.getRoot(), R.string.enviar_registro_OK);
                            myOnKeyDown(true);
                        }
                );
            } else {
                runOnMain(() -> Toast.toastOrSnack(binding.getRoot(), R.string.enviar_registro_KO));
            }
            return true;
        }
        return false;
    }

    /**
     * Adds up the values of all SCORE widgets; null means there is none. Pages with scores 3, none
     * and 4 give 7, and a single page with no SCORE widget gives null.
     */
    private Integer getScore() {
        Integer scoreAux = null;
        if (mHasSections) {
            for (int i = 0; i < mListOfWidgets.size(); i++) {
                Integer sectionScore = getScore(mListOfWidgets.get(i));
                if (sectionScore != null)
                    scoreAux = (scoreAux == null ? 0 : scoreAux) + sectionScore;
            }
        } else {
            scoreAux = getScore(mAutocontrolWidgets);
        }
        return scoreAux;
    }

    private Integer getScore(ArrayList<AutocontrolWidget> widgets) {
        Integer scoreAux = null;
        for (int i = 0; i < widgets.size(); i++)
            if (widgets.get(i).getDataType().equals("SCORE")) {
                // Any widget that reports type SCORE is assumed to be an AutocontrolWidgetScore.
                AutocontrolWidgetScore widgetScore = (AutocontrolWidgetScore) widgets.get(i);
                scoreAux = (scoreAux == null ? 0 : scoreAux) + widgetScore.getValue();
            }
        return scoreAux;
    }

    /**
     * Opens the score page with the score, form and event when there is a score, and returns
     * whether it did.
     */
    private boolean showScore() {
        Integer score = getScore();
        if (score != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("autocontrolGenericScoreFragment:score", score);
            bundle.putSerializable("Autocontrol", mAutocontrol);
            bundle.putSerializable("Evento", mEvento);
            Fragment fragment = new AutocontrolGenericScoreFragment();
            fragment.setArguments(bundle);
            switchFragment(fragment, 1);

            return true;
        } else {
            return false;
        }
    }

    @Override
    public void myOnKeyDown() {
        myOnKeyDown(false);
    }

    /**
     * calledFromReplaceScore is true after a successful send; then even a later page leaves the
     * form instead of going back one page. Otherwise the destination depends on the host activity:
     * the form's detail fragment, the landing activity, the agenda, home, the calendar at the
     * event's date, or the treatment screen.
     */
    private void myOnKeyDown(boolean calledFromReplaceScore) {
        UtilsKeyboard.hideKeyboard(getActivity());
        if (mSectionPosition > 0 && !calledFromReplaceScore) {
            back();

        } else if (getActivity() instanceof AutocontrolesActivity) {
            // Arguments already present on the detail fragment are kept and extended with the tint
            // and the origin flag.
            Fragment detalleAutocontrolFragment = UtilsAutocontroles.selectDetalleAutocontrolFragment(mAutocontrol);
            Bundle args1;
            if (detalleAutocontrolFragment.getArguments() != null) {
                args1 = detalleAutocontrolFragment.getArguments();
            } else {
                args1 = new Bundle();
            }
            args1.putInt("color_rl", colorBackground);
            args1.putBoolean("FromHome", mIsFromHome);
            detalleAutocontrolFragment.setArguments(args1);
            if (detalleAutocontrolFragment != null) {
                switchFragment(detalleAutocontrolFragment, 0);
            }

        } else if (getActivity() instanceof SintomasActivity) {

            Intent sintomasHomeActivity = new Intent(getActivity(), LandingManager.getLandingActivity());
            getActivity().startActivity(sintomasHomeActivity);
            getActivity().overridePendingTransition(R.animator.alpha_out, R.animator.alpha_in);
            getActivity().finish();

        } else if (getActivity() instanceof AgendaActivity) {
            Fragment agendafragment = LandingManager.getAgendaFragment();
            if (agendafragment != null) {
                switchFragment(agendafragment, 0);
            }

        } else if (getActivity() instanceof HomeActivity || getActivity() instanceof BaseHomeActivity) {
            Fragment homeFragment = LandingManager.getHomeFragment();
            if (homeFragment != null)
                switchFragment(homeFragment, 0);

        } else if (getActivity() instanceof CalendarioActivity) {
            // Simulo al presionar la atras del dispositivo
            Fragment calendarioFragment = CalendarioActivity.createCalendarioFragment();
            Bundle args = new Bundle();
            // Uses the event's scheduled date, so this branch expects mEvento to be set.
            args.putSerializable("Fecha", mEvento.getFechaProgramada());
            calendarioFragment.setArguments(args);
            if (calendarioFragment != null) {
                switchFragment(calendarioFragment, 0);
            }
        } else if (getActivity() instanceof TratamientoActivity) {
            TreatmentV4Fragment fragment = new TreatmentV4Fragment();
            switchFragment(fragment, 0);
        }
    }

    /**
     * Hands the fragment to the host activity's switchContent, and the first matching type wins:
     * HomeActivity is tested before BaseHomeActivity, and BaseActivity is the last fallback.
     * direction reaches only hosts whose switchContent takes it, and a detached fragment does
     * nothing.
     */
    public void switchFragment(Fragment fragment, int direction) {
        if (getActivity() == null)
            return;

        if (getActivity() instanceof AutocontrolesActivity) {
            AutocontrolesActivity mainGenericActivity = (AutocontrolesActivity) getActivity();
            mainGenericActivity.switchContent(fragment, direction);
        } else if (getActivity() instanceof SintomasActivity) {
            SintomasActivity mainGenericActivity = (SintomasActivity) getActivity();
            mainGenericActivity.switchContent(fragment);
        } else if (getActivity() instanceof AgendaActivity) {
            AgendaActivity mainGenericActivity = (AgendaActivity) getActivity();
            mainGenericActivity.switchContent(fragment, direction);
        } else if (getActivity() instanceof HomeActivity) {
            HomeActivity mainGenericActivity = (HomeActivity) getActivity();
            mainGenericActivity.switchContent(fragment);
        } else if (getActivity() instanceof BaseHomeActivity) {
            BaseHomeActivity mainGenericActivity = (BaseHomeActivity) getActivity();
            mainGenericActivity.switchContent(fragment);
        } else if (getActivity() instanceof CalendarioActivity) {
            CalendarioActivity mainGenericActivity = (CalendarioActivity) getActivity();
            mainGenericActivity.switchContent(fragment, direction);
        } else if (getActivity() instanceof TratamientoActivity) {
            TratamientoActivity mainGenericActivity = (TratamientoActivity) getActivity();
            mainGenericActivity.switchContent(fragment);
        } else if (getActivity() instanceof BaseActivity) {
            BaseActivity mainGenericActivity = (BaseActivity) getActivity();
            mainGenericActivity.switchContent(fragment);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu items exist only from here on, so their visibility is recomputed now.
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.accept_next, menu);
        mMenuItemAccept = menu.findItem(R.id.action_accept);
        mMenuItemNext = menu.findItem(R.id.action_next);
        updateCommonControls();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // home behaves like the back key.
        switch (item.getItemId()) {
            case R.id.action_accept:
                validateAndSend();
                break;
            case R.id.action_next:
                validateAndNext();
                break;
            case android.R.id.home:
                myOnKeyDown();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Scores are summed before validation, so SCORE widgets already hold the total when they are
     * validated and sent. All pages are validated.
     */
    private void validateAndSend() {
        UtilsKeyboard.hideKeyboard(this);
        sumScores();
        boolean valid = validate(true);
        if (valid) {
            send();
        } else {
            Log.d(getClass().toString(), "No se validó el evolutivo");
        }
    }

    /**
     * validate(false) checks only the current page before moving on.
     */
    private void validateAndNext() {
        UtilsKeyboard.hideKeyboard(this);
        boolean valid = validate(false);
        if (valid) {
            next();
        } else {
            Log.d(getClass().toString(), "No se validó el evolutivo");
        }
    }

    /**
     * The total across all pages is written into every SCORE widget on every page.
     */
    private void sumScores() {
        if (mHasSections) {
            int score = 0;
            for (int i = 0; i < mListOfWidgets.size(); i++) {
                score += sumScores(mListOfWidgets.get(i), null);
            }
            for (int i = 0; i < mListOfWidgets.size(); i++) {
                updateScore(mListOfWidgets.get(i), score);
            }
        } else {
            int score = sumScores(mAutocontrolWidgets, null);
            updateScore(mAutocontrolWidgets, score);
        }
    }

    /**
     * Overwrites each SCORE widget in the list with the given total.
     */
    private void updateScore(ArrayList<AutocontrolWidget> widgets, int score) {
        for (int i = 0; i < widgets.size(); i++) {
            if (widgets.get(i).getDataType().equals("SCORE")) {
                ((AutocontrolWidgetScore) widgets.get(i)).setValue(score);
            }
        }
    }

    /**
     * Sums getScoredValue of the widgets at one level and, for each widget that shows its
     * children, of its descendants; view visibility is not checked. Root A worth 2 that shows
     * children B worth 1 and C worth 3 gives 6; if A hides its children, the sum is 2.
     */
    private int sumScores(ArrayList<AutocontrolWidget> widgets, Integer idVariablePadre) {
        int score = 0;
        for (int i = 0; i < widgets.size(); i++) {
            AutocontrolWidget widget = widgets.get(i);
            if ((idVariablePadre == null && widget.getVariable().getIdVariablePadre() > 0) ||
                    (idVariablePadre != null && widget.getVariable().getIdVariablePadre() != idVariablePadre))
                continue;
            score += widget.getScoredValue();
            if (widget.shouldShowChildren())
                score += sumScores(widgets, widget.getVariable().getIdVariable());
        }
        return score;
    }

    /**
     * Collects one register per widget that wants to send and has at least one value, page by page
     * in page order.
     */
    private List<TracingRegisterREST> generateAutocontrolRest() {
        ArrayList<TracingRegisterREST> result = new ArrayList<>();
        if (mHasSections) {
            for (int i = 0; i < mListOfWidgets.size(); i++) {
                generateAutocontrolRest(mListOfWidgets.get(i), result);
            }
        } else {
            generateAutocontrolRest(mAutocontrolWidgets, result);
        }
        return result;
    }

    private void generateAutocontrolRest(ArrayList<AutocontrolWidget> widgets, ArrayList<TracingRegisterREST> list) {
        for (AutocontrolWidget widget : widgets) {
            if (!widget.shouldSendValue())
                continue;
            TracingRegisterREST tracingRegisterREST = widget.getTracingRegisterREST();
            if (tracingRegisterREST != null && tracingRegisterREST.getValue() != null &&
                    tracingRegisterREST.getValue().size() > 0)
                list.add(tracingRegisterREST);
        }
    }

    /**
     * A positive register id on the variables is copied into the request. Registers are collected
     * from every page.
     */
    private CrisisRegistersListREST generateCrisisRest() {
        CrisisRegistersListREST crisisRegistersListREST = new CrisisRegistersListREST();
        crisisRegistersListREST.setCrisisRegisters(new ArrayList<CrisisRegisterREST>());
        if (mAutocontrol.getVariables().getIdRegistro() > 0)
            crisisRegistersListREST.setRegisterId(mAutocontrol.getVariables().getIdRegistro());
        if (mHasSections) {
            for (int i = 0; i < mListOfWidgets.size(); i++) {
                generateCrisisRest(mListOfWidgets.get(i), crisisRegistersListREST);
            }
        } else {
            generateCrisisRest(mAutocontrolWidgets, crisisRegistersListREST);
        }
        return crisisRegistersListREST;
    }

    /**
     * Same pattern as the crisis payload, producing a form register with the variable registers of
     * every page.
     */
    private FormRegisterREST generateFormRegisterREST() {
        FormRegisterREST formRegisterREST = new FormRegisterREST();
        if (mAutocontrol.getVariables().getIdRegistro() > 0)
            formRegisterREST.setRegisterId(mAutocontrol.getVariables().getIdRegistro());
        formRegisterREST.setVariableRegisters(new ArrayList<VariableFormRegisterREST>());
        if (mHasSections) {
            for (int i = 0; i < mListOfWidgets.size(); i++) {
                generateFormRest(mListOfWidgets.get(i), formRegisterREST);
            }
        } else {
            generateFormRest(mAutocontrolWidgets, formRegisterREST);
        }

        return formRegisterREST;
    }

    /**
     * For scheduled events, each form register carries the validation date as the event date and
     * the scheduled date as the validation date, plus the toma's hour id when there is a toma.
     */
    private void generateFormRest(ArrayList<AutocontrolWidget> widgets, FormRegisterREST formRegisterREST) {
        for (AutocontrolWidget widget : widgets) {
            if (!widget.shouldSendValue())
                continue;
            VariableFormRegisterREST variableFormRegisterREST = widget.getFormRegisterREST();
            if (variableFormRegisterREST != null && variableFormRegisterREST.getValuesInfo() != null &&
                    variableFormRegisterREST.getValuesInfo().size() > 0) {
                if (mEsProgramado) {
                    variableFormRegisterREST.setDateEvent(mCalFechaValidacion.getTime());
                    variableFormRegisterREST.setValidationDate(mEvento.getFechaProgramada().getTime());
                    if (mEvento != null && mEvento.getToma() != null)
                        variableFormRegisterREST.setHourId(mEvento.getToma().getIdHora());
                }
                if (variableFormRegisterREST.getValuesInfo() != null && variableFormRegisterREST.getValuesInfo().size() > 0)
                    formRegisterREST.getVariableRegisters().add(variableFormRegisterREST);
            }
        }
    }

    private void generateCrisisRest(ArrayList<AutocontrolWidget> widgets, CrisisRegistersListREST crisisRegistersListREST) {
        for (AutocontrolWidget widget : widgets) {
            if (!widget.shouldSendValue())
                continue;
            CrisisRegisterREST crisisRegisterREST = widget.getCrisisRegisterREST();
            if (crisisRegisterREST != null && crisisRegisterREST.getValues() != null &&
                    crisisRegisterREST.getValues().size() > 0)
                crisisRegistersListREST.getCrisisRegisters().add(crisisRegisterREST);
        }
    }

    private void send() {
        sendAux(0, 0);
    }

    /**
     * Runs each widget's onBeforeSend in turn, with each callback starting the next; a cancel
     * stops the chain and nothing is sent. With pages, the indexes are page and widget; without
     * pages, sectionIdx is the widget index. Pages of sizes 2 and 1 visit (0,0) and (0,1); (0,2)
     * moves to (1,0); then (1,1) moves to (2,0), which sends.
     */
    private void sendAux(int sectionIdx, int widgetIdx) {
        if (hasSections()) {
            if (mListOfWidgets != null && sectionIdx < mListOfWidgets.size()) {
                if (widgetIdx >= mListOfWidgets.get(sectionIdx).size()) {
                    sendAux(sectionIdx + 1, 0);
                } else {
                    mListOfWidgets.get(sectionIdx).get(widgetIdx).onBeforeSend(cancel -> {
                        if (!cancel) {
                            sendAux(sectionIdx, widgetIdx + 1);
                        }
                    });
                }
            } else {
                sendOnBeforeEnded();
            }
        } else {
            if (mAutocontrolWidgets != null && sectionIdx < mAutocontrolWidgets.size()) {
                mAutocontrolWidgets.get(sectionIdx).onBeforeSend(cancel -> {
                    if (!cancel) {
                        sendAux(sectionIdx + 1, 0);
                    }
                });
            } else {
                sendOnBeforeEnded();
            }
        }
    }

    /**
     * Builds the payload by form type and sends it. The loader stays visible until
     * onBusListenerAction handles the reply.
     */
    private void sendOnBeforeEnded() {
        NetLoaderWidget.show(getActivity());
        if (mAutocontrol instanceof Crisis) {
            CrisisRegistersListREST registers = generateCrisisRest();
            NetServiceCalls.Crisis.save(getActivity(), registers, UtilsSesion.patient_id, UtilsSesion.user_id, UtilsSesion.tokenFCM);
        } else if (mAutocontrol instanceof Autocontrol) {
            List<TracingRegisterREST> registers = generateAutocontrolRest();
            NetServiceCalls.Tracings.register(getActivity(), UtilsSesion.patient_id, UtilsSesion.user_id, registers, mEvento, Calendar.getInstance(), mCalFechaValidacion);
        } else { // is form
            FormRegisterREST registers = generateFormRegisterREST();
            NetServiceCalls.TreatmentsV4.validateForm(getActivity(), UtilsSesion.patient_id, UtilsSesion.user_id, UtilsSesion.tokenFCM, registers);
        }
    }

    /**
     * The widget lists themselves go to the next page, so entered values travel with them; the
     * next page is an AutocontrolGenericFragment.
     */
    private void next() {
        Bundle args = new Bundle();
        args.putInt(BUNDLE_SECTION_POS, mSectionPosition + 1);
        args.putSerializable(BUNDLE_WIDGETS, mListOfWidgets);
        args.putSerializable("Autocontrol", mAutocontrol);
        args.putSerializable("Evento", mEvento);
        args.putSerializable(BUNDLE_VALIDATION_DATE, mCalFechaValidacion);
        args.putInt("color_rl", colorBackground);
        Fragment nextFragment = new AutocontrolGenericFragment();
        nextFragment.setArguments(args);
        switchFragment(nextFragment, 1);
    }

    public int getSectionPosition() {
        return this.mSectionPosition;
    }

    /**
     * Mirrors next() with the previous index and direction -1.
     */
    private void back() {
        Bundle args = new Bundle();
        args.putInt(BUNDLE_SECTION_POS, mSectionPosition - 1);
        args.putSerializable(BUNDLE_WIDGETS, mListOfWidgets);
        args.putSerializable("Autocontrol", mAutocontrol);
        args.putInt("color_rl", colorBackground);
        args.putSerializable("Evento", mEvento);
        args.putSerializable(BUNDLE_VALIDATION_DATE, mCalFechaValidacion);
        Fragment prevFragment = new AutocontrolGenericFragment();
        prevFragment.setArguments(args);
        switchFragment(prevFragment, -1);
    }

    /**
     * When all is true and there are pages, every page is checked; otherwise only the current one.
     * All inputs are checked before any save trigger, so alerts appear only once every value is
     * valid, and the first failure stops the check.
     */
    private boolean validate(boolean all) {
        boolean result = true;
        boolean allSections = all && mListOfWidgets != null && mListOfWidgets.size() > 0;
        if (allSections) {
            for (int i = 0; i < mListOfWidgets.size(); i++) {
                result = validateInputs(mListOfWidgets.get(i));
                if (!result) {
                    return result;
                }
            }
        } else {
            result = validateInputs(mAutocontrolWidgets);
            if (!result) {
                return result;
            }
        }
        if (allSections) {
            for (int i = 0; i < mListOfWidgets.size(); i++) {
                result = validateTriggers(mListOfWidgets.get(i));
                if (!result) {
                    return result;
                }
            }
        } else {
            result = validateTriggers(mAutocontrolWidgets);
            if (!result) {
                return result;
            }
        }
        return result;
    }

    private boolean validateInputs(ArrayList<AutocontrolWidget> widgets) {
        boolean valid = validate(widgets, -1);
        if (!valid) {
            Log.d(getClass().toString(), "Validacion de campos negativa");
            return false;
        }
        return true;
    }

    private boolean validateTriggers(ArrayList<AutocontrolWidget> widgets) {
        boolean valid = checkAlerts(widgets, -1);
        if (!valid) {
            Log.d(getClass().toString(), "Comprobando alertas negativa");
            return false;
        }
        return true;
    }


    /**
     * Same walk as validate: visible widgets at one level (roots for -1) are each checked with
     * their save triggers against the validation date, then their children when shown. The first
     * false ends the check.
     */
    private boolean checkAlerts(ArrayList<AutocontrolWidget> widgets, int idVariablePadre) {
        boolean result;
        for (AutocontrolWidget autocontrolWidget : widgets) {
            if (autocontrolWidget.getInflatedView().getVisibility() != View.VISIBLE ||
                    ((idVariablePadre > 0 || autocontrolWidget.getVariable().getIdVariablePadre() > 0) &&
                            idVariablePadre != autocontrolWidget.getVariable().getIdVariablePadre()))
                continue;
            result = autocontrolWidget.checkOnSaveTriggers(mCalFechaValidacion.getTime());
            if (!result) {
                Log.d(getClass().toString(), "Widget, checkAlerts falso");
                return false;
            }
            if (autocontrolWidget.shouldShowChildren()) {
                result = checkAlerts(widgets, autocontrolWidget.getVariable().getIdVariable());
                if (!result) {
                    Log.d(getClass().toString(), "Widget, checkAlerts falso de hijos");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Checks visible widgets depth first. The first invalid one gets an error message, and the
     * scroll view moves to it; its top plus the container's top gives its offset inside the scroll
     * content.
     */
    private boolean validate(ArrayList<AutocontrolWidget> widgets, int idVariablePadre) {
        boolean result;
        for (AutocontrolWidget autocontrolWidget : widgets) {
            if (autocontrolWidget.getInflatedView().getVisibility() != View.VISIBLE ||
                    ((idVariablePadre > 0 || autocontrolWidget.getVariable().getIdVariablePadre() > 0) &&
                            idVariablePadre != autocontrolWidget.getVariable().getIdVariablePadre()))
                continue;
            AutocontrolWidget.ValidationResult validationResult = autocontrolWidget.isValid(mCalFechaValidacion.getTime());
            if (!validationResult.done) {
                showValidationError(autocontrolWidget.getVariable(), validationResult.invalidValue);
                //scroll para señalar el campo.
                int height = autocontrolWidget.getInflatedView().getTop() + binding.linAutocontrolWidgets.getTop();
                binding.scroll.smoothScrollTo(0, height);
                return false;
            }
            if (autocontrolWidget.shouldShowChildren()) {
                result = validate(widgets, autocontrolWidget.getVariable().getIdVariable());
                if (!result) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Codes 0 and 3 ask for a value, code 1 quotes the variable's maximum and code 2 its minimum,
     * with an empty text when that limit is not set; other codes show nothing. The variable's
     * display name goes on the first line.
     */
    private void showValidationError(Variable variable, int invalidValue) {
        String mensaje = "";
        switch (invalidValue) {
            case 0:
                mensaje = getString(R.string.debe_introducir_valor);
                break;
            case 1:
                mensaje = getString(R.string.debe_introducir_valor_mayor,
                        variable.getMaxValor() != null ? variable.getMaxValor() : "");
                break;
            case 2:
                mensaje = getString(R.string.debe_introducir_valor_menor,
                        variable.getMinValor() != null ? variable.getMinValor() : "");
                break;
            case 3:
                mensaje = getString(R.string.debe_introducir_valor);
                break;
        }
        if (mensaje != null && mensaje.length() > 0) {
            mensaje = variable.getNombreVista() + "\n" + mensaje;
            Toast.toastOrSnack(binding.getRoot(), mensaje);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Request code 5 is checked against the Google Fit permissions: when they are granted,
        // sessions are fetched for googleDate; otherwise a dialog explains the permissions. Other
        // codes go to the current page's widgets. The superclass receives every result.
        if (requestCode == 5) {
            Boolean hasPerms = UtilsPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, 5, GoogleFitController.getGoogleFitPerms());
            if (hasPerms != null && hasPerms) {
                getSessions(googleDate);
            } else {
                new AlertDialog.Builder(context)
                        .setTitle(R.string.permisos)
                        .setMessage(R.string.permisos_contenido)
                        .setNegativeButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                        .show();
            }
        } else if (mAutocontrolWidgets != null) {
            for (int i = 0; i < mAutocontrolWidgets.size(); i++)
                mAutocontrolWidgets.get(i).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every widget on the page sees every result first. For request code 3, a successful
        // sign-in task stores the account on gfController and fetches sessions for googleDate.
        // Other codes are passed on to the superclass.
        if (mAutocontrolWidgets != null)
            for (int i = 0; i < mAutocontrolWidgets.size(); i++)
                mAutocontrolWidgets.get(i).onActivityResult(getActivity(), requestCode, resultCode, data);
        if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                Task<GoogleSignInAccount> getAccountTask = GoogleSignIn.getSignedInAccountFromIntent(data);
                if (getAccountTask.isSuccessful()) {
                    gfController.signInAccount = getAccountTask.getResult();
                    gfController.getSessions(googleDate);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Log.v("GoogleFit", "RESULT_CANCELED");
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
