/*
 * Renders one data-entry form as a tree of input widgets and posts the answers to the server; the
 * form may be a self-monitoring record (Autocontrol), a crisis (Crisis) or a treatment form
 * (Form). Widgets are linked through their variable's parent id, and a child is shown only while
 * every widget above it reports that its children should show. When the form holds a SECTION
 * variable, the widgets are split into per-section lists, and each section is shown by a new
 * instance of this fragment that receives the same widget lists, form, event and validation date
 * through its arguments. Widgets reach each other through the trigger callbacks defined here,
 * which look up a target widget by variable id. Accepting sums the scores, validates the visible
 * widgets and their save triggers, and runs each widget's onBeforeSend in turn. It then posts a
 * payload chosen by the form's type; the reply arrives in onBusListenerAction, which either opens
 * the score screen or leaves according to the host activity.
 */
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
import garvovex.salud.clases.DisparadorRango;
import garvovex.salud.clases.Evento;
import garvovex.salud.clases.Patologias;
import garvovex.salud.clases.Variable;
import garvovex.salud.clases.VariableRegistro;
import garvovex.salud.clases.forms.Form;
import garvovex.salud.clases.treatments.TreatmentV4;
import garvovex.salud.fragments.AutocontrolesFragment;
import garvovex.salud.fragments.treatmentV4.TreatmentV4Fragment;
import garvovex.salud.fragments_autocontroles.widgets.AutocontrolWidget;
import garvovex.salud.fragments_autocontroles.widgets.AutocontrolWidgetDate;
import garvovex.salud.fragments_autocontroles.widgets.AutocontrolWidgetFactory;
import garvovex.salud.fragments_autocontroles.widgets.AutocontrolWidgetFloat;
import garvovex.salud.fragments_autocontroles.widgets.AutocontrolWidgetInteger;
import garvovex.salud.fragments_autocontroles.widgets.AutocontrolWidgetRadioGroup;
import garvovex.salud.fragments_autocontroles.widgets.AutocontrolWidgetScore;
import garvovex.salud.fragments_autocontroles.widgets.AutocontrolWidgetSpinnerMulti;
import garvovex.salud.fragments_autocontroles.widgets.AutocontrolWidgetSpinnerSingle;
import garvovex.salud.fragments_autocontroles.widgets.AutocontrolWidgetSpinnerSingleBig;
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
 * State shared by all methods: mCalFechaValidacion is the moment the record is taken for,
 * mAutocontrolWidgets is the list shown on this screen, and mListOfWidgets holds every section's
 * list when the form is split into sections.
 */
public class AutocontrolGenericFragment extends AutocontrolAbstract {

    /**
     * Index into mListOfWidgets shown by this instance; next() passes the current index plus one
     * and back() passes it minus one.
     */
    public static final String BUNDLE_SECTION_POS = "autocontrolGenericFragment:sectionPos";
    public static final String BUNDLE_WIDGET_VALUE = "autocontrolGenericFragment:widgetValue";
    public static final String BUNDLE_ID_VARIABLE_WIDGET = "autocontrolGenericFragment:idVariableWidget";
    /**
     * Carries the nested per-section widget lists to the next or previous instance, so the same
     * widget objects, with the values already entered, are reused rather than rebuilt.
     */
    public static final String BUNDLE_WIDGETS = "autocontrolGenericFragment:widgets";

    /**
     * Carries mCalFechaValidacion between section instances, so a date picked on the first section
     * still applies to the later ones.
     */
    public static final String BUNDLE_VALIDATION_DATE = "autocontrolGenericFragment:validationDate";

    public static final int REQUEST_CODE_SET_WIDGET_VALUE = 571;

    /**
     * The form being filled in. Its runtime class decides the preprocessing in getBundleArguments,
     * whether history registers are loaded, and which payload sendOnBeforeEnded builds.
     */
    private Form mAutocontrol;
    /**
     * Scheduled agenda event the record answers, if any. When it is present, a successful send
     * removes the event from the agenda and its date is written into treatment form registers.
     */
    private Evento mEvento;
    /**
     * mRefreshedTracings keeps the network refresh to one request: mOnTracingListListener calls
     * getBundleArguments again, and without this flag an empty template would start the request a
     * second time.
     */
    private boolean mEsProgramado = false, mRefreshedTracings = false;
    private LinearLayout mLinearLayout;

    private int mSectionPosition = 0;
    /**
     * One list per section. Index 0 holds the top-level widgets that are not SECTION plus all
     * their descendants, and each later index holds one top-level SECTION widget followed by its
     * descendants.
     */
    private ArrayList<ArrayList<AutocontrolWidget>> mListOfWidgets;
    /**
     * Widgets of the screen in view: the whole form when there are no sections, otherwise the list
     * at mSectionPosition.
     */
    private ArrayList<AutocontrolWidget> mAutocontrolWidgets;
    private boolean mHasSections = false;

    private TextView mTxtFecha, mTxtHora, mRecomendacionPauta;
    private View mViewDate, mViewHour, mViewSeparator;
    private Button mViewAssociated;
    private ImageView mImageView;
    /**
     * Starts as the value from the arguments, else the event's scheduled time, else the current
     * time. It bounds the register window, it is passed to every trigger and validity check, and
     * it is the widgets' notion of "now".
     */
    private Calendar mCalFechaValidacion;
    private DatePickerDialog mFechaInicioDialog;
    private TimePickerDialog mHoraInicioDialog;
    private ScrollView mScrollView;
    private View mView; //vista principal inflada

    /**
     * Treatments linked to the form's treatment. They are loaded only when treatment linking is
     * enabled, and they drive the associated-treatments button.
     */
    private List<TreatmentV4> mAssociated = null;

    //Menu
    private MenuItem mMenuItemAccept, mMenuItemNext, mMenuItemFill, mMenuItemValidate;

    //Variables
    private boolean mAllowFutureDate = true, mModifyDate = true, mHasAssociated, mReadOnly = false, formSent = false, mIsFromShortcut = false;

