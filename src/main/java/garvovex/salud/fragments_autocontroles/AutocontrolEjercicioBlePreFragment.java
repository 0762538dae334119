/*
 * Shows a health self-check form as a list of widgets, one per form variable, under an editable
 * date and time header, and submits the entered values to the server. getBundleArguments reads the
 * form, event, page and shared state from the arguments, and when variable definitions are missing
 * it fetches them and then re-runs the whole setup. initialize builds and sorts the widgets,
 * splits them into pages when any variable is of type SECTION, loads past registers for the
 * validation date and inflates the current page. Widget callbacks for value changes, triggers,
 * alerts and navigation all go through the listener fields, which share mAutocontrolWidgets,
 * mListOfWidgets and mCalFechaValidacion. Accept sums scores, validates, runs each widget's
 * pre-send hook in turn and posts a crisis, tracing or form register depending on the form's
 * class, while Next and Back hand the page list to a new AutocontrolGenericFragment.
 */
package garvovex.salud.fragments_autocontroles;

import android.animation.LayoutTransition;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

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
import garvovex.salud.activities.SintomasActivity;
import garvovex.salud.activities.TratamientoActivity;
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
import garvovex.salud.utils.UtilsClone;
import garvovex.salud.utils.UtilsFechas;
import garvovex.salud.utils.UtilsForms;
import garvovex.salud.utils.UtilsKeyboard;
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
 * Relies on AutocontrolAbstract for colorBackground, mIsFromHome, runOnMain and
 * setCustomActionBar(String), none of which are declared here.
 */
public class AutocontrolEjercicioBlePreFragment extends AutocontrolAbstract {

    /**
     * Argument key for the exercise fragment opened by btLaunchModule; it is set to true only for
     * the CARDIOPLAN_I app target.
     */
    public static final String BUNDLE_NO_VIDEOS = "autocontrolEjercicioFragment:noVideos";

    private Button btLaunchModule;

    // SECTIONS
    public static final String BUNDLE_ID_VARIABLE_WIDGET = "autocontrolGenericFragment:idVariableWidget";
    /**
     * Validation date passed between pages, so every page of one register keeps the date and time
     * chosen on the first page.
     */
    public static final String BUNDLE_VALIDATION_DATE = "autocontrolGenericFragment:validationDate";
    public static final String BUNDLE_WIDGET_VALUE = "autocontrolGenericFragment:widgetValue";
    public static final int REQUEST_CODE_SET_WIDGET_VALUE = 571;
    /**
     * Carries the full page list to the next or previous page fragment.
     */
    public static final String BUNDLE_WIDGETS = "autocontrolGenericFragment:widgets";
    /**
     * Index of the page to show; 0 is the page that holds the widgets outside any section.
     */
    public static final String BUNDLE_SECTION_POS = "autocontrolGenericFragment:sectionPos";

    /**
     * Current page index into mListOfWidgets; pages above 0 hide the date header and do not load
     * registers.
     */
    private int mSectionPosition = 0;
    /**
     * Pages of widgets when the form has sections: index 0 holds every non-section root with its
     * descendants, and each following page holds one SECTION widget with its descendants. It stays
     * null for forms without sections.
     */
    private ArrayList<ArrayList<AutocontrolWidget>> mListOfWidgets;
    /**
     * Set in initialize from hasSections(); the trigger, scoring and payload code uses it to
     * choose between walking all pages and walking the current list.
     */
    private boolean mHasSections = false;

    // FIN SECTIONS


    private Evento mEvento;
    /**
     * The form being filled; its class (Crisis, Autocontrol or another Form) decides how registers
     * are loaded and which endpoint receives them.
     */
    private Form mAutocontrol;
    private LinearLayout mLinearLayout;
    /**
     * Widgets of the page on screen; without sections, every widget of the form, sorted by
     * variable order.
     */
    private ArrayList<AutocontrolWidget> mAutocontrolWidgets;
    private TextView mTxtFecha;
    private TextView mTxtHora;
    private TextView mRecomendacionPauta;
    private ImageView mImageView;
    private ScrollView mScrollView;

    private Button mViewAssociated;
    private View mViewDate;
    private View mViewHour;
    private View mViewSeparator;

    private TimePickerDialog mHoraInicioDialog;
    private DatePickerDialog mFechaInicioDialog;
    /**
     * Date and time the register is recorded for; triggers, record filters, register requests and
     * the sent payload all read it.
     */
    private Calendar mCalFechaValidacion;
    /**
     * True when an event came in the arguments; the register then starts from the event's
     * scheduled time, and the event is removed from the agenda after a successful send.
     */
    private boolean mEsProgramado = false;

    private MenuItem mMenuItemAccept;
    private MenuItem mMenuItemNext;
    /**
     * Stops getBundleArguments from requesting the definitions a second time when it re-runs from
     * mOnTracingListListener.
     */
    private boolean mRefreshedTracings = false;
    private boolean mHasAssociated;
    private List<TreatmentV4> mAssociated = null;

    /**
     * Cleared for the efectos_adversos form; the date picker then stops at today and
     * checkDateAndTime pulls future times back to now.
     */
    private boolean mAllowFutureDate = true;
    private boolean mModifyDate = true;
    /**
     * True for forms whose cached template type is medidas; it hides the header, disables the date
     * and hour labels and hides both menu actions.
     */
    private boolean mReadOnly = false;


    /**
     * Runs after a definitions request ends, whatever its success flag: it re-reads the arguments
     * and rebuilds the screen on the main thread, then hides the loader shown before the request.
     */
    private NetControllerSimpleAbstract.OnNetControllerEndListener mOnTracingListListener = success -> {
        runOnMain(() -> {
            getBundleArguments();
            initialize();
            populate();
            NetLoaderWidget.hide();
        });
    };

    /**
     * Answers a widget's request for another variable's current values. It searches every page
     * when sections exist, otherwise the current list, returns the simple values of the first
     * widget with that id, and returns null when no widget has it.
     */
    private AutocontrolWidget.OnTriggerAskVariableValue mOnTriggerAskVariableValue =
            new AutocontrolWidget.OnTriggerAskVariableValue() {
                @Override
                public String[] onTriggerAskVariableValue(int idVariable) {
                    if (mHasSections) {
                        for (List<AutocontrolWidget> widgets : mListOfWidgets) {
                            for (AutocontrolWidget w : widgets) {
                                if (w.getVariable().getIdVariable() == idVariable) {
                                    return w.getSimpleValues();
                                }
                            }
                        }
                    } else {
                        for (AutocontrolWidget w : mAutocontrolWidgets) {
                            if (w.getVariable().getIdVariable() == idVariable) {
                                return w.getSimpleValues();
                            }
                        }
                    }

                    return null;
                }
            };

    /**
     * Lets one widget write another's value; the target then runs its change triggers against the
     * validation date. Returns false when no widget has the id, in which case nothing changes.
     */
    private AutocontrolWidget.OnTriggerSetVariableValue mOnTriggerSetVariableValue =
            new AutocontrolWidget.OnTriggerSetVariableValue() {
                @Override
                public boolean onTriggerSetVariableValue(int idVariable, String value) {
                    if (mHasSections) {
                        for (List<AutocontrolWidget> widgets : mListOfWidgets) {
                            for (AutocontrolWidget w : widgets) {
                                if (w.getVariable().getIdVariable() == idVariable) {
                                    w.setValue(value);
                                    w.checkOnChangeTriggers(mCalFechaValidacion.getTime());
                                    return true;
                                }
                            }
                        }
                    } else {
                        for (AutocontrolWidget w : mAutocontrolWidgets) {
                            if (w.getVariable().getIdVariable() == idVariable) {
                                w.setValue(value);
                                w.checkOnChangeTriggers(mCalFechaValidacion.getTime());
                                return true;
                            }
                        }
                    }

                    return false;
                }
            };

    /**
     * Only the destination consejos opens a screen, ConsejosActivity in standalone mode; any other
     * destination string is shown to the user as a message.
     */
    private AutocontrolWidget.OnNavigationListener mOnNavigationListener =
            destination -> {
                if (destination.equals("consejos")) {
                    Intent intent = new Intent(getActivity(), ConsejosActivity.class);
                    intent.putExtra("consejosactivity:standalone", true);
                    startActivity(intent);
                } else {
                    Toast.toastOrSnack(this.mView, destination);
                }
            };

