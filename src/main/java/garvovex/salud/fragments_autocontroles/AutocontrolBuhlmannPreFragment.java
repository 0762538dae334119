package garvovex.salud.fragments_autocontroles;

import android.animation.LayoutTransition;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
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
import garvovex.salud.clases.DisparadorAlerta;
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
 * Fragmento que muestra un autocontrol genérico de una patología.
 * @see Autocontrol
 * @see DisparadorAlerta
 * @see DisparadorRango
 * @see Form
 * @see Variable
 * @see VariableRegistro
 */
public class AutocontrolBuhlmannPreFragment extends AutocontrolAbstract {

    /**
     * Constante del Bundle que indica que se envía una nueva sección del autocontrol a mostrar
     */
    public static final String BUNDLE_SECTION_POS = "autocontrolGenericFragment:sectionPos";
    /**
     * Constante del Bundle que indica una lista de listas con los widgets a rellenar, organizados en secciones
     */
    public static final String BUNDLE_WIDGETS = "autocontrolGenericFragment:widgets";

    /**
     * Constante del Bundle que indica una fecha de inicio
     */
    public static final String BUNDLE_VALIDATION_DATE = "autocontrolGenericFragment:validationDate";
    /**
     * Constante de la respuesta a la llamada a la app de valor modificado de un widget.
     */
    public static final int REQUEST_CODE_SET_WIDGET_VALUE = 571;
    /**
     * Constante del Bundle para indicar el id de la variable del widget llamado.
     */
    public static final String BUNDLE_ID_VARIABLE_WIDGET = "autocontrolGenericFragment:idVariableWidget";
    /**
     * Constante del Bundle para indicar el valor del widget.
     */
    public static final String BUNDLE_WIDGET_VALUE = "autocontrolGenericFragment:widgetValue";
    /**
     * Formulario actual
     */
    private Form mAutocontrol;
    /** Calendario de fecha de validación del autocontrol */
    private Calendar mCalFechaValidacion;
    /**
     * Layout que contiene los widgets
     */
    private LinearLayout mLinearLayout;
    /**
     * Scroll del fragmento
     */
    private ScrollView mScrollView;
    /**
     * Texto de la fecha de toma
     */
    private TextView mTxtFecha;
    /** hora de toma */
    private TextView mTxtHora;
    /**
     * Imagen de fondo del fragmento
     */
    private ImageView mImageView;
    /** lista de widgets de autocontrole */
    private ArrayList<AutocontrolWidget> mAutocontrolWidgets;
    /**
     * Lista de listas de widgets de autocontrole
     */
    private ArrayList<ArrayList<AutocontrolWidget>> mListOfWidgets;
    /**
     * Bandera que indica si ya se han pedido los registros al servidor
     */
    private boolean mRefreshedTracings = false;
    /**
     * Indice de la sección activa en el fragment
     */
    private int mSectionPosition = 0;
    /**
     * Bandera que indica si el autocontrol tiene secciones o no.
     */
    private boolean mHasSections = false;
    /** Listener para actualizar el control una vez recibida la lista de seguimientos */
    private NetControllerSimpleAbstract.OnNetControllerEndListener mOnTracingListListener = result -> runOnMain(() -> {
        // Runs on the main thread once the tracing list or template request ends, repeating the
        // whole setup so the form is resolved again from the now filled manager cache.
        // mRefreshedTracings is already true at this point, so getBundleArguments will not start a
        // second request even if the variables are still empty.
        getBundleArguments();
        initialize();
        populate();
        NetLoaderWidget.hide();
    });
    /** Evento actual (caso de ser programado) */
    private Evento mEvento;
    /**
     * Bandera que indica sí existen tratamientos asociados
     */
    private boolean mHasAssociated;
    /**
     * Lista de tratamientos asociados
     */
    private List<TreatmentV4> mAssociated = null;
    /**
     * Vista del botón aceptar
     */
    private MenuItem mMenuItemAccept;
    /**
     * Vista de los tratamientos asociados
     */
    private Button mViewAssociated;
    /**
     * Vista de la fecha
     */
    private View mViewDate;
    /**
     * Vista de la hora
     */
    private View mViewHour;
    /**
     * Vista del botón lanzamiento de app
     */
    private Button btLaunchCallApp;
    /**
     * El botón "siguiente"
     */
    private MenuItem mMenuItemNext;
    /**
     * Recomendacion_de_pauta
     */
    private TextView mRecomendacionPauta;
    /**
     * Se permite fecha futura
     */
    private boolean mAllowFutureDate = true;
    /**
     * Se permite modificar la fecha
     */
    private boolean mModifyDate = true;

    /**
     * Set in getBundleArguments only for treatment forms whose template has form type "medidas";
     * when true, initialize hides the date and time header and disables those fields, and
     * updateCommonControls hides both the accept and the next menu items.
     */
    private boolean mReadOnly = false;
    /**
     * Escuchador de eventos de DatePickerDialog para poblar la fecha.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

        // Only the year, month and day are replaced, so the hour and minute already chosen are
        // kept. Registers are requested again and the widgets' reference time is moved only when
        // the resulting calendar really differs from the previous one.
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // The snapshot is taken before mutation, because mCalFechaValidacion is changed in
            // place and then may be replaced, and the comparison below needs the old value.
            Calendar caliniciotemp = (Calendar) mCalFechaValidacion.clone();
            mCalFechaValidacion.set(Calendar.YEAR, year);
            mCalFechaValidacion.set(Calendar.MONTH, monthOfYear);
            mCalFechaValidacion.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // checkDateAndTime returns the same instance when the date is allowed, or a new
            // Calendar for the current moment when future dates are not allowed and the chosen
            // date is after now. For example, picking tomorrow for "efectos_adversos" ends with
            // the field holding the current time and a warning dialog shown.
            mCalFechaValidacion = checkDateAndTime(mCalFechaValidacion);
            populateDateAndTime(mCalFechaValidacion);
            // Calendar.equals compares the instant and the calendar settings, so re-selecting the
            // same day leaves the loaded registers and the widgets untouched.
            if (!caliniciotemp.equals(mCalFechaValidacion)) {
                requestRegistersFromServer();
                updateNowDateOfWidgets(mCalFechaValidacion.getTime());
            }
        }
    };
    /**
     * Escuchador de eventos del TimePickerDialog.
     */
    private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