    /**
     * setHasOptionsMenu makes the host call onCreateOptionsMenu, which creates the accept, next
     * and debug items. The inflated root is kept in mView because toasts and snackbars anchor on
     * it even from callbacks.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        mView = inflater.inflate(R.layout.fragment_autocontrol_generic, container, false);
        return mView;
    }

    /**
     * Reads the arguments into fields and completes the form's variables. An Autocontrol without
     * variables is replaced by the cached copy with the same id. A treatment Form takes the
     * variables of its template. If the variables are still empty, a network fetch starts, and its
     * listener runs this method, initialize and populate again.
     */
    @Override
    protected void getBundleArguments() {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // Read before the Form branch below, which loads the associated treatments with it;
            // initialize() reads it again.
            mHasAssociated = getActivity().getSharedPreferences("Garvovex_Preferences", Context.MODE_PRIVATE).getBoolean("treatmentsV4link", GlobalVariables.appTarget.equals(AppTarget.ASMA));
            if (bundle.containsKey(BUNDLE_SECTION_POS)) {
                mSectionPosition = bundle.getInt(BUNDLE_SECTION_POS);
            }
            // Unchecked cast. The value was stored by next() or back() from this class's own
            // mListOfWidgets.
            if (bundle.containsKey(BUNDLE_WIDGETS)) {
                mListOfWidgets = (ArrayList<ArrayList<AutocontrolWidget>>) bundle.get(BUNDLE_WIDGETS);
            }
            if (bundle.containsKey("color_rl")) {
                colorBackground = bundle.getInt("color_rl");
            }
            mIsFromHome = bundle.getBoolean("FromHome", false);
            if (bundle.containsKey(BUNDLE_VALIDATION_DATE)) {
                mCalFechaValidacion = (Calendar) bundle.get(BUNDLE_VALIDATION_DATE);
            }
            if (bundle.containsKey("Autocontrol")) {
                mAutocontrol = (Form) bundle.getSerializable("Autocontrol");
                // A present but null value becomes an empty Form, so the instanceof chain below
                // always has a non-null object to test.
                mAutocontrol = (mAutocontrol == null) ? new Form() : mAutocontrol;

                // The order of checks matters: the final Form branch matches any non-null form, so
                // the Crisis and Autocontrol cases must be tested first.
                if (mAutocontrol instanceof Crisis) {
                    //Cuando es una crisis, no se hace preprocesamiento
                } else if (mAutocontrol instanceof Autocontrol) {
                    if (mAutocontrol.getVariables() == null || mAutocontrol.getVariables().size() == 0) {
                        // Looks the record up by id in the cached list. A null cache is treated as
                        // an empty list, so the loop simply finds nothing.
                        Autocontroles autocontroles = TracingManager.getInstance().getAutocontroles();
                        autocontroles = autocontroles == null ? new Autocontroles() : autocontroles;
                        for (Autocontrol auto : autocontroles.getListaAutocontroles()) {
                            if (auto.getIdAutocontrol() == mAutocontrol.getIdAutocontrol()) {
                                mAutocontrol = auto;
                                break;
                            }
                        }
                        // The cache had no variables either, so the tracing list is fetched once.
                        // The loader stays up until mOnTracingListListener hides it.
                        if (!mRefreshedTracings && (mAutocontrol.getVariables() == null || mAutocontrol.getVariables().size() == 0)) {
                            Patologias patologias = new Patologias().loadObject(getActivity(), "patologias");
                            patologias = patologias == null ? new Patologias() : patologias;
                            NetControllerTracingsList netTracingsList = new NetControllerTracingsList(getActivity(), UtilsSesion.project_id, patologias, UtilsSesion.patient_id, true);
                            netTracingsList.setOnEndListener(mOnTracingListListener);
                            mRefreshedTracings = true;
                            NetLoaderWidget.show(getActivity());
                            netTracingsList.request();
                        }
                    }
                } else if (mAutocontrol instanceof Form) {
                    // A template found by form id replaces the variables. When no template is
                    // found, the variables in the arguments are kept.
                    Form form = TratamientosV4Manager.getInstance().getNonPharmacologicalTemplate(mAutocontrol.getIdForm());
                    if (form != null)
                        mAutocontrol.setVariables(form.getVariables());
                    // Same one-time fetch as the Autocontrol branch, here for the
                    // non-pharmacological templates, with the same end listener.
                    if (!mRefreshedTracings && (mAutocontrol.getVariables() == null || mAutocontrol.getVariables().size() == 0)) {
                        Patologias patologias = new Patologias().loadObject(getActivity(), "patologias");
                        patologias = patologias == null ? new Patologias() : patologias;
                        NetControllerNoPharmacologicalTemplate netControllerNoPharmacologicalTemplate = new NetControllerNoPharmacologicalTemplate(getActivity(), UtilsSesion.project_id, patologias);
                        netControllerNoPharmacologicalTemplate.setOnEndListener(mOnTracingListListener);
                        mRefreshedTracings = true;
                        NetLoaderWidget.show(getActivity());
                        netControllerNoPharmacologicalTemplate.request();
                    }
                    //Los formularios de tipo medidas son de solo lectura
                    mReadOnly = form != null && UtilsString.equal(form.getFormType(), "medidas");
                    // Associated treatments are resolved through the treatment that owns this
                    // form's template. They stay null when linking is off, when no template was
                    // found, or when no treatment matches.
                    if (mHasAssociated && form != null) {
                        TreatmentV4 treatment = TratamientosV4Manager.getInstance().getTreatmentByIdForm(form.getIdForm());
                        if(treatment != null)
                            mAssociated = TratamientosV4Manager.getInstance().getAssociatedTreatments(treatment.getTreatmentId().longValue());
                    }
                }
            }

            if (bundle.containsKey("Evento")) {
                mEvento = (Evento) bundle.getSerializable("Evento");
                // A present but null event leaves mEsProgramado false, so scheduled-event handling
                // is skipped.
                mEsProgramado = (mEvento != null);
            }

            // Set when the screen was opened from the record shortcut; the flag stays false
            // otherwise.
            if(bundle.containsKey("atajo_autocontroles") && bundle.getBoolean("atajo_autocontroles"))
                mIsFromShortcut = true;
        }
    }

    /**
     * True as soon as any variable has type SECTION. The variables are read without a null check,
     * so they must exist by this point. sendAux calls this again instead of reading mHasSections.
     */
    private boolean hasSections() {
        if (mAutocontrol != null) {
            for (Variable variable : mAutocontrol.getVariables().getListaVariables()) {
                if (variable.getTipo().equals("SECTION"))
                    return true;
            }
        }
        return false;
    }

    /**
     * Sets the action bar title to the form's screen title, taken from UtilsAutocontroles for
     * every form type.
     */
    protected void setCustomActionBar() {
        String nombre;
        if ((mAutocontrol instanceof Autocontrol) || (mAutocontrol instanceof Crisis)) {
            nombre = UtilsAutocontroles.getTituloPantallaAutocontrol(mAutocontrol);
        } else {
            nombre = UtilsAutocontroles.getTituloPantallaAutocontrol(mAutocontrol);
        }
        setCustomActionBar(nombre);
    }

    /**
     * Records and crises use the record logo and other forms use the form logo. The logo is tinted
     * with colorBackground through a MULTIPLY filter, so it takes on the screen's color.
     */
    protected void setImageForm() {
        if (mAutocontrol instanceof Autocontrol || mAutocontrol instanceof Crisis) {
            mImageView.setImageResource(UtilsAutocontroles.getLogoAutocontrol(mAutocontrol));
        } else {
            mImageView.setImageResource(UtilsForms.getFormLogo(mAutocontrol));
        }
        mImageView.setColorFilter(ContextCompat.getColor(getActivity(), colorBackground), PorterDuff.Mode.MULTIPLY);

    }

    /**
     * Folds the required-register range of every widget's variable, starting from null, through
     * DisparadorRango.setMaxMin. An empty list therefore returns null, and callers then skip
     * loading registers.
     */
    private DisparadorRango requiredRegisters(List<AutocontrolWidget> widgets) {
        DisparadorRango rango = null;
        for (AutocontrolWidget autocontrolWidget : widgets) {
            rango = DisparadorRango.setMaxMin(rango, autocontrolWidget.getVariable().requiredRegisters());
        }
        return rango;
    }

    /**
     * With sections, the ranges of all section lists are combined, so the first screen loads the
     * history needed by every later section in one request.
     */
    private DisparadorRango requiredRegisters() {
        if (mHasSections) {
            DisparadorRango rango = null;
            for (List<AutocontrolWidget> widgets : mListOfWidgets) {
                rango = DisparadorRango.setMaxMin(rango, requiredRegisters(widgets));
            }
            return rango;
        } else {
            return requiredRegisters(mAutocontrolWidgets);
        }
    }


    /**
     * Builds the screen in a fixed order. The title and section detection come first, then the
     * preferences and the view lookups, then the date, which must be set before widgets are built
     * because they take it as "now". The widgets are built and split next, then registers are
     * loaded, and finally the widgets are inflated and their triggers settled.
     */
    @Override
    protected void initialize() {
        setCustomActionBar();
        mHasSections = hasSections();
        // Defaults to true only for the ASMA target. The stored preference below overrides it,
        // which is the same rule getBundleArguments applies.
        mHasAssociated = GlobalVariables.appTarget.equals(AppTarget.ASMA);
        SharedPreferences prefs = getActivity().getSharedPreferences("Garvovex_Preferences", Context.MODE_PRIVATE);
        // The stored preference overrides the default; with no stored value, mModifyDate keeps its
        // initial true.
        mModifyDate = prefs.getBoolean("modifiyTracingRegisterDate", mModifyDate);
        mHasAssociated = prefs.getBoolean("treatmentsV4link", mHasAssociated);
        mLinearLayout = (LinearLayout) getView().findViewById(R.id.autocontrolWidgetGroupLevel01);
        mTxtFecha = (TextView) getView().findViewById(R.id.txtFecha);
        mTxtHora = (TextView) getView().findViewById(R.id.txtHora);
        mImageView = (ImageView) getView().findViewById(R.id.imageView1);
        mScrollView = (ScrollView) getView().findViewById(R.id.scrollView1);
        mViewDate = getView().findViewById(R.id.linearLayoutDate);
        mViewHour = getView().findViewById(R.id.linearLayoutHour);
        mViewSeparator = getView().findViewById(R.id.view1);
        mRecomendacionPauta = (TextView) getView().findViewById(R.id.recomendacion_a_la_pauta);

        // A date from the arguments is kept as is. Otherwise the current time is used, or the
        // scheduled time of the event when the record answers one.
        if (mCalFechaValidacion == null) {
            mCalFechaValidacion = Calendar.getInstance();
            if (mEsProgramado) {
                mCalFechaValidacion.setTime(mEvento.getFechaProgramada().getTime());
            }
        }

        setImageForm();

        // Widgets are built only on the first entry. Later section instances receive
        // mListOfWidgets and reuse those objects.
        if (mListOfWidgets == null) {
            initializeWidgets();
        }

        if (mHasSections) {
            // Splits the freshly built flat list into sections. Lists that came through the
            // arguments are already split.
            if (mListOfWidgets == null) {
                tearAutocontrolWidgets();
            }
            if (mListOfWidgets.size() > 0) {
                updateCommonControls();
                // The first section loads registers for the whole form. Later sections skip that
                // and hide the date, time and logo header.
                if (mSectionPosition > 0) {
                    //Oculto la cabecera en las secciones siguientes
                    showHeader(false);
                } else {
                    DisparadorRango rango = requiredRegisters();
                    if (rango != null) {
                        loadRegisters(rango);
                    }
                }
                // Score widgets are visible only on the last section. For example, with 3 section
                // lists, position 2 gives 2 >= 2, so they are shown; position 1 hides them.
                updateScoreVisibility(mSectionPosition >= mListOfWidgets.size() - 1);
                // This section's list becomes the current one before populateWidgets runs, so only
                // its widgets are inflated on this screen.
                mAutocontrolWidgets = mListOfWidgets.get(mSectionPosition);
            }
        } else {
            DisparadorRango rango = requiredRegisters();
            if (rango != null) {
                loadRegisters(rango);
            }
        }

        // A read-only form hides the header, and updateCommonControls then hides both accept and
        // next.
        if(mReadOnly){
            showHeader(false);
            updateCommonControls();
        }

        //En lectura solo
        mTxtFecha.setEnabled(!mReadOnly);
        mTxtHora.setEnabled(!mReadOnly);


        // Records with this internal name cannot be dated in the future. The date dialog caps its
        // maximum, and checkDateAndTime resets later choices to now.
        if ("efectos_adversos".equals(mAutocontrol.getInternalName())) mAllowFutureDate = false;

        mViewAssociated = (Button) getView().findViewById(R.id.textV_show_associated);

        // Passing -1 inflates the top-level widgets first, with their descendants after each one.
        // correctTriggers then runs every change trigger with alerts suppressed, so the visibility
        // and values that depend on restored answers are settled without popping dialogs.
        populateWidgets(null, -1, LayoutInflater.from(getActivity()));
        correctTriggers(-1, false, true);

        //Fuerza el refresco del layout
        mLinearLayout.requestLayout();
        mLinearLayout.getParent().requestLayout();

        // The transition is installed after the initial views were added, so the first fill is not
        // animated; later show and hide changes are.
        LayoutTransition transition = new LayoutTransition();
        mLinearLayout.setLayoutTransition(transition);
    }

    /**
     * Fetches past registers for an Autocontrol and copies each variable's registros onto the
     * variable with the same id in mAutocontrol. The window runs from horaDesde hours before the
     * validation date to horaHasta hours before it. For example, with a date at 10:00, horaDesde
     * 48 and horaHasta 0, the window is from two days earlier at 10:00 up to 10:00.
     */
    private void loadRegisters(DisparadorRango rango) {
        if (mAutocontrol instanceof Crisis) {
            //Las crisis no cargan registros
        } else if (mAutocontrol instanceof Autocontrol){
            NetLoaderWidget.show(getActivity());
            // The response handler is registered before the request below is fired. A cast failure
            // or a conversion failure both turn into the failure path.
            NetServiceCalls.manageResponse(RequestTracingInformation.class, false, (success, responseObj) -> {
                TracingConfigurationREST automatismRest = null;
                try {
                    automatismRest = (TracingConfigurationREST) responseObj;
                } catch (Exception ex) {
                    success = false;
                    Log.e(AutocontrolGenericFragment.class.toString(), "Error obteniendo registros", ex);
                }
                try {
                    if (success) {
                        Autocontrol autocontrol = TracingConverter.toAutocontrol(automatismRest);
                        for (Variable variable : mAutocontrol.getVariables().getListaVariables()) {
                            for (Variable var : autocontrol.getVariables().getListaVariables()) {
                                if (variable.getIdVariable() == var.getIdVariable()) {
                                    variable.setRegistros(var.getRegistros());
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    success = false;
                    Log.e(AutocontrolGenericFragment.class.toString(), "Error convirtiendo registros", ex);
                }

                // On failure the user is told and the screen is left through myOnKeyDown. This
                // runs on the main thread because the handler may be called from elsewhere.
                if (!success) {
                    //Error obteniendo los registros de autocontrol, se vuelve atras
                    runOnMain(() -> {
                        Toast.toastOrSnack(mView, R.string.autocontrol_error_registros);
                        myOnKeyDown();
                    });
                }
                NetLoaderWidget.hide();
                return false;
            });
            // Clones are shifted so mCalFechaValidacion itself stays untouched; without a range,
            // both bounds move back three months.
            Calendar calendar = (Calendar) mCalFechaValidacion.clone();
            if (rango != null) {
                calendar.add(Calendar.HOUR_OF_DAY, -rango.horaDesde);
            } else {
                calendar.add(Calendar.MONTH, -3);
            }
            Date startDate = calendar.getTime();

            calendar = (Calendar) mCalFechaValidacion.clone();
            if (rango != null) {
                calendar.add(Calendar.HOUR_OF_DAY, -rango.horaHasta);
            } else {
                calendar.add(Calendar.MONTH, -3);
            }
            Date endDate = calendar.getTime();

            NetServiceCalls.Tracings.tracingInformation(getActivity(), mAutocontrol.getIdAutocontrol(), UtilsSesion.patient_id, startDate, endDate);
        }
    }

    /**
     * Walks the widget tree from the children of idTriggerVariable, or from the top-level widgets
     * when it is 0 or less, running each widget's change triggers before recursing into its
     * children. When onlyVisible is set, hidden widgets and their subtrees are skipped. When
     * doNotTrigger is set, the alert listener is removed around the check and restored afterwards,
     * so side effects still apply but no alert is shown.
     */
    private void correctTriggers(int idTriggerVariable, boolean onlyVisible, boolean doNotTrigger) {
        for (AutocontrolWidget widget : mAutocontrolWidgets) {
            if ((idTriggerVariable <= 0 && widget.getVariable().getIdVariablePadre() <= 0) || (idTriggerVariable > 0 && widget.getVariable().getIdVariablePadre() == idTriggerVariable)) {
                if(!onlyVisible || widget.isVisible()) {
                    AutocontrolWidget.OnTriggerAlertListener temp = widget.getOnTriggerAlertListener();
                    if (doNotTrigger) {
                        widget.setOnTriggerAlertListener(null);
                    }
                    widget.checkOnChangeTriggers(mCalFechaValidacion.getTime());
                    if (doNotTrigger) {
                        widget.setOnTriggerAlertListener(temp);
                    }
                    correctTriggers(widget.getVariable().getIdVariable(), onlyVisible, doNotTrigger);
                }
            }
        }
    }

    /**
     * The separator becomes INVISIBLE rather than GONE, so its space is kept when the header is
     * hidden.
     */
    protected void showHeader(boolean show) {
        mViewDate.setVisibility(show ? View.VISIBLE : View.GONE);
        mViewHour.setVisibility(show ? View.VISIBLE : View.GONE);
        mViewSeparator.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        mImageView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Applies to the SCORE widgets of every section, not only the current one. The widget objects
     * are shared across section instances, so their callbacks are pointed again at this instance.
     */
    private void updateScoreVisibility(boolean visibility) {
        for (int i = 0; i < mListOfWidgets.size(); i++) {
            for (int j = 0; j < mListOfWidgets.get(i).size(); j++) {
                if (mListOfWidgets.get(i).get(j).getDataType().equals("SCORE")) {
                    AutocontrolWidget autocontrolWidget = mListOfWidgets.get(i).get(j);
                    autocontrolWidget.setVisibleParent(visibility);
                    autocontrolWidget.setOnValueChangedListener(mOnValueChangedListener);
                    autocontrolWidget.setOnTriggerVariableAffected(mOnTriggerVariableAffectedListener);
                    autocontrolWidget.setOnTriggerAlertListener(mOnTriggerAlertListener);
                    autocontrolWidget.setOnTriggerAskVariableValue(mOnTriggerAskVariableValue);
                    autocontrolWidget.setOnTriggerSetVariableValue(mOnTriggerSetVariableValue);
                    autocontrolWidget.setOnTriggerAskRegisters(mOnTriggerAskRegisters);
                    autocontrolWidget.setOnNavigationListener(mOnNavigationListener);
                }
            }
        }
    }

    /**
     * Builds one widget per variable through the factory; a null widget is skipped. Widgets are
     * shown inline only in PROD builds and only when there are fewer than 3 variables, and never
     * for "ejercicio". They are then sorted by ascending orden. Collections.sort is stable, so
     * widgets with equal orden keep their variable order.
     */
    private void initializeWidgets() {
        Date now = mCalFechaValidacion.getTime();
        mAutocontrolWidgets = new ArrayList<>();
        boolean showInline = mAutocontrol.getVariables().size() < 3 && GlobalVariables.isPRODversion;

        if ("ejercicio".equals(mAutocontrol.getInternalName())) {
            showInline = false;
        }
        for (Variable var : mAutocontrol.getVariables().getListaVariables()) {
            AutocontrolWidget widget = AutocontrolWidgetFactory.getWidget(var, showInline, mAutocontrol.getInternalName());
            if (widget != null) {
                widget.setNow(now);
                mAutocontrolWidgets.add(widget);
            }
        }
        Collections.sort(mAutocontrolWidgets, (o1, o2) -> {
            if (o1.getVariable().getOrden() < o2.getVariable().getOrden())
                return -1;
            else if (o1.getVariable().getOrden() > o2.getVariable().getOrden())
                return 1;
            return 0;
        });
    }

    /**
     * Treats the screen as the last one when there are no sections or the position has reached the
     * final list. For example, with 3 sections, position 1 shows "next" and hides "accept". The
     * menu items are null until onCreateOptionsMenu, which calls this method again.
     */
    private void updateCommonControls() {
        boolean lastSection = mListOfWidgets == null || mSectionPosition >= mListOfWidgets.size() - 1;
        if (mMenuItemAccept != null) {
            mMenuItemAccept.setVisible(lastSection && !mReadOnly);
        }
        if (mMenuItemNext != null) {
            mMenuItemNext.setVisible(!lastSection && !mReadOnly);
        }
        if (mMenuItemFill != null) {
            mMenuItemFill.setVisible(!GlobalVariables.isPRODversion);
        }
        if (mMenuItemValidate != null) {
            mMenuItemValidate.setVisible(!GlobalVariables.isPRODversion);
        }
    }

    /**
     * Index 0 collects the non-SECTION top-level widgets with every descendant. Each top-level
     * SECTION widget then starts a list of its own, followed by all its descendants. Widgets keep
     * the sorted order within each list.
     */
    private void tearAutocontrolWidgets() {
        mListOfWidgets = new ArrayList<>();
        ArrayList<AutocontrolWidget> insideSection = new ArrayList<>();
        fillAutocontroles(mAutocontrolWidgets, insideSection, null, "SECTION", null, true);

        mListOfWidgets.add(insideSection);

        ArrayList<AutocontrolWidget> baseSections = new ArrayList<>();
        fillAutocontroles(mAutocontrolWidgets, baseSections, null, null, "SECTION", false);
        for (int i = 0; i < baseSections.size(); i++) {
            ArrayList<AutocontrolWidget> section = new ArrayList<>();
            section.add(baseSections.get(i));
            fillAutocontroles(mAutocontrolWidgets, section, baseSections.get(i).getVariable().getIdVariable(), null, null, true);
            mListOfWidgets.add(section);
        }
    }

    /**
     * Appends to `to` the widgets of `from` whose parent matches idParent (idParent null means
     * top-level, a parent of 0 or less). A match must either have selectDataType, or lack
     * avoidDataType, or both filters must be null. With recursive set, each match is followed by
     * its own children under the same filters, which gives a depth-first order: A, A's child, B.
     */
    private void fillAutocontroles(ArrayList<AutocontrolWidget> from, ArrayList<AutocontrolWidget> to, Integer idParent, String avoidDataType, String selectDataType, boolean recursive) {
        for (int i = 0; i < from.size(); i++) {
            if ((idParent == null && from.get(i).getVariable().getIdVariablePadre() <= 0) || (idParent != null && from.get(i).getVariable().getIdVariablePadre() == idParent)) {
                if ((selectDataType != null && from.get(i).getDataType().equals(selectDataType)) || (avoidDataType != null && !from.get(i).getDataType().equals(avoidDataType)) || (selectDataType == null && avoidDataType == null)) {
                    to.add(from.get(i));
                    if (recursive)
                        fillAutocontroles(from, to, from.get(i).getVariable().getIdVariable(), avoidDataType, selectDataType, true);
                }
            }
        }
    }

    /**
     * Inflates the widgets that are children of variableId, or the top-level widgets when it is
     * -1, adds their views to mLinearLayout and binds this fragment's callbacks. Each widget's
     * children are added right after it, so a child's view always follows its parent's view. A
     * child starts hidden unless shouldShowWidget approves its parent chain.
     */
    private void populateWidgets(AutocontrolWidget parentWidget, int variableId, LayoutInflater inflater) {
        for (AutocontrolWidget widget : mAutocontrolWidgets) {
            if ((variableId == -1 && widget.getVariable().getIdVariablePadre() <= 0) || (widget.getVariable().getIdVariablePadre() == variableId)) {
                View inflatedView = widget.inflateView(mLinearLayout, inflater, getActivity());
                if (variableId > 0) {
                    if (parentWidget != null) {
                        widget.setVisibleParent(shouldShowWidget(parentWidget));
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
                mLinearLayout.addView(inflatedView);
                //Aqui se populan los hijos
                populateWidgets(widget, widget.getVariable().getIdVariable(), inflater);
            }
        }
    }

    /**
     * True only when this widget and every ancestor found in the current list report
     * shouldShowChildren. The walk stops at a widget whose parent is not in mAutocontrolWidgets.
     */
    private boolean shouldShowWidget(AutocontrolWidget widget) {
        AutocontrolWidget parentWidget = null;
        for (AutocontrolWidget autocontrolWidget : mAutocontrolWidgets) {
            if (autocontrolWidget.getVariable().getIdVariable() == widget.getVariable().getIdVariablePadre()) {
                parentWidget = autocontrolWidget;
                break;
            }
        }
        if (parentWidget == null) {
            return widget.shouldShowChildren();
        } else {
            return widget.shouldShowChildren() && shouldShowWidget(parentWidget);
        }
    }

    /**
     * Pushes the same flag to every descendant of idVariablePadre, so hiding a widget's children
     * also hides their own children.
     */
    private void setWidgetsVisibility(int idVariablePadre, boolean visible) {
        for (AutocontrolWidget autocontrolWidget : mAutocontrolWidgets) {
            if (autocontrolWidget.getVariable().getIdVariablePadre() == idVariablePadre) {
                autocontrolWidget.setVisibleParent(visible);
                setWidgetsVisibility(autocontrolWidget.getVariable().getIdVariable(), visible);
            }
        }
    }

    /**
     * The guideline recommendation appears only when the event has a dose and observations. The
     * associated-treatments button appears only when linking is on and at least one treatment is
     * linked.
     */
    @Override
    protected void populate() {
        populateDateAndTime(mCalFechaValidacion);
        if (mEvento != null && mEvento.getToma() != null && mEvento.getObservaciones() != null) {
            mRecomendacionPauta.setVisibility(View.VISIBLE);
            mRecomendacionPauta.setText(mEvento.getObservaciones());
        }
        if (mHasAssociated && mAssociated != null && mAssociated.size() > 0) {
            mViewAssociated.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void listeners() {
        // The picker opens on the current validation date. When future dates are barred, its
        // maximum is set to the current time.
        mTxtFecha.setOnClickListener(view -> {
                mFechaInicioDialog = new DatePickerDialog(getActivity(),
                        mDateSetListener,
                        mCalFechaValidacion.get(Calendar.YEAR),
                        mCalFechaValidacion.get(Calendar.MONTH),
                        mCalFechaValidacion.get(Calendar.DAY_OF_MONTH));
                if (!mAllowFutureDate)
                    mFechaInicioDialog.getDatePicker().setMaxDate(System.currentTimeMillis());

                mFechaInicioDialog.show();
            });
        // The time picker opens on the current validation time and uses the 24-hour format.
        mTxtHora.setOnClickListener(view -> {
            mHoraInicioDialog = new TimePickerDialog(getActivity(),
                    mTimeSetListener,
                    mCalFechaValidacion.get(Calendar.HOUR_OF_DAY),
                    mCalFechaValidacion.get(Calendar.MINUTE),
                    true);

            mHoraInicioDialog.show();
        });
        // Lists the names of the associated treatments; tapping a name only closes the dialog.
        // Without treatments, a message is shown instead.
        mViewAssociated.setOnClickListener(view -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.tratamientos_asociados);
            if (mAssociated != null && mAssociated.size() > 0) {
                String[] treatments = new String[mAssociated.size()];
                for (int i = 0; i < treatments.length; i++)
                    treatments[i] = mAssociated.get(i).getNombre();
                builder.setItems(treatments, (dialog, which) -> dialog.dismiss());
            } else {
                builder.setMessage(R.string.no_hay_tratamientos_asociados);
            }
            builder.setPositiveButton(R.string.cerrar, (dialog, which) -> dialog.dismiss());
            builder.show();
        });
    }

    private void populateDateAndTime(Calendar cal) {
        mTxtFecha.setText(UtilsFechas.fechaToString(cal));
        mTxtHora.setText(UtilsFechas.horaToString(cal));
    }

    /**
     * When future dates are barred and the chosen moment is after the current time, an alert is
     * shown and a fresh current-time Calendar is returned in place of the choice. Otherwise the
     * same object comes back unchanged.
     */
    private Calendar checkDateAndTime(Calendar calendar) {
        Calendar result = calendar;
        if (!mAllowFutureDate) {
            Calendar current = Calendar.getInstance();
            if (current.before(calendar)) {
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.fecha_no_admitida)
                        .setMessage(R.string.cambia_fecha)
                        .setPositiveButton("Ok", (dialog, which) -> dialog.cancel())
                        .show();
                result = current;
            }
        }
        return result;
    }

    /**
     * Refreshes "now" on the widgets of the current screen only, after the user changes the date
     * or time.
     */
    private void updateNowDateOfWidgets(Date now) {
        if (mAutocontrolWidgets != null) {
            for (AutocontrolWidget autocontrolWidget : mAutocontrolWidgets) {
                autocontrolWidget.setNow(now);
            }
        }
    }

    /**
     * Reloads history for the new validation date. Forms without a register range, and
     * non-Autocontrol forms, load nothing.
     */
    private void requestRegistersFromServer() {
        DisparadorRango rango = requiredRegisters();
        if (rango != null)
            loadRegisters(rango);
    }

    /**
     * Called when the template or tracing fetch ends. It rebuilds the screen on the main thread
     * with the fetched data: argument reading, initialization and population are repeated.
     * mRefreshedTracings is already true, so the repeat does not fetch again.
     */
    private NetControllerSimpleAbstract.OnNetControllerEndListener mOnTracingListListener = finished -> {
        runOnMain(() -> {
            getBundleArguments();
            initialize();
            populate();
            NetLoaderWidget.hide();
        });
    };

    //Widgets
    private AutocontrolWidget.OnTriggerAskVariableValue mOnTriggerAskVariableValue = idVariable -> {
        if (mHasSections) {
            for (ArrayList<AutocontrolWidget> widgets : mListOfWidgets) {
                for (AutocontrolWidget autocontrolWidget : widgets) {
                    if (autocontrolWidget.getVariable().getIdVariable() == idVariable)
                        return autocontrolWidget.getSimpleValues();
                }
            }
        } else {
            for (AutocontrolWidget autocontrolWidget : mAutocontrolWidgets) {
                if (autocontrolWidget.getVariable().getIdVariable() == idVariable)
                    return (autocontrolWidget instanceof AutocontrolWidgetSpinnerSingleBig) ? new String[]{String.valueOf(((AutocontrolWidgetSpinnerSingleBig) autocontrolWidget).getScoredValue())} : autocontrolWidget.getSimpleValues();
            }
        }
        return null;
    };

    /**
     * Sets the value on the first widget with that id and runs its change triggers at once, so
     * dependents update. Sections are searched across all lists. It returns false when no widget
     * matches.
     */
    private AutocontrolWidget.OnTriggerSetVariableValue mOnTriggerSetVariableValue = (idVariable, value) -> {
        if (mHasSections) {
            for (ArrayList<AutocontrolWidget> widgets : mListOfWidgets) {
                for (AutocontrolWidget autocontrolWidget : widgets) {
                    if (autocontrolWidget.getVariable().getIdVariable() == idVariable) {
                        autocontrolWidget.setValue(value);
                        autocontrolWidget.checkOnChangeTriggers(mCalFechaValidacion.getTime());
                        return true;
                    }
                }
            }
        } else {
            for (AutocontrolWidget autocontrolWidget : mAutocontrolWidgets) {
                if (autocontrolWidget.getVariable().getIdVariable() == idVariable) {
                    autocontrolWidget.setValue(value);
                    autocontrolWidget.checkOnChangeTriggers(mCalFechaValidacion.getTime());
                    return true;
                }
            }
        }
        return false;
    };

    /**
     * The action "consejos" opens the advice activity in standalone mode; any other action is
     * shown to the user as a message.
     */
    private AutocontrolWidget.OnNavigationListener mOnNavigationListener = action -> {
        if(action.equals("consejos")){
            Intent intent = new Intent(getActivity(), ConsejosActivity.class);
            intent.putExtra("consejosactivity:standalone", true);
            startActivity(intent);
        }
        else {
            Toast.toastOrSnack(mView, action);
        }
    };

    /**
     * Returns the register values of a variable whose validation date lies strictly between
     * fromDate and toDate; a null bound leaves that side open. When a bound is given, registers
     * without a date are excluded. For example, with from set to the 1st at 00:00, a register at
     * exactly that moment is dropped. A known id with no match gives an empty array; an unknown id
     * gives null.
     */
    private AutocontrolWidget.OnTriggerAskRegisters mOnTriggerAskRegisters = (idVariable, fromDate, toDate) -> {
        if (mHasSections) {
            for (ArrayList<AutocontrolWidget> widgets : mListOfWidgets) {
                for (AutocontrolWidget autocontrolWidget : widgets) {
                    if (autocontrolWidget.getVariable().getIdVariable() == idVariable) {
                        List<String> result = new ArrayList<>();
                        for (VariableRegistro variableRegistro : autocontrolWidget.getVariable().getRegistros()) {
                            if (fromDate != null && (variableRegistro.getValidationDate() == null || !variableRegistro.getValidationDate().after(fromDate)))
                                continue;
                            if (toDate != null && (variableRegistro.getValidationDate() == null || !variableRegistro.getValidationDate().before(toDate)))
                                continue;
                            if (variableRegistro.getValues() != null)
                                result.addAll(variableRegistro.getValues());
                        }
                        return result.toArray(new String[0]);
                    }
                }
            }
        } else {
            for (AutocontrolWidget autocontrolWidget : mAutocontrolWidgets) {
                if (autocontrolWidget.getVariable().getIdVariable() == idVariable) {
                    List<String> result = new ArrayList<>();
                    for (VariableRegistro variableRegistro : autocontrolWidget.getVariable().getRegistros()) {
                        if (fromDate != null && (variableRegistro.getValidationDate() == null || !variableRegistro.getValidationDate().after(fromDate)))
                            continue;
                        if (toDate != null && (variableRegistro.getValidationDate() == null || !variableRegistro.getValidationDate().before(toDate)))
                            continue;
                        if (variableRegistro.getValues() != null)
                            result.addAll(variableRegistro.getValues());
                    }
                    return result.toArray(new String[0]);
                }
            }
        }
        return (String[]) null;
    };

    /**
     * Shows the alert described by the trigger. It returns false when the fragment is no longer
     * attached or when the type is "error", and true otherwise, including for unknown types, which
     * show nothing.
     */
    private AutocontrolWidget.OnTriggerAlertListener mOnTriggerAlertListener = alerta -> {
        if (isRemoving() || getActivity() == null || isDetached() || !isAdded() || getView() == null) {
            return false;
        }
        if ("popup".equals(alerta.getTipo())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(true).setTitle(R.string.aviso_).setMessage(alerta.getMensaje()).setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());
            builder.show();
        }
        if ("error".equals(alerta.getTipo())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(true).setTitle(R.string.aviso_).setMessage(alerta.getMensaje()).setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());
            builder.create().show();
            return false;
        }
        if ("webview".equals(alerta.getTipo())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            String url = alerta.getMensaje();

            // A relative link is resolved against the session's v3 base URL, with any leading
            // slash dropped first. The uppercase check lets both http and https links through
            // unchanged.
            if (url != null && !url.toUpperCase(Locale.getDefault()).startsWith("HTTP")) {
                if (url.startsWith("/"))
                    url = url.substring(1);
                url = UtilsSesion.host.getUrl_v3() + url;
            }

            LinearLayout linearLayout = new LinearLayout(getActivity());
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setPadding(0, getResources().getDimensionPixelSize(R.dimen.padding_x1), 0, 0);
            WebView webView = new WebView(getActivity());
            linearLayout.addView(webView);

            // Session headers go on the first load and, through the client below, on every link
            // followed inside the dialog. sessionHeaders leaves them off for other hosts.
            webView.loadUrl(url, sessionHeaders(url));

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url, sessionHeaders(url));
                    return true;
                }
            });
            builder.setView(linearLayout).setTitle(R.string.informacion);
            builder.setPositiveButton(R.string.aceptar, (dialog, id) -> {
                dialog.dismiss();
            });
            builder.create().show();
        }

        if ("consejos".equals(alerta.getTipo())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            WebView webView = new WebView(getActivity());
            // The message is rendered as inline HTML with no base URL. Links tapped in it load
            // inside the same WebView.
            webView.loadDataWithBaseURL(null, alerta.getMensaje(), "text/html", null, null);

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url, sessionHeaders(url));
                    return true;
                }
            });
            builder.setView(webView).setTitle(R.string.condiciones_uso_title);
            builder.setPositiveButton(R.string.aceptar, (dialog, id) -> {
                dialog.dismiss();
            });
            builder.create().show();
        }
        return true;
    };

    /**
     * Returns an empty map for any URL outside the app host, so the token and cookie are only
     * attached to requests for that host. The token is sent under "Authority" and the cookie under
     * "Cookie", each only when non-empty.
     */
    private Map<String, String> sessionHeaders(String url) {
        Map<String, String> headers = new HashMap<>();
        if (!isAppHost(url)) {
            return headers;
        }
        if (PreferencesHelper.getToken("").length() > 0) {
            headers.put("Authority", PreferencesHelper.getToken(""));
        }
        if (PreferencesHelper.getCookie("").length() > 0) {
            headers.put("Cookie", PreferencesHelper.getCookie(""));
        }
        return headers;
    }

    /**
     * Matches host case-insensitively, then scheme and port against the session's v3 base.
     * Uri.getPort returns -1 when no port is written, so a URL that spells out the default port
     * does not match a base that omits it.
     */
    private boolean isAppHost(String url) {
        if (url == null || UtilsSesion.host == null || UtilsSesion.host.getUrl_v3() == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(UtilsSesion.host.getUrl_v3());
        return target.getHost() != null
                && target.getHost().equalsIgnoreCase(base.getHost())
                && base.getScheme() != null
                && base.getScheme().equalsIgnoreCase(target.getScheme())
                && target.getPort() == base.getPort();
    }

    /**
     * SHOW and HIDE change the trigger visibility of the widgets with that id on the current
     * screen; any other action changes nothing.
     */
    private AutocontrolWidget.OnTriggerVariableAffected mOnTriggerVariableAffectedListener = (idVariable, action, value) -> {
        for (AutocontrolWidget widget : mAutocontrolWidgets) {
            if (widget.getVariable().getIdVariable() == idVariable) {
                if ("SHOW".equals(action)) {
                    widget.setVisibleTrigger(true);
                } else if ("HIDE".equals(action)) {
                    widget.setVisibleTrigger(false);
                }
            }
        }
    };

    /**
     * After a value changes, all descendants are shown or hidden to match, and the children's
     * change triggers run with alerts enabled. Hidden children are included.
     */
    private AutocontrolWidget.OnValueChangedListener mOnValueChangedListener = widget -> {
        boolean visible = shouldShowWidget(widget);
        setWidgetsVisibility(widget.getVariable().getIdVariable(), visible);
        correctTriggers(widget.getVariable().getIdVariable(), false, false);
    };

    //Listeners calendario
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            Calendar calBefore = (Calendar) mCalFechaValidacion.clone();
            mCalFechaValidacion.set(Calendar.YEAR, year);
            mCalFechaValidacion.set(Calendar.MONTH, monthOfYear);
            mCalFechaValidacion.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            mCalFechaValidacion = checkDateAndTime(mCalFechaValidacion);
            populateDateAndTime(mCalFechaValidacion);

            if (!calBefore.equals(mCalFechaValidacion)) {
                requestRegistersFromServer();
                updateNowDateOfWidgets(mCalFechaValidacion.getTime());
            }
        }
    };

    /**
     * Seconds are zeroed, so picking the same hour and minute still counts as a change when the
     * stored time had seconds; for example, 10:15:42 becomes 10:15:00, which triggers a reload.
     */
    private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            Calendar calBefore = (Calendar) mCalFechaValidacion.clone();
            mCalFechaValidacion.set(Calendar.HOUR_OF_DAY, hourOfDay);
            mCalFechaValidacion.set(Calendar.MINUTE, minute);
            mCalFechaValidacion.set(Calendar.SECOND, 0);
            mCalFechaValidacion = checkDateAndTime(mCalFechaValidacion);
            populateDateAndTime(mCalFechaValidacion);
            if (!calBefore.equals(mCalFechaValidacion)) {
                requestRegistersFromServer();
                updateNowDateOfWidgets(mCalFechaValidacion.getTime());
            }
        }
    };

    /**
     * Handles the replies to the sends started in sendOnBeforeEnded and returns true for them.
     * After a successful record or form send, a scheduled event is removed from the agenda and
     * alarms are recomputed. The score screen opens when the form has score widgets; otherwise the
     * screen is left. A crisis always leaves.
     */
    @Override
    public boolean onBusListenerAction(Class<? extends RequestAbstract<?>> clase, boolean success, Object responseObj) {
        if (clase.equals(RequestAutocontrolTracings.class) || clase.equals(RequestAutocontrolRegisterTracings.class) || clase.equals(RequestTreatmentV4ValidateForm.class)) {
            NetLoaderWidget.hide();
            if (success) {
                if(mEsProgramado) {
                    AgendaManager.getInstance().remove(mCalFechaValidacion, mEvento);
                    UtilsAlarms.updateAllAlarms(new Date());
                }
                runOnMain(() -> {
                    Toast.toastOrSnack(mView, R.string.enviar_registro_OK);
                    formSent = true;
                    if (!showScore())
                        myOnKeyDown(true);
                });
            } else {
                runOnMain(() -> Toast.toastOrSnack(mView, R.string.enviar_registro_KO));
            }
            return true;
        } else if (clase.equals(RequestCrisisSave.class)) {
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
     * Adds up the SCORE widgets of every section. It returns null only when no section has any
     * SCORE widget, so for example scores 3 and 5 give 8, while a form without scores gives null.
     */
    private Integer getScore() {
        if (mHasSections) {
            Integer result = null;
            for (int i = 0; i < mListOfWidgets.size(); i++) {
                Integer tempResult = getScore(mListOfWidgets.get(i));
                if (tempResult != null) {
                    if (result == null)
                        result = 0;
                    result += tempResult;
                }
            }
            return result;
        } else {
            return getScore(mAutocontrolWidgets);
        }
    }

    /**
     * A SCORE data type is cast to AutocontrolWidgetScore. Null means the list has no score
     * widget, which is different from a total of 0.
     */
    private Integer getScore(ArrayList<AutocontrolWidget> widgets) {
        Integer result = null;
        for (int j = 0; j < widgets.size(); j++) {
            if (widgets.get(j).getDataType().equals("SCORE")) {
                AutocontrolWidgetScore widgetScore = (AutocontrolWidgetScore) widgets.get(j);
                if (result == null)
                    result = 0;
                result += widgetScore.getValue();
            }
        }
        return result;
    }

    /**
     * Opens the score fragment with the total, the form and the event. The result tells the caller
     * whether navigation already happened.
     */
    private boolean showScore() {
        Integer result = getScore();
        boolean score = (result != null);

        if (score) {
            Bundle bundle = new Bundle();
            bundle.putInt("autocontrolGenericScoreFragment:score", result);
            bundle.putSerializable("Autocontrol", mAutocontrol);
            bundle.putSerializable("Evento", mEvento);
            Fragment fragment = new AutocontrolGenericScoreFragment();
            fragment.setArguments(bundle);
            switchFragment(fragment, 1);
        }
        return score;
    }

    @Override
    public void myOnKeyDown() {
        myOnKeyDown(false);
    }

    /**
     * On a later section the back key steps to the previous section, unless forceToExit is set
     * after a send. Otherwise the destination depends on the host activity: the record detail, the
     * agenda, the home landing fragment (falling back to the record list), the calendar on the
     * event's scheduled date, or the treatment screen.
     */
    private void myOnKeyDown(boolean forceToExit) {
        UtilsKeyboard.hideKeyboard(getActivity());
        if (mSectionPosition > 0 && !forceToExit) {
            //El widget cargado es posterior al primero
            back();
        } else {
            if (getActivity() instanceof AutocontrolesActivity || getActivity() instanceof SintomasActivity) {
                Fragment fragment = UtilsAutocontroles.selectDetalleAutocontrolFragment(mAutocontrol);
                Bundle arguments = (fragment.getArguments() != null) ? fragment.getArguments() : new Bundle();

                // For this one app target only, after a send the detail fragment receives the
                // form's internal name under "form_sent".
                if(GlobalVariables.appTarget.equals(AppTarget.ENSAYO_DANONE) && formSent){
                    arguments.putString("form_sent", mAutocontrol.getInternalName());
                }
                arguments.putInt("color_rl", colorBackground);
                arguments.putBoolean("FromHome", mIsFromHome);
                fragment.setArguments(arguments);
                switchFragment(fragment, 0);
            } else if (getActivity() instanceof AgendaActivity) {
                Fragment fragment = LandingManager.getAgendaFragment();
                switchFragment(fragment, 0);
            } else if (getActivity() instanceof HomeActivity || getActivity() instanceof BaseHomeActivity){
                Fragment fragment = LandingManager.getHomeFragment();
                if(fragment == null)
                    fragment = new AutocontrolesFragment();
                switchFragment(fragment, 0);
            } else if (getActivity() instanceof CalendarioActivity) {
                Fragment fragment = CalendarioActivity.createCalendarioFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("Fecha", mEvento.getFechaProgramada());
                fragment.setArguments(bundle);
                switchFragment(fragment, 0);
            } else if(getActivity() instanceof TratamientoActivity) {
                switchFragment(new TreatmentV4Fragment(), 0);
            }
        }
    }

    /**
     * Hands the fragment to the first matching host activity type. The animation is passed only to
     * hosts whose switchContent accepts it; this file uses 1 for forward, -1 for back and 0 for
     * leaving. It does nothing once the fragment is detached.
     */
    public void switchFragment(Fragment fragment, int animation) {
        if (getActivity() == null)
            return;
        if (getActivity() instanceof AutocontrolesActivity) {
            ((AutocontrolesActivity) getActivity()).switchContent(fragment, animation);
        } else if (getActivity() instanceof SintomasActivity) {
            ((SintomasActivity) getActivity()).switchContent(fragment);
        } else if (getActivity() instanceof AgendaActivity) {
            ((AgendaActivity) getActivity()).switchContent(fragment, animation);
        } else if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).switchContent(fragment);
        } else if (getActivity() instanceof BaseHomeActivity) {
            ((BaseHomeActivity) getActivity()).switchContent(fragment);
        } else if (getActivity() instanceof CalendarioActivity) {
            ((CalendarioActivity) getActivity()).switchContent(fragment, animation);
        } else if (getActivity() instanceof TratamientoActivity) {
            ((TratamientoActivity) getActivity()).switchContent(fragment);
        } else if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).switchContent(fragment);
        } else if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).switchContent(fragment);
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Non-PROD builds inflate a menu with the fill and validate items, which are looked up
        // only then. updateCommonControls then sets which items are visible.
        inflater.inflate(GlobalVariables.isPRODversion ? R.menu.accept_next : R.menu.accept_next_debug, menu);
        mMenuItemAccept = menu.findItem(R.id.action_accept);
        mMenuItemNext = menu.findItem(R.id.action_next);
        if (!GlobalVariables.isPRODversion) {
            mMenuItemFill = menu.findItem(R.id.action_fill);
            mMenuItemValidate = menu.findItem(R.id.action_validate);
        }
        updateCommonControls();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Each action runs its handler, and all cases also pass through to the superclass call
            // below.
            case android.R.id.home:
                myOnKeyDown();
                break;
            case R.id.action_accept:
                validateAndSend();
                break;
            case R.id.action_next:
                validateAndNext();
                break;
            case R.id.action_fill:
                fillItems();
                break;
            case R.id.action_validate:
                validate();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Debug helper that fills the visible widgets of the current screen with test values, by
     * widget type. A failure on one widget is logged and the loop goes on with the rest.
     */
    private void fillItems() {
        if (!GlobalVariables.isPRODversion) {
            for (AutocontrolWidget autocontrolWidget : mAutocontrolWidgets) {
                try {
                    if (autocontrolWidget.getInflatedView().getVisibility() == View.VISIBLE) {
                        if (autocontrolWidget instanceof AutocontrolWidgetSpinnerSingle) {
                            ((AutocontrolWidgetSpinnerSingle) autocontrolWidget).debugSetValue();
                        } else if (autocontrolWidget instanceof AutocontrolWidgetSpinnerMulti) {
                            ((AutocontrolWidgetSpinnerMulti) autocontrolWidget).debugSetValue();
                        } else if (autocontrolWidget instanceof AutocontrolWidgetDate) {
                            ((AutocontrolWidgetDate) autocontrolWidget).debugSetValue();
                        } else if (autocontrolWidget instanceof AutocontrolWidgetInteger) {
                            ((AutocontrolWidgetInteger) autocontrolWidget).debugSetValue();
                        } else if (autocontrolWidget instanceof AutocontrolWidgetFloat) {
                            ((AutocontrolWidgetFloat) autocontrolWidget).debugSetValue();
                        } else if (autocontrolWidget instanceof AutocontrolWidgetRadioGroup) {
                            ((AutocontrolWidgetRadioGroup) autocontrolWidget).debugSetValue();
                        }
                    }
                } catch (Exception ex) {
                    if (!GlobalVariables.isPRODversion) {
                        Log.e("ASDF", ex.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Runs the same score summing and full validation as accept, but never sends.
     */
    private void validate() {
        UtilsKeyboard.hideKeyboard(this);
        sumScores();
        validate(true);
    }

    private void validateAndSend() {
        UtilsKeyboard.hideKeyboard(this);
        // Scores are summed first so the SCORE widgets hold the total before validation checks
        // them and before their values are sent.
        sumScores();
        if (validate(true)) {
            send();
        } else {
            Log.d(getClass().toString(), "No se validó el evolutivo");
        }
    }

    private void validateAndNext() {
        UtilsKeyboard.hideKeyboard(this);
        // validate(false) checks only the widgets of the current section before moving on.
        if (validate(false))
            next();
        else
            Log.d(getClass().toString(), "No se validó el evolutivo");
    }

    /**
     * Writes one grand total into every SCORE widget. For example, sections scoring 3 and 5 leave
     * 8 in each SCORE widget of both sections.
     */
    private void sumScores() {
        if (mHasSections) {
            int result = 0;
            for (int i = 0; i < mListOfWidgets.size(); i++) {
                result += sumScores(mListOfWidgets.get(i), null);
            }
            for (int i = 0; i < mListOfWidgets.size(); i++) {
                updateScore(mListOfWidgets.get(i), result);
            }
        } else {
            int result = sumScores(mAutocontrolWidgets, null);
            updateScore(mAutocontrolWidgets, result);
        }
    }

    private void updateScore(ArrayList<AutocontrolWidget> widgets, int result) {
        for (int j = 0; j < widgets.size(); j++) {
            if (widgets.get(j).getDataType().equals("SCORE")) {
                ((AutocontrolWidgetScore) widgets.get(j)).setValue(result);
            }
        }
    }

    /**
     * Sums the scored value of the top-level widgets (a null parent means a parent of 0 or less)
     * and, for each widget that shows its children, of its descendants. For example, a parent
     * scoring 2 whose shown child scores 1 gives 3; with its children hidden, only 2.
     */
    private int sumScores(ArrayList<AutocontrolWidget> widgets, Integer idVariablePadre) {
        int result = 0;
        for (int j = 0; j < widgets.size(); j++) {
            AutocontrolWidget widget = widgets.get(j);
            if ((idVariablePadre != null && widget.getVariable().getIdVariablePadre() == idVariablePadre) || (idVariablePadre == null && widget.getVariable().getIdVariablePadre() <= 0)) {
                result += widget.getScoredValue();
                if (widget.shouldShowChildren())
                    result += sumScores(widgets, widget.getVariable().getIdVariable());
            }
        }
        return result;
    }

    /**
     * Gathers register payloads from every section, or from the current list when there are no
     * sections.
     */
    private List<TracingRegisterREST> generateAutocontrolRest() {
        ArrayList<TracingRegisterREST> rests = new ArrayList<>();

        if (mHasSections) {
            for (int i = 0; i < mListOfWidgets.size(); i++) {
                generateAutocontrolRest(mListOfWidgets.get(i), rests);
            }
        } else {
            generateAutocontrolRest(mAutocontrolWidgets, rests);
        }
        return rests;
    }

    /**
     * A widget contributes only when it asks to be sent and yields a payload with at least one
     * value.
     */
    private void generateAutocontrolRest(ArrayList<AutocontrolWidget> widgets, ArrayList<TracingRegisterREST> rests) {
        for (AutocontrolWidget autocontrolWidget : widgets) {
            //Estamos obteniendo el tracingregisterrest del widget
            if (autocontrolWidget.shouldSendValue()) {
                TracingRegisterREST tracingRegisterREST = autocontrolWidget.getTracingRegisterREST();
                if (tracingRegisterREST != null && tracingRegisterREST.getValue() != null && tracingRegisterREST.getValue().size() > 0) {
                    rests.add(tracingRegisterREST);
                }
            }
        }
    }

    /**
     * The record's register id is set only when it is positive; the crisis entries come from every
     * section.
     */
    private CrisisRegistersListREST generateCrisisRest() {
        CrisisRegistersListREST rest = new CrisisRegistersListREST();
        rest.setCrisisRegisters(new ArrayList<>());

        if (mAutocontrol.getVariables().getIdRegistro() > 0L) {
            rest.setRegisterId(mAutocontrol.getVariables().getIdRegistro());
        }

        if (mHasSections) {
            for (int i = 0; i < mListOfWidgets.size(); i++) {
                generateCrisisRest(mListOfWidgets.get(i), rest);
            }
        } else {
            generateCrisisRest(mAutocontrolWidgets, rest);
        }
        return rest;
    }

    /**
     * Same gathering as for crises, producing variable registers for a treatment form.
     */
    private FormRegisterREST generateFormRegisterREST() {
        FormRegisterREST rest = new FormRegisterREST();

        if (mAutocontrol.getVariables().getIdRegistro() > 0L)
            rest.setRegisterId(mAutocontrol.getVariables().getIdRegistro());

        rest.setVariableRegisters(new ArrayList<VariableFormRegisterREST>());

        if (mHasSections) {
            for (int i = 0; i < mListOfWidgets.size(); i++) {
                generateFormRest(mListOfWidgets.get(i), rest);
            }
        } else {
            generateFormRest(mAutocontrolWidgets, rest);
        }
        return rest;
    }

    private void generateFormRest(ArrayList<AutocontrolWidget> widgets, FormRegisterREST rest) {
        for (AutocontrolWidget autocontrolWidget : widgets) {
            //Estamos obteniendo el formregiterrest del widget
            if (autocontrolWidget.shouldSendValue()) {
                VariableFormRegisterREST variableFormRegisterREST = autocontrolWidget.getFormRegisterREST();
                if (variableFormRegisterREST != null && variableFormRegisterREST.getValuesInfo() != null && variableFormRegisterREST.getValuesInfo().size() > 0) {
                    // For a scheduled event, the event date is the chosen validation date and the
                    // validation date is the event's scheduled time. The hour id comes from the
                    // event's dose when it has one.
                    if(mEsProgramado) {
                        variableFormRegisterREST.setDateEvent(mCalFechaValidacion.getTime());
                        variableFormRegisterREST.setValidationDate(mEvento.getFechaProgramada().getTime());
                        if(mEvento != null && mEvento.getToma() != null)
                            variableFormRegisterREST.setHourId(mEvento.getToma().getIdHora());
                    }
                    if (variableFormRegisterREST.getValuesInfo() != null && variableFormRegisterREST.getValuesInfo().size() > 0)
                        rest.getVariableRegisters().add(variableFormRegisterREST);
                }
            }
        }
    }

    private void generateCrisisRest(ArrayList<AutocontrolWidget> widgets, CrisisRegistersListREST rest) {
        for (AutocontrolWidget autocontrolWidget : widgets) {
            //Estamos obteniendo el crisisregiterrest del widget
            if (autocontrolWidget.shouldSendValue()) {
                CrisisRegisterREST crisisRegisterRest = autocontrolWidget.getCrisisRegisterREST();
                if (crisisRegisterRest != null && crisisRegisterRest.getValues() != null && crisisRegisterRest.getValues().size() > 0) {
                    rest.getCrisisRegisters().add(crisisRegisterRest);
                }
            }
        }
    }

    private void send() {
        sendAux(0, 0);
    }

    /**
     * Runs each widget's onBeforeSend one after another and posts the form after the last one. The
     * chain moves on only when a widget's callback reports false, so a widget answering true holds
     * the send there. Without sections, `section` is used as the widget index. For example,
     * sections of sizes 2 and 1 step through (0,0), (0,1), (1,0), and then (2,0) ends the chain.
     */
    private void sendAux(int section, int widgetIndex) {
        if (hasSections()) {
            if (mListOfWidgets != null && section < mListOfWidgets.size()) {
                if (widgetIndex >= mListOfWidgets.get(section).size()) {
                    sendAux(section + 1, 0);
                } else {
                    mListOfWidgets.get(section).get(widgetIndex).onBeforeSend(hasBeforeSend -> {
                        if (!hasBeforeSend)
                            sendAux(section, widgetIndex + 1);
                    });
                }
            } else {
                sendOnBeforeEnded();
            }
        } else {
            if (mAutocontrolWidgets != null && section < mAutocontrolWidgets.size()) {
                mAutocontrolWidgets.get(section).onBeforeSend(hasBeforeSend -> {
                    if (!hasBeforeSend)
                        sendAux(section + 1, 0);
                });
            } else {
                sendOnBeforeEnded();
            }
        }
    }

    /**
     * The loader is shown on the main thread, and the payload is chosen by type: crisis save,
     * tracing register with the event, the current time and the validation date, or otherwise
     * treatment form validation. The replies come back through onBusListenerAction.
     */
    private void sendOnBeforeEnded() {
        try {
            runOnMain(() -> NetLoaderWidget.show(getActivity()));
        } catch (Exception ex) {
            //Un fallo mostrando el loader no impide el envio
        }
        if (mAutocontrol instanceof Crisis) {
            CrisisRegistersListREST crisisRegistersListREST = generateCrisisRest();
            NetServiceCalls.Crisis.save(getActivity(), crisisRegistersListREST, UtilsSesion.patient_id, UtilsSesion.user_id, UtilsSesion.tokenFCM);
        } else if (mAutocontrol instanceof Autocontrol){
            List<TracingRegisterREST> tracingRegisterRest = generateAutocontrolRest();
            NetServiceCalls.Tracings.register(getActivity(), UtilsSesion.patient_id, UtilsSesion.user_id, tracingRegisterRest, mEvento, Calendar.getInstance(), mCalFechaValidacion);
        } else {
            FormRegisterREST formRegisterREST = generateFormRegisterREST();
            NetServiceCalls.TreatmentsV4.validateForm(getActivity(), UtilsSesion.patient_id, UtilsSesion.user_id, UtilsSesion.tokenFCM, formRegisterREST);
        }

    }

    /**
     * Opens a new instance for the following section with the same widget lists, form, event,
     * date, color and home flag, so the entered values carry over.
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
        Fragment fragment = new AutocontrolGenericFragment();
        fragment.setArguments(bundle);
        switchFragment(fragment, 1);
    }

    public int getSectionPosition() {
        return mSectionPosition;
    }

    /**
     * Mirror of next(): it opens the previous section with the same shared state and the backward
     * animation.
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
        Fragment fragment = new AutocontrolGenericFragment();
        fragment.setArguments(bundle);
        switchFragment(fragment, -1);
    }

    /**
     * Accept passes true and checks every section; next passes false and checks only the current
     * list. All inputs are checked before any save trigger, and the first failure stops the check.
     */
    private boolean validate(boolean dontGoToNextScreen) {
        boolean useSections = mListOfWidgets != null && mListOfWidgets.size() > 0;
        useSections = useSections && dontGoToNextScreen;
        if (useSections) {
            for (int i = 0; i < mListOfWidgets.size(); i++) {
                if (!validateInputs(mListOfWidgets.get(i))) return false;
            }
        } else {
            if (!validateInputs(mAutocontrolWidgets)) return false;
        }

        if (useSections) {
            for (int i = 0; i < mListOfWidgets.size(); i++) {
                if (!validateTriggers(mListOfWidgets.get(i))) return false;
            }
            return true;
        } else {
            return validateTriggers(mAutocontrolWidgets);
        }
    }

    private boolean validateInputs(ArrayList<AutocontrolWidget> autocontrolWidgets) {
        if (!validate(autocontrolWidgets, -1)) {
            Log.d(getClass().toString(), "Validacion de campos negativa");
            return false;
        }
        return true;
    }

    private boolean validateTriggers(ArrayList<AutocontrolWidget> autocontrolWidgets) {
        if (!checkAlerts(autocontrolWidgets, -1)) {
            Log.d(getClass().toString(), "Comprobando alertas negativa");
            return false;
        }
        return true;
    }

    /**
     * Runs the save triggers of the visible widgets on one level and recurses into the children of
     * widgets that show them. The first trigger that fails stops the check.
     */
    private boolean checkAlerts(ArrayList<AutocontrolWidget> widgets, int idVariablePadre) {
        for (AutocontrolWidget autocontrolweidget : widgets) {
            boolean visible = (autocontrolweidget.getInflatedView() != null && autocontrolweidget.getInflatedView().getVisibility() == View.VISIBLE);
            if (visible && ((idVariablePadre <= 0 && autocontrolweidget.getVariable().getIdVariablePadre() <= 0) || (idVariablePadre == autocontrolweidget.getVariable().getIdVariablePadre()))) {
                if (!autocontrolweidget.checkOnSaveTriggers(mCalFechaValidacion.getTime())) {
                    Log.d(getClass().toString(), "Widget, checkAlerts falso");
                    return false;
                }

                if (autocontrolweidget.shouldShowChildren() && !checkAlerts(widgets, autocontrolweidget.getVariable().getIdVariable())) {
                    Log.d(getClass().toString(), "Widget, checkAlerts falso de hijos");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Checks the visible widgets of one level and then their shown children. The first invalid
     * widget reports its error and is scrolled into view. Its top is measured within
     * mLinearLayout, so the container's own offset is added.
     */
    private boolean validate(ArrayList<AutocontrolWidget> widgets, int idVariablePadre) {
        for (AutocontrolWidget autocontrolWidget : widgets) {
            //Solo se validan los widgets visibles del nivel indicado
            if (autocontrolWidget.getInflatedView() != null &&
                    autocontrolWidget.getInflatedView().getVisibility() == View.VISIBLE &&
                    ((idVariablePadre <= 0 && autocontrolWidget.getVariable().getIdVariablePadre() <= 0)
                            || (idVariablePadre == autocontrolWidget.getVariable().getIdVariablePadre()))) {
                AutocontrolWidget.ValidationResult result = autocontrolWidget.isValid(mCalFechaValidacion.getTime());
                if (!result.done) {
                    showValidationError(autocontrolWidget.getVariable(), result.invalidValue);
                    int top = autocontrolWidget.getInflatedView().getTop();
                    mScrollView.smoothScrollTo(0, top + mLinearLayout.getTop());
                    return false;
                }
                if (autocontrolWidget.shouldShowChildren()) {
                    if (!validate(widgets, autocontrolWidget.getVariable().getIdVariable())) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Codes 0 and 3 ask for a value. Code 1 is formatted with the variable's maximum and code 2
     * with its minimum, each empty when null. Any other code shows nothing. The variable's display
     * name goes on the line above the message.
     */
    private void showValidationError(Variable variable, int invalidValue) {
        String message = "";
        if (invalidValue == 0) {
            message = getString(R.string.debe_introducir_valor);
        } else if (invalidValue == 1) {
            message = getString(R.string.debe_introducir_valor_mayor, variable.getMaxValor() != null ? variable.getMaxValor() : "");
        } else if (invalidValue == 2) {
            message = getString(R.string.debe_introducir_valor_menor, variable.getMinValor() != null ? variable.getMinValor() : "");
        } else if (invalidValue == 3) {
            message = getString(R.string.debe_introducir_valor);
        }
        if (message.length() > 0) {
            message = variable.getNombreVista() + "\n" + message;
            Toast.toastOrSnack(mView, message);
        }
    }

    /**
     * Forwards permission results to the widgets of the current screen before the superclass
     * handles them.
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (mAutocontrolWidgets != null) {
            for (int i = 0; i < mAutocontrolWidgets.size(); i++) {
                mAutocontrolWidgets.get(i).onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Forwards activity results to the widgets of the current screen, passing the host activity,
     * before the superclass handles them.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mAutocontrolWidgets != null) {
            for (int i = 0; i < mAutocontrolWidgets.size(); i++) {
                mAutocontrolWidgets.get(i).onActivityResult(getActivity(), requestCode, resultCode, data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
