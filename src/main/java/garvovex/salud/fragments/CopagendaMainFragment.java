/*
 * Runs a 20-session injection-site rotation screen for one drug event. It loads the event's
 * injection records from the database and shows one session at a time on a front/back body
 * silhouette with 20 tappable points. For the newest session it computes a recommended point from
 * earlier points and skipped zones, then registers the dose. Setup runs in a fixed order from
 * onActivityCreated; mostrarSesion then forces a cycle reset, offers pending sessions, or appends
 * a record for the current session. Tapping a point opens a zone detail activity, and the save
 * menu item goes through guardarInyeccion and a background task that stores the event, refreshes
 * alarms, calls the treatment service and returns to the landing screen. The fields pinchazos,
 * pinchazoActual, puntoUtilizado, puntoRecomendado and deCara are shared by the loading, refresh
 * and save methods.
 */
package garvovex.salud.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import garvovex.salud.R;
import garvovex.salud.activities.CalendarioActivity;
import garvovex.salud.activities.CopagendaDetalleZonasActivity;
import garvovex.salud.activities.CopagendaInstruccionesActivity;
import garvovex.salud.clases.Evento;
import garvovex.salud.clases.Eventos;
import garvovex.salud.clases.Motivo;
import garvovex.salud.clases.Motivos;
import garvovex.salud.copagenda.clases.Pinchazo;
import garvovex.salud.copagenda.clases.Pinchazos;
import garvovex.salud.copagenda.clases.Punto;
import garvovex.salud.copagenda.utils.UtilsPinchazos;
import garvovex.salud.database.DatabaseHandler;
import garvovex.salud.managers.LandingManager;
import garvovex.salud.net.NetServiceCalls;
import garvovex.salud.net.widgets.NetLoaderWidget;
import garvovex.salud.utils.Toast;
import garvovex.salud.utils.UtilsAlarms;
import garvovex.salud.utils.UtilsFechas;
import garvovex.salud.utils.UtilsSesion;

/**
 * Implements View.OnClickListener so all twenty point buttons share the single onClick handler,
 * which turns each button into a zone letter.
 */
public class CopagendaMainFragment extends SimpleBaseFragment  implements View.OnClickListener {

    private String TAG = "CopagendaMainFragment";

    /**
     * Root view inflated in onCreateView; every toast or snackbar in this class is anchored to it.
     */
    private View mView;
    /**
     * Event read from the "Evento" argument. Its drug id selects which records are loaded, and the
     * same object is updated and sent when the dose is registered.
     */
    private Evento eventoSeleccionado;
    /**
     * Session number from the arguments. mostrarSesion only loads a session when it is above 0,
     * and values above 40 force a reset; reiniciarCiclo sets it back to 1.
     */
    private int sesionActual;
    /**
     * Records for the drug ordered by session. cargarSesion fetches session n at index n-1, so
     * positions and session numbers must stay aligned; tieneDatosCorruptos checks this through the
     * last record only.
     */
    private Pinchazos pinchazos;
    /**
     * Records the database reports as not validated; a non-empty list makes rellenaCiclo_o_Reset
     * offer a jump to the first one or a reset instead of a new session.
     */
    private Pinchazos pinchazosNoValidados;
    /**
     * Record of the session on screen, set by cargarSesion; guardarSesion and
     * desmarcarPuntoUtilizado write into it, and its skipped zones decide the excluded points.
     */
    private Pinchazo pinchazoActual;
    /**
     * Reasons for a skipped dose loaded from storage; guardarInyeccion treats null as no reasons
     * available and registers without asking.
     */
    private Motivos motivos;

    /**
     * Static, so the preferences handle is shared by every instance of this fragment; populate
     * reassigns it on each setup.
     */
    private static SharedPreferences prefs;

    /**
     * -1 means no point chosen yet, 0 means the session was marked as not injected, and 1 to 20 is
     * a point on the silhouette.
     */
    private int puntoUtilizado;
    /**
     * 0 means no recommendation; cargarSesion forces 0 for any session that is not the newest one.
     */
    private int puntoRecomendado;
    /**
     * True only while the newest session is shown; onClick ignores point taps while it is false.
     */
    private boolean sePuedeEditar;
    private boolean esHombre;
    /**
     * True while the front image is shown, where every point except 7 and 14 is visible; false
     * means the back image with only 7 and 14 visible.
     */
    private boolean deCara;
    /**
     * Set while cargarSesion changes the no-injection toggle, so the toggle listener does not
     * react to those programmatic changes.
     */
    private boolean cargandoSesion;

    private TextView textViewSesion;
    private TextView textViewFecha;
    private ImageView imageViewCuerpo;
    /**
     * Twenty session markers; marcarDia switches off all of them and lights only the one for the
     * shown session.
     */
    private ImageView imageViewSesion1;
    private ImageView imageViewSesion2;
    private ImageView imageViewSesion3;
    private ImageView imageViewSesion4;
    private ImageView imageViewSesion5;
    private ImageView imageViewSesion6;
    private ImageView imageViewSesion7;
    private ImageView imageViewSesion8;
    private ImageView imageViewSesion9;
    private ImageView imageViewSesion10;
    private ImageView imageViewSesion11;
    private ImageView imageViewSesion12;
    private ImageView imageViewSesion13;
    private ImageView imageViewSesion14;
    private ImageView imageViewSesion15;
    private ImageView imageViewSesion16;
    private ImageView imageViewSesion17;
    private ImageView imageViewSesion18;
    private ImageView imageViewSesion19;
    private ImageView imageViewSesion20;

    /**
     * Twenty tappable points on the silhouette, kept in step by number with the Punto models
     * punto1 to punto20.
     */
    private ImageButton imageButtonPunto1;
    private ImageButton imageButtonPunto2;
    private ImageButton imageButtonPunto3;
    private ImageButton imageButtonPunto4;
    private ImageButton imageButtonPunto5;
    private ImageButton imageButtonPunto6;
    private ImageButton imageButtonPunto7;
    private ImageButton imageButtonPunto8;
    private ImageButton imageButtonPunto9;
    private ImageButton imageButtonPunto10;
    private ImageButton imageButtonPunto11;
    private ImageButton imageButtonPunto12;
    private ImageButton imageButtonPunto13;
    private ImageButton imageButtonPunto14;
    private ImageButton imageButtonPunto15;
    private ImageButton imageButtonPunto16;
    private ImageButton imageButtonPunto17;
    private ImageButton imageButtonPunto18;
    private ImageButton imageButtonPunto19;
    private ImageButton imageButtonPunto20;

    private ImageButton imageButtonSesionAnterior;
    private ImageButton imageButtonSesionSiguiente;

    private ToggleButton toggleButtonNoPinchar;

    private Button buttonSaltarZona;
    private Button buttonVoltearSilueta;

    /**
     * Model for each point; its state chooses the button image in refrescar. inicializarPuntos
     * replaces all of them on every session load.
     */
    private Punto punto1;
    private Punto punto2;
    private Punto punto3;
    private Punto punto4;
    private Punto punto5;
    private Punto punto6;
    private Punto punto7;
    private Punto punto8;
    private Punto punto9;
    private Punto punto10;
    private Punto punto11;
    private Punto punto12;
    private Punto punto13;
    private Punto punto14;
    private Punto punto15;
    private Punto punto16;
    private Punto punto17;
    private Punto punto18;
    private Punto punto19;
    private Punto punto20;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Needed so onCreateOptionsMenu and onOptionsItemSelected are called for this fragment.
        setHasOptionsMenu(true);
        // Inflated without a parent, so the layout root does not get layout params from a
        // container here.
        mView = inflater.inflate(R.layout.fragment_copagenda_zonas, null);

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The steps below must run in this order: arguments feed cargaDatos, populate may swap the
        // silhouette layout, and initialize then looks up views in whatever is inflated.
        super.onActivityCreated(savedInstanceState);

        // Must run first, because cargaDatos reads the drug id from eventoSeleccionado.
        getBundleArguments();

        cargaDatos();
		// Runs before initialize: if it inflates the female silhouette into the container,
		// initialize then finds the point buttons of that layout instead of the removed one.
		populate();
        initialize();
        // Needs the view references found by initialize; calling it earlier would register
        // listeners on null references.
        listeners();