    /**
     * Returns the stored values of one variable's past registers inside an open time window. A
     * null bound is ignored; when a bound is set, records without a date are dropped and the
     * comparison is strict, so with desde 09:00 and hasta 12:00 a record at 10:00 counts but one
     * at exactly 12:00 does not. Returns null when no widget has the id, and an empty array when
     * no record matches.
     */
    private AutocontrolWidget.OnTriggerAskRegisters mOnTriggerAskRegisters =
            new AutocontrolWidget.OnTriggerAskRegisters() {
                @Override
                public String[] onTriggerAskRegisters(int idVariable, Date desde, Date hasta) {
                    if (mHasSections) {
                        for (List<AutocontrolWidget> widgets : mListOfWidgets) {
                            for (AutocontrolWidget w : widgets) {
                                if (w.getVariable().getIdVariable() == idVariable) {

                                    List<String> aVals = new ArrayList<>();
                                    for (VariableRegistro r : w.getVariable().getRegistros()) {
                                        if (!(desde != null && (r.getValidationDate() == null || !r.getValidationDate().after(desde))) &&
                                                !(hasta != null && (r.getValidationDate() == null || !r.getValidationDate().before(hasta))) &&
                                                r.getValues() != null) {
                                            aVals.addAll(r.getValues());
                                        }
                                    }

                                    return aVals.toArray(new String[]{});
                                }
                            }
                        }
                    } else {
                        // Same filter as the section branch, applied to the current list only.
                        for (AutocontrolWidget w : mAutocontrolWidgets) {
                            if (w.getVariable().getIdVariable() == idVariable) {

                                List<String> aVals = new ArrayList<>();
                                for (VariableRegistro r : w.getVariable().getRegistros()) {
                                    if (!(desde != null && (r.getValidationDate() == null || !r.getValidationDate().after(desde))) &&
                                            !(hasta != null && (r.getValidationDate() == null || !r.getValidationDate().before(hasta))) &&
                                            r.getValues() != null) {
                                        aVals.addAll(r.getValues());
                                    }
                                }

                                return aVals.toArray(new String[]{});
                            }
                        }
                    }

                    return null;
                }
            };

    /**
     * Shows a trigger's alert according to its type. popup and error open the same cancelable
     * dialog, but only error returns false; webview and consejos open a WebView dialog, and every
     * other type, known or unknown, returns true.
     */
    private AutocontrolWidget.OnTriggerAlertListener mOnTriggerAlertListener = alerta -> {

        if ("popup".equals(alerta.getTipo())) {
            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            alert.setCancelable(true)
                    .setTitle(R.string.aviso_)
                    .setMessage(alerta.getMensaje())
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());
            alert.show();
        }

        if ("error".equals(alerta.getTipo())) {
            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            alert.setCancelable(true)
                    .setTitle(R.string.aviso_)
                    .setMessage(alerta.getMensaje())
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());

