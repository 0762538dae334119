/*
 * Shows and edits the stored patient's profile in up to three tabs (personal, care and clinical
 * data), each shown only when its shared-preference flag allows it. onActivityCreated runs a fixed
 * sequence: load the saved objects, read the requested tab from the arguments, bind views, fill
 * them, build the tabs, sync the accept menu item and attach listeners. Saving starts from the
 * accept action: required fields are checked, edited text is copied into the shared Paciente and
 * an update request is sent. Its result comes back through the net bus callback, which saves the
 * patient locally and returns to the landing screen. Password change is a separate path with its
 * own validation and web call.
 */
package garvovex.salud.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.TextViewCompat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import garvovex.salud.R;
import garvovex.salud.activities.BaseActivity;
import garvovex.salud.activities.MiPerfilActivity;
import garvovex.salud.adapters.ClinicalDataAdapter;
import garvovex.salud.clases.Contacto;
import garvovex.salud.clases.DatoClinico;
import garvovex.salud.clases.DatosClinicos;
import garvovex.salud.clases.OpcionDatoClinico;
import garvovex.salud.clases.Paciente;
import garvovex.salud.clases.Patologias;
import garvovex.salud.clases.ProblemaActivo;
import garvovex.salud.clases.ProblemasActivos;
import garvovex.salud.managers.LandingManager;
import garvovex.salud.net.NetService;
import garvovex.salud.net.NetServiceCalls;
import garvovex.salud.net.bus.NetBusListener;
import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.net.request.patient.RequestPatientUpdate;
import garvovex.salud.net.widgets.NetLoaderWidget;
import garvovex.salud.retrofit.PreferencesHelper;
import garvovex.salud.retrofit.apimanager2.DataWebService;
import garvovex.salud.retrofit.apimanager2.InteractDispatcherObject;
import garvovex.salud.selectores.SelectorSpinnerMultiChoice;
import garvovex.salud.utils.AppTarget;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.utils.Toast;
import garvovex.salud.utils.UtilsColors;
import garvovex.salud.utils.UtilsFechas;
import garvovex.salud.utils.UtilsParsers;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.utils.UtilsString;
import garvovex.salud.ws_rest.clases.UpdatePasswordREST;
import garvovex.salud.ws_rest.clases.patients.PatientREST;
import garvovex.salud.ws_rest.converters.users.PatientConverter;

/**
 * Implements NetBusListener so that the result of the patient update request sent by
 * peticionWS_SetNuevosDatosPersonales arrives in onBusListenerAction.
 */