        // Same flow as the date listener but replacing hour and minute, keeping the chosen day.
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            Calendar caliniciotemp = (Calendar) mCalFechaValidacion.clone();
            mCalFechaValidacion.set(Calendar.HOUR_OF_DAY, hourOfDay);
            mCalFechaValidacion.set(Calendar.MINUTE, minute);
            // Seconds are cleared so the stored time matches what the picker can express;
            // milliseconds are left as they were.
            mCalFechaValidacion.set(Calendar.SECOND, 0);
            mCalFechaValidacion = checkDateAndTime(mCalFechaValidacion);
            populateDateAndTime(mCalFechaValidacion);
            if (!caliniciotemp.equals(mCalFechaValidacion)) {
                requestRegistersFromServer();
                updateNowDateOfWidgets(mCalFechaValidacion.getTime());
            }
        }
    };
    /**
     * Diálogo para seleccionar la fecha de toma.
     */
    private DatePickerDialog mFechaInicioDialog;
    /**
     * Diálogo para seleccionar la hora de la toma.
     */
    private TimePickerDialog mHoraInicioDialog;
    /**
     * Escuchador de petición del valor de una variable por parte de un widget.
     */
    private AutocontrolWidget.OnTriggerAskVariableValue mOnTriggerAskVariableValue = new AutocontrolWidget.OnTriggerAskVariableValue() {

        // Lets a widget read another widget's current values by variable id. In sectioned mode it
        // searches every section list, so a widget can read variables from sections that are not
        // on screen; otherwise it searches only the current list. The first match wins, and null
        // is returned when no widget has that id.
        @Override
        public String[] onTriggerAskVariableValue(int idVariable) {
            if (mHasSections) {
                for (List<AutocontrolWidget> autocontrolWidgetList : mListOfWidgets) {
                    for (AutocontrolWidget autWidget : autocontrolWidgetList) {
                        if (autWidget.getVariable().getIdVariable() == idVariable) {
                            return autWidget.getSimpleValues();
                        }
                    }
                }
            } else {
                for (AutocontrolWidget autWidget : mAutocontrolWidgets) {
                    if (autWidget.getVariable().getIdVariable() == idVariable) {
                        return autWidget.getSimpleValues();
                    }
                }
            }
            return null;
        }
    };
    /**
     * Escuchador de modificación del valor de una variable por parte de un widget.
     */
    private AutocontrolWidget.OnTriggerSetVariableValue mOnTriggerSetVariableValue = new AutocontrolWidget.OnTriggerSetVariableValue() {

        // Writes a value into the widget with the given variable id, then runs that widget's
        // change triggers against the validation time so dependent effects happen as if the user
        // had typed it. It returns true on the first match and false when the id is not found; the
        // search covers all sections the same way as the value lookup above.
        @Override
        public boolean onTriggerSetVariableValue(int idVariable, String value) {
            if (mHasSections) {
                for (List<AutocontrolWidget> autocontrolWidgetList : mListOfWidgets) {
                    for (AutocontrolWidget autWidget : autocontrolWidgetList) {
                        if (autWidget.getVariable().getIdVariable() == idVariable) {
                            autWidget.setValue(value);
                            autWidget.checkOnChangeTriggers(mCalFechaValidacion.getTime());
                            return true;
                        }
                    }
                }
            } else {
                for (AutocontrolWidget autWidget : mAutocontrolWidgets) {
                    if (autWidget.getVariable().getIdVariable() == idVariable) {
                        autWidget.setValue(value);
                        autWidget.checkOnChangeTriggers(mCalFechaValidacion.getTime());
                        return true;
                    }
                }
            }
            return false;
        }
    };
    /**
     * Escuchador de navegación solicitada por un widget.
     */
    private AutocontrolWidget.OnNavigationListener mOnNavigationListener = new AutocontrolWidget.OnNavigationListener() {

        // Only the literal "consejos" opens the advice screen, as a standalone activity; any other
        // text is shown to the user as a toast or snackbar instead of being opened.
        @Override
        public void onNavigate(final String url) {
            if (url.equals("consejos")) {
                Intent i = new Intent(getActivity(), ConsejosActivity.class);
                i.putExtra("consejosactivity:standalone", true);
                startActivity(i);
            } else {
                Toast.toastOrSnack(mView, url);
            }
        }
    };
    /**
     * Escuchador de petición de registros por parte de un widget.
     */
    private AutocontrolWidget.OnTriggerAskRegisters mOnTriggerAskRegisters = new AutocontrolWidget.OnTriggerAskRegisters() {

        // Returns the values of every stored register of the variable whose validation date lies
        // strictly between inicio and fin. A null bound means no limit on that side, but when a
        // bound is given, registers without a date are skipped. For inicio 10:00 and fin 12:00,
        // registers at 10:00 and 12:00 are excluded and one at 11:00 is included. It returns an
        // empty array when the variable exists but nothing matches, and null when no widget has
        // that id.
        @Override
        public String[] onTriggerAskRegisters(int idVariable, Date inicio, Date fin) {
            if (mHasSections) {
                for (List<AutocontrolWidget> autocontrolWidgetList : mListOfWidgets) {
                    for (AutocontrolWidget autWidget : autocontrolWidgetList) {
                        if (autWidget.getVariable().getIdVariable() == idVariable) {
                            List<String> retLista = new ArrayList<>();
                            for (VariableRegistro registro : autWidget.getVariable().getRegistros()) {
                                if (inicio != null && (registro.getValidationDate() == null || !registro.getValidationDate().after(inicio))) {
                                    continue;
                                }
                                if (fin != null && (registro.getValidationDate() == null || !registro.getValidationDate().before(fin))) {
                                    continue;
                                }
                                if (registro.getValues() != null) {
                                    retLista.addAll(registro.getValues());
                                }
                            }
                            return retLista.toArray(new String[0]);
                        }
                    }
                }
            } else {
                for (AutocontrolWidget autWidget : mAutocontrolWidgets) {
                    if (autWidget.getVariable().getIdVariable() == idVariable) {
                        List<String> retLista = new ArrayList<>();
                        for (VariableRegistro registro : autWidget.getVariable().getRegistros()) {
                            if (inicio != null && (registro.getValidationDate() == null || !registro.getValidationDate().after(inicio))) {
                                continue;
                            }
                            if (fin != null && (registro.getValidationDate() == null || !registro.getValidationDate().before(fin))) {
                                continue;
                            }
                            if (registro.getValues() != null) {
                                retLista.addAll(registro.getValues());
                            }
                        }
                        return retLista.toArray(new String[0]);
                    }
                }
            }
            return null;
        }
    };
    /**
     * Escuchador de disparo de alerta controlada por un widget.
     */
    private AutocontrolWidget.OnTriggerAlertListener mOnTriggerAlertListener = new AutocontrolWidget.OnTriggerAlertListener() {

        // Dispatches on the alert type; each type is a separate if, and a type string equals at
        // most one of them. It returns false only for "error", and true for every other type,
        // including unknown ones that show nothing.
        @Override
        public boolean onAlert(final DisparadorAlerta alerta) {
            if ("popup".equals(alerta.getTipo())) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(true)
                        .setTitle(R.string.aviso_).setMessage(alerta.getMensaje())
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());
                // AlertDialog.Builder.show creates and shows the dialog, the same as create().show
                // used in the other branches.
                builder.show();
            }
            if ("error".equals(alerta.getTipo())) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(true)
                        .setTitle(R.string.aviso_).setMessage(alerta.getMensaje())
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());
                builder.create().show();
                return false;
            }
            if ("webview".equals(alerta.getTipo())) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                String url = alerta.getMensaje();
                // A message that does not start with "http" in any case (this also covers "https")
                // is treated as a path on the session's v3 host. One leading slash is removed
                // before it is appended, so "/a/b" becomes the v3 base followed by "a/b".
                if (url != null && !url.toUpperCase(Locale.getDefault()).startsWith("HTTP")) {
                    if (url.startsWith("/")) {
                        url = url.substring(1);
                    }
                    url = UtilsSesion.host.getUrl_v3() + url;
                }
                WebView gif = new WebView(getActivity());
                Map<String, String> headers = new HashMap<>();
                // The header map is built once and shared by the first load and by every later
                // navigation inside this WebView. Each entry is added only when the stored value
                // is non-empty.
                if (PreferencesHelper.getToken("").length() > 0) {
                    headers.put("Authority", PreferencesHelper.getToken(""));
                }
                if (PreferencesHelper.getCookie("").length() > 0) {
                    headers.put("Cookie", PreferencesHelper.getCookie(""));
                }
                // The token and cookie headers are sent only when the URL has the same scheme,
                // host and port as the session host; other URLs are loaded without them.
                if (isAppHostUrl(url)) {
                    gif.loadUrl(url, headers);
                } else {
                    gif.loadUrl(url);
                }
                // Returning true after loading the link here keeps every navigation inside this
                // dialog's WebView, and each new URL gets the same host check before the headers
                // are attached.
                gif.setWebViewClient(new WebViewClient() {

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if (isAppHostUrl(url)) {
                            view.loadUrl(url, headers);
                        } else {
                            view.loadUrl(url);
                        }
                        return true;
                    }
                });
                builder.setView(gif).setTitle(R.string.informacion);
                builder.setPositiveButton(R.string.aceptar, (dialog, which) -> dialog.dismiss());
                builder.create().show();
            }
            if ("consejos".equals(alerta.getTipo())) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                WebView gif = new WebView(getActivity());
                // The message is rendered directly as HTML with no base URL, so only absolute
                // links inside it can be followed.
                gif.loadDataWithBaseURL(null, alerta.getMensaje(), "text/html", null, null);

                gif.setWebViewClient(new WebViewClient() {

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Unlike the webview branch, the headers are rebuilt on each click, so
                        // they use the token and cookie stored at the moment of navigation.
                        if (!isAppHostUrl(url)) {
                            view.loadUrl(url);
                            return true;
                        }
                        Map<String, String> headers = new HashMap<>();
                        if (PreferencesHelper.getToken("").length() > 0) {
                            headers.put("Authority", PreferencesHelper.getToken(""));
                        }
                        if (PreferencesHelper.getCookie("").length() > 0) {
                            headers.put("Cookie", PreferencesHelper.getCookie(""));
                        }
                        view.loadUrl(url, headers);
                        return true;
                    }
                });

                builder.setView(gif).setTitle(R.string.condiciones_uso_title);
                builder.setPositiveButton(R.string.aceptar, (dialog, which) -> dialog.dismiss());
                builder.create().show();
            }
            return true;
        }
    };
    /**
     * Escuchador de variables que son afectadas por otras.
     */
    private AutocontrolWidget.OnTriggerVariableAffected mOnTriggerVariableAffectedListener = new AutocontrolWidget.OnTriggerVariableAffected() {

        // Only the widgets of the current list are searched, and every widget with that id is
        // updated. Any action other than "SHOW" or "HIDE" is ignored.
        @Override
        public void onTriggerVariableAffected(int idVariable, String triggerAction, String value) {
            for (AutocontrolWidget widget : mAutocontrolWidgets) {
                if (widget.getVariable().getIdVariable() == idVariable) {
                    if ("SHOW".equals(triggerAction)) {
                        widget.setVisibleTrigger(true);
                    } else if ("HIDE".equals(triggerAction)) {
                        widget.setVisibleTrigger(false);
                    }
                }
            }
        }
    };
    /**
     * Escuchador de cambio de un widget.
     */
    private AutocontrolWidget.OnValueChangedListener mOnValueChangedListener = new AutocontrolWidget.OnValueChangedListener() {

        // When a widget changes, all of its descendants take the visibility of the chain from this
        // widget up to its last ancestor. Then the change triggers of its direct children, and
        // recursively of theirs, are run again with alerts enabled.
        @Override
        public void onValueChanged(AutocontrolWidget widget) {
            boolean visible = shouldShowWidget(widget);
            setWidgetsVisibility(widget.getVariable().getIdVariable(), visible);
            correctTriggers(widget.getVariable().getIdVariable(), false, false);
        }
    };
    /**
     * Vista raíz del fragmento
     */
    private View mView;
    /**
     * Hidden with INVISIBLE instead of GONE in showHeader, so it keeps its space in the layout
     * when the header is hidden.
     */
    private View mViewSeparator;

    /* Inflates the layout */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Needed so that onCreateOptionsMenu is called and the accept and next items exist for
        // updateCommonControls.
        setHasOptionsMenu(true);
        mView = inflater.inflate(R.layout.fragment_autocontrol_bulhman_pre, container, false);
        return mView;
    }

    /**
     * The Bundle carries either a first entry (form, color, origin, optional Evento) or a section
     * step built by next or back, which adds the position, the widget lists and the validation
     * date. The unchecked cast is for the list of lists of widgets.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void getBundleArguments() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(BUNDLE_SECTION_POS)) {
                mSectionPosition = args.getInt(BUNDLE_SECTION_POS);
            }
            if (args.containsKey(BUNDLE_WIDGETS)) {
                // When this list arrives, initialize reuses these widget instances, with their
                // entered values, instead of building new ones.
                mListOfWidgets = (ArrayList<ArrayList<AutocontrolWidget>>) args.get(BUNDLE_WIDGETS);
            }
            if (args.containsKey("color_rl")) {
                colorBackground = args.getInt("color_rl");
            }
            mIsFromHome = args.getBoolean("FromHome", false);
            if (args.containsKey(BUNDLE_VALIDATION_DATE)) {
                // The validation date is carried between sections so each section shows and uses
                // the same date.
                mCalFechaValidacion = (Calendar) args.get(BUNDLE_VALIDATION_DATE);
            }
            if (args.containsKey("Autocontrol")) {
                mAutocontrol = (Form) args.getSerializable("Autocontrol");
                // Crisis forms are used exactly as received. An Autocontrol with no variables is
                // replaced by the cached one with the same id. Any other Form gets its variables
                // from the cached non-pharmacological template.
                if (!(mAutocontrol instanceof Crisis)) {
                    if (mAutocontrol instanceof Autocontrol) {
                        if (mAutocontrol.getVariables() == null || mAutocontrol.getVariables().size() == 0) {
                            Autocontroles tempAutocontroles = TracingManager.getInstance()
                                    .getAutocontroles();
                            if (tempAutocontroles == null) {
                                tempAutocontroles = new Autocontroles();
                            }
                            // getListaAutocontroles is iterated even on the empty Autocontroles
                            // created above when the manager has none, in which case nothing is
                            // replaced.
                            for (Autocontrol autCon : tempAutocontroles.getListaAutocontroles()) {
                                if (autCon.getIdAutocontrol() == mAutocontrol.getIdAutocontrol()) {
                                    mAutocontrol = autCon;
                                    break;
                                }
                            }
                            // The network request is made at most once per fragment instance.
                            // mRefreshedTracings is set before the request, so when the end
                            // listener runs this method again and the variables are still empty,
                            // no further request is made.
                            if (!mRefreshedTracings && (mAutocontrol.getVariables() == null || mAutocontrol.getVariables().size() == 0)) {
                                Patologias patologias = new Patologias();
                                if ((patologias = patologias.loadObject(getActivity(),
                                        "patologias")) == null) {
                                    patologias = new Patologias();
                                }
                                NetControllerTracingsList connector = new NetControllerTracingsList(getActivity(),
                                        UtilsSesion.project_id, patologias, UtilsSesion.patient_id, true);
                                connector.setOnEndListener(mOnTracingListListener);
                                mRefreshedTracings = true;
                                NetLoaderWidget.show(getActivity());
                                connector.request();
                            }
                        }
                    } else if (mAutocontrol instanceof Form) {
                        Form tempAutocontroles = TratamientosV4Manager.getInstance().getNonPharmacologicalTemplate(mAutocontrol.getIdForm());
                        if (tempAutocontroles != null) {
                            // Only the variable list is copied from the template; the rest of the
                            // received form object is kept.
                            mAutocontrol.setVariables(tempAutocontroles.getVariables());
                        }
                        if (!mRefreshedTracings && (mAutocontrol.getVariables() == null || mAutocontrol.getVariables().size() == 0)) {
                            Patologias patologias = new Patologias();
                            if ((patologias = patologias.loadObject(getActivity(),
                                    "patologias")) == null) {
                                patologias = new Patologias();
                            }
                            NetControllerNoPharmacologicalTemplate connector = new NetControllerNoPharmacologicalTemplate(getActivity(),
                                    UtilsSesion.project_id, patologias);
                            connector.setOnEndListener(mOnTracingListListener);
                            mRefreshedTracings = true;
                            NetLoaderWidget.show(getActivity());
                            connector.request();
                        }
                        // Read-only mode depends on the cached template; it stays false when no
                        // template is cached.
                        mReadOnly = tempAutocontroles != null && UtilsString.equal(tempAutocontroles.getFormType(), "medidas");
                        // mHasAssociated is assigned in initialize, so here it holds whatever an
                        // earlier initialize left, or false on a first pass. The associated
                        // treatments are those linked to the treatment that owns this template's
                        // form id.
                        if (tempAutocontroles != null && mHasAssociated) {
                            TreatmentV4 tempTreatment = TratamientosV4Manager.getInstance().getTreatmentByIdForm(tempAutocontroles.getIdForm());
                            if (tempTreatment != null) {
                                mAssociated = TratamientosV4Manager.getInstance().getAssociatedTreatments(tempTreatment.getTreatmentId());
                            }
                        }
                    }
                }
            }

            // esProgramado is true exactly when a non-null Evento was passed, which the rest of
            // the code relies on before dereferencing mEvento.
            if (args.containsKey("Evento")) {
                mEvento = (Evento) args.getSerializable("Evento");
                esProgramado = mEvento != null;
            }
        }

    }

    /**
     * Comprueba si la URL apunta al mismo servidor (esquema, host y puerto) que el de la sesión.
     *
     * @param url URL a comprobar.
     * @return True si pertenece al servidor de la sesión. False si no.
     */
    private boolean isAppHostUrl(String url) {
        // Uri.getPort returns -1 when the URL has no explicit port, so a URL that writes the
        // default port explicitly does not match a base URL that omits it. Scheme and host are
        // compared without regard to case, so HTTPS and https match but http and https do not.
        if (url == null || UtilsSesion.host == null || UtilsSesion.host.getUrl_v3() == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(UtilsSesion.host.getUrl_v3());
        return target.getHost() != null && target.getHost().equalsIgnoreCase(base.getHost())
                && target.getScheme() != null && target.getScheme().equalsIgnoreCase(base.getScheme())
                && target.getPort() == base.getPort();
    }

    /**
     * Comprueba si el autocontrol tiene variables de titulo de sección.
     *
     * @return True si tiene sección. False si no.
     */
    private boolean hasSections() {
        // True when any variable in the form, at any depth, has type SECTION. With a null form it
        // returns false.
        if (mAutocontrol != null) {
            for (Variable variable : mAutocontrol.getVariables().getListaVariables()) {
                if (variable.getTipo().equals("SECTION")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Pone la barra de acción personalizada
     */
    protected void setCustomActionBar() {
        // The title text comes from the form itself, through UtilsAutocontroles.
        setCustomActionBar(UtilsAutocontroles.getTituloPantallaAutocontrol(mAutocontrol));
    }

    /**
     * Pone la imagen genérica llena del color de fondo que le correspondan.
     */
    protected void setImageForm() {
        // Crisis and tracing forms use the tracing logo set, and any other form uses the form logo
        // set. colorBackground is a color resource id resolved through ContextCompat, and MULTIPLY
        // tints the light parts of the image with that color.
        if (mAutocontrol instanceof Autocontrol || mAutocontrol instanceof Crisis) {
            mImageView.setImageResource(UtilsAutocontroles.getLogoAutocontrol(mAutocontrol));
        } else {
            mImageView.setImageResource(UtilsForms.getFormLogo(mAutocontrol));
        }
        mImageView.setColorFilter(ContextCompat.getColor(getActivity(),
                colorBackground), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Folds the register ranges requested by each widget's variable into one range through
     * DisparadorRango.setMaxMin, starting from null. An empty list returns null, which callers
     * treat as "no registers needed".
     */
    private DisparadorRango requiredRegisters(List<AutocontrolWidget> widgets) {
        DisparadorRango valor = null;
        for (AutocontrolWidget widget : widgets) {
            valor = DisparadorRango.setMaxMin(valor, widget.getVariable()
                    .requiredRegisters());
        }
        return valor;
    }

    /**
     * In sectioned mode the range covers every section list, not only the one on screen, so the
     * registers loaded on the first section serve widgets in later sections too.
     */
    private DisparadorRango requiredRegisters() {
        if (!mHasSections) {
            return requiredRegisters(mAutocontrolWidgets);
        } else {
            DisparadorRango valor = null;
            for (List<AutocontrolWidget> widgets : mListOfWidgets) {
                valor = DisparadorRango.setMaxMin(valor, requiredRegisters(widgets));
            }
            return valor;
        }
    }

    /**
     * The order matters: the flags and the validation date must be set before widgets are built,
     * the widgets must be split into sections before mAutocontrolWidgets is replaced by the
     * current section, and everything must be inflated before correctTriggers runs.
     */
    @Override
    protected void initialize() {

        setCustomActionBar();
        mHasSections = hasSections();
        // The default is true only for the ASMA target, and the stored preference overrides it
        // below.
        mHasAssociated = GlobalVariables.appTarget.equals(AppTarget.ASMA);
        SharedPreferences garvovexPreferences = getActivity().getSharedPreferences("Garvovex_Preferences", Context.MODE_PRIVATE);
        // When a preference key is missing, the current field value is kept as its default.
        mModifyDate = garvovexPreferences.getBoolean(
                "modifiyTracingRegisterDate",
                mModifyDate);
        mHasAssociated = garvovexPreferences.getBoolean(
                "treatmentsV4link",
                mHasAssociated);
        // Only a first entry has no date in the Bundle; it starts at the current time, or at the
        // event's scheduled time when the form was opened from a scheduled event.
        if (mCalFechaValidacion == null) {
            mCalFechaValidacion = Calendar.getInstance();
            if (esProgramado) {
                mCalFechaValidacion.setTime(mEvento.getFechaProgramada().getTime());
            }
        }
        mLinearLayout = (LinearLayout) getView().findViewById(R.id.autocontrolWidgetGroupLevel01);
        mTxtFecha = getView().findViewById(R.id.txtFecha);
        mTxtHora = getView().findViewById(R.id.txtHora);

        mImageView = getView().findViewById(R.id.imageView1);
        mScrollView = (ScrollView) getView().findViewById(R.id.scrollView1);
        mViewDate = getView().findViewById(R.id.linearLayoutDate);
        mViewHour = getView().findViewById(R.id.linearLayoutHour);
        mViewSeparator = getView().findViewById(R.id.view1);
        mRecomendacionPauta = getView().findViewById(R.id.recomendacion_a_la_pauta);
        setImageForm();
        // Widgets are built only when no section lists arrived, that is on a first entry; later
        // sections reuse the lists from the Bundle.
        if (mListOfWidgets == null) {
            initializeWidgets();
        }
        if (mHasSections) {
            // initializeWidgets never sets mListOfWidgets, so on a first entry this splits the
            // full widget list that was just built into sections.
            if (mListOfWidgets == null) {
                tearAutocontrolWidgets();
            }
            if (mListOfWidgets.size() > 0) {
                updateCommonControls();
                // Sections after the first hide the date and time header and do not load
                // registers; registers are loaded only on the first section, using the range of
                // all sections.
                if (mSectionPosition > 0) {
                    showHeader(false);
                } else {
                    DisparadorRango regAutocontrol = requiredRegisters();
                    if (regAutocontrol != null) {
                        loadRegisters(regAutocontrol);
                    }
                }
                // SCORE widgets are shown only on the last list. With a header and two sections
                // there are three lists, so they are visible only at position 2.
                updateScoreVisibility(mSectionPosition >= mListOfWidgets.size() - 1);
                // From here on, mAutocontrolWidgets is the list on screen, and the population,
                // trigger, visibility and per-section validation methods work only on it.
                mAutocontrolWidgets = mListOfWidgets.get(mSectionPosition);
            }
        } else {
            // Without sections, registers are loaded on every entry when any widget asks for them.
            DisparadorRango regAutocontrol = requiredRegisters();
            if (regAutocontrol != null) {
                loadRegisters(regAutocontrol);
            }
        }

        if (mReadOnly) {
            showHeader(false);
            updateCommonControls();
        }
        mTxtFecha.setEnabled(!mReadOnly);
        mTxtHora.setEnabled(!mReadOnly);
        // For this internal name, future dates are refused both by the date picker and by
        // checkDateAndTime.
        if ("efectos_adversos".equals(mAutocontrol.getInternalName())) {
            mAllowFutureDate = false;
        }
        mViewAssociated = getView().findViewById(R.id.textV_show_associated);
        btLaunchCallApp = getView().findViewById(R.id.btLaunchModule);
        // Starting from -1 inflates the root widgets and then each widget's children right after
        // it, so the layout order is a depth-first walk of the variable tree.
        populateWidgets(null, -1, LayoutInflater.from(getActivity()));
        // Create mode evaluates every change trigger once to set the initial visibility, with
        // alert listeners detached, so no alert dialog opens while the form is being built.
        correctTriggers(-1, false, true);
        mLinearLayout.requestLayout();
        mLinearLayout.getParent().requestLayout();
        // LayoutTransition animates only changes made after it is set, so the initial inflation
        // above is not animated but later showing and hiding of widgets is.
        mLinearLayout.setLayoutTransition(new LayoutTransition());
    }

    /**
     * Carga los registros del servidor
     *
     * @param regAutocontrol Valores de desde y hasta para anteriores
     */
    @SuppressWarnings("deprecation")
    private void loadRegisters(DisparadorRango regAutocontrol) {
        // Only tracing forms load earlier registers; crisis and treatment forms skip this. The
        // response handler is registered before the request is made, so the reply cannot arrive
        // without a handler.
        if (!(mAutocontrol instanceof Crisis)) {
            if (mAutocontrol instanceof Autocontrol) {
                NetLoaderWidget.show(getActivity());
                // On success, each variable in this form takes the registers of the variable with
                // the same id in the converted reply; variables missing from the reply keep their
                // registers. Any casting or conversion error counts as failure, which shows an
                // error and leaves the screen through myOnKeyDown.
                NetServiceCalls.manageResponse(RequestTracingInformation.class, false, (result, object) -> {
                    TracingConfigurationREST element;
                    try {
                        element = (TracingConfigurationREST) object;
                    } catch (Exception e) {
                        Log.e(AutocontrolGenericFragment.class.toString(), "Error obteniendo registros", e);
                        element = null;
                        result = false;
                    }
                    if (result) {
                        try {
                            Autocontrol convertedAutocontrol = TracingConverter.toAutocontrol(element);
                            for (Variable targetVariable : mAutocontrol.getVariables().getListaVariables()) {
                                for (Variable sourceVariable : convertedAutocontrol.getVariables().getListaVariables()) {
                                    if (targetVariable.getIdVariable() == sourceVariable.getIdVariable()) {
                                        targetVariable.setRegistros(sourceVariable.getRegistros());
                                        break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Log.e(AutocontrolGenericFragment.class.toString(), "Error convirtiendo registros", e);
                            result = false;
                        }
                    }
                    if (!result) {
                        runOnMain(() -> {
                            Toast.toastOrSnack(mView, R.string.autocontrol_error_registros);
                            myOnKeyDown();
                        });
                    }
                    NetLoaderWidget.hide();
                    return false;
                });
                // Both bounds are counted back from the validation time in hours. For a validation
                // time of 12:00 with horaDesde 24 and horaHasta 0, the request covers from 12:00
                // of the previous day to 12:00. A null range would set both bounds three months
                // back, but callers here only pass a non-null range.
                Calendar tempCal = (Calendar) mCalFechaValidacion.clone();
                if (regAutocontrol != null) {
                    tempCal.add(Calendar.HOUR_OF_DAY, -regAutocontrol.horaDesde);
                } else {
                    tempCal.add(Calendar.MONTH, -3);
                }
                Date holder = tempCal.getTime();
                Calendar tempCal2 = (Calendar) mCalFechaValidacion.clone();
                if (regAutocontrol != null) {
                    tempCal2.add(Calendar.HOUR_OF_DAY, -regAutocontrol.horaHasta);
                } else {
                    tempCal2.add(Calendar.MONTH, -3);
                }
                Date holder2 = tempCal2.getTime();
                NetServiceCalls.Tracings.tracingInformation(getActivity(),
                        mAutocontrol.getIdAutocontrol(),
                        UtilsSesion.patient_id, holder, holder2);
            }
        }
    }

    /**
     * Called with -1, it handles only root widgets; called with a variable id, only that widget's
     * direct children. Each handled widget then recurses with its own id, so one call at -1 visits
     * the whole tree depth-first. For example, with idVariablePadre -1, a widget whose parent is 5
     * is skipped by the second check. onlyVisible skips hidden widgets, and onCreateMode detaches
     * the alert listener while the triggers run and restores it afterwards.
     */
    private void correctTriggers(int idVariablePadre, boolean onlyVisible, boolean onCreateMode) {
        for (AutocontrolWidget widget : mAutocontrolWidgets) {
            if (idVariablePadre > 0 || widget.getVariable().getIdVariablePadre() > 0) {
                if (idVariablePadre <= 0 || widget.getVariable().getIdVariablePadre() != idVariablePadre) {
                    continue;
                }
            }
            if (onlyVisible && !widget.isVisible()) {
                continue;
            }
            AutocontrolWidget.OnTriggerAlertListener triggerAlertListener = widget.getOnTriggerAlertListener();
            if (onCreateMode) {
                widget.setOnTriggerAlertListener(null);
            }
            widget.checkOnChangeTriggers(mCalFechaValidacion.getTime());
            if (onCreateMode) {
                widget.setOnTriggerAlertListener(triggerAlertListener);
            }
            correctTriggers(widget.getVariable().getIdVariable(), onlyVisible, onCreateMode);
        }
    }

    /**
     * Muestra o no la cabecera con la fecha y la hora.
     *
     * @param showHeader True para mostrarla, false si no.
     */
    protected void showHeader(boolean showHeader) {
        // The separator uses INVISIBLE while the other views use GONE, so its space stays
        // reserved.
        mViewDate.setVisibility(showHeader ? View.VISIBLE : View.GONE);
        mViewHour.setVisibility(showHeader ? View.VISIBLE : View.GONE);
        mViewSeparator.setVisibility(showHeader ? View.VISIBLE : View.INVISIBLE);
        mImageView.setVisibility(showHeader ? View.VISIBLE : View.GONE);
    }

    /**
     * Actualiza los widgets padre deseados en función de la sección seleccionada.
     *
     * @param visible Indicador para mostrar o no los widgets padres de sección.
     */
    private void updateScoreVisibility(boolean visible) {
        // Besides setting visibility, this attaches every listener to the SCORE widgets of all
        // sections, including sections that are not on screen, whose other widgets get listeners
        // only in populateWidgets.
        for (int i = 0; i < mListOfWidgets.size(); i++) {
            for (int j = 0; j < mListOfWidgets.get(i).size(); j++) {
                if (mListOfWidgets.get(i).get(j).getDataType().equals("SCORE")) {
                    AutocontrolWidget widget = mListOfWidgets.get(i).get(j);
                    widget.setVisibleParent(visible);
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
     * Inicializa el autocontrol si no tiene secciones.
     */
    private void initializeWidgets() {
        // Every widget takes the validation time as its reference time. The factory returns null
        // for variables it cannot show, and those variables are left out of the form.
        Date now = mCalFechaValidacion.getTime();
        mAutocontrolWidgets = new ArrayList<>();
        // Widgets load their variable registers only when the form has fewer than three variables
        // and the production flag is set.
        boolean loadVariableRegisters = mAutocontrol.getVariables().size() < 3 && GlobalVariables.isPRODversion;
        for (Variable var : mAutocontrol.getVariables().getListaVariables()) {
            AutocontrolWidget widget = AutocontrolWidgetFactory.getWidget(var, loadVariableRegisters, mAutocontrol.getInternalName());
            if (widget != null) {
                widget.setNow(now);
                mAutocontrolWidgets.add(widget);
            }
        }
        // Collections.sort is stable, so widgets with equal orden keep the order of the variable
        // list. The comparator orders by ascending orden.
        Collections.sort(mAutocontrolWidgets, (widgetA, widgetB) -> {
            if (widgetA.getVariable().getOrden() < widgetB.getVariable().getOrden()) {
                return -1;
            } else if (widgetA.getVariable().getOrden() > widgetB.getVariable().getOrden()) {
                return 1;
            }
            return 0;
        });
    }

    /**
     * Actualiza los controles botones de aceptar y siguiente del autocontrol.
     */
    private void updateCommonControls() {
        // Without section lists, or on the last list, the screen is the last one and shows accept;
        // otherwise it shows next. With three lists, position 1 shows next. The menu items are
        // null until onCreateOptionsMenu runs, which calls this method again.
        boolean isLast = true;
        if (mListOfWidgets != null && mSectionPosition < mListOfWidgets.size() - 1) {
            isLast = false;
        }
        if (mMenuItemAccept != null) {
            mMenuItemAccept.setVisible(isLast && !mReadOnly);
        }
        if (mMenuItemNext != null) {
            mMenuItemNext.setVisible(!isLast && !mReadOnly);
        }
    }

    /**
     * Organiza una lista de widgets por secciones.
     */
    private void tearAutocontrolWidgets() {
        // The first list holds the root widgets that are not SECTION, each followed by its
        // descendants that are not SECTION. Each later list starts with one root SECTION widget
        // followed by all of its descendants. For roots A, S1 (children B, C) and S2 (child D),
        // the result is [[A], [S1, B, C], [S2, D]].
        mListOfWidgets = new ArrayList<>();
        ArrayList<AutocontrolWidget> listTemp = new ArrayList<>();
        // Captura datos de cabecera
        fillAutocontroles(mAutocontrolWidgets, listTemp, null, "SECTION", null, true);
        mListOfWidgets.add(listTemp);
        listTemp = new ArrayList<>();
        // captura secciones
        fillAutocontroles(mAutocontrolWidgets, listTemp, null, null, "SECTION", false);
        for (int i = 0; i < listTemp.size(); i++) {
            ArrayList<AutocontrolWidget> listTemp2 = new ArrayList<>();
            listTemp2.add(listTemp.get(i));
            fillAutocontroles(mAutocontrolWidgets, listTemp2, listTemp.get(i).getVariable().getIdVariable(), null, null, true);
            mListOfWidgets.add(listTemp2);
        }
    }

    /**
     * Rellena la lista de widgets agregados al autocontrol o sección.
     *
     * @param source             Lista de origen.
     * @param destination        Lista de descino.
     * @param idVariablePadre    Id de la variable padre (o null).
     * @param blackListed        Tipo de dato de los widgets que se excluyen (o null).
     * @param whiteListed        Tipo de dato de los widgets que se incluyen (o null).
     * @param includeSwitchables Bandera que indica si se añaden también los hijos de cada widget añadido.
     */
    private void fillAutocontroles(ArrayList<AutocontrolWidget> source, ArrayList<AutocontrolWidget> destination, Integer idVariablePadre, String blackListed, String whiteListed, boolean includeSwitchables) {
        // A null idVariablePadre selects root widgets (parent id of 0 or less), and any other
        // value selects the direct children of that id. A widget is added when it matches the
        // whitelist, or does not match the blacklist, or when neither list is given. With
        // includeSwitchables, its descendants are added right after it with the same filters,
        // giving a depth-first pre-order.
        for (int i = 0; i < source.size(); i++) {
            boolean process = false;
            if (idVariablePadre == null && source.get(i).getVariable().getIdVariablePadre() <= 0) {
                process = true;
            } else if (idVariablePadre != null && source.get(i).getVariable().getIdVariablePadre() == idVariablePadre) {
                process = true;
            }
            if (process) {
                if ((whiteListed != null && source.get(i).getDataType().equals(whiteListed)) || (blackListed != null && !source.get(i).getDataType().equals(blackListed)) || (whiteListed == null && blackListed == null)) {
                    destination.add(source.get(i));
                    if (includeSwitchables) {
                        fillAutocontroles(source, destination, source.get(i).getVariable().getIdVariable(), blackListed, whiteListed, true);
                    }
                }
            }
        }
    }

    /**
     * Puebla los widgets extrayéndolos de la lista.
     *
     * @param padrePadre El padre del padre correspondiente
     * @param idPadre    Identificador del widget padre con respecto a sus hijos
     * @param inflater   Inflater necesario para inyectar los widgets a la vista correcta.
     */
    private void populateWidgets(AutocontrolWidget padrePadre, int idPadre, LayoutInflater inflater) {
        // At -1, only root widgets are processed, because a child's parent id never equals -1. In
        // the recursive calls, padrePadre is the widget whose id is passed as idPadre, and every
        // non-root child starts with the visibility of that widget's chain of ancestors.
        for (AutocontrolWidget widget : mAutocontrolWidgets) {
            if (idPadre == -1 && widget.getVariable().getIdVariablePadre() <= 0) {
                // Widget raíz: se procesa
            } else if (widget.getVariable().getIdVariablePadre() != idPadre) {
                continue;
            }
            View inflatedView = widget.inflateView(mLinearLayout, inflater, getActivity());
            if (idPadre > 0) {
                if (padrePadre != null) {
                    widget.setVisibleParent(shouldShowWidget(padrePadre));
                } else {
                    widget.setVisibleParent(false);
                }
            }
            // Listeners are attached to every widget on screen; SCORE widgets of other sections
            // get theirs in updateScoreVisibility.
            widget.setOnValueChangedListener(mOnValueChangedListener);
            widget.setOnTriggerVariableAffected(mOnTriggerVariableAffectedListener);
            widget.setOnTriggerAlertListener(mOnTriggerAlertListener);
            widget.setOnTriggerAskVariableValue(mOnTriggerAskVariableValue);
            widget.setOnTriggerSetVariableValue(mOnTriggerSetVariableValue);
            widget.setOnTriggerAskRegisters(mOnTriggerAskRegisters);
            widget.setOnNavigationListener(mOnNavigationListener);
            // The view is added before the recursion, so the children's views follow their
            // parent's view in the layout.
            mLinearLayout.addView(inflatedView);
            populateWidgets(widget, widget.getVariable().getIdVariable(), inflater);
        }
    }

    /**
     * Comprueba si el widget (y sus padres) deberían ser visibles
     *
     * @param widget El widget de referencia (puede ser tanto un hijo como un padre, excepto el padre último)
     *               Este widget serà visible si cumple todas las condiciones que sus padres
     *               lo tengan como visible.
     * @return true o false en función de si cumple los requisitios de todos sus padres
     */
    private boolean shouldShowWidget(AutocontrolWidget widget) {
        // A widget counts as visible only when its own shouldShowChildren is true and the same
        // holds for each ancestor found in the current list. For C under B under A, the result for
        // B is B.shouldShowChildren && A.shouldShowChildren. The walk stops at a widget whose
        // parent is not in the current list, such as a root.
        AutocontrolWidget padre = null;
        for (AutocontrolWidget possiblePadre : mAutocontrolWidgets) {
            if (possiblePadre.getVariable().getIdVariable() == widget.getVariable().getIdVariablePadre()) {
                padre = possiblePadre;
                break;
            }
        }
        if (padre == null) {
            return widget.shouldShowChildren();
        } else {
            return widget.shouldShowChildren() && shouldShowWidget(padre);
        }
    }

    /**
     * Establece la visibilidad de los hijos.
     *
     * @param id        El id del padre.
     * @param isVisible La visibilidad
     */
    private void setWidgetsVisibility(int id, boolean isVisible) {
        // Every descendant, at any depth, gets the same visibility flag as the direct children.
        for (AutocontrolWidget widget : mAutocontrolWidgets) {
            if (widget.getVariable().getIdVariablePadre() == id) {
                widget.setVisibleParent(isVisible);
                setWidgetsVisibility(widget.getVariable().getIdVariable(), isVisible);
            }
        }
    }

    /**
     * Puebla los campos de fecha y hora, la recomendación de la pauta y el botón de tratamientos asociados
     */
    @Override
    protected void populate() {
        // The schedule recommendation appears only for events with both a dose time (toma) and
        // notes. The associated-treatments button appears only when linking is on and at least one
        // associated treatment was found.
        populateDateAndTime(mCalFechaValidacion);
        if (mEvento != null) {
            if (mEvento.getToma() != null && mEvento.getObservaciones() != null) {
                mRecomendacionPauta.setVisibility(View.VISIBLE);
                mRecomendacionPauta.setText(mEvento.getObservaciones());
            }
        }
        //botón tratamientos asociados
        if (mHasAssociated) {
            if (mAssociated != null && mAssociated.size() > 0) {
                mViewAssociated.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Agrega escuchadores de eventos a los elementos: fecha, hora, tratamientos
     * asociados y lanzamiento del módulo
     */
    @Override
    protected void listeners() {
        // With future dates disallowed, the picker caps the selectable day at today. A time later
        // today can still be chosen, and checkDateAndTime handles that case.
        mTxtFecha.setOnClickListener(arg0 -> {
            mFechaInicioDialog = new DatePickerDialog(getActivity(), mDateSetListener, mCalFechaValidacion.get(Calendar.YEAR), mCalFechaValidacion.get(Calendar.MONTH), mCalFechaValidacion.get(Calendar.DAY_OF_MONTH));
            if (!mAllowFutureDate) {
                mFechaInicioDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            }
            mFechaInicioDialog.show();
        });
        mTxtHora.setOnClickListener(arg0 -> {
            // The last argument selects 24-hour format.
            mHoraInicioDialog = new TimePickerDialog(getActivity(), mTimeSetListener, mCalFechaValidacion.get(Calendar.HOUR_OF_DAY), mCalFechaValidacion.get(Calendar.MINUTE), true);
            mHoraInicioDialog.show();
        });
        // Tapping a treatment name only closes the dialog; the list is for information.
        mViewAssociated.setOnClickListener(arg0 -> {
            android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(getActivity());
            dialog.setTitle(R.string.tratamientos_asociados);
            if (mAssociated != null && mAssociated.size() > 0) {
                int size = mAssociated.size();
                String[] titles = new String[size];
                for (int i = 0; i < size; i++) {
                    titles[i] = mAssociated.get(i).getNombre();
                }
                dialog.setItems(titles, (dialog1, which) -> dialog1.dismiss());
            } else {
                dialog.setMessage(R.string.no_hay_tratamientos_asociados);
            }
            dialog.setPositiveButton(R.string.cerrar, (dialog1, which) -> {
                dialog1.dismiss();
            });
            dialog.show();
        });
        // Opens the module on a copy of the form with its values cleared, so the values held by
        // this fragment's form are left untouched. The cast requires the form to be an
        // Autocontrol.
        btLaunchCallApp.setOnClickListener(v -> {
            Fragment fragment = new AutocontrolBulhmanFragment();
            Bundle bun = new Bundle();
            Autocontrol autocontrol = new UtilsClone<Autocontrol>().clone((Autocontrol) mAutocontrol);
            autocontrol.getVariables().clearValues();
            bun.putSerializable("Autocontrol", autocontrol);
            bun.putInt("color_rl", colorBackground);
            bun.putBoolean("FromHome", mIsFromHome);
            fragment.setArguments(bun);
            switchFragment(fragment, 0);
            switchFragment(fragment, 0);
        });
    }

    /**
     * Puebla los campos de fecha y hora de validación.
     *
     * @param now La fecha/hora actual de validación.
     */
    private void populateDateAndTime(Calendar now) {
        // Text formatting comes from UtilsFechas, so both fields follow its date and time formats.
        mTxtFecha.setText(UtilsFechas.fechaToString(now));
        mTxtHora.setText(UtilsFechas.horaToString(now));
    }

    /**
     * Corrige la fecha de validación para que no se salga de los límites (ej: fecha futura)
     *
     * @param now La fecha/hora actual de validación.
     * @return now La fecha/hora actual de validación corregida.
     */
    private Calendar checkDateAndTime(Calendar now) {
        // When future dates are allowed, the same instance is returned unchanged. Otherwise, a
        // date after the current moment shows a warning and is replaced by a new Calendar for now;
        // for example, 11:00 chosen at 10:00 today becomes 10:00.
        Calendar retorno = now;
        if (!mAllowFutureDate) {
            Calendar fechaHoy = Calendar.getInstance();
            if (fechaHoy.before(retorno)) {
                new AlertDialog.Builder(getActivity()).setTitle(R.string.fecha_no_admitida)
                        .setMessage(R.string.cambia_fecha)
                        .setPositiveButton("Ok", (dialog, which) -> dialog.cancel()).show();
                retorno = fechaHoy;
            }
        }
        return retorno;
    }

    /**
     * Actualiza los widgets en cuanto a que la hora de referencia ha cambiado.
     *
     * @param now La fecha/hora que va a ser usada como referencia.
     */
    private void updateNowDateOfWidgets(Date now) {
        // Only the widgets on screen receive the new reference time.
        if (mAutocontrolWidgets != null) {
            for (AutocontrolWidget widget : mAutocontrolWidgets) {
                widget.setNow(now);
            }
        }
    }

    /**
     * Pide al servidor los registros acordes con la fecha seleccionada.
     */
    private void requestRegistersFromServer() {
        // Called after each real date or time change; it does nothing when no widget asks for
        // registers.
        DisparadorRango regAutocontrol = requiredRegisters();
        if (regAutocontrol != null) {
            loadRegisters(regAutocontrol);
        }
    }

    /**
     * The three send requests and the crisis save hide the loader and return true; other request
     * classes return false without being handled. After a successful send for a scheduled event,
     * the event is removed from the agenda and all alarms are rebuilt from the current time. If a
     * score exists, the score screen opens; otherwise the form closes as after a successful send,
     * which skips the step back to an earlier section.
     */
    @Override
    public boolean onBusListenerAction(Class<? extends RequestAbstract<?>> requestCallbackClass, final boolean result, Object values) {
        if (requestCallbackClass.equals(RequestAutocontrolTracings.class) || requestCallbackClass.equals(RequestAutocontrolRegisterTracings.class) || requestCallbackClass.equals(RequestTreatmentV4ValidateForm.class)) {
            NetLoaderWidget.hide();
            if (result) {
                if (esProgramado) {
                    AgendaManager.getInstance().remove(mCalFechaValidacion, mEvento);
                    UtilsAlarms.updateAllAlarms(new Date());
                }
                runOnMain(() -> {
                    Toast.toastOrSnack(mView, R.string.enviar_registro_OK);
                    if (!showScore()) {
                        myOnKeyDown(true);
                    }
                });
            } else {
                runOnMain(() -> {
                    Toast.toastOrSnack(mView, R.string.enviar_registro_KO);
                });

            }
        } else if (requestCallbackClass.equals(RequestCrisisSave.class)) {
            NetLoaderWidget.hide();
            if (result) {
                runOnMain(() -> {
                    Toast.toastOrSnack(mView, R.string.enviar_registro_OK);
                    myOnKeyDown(true);
                });
            } else {
                runOnMain(() -> Toast.toastOrSnack(mView, R.string.enviar_registro_KO));
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Obtiene el score del cuestionario.
     *
     * @return El score total del cuestionario (null si no hay).
     */
    private Integer getScore() {
        // In sectioned mode the scores of all lists are added, and lists without a SCORE widget
        // are ignored. For lists scoring 4, none and 3, the result is 7. The result is null only
        // when no list has a SCORE widget.
        Integer score = null;
        if (mHasSections) {
            for (int i = 0; i < mListOfWidgets.size(); i++) {
                Integer numTemp = getScore(mListOfWidgets.get(i));
                if (numTemp != null) {
                    if (score == null) {
                        score = 0;
                    }
                    score += numTemp;
                }
            }
        } else {
            score = getScore(mAutocontrolWidgets);
        }
        return score;
    }

    /**
     * Obtiene el score del cuestionario.
     *
     * @param widgets La lista de la que se quiere obtener el score.
     * @return El score total de la lista (null si no hay).
     */
    private Integer getScore(ArrayList<AutocontrolWidget> widgets) {
        // Any widget whose data type is "SCORE" is cast to AutocontrolWidgetScore, so that type
        // must always come with that widget class. The result is null when the list has none.
        Integer score = null;
        for (int i = 0; i < widgets.size(); i++) {
            if (widgets.get(i).getDataType().equals("SCORE")) {
                AutocontrolWidgetScore scoreWidget = (AutocontrolWidgetScore) widgets.get(i);
                if (score == null) {
                    score = 0;
                }
                score += scoreWidget.getValue();
            }
        }
        return score;
    }

    /**
     * Muestra ventana con el score del cuestionario.
     *
     * @return true se ha mostrado el score y false en caso contrario
     */
    private boolean showScore() {
        // Opens the score screen with the total, the form and the event, sliding forward. It
        // returns false when no SCORE widget exists, so the caller closes the form instead.
        boolean isInformativo = false;
        Integer score = getScore();
        Bundle args = new Bundle();
        if (score != null) {
            args.putInt("autocontrolGenericScoreFragment:score", score);
            args.putSerializable("Autocontrol", mAutocontrol);
            args.putSerializable("Evento", mEvento);
            AutocontrolGenericScoreFragment f = new AutocontrolGenericScoreFragment();
            f.setArguments(args);
            switchFragment(f, 1);
            isInformativo = true;
        }
        return isInformativo;
    }

    @Override
    public void myOnKeyDown() {
        myOnKeyDown(false);
    }

    /**
     * On a later section, before a successful send, going back shows the previous section. In
     * every other case the screen leaves the form, with the destination chosen by the type of the
     * host activity. Nothing happens for a host type not listed.
     */
    private void myOnKeyDown(boolean isOnSendOK) {
        UtilsKeyboard.hideKeyboard(getActivity());
        if (mSectionPosition > 0 && !isOnSendOK) {
            back();
        } else {
            if (getActivity() instanceof AutocontrolesActivity) {
                Fragment fragment = UtilsAutocontroles.selectDetalleAutocontrolFragment(mAutocontrol);
                Bundle bundle;
                // An existing Bundle on the detail fragment is kept and extended, so arguments set
                // when it was created are not lost.
                if (fragment.getArguments() != null) {
                    bundle = fragment.getArguments();
                } else {
                    bundle = new Bundle();
                }
                bundle.putInt("color_rl", colorBackground);
                bundle.putBoolean("FromHome", mIsFromHome);
                fragment.setArguments(bundle);
                if (fragment != null) {
                    switchFragment(fragment, 0);
                }
            } else if (getActivity() instanceof SintomasActivity) {
                getActivity().startActivity(new Intent(getActivity(), LandingManager.getLandingActivity()));
                getActivity().overridePendingTransition(R.animator.alpha_out,
                        R.animator.alpha_in);
                getActivity().finish();
            } else if (getActivity() instanceof AgendaActivity) {
                Fragment fragment = LandingManager.getAgendaFragment();
                if (fragment != null) {
                    switchFragment(fragment, 0);
                }
            } else if (getActivity() instanceof HomeActivity || getActivity() instanceof BaseHomeActivity) {
                Fragment fragment = LandingManager.getHomeFragment();
                if (fragment != null) {
                    switchFragment(fragment, 0);
                }
            } else if (getActivity() instanceof CalendarioActivity) {
                Fragment fragment = CalendarioActivity.createCalendarioFragment();
                Bundle args = new Bundle();
                // The calendar returns to the day of the scheduled event, so this branch needs a
                // non-null mEvento.
                args.putSerializable("Fecha", mEvento.getFechaProgramada());
                fragment.setArguments(args);
                if (fragment != null) {
                    switchFragment(fragment, 0);
                }
            } else if (getActivity() instanceof TratamientoActivity) {
                switchFragment(new TreatmentV4Fragment(), 0);
            }
        }
    }


    /**
     * Host types are checked in order and the first match wins. Some hosts take the slide
     * direction and others ignore it. With no activity, or with a host that matches none of these
     * types, nothing happens.
     */
    public void switchFragment(Fragment fragment, int swipeDirection) {
        if (getActivity() == null) {
            return;
        }
        if (getActivity() instanceof AutocontrolesActivity) {
            ((AutocontrolesActivity) getActivity()).switchContent(fragment, swipeDirection);
        } else if (getActivity() instanceof SintomasActivity) {
            ((SintomasActivity) getActivity()).switchContent(fragment);
        } else if (getActivity() instanceof AgendaActivity) {
            ((AgendaActivity) getActivity()).switchContent(fragment, swipeDirection);
        } else if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).switchContent(fragment);
        } else if (getActivity() instanceof BaseHomeActivity) {
            ((BaseHomeActivity) getActivity()).switchContent(fragment);
        } else if (getActivity() instanceof CalendarioActivity) {
            ((CalendarioActivity) getActivity()).switchContent(fragment, swipeDirection);
        } else if (getActivity() instanceof TratamientoActivity) {
            ((TratamientoActivity) getActivity()).switchContent(fragment);
        } else if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).switchContent(fragment);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu items are looked up right after inflation, and updateCommonControls runs
        // immediately so that only accept or only next is visible.
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.accept_next, menu);
        mMenuItemAccept = menu.findItem(R.id.action_accept);
        mMenuItemNext = menu.findItem(R.id.action_next);
        updateCommonControls();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The handled items do their work and then fall through to super, whose result is returned
        // in every case.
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
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Valida y envía el evolutivo.
     */
    private void validateAndSend() {
        // Scores are summed before validation, so SCORE widgets hold the final total both when
        // they are validated and when they are sent.
        UtilsKeyboard.hideKeyboard(this);
        sumScores();
        if (validate(true)) {
            send();
        } else {
            Log.d(getClass().toString(), "No se validó el evolutivo");
        }
    }

    /**
     * Valida y pasa a la siguiente sección.
     */
    private void validateAndNext() {
        // Only the list on screen is validated before moving on, because validate(false) never
        // enters section mode.
        UtilsKeyboard.hideKeyboard(this);
        if (validate(false)) {
            next();
        } else {
            Log.d(getClass().toString(), "No se validó el evolutivo");
        }
    }

    /**
     * Obtiene la suma de la puntuación de todas las secciones.
     */
    private void sumScores() {
        // The total of all lists is written into every SCORE widget in every list. For lists
        // scoring 3 and 5, each SCORE widget ends up holding 8.
        if (mHasSections) {
            int totalSum = 0;
            for (int i = 0; i < mListOfWidgets.size(); i++) {
                totalSum += sumScores(mListOfWidgets.get(i), null);
            }
            for (int i = 0; i < mListOfWidgets.size(); i++) {
                updateScore(mListOfWidgets.get(i), totalSum);
            }
        } else {
            int totalSum = sumScores(mAutocontrolWidgets, null);
            updateScore(mAutocontrolWidgets, totalSum);
        }
    }

    /**
     * Actualiza el score a mostrar si lo hay en una sección.
     *
     * @param widgets La lista de la sección a modificar si hay score.
     * @param score   Puntuación total.
     */
    private void updateScore(ArrayList<AutocontrolWidget> widgets, int score) {
        for (int i = 0; i < widgets.size(); i++) {
            if (widgets.get(i).getDataType().equals("SCORE")) {
                AutocontrolWidgetScore scoreWidget = (AutocontrolWidgetScore) widgets.get(i);
                scoreWidget.setValue(score);
            }
        }
    }

    /**
     * Suma la puntuación de los widgets hijos de un padre (y de sus hijos visibles).
     *
     * @param widgets La lista de widgets.
     * @param idPadre Id del padre del dato que se va a extraer el score (null para los widgets raíz).
     * @return Puntuación total.
     */
    private int sumScores(ArrayList<AutocontrolWidget> widgets, Integer idPadre) {
        // Root widgets are summed, and a widget's children are added only while it shows its
        // children, recursing the same way below them. Given root A worth 2 showing child B worth
        // 3, and root C worth 1 hiding child D worth 4, the total is 6.
        int totalSum = 0;
        for (int i = 0; i < widgets.size(); i++) {
            AutocontrolWidget widget = widgets.get(i);
            if ((idPadre != null && widget.getVariable().getIdVariablePadre() == idPadre)
                    || (idPadre == null && widget.getVariable().getIdVariablePadre() <= 0)) {
                totalSum += widget.getScoredValue();
                if (widget.shouldShowChildren()) {
                    totalSum += sumScores(widgets, widget.getVariable().getIdVariable());
                }
            }
        }
        return totalSum;
    }

    /**
     * Genera la lista de enviables del autocontrol (para no mezclar los que tienen secciones o no)
     *
     * @return El array enviable listo
     */
    private List<TracingRegisterREST> generateAutocontrolRest() {
        // In sectioned mode the lists are added in section order into one flat list, so the server
        // receives a single set of registers for the whole form.
        ArrayList<TracingRegisterREST> elements = new ArrayList<>();
        if (mHasSections) {
            for (int i = 0; i < mListOfWidgets.size(); i++) {
                generateAutocontrolRest(mListOfWidgets.get(i), elements);
            }
        } else {
            generateAutocontrolRest(mAutocontrolWidgets, elements);
        }
        return elements;
    }

    /**
     * Genera la lista de enviables de una lista de widgets.
     *
     * @param inputList La lista de la que se quieren extraer los enviables.
     * @param output    La lista de salida.
     */
    private void generateAutocontrolRest(ArrayList<AutocontrolWidget> inputList, ArrayList<TracingRegisterREST> output) {
        // A widget is included only when it agrees to send and produces at least one value, so
        // empty answers are left out of the request.
        for (AutocontrolWidget widget : inputList) {
            if (widget.shouldSendValue()) {
                TracingRegisterREST tempValue = widget.getTracingRegisterREST();
                if (tempValue != null && tempValue.getValue() != null && tempValue.getValue().size() > 0) {
                    output.add(tempValue);
                }
            }
        }
    }

    /**
     * Genera la lista de enviables del registro de crisis (para no mezclar los que tienen secciones
     * o no).
     *
     * @return El array enviable listo
     */
    private CrisisRegistersListREST generateCrisisRest() {
        // The register id is set only when it is positive, which marks an existing register;
        // otherwise it stays unset.
        CrisisRegistersListREST elements = new CrisisRegistersListREST();
        elements.setCrisisRegisters(new ArrayList<>());
        if (mAutocontrol.getVariables().getIdRegistro() > 0) {
            elements.setRegisterId(mAutocontrol.getVariables().getIdRegistro());
        }
        if (mHasSections) {
            for (int i = 0; i < mListOfWidgets.size(); i++) {
                generateCrisisRest(mListOfWidgets.get(i), elements);
            }
        } else {
            generateCrisisRest(mAutocontrolWidgets, elements);
        }
        return elements;
    }

    /**
     * Genera la lista de enviables del registro del formulario (para no mezclar los que tienen secciones
     * o no).
     *
     * @return El array enviable listo
     */
    private FormRegisterREST generateFormRegisterREST() {
        // Same register-id rule as the crisis version, with the variable registers filled from
        // every list in sectioned mode.
        FormRegisterREST result = new FormRegisterREST();
        if (mAutocontrol.getVariables().getIdRegistro() > 0) {
            result.setRegisterId(mAutocontrol.getVariables().getIdRegistro());
        }
        result.setVariableRegisters(new ArrayList<>());
        if (mHasSections) {
            for (int i = 0; i < mListOfWidgets.size(); i++) {
                generateFormRest(mListOfWidgets.get(i), result);
            }
        } else {
            generateFormRest(mAutocontrolWidgets, result);
        }
        return result;
    }

    /**
     * For scheduled events, each value records the chosen validation time as the event date, the
     * event's scheduled time as the validation date, and the dose hour id when the event has a
     * dose.
     */
    private void generateFormRest(ArrayList<AutocontrolWidget> inputList, FormRegisterREST output) {
        for (AutocontrolWidget widget : inputList) {
            if (widget.shouldSendValue()) {
                VariableFormRegisterREST tempValue = widget.getFormRegisterREST();
                if (tempValue != null && tempValue.getValuesInfo() != null && tempValue.getValuesInfo().size() > 0) {
                    if (esProgramado) {
                        tempValue.setDateEvent(mCalFechaValidacion.getTime());
                        tempValue.setValidationDate(mEvento.getFechaProgramada().getTime());
                        if (mEvento != null) {
                            if (mEvento.getToma() != null) {
                                tempValue.setHourId(mEvento.getToma().getIdHora());
                            }
                        }
                    }
                    if (tempValue.getValuesInfo() != null && tempValue.getValuesInfo().size() > 0) {
                        output.getVariableRegisters().add(tempValue);
                    }
                }
            }
        }
    }

    /**
     * Genera la lista de enviables de una lista de widgets.
     *
     * @param inputList La lista de la que se quieren extraer los enviables.
     * @param output    La lista de salida.
     */
    private void generateCrisisRest(ArrayList<AutocontrolWidget> inputList, CrisisRegistersListREST output) {
        // Same inclusion rule as the tracing version: the widget must agree to send and have at
        // least one value.
        for (AutocontrolWidget widget : inputList) {
            if (widget.shouldSendValue()) {
                CrisisRegisterREST tempValue = widget.getCrisisRegisterREST();
                if (tempValue != null && tempValue.getValues() != null && tempValue.getValues().size() > 0) {
                    output.getCrisisRegisters().add(tempValue);
                }
            }
        }
    }


    /**
     * Envía los datos al servidor.
     */
    private void send() {
        // Sending starts a chain of asynchronous per-widget checks instead of sending right away.
        sendAux(0, 0);
    }

    /**
     * Each widget's onBeforeSend is called in order, and the next one is called only from its
     * callback when it was not cancelled. A cancellation ends the chain silently with nothing
     * sent. In sectioned mode, index selects the list and subIndex the widget; for list sizes [1,
     * 2] the calls go (0,0), (0,1), (1,0), (1,1), (1,2), (2,0), and the last one sends. Sectioned
     * mode is decided by hasSections() on each step.
     */
    private void sendAux(int index, int subIndex) {
        if (hasSections()) {
            if (mListOfWidgets != null && index < mListOfWidgets.size()) {
                if (subIndex >= mListOfWidgets.get(index).size()) {
                    sendAux(index + 1, 0);
                } else {
                    mListOfWidgets.get(index).get(subIndex).onBeforeSend(cancelled -> {
                        if (!cancelled) {
                            sendAux(index, subIndex + 1);
                        }
                    });
                }
            } else {
                sendOnBeforeEnded();
            }
        } else {
            if (mAutocontrolWidgets != null && index < mAutocontrolWidgets.size()) {
                mAutocontrolWidgets.get(index).onBeforeSend(cancelled -> {
                    if (!cancelled) {
                        sendAux(index + 1, 0);
                    }
                });
            } else {
                sendOnBeforeEnded();
            }
        }
    }

    /**
     * The loader shown here is hidden in onBusListenerAction when the reply arrives. The request
     * type depends on the form type: crisis save, tracing register with the current time and the
     * validation time, or treatment form validation.
     */
    private void sendOnBeforeEnded() {
        NetLoaderWidget.show(getActivity());
        if (mAutocontrol instanceof Crisis) {
            CrisisRegistersListREST elements = generateCrisisRest();
            NetServiceCalls.Crisis.save(getActivity(), elements, UtilsSesion.patient_id,
                    UtilsSesion.user_id, UtilsSesion.tokenFCM);
        } else {
            if (mAutocontrol instanceof Autocontrol) {
                List<TracingRegisterREST> elements = generateAutocontrolRest();
                NetServiceCalls.Tracings.register(getActivity(), UtilsSesion.patient_id,
                        UtilsSesion.user_id, elements, mEvento, Calendar.getInstance(), mCalFechaValidacion);
            } else {
                FormRegisterREST elements = generateFormRegisterREST();
                NetServiceCalls.TreatmentsV4.validateForm(getActivity(), UtilsSesion.patient_id,
                        UtilsSesion.user_id, UtilsSesion.tokenFCM, elements);
            }
        }
    }

    /**
     * Lánza la siguiente sección del autocontrol.
     */
    private void next() {
        // The whole state goes into the Bundle, including the shared widget lists with the values
        // entered so far, so the next fragment continues the same form one position further and
        // slides forward.
        Bundle args = new Bundle();
        args.putInt(BUNDLE_SECTION_POS, mSectionPosition + 1);
        args.putSerializable(BUNDLE_WIDGETS, mListOfWidgets);
        args.putSerializable("Autocontrol", mAutocontrol);
        args.putSerializable("Evento", mEvento);
        args.putSerializable(BUNDLE_VALIDATION_DATE, mCalFechaValidacion);
        args.putInt("color_rl", colorBackground);
        args.putBoolean("FromHome", mIsFromHome);
        AutocontrolGenericFragment f = new AutocontrolGenericFragment();
        f.setArguments(args);
        switchFragment(f, 1);
    }

    /**
     * Getter del índice actual de la sección.
     *
     * @return Índice de la sección visible (0, 1, 2,...)
     */
    public int getSectionPosition() {
        // Position 0 is the header list, before the first SECTION.
        return mSectionPosition;
    }

    /**
     * Lánza la anterior sección del autocontrol.
     */
    private void back() {
        // Mirrors next with the position one lower and a backward slide; the shared lists keep the
        // values entered in this section.
        Bundle args = new Bundle();
        args.putInt(BUNDLE_SECTION_POS, mSectionPosition - 1);
        args.putSerializable(BUNDLE_WIDGETS, mListOfWidgets);
        args.putSerializable("Autocontrol", mAutocontrol);
        args.putInt("color_rl", colorBackground);
        args.putBoolean("FromHome", mIsFromHome);
        args.putSerializable("Evento", mEvento);
        args.putSerializable(BUNDLE_VALIDATION_DATE, mCalFechaValidacion);
        AutocontrolGenericFragment f = new AutocontrolGenericFragment();
        f.setArguments(args);
        switchFragment(f, -1);
    }

    /**
     * Valida el autocontrol.
     *
     * @param fromSend True si se quiere enviar el cuestionario, false si no.
     * @return true o false en función de si el autocontrol/sección sea correcto.
     */
    private boolean validate(boolean fromSend) {
        // Only a send with section lists validates every list; next and forms without sections
        // validate only the list on screen. All input checks run first, so save-time alert
        // triggers run only after every input is valid.
        boolean isSectionMode = fromSend && mListOfWidgets != null && mListOfWidgets.size() > 0;
        if (isSectionMode) {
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
        if (isSectionMode) {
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
     * Starts at -1 so that only root widgets are checked first, with their children checked
     * through the recursion.
     */
    private boolean validateInputs(ArrayList<AutocontrolWidget> widgets) {
        if (!validate(widgets, -1)) {
            Log.d(getClass().toString(), "Validacion de campos negativa");
            return false;
        }
        return true;
    }


    /**
     * Starts from the roots in the same way as validateInputs.
     */
    private boolean validateTriggers(ArrayList<AutocontrolWidget> widgets) {
        if (!checkAlerts(widgets, -1)) {
            Log.d(getClass().toString(), "Comprobando alertas negativa");
            return false;
        }
        return true;
    }

    /**
     * Comprueba las alertas disparadas al recibir la orden de enviado de datos.
     *
     * @param widgets La lista de datos.
     * @param idPadre El id del widget padre (o de la sección).
     * @return boolean de si todos los widget pasan la validación.
     */
    private boolean checkAlerts(ArrayList<AutocontrolWidget> widgets, int idPadre) {
        // Widgets whose view is not VISIBLE are skipped together with their subtree. Roots are
        // checked at -1 or 0, and otherwise only direct children of idPadre. A widget's children
        // are checked only while it shows them. The first failing save trigger stops the check.
        for (AutocontrolWidget widget : widgets) {
            if (widget.getInflatedView().getVisibility() != View.VISIBLE) {
                continue;
            }
            if (idPadre <= 0 && widget.getVariable().getIdVariablePadre() <= 0) {
                // Widget raíz: se comprueba
            } else if (idPadre != widget.getVariable().getIdVariablePadre()) {
                continue;
            }
            if (!widget.checkOnSaveTriggers(mCalFechaValidacion.getTime())) {
                Log.d(getClass().toString(), "Widget, checkAlerts falso");
                return false;
            } else if (widget.shouldShowChildren() && !checkAlerts(widgets, widget.getVariable().getIdVariable())) {
                Log.d(getClass().toString(), "Widget, checkAlerts falso de hijos");
                return false;
            }
        }
        return true;
    }

    /**
     * Comprueba si los valores insertados pasan la validación global (tanto de si son visibles
     * o no como de si tienen valores por encima o por debajo de los límites.)
     *
     * @param widgets La lista de widgets.
     * @param idPadre El id del widget padre (o -1 para los widgets raíz).
     * @return boolean de si todos los widget pasan la validación.
     */
    private boolean validate(ArrayList<AutocontrolWidget> widgets, int idPadre) {
        // The walk follows the same rules as checkAlerts. At the first invalid widget, an error
        // naming the variable is shown and the screen scrolls to it. The offset adds the layout's
        // top to the widget's top; for a widget at 300 inside a layout at 120, it scrolls to 420.
        for (AutocontrolWidget widget : widgets) {
            if (widget.getInflatedView().getVisibility() != View.VISIBLE) {
                continue;
            }
            if (idPadre <= 0 && widget.getVariable().getIdVariablePadre() <= 0) {
                // Widget raíz: se valida
            } else if (idPadre != widget.getVariable().getIdVariablePadre()) {
                continue;
            }
            AutocontrolWidget.ValidationResult validationResult = widget.isValid(mCalFechaValidacion.getTime());
            if (!validationResult.done) {
                showValidationError(widget.getVariable(), validationResult.invalidValue);
                int desplazamiento = widget.getInflatedView().getTop() + mLinearLayout.getTop();
                mScrollView.smoothScrollTo(0, desplazamiento);
                return false;
            } else if (widget.shouldShowChildren() && !validate(widgets, widget.getVariable().getIdVariable())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Muestra el mensaje emergente con el error de validación.
     *
     * @param variable Variable que detecta el error.
     * @param valor    Int del valor a mostrar: 0- Vacío, 1- Máximo, 2- Mínimo, 3- Vacío
     */
    private void showValidationError(Variable variable, int valor) {
        // Codes 0 and 3 show the same required-value message. Code 1 formats the variable's
        // maximum into its message and code 2 its minimum, using empty text when the limit is
        // null. Any other code shows nothing. The message is prefixed with the variable's display
        // name on its own line.
        String mensaje = "";
        switch (valor) {
            case 0:
                mensaje = getString(R.string.debe_introducir_valor);
                break;
            case 1:
                mensaje = getString(R.string.debe_introducir_valor_mayor, variable.getMaxValor() != null ? variable.getMaxValor() : "");
                break;
            case 2:
                mensaje = getString(R.string.debe_introducir_valor_menor, variable.getMinValor() != null ? variable.getMinValor() : "");
                break;
            case 3:
                mensaje = getString(R.string.debe_introducir_valor);
                break;
            default:
                break;
        }
        if (mensaje != null && mensaje.length() > 0) {
            mensaje = variable.getNombreVista() + "\n" + mensaje;
            Toast.toastOrSnack(mView, mensaje);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // The result is passed to every widget on screen before the default handling, so a widget
        // that asked for a permission can react to it.
        if (mAutocontrolWidgets != null) {
            for (int i = 0; i < mAutocontrolWidgets.size(); i++) {
                mAutocontrolWidgets.get(i).onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every widget on screen receives the result and decides by the request code whether it is
        // meant for it.
        if (mAutocontrolWidgets != null) {
            for (int i = 0; i < mAutocontrolWidgets.size(); i++) {
                mAutocontrolWidgets.get(i).onActivityResult(getActivity(), requestCode, resultCode, data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