            alert.create().show();
            return false;
        }

        if ("webview".equals(alerta.getTipo())) {
            AlertDialog.Builder alertWebView = new AlertDialog.Builder(getActivity());

            String full_url = alerta.getMensaje();

            // A message that does not start with HTTP in any letter case is treated as a path on
            // the app server: /help/page becomes the v3 base URL followed by help/page, because
            // the leading slash is removed first.
            if (full_url != null &&
                    !full_url.toUpperCase(Locale.getDefault()).startsWith("HTTP")) {

                if (full_url.startsWith("/")) {
                    full_url = full_url.substring(1);
                }

                full_url = UtilsSesion.host.getUrl_v3() + full_url;
            }

            WebView wv = new WebView(getActivity());
            // The session token and cookie are added only when non-empty and are sent only to URLs
            // on the same origin as the app server, both on the first load and on every link
            // followed inside the dialog.
            final Map<String, String> headers = new HashMap<>();
            if (PreferencesHelper.getToken("").length() > 0)
                headers.put("Authority", PreferencesHelper.getToken(""));
            if (PreferencesHelper.getCookie("").length() > 0)
                headers.put("Cookie", PreferencesHelper.getCookie(""));

            if (isAppHost(full_url)) {
                wv.loadUrl(full_url, headers);
            } else {
                wv.loadUrl(full_url);
            }
            // Keeps link clicks inside the WebView and applies the same header rule to each new
            // URL.
            wv.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (isAppHost(url)) {
                        view.loadUrl(url, headers);
                    } else {
                        view.loadUrl(url);
                    }
                    return true;
                }
            });
            alertWebView.setView(wv).setTitle(R.string.informacion);
            alertWebView.setPositiveButton(R.string.aceptar, (dialog, id) -> dialog.dismiss());

            alertWebView.create().show();

        }

        if ("consejos".equals(alerta.getTipo())) {
            AlertDialog.Builder alertWebView = new AlertDialog.Builder(getActivity());

            WebView wv = new WebView(getActivity());
            // Here the message is HTML content, not a URL, and it is loaded with no base URL;
            // links inside it get the session headers only when they point at the app server.
            wv.loadDataWithBaseURL(null, alerta.getMensaje(), "text/html", null, null);
            wv.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    final Map<String, String> headers = new HashMap<>();
                    if (isAppHost(url)) {
                        if (PreferencesHelper.getToken("").length() > 0)
                            headers.put("Authority", PreferencesHelper.getToken(""));
                        if (PreferencesHelper.getCookie("").length() > 0)
                            headers.put("Cookie", PreferencesHelper.getCookie(""));
                    }

                    view.loadUrl(url, headers);
                    return true;
                }
            });
            alertWebView.setView(wv).setTitle(R.string.condiciones_uso_title);
            alertWebView.setPositiveButton(R.string.aceptar, (dialog, id) -> dialog.dismiss());

            alertWebView.create().show();
        }

        return true;
    };

    /**
     * Shows or hides a widget when another widget's trigger targets it. Only the current page is
     * searched, and action types other than SHOW and HIDE do nothing.
     */
    private AutocontrolWidget.OnTriggerVariableAffected mOnTriggerVariableAffectedListener =
            new AutocontrolWidget.OnTriggerVariableAffected() {
                @Override
                public void onTriggerVariableAffected(int idVariable, String actionType, String alertParams) {
                    for (AutocontrolWidget w : mAutocontrolWidgets) {
                        if (w.getVariable().getIdVariable() == idVariable) {
                            if ("SHOW".equals(actionType)) {
                                w.setVisibleTrigger(true);
                            } else if ("HIDE".equals(actionType)) {
                                w.setVisibleTrigger(false);
                            }
                        }
                    }
                }
            };
    /**
     * After a value change, it works out whether the changed widget's children may show, which
     * also depends on every ancestor, applies that to the whole subtree, and re-runs the
     * children's triggers with alerts enabled.
     */
    private AutocontrolWidget.OnValueChangedListener mOnValueChangedListener = widget -> {

        boolean showChildrenValue = shouldShowWidget(widget);
        setWidgetsVisibility(widget.getVariable().getIdVariable(), showChildrenValue);
        correctTriggers(widget.getVariable().getIdVariable(), false, false);
    };
    /**
     * Applies the picked day to the validation date and clamps it if future dates are not allowed.
     * Only when the result differs from the previous value does it reload past registers for the
     * new window and move every widget's reference time to it.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            Calendar cOldDateSet = (Calendar) mCalFechaValidacion.clone();
            mCalFechaValidacion.set(Calendar.YEAR, year);
            mCalFechaValidacion.set(Calendar.MONTH, monthOfYear);
            mCalFechaValidacion.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // checkDateAndTime may return a different Calendar instance, so the field is
            // reassigned.
            mCalFechaValidacion = checkDateAndTime(mCalFechaValidacion);

            populateDateAndTime(mCalFechaValidacion);
            if (!cOldDateSet.equals(mCalFechaValidacion)) {
                requestRegistersFromServer();
                updateNowDateOfWidgets(mCalFechaValidacion.getTime());
            }

        }
    };
    /**
     * Same flow as the date listener, for hour and minute; seconds are zeroed so the chosen time
     * starts on the full minute.
     */
    private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            Calendar cOldDateSet = (Calendar) mCalFechaValidacion.clone();
            mCalFechaValidacion.set(Calendar.HOUR_OF_DAY, hourOfDay);
            mCalFechaValidacion.set(Calendar.MINUTE, minute);
            mCalFechaValidacion.set(Calendar.SECOND, 0);
            mCalFechaValidacion = checkDateAndTime(mCalFechaValidacion);

            populateDateAndTime(mCalFechaValidacion);
            if (!cOldDateSet.equals(mCalFechaValidacion)) {
                requestRegistersFromServer();
                updateNowDateOfWidgets(mCalFechaValidacion.getTime());
            }
        }
    };
    /**
     * Root view inflated in onCreateView, used as the anchor for Toast.toastOrSnack messages.
     */
    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Needed so that onCreateOptionsMenu runs and the Accept and Next items exist.
        setHasOptionsMenu(true);

        mView = inflater.inflate(R.layout.fragment_autocontrol_ejercicio_ble_pre, container, false);
        return mView;
    }

    /**
     * Reads the page, page list, colour, origin flag, validation date, form and event from the
     * arguments; keys that are absent leave the current values untouched. When the form arrives
     * without variables, it fills them from a cache or starts one network request whose end
     * listener calls this method again.
     */
    @Override
    protected void getBundleArguments() {
        Bundle bundle = getArguments();

        if (bundle != null) {

            if (bundle.containsKey(BUNDLE_SECTION_POS)) {
                mSectionPosition = bundle.getInt(BUNDLE_SECTION_POS);
            }
            if (bundle.containsKey(BUNDLE_WIDGETS)) {
                // Unchecked cast: the value must be the page list put there by next() or back().
                mListOfWidgets = (ArrayList<ArrayList<AutocontrolWidget>>) bundle.get(BUNDLE_WIDGETS);
            }

            if (bundle.containsKey("color_rl")) {
                colorBackground = bundle.getInt("color_rl");
            }

            mIsFromHome = bundle.getBoolean("FromHome", false);


            if (bundle.containsKey(BUNDLE_VALIDATION_DATE)) {
                // Present when coming from another page, so the date chosen on the first page is
                // kept.
                mCalFechaValidacion = (Calendar) bundle.get(BUNDLE_VALIDATION_DATE);
            }

            if (bundle.containsKey("Autocontrol")) {
                mAutocontrol = (Form) bundle.getSerializable("Autocontrol");

                // Crisis and Autocontrol are checked before the last branch, which takes any other
                // non-null form; a Crisis form is used as it arrived.
                if (mAutocontrol instanceof Crisis) {

                } else if (mAutocontrol instanceof Autocontrol) {
                    if (mAutocontrol.getVariables() == null || mAutocontrol.getVariables().size() == 0) {
                        // Necesitamos recuperar la información
                        Autocontroles autocontroles = TracingManager.getInstance().getAutocontroles();
                        // A missing cache is treated as an empty list, which leaves mAutocontrol
                        // as it arrived.
                        if (autocontroles == null) {
                            autocontroles = new Autocontroles();
                        }
                        List<Autocontrol> listaAutocontroles = autocontroles.getListaAutocontroles();
                        for (Autocontrol autocontrol : listaAutocontroles) {
                            if (autocontrol.getIdAutocontrol() == mAutocontrol.getIdAutocontrol()) {
                                mAutocontrol = autocontrol;
                                break;
                            }
                        }

                        // At most one request per fragment, and none when the cache already
                        // supplied variables.
                        if (!mRefreshedTracings) {
                            if (mAutocontrol.getVariables() == null || mAutocontrol.getVariables().size() == 0) {
                                Patologias patologias = new Patologias().loadObject(getActivity(), "patologias");
                                if (patologias == null) {
                                    patologias = new Patologias();
                                }
                                NetControllerTracingsList netControllerTracings = new NetControllerTracingsList(getActivity(),
                                        UtilsSesion.project_id,
                                        patologias,
                                        UtilsSesion.patient_id, true);
                                netControllerTracings.setOnEndListener(mOnTracingListListener);
                                mRefreshedTracings = true;
                                NetLoaderWidget.show(getActivity());
                                netControllerTracings.request();
                            }
                        }
                    }
                } else if (mAutocontrol instanceof Form) {
                    // Takes the variables from the cached template with the same form id, when one
                    // exists.
                    Form mForm = TratamientosV4Manager.getInstance().getNonPharmacologicalTemplate(mAutocontrol.getIdForm());
                    if (mForm != null) {
                        mAutocontrol.setVariables(mForm.getVariables());
                    }

                    if (!mRefreshedTracings) {
                        if (mAutocontrol.getVariables() == null || mAutocontrol.getVariables().size() == 0) {
                            Patologias patologias = new Patologias().loadObject(getActivity(), "patologias");
                            if (patologias == null) {
                                patologias = new Patologias();
                            }
                            NetControllerNoPharmacologicalTemplate netControllerForms = new NetControllerNoPharmacologicalTemplate(getActivity(),
                                    UtilsSesion.project_id,
                                    patologias);
                            netControllerForms.setOnEndListener(mOnTracingListListener);
                            mRefreshedTracings = true;
                            NetLoaderWidget.show(getActivity());
                            netControllerForms.request();
                        }
                    }

                    // Read-only depends on the cached template only; a form not found in the cache
                    // stays editable.
                    mReadOnly = mForm != null && UtilsString.equal(mForm.getFormType(), "medidas");

                    // Depends on mHasAssociated, which initialize sets from the app target and the
                    // preferences.
                    if (mForm != null && mHasAssociated) {
                        TreatmentV4 treatmentV4 = TratamientosV4Manager.getInstance().getTreatmentByIdForm(mForm.getIdForm());
                        if (treatmentV4 != null) {
                            mAssociated = TratamientosV4Manager.getInstance().getAssociatedTreatments(treatmentV4.getTreatmentId());
                        }
                    }
                }
            }


            if (bundle.containsKey("Evento")) {
                mEvento = (Evento) bundle.getSerializable("Evento");
                // A key that is present but holds null leaves the form unscheduled.
                mEsProgramado = mEvento != null;
            }

        }
    }

    private static boolean isAppHost(String url) {
        String base = UtilsSesion.host != null ? UtilsSesion.host.getUrl_v3() : null;
        if (url == null || base == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri origin = Uri.parse(base);
        return target.getHost() != null
                && target.getHost().equalsIgnoreCase(origin.getHost())
                && target.getScheme() != null
                && target.getScheme().equalsIgnoreCase(origin.getScheme())
                && target.getPort() == origin.getPort();
    }

    /**
     * True when any variable of the form has type SECTION; false when there is no form.
     */
    private boolean hasSections() {

        if (mAutocontrol != null) {
            for (Variable v : mAutocontrol.getVariables().getListaVariables()) {
                if (v.getTipo().equals("SECTION")) {
                    return true;
                }
            }
        }
        return false;
    }

    protected void setCustomActionBar() {
        String tipoAutocontrol = UtilsAutocontroles.getTituloPantallaAutocontrol(mAutocontrol);
        setCustomActionBar(tipoAutocontrol);
    }

    /**
     * Autocontrol and Crisis forms use the self-check logo set and other forms use the form logo
     * set; the logo is then tinted with the colour passed in the arguments.
     */
    protected void setImageForm() {
        if (mAutocontrol instanceof garvovex.salud.clases.Autocontrol || mAutocontrol instanceof Crisis) {
            mImageView.setImageResource(UtilsAutocontroles.getLogoAutocontrol(mAutocontrol));
        } else {
            mImageView.setImageResource(UtilsForms.getFormLogo(mAutocontrol));
        }

        mImageView.setColorFilter(ContextCompat.getColor(getActivity(), colorBackground),
                PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Merges the register window that each widget's variable needs through
     * DisparadorRango.setMaxMin; the result stays null for an empty list.
     */
    private DisparadorRango requiredRegisters(List<AutocontrolWidget> autocontrolWidgets) {

        DisparadorRango dr = null;

        for (AutocontrolWidget autocontrolWidget : autocontrolWidgets) {
            DisparadorRango dr2 = autocontrolWidget.getVariable().requiredRegisters();
            dr = DisparadorRango.setMaxMin(dr, dr2);
        }

        return dr;
    }

    /**
     * Register window for the whole form: merged over every page when sections exist, otherwise
     * taken over the current list.
     */
    private DisparadorRango requiredRegisters() {

        if (mHasSections) {
            DisparadorRango dr = null;
            for (List<AutocontrolWidget> autocontrolWidgets : mListOfWidgets) {
                dr = DisparadorRango.setMaxMin(dr, requiredRegisters(autocontrolWidgets));
            }

            return dr;
        } else {
            return requiredRegisters(mAutocontrolWidgets);
        }
    }

    /**
     * Builds the screen. The order matters: sections must be known before widgets are split into
     * pages, pages must exist before the current page is picked, and widgets must be added to the
     * layout before their triggers run.
     */
    @Override
    protected void initialize() {

        setCustomActionBar();
        mHasSections = hasSections();
        // Associated treatments are on by default for the ASMA target; the treatmentsV4link
        // preference below overrides that, as modifiyTracingRegisterDate does for mModifyDate.
        mHasAssociated = GlobalVariables.appTarget.equals(AppTarget.ASMA);
        SharedPreferences prefs = getActivity().getSharedPreferences("Garvovex_Preferences", Context.MODE_PRIVATE);
        mModifyDate = prefs.getBoolean("modifiyTracingRegisterDate", mModifyDate);
        mHasAssociated = prefs.getBoolean("treatmentsV4link", mHasAssociated);

        // Only a fresh register starts from now or from the event's scheduled time; pages reached
        // through Next or Back keep the date from the arguments.
        if (mCalFechaValidacion == null) {
            mCalFechaValidacion = Calendar.getInstance();

            // La fecha y la hora del registro corresponden a las introducidas en el evento cuando se hace un autocontrol programado
            if (mEsProgramado) {
                mCalFechaValidacion.setTime(mEvento.getFechaProgramada().getTime());
            }
        }

        mLinearLayout = (LinearLayout) getView().findViewById(R.id.autocontrolWidgetGroupLevel01);
        mTxtFecha = (TextView) getView().findViewById(R.id.txtFecha);
        mTxtHora = (TextView) getView().findViewById(R.id.txtHora);
        mImageView = (ImageView) getView().findViewById(R.id.imageView1);
        mScrollView = (ScrollView) getView().findViewById(R.id.scrollView1);
        mViewDate = getView().findViewById(R.id.linearLayoutDate);
        mViewHour = getView().findViewById(R.id.linearLayoutHour);
        mViewSeparator = getView().findViewById(R.id.view1);
        mRecomendacionPauta = (TextView) getView().findViewById(R.id.recomendacion_a_la_pauta);


        setImageForm();

        // Widgets are built only on the first visit; later pages reuse the list from the
        // arguments.
        if (mListOfWidgets == null) {
            initializeWidgets();
        }

        if (mHasSections) {
            if (mListOfWidgets == null) {
                // The split happens once, on the first page; tearAutocontrolWidgets always adds
                // page 0, so the size check below passes after it.
                tearAutocontrolWidgets();
            }
            if (mListOfWidgets.size() > 0) {
                updateCommonControls();
                // Later pages hide the date and logo header and rely on the registers loaded on
                // page 0.
                if (mSectionPosition > 0) {
                    showHeader(false);
                } else {
                    DisparadorRango dr = requiredRegisters();
                    if (dr != null) {
                        loadRegisters(dr);
                    }
                }

                // Score widgets are visible only on the last page: with three pages, positions 0
                // and 1 hide them and position 2 shows them.
                updateScoreVisibility(mSectionPosition >= mListOfWidgets.size() - 1);
                mAutocontrolWidgets = mListOfWidgets.get(mSectionPosition);
            }
        } else {
            DisparadorRango dr = requiredRegisters();
            if (dr != null) {
                loadRegisters(dr);
            }
        }

        if (mReadOnly) {
            showHeader(false);
            updateCommonControls();
        }

        mTxtFecha.setEnabled(!mReadOnly);
        mTxtHora.setEnabled(!mReadOnly);

        // Adverse-effect records cannot be dated in the future.
        if ("efectos_adversos".equals(mAutocontrol.getInternalName())) {
            mAllowFutureDate = false;
        }

        mViewAssociated = (Button) getView().findViewById(R.id.textV_show_associated);
        btLaunchModule = (Button) getView().findViewById(R.id.btLaunchModule);
        // Adds the widgets starting from the roots (-1), then runs every trigger once with alert
        // listeners detached, so loading stored values opens no dialogs.
        populateWidgets(null, -1, LayoutInflater.from(getActivity()));
        correctTriggers(-1, false, true);

        mLinearLayout.requestLayout();
        mLinearLayout.getParent().requestLayout();

        // The transition is set after the initial views are added, so only later show and hide
        // changes are animated.
        LayoutTransition lt = new LayoutTransition();
        mLinearLayout.setLayoutTransition(lt);

    }

    /**
     * Fetches past registers of an Autocontrol form for the window given by dr and copies them,
     * variable by variable, into mAutocontrol; Crisis and other forms load nothing.
     */
    private void loadRegisters(DisparadorRango dr) {

        if (mAutocontrol instanceof Crisis) {

        } else if (mAutocontrol instanceof Autocontrol) {

            NetLoaderWidget.show(getActivity());
            // The response handler is registered before the request below is issued. A failed
            // call, a response of the wrong type or a conversion error shows an error and leaves
            // the form through myOnKeyDown().
            NetServiceCalls.manageResponse(RequestTracingInformation.class, false, (success, object) -> {

                TracingConfigurationREST resp = null;

                try {
                    resp = (TracingConfigurationREST) object;
                } catch (Exception e) {
                    Log.e(AutocontrolGenericFragment.class.toString(), "Error obteniendo registros", e);
                    success = false;
                }

                if (success) {
                    try {
                        Form auxFormulario = TracingConverter.toAutocontrol(resp);
                        for (Variable oldVar : mAutocontrol.getVariables().getListaVariables()) {
                            for (Variable newVar : auxFormulario.getVariables().getListaVariables()) {
                                // Matched by variable id; variables missing from the response keep
                                // their old registers.
                                if (oldVar.getIdVariable() == newVar.getIdVariable()) {
                                    oldVar.setRegistros(newVar.getRegistros());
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
                        Toast.toastOrSnack(mView, R.string.autocontrol_error_registros);
                        myOnKeyDown();
                    });
                }
                NetLoaderWidget.hide();

                return false;
            });

            // The window runs from horaDesde hours before the validation date to horaHasta hours
            // before it. With validation at 10:00 on the 5th, horaDesde 48 and horaHasta 0, it
            // asks for 10:00 on the 3rd to 10:00 on the 5th; without dr, both ends move back three
            // months.
            Date dateFrom;
            Calendar cDateFrom = (Calendar) mCalFechaValidacion.clone();

            if (dr != null) {
                cDateFrom.add(Calendar.HOUR_OF_DAY, -dr.horaDesde);
            } else {
                cDateFrom.add(Calendar.MONTH, -3);
            }

            dateFrom = cDateFrom.getTime();

            Date dateTo;
            Calendar cDateTo = (Calendar) mCalFechaValidacion.clone();
            if (dr != null) {
                cDateTo.add(Calendar.HOUR_OF_DAY, -dr.horaHasta);
            } else {
                cDateTo.add(Calendar.MONTH, -3);
            }

            dateTo = cDateTo.getTime();
            NetServiceCalls.Tracings.tracingInformation(getActivity(),
                    mAutocontrol.getIdAutocontrol(),
                    UtilsSesion.patient_id,
                    dateFrom,
                    dateTo);
        }
    }

    /**
     * Re-runs the change triggers of every widget under idPadre (the roots when idPadre <= 0),
     * depth first. With shouldValidate only visible widgets and their subtrees are checked; with
     * andAlertsOffUpdate each widget's alert listener is removed during its own check and then put
     * back.
     */
    private void correctTriggers(int idPadre, boolean shouldValidate, boolean andAlertsOffUpdate) {
        for (AutocontrolWidget widget : mAutocontrolWidgets) {
            if ((idPadre <= 0 && widget.getVariable().getIdVariablePadre() <= 0) ||
                    (idPadre > 0 && widget.getVariable().getIdVariablePadre() == idPadre)) {

                if (!shouldValidate || widget.isVisible()) {
                    AutocontrolWidget.OnTriggerAlertListener aux = widget.getOnTriggerAlertListener();
                    if (andAlertsOffUpdate) {
                        widget.setOnTriggerAlertListener(null);
                    }
                    widget.checkOnChangeTriggers(mCalFechaValidacion.getTime());
                    if (andAlertsOffUpdate) {
                        widget.setOnTriggerAlertListener(aux);
                    }

                    correctTriggers(widget.getVariable().getIdVariable(), shouldValidate, andAlertsOffUpdate);
                }
            }
        }
    }

    /**
     * Hides the date, hour and logo rows; the separator becomes INVISIBLE rather than GONE, so it
     * still takes up its space.
     */
    protected void showHeader(boolean show) {
        mViewDate.setVisibility(show ? View.VISIBLE : View.GONE);
        mViewHour.setVisibility(show ? View.VISIBLE : View.GONE);
        mViewSeparator.setVisibility(show ? View.VISIBLE : View.INVISIBLE);

        mImageView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Walks every page, not only the current one: each SCORE widget gets this visibility and all
     * the fragment's listeners, because populateWidgets wires only the widgets of the page on
     * screen.
     */
    private void updateScoreVisibility(boolean visible) {
        for (int j = 0; j < mListOfWidgets.size(); j++) {
            for (int i = 0; i < mListOfWidgets.get(j).size(); i++) {
                if (mListOfWidgets.get(j).get(i).getDataType().equals("SCORE")) {
                    AutocontrolWidget sctw = mListOfWidgets.get(j).get(i);
                    sctw.setVisibleParent(visible);
                    sctw.setOnValueChangedListener(mOnValueChangedListener);
                    sctw.setOnTriggerVariableAffected(mOnTriggerVariableAffectedListener);
                    sctw.setOnTriggerAlertListener(mOnTriggerAlertListener);
                    sctw.setOnTriggerAskVariableValue(mOnTriggerAskVariableValue);
                    sctw.setOnTriggerSetVariableValue(mOnTriggerSetVariableValue);
                    sctw.setOnTriggerAskRegisters(mOnTriggerAskRegisters);
                    sctw.setOnNavigationListener(mOnNavigationListener);
                }
            }
        }
    }

    /**
     * Creates one widget per variable, using the validation date as reference time; variables for
     * which the factory returns no widget are dropped. Compact layouts are used for forms with
     * fewer than three variables in the PROD build.
     */
    private void initializeWidgets() {
        Date now = mCalFechaValidacion.getTime();

        mAutocontrolWidgets = new ArrayList<>();
        boolean compact = mAutocontrol.getVariables().size() < 3 && GlobalVariables.isPRODversion;
        for (Variable variable : mAutocontrol.getVariables().getListaVariables()) {
            AutocontrolWidget widget = AutocontrolWidgetFactory.getWidget(variable, compact, mAutocontrol.getInternalName());
            if (widget != null) {
                widget.setNow(now);
                mAutocontrolWidgets.add(widget);
            }
        }

        // Ascending by variable order; Collections.sort is stable, so widgets with equal order
        // keep the variable list order.
        Collections.sort(mAutocontrolWidgets, (object1, object2) -> {
            if (object1.getVariable().getOrden() < object2.getVariable().getOrden()) {
                return -1;
            } else if (object1.getVariable().getOrden() > object2.getVariable().getOrden()) {
                return 1;
            } else {
                return 0;
            }
        });
    }

    /**
     * Accept shows when there are no pages or on the last page, otherwise Next shows; read-only
     * forms show neither. The items are null until the options menu is created, which calls this
     * again. For example, four pages at position 2 show Next, and at position 3 show Accept.
     */
    private void updateCommonControls() {
        boolean showAccept = mListOfWidgets == null || mSectionPosition >= mListOfWidgets.size() - 1;

        if (mMenuItemAccept != null) {
            mMenuItemAccept.setVisible(showAccept && !mReadOnly);
        }

        if (mMenuItemNext != null) {
            mMenuItemNext.setVisible(!showAccept && !mReadOnly);
        }
    }

    /**
     * Builds the pages. Page 0 gets every root widget that is not a SECTION, plus its non-SECTION
     * descendants; then each SECTION root gets its own page with all its descendants. Roots A, S1
     * (child B) and S2 (child C) give [A], [S1, B], [S2, C].
     */
    private void tearAutocontrolWidgets() {
        mListOfWidgets = new ArrayList<>();
        ArrayList<AutocontrolWidget> common = new ArrayList<>();
        fillAutocontroles(mAutocontrolWidgets, common, null, "SECTION", null, true);
        mListOfWidgets.add(common);

        ArrayList<AutocontrolWidget> accesos = new ArrayList<>();
        fillAutocontroles(mAutocontrolWidgets, accesos, null, null, "SECTION", false);

        for (int i = 0; i < accesos.size(); i++) {
            ArrayList<AutocontrolWidget> tmp = new ArrayList<>();
            tmp.add(accesos.get(i));
            fillAutocontroles(mAutocontrolWidgets, tmp, accesos.get(i).getVariable().getIdVariable(), null, null, true);
            mListOfWidgets.add(tmp);
        }
    }

    /**
     * Appends, in list order, the widgets whose parent id is rootId (or the roots when rootId is
     * null) and that pass the type filter: includeType keeps only that type, excludeType keeps all
     * other types, and neither keeps everything. With loopDownwards each added widget's children
     * are appended right after it, under the same filter.
     */
    private void fillAutocontroles(ArrayList<AutocontrolWidget> autocontrolWidgetsFrom,
                                   ArrayList<AutocontrolWidget> autocontrolWidgetsTo,
                                   Integer rootId,
                                   String excludeType,
                                   String includeType,
                                   boolean loopDownwards) {
        for (int i = 0; i < autocontrolWidgetsFrom.size(); i++) {
            if ((rootId == null && autocontrolWidgetsFrom.get(i).getVariable().getIdVariablePadre() <= 0) ||
                    (rootId != null && autocontrolWidgetsFrom.get(i).getVariable().getIdVariablePadre() == rootId)) {

                if ((includeType != null && autocontrolWidgetsFrom.get(i).getDataType().equals(includeType)) ||
                        (excludeType != null && !autocontrolWidgetsFrom.get(i).getDataType().equals(excludeType)) ||
                        (includeType == null && excludeType == null)) {

                    autocontrolWidgetsTo.add(autocontrolWidgetsFrom.get(i));

                    if (loopDownwards) {
                        fillAutocontroles(autocontrolWidgetsFrom, autocontrolWidgetsTo,
                                autocontrolWidgetsFrom.get(i).getVariable().getIdVariable(),
                                excludeType, includeType, true);
                    }
                }
            }
        }
    }

    /**
     * Inflates and adds the widgets under idPadre depth first, so each child appears right below
     * its parent in the layout. A child starts visible only if its parent and every ancestor allow
     * children, and every widget gets the fragment's listeners.
     */
    private void populateWidgets(AutocontrolWidget parent, int idPadre, LayoutInflater inflater) {
        for (AutocontrolWidget widget : mAutocontrolWidgets) {
            if ((idPadre == -1 && widget.getVariable().getIdVariablePadre() <= 0) ||
                    (widget.getVariable().getIdVariablePadre() == idPadre)) {
                View widgetView = widget.inflateView(mLinearLayout, inflater, getActivity());

                if (idPadre > 0) {
                    if (parent != null) {
                        widget.setVisibleParent(shouldShowWidget(parent));
                    } else {
                        widget.setVisibleParent(false);
                    }
                }

                widget.setOnValueChangedListener(mOnValueChangedListener);
                widget.setOnTriggerVariableAffected(mOnTriggerVariableAffectedListener);
                widget.setOnTriggerAlertListener(mOnTriggerAlertListener);
                widget.setOnTriggerAskVariableValue(mOnTriggerAskVariableValue);
                widget.setOnTriggerSetVariableValue(mOnTriggerSetVariableValue);
                widget.setOnTriggerAskRegisters(mOnTriggerAskRegisters);
                widget.setOnNavigationListener(mOnNavigationListener);

                mLinearLayout.addView(widgetView);
                populateWidgets(widget, widget.getVariable().getIdVariable(), inflater);
            }
        }
    }

    /**
     * Returns true when the given widget and every ancestor found in the current list report
     * shouldShowChildren; the walk stops at a widget whose parent is not in the list. Callers pass
     * a parent widget to decide whether its children may show.
     */
    private boolean shouldShowWidget(AutocontrolWidget child) {

        AutocontrolWidget parent = null;

        for (AutocontrolWidget widget : mAutocontrolWidgets) {
            if (widget.getVariable().getIdVariable() == child.getVariable().getIdVariablePadre()) {
                parent = widget;
                break;
            }
        }

        boolean recursive;
        if (parent == null) {
            recursive = true;
        } else {
            recursive = shouldShowWidget(parent);
        }

        boolean mine = child.shouldShowChildren();

        return recursive && mine;
    }

    /**
     * Sets the same parent-visibility value on the whole subtree under idPadre, grandchildren
     * included.
     */
    private void setWidgetsVisibility(int idPadre, boolean visibleValue) {
        for (AutocontrolWidget widget : mAutocontrolWidgets) {
            if (widget.getVariable().getIdVariablePadre() == idPadre) {
                widget.setVisibleParent(visibleValue);
                setWidgetsVisibility(widget.getVariable().getIdVariable(), visibleValue);
            }
        }
    }

    /**
     * Fills the date and hour labels and shows the event's observations when the event has a dose
     * time and a note. It shows the associated-treatments button when there are associated
     * treatments, and shows the launch button only when the current page has both tiempo_intervalo
     * and minutos_totales.
     */
    @Override
    protected void populate() {
        populateDateAndTime(mCalFechaValidacion);
        if (mEvento != null && mEvento.getToma() != null &&
                mEvento.getObservaciones() != null) {
            mRecomendacionPauta.setVisibility(View.VISIBLE);
            mRecomendacionPauta.setText(mEvento.getObservaciones());
        }

        if (mHasAssociated && mAssociated != null && mAssociated.size() > 0) {
            mViewAssociated.setVisibility(View.VISIBLE);
        }

        //Comprobar si existen las variables minutos_totales y tiempo_intervalo
        boolean[] hasVariables = new boolean[]{false, false};

        for (AutocontrolWidget autocontrolWidget : mAutocontrolWidgets) {
            if ("tiempo_intervalo".equals(autocontrolWidget.getVariable().getNameVariable())) {
                hasVariables[0] = true;
            }
            if ("minutos_totales".equals(autocontrolWidget.getVariable().getNameVariable())) {
                hasVariables[1] = true;
            }
        }
        boolean todasVariables = true;
        for (int i = 0; i < 2; i++) {
            if (!hasVariables[i]) {
                todasVariables = false;
                break;
            }
        }

        btLaunchModule.setVisibility(todasVariables ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void listeners() {
        mTxtFecha.setOnClickListener(v12 -> {
            mFechaInicioDialog = new DatePickerDialog(getActivity(),
                    mDateSetListener, mCalFechaValidacion
                    .get(Calendar.YEAR), mCalFechaValidacion
                    .get(Calendar.MONTH), mCalFechaValidacion
                    .get(Calendar.DAY_OF_MONTH));

            // When future dates are not allowed, the calendar stops at today's date.
            if (!mAllowFutureDate) {
                mFechaInicioDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            }

            mFechaInicioDialog.show();
        });

        mTxtHora.setOnClickListener(v1 -> {
            // The last argument, true, gives a 24-hour picker.
            mHoraInicioDialog = new TimePickerDialog(getActivity(),
                    mTimeSetListener, mCalFechaValidacion
                    .get(Calendar.HOUR_OF_DAY), mCalFechaValidacion
                    .get(Calendar.MINUTE), true);
            mHoraInicioDialog.show();
        });

        // Lists the names of associated treatments, or shows a message when there are none; both a
        // list item and the Close button just dismiss the dialog.
        mViewAssociated.setOnClickListener(v1 -> {

            AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
            ad.setTitle(R.string.tratamientos_asociados);

            DialogInterface.OnClickListener listener = (dialog, which) -> dialog.dismiss();

            if (mAssociated != null && mAssociated.size() > 0) {

                int count = mAssociated.size();
                String[] tratos = new String[count];

                for (int i = 0; i < count; i++) {
                    tratos[i] = mAssociated.get(i).getNombre();
                }

                ad.setItems(tratos, listener);

            } else {
                ad.setMessage(R.string.no_hay_tratamientos_asociados);
            }
            ad.setPositiveButton(R.string.cerrar, listener);

            ad.show();
        });

        // Passes the UtilsClone result of the form, with its values cleared, to the exercise
        // fragment together with the event, colour and origin flag. The cast requires the form to
        // be an Autocontrol.
        btLaunchModule.setOnClickListener(v -> {
            AutocontrolEjercicioBLEFragment autocontrolEjercicioBLEFragment = new AutocontrolEjercicioBLEFragment();
            Bundle bundle = new Bundle();
            Autocontrol auxAutocontrol = new UtilsClone<Autocontrol>().clone((Autocontrol) mAutocontrol);
            auxAutocontrol.getVariables().clearValues();
            bundle.putSerializable("Autocontrol", auxAutocontrol);
            bundle.putSerializable("Evento", mEvento);
            bundle.putInt("color_rl", colorBackground);
            bundle.putBoolean("FromHome", mIsFromHome);
            bundle.putSerializable(BUNDLE_NO_VIDEOS, AppTarget.CARDIOPLAN_I.equals(GlobalVariables.appTarget));
            autocontrolEjercicioBLEFragment.setArguments(bundle);

            switchFragment(autocontrolEjercicioBLEFragment, 0);

            switchFragment(autocontrolEjercicioBLEFragment, 0);
        });
    }

    private void populateDateAndTime(Calendar calendario) {
        mTxtFecha.setText(UtilsFechas.fechaToString(calendario));
        mTxtHora.setText(UtilsFechas.horaToString(calendario));
    }

    /**
     * When future dates are not allowed, a time after now is replaced by a new Calendar holding
     * now and a dialog explains the change; otherwise the same instance comes back unchanged, so
     * callers must store the return value.
     */
    private Calendar checkDateAndTime(Calendar calendario) {

        if (!mAllowFutureDate) {
            Calendar ahora = Calendar.getInstance();
            if (ahora.before(calendario)) {
                calendario = ahora;

                new AlertDialog.Builder(getActivity()).setTitle(R.string.fecha_no_admitida)
                        .setMessage(R.string.cambia_fecha)
                        .setPositiveButton("Ok", (dialog, id) -> dialog.cancel())
                        .show();
            }
        }
        return calendario;
    }

    /**
     * Moves the reference time of the widgets on the current page; widgets on other pages keep
     * theirs.
     */
    private void updateNowDateOfWidgets(Date now) {
        if (mAutocontrolWidgets != null) {
            for (AutocontrolWidget widget : mAutocontrolWidgets) {
                widget.setNow(now);
            }
        }
    }

    /**
     * Reloads past registers after the validation date changes; nothing is requested when
     * requiredRegisters returns null.
     */
    private void requestRegistersFromServer() {

        DisparadorRango dr = requiredRegisters();
        if (dr != null) {
            loadRegisters(dr);
        }

    }

    /**
     * Handles only register responses. For tracing, tracing-register and form validation responses
     * it hides the loader, and on success it removes a scheduled event from the agenda, refreshes
     * alarms, confirms, and opens the score screen or leaves when the form has no score. Crisis
     * saves just confirm and leave. Returns true when it handled the response and false for any
     * other request.
     */
    @Override
    public boolean onBusListenerAction(Class<? extends RequestAbstract<?>> clazz, boolean success, Object response) {

        if (clazz.equals(RequestAutocontrolTracings.class)
                || clazz.equals(RequestAutocontrolRegisterTracings.class)
                || clazz.equals(RequestTreatmentV4ValidateForm.class)) {
            NetLoaderWidget.hide();
            if (success) {
                if (mEsProgramado) {
                    // The event is removed under the validation date, and alarms are recomputed
                    // from the current time.
                    AgendaManager.getInstance().remove(mCalFechaValidacion, mEvento);
                    UtilsAlarms.updateAllAlarms(new Date());
                }

                runOnMain(() -> {
                    Toast.toastOrSnack(mView, R.string.enviar_registro_OK);
                    if (!showScore()) {
                        // noback set to true leaves the form after a successful send instead of
                        // going back one page.
                        myOnKeyDown(true);
                    }
                });

            } else {
                runOnMain(() -> Toast.toastOrSnack(mView, R.string.enviar_registro_KO));
            }

            return true;

        } else if (clazz.equals(RequestCrisisSave.class)) {

            NetLoaderWidget.hide();
            if (success) {

                runOnMain(() -> {
                    Toast.toastOrSnack(mView, R.string.enviar_registro_OK);
                    myOnKeyDown(true);
                });
            } else {
                runOnMain(() -> Toast.toastOrSnack(mView, R.string.enviar_registro_KO));
            }

            return true;
        }

        return false;
    }

    /**
     * Adds the SCORE widget values over all pages; the result is null when no page has a SCORE
     * widget, so a form without scores differs from a score of 0. A page scoring 3 plus a page
     * with no SCORE widget gives 3.
     */
    private Integer getScore() {
        if (mHasSections) {
            Integer result = null;
            Integer aux;
            for (int i = 0; i < mListOfWidgets.size(); i++) {
                aux = getScore(mListOfWidgets.get(i));
                if (aux != null) {
                    if (result == null) {
                        result = 0;
                    }
                    result += aux;
                }
            }
            return result;
        } else {
            return getScore(mAutocontrolWidgets);
        }
    }

    /**
     * Null when the list has no SCORE widget; otherwise the sum of their values. Widgets of data
     * type SCORE must be AutocontrolWidgetScore.
     */
    private Integer getScore(ArrayList<AutocontrolWidget> widgets) {
        Integer sc = null;
        for (int i = 0; i < widgets.size(); i++) {
            if (widgets.get(i).getDataType().equals("SCORE")) {
                AutocontrolWidgetScore awsc = (AutocontrolWidgetScore) widgets.get(i);
                if (sc == null) {
                    sc = 0;
                }
                sc = sc + awsc.getValue();
            }
        }
        return sc;
    }

    /**
     * Opens the score screen with the total, form and event when there is a score; otherwise it
     * returns false so the caller leaves the form.
     */
    private boolean showScore() {

        Integer score = getScore();
        if (score != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("autocontrolGenericScoreFragment:score", score);
            bundle.putSerializable("Autocontrol", mAutocontrol);
            bundle.putSerializable("Evento", mEvento);

            Fragment f = new AutocontrolGenericScoreFragment();
            f.setArguments(bundle);
            switchFragment(f, 1);
            return true;
        }
        return false;
    }

    @Override
    public void myOnKeyDown() {
        myOnKeyDown(false);
    }

    /**
     * Back navigation. On a later page without noback it returns to the previous page; otherwise
     * it opens the screen that fits the host activity: the form detail in AutocontrolesActivity,
     * the landing activity for SintomasActivity, the agenda, the home screen (or the form detail
     * when the form is not scheduled), the calendar at the event's date, or the treatments screen.
     */
    private void myOnKeyDown(boolean noback) {
        UtilsKeyboard.hideKeyboard(getActivity());
        if (mSectionPosition > 0 && !noback) {
            back();
        } else if (getActivity() instanceof AutocontrolesActivity) {

            // Existing arguments of the detail fragment are kept and extended with the colour and
            // origin flag.
            Fragment f = UtilsAutocontroles.selectDetalleAutocontrolFragment(mAutocontrol);
            Bundle bundle;
            if (f.getArguments() != null) {
                bundle = f.getArguments();
            } else {
                bundle = new Bundle();
            }

            bundle.putInt("color_rl", colorBackground);
            bundle.putBoolean("FromHome", mIsFromHome);
            f.setArguments(bundle);
            if (f != null) {
                switchFragment(f, 0);
            }
        } else if (getActivity() instanceof SintomasActivity) {
            // Starts the landing activity with a fade transition and finishes this one.
            getActivity().startActivity(new Intent(getActivity(), LandingManager.getLandingActivity()));
            getActivity().overridePendingTransition(R.animator.alpha_out, R.animator.alpha_in);
            getActivity().finish();
        } else if (getActivity() instanceof AgendaActivity) {
            Fragment f = LandingManager.getAgendaFragment();
            if (f != null) {
                switchFragment(f, 0);
            }
        } else if (getActivity() instanceof HomeActivity ||
                getActivity() instanceof BaseHomeActivity) {
            Fragment f = LandingManager.getHomeFragment();
            // An unscheduled form opened from home goes back to its own detail screen instead of
            // the home screen.
            if (mAutocontrol != null && mEvento == null) {
                f = UtilsAutocontroles.selectDetalleAutocontrolFragment(mAutocontrol);
                Bundle bundle = new Bundle();
                bundle.putSerializable("Autocontrol", mAutocontrol);
                bundle.putBoolean("listaAutocontroles", false);
                f.setArguments(bundle);
            }
            if (f != null) {
                switchFragment(f, 0);
            }
        } else if (getActivity() instanceof CalendarioActivity) {
            Fragment f = CalendarioActivity.createCalendarioFragment();
            Bundle bundle = new Bundle();
            // Requires an event, because the calendar opens at its scheduled date.
            bundle.putSerializable("Fecha", mEvento.getFechaProgramada());
            f.setArguments(bundle);
            if (f != null) {
                switchFragment(f, 0);
            }
        } else if (getActivity() instanceof TratamientoActivity) {
            Fragment f = new TreatmentV4Fragment();
            switchFragment(f, 0);
        }
    }

    /**
     * Replaces the content through the host activity. The checks run in this order and the first
     * match wins, with BaseActivity tried last; the action argument reaches only the activities
     * whose switchContent takes one. Does nothing when the fragment is detached.
     */
    public void switchFragment(Fragment mFragTarget, int action) {
        if (getActivity() == null) {
            return;
        }
        if (getActivity() instanceof AutocontrolesActivity) {
            ((AutocontrolesActivity) getActivity()).switchContent(mFragTarget, action);
        } else if (getActivity() instanceof SintomasActivity) {
            ((SintomasActivity) getActivity()).switchContent(mFragTarget);
        } else if (getActivity() instanceof AgendaActivity) {
            ((AgendaActivity) getActivity()).switchContent(mFragTarget, action);
        } else if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).switchContent(mFragTarget);
        } else if (getActivity() instanceof BaseHomeActivity) {
            ((BaseHomeActivity) getActivity()).switchContent(mFragTarget);
        } else if (getActivity() instanceof CalendarioActivity) {
            ((CalendarioActivity) getActivity()).switchContent(mFragTarget, action);
        } else if (getActivity() instanceof TratamientoActivity) {
            ((TratamientoActivity) getActivity()).switchContent(mFragTarget);
        } else if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).switchContent(mFragTarget);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The menu holds Accept and Next; updateCommonControls then shows the one that fits the
        // page.
        inflater.inflate(R.menu.accept_next, menu);

        mMenuItemAccept = menu.findItem(R.id.action_accept);
        mMenuItemNext = menu.findItem(R.id.action_next);
        updateCommonControls();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home acts like the back key, Accept validates all pages and sends, and Next validates
        // this page and moves on; in every case the item is then passed to super.
        switch (item.getItemId()) {

            case android.R.id.home:
                myOnKeyDown();
                break;

            case R.id.action_accept:
                validateAndSend();
                break;
            case R.id.action_next:
                validateAndNext();
                break;

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Scores are summed before validation, so score widgets already hold the total when they are
     * validated and sent.
     */
    private void validateAndSend() {
        UtilsKeyboard.hideKeyboard(AutocontrolEjercicioBlePreFragment.this);
        sumScores();
        boolean resultadoValidacion = validate(true);
        if (resultadoValidacion) {
            send();
        } else {
            Log.d(getClass().toString(), "No se validó el evolutivo");
        }
    }

    /**
     * Validates only the current page before moving on.
     */
    private void validateAndNext() {
        UtilsKeyboard.hideKeyboard(AutocontrolEjercicioBlePreFragment.this);
        boolean resultadoValidacion = validate(false);
        if (resultadoValidacion) {
            next();
        } else {
            Log.d(getClass().toString(), "No se validó el evolutivo");
        }
    }

    /**
     * Computes one total over all pages and writes it into every SCORE widget.
     */
    private void sumScores() {
        if (mHasSections) {
            int sc = 0;
            for (int j = 0; j < mListOfWidgets.size(); j++) {
                sc += sumScores(mListOfWidgets.get(j), null);
            }
            for (int j = 0; j < mListOfWidgets.size(); j++) {
                updateScore(mListOfWidgets.get(j), sc);
            }
        } else {
            int sc = sumScores(mAutocontrolWidgets, null);
            updateScore(mAutocontrolWidgets, sc);
        }
    }

    /**
     * Widgets of data type SCORE must be AutocontrolWidgetScore.
     */
    private void updateScore(ArrayList<AutocontrolWidget> wds, int sc) {
        for (int i = 0; i < wds.size(); i++) {
            if (wds.get(i).getDataType().equals("SCORE")) {
                AutocontrolWidgetScore aw = (AutocontrolWidgetScore) wds.get(i);
                aw.setValue(sc);
            }
        }
    }

    /**
     * Adds getScoredValue for the widgets under idVariable (the roots when it is null), counting a
     * widget's children only while it shows them. A root scoring 2 with hidden children worth 5,
     * plus a root scoring 1, gives 3.
     */
    private int sumScores(ArrayList<AutocontrolWidget> widgets, Integer idVariable) {
        int score = 0;
        for (int i = 0; i < widgets.size(); i++) {
            AutocontrolWidget aw = widgets.get(i);
            if ((idVariable != null && aw.getVariable().getIdVariablePadre() == idVariable) || (idVariable == null && aw.getVariable().getIdVariablePadre() <= 0)) {
                score += aw.getScoredValue();
                if (aw.shouldShowChildren()) {
                    score += sumScores(widgets, aw.getVariable().getIdVariable());
                }
            }
        }
        return score;
    }

    /**
     * Collects tracing registers across all pages, or from the current list when there are no
     * sections.
     */
    private List<TracingRegisterREST> generateAutocontrolRest() {
        ArrayList<TracingRegisterREST> resultado = new ArrayList<>();
        if (mHasSections) {
            for (int j = 0; j < mListOfWidgets.size(); j++) {
                generateAutocontrolRest(mListOfWidgets.get(j), resultado);
            }
        } else {
            generateAutocontrolRest(mAutocontrolWidgets, resultado);
        }
        return resultado;
    }

    /**
     * Skips widgets that should not send and registers whose value list is null or empty.
     */
    private void generateAutocontrolRest(ArrayList<AutocontrolWidget> acws, ArrayList<TracingRegisterREST> registros) {
        for (AutocontrolWidget autocontrolWidget : acws) {
            if (autocontrolWidget.shouldSendValue()) {
                TracingRegisterREST rest = autocontrolWidget.getTracingRegisterREST();
                if (rest != null && rest.getValue() != null && rest.getValue().size() > 0) {
                    registros.add(rest);
                }
            }
        }
    }

    /**
     * Builds the crisis payload; registerId is set only for a positive id, so a new crisis is sent
     * without one.
     */
    private CrisisRegistersListREST generateCrisisRest() {

        CrisisRegistersListREST rest = new CrisisRegistersListREST();

        rest.setCrisisRegisters(new ArrayList<>());

        if (mAutocontrol.getVariables().getIdRegistro() > 0) {
            rest.setRegisterId(mAutocontrol.getVariables().getIdRegistro());
        }

        if (mHasSections) {
            for (int j = 0; j < mListOfWidgets.size(); j++) {
                generateCrisisRest(mListOfWidgets.get(j), rest);
            }
        } else {
            generateCrisisRest(mAutocontrolWidgets, rest);
        }

        return rest;
    }

    /**
     * Same pattern for treatment forms: the register id is set only when positive, followed by one
     * variable register per widget that has values.
     */
    private FormRegisterREST generateFormRegisterREST() {

        FormRegisterREST rest = new FormRegisterREST();

        if (mAutocontrol.getVariables().getIdRegistro() > 0) {
            rest.setRegisterId(mAutocontrol.getVariables().getIdRegistro());
        }

        rest.setVariableRegisters(new ArrayList<>());

        if (mHasSections) {
            for (int j = 0; j < mListOfWidgets.size(); j++) {
                generateFormRest(mListOfWidgets.get(j), rest);
            }
        } else {
            generateFormRest(mAutocontrolWidgets, rest);
        }

        return rest;
    }


    /**
     * For a scheduled form, each variable register gets the chosen date as its event date, the
     * event's scheduled time as its validation date and, when present, the dose hour id.
     */
    private void generateFormRest(ArrayList<AutocontrolWidget> autocontrolWidgets, FormRegisterREST response) {
        for (AutocontrolWidget autocontrolWidget : autocontrolWidgets) {
            if (autocontrolWidget.shouldSendValue()) {
                VariableFormRegisterREST rest = autocontrolWidget.getFormRegisterREST();
                if (rest != null && rest.getValuesInfo() != null && rest.getValuesInfo().size() > 0) {

                    // La fecha y la hora del registro corresponden a las introducidas en el evento cuando se hace un autocontrol programado
                    if (mEsProgramado) {
                        rest.setDateEvent(mCalFechaValidacion.getTime());
                        rest.setValidationDate(mEvento.getFechaProgramada().getTime());

                        if (mEvento != null && mEvento.getToma() != null) {
                            rest.setHourId(mEvento.getToma().getIdHora());
                        }
                    }

                    if (rest.getValuesInfo() != null && rest.getValuesInfo().size() > 0) {
                        response.getVariableRegisters().add(rest);
                    }
                }
            }
        }
    }

    /**
     * Adds a widget's crisis register only when it has at least one value.
     */
    private void generateCrisisRest(ArrayList<AutocontrolWidget> acws, CrisisRegistersListREST registros) {
        for (AutocontrolWidget autocontrolWidget : acws) {
            if (autocontrolWidget.shouldSendValue()) {
                CrisisRegisterREST rest = autocontrolWidget.getCrisisRegisterREST();
                if (rest != null && rest.getValues() != null && rest.getValues().size() > 0) {
                    registros.getCrisisRegisters().add(rest);
                }
            }
        }
    }

    /**
     * Starts the pre-send chain at the first widget.
     */
    private void send() {
        sendAux(0, 0);
    }

    /**
     * Runs each widget's onBeforeSend one at a time and moves on only when its callback reports
     * finished as false; a true value ends the chain and nothing is sent. With sections the
     * arguments are page and index: (0, 0), (0, 1) and so on until the index reaches the page
     * size, then (1, 0), and past the last page the send starts. Without sections the first
     * argument is the widget index and the second is not used.
     */
    private void sendAux(int widgetSectionPosition, int widgetArrayPosition) {
        if (hasSections()) {
            if (mListOfWidgets != null && widgetSectionPosition < mListOfWidgets.size()) {
                if (widgetArrayPosition >= mListOfWidgets.get(widgetSectionPosition).size()) {
                    sendAux(widgetSectionPosition + 1, 0);
                } else {
                    mListOfWidgets.get(widgetSectionPosition).get(widgetArrayPosition).onBeforeSend(finished -> {
                        if (!finished) {
                            sendAux(widgetSectionPosition, widgetArrayPosition + 1);
                        }
                    });
                }
            } else {
                sendOnBeforeEnded();
            }
        } else {
            if (mAutocontrolWidgets != null && widgetSectionPosition < mAutocontrolWidgets.size()) {
                mAutocontrolWidgets.get(widgetSectionPosition).onBeforeSend(finished -> {
                    if (!finished) {
                        sendAux(widgetSectionPosition + 1, 0);
                    }
                });
            } else {
                sendOnBeforeEnded();
            }
        }
    }

    /**
     * Shows the loader and sends the payload that fits the form's class; the response reaches
     * onBusListenerAction, which hides the loader again. Tracing registers are also sent with the
     * event, the current time and the validation date.
     */
    private void sendOnBeforeEnded() {
        NetLoaderWidget.show(getActivity());
        if (mAutocontrol instanceof Crisis) {
            CrisisRegistersListREST dto = generateCrisisRest();

            NetServiceCalls.Crisis.save(getActivity(),
                    dto,
                    UtilsSesion.patient_id,
                    UtilsSesion.user_id,
                    UtilsSesion.tokenFCM);
        } else if (mAutocontrol instanceof garvovex.salud.clases.Autocontrol) {
            List<TracingRegisterREST> rest = generateAutocontrolRest();
            NetServiceCalls.Tracings.register(getActivity(), UtilsSesion.patient_id, UtilsSesion.user_id, rest, mEvento, Calendar.getInstance(), mCalFechaValidacion);
        } else {
            FormRegisterREST dto = generateFormRegisterREST();
            NetServiceCalls.TreatmentsV4.validateForm(getActivity(),
                    UtilsSesion.patient_id,
                    UtilsSesion.user_id,
                    UtilsSesion.tokenFCM,
                    dto);
        }
    }

    /**
     * Opens the next page in a new AutocontrolGenericFragment, passing the page list, form, event
     * and validation date, with action 1.
     */
    private void next() {

        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_SECTION_POS, mSectionPosition + 1);
        bundle.putSerializable(BUNDLE_WIDGETS, mListOfWidgets);
        bundle.putSerializable("Autocontrol", mAutocontrol);
        bundle.putSerializable("Evento", mEvento);
        bundle.putSerializable(BUNDLE_VALIDATION_DATE, mCalFechaValidacion);

        bundle.putInt("color_rl", colorBackground);
        bundle.putBoolean("FromHome", mIsFromHome);

        Fragment f = new AutocontrolGenericFragment();
        f.setArguments(bundle);
        switchFragment(f, 1);
    }

    public int getSectionPosition() {
        return mSectionPosition;
    }

    /**
     * Mirror of next(): the page index goes down by one and the action is -1.
     */
    private void back() {

        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_SECTION_POS, mSectionPosition - 1);
        bundle.putSerializable(BUNDLE_WIDGETS, mListOfWidgets);
        bundle.putSerializable("Autocontrol", mAutocontrol);
        bundle.putInt("color_rl", colorBackground);
        bundle.putBoolean("FromHome", mIsFromHome);
        bundle.putSerializable("Evento", mEvento);
        bundle.putSerializable(BUNDLE_VALIDATION_DATE, mCalFechaValidacion);
        Fragment f = new AutocontrolGenericFragment();
        f.setArguments(bundle);
        switchFragment(f, -1);
    }

    /**
     * Accept on a multi-page form validates every page; Next, or a form without pages, validates
     * only the current list. All inputs are checked before any save trigger runs, so a missing
     * value is reported before any alert.
     */
    private boolean validate(boolean btnAceptarPulsado) {
        boolean isMultiPage = btnAceptarPulsado && (mListOfWidgets != null && mListOfWidgets.size() > 0);
        if (isMultiPage) {
            for (int i = 0; i < mListOfWidgets.size(); i++) {
                if (!validateInputs(mListOfWidgets.get(i))) {
                    return false;
                }
            }
        } else {
            if (!validateInputs(mAutocontrolWidgets)) {
                return false;
            }
        }

        if (isMultiPage) {
            for (int i = 0; i < mListOfWidgets.size(); i++) {
                if (!validateTriggers(mListOfWidgets.get(i))) {
                    return false;
                }
            }
        } else {
            if (!validateTriggers(mAutocontrolWidgets)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Logs and returns false when any visible widget of the list fails its own validation.
     */
    private boolean validateInputs(ArrayList<AutocontrolWidget> acws) {
        if (!validate(acws, -1)) {
            Log.d(getClass().toString(), "Validacion de campos negativa");
            return false;
        }
        return true;
    }

    /**
     * Logs and returns false when any visible widget's save triggers fail.
     */
    private boolean validateTriggers(ArrayList<AutocontrolWidget> acws) {
        if (!checkAlerts(acws, -1)) {
            Log.d(getClass().toString(), "Comprobando alertas negativa");
            return false;
        }
        return true;
    }

    /**
     * Runs save triggers depth first on visible widgets under idVariable (the roots when it is <=
     * 0), entering children only while the parent shows them, and stops at the first failure.
     */
    private boolean checkAlerts(ArrayList<AutocontrolWidget> aws, int idVariable) {
        for (AutocontrolWidget autocontrolWidget : aws) {
            if (autocontrolWidget.getInflatedView().getVisibility() == View.VISIBLE &&
                    ((idVariable <= 0 && autocontrolWidget.getVariable().getIdVariablePadre() <= 0) ||
                            (idVariable == autocontrolWidget.getVariable().getIdVariablePadre()))) {
                if (!autocontrolWidget.checkOnSaveTriggers(mCalFechaValidacion.getTime())) {
                    Log.d(getClass().toString(), "Widget, checkAlerts falso");
                    return false;
                }

                if (autocontrolWidget.shouldShowChildren()) {
                    if (!checkAlerts(aws, autocontrolWidget.getVariable().getIdVariable())) {
                        Log.d(getClass().toString(), "Widget, checkAlerts falso de hijos");
                        return false;
                    }
                }
            }
        }

        return true;
    }


    /**
     * Valida cada uno de los controles.
     * Recursivamente busca controles a los que validar y los valida si corresponde. Y si no, busca el siguiente.
     */
    private boolean validate(ArrayList<AutocontrolWidget> acws, int i) {

        for (AutocontrolWidget autocontrolWidget : acws) {
            // Only widgets whose inflated view is VISIBLE are checked, at the level given by i;
            // hidden widgets skip their whole subtree.
            if (autocontrolWidget.getInflatedView().getVisibility() == View.VISIBLE &&
                    ((i <= 0 && autocontrolWidget.getVariable().getIdVariablePadre() <= 0) ||
                            (i == autocontrolWidget.getVariable().getIdVariablePadre()))) {

                AutocontrolWidget.ValidationResult validationResult = autocontrolWidget.isValid(mCalFechaValidacion.getTime());
                if (!validationResult.done) {

                    // Stops at the first invalid widget: it shows the message and scrolls so that
                    // the widget's top, offset by the layout's top inside the scroll view, comes
                    // into view.
                    showValidationError(autocontrolWidget.getVariable(), validationResult.invalidValue);

                    // mostrar campo no valido
                    int cht = autocontrolWidget.getInflatedView().getTop() + mLinearLayout.getTop();
                    // Scroll al error
                    mScrollView.smoothScrollTo(0, cht);
                    return false;
                }

                if (autocontrolWidget.shouldShowChildren()) {
                    if (!validate(acws, autocontrolWidget.getVariable().getIdVariable())) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Codes 0 and 3 ask for a value, code 1 formats its message with the variable's maximum and
     * code 2 with its minimum (empty when unset), and any other code shows nothing. The message
     * starts with the variable's display name.
     */
    private void showValidationError(Variable vr, int invalidValue) {
        String msgVal = "";

        switch (invalidValue) {
            case 0:
                msgVal = getString(R.string.debe_introducir_valor);
                break;
            case 1:
                msgVal = getString(R.string.debe_introducir_valor_mayor,
                        vr.getMaxValor() != null ? vr.getMaxValor() : "");
                break;
            case 2:
                msgVal = getString(R.string.debe_introducir_valor_menor,
                        vr.getMinValor() != null ? vr.getMinValor() : "");
                break;
            case 3:
                msgVal = getString(R.string.debe_introducir_valor);
                break;
        }

        if (msgVal != null && msgVal.length() > 0) {
            String msg = vr.getNombreVista() + "\n" + msgVal;
            Toast.toastOrSnack(mView, msg);
        }
    }

    /**
     * Forwards permission results to the widgets of the current page before calling super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mAutocontrolWidgets != null) {
            for (int i = 0; i < mAutocontrolWidgets.size(); i++) {
                mAutocontrolWidgets.get(i).onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Forwards activity results in the same way, so a widget that started another activity can
     * read its result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mAutocontrolWidgets != null) {
            for (int i = 0; i < mAutocontrolWidgets.size(); i++) {
                mAutocontrolWidgets.get(i).onActivityResult(getActivity(), requestCode, resultCode, data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