public class MiPerfilFragment
        extends SimpleBaseFragment
        implements NetBusListener {

    // -------------------------------------------------------------
    // VARIABLES
    // -------------------------------------------------------------

    private View mView;

    // OBJETOS
    private Paciente pacienteActual;
    /**
     * Loaded from the local "patologias" object in cargaDatosView; if nothing was saved it becomes
     * an empty Patologias, so populate and the spinner listener never see null.
     */
    private Patologias listaPatologias;
    /**
     * Loaded from the local "datosClinicos" object and replaced by an empty DatosClinicos when
     * absent, which gives showScreenDatosClinicos a non-null source.
     */
    private DatosClinicos listaDatosClinicos;

    // SPINNERS
    private SelectorSpinnerMultiChoice spinnerPatologias;

    // AUX
    private SharedPreferences prefs;

    /**
     * Argument key holding the index of the tab to open. The index counts only the tabs that
     * creaTabs actually adds.
     */
    public static final String BUNDLE_TAB = "miperfilfragment:tab";
    /**
     * Tab shown first, set from the arguments in getBundleArguments before creaTabs uses it. With
     * the personal tab hidden, index 0 selects the care tab.
     */
    private int mDisplayTab = 0;
    /**
     * Whether profile data may be edited, read from the "slidingMenuEditarDatosPersonales"
     * preference in populate. It controls whether the accept menu item is visible.
     */
    private boolean mEditable = true;
    /**
     * Built in initialize around the clinical-data container. showScreenDatosClinicos feeds it
     * each group of clinical data, and its show-all callback opens the clinical data screen of
     * MiPerfilActivity.
     */
    private ClinicalDataAdapter mClinicalDataAdapter;

    // ----------------------------------------------------------------
    // Overridden Methods
    // ----------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Preparamos el menu personalizado
        setHasOptionsMenu(true);
        // Creamos la vista
        mView = inflater.inflate(R.layout.fragment_mi_perfil, container, false);
        // The inflated root is kept in mView so that creaTabs can find the TabHost and toasts or
        // snackbars have a view to attach to.
        return mView;
    }


    /**
     * Order matters. initialize needs the view hierarchy and creates prefs; populate needs prefs,
     * the bound views and the objects loaded by cargaDatosView. The tab index must be read before
     * creaTabs selects it, and listeners comes last because it uses views bound in initialize and
     * the spinner filled in populate.
     */
    @Override
    public void onActivityCreated(Bundle bundle) {
        // By this point the fragment's view is attached to the activity, so the lookups in
        // initialize can go through either getActivity() or getView().
        super.onActivityCreated(bundle);
        cargaDatosView();
        getBundleArguments();
        initialize();

        populate();
        creaTabs();
        // Menu creation and view setup can finish in either order, so the accept item's visibility
        // is applied both here and in onCreateOptionsMenu.
        fixMenu();
        listeners();
    }

    /**
     * Shows the accept item only when editing is allowed. Nothing happens if the options menu has
     * not been created yet; onCreateOptionsMenu applies the same rule later.
     */
    private void fixMenu() {
        if (mMenuAccept != null) {
            mMenuAccept.setVisible(mEditable);
        }
    }

    /**
     * Registration happens on every resume and the matching unregister happens only in onDestroy,
     * so the fragment keeps getting bus results while it is paused or stopped.
     */
    @Override
    public void onResume() {
        NetService.Register(this, true);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        NetService.Unregister(this);
        super.onDestroy();
    }


    /**
     * With no arguments, or no BUNDLE_TAB key, mDisplayTab keeps its default of 0, which is the
     * first tab that gets added.
     */
    private void getBundleArguments() {
        //RECOGEMOS EL BUNDLE SI HAY
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            if (bundle.containsKey(BUNDLE_TAB)) {
                mDisplayTab = bundle.getInt(BUNDLE_TAB);
            }
        }
    }


    // -------------------------------------------------------------
    // VIEWS
    // -------------------------------------------------------------

    // Tab: DATOS PERSONALES ----------------------------------------------------------
    private LinearLayout linLayout_Tab_DatosPersonales;
    /**
     * Name, surnames and birth date are display TextViews. actualizamosPaciente does not read them
     * back; the birth date reaches the patient only through the date picker listener.
     */
    private TextView txtNombre;
    private TextView txtApellido1;
    private TextView txtApellido2;
    private TextView txtFechaNacimiento;
    /**
     * The two sex radio buttons map to idSexo 1 and 2 both in populate and in the Varon listener.
     */
    private RadioButton radioBtnVaron;
    private RadioButton radioBtnMujer;
    private EditText txtEmail;
    private EditText txtDireccion;
    private EditText txtCodigoPostal;
    private EditText txtPoblacion;
    private EditText txtProvincia;
    private EditText txtTelefono;
    private EditText txtTelefonoMovil;
    /**
     * Container for the tutor or contact block. It is made visible only when
     * "slidingMenuShowDatosTutor" is true.
     */
    private LinearLayout linearLayout_DatosTutor;

    /**
     * Section title for the tutor block. populate relabels it for some app targets.
     */
    private TextView txtTutorTitulo;
    private EditText txtTutorNombre;
    private EditText txtTutorApellido1;
    private EditText txtTutorApellido2;
    private TextView txtTutorVinculo;
    private EditText txtTutorEmail;
    private EditText txtTutorTelefono;
    private EditText txtTutorMovil;
    /**
     * The three password fields and their buttons are used only by the password-change path
     * (validarPass and cambiarPass). They are independent of the accept action.
     */
    private EditText txtPassVieja;
    private EditText txtPassNueva;
    private EditText txtPassNuevaRep;
    private Button btnCambiarPass;
    /**
     * Toggles show or hide the new password by swapping its transformation method and icon.
     */
    private ImageView btnMostrarPassNueva;
    private ImageView btnMostrarPassNuevaRep;

    /**
     * The tutor ID is required in isCamposValidos only while this field is visible.
     */
    private EditText txtTutorDni;
    private TextView lblSexo;

    /**
     * The autonomous-community label and field are made visible only for the GERAR_HTP target, but
     * actualizamosPaciente always copies the field's text.
     */
    private TextView lblComunidadAutonoma;
    private EditText txtComunidadAutonoma;

    /**
     * The ethnicity pair is shown only for the ASMA target. It is filled from the patient but
     * never copied back.
     */
    private TextView txtEtnia;
    private TextView lblEtnia;



    // -----------------------------------------------------------------------------------



    // Tab: DATOS ASISTENCIALES -------------------------------------------------------
    private LinearLayout linLayout_Tab_DatosAsistenciales;
    /**
     * Record number and health card are shown and, when editing is off, disabled.
     * actualizamosPaciente does not save them.
     */
    private TextView txtNumeroHistoria;
    private TextView txtTarjetaSanitaria;
    /**
     * Its text is replaced for the HIPERTENSION_PULMONAR target.
     */
    private TextView lblCentroMedico;
    private EditText txtCentroMedico;
    private EditText txtCentroPrimario;
    private EditText txtOtroCentro;
    // -----------------------------------------------------------------------------------

    // Tab: DATOS CLINICOS ------------------------------------------------------------
    private RelativeLayout linLayout_Tab_DatosClinicos;
    /**
     * Target for the clinical data groups, their spacers and the active-problems section.
     * showScreenDatosClinicos clears it before refilling it.
     */
    private LinearLayout linearLayout_listview_datosClinicos;
    /**
     * Holds one inflated row per patient contact. showContactosEnDatosAsistenciales clears it
     * first, so repeated calls do not duplicate rows.
     */
    private LinearLayout linearLayout_listview_contactos;
    /**
     * The contacts label and its separator become visible only once at least one contact exists.
     */
    private TextView lblContactos;
    private View viewSeparatorContactos;

    /**
     * Built from the loaded patient in cargaDatosView. The save path builds a fresh PatientREST
     * from pacienteActual instead.
     */
    private PatientREST mPacienteREST;
    // -----------------------------------------------------------------------------------



    // -------------------------------------------------------------
    // MÉTODOS
    // -------------------------------------------------------------
    private void cargaDatosView() {
        // Each loadObject call is made on a throwaway instance and its return value replaces the
        // instance, so a missing file leaves the reference null until the fallback below.
        Paciente aux;
        // Cargamos fichero si existe.
        aux = new Paciente();
        // The result may be null when nothing was saved under "paciente"; the conversion on the
        // next line receives that value unchanged.
        aux = aux.loadObject(getActivity(), "paciente");

        mPacienteREST = PatientConverter.toPatientREST(aux);

        pacienteActual = aux;



        // Falls back to an empty Paciente so that populate and the listeners can call its getters
        // and setters without null checks.
        if (pacienteActual == null) {
            pacienteActual = new Paciente();
        }
        // Cargamos fichero si existe.
        Patologias auxPatologias = new Patologias();
        // Same load-then-default pattern as the patient: a null result becomes an empty
        // Patologias.
        auxPatologias = auxPatologias.loadObject(getActivity(), "patologias");
        listaPatologias = auxPatologias;
        if (listaPatologias == null) listaPatologias = new Patologias();
        // Cargamos lista de DatosClinicos.

        DatosClinicos auxDatosClinicos = new DatosClinicos();
        // Loaded under "datosClinicos". A null result is replaced just below by an empty
        // DatosClinicos.
        auxDatosClinicos = auxDatosClinicos.loadObject(getActivity(), "datosClinicos");
        listaDatosClinicos = auxDatosClinicos;

        if (listaDatosClinicos == null) {
            listaDatosClinicos = new DatosClinicos();
        }
    }

    /**
     * Binds every view and creates prefs and the clinical adapter. It must run before populate and
     * listeners, which read these fields without checking for null.
     */
    private void initialize() {
        // Sets the action bar title first; this needs the fragment's view, which exists by
        // onActivityCreated.
        setCustomActionBar(R.string.mi_perfil);
        // Variables
        calNacimiento = Calendar.getInstance();
        // Tab Datos Personales
        linLayout_Tab_DatosPersonales = (LinearLayout) getActivity().findViewById(R.id.linLayout_Tab_DatosPersonales);
        // Personal-tab views are looked up through the activity or through the fragment view. Both
        // find them because the fragment view is already attached.
        txtNombre = (TextView) getActivity().findViewById(R.id.txtNombre);
        txtApellido1 = (TextView) getActivity().findViewById(R.id.txtApellido1);
        txtApellido2 = (TextView) getActivity().findViewById(R.id.txtApellido2);
        txtFechaNacimiento = (TextView) getActivity().findViewById(R.id.txtFechaNacimiento);
        radioBtnVaron = (RadioButton) getActivity().findViewById(R.id.radioBtnVaron);
        radioBtnMujer = (RadioButton) getActivity().findViewById(R.id.radioBtnMujer);
        txtDni = (EditText) getActivity().findViewById(R.id.txtDni);
        txtEmail = (EditText) getActivity().findViewById(R.id.txtEmail);
        txtDireccion = (EditText) getActivity().findViewById(R.id.txtDireccion);
        txtCodigoPostal = (EditText) getActivity().findViewById(R.id.txtCodigoPostal);
        txtPoblacion = (EditText) getActivity().findViewById(R.id.txtPoblacion);
        txtProvincia = (EditText) getActivity().findViewById(R.id.txtProvincia);
        txtTelefono = (EditText) getActivity().findViewById(R.id.txtTelefono);
        txtTelefonoMovil = (EditText) getActivity().findViewById(R.id.txtTelefonoMovil);

        linearLayout_DatosTutor = (LinearLayout) getActivity().findViewById(R.id.linearLayout_DatosTutor);
        txtTutorTitulo = (TextView) getActivity().findViewById(R.id.lblDatosTutor);
        txtTutorNombre = (EditText) getActivity().findViewById(R.id.txtTutorNombre);
        txtTutorApellido1 = (EditText) getActivity().findViewById(R.id.txtTutorApellido1);
        txtTutorApellido2 = (EditText) getActivity().findViewById(R.id.txtTutorApellido2);
        // Ids without a matching view return null here, and the later setText or setEnabled calls
        // would then throw. Every id used must exist in the layout.
        txtTutorVinculo = (TextView) getView().findViewById(R.id.txtTutorVinculo);
        txtTutorEmail = (EditText) getView().findViewById(R.id.txtTutorEmail);
        txtTutorTelefono = (EditText) getView().findViewById(R.id.txtTutorTelefono);
        txtTutorMovil = (EditText) getView().findViewById(R.id.txtTutorTelefonoMovil);

        txtPassVieja = (EditText) getView().findViewById(R.id.txtPassVieja);
        txtPassNueva = (EditText) getView().findViewById(R.id.txtPassNueva);
        txtPassNuevaRep = (EditText) getView().findViewById(R.id.txtPassNuevaRep);
        btnCambiarPass = (Button) getView().findViewById(R.id.btnCambiarPass);
        btnMostrarPassNueva = (ImageView) getView().findViewById(R.id.btnMostrarPassNueva);
        btnMostrarPassNuevaRep = (ImageView) getView().findViewById(R.id.btnMostrarPassNuevaRep);

        // No cast is needed: findViewById is generic and infers EditText from the field type.
        txtTutorDni = getView().findViewById(R.id.txtTutorDni);
        lblSexo = (TextView)getView().findViewById(R.id.lblSexo);

        lblComunidadAutonoma = (TextView)getView().findViewById(R.id.lblComunidadAutonoma);
        txtComunidadAutonoma = (EditText)getView().findViewById(R.id.txtComunidadAutonoma);


        txtEtnia = getView().findViewById(R.id.txtEtnia);
        lblEtnia = getView().findViewById(R.id.lblEtnia);


        // Tab Datos Asistenciales
        linLayout_Tab_DatosAsistenciales = (LinearLayout) getActivity().findViewById(R.id.linLayout_Tab_DatosAsistenciales);
        txtNumeroHistoria = (TextView) getActivity().findViewById(R.id.txtNumeroHistoria);
        txtTarjetaSanitaria = (TextView) getActivity().findViewById(R.id.txtTarjetaSanitaria);
        lblCentroMedico = getView().findViewById(R.id.lblCentroMedico);
        txtCentroMedico = (EditText) getActivity().findViewById(R.id.txtCentroMedico);
        txtCentroPrimario = (EditText) getActivity().findViewById(R.id.txtCentroPrimario);
        txtOtroCentro = (EditText) getView().findViewById(R.id.txtOtroCentro);
        // Tab Datos Clinicos
        spinnerPatologias = (SelectorSpinnerMultiChoice) getActivity().findViewById(R.id.mis_datos_datos_clinicos__spinnerPatologias);
        linLayout_Tab_DatosClinicos = (RelativeLayout) getActivity().findViewById(R.id.linLayout_Tab_DatosClinicos);
        linearLayout_listview_datosClinicos = (LinearLayout) getActivity().findViewById(R.id.linearLayout_listview_datosClinicos);
        linearLayout_listview_contactos = (LinearLayout) getActivity().findViewById(R.id.layout_contactos);
        lblContactos=(TextView) getActivity().findViewById(R.id.lblContactos);
        // Separator shown together with lblContactos once a contact row is added.
        viewSeparatorContactos= getActivity().findViewById(R.id.view_separator_contactos);

        // Vars auxiliares
        prefs = getActivity().getSharedPreferences("Garvovex_Preferences", Context.MODE_PRIVATE);
        // Listview data clinicals
        mClinicalDataAdapter = new ClinicalDataAdapter(linearLayout_listview_datosClinicos);
    }


    /**
     * Replaces the default action bar title with an inflated custom view. The given string
     * resource is drawn with a font loaded from the app's assets, and the back drawable is set as
     * the up indicator and as the icon.
     */
    private void setCustomActionBar(int headerTextResource) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Requires the fragment to be attached; getContext() would return null otherwise.
        Drawable drawable = getContext().getDrawable(R.drawable.menu_back);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(drawable);

        // Inflated against the fragment view with attach false, so it takes layout parameters
        // without being added there; setCustomView places it in the action bar.
        View mCustomView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_action_bar, (ViewGroup) getView(), false);
        final TextView textView = (TextView) mCustomView.findViewById(R.id.titleActionBar);
        // The font is created from assets on every call; this runs once per onActivityCreated.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "Exo2.0-Regular.otf");
        textView.setTypeface(font);
        // setText with an int resolves the string resource id.
        textView.setText(headerTextResource);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setCustomView(mCustomView);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setIcon(R.drawable.menu_back);
    }


    /**
     * Fills all three tabs from the loaded objects, applying the app-target label tweaks and the
     * preference flags for visibility and editing. It ends by updating the accept item because
     * mEditable is only known here.
     */
    private void populate(){
        // Returns early when detached, since getString and the activity-bound views would fail.
        if (getActivity() == null){
            return;
        }
        // Only one target branch runs. Targets not listed here keep the default labels from the
        // layout.
        if (GlobalVariables.appTarget.equals(AppTarget.ABBVIE) || GlobalVariables.appTarget.equals(AppTarget.ENTRENA_EII)) {
            // Adaptamos abbvie
            txtTutorTitulo.setText(getString(R.string.datos_del_acompanyante));
        } else if (GlobalVariables.appTarget.equals(AppTarget.ASMA)) {
            // For ASMA the ethnicity label and value are revealed; populate fills the value
            // further down.
            txtEtnia.setVisibility(View.VISIBLE);
            lblEtnia.setVisibility(View.VISIBLE);
            txtTutorTitulo.setText(getString(R.string.datos_del_contacto));
            lblSexo.setText(R.string.genero);
        } else if (GlobalVariables.appTarget.equals(AppTarget.HIPERTENSION_PULMONAR)) {
            lblCentroMedico.setText(R.string.centro_medico_htp);
            txtTutorTitulo.setText(getString(R.string.datos_del_contacto));
            lblSexo.setText(R.string.genero);
        }else if (AppTarget.GERAR_HTP.equals(GlobalVariables.appTarget)) {
            // GERAR_HTP shows the autonomous-community pair. The same target also reveals the
            // contact check boxes in showContactosEnDatosAsistenciales.
            lblComunidadAutonoma.setVisibility(View.VISIBLE);
            txtComunidadAutonoma.setVisibility(View.VISIBLE);
        }

        // A missing preference means editable, so the accept item stays visible unless the flag is
        // saved as false.
        mEditable = prefs.getBoolean("slidingMenuEditarDatosPersonales", true);

        // Always true after cargaDatosView, which replaces null with an empty Paciente.
        if(pacienteActual != null){

            // Each tab's content is filled only when its show flag is true. creaTabs reads the
            // same flags, so a hidden tab is neither filled nor added.
            if(prefs.getBoolean("slidingMenuShowDatosPersonales", true)){

                // TAB DATOS PERSONALES------------------------------
                linLayout_Tab_DatosPersonales.setVisibility(View.VISIBLE);
                txtNombre.setText(pacienteActual.getNombre());
                txtApellido1.setText(pacienteActual.getApellido1());
                txtApellido2.setText(pacienteActual.getApellido2());
                // The formatted birth date goes to the label, and the calendar is set to it when
                // known so both hold the same date.
                txtFechaNacimiento.setText(UtilsFechas.fechaToString(pacienteActual.getFechaNacimiento()));

                // Without a stored birth date calNacimiento keeps the current date from
                // initialize.
                if (pacienteActual.getFechaNacimiento() != null)
                    calNacimiento.setTime(pacienteActual.getFechaNacimiento());

                // Both buttons are set explicitly, so an idSexo other than 1 or 2 leaves both
                // unchecked.
                radioBtnVaron.setChecked(pacienteActual.getIdSexo() == 1);
                radioBtnMujer.setChecked(pacienteActual.getIdSexo() == 2);
                txtDni.setText(pacienteActual.getDni());
                txtEmail.setText(pacienteActual.getEmail());
                txtDireccion.setText(pacienteActual.getDireccion());

                // The postal code is converted with + "" so that non-String values display; null
                // becomes an empty field instead of the text "null".
                String cp = "";
                if (pacienteActual.getCodigoPostal() != null)
                    cp = pacienteActual.getCodigoPostal() + "";
                txtCodigoPostal.setText(cp);

                txtPoblacion.setText(pacienteActual.getPoblacion());
                txtProvincia.setText(pacienteActual.getProvincia());
                // Landline and mobile use the same null-to-empty conversion. The mobile value is
                // applied further down, after the community and ethnicity fields.
                String tel = "";
                if (pacienteActual.getTelefono() != null)
                    tel = pacienteActual.getTelefono() + "";
                txtTelefono.setText(tel);
                String movil = "";
                if (pacienteActual.getTelefonoMovil() != null)
                    movil = pacienteActual.getTelefonoMovil() + "";

                // Same null-to-empty rule for the autonomous community, which is shown only for
                // GERAR_HTP but always filled.
                String comunidadAutonomaTexto ="";
                if(pacienteActual.getComunidadAutonoma()!=null){
                    comunidadAutonomaTexto = pacienteActual.getComunidadAutonoma()+"";
                }
                txtComunidadAutonoma.setText(comunidadAutonomaTexto);

                txtEtnia.setText(pacienteActual.getEtnia());



                txtTelefonoMovil.setText(movil);

                // This repeats the mEditable check; when editing is off, every editable personal
                // and tutor field plus both sex buttons is disabled. Name, surnames and birth date
                // are not in this list.
                if(!prefs.getBoolean("slidingMenuEditarDatosPersonales", true)) {
                    txtEmail.setEnabled(false);
                    txtDni.setEnabled(false);
                    txtDireccion.setEnabled(false);
                    txtCodigoPostal.setEnabled(false);
                    txtPoblacion.setEnabled(false);
                    txtProvincia.setEnabled(false);
                    txtTelefono.setEnabled(false);
                    txtTelefonoMovil.setEnabled(false);
                    txtTutorNombre.setEnabled(false);
                    txtTutorApellido1.setEnabled(false);
                    txtTutorApellido2.setEnabled(false);
                    txtTutorEmail.setEnabled(false);
                    txtTutorTelefono.setEnabled(false);
                    txtTutorMovil.setEnabled(false);
                    radioBtnMujer.setEnabled(false);
                    radioBtnVaron.setEnabled(false);
                    txtTutorDni.setEnabled(false);
                }
                // Tutor fields are filled only when the tutor block is shown. isCamposValidos
                // still requires them for minors, and actualizamosPaciente copies them either way.
                if(prefs.getBoolean("slidingMenuShowDatosTutor", true)){
                    linearLayout_DatosTutor.setVisibility(View.VISIBLE);
                    txtTutorNombre.setText(pacienteActual.getTutorNombre());
                    txtTutorApellido1.setText(pacienteActual.getTutorApellido1());
                    txtTutorApellido2.setText(pacienteActual.getTutorApellido2());
                    txtTutorEmail.setText(pacienteActual.getTutorEmail());
                    txtTutorTelefono.setText(pacienteActual.getTutorPhone());
                    txtTutorMovil.setText(pacienteActual.getTutorMobile());
                    txtTutorVinculo.setText(pacienteActual.getTutorVinculo());
                    txtTutorDni.setText(pacienteActual.getTutorDni());
                }

            }

            // The care tab is filled independently of the personal tab's flag, using the same
            // show-flag convention.
            if(prefs.getBoolean("slidingMenuShowDatosAsistenciales", true)){

                // TAB DATOS ASISTENCIALES-------------------------
                linLayout_Tab_DatosAsistenciales.setVisibility(View.VISIBLE);
                txtNumeroHistoria.setText(pacienteActual.getNumeroHistoria());
                txtTarjetaSanitaria.setText(pacienteActual.getTarjetaSanitaria());
                txtCentroMedico.setText(pacienteActual.getCentroSaludMedica());
                txtCentroPrimario.setText(pacienteActual.getCentroSaludPrimario());
                txtOtroCentro.setText(pacienteActual.getOtroCentro());
                // Contacts are drawn inside the care tab only when their own flag is also true.
                if (prefs.getBoolean("slidingMenuShowContactos", true)) {
                    showContactosEnDatosAsistenciales();
                }
                // Care fields are disabled with the same editing flag as the personal tab.
                if (!prefs.getBoolean("slidingMenuEditarDatosPersonales", true)) {
                    txtNumeroHistoria.setEnabled(false);
                    txtTarjetaSanitaria.setEnabled(false);
                    txtCentroMedico.setEnabled(false);
                    txtCentroPrimario.setEnabled(false);
                    txtOtroCentro.setEnabled(false);
                }
            }
        }
        // The clinical tab depends only on its own flag and not on the patient, so it is filled
        // even in the branch above where patient data is skipped.
        if(prefs.getBoolean("slidingMenuShowDatosClinicos", true)){

            // TAB PATOLOGIAS-------------------------
            linLayout_Tab_DatosClinicos.setVisibility(View.VISIBLE);

            // The loader guarantees this is non-null; the check only guards direct calls.
            if(listaPatologias != null){

                // Cargar Spinner de patologias
                spinnerPatologias.anyadirElementos(listaPatologias.getStringArrayOfPatologiasByIdIdioma(1));

                // The same index array sets both checked and selected items, so the dialog and the
                // summary start in agreement with the stored selection.
                spinnerPatologias.setCheckedItems(listaPatologias.getIntegerArrayOfSelectedPatologias());
                spinnerPatologias.setSelectedItems(listaPatologias.getIntegerArrayOfSelectedPatologias());

                // The spinner is disabled after loading, so the stored pathologies are shown
                // read-only.
                spinnerPatologias.setDisable();
            }

            // Always non-null after cargaDatosView, so the clinical data is always rendered when
            // the tab flag is on.
            if(listaDatosClinicos != null){

                showScreenDatosClinicos();
            }
        }
        // Applies the mEditable value just read from preferences to the accept item, if the menu
        // already exists.
        fixMenu();
    }

    /** Crea y carga todos los TABs del Tabhost según las preferencias del usuario */
    private void creaTabs() {
        // Tabs are created in a fixed order (personal, care, clinical) and each one only if its
        // preference flag allows it. This is why mDisplayTab indexes the visible tabs and not a
        // fixed tab.
        TabHost tabhost = (TabHost) mView.findViewById(android.R.id.tabhost);
        // setup() must be called before tabs are added when the TabHost is found with findViewById
        // instead of living in a TabActivity.
        tabhost.setup();
        // Creamos los Tabs
        TabHost.TabSpec tabspec;
        if (prefs.getBoolean("slidingMenuShowDatosPersonales", true)) {
            tabspec = tabhost.newTabSpec("tab_datosPersonales");
            tabspec.setContent(R.id.linLayout_Tab_DatosPersonales);
            tabspec.setIndicator(getString(R.string.d_personales));
            tabhost.addTab(tabspec);
        }
        if (prefs.getBoolean("slidingMenuShowDatosAsistenciales", true)) {
            tabspec = tabhost.newTabSpec("tab_datosAsistenciales");
            tabspec.setContent(R.id.linLayout_Tab_DatosAsistenciales);
            tabspec.setIndicator(getString(R.string.d_asistenciales));
            tabhost.addTab(tabspec);
        }
        if (prefs.getBoolean("slidingMenuShowDatosClinicos", true)) {
            tabspec = tabhost.newTabSpec("tab_datosClinicos");
            tabspec.setContent(R.id.linLayout_Tab_DatosClinicos);
            tabspec.setIndicator(getString(R.string.d_clinicos));
            tabhost.addTab(tabspec);
        }
        // An index at or beyond the number of added tabs is left to the TabHost to handle. For
        // example, only two visible tabs and mDisplayTab 2 requests a tab that was not added.
        tabhost.setCurrentTab(mDisplayTab);

        // Cada vez que se cambia de TAB, se marca en el menú lateral y se guarda en el intent la pestaña elegida
        tabhost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            // The listener is attached after setCurrentTab, so the initial selection does not
            // trigger it; only user tab changes update the side menu and the intent.
            @Override
            public void onTabChanged(String tabId) {
                // Only a BaseActivity host has a side menu to update; any other host ignores tab
                // changes.
                if (getActivity() instanceof BaseActivity) {
                    BaseActivity act = (BaseActivity) getActivity();
                    SlidingMenuBaseFragment menuFragment = act.getSlidingMenuFragment();
                    if (menuFragment != null) {
                        // Splitting the full class name on dots and on "Activity" leaves the
                        // simple name without its suffix. For example,
                        // "garvovex.salud.activities.MiPerfilActivity" gives "MiPerfil", and the
                        // tab number 1 to 3 is appended to it.
                        String[] parte = MiPerfilActivity.class.getName().split("\\.|Activity");
                        String selectItem = parte[parte.length -1];
                        switch (tabId) {
                            case "tab_datosPersonales":
                                // The side menu entry is marked only when the fragment is a
                                // SlidingMenuFragment. The intent extra is written regardless, so
                                // a later recreation of the activity can see which section was
                                // last chosen.
                                if (menuFragment instanceof SlidingMenuFragment) ((SlidingMenuFragment) menuFragment).setBindingCurrentActivity(selectItem + "1");
                                getActivity().getIntent().putExtra("menu_item", "personales");
                                break;
                            case "tab_datosAsistenciales":
                                if (menuFragment instanceof SlidingMenuFragment) ((SlidingMenuFragment) menuFragment).setBindingCurrentActivity(selectItem + "2");
                                getActivity().getIntent().putExtra("menu_item", "asistenciales");
                                break;
                            case "tab_datosClinicos":
                                if (menuFragment instanceof SlidingMenuFragment) ((SlidingMenuFragment) menuFragment).setBindingCurrentActivity(selectItem + "3");
                                getActivity().getIntent().putExtra("menu_item", "clinicos");
                                break;
                        }
                    }
                }
            }
        });

        // Restyles the indicator of every tab that has a title view, combining the separator theme
        // color with the holo tab drawable.
        TabWidget tt = tabhost.getTabWidget();
        for (int i = 0; i < tt.getChildCount(); i++){
            View child = tt.getChildAt(i);
            TextView textView = child.findViewById(android.R.id.title);
            if (textView != null) {
                Drawable background = UtilsColors.getBackgroundDrawable(getContext().getColor(R.color.theme_color_separador_opciones_slidingmenu), getContext().getDrawable(R.drawable.tab_indicator_holo));
                child.setBackground(background);
            }
        }
    }

    // -------------------------------------------------------------
    // DATOS_PERSONALES (Tab)
    // -------------------------------------------------------------
    private EditText txtDni;
    /**
     * Set to now in initialize and moved to the stored birth date in populate.
     */
    private Calendar calNacimiento;
    /**
     * A new dialog is created on every click, so this field only ever holds the most recent one.
     */
    private DatePickerDialog fechaNacimientoDialog;
    /**
     * Assigned inside listeners after the click lambda is defined. The lambda reads the field only
     * when clicked, so it gets the assigned listener.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener;

    /**
     * Wires the birth date picker, sex buttons, pathology spinner, clinical show-all, password
     * change and the two visibility toggles. Each handler writes straight into pacienteActual or
     * the views.
     */
    private void listeners(){

        // Selector Fecha de NACIMIENTO
        txtFechaNacimiento.setOnClickListener((View v) -> {
            // The picker opens on the stored birth date, or today when none is stored.
            Calendar newCalendar = Calendar.getInstance();
            if (pacienteActual.getFechaNacimiento() != null)
                newCalendar.setTime(pacienteActual.getFechaNacimiento());
            fechaNacimientoDialog = new DatePickerDialog(getActivity(), mDateSetListener,
                    newCalendar.get(Calendar.YEAR),
                    newCalendar.get(Calendar.MONTH),
                    newCalendar.get(Calendar.DAY_OF_MONTH));
            // The same calendar is then reset to 1 January 1900 (month 0 is January) to serve as
            // the minimum date; the maximum is now, so future dates can't be picked.
            newCalendar.set(1900,0,1);
            fechaNacimientoDialog.getDatePicker().setMinDate(newCalendar.getTimeInMillis());
            fechaNacimientoDialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
            fechaNacimientoDialog.show();
        });
        // Rebuilds the date with midnight hour and minute. Seconds and milliseconds keep whatever
        // the current time has. The result is written to the patient and shown formatted, so
        // isCamposValidos sees the new date.
        mDateSetListener = (DatePicker view, int year, int month, int day) -> {
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, month);
            cal.set(Calendar.DAY_OF_MONTH, day);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            pacienteActual.setFechaNacimiento(cal.getTime());
            txtFechaNacimiento.setText(UtilsFechas.fechaToString(pacienteActual.getFechaNacimiento()));
        };
        // Only the male button has a listener. Checking it stores 1 and any uncheck, including
        // selecting the female button in its group, stores 2.
        radioBtnVaron.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Log.e("AA", "Varon: " + isChecked);
            if (isChecked) {
                pacienteActual.setIdSexo(1);
            }
            else {
                pacienteActual.setIdSexo(2);
            }
        });
        // On dismiss, the selected indexes are mapped back to Patologias entries. If none remains
        // selected, the spinner is looked up again and reloaded with the stored selection, so an
        // empty choice is undone. A non-empty choice is not written anywhere here.
        spinnerPatologias.registerOnDismissListener((dialog) -> {
            Patologias patologiaTemporal = new Patologias();
            for(Integer integer : spinnerPatologias.getSelectedItems()){
                // Spinner indexes match list positions because the spinner was filled from the
                // same listaPatologias in populate.
                patologiaTemporal.add(listaPatologias.get(integer.intValue()));
            }
            // Si no queda ninguna patología seleccionada, se restaura la selección anterior
            if(patologiaTemporal.getListaPatologias().size() == 0){
                spinnerPatologias =  (SelectorSpinnerMultiChoice) getActivity().findViewById(R.id.mis_datos_datos_clinicos__spinnerPatologias);
                spinnerPatologias.anyadirElementos(listaPatologias.getStringArrayOfPatologiasByIdIdioma(1));
                spinnerPatologias.setCheckedItems(listaPatologias.getIntegerArrayOfSelectedPatologias());
                spinnerPatologias.setSelectedItems(listaPatologias.getIntegerArrayOfSelectedPatologias());
            }
        });
        // Cast assumes the host is MiPerfilActivity; another host would throw ClassCastException
        // when show-all is used.
        mClinicalDataAdapter.setOnShowAllListener(clinical -> {
            MiPerfilActivity activity = (MiPerfilActivity)getActivity();
            activity.showDatoClinicosFragment(clinical);
        });
        // The web call runs only when both new-password fields pass validarPass.
        btnCambiarPass.setOnClickListener((View v) -> {
            if (validarPass()) {
                cambiarPass();
            }
        });
        btnMostrarPassNueva.setOnClickListener((View v) -> {
            // Acts as a toggle: a masked field becomes plain single-line text with the hide icon,
            // and otherwise it is masked again with the show icon.
            if (txtPassNueva.getTransformationMethod() instanceof PasswordTransformationMethod) {
                txtPassNueva.setTransformationMethod(SingleLineTransformationMethod.getInstance());
                btnMostrarPassNueva.setImageDrawable(getActivity().getDrawable(R.drawable.ic_ocultar));
            } else {
                txtPassNueva.setTransformationMethod(PasswordTransformationMethod.getInstance());
                btnMostrarPassNueva.setImageDrawable(getActivity().getDrawable(R.drawable.ic_mostrar));
            }
        });
        // Same toggle for the repeated password field.
        btnMostrarPassNuevaRep.setOnClickListener((View v) -> {
            if (txtPassNuevaRep.getTransformationMethod() instanceof PasswordTransformationMethod) {
                txtPassNuevaRep.setTransformationMethod(SingleLineTransformationMethod.getInstance());
                btnMostrarPassNuevaRep.setImageDrawable(getActivity().getDrawable(R.drawable.ic_ocultar));
            } else {
                txtPassNuevaRep.setTransformationMethod(PasswordTransformationMethod.getInstance());
                btnMostrarPassNuevaRep.setImageDrawable(getActivity().getDrawable(R.drawable.ic_mostrar));
            }
        });
    }

    /**
     * Marks errors on the two new-password fields, then focuses the first field still carrying an
     * error and returns false; it returns true only when neither field has an error.
     */
    private boolean validarPass() {
        EditText [] editTexts = new EditText[] {txtPassNueva, txtPassNuevaRep};
        // A mismatch is flagged on the repeat field only, whatever the contents of the first
        // field.
        if (!txtPassNueva.getText().toString().equals(txtPassNuevaRep.getText().toString())) {
            txtPassNuevaRep.setError(getString(R.string.password_missmatch));
        }
        for (EditText editText :editTexts) {
            String password = editText.getText().toString();
            // The pattern requires at least one lowercase letter, one uppercase letter and one
            // digit, only ASCII letters and digits, and at least 8 characters. "Abcdefg1" passes;
            // "abcdefg1" (no uppercase) and "Abcdef1!" (symbol) fail.
            if (!password.matches("(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)[a-zA-Z\\d]{8,}")) {
                editText.setError(getString(R.string.cambiar_contrasenya_pattern));
            }
        }
        // Checks getError on each field rather than a local flag, so any error already on a field
        // also blocks the change.
        for (EditText editText : editTexts) {
            if (editText.getError() != null) {
                editText.requestFocus();
                return false;
            }
        }
        return true;
    }

    /**
     * Sends the new password, the old password and the session user id. The loader is hidden in
     * both callbacks. Success stores the new password in preferences; known error codes are shown
     * on the matching field.
     */
    private void cambiarPass() {
        NetLoaderWidget.show(getContext());
        UpdatePasswordREST updatePasswordREST = new UpdatePasswordREST(txtPassNueva.getText().toString(),
                                                                       txtPassVieja.getText().toString(),
                                                                       UtilsSesion.user_id);
        DataWebService dws = new DataWebService();
        dws.updatePassword(updatePasswordREST, new InteractDispatcherObject() {
            @Override
            public void response(int responseCode, Object response) {
                NetLoaderWidget.hide();
                // A successful transport code can still carry an application error code in the
                // body, which innerDataWeb checks next.
                if (DataWebService.isCodeOK(responseCode)) {
                    innerDataWeb dat = new innerDataWeb();
                    UpdatePasswordREST respuesta = (UpdatePasswordREST)response;
                    if (dat.isCodeOk(respuesta)) {
                        // The stored password is updated only after the server accepts the change.
                        PreferencesHelper.setPass(txtPassNueva.getText().toString());
                        Toast.toastOrSnack(mView, getString(R.string.cambiar_contrasenya_OK));
                    } else {
                        // Error codes are matched by position in UpdatePasswordREST.errorCodes:
                        // index 0 marks the old-password field as incorrect, index 1 puts the
                        // pattern message and index 2 the same-password message on the
                        // new-password field. Any other code shows nothing.
                        String correctCode = UpdatePasswordREST.errorCodes.get(0);
                        if (correctCode.equals(respuesta.getErrorCode())) {
                            txtPassVieja.setError(getString(R.string.password_incorrect));
                            txtPassVieja.requestFocus();
                        } else {
                            correctCode = UpdatePasswordREST.errorCodes.get(1);
                            if (correctCode.equals(respuesta.getErrorCode())) {
                                txtPassNueva.setError(getString(R.string.cambiar_contrasenya_pattern));
                                txtPassNueva.requestFocus();
                            } else {
                                correctCode = UpdatePasswordREST.errorCodes.get(2);
                                if (correctCode.equals(respuesta.getErrorCode())) {
                                    txtPassNueva.setError(getString(R.string.cambiar_contrasenya_same));
                                    txtPassNueva.requestFocus();
                                }
                            }
                        }
                    }
                } else {
                    // A non-OK transport code is handled the same way as a failed call: the loader
                    // is hidden and a connection error is shown.
                    fail();
                }
            }

            @Override
            public void fail() {
                NetLoaderWidget.hide();
                Toast.toastOrSnack(mView, R.string.conexion_KO);
            }

            // Treats a response as successful when its error code is not in the known error list,
            // so an absent or unknown code counts as OK.
            class innerDataWeb {
                public boolean isCodeOk(UpdatePasswordREST rest) {
                    if (UpdatePasswordREST.errorCodes.contains(rest.getErrorCode()))
                        return false;
                    return true;
                }
            }
        });
    }

    /**
     * Copies the editable text fields into pacienteActual before the update request. Sex and birth
     * date are already on the object from their listeners. Names, record number, health card,
     * ethnicity and tutor relation are not copied.
     */
    public void actualizamosPaciente() {
        pacienteActual.setEmail(txtEmail.getText().toString());
        // The patient's user email is kept in step with the profile email when a user object is
        // present.
        if (pacienteActual.getUser() != null) {
            pacienteActual.getUser().setEmail(txtEmail.getText().toString());
        }
        pacienteActual.setDireccion(txtDireccion.getText().toString());
        // The postal code and phones are saved as the raw field text.
        pacienteActual.setCodigoPostal(txtCodigoPostal.getText().toString());
        pacienteActual.setPoblacion(txtPoblacion.getText().toString());
        pacienteActual.setProvincia(txtProvincia.getText().toString());
        pacienteActual.setComunidadAutonoma(txtComunidadAutonoma.getText().toString());
        pacienteActual.setTelefono(txtTelefono.getText().toString());
        pacienteActual.setTelefonoMovil(txtTelefonoMovil.getText().toString());

        pacienteActual.setTutorNombre(txtTutorNombre.getText().toString());
        pacienteActual.setTutorApellido1(txtTutorApellido1.getText().toString());
        pacienteActual.setTutorApellido2(txtTutorApellido2.getText().toString());
        pacienteActual.setTutorEmail(txtTutorEmail.getText().toString());
        pacienteActual.setTutorPhone(txtTutorTelefono.getText().toString());
        pacienteActual.setTutorMobile(txtTutorMovil.getText().toString());

        pacienteActual.setCentroSaludMedica(txtCentroMedico.getText().toString());
        pacienteActual.setCentroSaludPrimario(txtCentroPrimario.getText().toString());
        pacienteActual.setOtroCentro(txtOtroCentro.getText().toString());

        pacienteActual.setDni(txtDni.getText().toString());
        pacienteActual.setTutorDni(txtTutorDni.getText().toString());
    }

    /**
     * Checks required fields and returns false if any check fails. It does not stop at the first
     * failure, so every empty required field gets a "*" hint; a hint is visible only while the
     * field is empty.
     */
    public boolean isCamposValidos(){

        boolean resultado = true;
        if(txtNombre.getText().toString().equals("")){
            txtNombre.setHint("*");
            resultado = false;
        }

        if(txtApellido1.getText().toString().equals("")){
            txtApellido1.setHint("*");
            resultado = false;
        }

        if(txtDni.getText().toString().equals("")){
            txtDni.setHint("*");
            resultado = false;
        }

        if(txtTelefonoMovil.getText().toString().equals("")){
            txtTelefonoMovil.setHint("*");
            resultado = false;
        }

        if(txtEmail.getText().toString().equals("")){
            txtEmail.setHint("*");
            resultado = false;
        }

        if(txtFechaNacimiento.getText().toString().equals("")){
            txtFechaNacimiento.setHint("*");
            resultado = false;
        }

        // The cutoff is today minus 14 years. A birth date after it, or none at all, makes the
        // tutor fields required. Someone born 10 years ago is after the cutoff, so the tutor data
        // is needed.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -14);
        if(pacienteActual.getFechaNacimiento() == null || c.getTime().before(pacienteActual.getFechaNacimiento())){

            // Tutor legal---------------------------------------

            if(txtTutorNombre.getText().length() == 0){
                txtTutorNombre.setHint("*");
                resultado = false;
            }

            // The tutor ID counts only when its field is visible; the other tutor fields are
            // required whenever the age rule applies.
            if (txtTutorDni.getVisibility() == View.VISIBLE && txtTutorDni.getText().toString().equals("")) {
                txtTutorDni.setHint("*");
                resultado = false;
            }

            if(txtTutorApellido1.getText().length() == 0){
                txtTutorApellido1.setHint("*");
                resultado = false;
            }
            if(txtTutorApellido2.getText().length() == 0){
                txtTutorApellido2.setHint("*");
                resultado = false;
            }
            if(txtTutorEmail.getText().length() == 0){
                txtTutorEmail.setHint("*");
                resultado = false;
            }
            if(txtTutorMovil.getText().length() == 0){
                txtTutorMovil.setHint("*");
                resultado = false;
            }

        }

        return resultado;
    }

    /**
     * Shows the loader and sends the patient update. No result is handled here; it arrives in
     * onBusListenerAction, which hides the loader.
     */
    public void peticionWS_SetNuevosDatosPersonales(){
        NetLoaderWidget.show(getActivity());

        // Converted after actualizamosPaciente, so the request carries the edited values.
        PatientREST rest = PatientConverter.toPatientREST(pacienteActual);

        NetServiceCalls.Patients.update(getActivity(), rest, UtilsSesion.tokenFCM, UtilsSesion.project_id, UtilsSesion.medical_center_id);
    }

    // -------------------------------------------------------------
    // DATOS_CLINICOS (Tab)
    // -------------------------------------------------------------

    private void showScreenDatosClinicos(){

        // The spacer height is 3 dp converted to pixels and rounded by adding 0.5 before
        // truncating. At density 2.0 that gives 6.5, so 6 px.
        float scale = getResources().getDisplayMetrics().density; // Densidad de la pantalla
        // Cleared first so that a repeat call does not stack a second copy of the groups and
        // problems section.
        linearLayout_listview_datosClinicos.removeAllViews();
        // DATOS CLINICOS GENERALES ----------------------------------------------------------------------
        if(listaDatosClinicos.getListaDatosClinicos_Comunes().size() > 0){

            // Pintamos los datos comunes
        	mClinicalDataAdapter.setData(listaDatosClinicos.getListaDatosClinicos_Comunes());
            TextView mTxtAux = new TextView(getActivity());
            mTxtAux.setPadding(0, 0, 0,  (int) (3 * scale + 0.5f));
            linearLayout_listview_datosClinicos.addView(mTxtAux);
        }



        // DATOS CLINICOS ESPECIFICOS -----------------------------------------------------------------------

        // Pintamos los datos específicos
        for (ArrayList<DatoClinico> newArray : listaDatosClinicos.getListaDatosClinicos_NoComunes()){
        	mClinicalDataAdapter.setData(newArray);

            TextView mTxtAux = new TextView(getActivity());
            mTxtAux.setPadding(0, 0, 0,  (int) (3 * scale + 0.5f));
            linearLayout_listview_datosClinicos.addView(mTxtAux);
        }

        // Problemas Activos
        preparaProblemasActivos(listaDatosClinicos.getListaDatosClinicos_ProblemasActivos());

    }

    /**
     * Builds the active-problems section: a heading, one "  -  " line per problem with the first
     * word capitalized, and a trailing label. The section is added to the clinical container only
     * when at least one problem exists.
     */
    public void preparaProblemasActivos(ProblemasActivos listaAux){
        LayoutInflater vi = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's layout parameters are not applied until it is
        // added below.
        LinearLayout layout = (LinearLayout)vi.inflate(R.layout.item_mis_datos_99_problemas_activos, null, false);

        LinearLayout layoutLista = (LinearLayout) layout.findViewById(R.id.item_MisDatos_99_problemas_activos__linearLayout);
        TextView lblDescripcion = (TextView) layout.findViewById(R.id.item_MisDatos_99_problemas_activos__lblDescripcion);

        // Ponemos descripcion problemas activos
        lblDescripcion.setText(R.string.problemas_activos);

        // Cargamos datos problemas activos
        Iterator<ProblemaActivo> itProbAct = listaAux.getListaProblemasActivos().iterator();
        // The inner list is cleared before the problem rows are appended.
        layoutLista.removeAllViews();
        while (itProbAct.hasNext()) {
            ProblemaActivo problemaActivo = itProbAct.next();

            TextView lblProblemaActivo = new TextView(getActivity());
            lblProblemaActivo.setText("  -  " + UtilsParsers.capitalizamosPrimeraPalabra(problemaActivo.getNombrePatologia()));
            TextViewCompat.setTextAppearance(lblProblemaActivo, R.style.gris_II_16);

            layoutLista.addView(lblProblemaActivo);
        }

        // The trailing label gets the no-problems text only for an empty list, and in that case
        // the section itself is not added below.
        TextView lblNoTieneProbAct = new TextView(getActivity());
        if(listaAux.getListaProblemasActivos().size() == 0){
            lblNoTieneProbAct.setText(R.string.problemas_activos_no);
        }else lblNoTieneProbAct.setText("");

        TextViewCompat.setTextAppearance(lblNoTieneProbAct, R.style.gris_II_16);
        layoutLista.addView(lblNoTieneProbAct);

        // With an empty list the section is dropped, so the clinical tab shows no active-problems
        // heading at all.
        if(listaAux.getListaProblemasActivos().size() > 0){ // Si no hay problemas activos, no incluimos nada
            linearLayout_listview_datosClinicos.addView(layout);
        }
    }


    // -------------------------------------------------------------
    // MENÚ INFERIOR (ActionBar)
    // -------------------------------------------------------------

    @Override
    public void myOnKeyDown() {
        // Goes to the activity given by LandingManager and finishes this one. The home button and
        // a successful save both end here.
        Intent intentLanzamos = new Intent(getActivity(), LandingManager.getLandingActivity());
        returnToHome(intentLanzamos);
    }

    /**
     * Held so that the accept item's visibility can follow mEditable after populate. It stays null
     * until the menu is created.
     */
    private MenuItem mMenuAccept = null;
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.accept, menu);
        // The accept item's visibility is applied now, in case populate already set mEditable
        // before the menu existed.
        mMenuAccept = menu.findItem(R.id.action_accept);
        fixMenu();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home leaves the screen without saving. Accept validates first; on failure only a message
        // is shown and the starred fields stay marked.
        switch (item.getItemId()) {
            case android.R.id.home:
                myOnKeyDown();
                break;
            case R.id.action_accept:
                if (!isCamposValidos()) {
                    Toast.toastOrSnack(mView, R.string.campos_obligatorios_NO);
                } else {
                    // The fields are copied into the patient before the request, because the
                    // request is built from pacienteActual.
                    actualizamosPaciente();
                    peticionWS_SetNuevosDatosPersonales();
                }
                break;
        }
        // Both handled cases still fall through to the superclass, whose return value is passed
        // back.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts the given intent, applies the fade animations and finishes the host activity, so this
     * screen does not stay on the back stack.
     */
    private void returnToHome(Intent intent){
        startActivity(intent);
        getActivity().overridePendingTransition(R.animator.alpha_out, R.animator.alpha_in);
        boolean isBaseActivity = getActivity() instanceof BaseActivity;
        getActivity().finish();
    }

    /**
     * Reacts only to RequestPatientUpdate results. The UI work is posted with runOnUiThread and
     * skipped when the fragment is detached. It always returns false.
     */
    @Override
    public boolean onBusListenerAction(Class<? extends RequestAbstract<?>> request, boolean code, Object data) {
        if (request.equals(RequestPatientUpdate.class)) {
            if (code) {
                try {
                    // Saving the patient locally happens only on success, and any exception is
                    // swallowed so the success message and navigation still run.
                    pacienteActual.saveObject("paciente");
                } catch (Exception ignored) {}
                if (getActivity() != null)
                    getActivity().runOnUiThread(() -> {
                        // On success the loader is hidden and the screen closes through
                        // myOnKeyDown.
                        Toast.toastOrSnack(mView, R.string.guardar_cambios_OK);
                        NetLoaderWidget.hide();
                        myOnKeyDown();
                    });
            } else {
                if (getActivity() != null)
                    getActivity().runOnUiThread(() -> {
                        // On failure the user stays on the screen with the edited values and the
                        // loader is hidden.
                        Toast.toastOrSnack(mView, R.string.operacion_no_realizada);
                        NetLoaderWidget.hide();
                    });

            }
        }
        return false;
    }

    /**
     * Adapter for OpcionDatoClinico lists that renders the option name in the generic selector
     * row, both for the closed spinner and for the drop-down.
     */
    class SpinnerAdapter extends ArrayAdapter<OpcionDatoClinico>{
        Activity context;
        ArrayList<OpcionDatoClinico> opcionesDatoC;

        SpinnerAdapter(Activity context, ArrayList<OpcionDatoClinico> opcionesDatoC) {
            super(context, R.layout.row_selector_generic, opcionesDatoC);
            this.context = context;
            this.opcionesDatoC = opcionesDatoC;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        /**
         * A new row is inflated on every call without reusing convertView, and it shows only the
         * option's name.
         */
        public View getCustomView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = context.getLayoutInflater();
            View row = inflater.inflate(R.layout.row_selector_generic, null);
            TextView txtArtist = (TextView) row.findViewById(R.id.txtRowSelectorGeneric);
            txtArtist.setText(opcionesDatoC.get(position).getNombre());

            return row;
        }
    }

    /**
     * Adds one row per patient contact to the care tab. Each row gets a joined name, its phone
     * numbers linkified, a specialty or fallback text, and for GERAR_HTP also the centre and
     * reference check box.
     */
    private void showContactosEnDatosAsistenciales(){

        Iterator<Contacto> itContactos = pacienteActual.getContactos().getListaContactos().iterator();
        linearLayout_listview_contactos.removeAllViews();
        while (itContactos.hasNext()){
            Contacto contacto = itContactos.next();
            // The contacts heading and separator are revealed only inside the loop, so with no
            // contacts they keep their layout visibility.
            lblContactos.setVisibility(View.VISIBLE);
            viewSeparatorContactos.setVisibility(View.VISIBLE);
            LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout contact_item= (LinearLayout)vi.inflate(R.layout.item_contacto, null, false);
            TextView lblTabContacto= (TextView) contact_item.findViewById(R.id.lblNombreApellidos);
            TextView lblEspecialidadContacto = (TextView) contact_item.findViewById(R.id.lblEspecialidad);
            TextView lblTelefonoContacto = (TextView) contact_item.findViewById(R.id.lblTelefono);
            CheckBox checkBoxContacto= (CheckBox) contact_item.findViewById(R.id.checkBoxReferencia);
            TextView textViewCentroContacto= (TextView) contact_item.findViewById(R.id.textCentroMedico);
            TextView textViewCentroTitulo = contact_item.findViewById(R.id.textViewTituloCentro);
            TextView lblTelAbreviado = contact_item.findViewById(R.id.lblTelAbreviado);
            // A centre value spanning several lines switches the centre title to the generic
            // string.
            if (contacto.getCentro() != null && contacto.getCentro().contains("\n")) {
                textViewCentroTitulo.setText(R.string.centro);
            }
            if(AppTarget.GERAR_HTP.equals(GlobalVariables.appTarget)) {
                checkBoxContacto.setVisibility(View.VISIBLE);
                textViewCentroContacto.setVisibility(View.VISIBLE);
                textViewCentroTitulo.setVisibility(View.VISIBLE);
                if(contacto.getCentro() != null && contacto.getCentro().length() > 0){
                    textViewCentroContacto.setText(contacto.getCentro());
                }
                // Boolean.valueOf never returns null, so the check box always receives the
                // contact's reference flag in this branch.
                if(Boolean.valueOf(contacto.isReferencia()) != null){
                    checkBoxContacto.setChecked(contacto.isReferencia());
                }
            }
            // With all three name parts present they are joined by single spaces. Otherwise only
            // the non-null parts are joined; for parts "A", null and "C" the text is "A C", and
            // with all three null it is empty.
            if(contacto.getNombre() != null && contacto.getApellido1() != null && contacto.getApellido2() != null){
                lblTabContacto.setText(contacto.getNombre() +" "+ contacto.getApellido1() +" "+ contacto.getApellido2());
            }else{
                String options ="";
                if(contacto.getNombre() != null){
                    options += contacto.getNombre();
                }
                if(contacto.getApellido1() != null){
                    options += (options.isEmpty() ? "" : " ") + contacto.getApellido1();
                }
                if(contacto.getApellido2() != null){
                    options += (options.isEmpty() ? "" : " ") + contacto.getApellido2();
                }
                lblTabContacto.setText(options);
            }
            // The landline and the mobile are joined with a newline when both are non-empty. When
            // neither is present the phone label is hidden.
            String telefonos = "";
            if(contacto.getTelefono() != null && contacto.getTelefono() != null && contacto.getTelefono().toString().length() > 0){
                telefonos = contacto.getTelefono().toString();

            }
            if(contacto.getTelefonoMovil() != null && contacto.getTelefonoMovil() != null && contacto.getTelefonoMovil().toString().length() > 0){
                if (telefonos.length() > 0) {
                    telefonos = telefonos + "\n";
                }
                telefonos = telefonos + contacto.getTelefonoMovil().toString();

            }
            if (telefonos.length() > 0) {
                lblTelefonoContacto.setText(telefonos);
            } else {
                lblTelefonoContacto.setVisibility(View.GONE);
            }
            // The short-number label is always hidden in these rows.
            lblTelAbreviado.setVisibility(View.GONE);

            // Turns phone numbers and web addresses in the label into tappable links.
            Linkify.addLinks(lblTelefonoContacto, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);


            // An empty or missing specialty shows the sin_especialidad string instead.
            if(UtilsString.empty(contacto.getEspecialidad())){
                lblEspecialidadContacto.setText(R.string.sin_especialidad);
            }else lblEspecialidadContacto.setText(contacto.getEspecialidad());

            linearLayout_listview_contactos.addView(contact_item);
        }
    }
}