        // Last step, because loading a session draws into the views and point models prepared
        // above.
        mostrarSesion();

    }

    /**
     * Without an "Evento" entry eventoSeleccionado stays null and cargaDatos fails when it reads
     * the drug id. Without "sesionActual" the field keeps 0, which matches none of mostrarSesion's
     * range branches.
     */
    private void getBundleArguments(){

        // Bundle arguments
        Bundle bundleArguments = getArguments();

        // Check if there are any arguments
        if (bundleArguments != null) {

            if (bundleArguments.containsKey("Evento")) {
                // Get Evento from intent
                eventoSeleccionado = (Evento) bundleArguments.getSerializable("Evento");
            }

            if (bundleArguments.containsKey("sesionActual")) {
                sesionActual = bundleArguments.getInt("sesionActual");
            }

        }

    }

    /**
     * Logs date, session, point and skipped zones of each record; called after loading and after
     * the background save.
     */
    public void imprimeListaPinchazos(Pinchazos pinchazos){
        for(Pinchazo p : pinchazos.getListaPinchazos()){
            Log.i(TAG, "Fecha: " + p.getFechaProgramada() + " sesión: " + p.getSesion() + " Punto utilizado: " + p.getPuntoPinchado() + " Zonas saltadas: " + String.valueOf(p.getZonasSaltadas()));
        }
    }
    /**
     * Carga los datos de la Base de Datos
     */
    private void cargaDatos(){

        // Both queries are filtered by the event's drug id and return records ordered by session;
        // the connection is closed before either list is used.
        DatabaseHandler db = new DatabaseHandler(getActivity());

        // Cargamos los pinchazos de la Base de Datos
        db.openDB();
        pinchazos = db.getPinchazosByIdFarmaco_OrderBySesion(eventoSeleccionado.getIdFarmaco());
        pinchazosNoValidados = db.getPinchazosNoValidadosByIdFarmaco_OrderBySesion(eventoSeleccionado.getIdFarmaco());
        db.closeDB();

        Log.i(TAG, "/******* CARGAMOS PINCHAZOS *******/");
        imprimeListaPinchazos(pinchazos);

        // Cargamos Motivos
        Motivos m = new Motivos();
        // guardarInyeccion checks this result for null before showing the reason dialog.
        motivos = m.loadObject(getActivity(), "motivos");
    }

    /**
     * Views are looked up on the activity rather than on mView; this works because the fragment's
     * view is already attached when onActivityCreated runs.
     */
    private void initialize() {

        setCustomActionBar(R.string.copagenda);

        textViewSesion = (TextView) getActivity().findViewById(R.id.textViewSesion);
        textViewFecha = (TextView) getActivity().findViewById(R.id.textViewFecha);
        imageViewCuerpo = (ImageView) getActivity().findViewById(R.id.imageViewCuerpo);
        imageViewSesion1 = (ImageView) getActivity().findViewById(R.id.imageViewSesion1);
        imageViewSesion2 = (ImageView) getActivity().findViewById(R.id.imageViewSesion2);
        imageViewSesion3 = (ImageView) getActivity().findViewById(R.id.imageViewSesion3);
        imageViewSesion4 = (ImageView) getActivity().findViewById(R.id.imageViewSesion4);
        imageViewSesion5 = (ImageView) getActivity().findViewById(R.id.imageViewSesion5);
        imageViewSesion6 = (ImageView) getActivity().findViewById(R.id.imageViewSesion6);
        imageViewSesion7 = (ImageView) getActivity().findViewById(R.id.imageViewSesion7);
        imageViewSesion8 = (ImageView) getActivity().findViewById(R.id.imageViewSesion8);
        imageViewSesion9 = (ImageView) getActivity().findViewById(R.id.imageViewSesion9);
        imageViewSesion10 = (ImageView) getActivity().findViewById(R.id.imageViewSesion10);
        imageViewSesion11 = (ImageView) getActivity().findViewById(R.id.imageViewSesion11);
        imageViewSesion12 = (ImageView) getActivity().findViewById(R.id.imageViewSesion12);
        imageViewSesion13 = (ImageView) getActivity().findViewById(R.id.imageViewSesion13);
        imageViewSesion14 = (ImageView) getActivity().findViewById(R.id.imageViewSesion14);
        imageViewSesion15 = (ImageView) getActivity().findViewById(R.id.imageViewSesion15);
        imageViewSesion16 = (ImageView) getActivity().findViewById(R.id.imageViewSesion16);
        imageViewSesion17 = (ImageView) getActivity().findViewById(R.id.imageViewSesion17);
        imageViewSesion18 = (ImageView) getActivity().findViewById(R.id.imageViewSesion18);
        imageViewSesion19 = (ImageView) getActivity().findViewById(R.id.imageViewSesion19);
        imageViewSesion20 = (ImageView) getActivity().findViewById(R.id.imageViewSesion20);

        imageButtonPunto1 = (ImageButton) getActivity().findViewById(R.id.imageButtonPunto1);
        imageButtonPunto2 = (ImageButton) getActivity().findViewById(R.id.imageButtonPunto2);
        imageButtonPunto3 = (ImageButton) getActivity().findViewById(R.id.imageButtonPunto3);
        imageButtonPunto4 = (ImageButton) getActivity().findViewById(R.id.imageButtonPunto4);
        imageButtonPunto5 = (ImageButton) getActivity().findViewById(R.id.imageButtonPunto5);
        imageButtonPunto6 = (ImageButton) getActivity().findViewById(R.id.imageButtonPunto6);
        imageButtonPunto7 = (ImageButton) getActivity().findViewById(R.id.imageButtonPunto7);
        imageButtonPunto8 = (ImageButton) getActivity().findViewById(R.id.imageButtonPunto8);
        imageButtonPunto9 = (ImageButton) getActivity().findViewById(R.id.imageButtonPunto9);
        imageButtonPunto10 = (ImageButton) getActivity().findViewById(R.id.imageButtonPunto10);
        imageButtonPunto11 = (ImageButton) getActivity().findViewById(R.id.imageButtonPunto11);
        imageButtonPunto12 = (ImageButton) getActivity().findViewById(R.id.imageButtonPunto12);
        imageButtonPunto13 = (ImageButton) getActivity().findViewById(R.id.imageButtonPunto13);
        imageButtonPunto14 = (ImageButton) getActivity().findViewById(R.id.imageButtonPunto14);
        imageButtonPunto15 = (ImageButton) getActivity().findViewById(R.id.imageButtonPunto15);
        imageButtonPunto16 = (ImageButton) getActivity().findViewById(R.id.imageButtonPunto16);
        imageButtonPunto17 = (ImageButton) getActivity().findViewById(R.id.imageButtonPunto17);
        imageButtonPunto18 = (ImageButton) getActivity().findViewById(R.id.imageButtonPunto18);
        imageButtonPunto19 = (ImageButton) getActivity().findViewById(R.id.imageButtonPunto19);
        imageButtonPunto20 = (ImageButton) getActivity().findViewById(R.id.imageButtonPunto20);

        imageButtonSesionAnterior = (ImageButton) getActivity().findViewById(R.id.imageButtonSesionAnterior);
        imageButtonSesionSiguiente = (ImageButton) getActivity().findViewById(R.id.imageButtonSesionSiguiente);

        toggleButtonNoPinchar = (ToggleButton) getActivity().findViewById(R.id.toggleButtonNoPinchar);

        buttonSaltarZona = (Button) getActivity().findViewById(R.id.buttonSaltarZona);
        buttonVoltearSilueta = (Button) getActivity().findViewById(R.id.buttonVoltearSilueta);

        // Creates the twenty Punto models so the refresh methods find them before any session has
        // been loaded.
        inicializarPuntos();

    }

    /**
     * Hides the standard title and installs the custom_action_bar layout with the Exo2 font from
     * assets and the given title resource, plus the back arrow used by android.R.id.home in
     * onOptionsItemSelected.
     */
    private void setCustomActionBar(int titulo) {

        // Custom action bar
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(getContext().getDrawable(R.drawable.menu_back));

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.custom_action_bar, null);
        TextView textViewTitleActionBar = (TextView) view.findViewById(R.id.titleActionBar);
        // Typeface.createFromAsset throws if the font file is not present in the assets folder.
        Typeface exo2 = Typeface.createFromAsset(getActivity().getAssets(), "Exo2.0-Regular.otf");
        textViewTitleActionBar.setTypeface(exo2);

        textViewTitleActionBar.setText(titulo);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setCustomView(view);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setIcon(R.drawable.menu_back);

    }

	/**
     * Lee el sexo del paciente y, si es mujer, carga la silueta femenina
     */
    private void populate() {
        // A sexoPaciente value other than 1 selects the female silhouette; a missing value
        // defaults to 1, the male one.
        prefs = getActivity().getSharedPreferences("Garvovex_Preferences", Context.MODE_PRIVATE);
        esHombre = prefs.getInt("sexoPaciente", 1) == 1;

        if (!esHombre) {
            FrameLayout contenedor = (FrameLayout) getActivity().findViewById(R.id.contenedor);
            // The previous silhouette views are removed first so only one set of views with these
            // ids exists in the container for initialize to find.
            contenedor.removeAllViews();
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.copagenda_cuerpo_mujer, contenedor);
        }
    }

    private void listeners() {
        imageButtonPunto1.setOnClickListener(this);
        imageButtonPunto2.setOnClickListener(this);
        imageButtonPunto3.setOnClickListener(this);
        imageButtonPunto4.setOnClickListener(this);
        imageButtonPunto5.setOnClickListener(this);
        imageButtonPunto6.setOnClickListener(this);
        imageButtonPunto7.setOnClickListener(this);
        imageButtonPunto8.setOnClickListener(this);
        imageButtonPunto9.setOnClickListener(this);
        imageButtonPunto10.setOnClickListener(this);
        imageButtonPunto11.setOnClickListener(this);
        imageButtonPunto12.setOnClickListener(this);
        imageButtonPunto13.setOnClickListener(this);
        imageButtonPunto14.setOnClickListener(this);
        imageButtonPunto15.setOnClickListener(this);
        imageButtonPunto16.setOnClickListener(this);
        imageButtonPunto17.setOnClickListener(this);
        imageButtonPunto18.setOnClickListener(this);
        imageButtonPunto19.setOnClickListener(this);
        imageButtonPunto20.setOnClickListener(this);

        toggleButtonNoPinchar.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Programmatic setChecked calls inside cargarSesion are ignored here; changes made
            // elsewhere, by the user or by code such as seleccionarPunto, do reach the branches
            // below.
            if (!cargandoSesion) {
                if (isChecked) {
                    // Checking asks for confirmation; the dialog itself reverts the toggle if the
                    // user answers no.
                    confirmaNoInyectado();
                } else {
                    // Unchecking clears the record's point to -1 and redraws the points.
                    desmarcarPuntoUtilizado();
                }
            }
        });

        // The skip button only acts after confirmation; cargarSesion enables it only for the
        // newest session.
        buttonSaltarZona.setOnClickListener(view -> confirmaSaltarZonaRecomendada());

        imageButtonSesionAnterior.setOnClickListener(view -> retrocederSesion());

        imageButtonSesionSiguiente.setOnClickListener(view -> avanzarSesion());

        // Animated flip requested by the user; cargarSesion uses the non-animated form.
        buttonVoltearSilueta.setOnClickListener(view -> voltearSilueta(true));

    }

    @Override
    public void onClick(View v) {

        // Taps are ignored unless the newest session is shown.
        if (this.sePuedeEditar) {

            // Points 1–7 map to zones A–G, 8–13 repeat A–F, 14 is H and 15–20 repeat A–F again.
            // Zones A–F thus hold three points each (n, n+7, n+14) and G and H one each;
            // obtenerZonaRecomendada and obtenerPuntosExcluidosPorSaltoDeZona use the same table.
            switch (v.getId()) {

                case R.id.imageButtonPunto1:
                    mostrarDetalleZona(getString(R.string.zonaA));
                    break;

                case R.id.imageButtonPunto2:
                    mostrarDetalleZona(getString(R.string.zonaB));
                    break;

                case R.id.imageButtonPunto3:
                    mostrarDetalleZona(getString(R.string.zonaC));
                    break;

                case R.id.imageButtonPunto4:
                    mostrarDetalleZona(getString(R.string.zonaD));
                    break;

                case R.id.imageButtonPunto5:
                    mostrarDetalleZona(getString(R.string.zonaE));
                    break;

                case R.id.imageButtonPunto6:
                    mostrarDetalleZona(getString(R.string.zonaF));
                    break;

                case R.id.imageButtonPunto7:
                    mostrarDetalleZona(getString(R.string.zonaG));
                    break;

                case R.id.imageButtonPunto8:
                    mostrarDetalleZona(getString(R.string.zonaA));
                    break;

                case R.id.imageButtonPunto9:
                    mostrarDetalleZona(getString(R.string.zonaB));
                    break;

                case R.id.imageButtonPunto10:
                    mostrarDetalleZona(getString(R.string.zonaC));
                    break;

                case R.id.imageButtonPunto11:
                    mostrarDetalleZona(getString(R.string.zonaD));
                    break;

                case R.id.imageButtonPunto12:
                    mostrarDetalleZona(getString(R.string.zonaE));
                    break;

                case R.id.imageButtonPunto13:
                    mostrarDetalleZona(getString(R.string.zonaF));
                    break;

                case R.id.imageButtonPunto14:
                    mostrarDetalleZona(getString(R.string.zonaH));
                    break;

                case R.id.imageButtonPunto15:
                    mostrarDetalleZona(getString(R.string.zonaA));
                    break;

                case R.id.imageButtonPunto16:
                    mostrarDetalleZona(getString(R.string.zonaB));
                    break;

                case R.id.imageButtonPunto17:
                    mostrarDetalleZona(getString(R.string.zonaC));
                    break;

                case R.id.imageButtonPunto18:
                    mostrarDetalleZona(getString(R.string.zonaD));
                    break;

                case R.id.imageButtonPunto19:
                    mostrarDetalleZona(getString(R.string.zonaE));
                    break;

                case R.id.imageButtonPunto20:
                    mostrarDetalleZona(getString(R.string.zonaF));
                    break;
            }

        }

    }

    /**
     * Corruption is checked first, so a damaged list forces a reset whatever the session number.
     * With a sound list and sesionActual of 0 or below, no session is loaded at all.
     */
    private void mostrarSesion() {

        if(tieneDatosCorruptos()){
            avisoResetObligatorio();
        } else if (this.sesionActual > 0 && this.sesionActual <= 40) {
            rellenaCiclo_o_Reset();
        } else if (this.sesionActual > 40) {
            avisoResetObligatorio();
        }

    }

    /**
     * Appends the record for the next session, copying skipped zones from the newest record so
     * skips carry through the cycle. Example: newest record is session 4, so the new record is
     * session 5 with point -1 and the event's scheduled date. At session 20 nothing is added and
     * the newest record stays session 20.
     */
    private void anyadirNuevoPinchazo() {

        Pinchazo pinchazo = new Pinchazo();

        // Local variable that shadows the field; the field is not touched here, and callers set it
        // afterwards with obtenerUltimoPinchazo. When the list is empty, a freshly constructed
        // Pinchazo is the source for session number and skipped zones.
        Pinchazo pinchazoActual = new Pinchazo();

        /* Si hay algún pinchazo obtenemos el último */
        if(this.pinchazos.size() > 0) {
            pinchazoActual = obtenerUltimoPinchazo();
        }

        if(pinchazoActual.getSesion() < 20) {

            pinchazo.setSesion(pinchazoActual.getSesion() + 1);
            // -1 marks that no point has been chosen for this session yet.
            pinchazo.setPuntoPinchado(-1);
            pinchazo.setFechaProgramada(UtilsFechas.castingCalendarToDate(this.eventoSeleccionado.getFechaProgramada()));
            pinchazo.setZonasSaltadas(pinchazoActual.getZonasSaltadas());

            pinchazos.add(pinchazo);
        }
    }

    private void abrirInstrucciones() {

        Intent intent = new Intent(getActivity(), CopagendaInstruccionesActivity.class);
        startActivity(intent);

    }

    /**
     * Given the session ordering, the element at the highest index is the newest session.
     */
    private Pinchazo obtenerUltimoPinchazo() {
        return this.pinchazos.get(this.pinchazos.size()-1);
    }

    /**
     * Moves forward only while the shown session is below the newest one. Example: shown 3 and
     * newest 5 loads session 4; shown 5 and newest 5 only shows the no-more-sessions message, as
     * does the higher case.
     */
    private void avanzarSesion() {

        Pinchazo pinchazoUltimo = obtenerUltimoPinchazo();

        if (this.pinchazoActual.getSesion() == pinchazoUltimo.getSesion()) {
            Toast.toastOrSnack(mView, R.string.no_hay_mas_sesiones);
        } else if (this.pinchazoActual.getSesion() < pinchazoUltimo.getSesion()) {
            cargarSesion(this.pinchazoActual.getSesion() + 1);
        } else {
            Toast.toastOrSnack(mView, R.string.no_hay_mas_sesiones);
        }

    }

    private void retrocederSesion() {

        // Session 1 is the lower bound; below it only the message is shown.
        if (this.pinchazoActual.getSesion() > 1) {
            cargarSesion(this.pinchazoActual.getSesion() - 1);
        } else {
            Toast.toastOrSnack(mView, R.string.no_hay_mas_sesiones);
        }

    }

    private void desmarcarDias() {

        // Día 1
        this.imageViewSesion1.setImageResource(R.drawable.copagenda_point_off);

        // Día 2
        this.imageViewSesion2.setImageResource(R.drawable.copagenda_point_off);

        // Día 3
        this.imageViewSesion3.setImageResource(R.drawable.copagenda_point_off);

        // Día 4
        this.imageViewSesion4.setImageResource(R.drawable.copagenda_point_off);

        // Día 5
        this.imageViewSesion5.setImageResource(R.drawable.copagenda_point_off);

        // Día 6
        this.imageViewSesion6.setImageResource(R.drawable.copagenda_point_off);

        // Día 7
        this.imageViewSesion7.setImageResource(R.drawable.copagenda_point_off);

        // Día 8
        this.imageViewSesion8.setImageResource(R.drawable.copagenda_point_off);

        // Día 9
        this.imageViewSesion9.setImageResource(R.drawable.copagenda_point_off);

        // Día 10
        this.imageViewSesion10.setImageResource(R.drawable.copagenda_point_off);

        // Día 11
        this.imageViewSesion11.setImageResource(R.drawable.copagenda_point_off);

        // Día 12
        this.imageViewSesion12.setImageResource(R.drawable.copagenda_point_off);

        // Día 13
        this.imageViewSesion13.setImageResource(R.drawable.copagenda_point_off);

        // Día 14
        this.imageViewSesion14.setImageResource(R.drawable.copagenda_point_off);

        // Día 15
        this.imageViewSesion15.setImageResource(R.drawable.copagenda_point_off);

        // Día 16
        this.imageViewSesion16.setImageResource(R.drawable.copagenda_point_off);

        // Día 17
        this.imageViewSesion17.setImageResource(R.drawable.copagenda_point_off);

        // Día 18
        this.imageViewSesion18.setImageResource(R.drawable.copagenda_point_off);

        // Día 19
        this.imageViewSesion19.setImageResource(R.drawable.copagenda_point_off);

        // Día 20
        this.imageViewSesion20.setImageResource(R.drawable.copagenda_point_off);

    }

    /**
     * A session number outside 1..20 leaves every marker switched off.
     */
    private void marcarDia(int sesion) {

        // Primero desmarcamos todos los días de la silueta
        desmarcarDias();

        switch (sesion) {
            case 1:
                this.imageViewSesion1.setImageResource(R.drawable.copagenda_point_on);
                break;
            case 2:
                this.imageViewSesion2.setImageResource(R.drawable.copagenda_point_on);
                break;
            case 3:
                this.imageViewSesion3.setImageResource(R.drawable.copagenda_point_on);
                break;
            case 4:
                this.imageViewSesion4.setImageResource(R.drawable.copagenda_point_on);
                break;
            case 5:
                this.imageViewSesion5.setImageResource(R.drawable.copagenda_point_on);
                break;
            case 6:
                this.imageViewSesion6.setImageResource(R.drawable.copagenda_point_on);
                break;
            case 7:
                this.imageViewSesion7.setImageResource(R.drawable.copagenda_point_on);
                break;
            case 8:
                this.imageViewSesion8.setImageResource(R.drawable.copagenda_point_on);
                break;
            case 9:
                this.imageViewSesion9.setImageResource(R.drawable.copagenda_point_on);
                break;
            case 10:
                this.imageViewSesion10.setImageResource(R.drawable.copagenda_point_on);
                break;
            case 11:
                this.imageViewSesion11.setImageResource(R.drawable.copagenda_point_on);
                break;
            case 12:
                this.imageViewSesion12.setImageResource(R.drawable.copagenda_point_on);
                break;
            case 13:
                this.imageViewSesion13.setImageResource(R.drawable.copagenda_point_on);
                break;
            case 14:
                this.imageViewSesion14.setImageResource(R.drawable.copagenda_point_on);
                break;
            case 15:
                this.imageViewSesion15.setImageResource(R.drawable.copagenda_point_on);
                break;
            case 16:
                this.imageViewSesion16.setImageResource(R.drawable.copagenda_point_on);
                break;
            case 17:
                this.imageViewSesion17.setImageResource(R.drawable.copagenda_point_on);
                break;
            case 18:
                this.imageViewSesion18.setImageResource(R.drawable.copagenda_point_on);
                break;
            case 19:
                this.imageViewSesion19.setImageResource(R.drawable.copagenda_point_on);
                break;
            case 20:
                this.imageViewSesion20.setImageResource(R.drawable.copagenda_point_on);
                break;
        }

    }

    /**
     * Voltea la silueta de espaldas a la de frente
     * @param animar <code>true</code> para aplicar la animación,
     * <code>false</code> para no aplicarla
     */
    private void voltearSilueta(boolean animar) {

        // Assigned exactly once in each branch, so it is effectively final and the anonymous
        // listeners below can capture it.
        int imagenCuerpo;

        if (deCara) {

            deCara = false;

            if (esHombre) {
                imagenCuerpo = R.drawable.copagenda_cuerpo_hombre_espalda;
            } else {
                imagenCuerpo = R.drawable.copagenda_cuerpo_mujer_espalda;
            }

        } else {

            deCara = true;

            if (esHombre) {
                imagenCuerpo = R.drawable.copagenda_cuerpo_hombre;
            } else {
                imagenCuerpo = R.drawable.copagenda_cuerpo_mujer;
            }

        }

        // The first half runs on imageViewCuerpo; its end handler loads and starts the second half
        // on the same view.
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.animator.to_middle);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Ocultamos los puntos
                ocultarPuntos();
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {

                imageViewCuerpo.setImageResource(imagenCuerpo);

                Animation animation2 = AnimationUtils.loadAnimation(getActivity(), R.animator.from_middle);
                animation2.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) { }

                    @Override
                    public void onAnimationRepeat(Animation animation) { }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        // Mostramos los puntos
                        mostrarPuntosSegunOrientacion();

                    }

                });
                imageViewCuerpo.startAnimation(animation2);

            }

        });

        if (animar) {
            imageViewCuerpo.startAnimation(animation);
        } else {
            imageViewCuerpo.setImageResource(imagenCuerpo);
            // Mostramos los puntos
            mostrarPuntosSegunOrientacion();
        }

    }

    /**
     * Rebuilds the screen for one session. Every toggle change here happens with cargandoSesion
     * true, so the toggle listener stays silent. The record is fetched by index sesion-1, which
     * relies on the session ordering of pinchazos.
     */
    private void cargarSesion(int sesion) {

        this.cargandoSesion = true;

        // Desactivamos y ponemos por defecto todos los puntos
        inicializarPuntos();

        // Obtenemos el objeto pinchazo para la sesión
        this.pinchazoActual = pinchazos.get(sesion - 1);

        String fechaPinchazo = UtilsPinchazos.formatearFecha(this.pinchazoActual.getFechaProgramada());

        // Reset before recomputing so no value from the previous session leaks into this one.
        this.puntoRecomendado = 0;
        this.puntoUtilizado = -1;

        this.sePuedeEditar = false;

        // Needs pinchazoActual set above, because the excluded points come from its skipped zones.
        this.puntoRecomendado = obtenerPuntoRecomendado();

        this.puntoUtilizado = this.pinchazoActual.getPuntoPinchado();

        // Marcamos el día de la sesión
        marcarDia(this.pinchazoActual.getSesion());

        // Botón de No inyección
        this.toggleButtonNoPinchar.setEnabled(false);

        // 0 means this session was recorded as not injected, so the toggle is shown checked.
        if(this.puntoUtilizado == 0) {
            this.toggleButtonNoPinchar.setChecked(true);
        } else {
            this.toggleButtonNoPinchar.setChecked(false);
        }

        // Set to the opposite of the wanted side, because voltearSilueta(false) flips it. Example:
        // used point 14 makes it true here, the flip turns it false, and the back with points 7
        // and 14 is shown. With any other points it ends true and the front is shown.
        this.deCara = this.puntoUtilizado == 7 || this.puntoUtilizado == 14
                || this.puntoRecomendado == 7 || this.puntoRecomendado == 14;

        // plegamos o desplegamos la silueta
        voltearSilueta(false);

        // Label is the sesion string, the session number and the de_20 string joined by spaces.
        this.textViewSesion.setText(getString(R.string.sesion) + " " + this.pinchazoActual.getSesion() + " " + getString(R.string.de_20));
        this.textViewFecha.setText(fechaPinchazo);

        // Only the newest session can be edited; older sessions are shown read-only.
        if (esElPinchazoActual()) {
            // Si es el último punto pinchado
            this.sePuedeEditar = true;
            this.toggleButtonNoPinchar.setEnabled(true);
            this.buttonSaltarZona.setEnabled(true);
        } else {
            // Si no es el último punto pinchado
            this.sePuedeEditar = false;
            // Clearing the recommendation keeps older sessions from highlighting a recommended
            // point, because cambiarEstadoPunto ignores 0.
            this.puntoRecomendado = 0;
            this.toggleButtonNoPinchar.setEnabled(false);
            this.buttonSaltarZona.setEnabled(false);
        }

        // Actualiza el estado de todos los puntos
        refrescarEstadoPuntos();

        this.cargandoSesion = false;
    }

    /**
     * Front shows 18 points, every point except 7 and 14; back shows only 7 and 14.
     */
    private void mostrarPuntosSegunOrientacion() {

        if (deCara) {
            this.imageButtonPunto1.setVisibility(View.VISIBLE);
            this.imageButtonPunto2.setVisibility(View.VISIBLE);
            this.imageButtonPunto3.setVisibility(View.VISIBLE);
            this.imageButtonPunto4.setVisibility(View.VISIBLE);
            this.imageButtonPunto5.setVisibility(View.VISIBLE);
            this.imageButtonPunto6.setVisibility(View.VISIBLE);
            this.imageButtonPunto7.setVisibility(View.INVISIBLE);
            this.imageButtonPunto8.setVisibility(View.VISIBLE);
            this.imageButtonPunto9.setVisibility(View.VISIBLE);
            this.imageButtonPunto10.setVisibility(View.VISIBLE);
            this.imageButtonPunto11.setVisibility(View.VISIBLE);
            this.imageButtonPunto12.setVisibility(View.VISIBLE);
            this.imageButtonPunto13.setVisibility(View.VISIBLE);
            this.imageButtonPunto14.setVisibility(View.INVISIBLE);
            this.imageButtonPunto15.setVisibility(View.VISIBLE);
            this.imageButtonPunto16.setVisibility(View.VISIBLE);
            this.imageButtonPunto17.setVisibility(View.VISIBLE);
            this.imageButtonPunto18.setVisibility(View.VISIBLE);
            this.imageButtonPunto19.setVisibility(View.VISIBLE);
            this.imageButtonPunto20.setVisibility(View.VISIBLE);
        } else {
            this.imageButtonPunto1.setVisibility(View.INVISIBLE);
            this.imageButtonPunto2.setVisibility(View.INVISIBLE);
            this.imageButtonPunto3.setVisibility(View.INVISIBLE);
            this.imageButtonPunto4.setVisibility(View.INVISIBLE);
            this.imageButtonPunto5.setVisibility(View.INVISIBLE);
            this.imageButtonPunto6.setVisibility(View.INVISIBLE);
            this.imageButtonPunto7.setVisibility(View.VISIBLE);
            this.imageButtonPunto8.setVisibility(View.INVISIBLE);
            this.imageButtonPunto9.setVisibility(View.INVISIBLE);
            this.imageButtonPunto10.setVisibility(View.INVISIBLE);
            this.imageButtonPunto11.setVisibility(View.INVISIBLE);
            this.imageButtonPunto12.setVisibility(View.INVISIBLE);
            this.imageButtonPunto13.setVisibility(View.INVISIBLE);
            this.imageButtonPunto14.setVisibility(View.VISIBLE);
            this.imageButtonPunto15.setVisibility(View.INVISIBLE);
            this.imageButtonPunto16.setVisibility(View.INVISIBLE);
            this.imageButtonPunto17.setVisibility(View.INVISIBLE);
            this.imageButtonPunto18.setVisibility(View.INVISIBLE);
            this.imageButtonPunto19.setVisibility(View.INVISIBLE);
            this.imageButtonPunto20.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Hides all points while the flip animation runs, so no point floats over a half-turned image.
     */
    private void ocultarPuntos() {

        this.imageButtonPunto1.setVisibility(View.INVISIBLE);
        this.imageButtonPunto2.setVisibility(View.INVISIBLE);
        this.imageButtonPunto3.setVisibility(View.INVISIBLE);
        this.imageButtonPunto4.setVisibility(View.INVISIBLE);
        this.imageButtonPunto5.setVisibility(View.INVISIBLE);
        this.imageButtonPunto6.setVisibility(View.INVISIBLE);
        this.imageButtonPunto7.setVisibility(View.INVISIBLE);
        this.imageButtonPunto8.setVisibility(View.INVISIBLE);
        this.imageButtonPunto9.setVisibility(View.INVISIBLE);
        this.imageButtonPunto10.setVisibility(View.INVISIBLE);
        this.imageButtonPunto11.setVisibility(View.INVISIBLE);
        this.imageButtonPunto12.setVisibility(View.INVISIBLE);
        this.imageButtonPunto13.setVisibility(View.INVISIBLE);
        this.imageButtonPunto14.setVisibility(View.INVISIBLE);
        this.imageButtonPunto15.setVisibility(View.INVISIBLE);
        this.imageButtonPunto16.setVisibility(View.INVISIBLE);
        this.imageButtonPunto17.setVisibility(View.INVISIBLE);
        this.imageButtonPunto18.setVisibility(View.INVISIBLE);
        this.imageButtonPunto19.setVisibility(View.INVISIBLE);
        this.imageButtonPunto20.setVisibility(View.INVISIBLE);

    }

    /**
     * Passes sex, the current point, all records, the zone string, whether that zone was skipped
     * in this session and the recommended point, with request code 99. myOnActivityResult reads
     * the chosen point from a result extra with the same "copagendaPuntoPinchado" key.
     */
    private void mostrarDetalleZona(String zona) {

        boolean zonaExcluida = laZonaEstaExcluida(zona);

        Intent intent = new Intent(getActivity(), CopagendaDetalleZonasActivity.class);
        intent.putExtra("copagendaEsHombre", this.esHombre);
        intent.putExtra("copagendaPuntoPinchado", this.puntoUtilizado);
        intent.putExtra("copagendaPinchazos", this.pinchazos);
        intent.putExtra("copagendaZona", zona);
        intent.putExtra("copagendaZonaExcluida", zonaExcluida);
        intent.putExtra("copagendaZonaRecomendada", this.puntoRecomendado);
        startActivityForResult(intent, 99);
        getActivity().overridePendingTransition(R.animator.alpha_out, R.animator.alpha_in);

    }

    private void deseleccionarPuntos() {

        this.punto1.deseleccionarPunto();
        this.punto2.deseleccionarPunto();
        this.punto3.deseleccionarPunto();
        this.punto4.deseleccionarPunto();
        this.punto5.deseleccionarPunto();
        this.punto6.deseleccionarPunto();
        this.punto7.deseleccionarPunto();
        this.punto8.deseleccionarPunto();
        this.punto9.deseleccionarPunto();
        this.punto10.deseleccionarPunto();
        this.punto11.deseleccionarPunto();
        this.punto12.deseleccionarPunto();
        this.punto13.deseleccionarPunto();
        this.punto14.deseleccionarPunto();
        this.punto15.deseleccionarPunto();
        this.punto16.deseleccionarPunto();
        this.punto17.deseleccionarPunto();
        this.punto18.deseleccionarPunto();
        this.punto19.deseleccionarPunto();
        this.punto20.deseleccionarPunto();

    }

    /**
     * Numbers outside 1..20 select no model. Any nonzero number, including -1, unchecks the
     * no-injection toggle; that fires the toggle listener only if the toggle was checked and no
     * session is loading.
     */
    private void seleccionarPunto(int numero) {

        switch (numero) {
            case 1:
                this.punto1.seleccionarPunto();
                break;

            case 2:
                this.punto2.seleccionarPunto();
                break;

            case 3:
                this.punto3.seleccionarPunto();
                break;

            case 4:
                this.punto4.seleccionarPunto();
                break;

            case 5:
                this.punto5.seleccionarPunto();
                break;

            case 6:
                this.punto6.seleccionarPunto();
                break;

            case 7:
                this.punto7.seleccionarPunto();
                break;

            case 8:
                this.punto8.seleccionarPunto();
                break;

            case 9:
                this.punto9.seleccionarPunto();
                break;

            case 10:
                this.punto10.seleccionarPunto();
                break;

            case 11:
                this.punto11.seleccionarPunto();
                break;

            case 12:
                this.punto12.seleccionarPunto();
                break;

            case 13:
                this.punto13.seleccionarPunto();
                break;

            case 14:
                this.punto14.seleccionarPunto();
                break;

            case 15:
                this.punto15.seleccionarPunto();
                break;

            case 16:
                this.punto16.seleccionarPunto();
                break;

            case 17:
                this.punto17.seleccionarPunto();
                break;

            case 18:
                this.punto18.seleccionarPunto();
                break;

            case 19:
                this.punto19.seleccionarPunto();
                break;

            case 20:
                this.punto20.seleccionarPunto();
                break;
        }

        if (numero != 0) {
            this.toggleButtonNoPinchar.setChecked(false);
        }

    }

    /**
     * Numbers outside 1..20, such as 0 or -1, are ignored, so callers can pass puntoUtilizado or
     * puntoRecomendado without checking them first.
     */
    private void cambiarEstadoPunto(int numero, int estado) {

        switch (numero) {
            case 1:
                this.punto1.setEstado(estado);
                break;

            case 2:
                this.punto2.setEstado(estado);
                break;

            case 3:
                this.punto3.setEstado(estado);
                break;

            case 4:
                this.punto4.setEstado(estado);
                break;

            case 5:
                this.punto5.setEstado(estado);
                break;

            case 6:
                this.punto6.setEstado(estado);
                break;

            case 7:
                this.punto7.setEstado(estado);
                break;

            case 8:
                this.punto8.setEstado(estado);
                break;

            case 9:
                this.punto9.setEstado(estado);
                break;

            case 10:
                this.punto10.setEstado(estado);
                break;

            case 11:
                this.punto11.setEstado(estado);
                break;

            case 12:
                this.punto12.setEstado(estado);
                break;

            case 13:
                this.punto13.setEstado(estado);
                break;

            case 14:
                this.punto14.setEstado(estado);
                break;

            case 15:
                this.punto15.setEstado(estado);
                break;

            case 16:
                this.punto16.setEstado(estado);
                break;

            case 17:
                this.punto17.setEstado(estado);
                break;

            case 18:
                this.punto18.setEstado(estado);
                break;

            case 19:
                this.punto19.setEstado(estado);
                break;

            case 20:
                this.punto20.setEstado(estado);
                break;
        }

    }

    /**
     * Muestra graficamente el estado de los puntos
     */
    private void refrescar() {

        for (int i = 1; i <= 20; i++) {

            switch (i) {
                case 1:
                    imageButtonPunto1.setImageResource(this.punto1.obtenerImagen(false));
                    break;
                case 2:
                    imageButtonPunto2.setImageResource(this.punto2.obtenerImagen(false));
                    break;
                case 3:
                    imageButtonPunto3.setImageResource(this.punto3.obtenerImagen(false));
                    break;
                case 4:
                    imageButtonPunto4.setImageResource(this.punto4.obtenerImagen(false));
                    break;
                case 5:
                    imageButtonPunto5.setImageResource(this.punto5.obtenerImagen(false));
                    break;
                case 6:
                    imageButtonPunto6.setImageResource(this.punto6.obtenerImagen(false));
                    break;
                case 7:
                    imageButtonPunto7.setImageResource(this.punto7.obtenerImagen(false));
                    break;
                case 8:
                    imageButtonPunto8.setImageResource(this.punto8.obtenerImagen(false));
                    break;
                case 9:
                    imageButtonPunto9.setImageResource(this.punto9.obtenerImagen(false));
                    break;
                case 10:
                    imageButtonPunto10.setImageResource(this.punto10.obtenerImagen(false));
                    break;
                case 11:
                    imageButtonPunto11.setImageResource(this.punto11.obtenerImagen(false));
                    break;
                case 12:
                    imageButtonPunto12.setImageResource(this.punto12.obtenerImagen(false));
                    break;
                case 13:
                    imageButtonPunto13.setImageResource(this.punto13.obtenerImagen(false));
                    break;
                case 14:
                    imageButtonPunto14.setImageResource(this.punto14.obtenerImagen(false));
                    break;
                case 15:
                    imageButtonPunto15.setImageResource(this.punto15.obtenerImagen(false));
                    break;
                case 16:
                    imageButtonPunto16.setImageResource(this.punto16.obtenerImagen(false));
                    break;
                case 17:
                    imageButtonPunto17.setImageResource(this.punto17.obtenerImagen(false));
                    break;
                case 18:
                    imageButtonPunto18.setImageResource(this.punto18.obtenerImagen(false));
                    break;
                case 19:
                    imageButtonPunto19.setImageResource(this.punto19.obtenerImagen(false));
                    break;
                case 20:
                    imageButtonPunto20.setImageResource(this.punto20.obtenerImagen(false));
                    break;
            }

        }

    }

    /**
     * Stamps the shown record with the current date, replacing the scheduled one, and with the
     * chosen point, then hands it to pinchazos.add. cargarSesion took this record from that same
     * list.
     */
    private void guardarSesion() {
        this.pinchazoActual.setFechaProgramada(new Date());
        this.pinchazoActual.setPuntoPinchado(this.puntoUtilizado);
        pinchazos.add(this.pinchazoActual);
    }

    /**
     * Non-cancelable dialog; only the positive button resets the cycle, and the negative one just
     * closes it.
     */
    private void confirmaReiniciarCiclo() {

        // Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Chain together various setter methods to set the dialog characteristics
        builder.setTitle(R.string.reiniciar_ciclo);
        builder.setMessage(R.string.confirmar_reiniciar_ciclo);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.reiniciar, (dialog, id) -> {
            reiniciarCiclo();
            dialog.dismiss();
        });
        builder.setNegativeButton(R.string.cancelar, (dialog, id) -> dialog.dismiss());

        // Create and show the AlertDialog
        builder.show();

    }

    private void confirmaSaltarZonaRecomendada() {

        // Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Chain together various setter methods to set the dialog characteristics
        builder.setTitle(R.string.zona_recomendada_no_inyectable);
        builder.setMessage(R.string.confirmar_saltar_zona);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.si, (dialog, id) -> {
            saltarZonaRecomendada();
            dialog.dismiss();
        });
        builder.setNegativeButton(R.string.no, (dialog, id) -> dialog.dismiss());

        // Create and show the AlertDialog
        builder.show();
    }

    /**
     * Copies the skipped zones into an array one slot longer and puts the first character of the
     * recommended zone in the new slot. Example: recommended 9 maps to zonaB, so its first
     * character is appended and points 2, 9 and 16 become excluded on the recompute. Zone strings
     * need to be one character for obtenerPuntosExcluidosPorSaltoDeZona to match them.
     */
    private void saltarZonaRecomendada() {

        String zonaRecomendada = obtenerZonaRecomendada();

        int size = this.pinchazoActual.getZonasSaltadas().length;

        char[] nuevasZonasSaltadas = new char[size + 1];

        int i = 0;

        for (char c : this.pinchazoActual.getZonasSaltadas()) {
            nuevasZonasSaltadas[i] = c;
            i++;
        }

        // With no recommendation the zone string is empty, nothing is written, and the extra slot
        // keeps the default char value.
        if (!zonaRecomendada.equals("")) {
            nuevasZonasSaltadas[i] = zonaRecomendada.charAt(0);
        }

        this.pinchazoActual.setZonasSaltadas(nuevasZonasSaltadas);

        // Recomputed after the skip so the next suggestion avoids the newly skipped zone.
        this.puntoRecomendado = obtenerPuntoRecomendado();

        // Actualiza el estado de todos los puntos
        refrescarEstadoPuntos();

        // If the skip left no usable point, the user is offered a reset or can hide the skip
        // button.
        if (!existenPuntosRecomendables()) {
            avisoRecomendacionNoDeterminada();
        }

    }

    /**
     * Uses the same point-to-zone table as onClick; 0 or any value outside 1..20 gives an empty
     * string.
     */
    private String obtenerZonaRecomendada() {

        String zonaString;

        switch (this.puntoRecomendado) {

            case 1:
                zonaString = getString(R.string.zonaA);
                break;

            case 2:
                zonaString = getString(R.string.zonaB);
                break;

            case 3:
                zonaString = getString(R.string.zonaC);
                break;

            case 4:
                zonaString = getString(R.string.zonaD);
                break;

            case 5:
                zonaString = getString(R.string.zonaE);
                break;

            case 6:
                zonaString = getString(R.string.zonaF);
                break;

            case 7:
                zonaString = getString(R.string.zonaG);
                break;

            case 8:
                zonaString = getString(R.string.zonaA);
                break;

            case 9:
                zonaString = getString(R.string.zonaB);
                break;

            case 10:
                zonaString = getString(R.string.zonaC);
                break;

            case 11:
                zonaString = getString(R.string.zonaD);
                break;

            case 12:
                zonaString = getString(R.string.zonaE);
                break;

            case 13:
                zonaString = getString(R.string.zonaF);
                break;

            case 14:
                zonaString = getString(R.string.zonaH);
                break;

            case 15:
                zonaString = getString(R.string.zonaA);
                break;

            case 16:
                zonaString = getString(R.string.zonaB);
                break;

            case 17:
                zonaString = getString(R.string.zonaC);
                break;

            case 18:
                zonaString = getString(R.string.zonaD);
                break;

            case 19:
                zonaString = getString(R.string.zonaE);
                break;

            case 20:
                zonaString = getString(R.string.zonaF);
                break;

            default:
                zonaString = "";
                break;
        }

        return zonaString;

    }

    /**
     * Empties the in-memory list, calls deleteAllPinchazos, and starts again at session 1 with a
     * new record. Because anyadirNuevoPinchazo sees an empty list, the first record's skipped
     * zones come from a freshly constructed Pinchazo and not from the old cycle.
     */
    private void reiniciarCiclo() {

        this.pinchazos = new Pinchazos();

        DatabaseHandler db = new DatabaseHandler(getActivity());
        db.openDB();
        db.deleteAllPinchazos();
        db.closeDB();

        this.sesionActual = 1;

        // Runs on the old models; cargarSesion below replaces them anyway.
        deseleccionarPuntos();

        anyadirNuevoPinchazo();

        this.pinchazoActual = obtenerUltimoPinchazo();

        // Shows the new first session as the editable, newest one.
        cargarSesion(this.pinchazoActual.getSesion());

        Toast.toastOrSnack(mView, R.string.ciclo_reiniciado);

        avisoSeleccionarZonaRecomendada();

    }

    /**
     * Obtiene el punto recomendado para inyectar
     * Para obtener su valor se consultan los puntos utilizados anteriormente, y
     * los puntos que existen dentro de una zona deben cumplir estas condiciones:
     *
     * <ul>
     *     <li>El punto no se puede haber utilizado anteriormente</li>
     *     <li>El punto no puede estar en una zona de 'zonasSaltadas'</li>
     * </ul>
     * @return el número del punto recomendado
     */
    private int obtenerPuntoRecomendado() {

        // Stays 0, meaning no recommendation, when all twenty points are used or excluded.
        int puntoRecomendado = 0;

        if(existenPuntosRecomendables()) {

            // With one entry, that entry is the current session and nothing has been injected yet,
            // so the search starts before point 1 (skipped zones still count).
            {

                // Obtenemos el último punto pinchado, restamos 2 porque el último es la sesión actual
                int puntoPinchado = this.pinchazos.size() > 1 ? this.pinchazos.get(this.pinchazos.size() - 2).getPuntoPinchado() : 0;

                // Treating 20 like 6 makes the walk continue at 7, because 6 + 1 = 7.
                if(puntoPinchado == 20){
                    puntoPinchado = 6;
                }

                List<Integer> puntosNoRecomendables = obtenerPuntosNoRecomendables();

                int j = 1;

                /* Mientras queden puntos recomendables */
                while (existenPuntosRecomendables()) {

                    // Example: previous point 5 with points 1–5 used gives 6 on j = 1. Previous
                    // point 13 with 14 used keeps trying 14, which is its own zone, then j = 2
                    // moves on to 15.
                    puntoRecomendado = puntoPinchado + j;

                    // Past point 20 the search continues from 7, as after an injection at 20.
                    while (puntoRecomendado > 20) {
                        // Example: 19 + 2 = 21 becomes 7, and 28 becomes 14.
                        puntoRecomendado -= 14;
                    }

                    /*
                     * Recorremos los puntos de la misma zona
                     * hasta encontrar uno recomendable
                     */
                    for (int i = 0; i < 3; i++) {

                        // The three tries cover one column cyclically; starting at 10 they check
                        // 10, 17 and then 3.
                        if (!puntosNoRecomendables.contains(puntoRecomendado)) {
                            return puntoRecomendado;
                        }

                        puntoRecomendado = obtenerSiguientePuntoDentroDeZona(puntoRecomendado);

                    }

                    j++;

                }

            }

        }

        return puntoRecomendado;

    }

    protected List<Integer> obtenerPuntosNoRecomendables() {

        // Starts from the points of skipped zones and adds every stored point from 1 to 20.
        // Points already in the list are not added again, but the skipped-zone entries themselves
        // are not checked for repeats.
        List<Integer> puntosNoRecomendables = obtenerPuntosExcluidosPorSaltoDeZona();

        // Añadimos los puntos ya pinchados
        for (Pinchazo pinchazo : this.pinchazos.getListaPinchazos()) {
            // Values of 0 (not injected) and -1 (nothing chosen) are not points, so they are left
            // out.
            if (pinchazo.getPuntoPinchado() > 0 && !puntosNoRecomendables.contains(pinchazo.getPuntoPinchado())) {
                puntosNoRecomendables.add(pinchazo.getPuntoPinchado());
            }
        }

        Collections.sort(puntosNoRecomendables);

        return puntosNoRecomendables;

    }

    /**
     * Compares session numbers rather than object identity, so a record passed back through
     * pinchazos.add still counts as the newest session if its number matches.
     */
    private boolean esElPinchazoActual() {

        Pinchazo pinchazoUltimo;

        try {
            // Obtenemos el último pinchazo
            pinchazoUltimo = this.pinchazos.get(this.pinchazos.size() - 1);
        } catch (Exception e) {
            // When reading the last record throws, a placeholder record is built and its session
            // is used for the comparison instead.
            e.printStackTrace();
            pinchazoUltimo = new Pinchazo(UtilsPinchazos.fechaActualYYYYMMDD(), 1, -1, new char[]{});
        }

        return this.pinchazoActual.getSesion() == pinchazoUltimo.getSesion();
    }

    /**
     * Only the record changes; puntoUtilizado keeps its value for the refresh that follows.
     */
    private void desmarcarPuntoUtilizado() {
        this.pinchazoActual.setPuntoPinchado(-1);
        refrescarEstadoPuntos();
    }

    /**
     * State 3 is applied to every point in a zone skipped for the shown session.
     */
    private void marcarPuntosExcluidos() {

        for (Integer punto : obtenerPuntosExcluidosPorSaltoDeZona()) {
            cambiarEstadoPunto(punto, 3);
        }

    }

    /**
     * Each skipped zone character adds its whole column; G and H add only 7 or 14. Comparison is
     * by string equality with the zone resource, so a character repeated in zonasSaltadas adds its
     * points again.
     */
    private List<Integer> obtenerPuntosExcluidosPorSaltoDeZona() {

        List<Integer> puntosExcluidos = new ArrayList<>();

        for (char c : this.pinchazoActual.getZonasSaltadas()) {

            if (String.valueOf(c).equals(getString(R.string.zonaA))) {
                puntosExcluidos.add(1);
                puntosExcluidos.add(8);
                puntosExcluidos.add(15);
            }

            if (String.valueOf(c).equals(getString(R.string.zonaB))) {
                puntosExcluidos.add(2);
                puntosExcluidos.add(9);
                puntosExcluidos.add(16);
            }

            if (String.valueOf(c).equals(getString(R.string.zonaC))) {
                puntosExcluidos.add(3);
                puntosExcluidos.add(10);
                puntosExcluidos.add(17);
            }

            if (String.valueOf(c).equals(getString(R.string.zonaD))) {
                puntosExcluidos.add(4);
                puntosExcluidos.add(11);
                puntosExcluidos.add(18);
            }

            if (String.valueOf(c).equals(getString(R.string.zonaE))) {
                puntosExcluidos.add(5);
                puntosExcluidos.add(12);
                puntosExcluidos.add(19);
            }

            if (String.valueOf(c).equals(getString(R.string.zonaF))) {
                puntosExcluidos.add(6);
                puntosExcluidos.add(13);
                puntosExcluidos.add(20);
            }

            if (String.valueOf(c).equals(getString(R.string.zonaG))) {
                puntosExcluidos.add(7);
            }

            if (String.valueOf(c).equals(getString(R.string.zonaH))) {
                puntosExcluidos.add(14);
            }

        }

        Collections.sort(puntosExcluidos);

        return puntosExcluidos;

    }

    /**
     * Deselecciona todos los puntos,
     * marca los puntos excluidos y
     * selecciona el punto que se ha pinchado
     */
    private void refrescarEstadoPuntos() {

        deseleccionarPuntos();

        marcarPuntosExcluidos();

        if (esElPinchazoActual()) {
            marcarPuntosPinchadosAnteriormente();
            seleccionarPunto(puntoUtilizado);
        } else {
            cambiarEstadoPunto(puntoUtilizado, 2);
        }

        cambiarEstadoPunto(puntoRecomendado, 1);

        refrescar();

        if (this.deCara) {
            if (this.puntoRecomendado == 7 || this.puntoRecomendado == 14) {
                voltearSilueta(true);
            }
        } else {
            if (this.puntoRecomendado != 7 && this.puntoRecomendado != 14) {
                voltearSilueta(true);
            }
        }

    }

    /**
     * Records from other sessions whose point is 0 or -1 are passed too and ignored by
     * cambiarEstadoPunto.
     */
    private void marcarPuntosPinchadosAnteriormente() {

        for (Pinchazo pinchazo : this.pinchazos.getListaPinchazos()) {

            if (pinchazo.getSesion() != this.pinchazoActual.getSesion()) {
                cambiarEstadoPunto(pinchazo.getPuntoPinchado(), 2);
            }

        }

    }

    /**
     * True when the zone string equals one of the skipped characters; a zone string longer than
     * one character can never match.
     */
    private boolean laZonaEstaExcluida(String zona) {

        for (char c : this.pinchazoActual.getZonasSaltadas()) {
            if (String.valueOf(c).equals(zona)) {
                return true;
            }
        }

        return false;

    }

    /**
     * Runs from the background task after the web call. A newest record with a negative point only
     * produces a message; otherwise the record is handed to pinchazos.add and the list is logged.
     */
    private void devolverPinchazo() {
        Pinchazo pinchazo = obtenerUltimoPinchazo();
        Intent returnIntent = new Intent();
        returnIntent.putExtra("copagendaPuntoPinchado", pinchazo);
        if (pinchazo.getPuntoPinchado() < 0) {
            Toast.toastOrSnack(mView,"No se ha introducido ningún pinchazo.");
        } else {
            this.pinchazos.add(pinchazo);
            Log.i(TAG, "/******* GUARDAMOS PINCHAZOS *******");
            imprimeListaPinchazos(this.pinchazos);
        }
    }

    /**
     * Each point gets its own number and state 0; replacing the objects drops any state from the
     * previously shown session.
     */
    private void inicializarPuntos() {

        punto1 = new Punto(1, 0);
        punto2 = new Punto(2, 0);
        punto3 = new Punto(3, 0);
        punto4 = new Punto(4, 0);
        punto5 = new Punto(5, 0);
        punto6 = new Punto(6, 0);
        punto7 = new Punto(7, 0);
        punto8 = new Punto(8, 0);
        punto9 = new Punto(9, 0);
        punto10 = new Punto(10, 0);
        punto11 = new Punto(11, 0);
        punto12 = new Punto(12, 0);
        punto13 = new Punto(13, 0);
        punto14 = new Punto(14, 0);
        punto15 = new Punto(15, 0);
        punto16 = new Punto(16, 0);
        punto17 = new Punto(17, 0);
        punto18 = new Punto(18, 0);
        punto19 = new Punto(19, 0);
        punto20 = new Punto(20, 0);

    }

    /**
     * Informa que se debe seleccionar una zona a pinchar
     */
    private void avisoSeleccionarZonaRecomendada() {

        // Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Chain together various setter methods to set the dialog characteristics
        builder.setTitle(R.string.seleccione_una_zona);
        builder.setMessage(R.string.texto_seleccione_una_zona);
        builder.setPositiveButton(R.string.aceptar, (dialog, id) -> dialog.dismiss());

        // Create and show the AlertDialog
        builder.show();

    }

    /**
     * Yes stores 0 as the point, saves the record and redraws. No flips the toggle back to
     * unchecked; since cargandoSesion is false, that change goes through the listener, which sets
     * the record's point to -1.
     */
    private void confirmaNoInyectado() {

        // Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Chain together various setter methods to set the dialog characteristics
        builder.setTitle(R.string.no_inyectado);
        builder.setMessage(R.string.texto_no_inyectado);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.si, (dialog, id) -> {
            puntoUtilizado = 0;
            guardarSesion();
            refrescarEstadoPuntos();
            dialog.dismiss();
        });
        builder.setNegativeButton(R.string.no, (dialog, id) -> {
            toggleButtonNoPinchar.setChecked(!toggleButtonNoPinchar.isChecked());
            dialog.dismiss();
        });

        // Create and show the AlertDialog
        builder.show();

    }

    /**
     * Twenty entries means every point is used or excluded; the count also includes repeated
     * skipped-zone entries.
     */
    private boolean existenPuntosRecomendables() {
        /* Si el tamaño es 20 no hay más puntos recomendables */
        return obtenerPuntosNoRecomendables().size() < 20;
    }

    /**
     * Cancelable. Either the cancel button or dismissing by back disables and hides the skip
     * button, since no further recommendation can be made.
     */
    private void avisoRecomendacionNoDeterminada() {

        // Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Chain together various setter methods to set the dialog characteristics
        builder.setTitle(R.string.recomendacion_no_determinada);
        builder.setMessage(R.string.texto_recomendacion_no_determinada);
        builder.setPositiveButton(R.string.reiniciar_ciclo, (dialog, id) -> {
            reiniciarCiclo();
            dialog.dismiss();
        });
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
            buttonSaltarZona.setEnabled(false);
            buttonSaltarZona.setVisibility(View.INVISIBLE);
            dialog.dismiss();
        });
        builder.setOnCancelListener(dialog -> {
            buttonSaltarZona.setEnabled(false);
            buttonSaltarZona.setVisibility(View.INVISIBLE);
            dialog.dismiss();
        });

        // Create and show the AlertDialog
        builder.show();
    }

    /**
     * Works on the newest record, not necessarily the one on screen. Point 0 marks the event as
     * not taken; any other value marks it taken. A value of -1 still sets the event fields in
     * memory, then stops at the nothing-selected message without sending anything.
     */
    public void guardarInyeccion() {

        Pinchazo p = obtenerUltimoPinchazo();

        boolean noPinchado = p.getPuntoPinchado() == 0;

        eventoSeleccionado.setTomado(!noPinchado);
        eventoSeleccionado.setPichazo(p);


        // Comprobamos el punto pinchado
        if (!noPinchado) {  // Si se ha pinchado


            if (p.getPuntoPinchado() == -1) {
                // Si no hay nada seleccionado
                Toast.toastOrSnack(mView, R.string.no_hay_nada_seleccionado);
            } else {
                // En otro caso, peticionWS_RegistrarToma
                peticionWS_RegistrarToma();
            }


        } else { // si no se ha pinchado

            // When not injected, the reason is asked first if reasons were loaded; otherwise the
            // event is sent with whatever reason id it already holds.
            if (motivos != null) { // Si hay motivos cargados, mostramos el dialog
                showDialogMotivos();
            } else { // Si no hay motivos, registramos la toma directamente
                peticionWS_RegistrarToma();
            }

        }

    }

    /**
     * Muestra un diálogo con el desplegable de los motivos.
     */
    public void showDialogMotivos() {

        // Bucle para establecer los elementos del desplegable
        List<CharSequence> listOfMotives = new ArrayList<>();
        for (Motivo m : motivos.getListaMotivos()) {
            listOfMotives.add(m.getTraduccionesMotivos().getTraduccionByIdIdioma(1).getTitulo());
        }

        CharSequence[] charSequences = listOfMotives.toArray(new CharSequence[listOfMotives.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.motivo)
                // Desplegable
                .setItems(charSequences, (dialog, which) -> {
                    // Actualizamos el evento con el motivo seleccionado
                    eventoSeleccionado.setIdMotivo(motivos.get(which).getIdMotivo());
                    // Registration starts only after a reason is picked; closing the dialog
                    // without a choice sends nothing.
                    peticionWS_RegistrarToma();
                });
        // Create and show the AlertDialog object
        builder.create().show();

    }

    /**
     * Deletes the not-validated records for this drug, then opens the calendar at the date of the
     * first of them. That date comes from the list loaded in cargaDatos, which the database
     * deletion does not change. switchActivity then finishes the host activity.
     */
    private void irPrimeraSesionPendiente() {

        DatabaseHandler db = new DatabaseHandler(getActivity());
        db.openDB();
        db.deletePinchazosNoValidadosByIdFarmaco(this.eventoSeleccionado.getIdFarmaco());
        db.closeDB();

        Intent i = new Intent(getActivity(), CalendarioActivity.class);
        i.putExtra("Fecha", UtilsFechas.castingDateToCalendar(this.pinchazosNoValidados.getListaPinchazos().get(0).getFechaProgramada()));
        switchActivity(i);

    }

    /**
     * Example: three records whose last has session 4 counts as damaged; an empty list never does.
     */
    private boolean tieneDatosCorruptos() {
        int size = this.pinchazos.size();
        return size > 0 && this.pinchazos.get(size - 1).getSesion() != size;
    }

    private boolean tieneSesionesPendientes() {
        return pinchazosNoValidados.size() > 0;
    }

    /**
     * Non-cancelable with only the reset button, so the screen cannot be used until the cycle is
     * reset.
     */
    private void avisoResetObligatorio() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.copagenda_reset_obligatorio_title);
        builder.setMessage(R.string.copagenda_reset_obligatorio_message);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.reiniciar_ciclo, (dialog, id) -> {
            reiniciarCiclo();
            dialog.dismiss();
        });

        builder.show();

    }

    /**
     * Pending unvalidated sessions take priority over starting a new one. Otherwise a record is
     * appended, shown, and followed by either the no-recommendation dialog or the hint to pick a
     * zone.
     */
    private void rellenaCiclo_o_Reset() {

        if(tieneSesionesPendientes()) {
            avisoRellenaPendiente_o_Reset();
        } else {

            anyadirNuevoPinchazo();

            this.pinchazoActual = obtenerUltimoPinchazo();

            cargarSesion(this.pinchazoActual.getSesion());

            if (!existenPuntosRecomendables()) {
                avisoRecomendacionNoDeterminada();
            } else {
                avisoSeleccionarZonaRecomendada();
            }
        }

    }

    /**
     * Negative button resets the cycle; positive button leaves for the calendar at the first
     * pending date.
     */
    private void avisoRellenaPendiente_o_Reset() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.copagenda_sesiones_pendientes_title);
        builder.setMessage(R.string.copagenda_sesiones_pendientes_message);
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.reiniciar_ciclo, (dialog, id) -> {
            reiniciarCiclo();
            dialog.dismiss();
        });
        builder.setPositiveButton(R.string.ir_a_dia_toma, (dialog, id) -> {
            irPrimeraSesionPendiente();
            dialog.dismiss();
        });

        builder.show();

    }

    /**
     * Each call starts a new background task; nothing prevents a second save from running
     * alongside the first.
     */
    public void peticionWS_RegistrarToma() {
        // Registramos la toma en el servidor
        new AsyntaskUpdateDB().execute();
    }

    /**
     * Back navigation replaces this screen with the landing activity and finishes the current one.
     */
    @Override
    public void myOnKeyDown() {
        Intent i = new Intent(getActivity(), LandingManager.getLandingActivity());
        switchActivity(i);
    }

    /**
     * requestCode and resultCode are ignored, and data must not be null. A result without the
     * extra yields 0, the not-injected value. The selection is drawn directly instead of through
     * refrescarEstadoPuntos, and then the record is saved.
     */
    public void myOnActivityResult(int requestCode, int resultCode, Intent data) {
        this.puntoUtilizado = data.getIntExtra("copagendaPuntoPinchado", 0);
        deseleccionarPuntos();
        seleccionarPunto(this.puntoUtilizado);
        refrescar();
        this.guardarSesion();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.copagenda_menu_zonas, menu);
    }

    /**
     * The reset item returns true straight away; the other items fall through to the superclass
     * call.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                myOnKeyDown();
                break;
            case R.id.action_instrucciones:
                abrirInstrucciones();
                break;

            case R.id.action_reiniciar_ciclo:
                confirmaReiniciarCiclo();
                return true;

            case R.id.action_save:
                guardarInyeccion();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Gestiona el cambio de activity desde esta clase
     *
     * @param intent Intent con la activity a ejecutar
     */
    private void switchActivity(Intent intent) {
        startActivity(intent);
        getActivity().overridePendingTransition(R.animator.alpha_out, R.animator.alpha_in);
        getActivity().finish();
    }

    /**
     * @param puntoActual punto del que se parte
     * @return el siguiente punto dentro de la zona
     */
    private int obtenerSiguientePuntoDentroDeZona(int puntoActual) {

        int siguientePunto;

        if(puntoActual == 7){
            siguientePunto = 7;
        } else if(puntoActual == 14){
            siguientePunto = 14;
        } else {
            siguientePunto = puntoActual + 7;
        }

        // Desde la última fila se vuelve a la primera
        if (puntoActual > 14) {
            siguientePunto = siguientePunto - 21;
        }

        return siguientePunto;

    }

    /**
     * Shows the loader, then in the background saves the event to the "eventos" store and the
     * database, recalculates alarms from now, calls the treatment service and updates the records.
     * Afterwards it shows the success message, hides the loader and leaves for the landing screen.
     * onPostExecute does not look at any result from the background work.
     */
    private class AsyntaskUpdateDB extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            NetLoaderWidget.show(getActivity());
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            Toast.toastOrSnack(mView, R.string.enviar_registro_OK);
            NetLoaderWidget.hide();
            myOnKeyDown();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Cargamos los eventos guardados
            Eventos eventos = new Eventos();
            eventos = eventos.loadObject(getActivity(), "eventos");

            // Si no se leyó nada, no existe
            if (eventos == null) {
                eventos = new Eventos();
            }

            // Actualizamos el evento seleccionado en el fichero
            eventos.add(eventoSeleccionado);

            // Guardamos los eventos
            eventos.saveObject("eventos");

            // Stores the same updated event in the database after the file store, so both hold the
            // taken or not-taken state and the injection record.
            DatabaseHandler db = new DatabaseHandler(getActivity());
            db.openDB();
            // Insertamos o actualizamos el evento en la bbdd
            db.insertEvento(eventoSeleccionado);
            db.closeDB();

            // Actualizamos las alarmas para seguir aplicando las siguientes
            UtilsAlarms.updateAllAlarms(new Date());


            // Empezamos la peticionWS de actualización
            NetServiceCalls.Treatment.registerDrugAdd(
                    getActivity(), // Context
                    // id de la toma a actualizar
                    eventoSeleccionado.getToma().getIdHoraInt(),
                    // Fecha actual
                    new Date(),
                    // Fecha de validación
                    eventoSeleccionado.getFechaValidacion().getTime(),
                    // Fecha programada
                    eventoSeleccionado.getFechaProgramada().getTime(),
                    // dosis tomada
                    eventoSeleccionado.getToma().getDosis(),
                    // Validado
                    eventoSeleccionado.isValidado(),
                    // motivo, -1 si se ha tomado
                    eventoSeleccionado.isTomado() ? -1 : eventoSeleccionado.getIdMotivo(),
                    // id farmaco al que pertenece la toma
                    eventoSeleccionado.getIdFarmaco(),
                    // Observaciones
                    eventoSeleccionado.getObservaciones(),
                    // Datos del paciente y la fcm
                    UtilsSesion.patient_id, UtilsSesion.tokenFCM, UtilsSesion.user_id);

            // Runs on the background thread once the service call has returned.
            devolverPinchazo();

            return null;
        }

    }


}
