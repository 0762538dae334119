/*
 * Shows one drug or "other compound" of the patient's treatment, and serves both to add a new one
 * and to view an existing one with its dosing schedules (pautas). onActivityCreated reads the
 * arguments, builds a working clone that combines schedules from matching entries in
 * TratamientosManager, fills either the new-entry or the detail layout, then wires listeners and
 * tabs. The options menu offers accept, request or interrupt depending on esNuevoFarmaco,
 * tieneAutorizacionRemota and the drug's state. Those actions fire NetServiceCalls requests whose
 * results return in onBusListenerAction, which receives them only between the NetService
 * registration in onResume and the unregistration in onPause. Editing a schedule moves to
 * FarmacoPautaFragment through switchFragment, and a camera photo of an existing entry is uploaded
 * by SendImageToServer.
 */
package garvovex.salud.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import garvovex.salud.R;
import garvovex.salud.activities.TratamientoActivity;
import garvovex.salud.adapters.AdaptadorPautas;
import garvovex.salud.clases.DosisUnidad;
import garvovex.salud.clases.Farmaco;
import garvovex.salud.clases.Farmacos;
import garvovex.salud.clases.Pauta;
import garvovex.salud.clases.Toma;
import garvovex.salud.custom_controls.AutocompleteFarmacosVademecum_ArrayAdapter;
import garvovex.salud.custom_controls.ImageLoader;
import garvovex.salud.database.DatabaseHandler;
import garvovex.salud.managers.AgendaManager;
import garvovex.salud.managers.PreferredDrugsManager;
import garvovex.salud.managers.TratamientosManager;
import garvovex.salud.net.NetService;
import garvovex.salud.net.NetServiceCalls;
import garvovex.salud.net.bus.NetBusListener;
import garvovex.salud.net.controllers.NetControllerGetEvents;
import garvovex.salud.net.controllers.NetControllerGetTreatments;
import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.net.request.drugs.RequestFarmacoInterrumpir;
import garvovex.salud.net.request.drugs.RequestFarmacoInterrumpirOtroCompuesto;
import garvovex.salud.net.request.drugs.RequestFarmacoInterrumpirPauta;
import garvovex.salud.net.request.treatments.RequestAuthorization;
import garvovex.salud.net.request.treatments.RequestAuthorizationDelete;
import garvovex.salud.net.request.treatments.RequestAuthorizationOtherCompound;
import garvovex.salud.net.request.treatments.RequestAuthorizationOtherCompoundDelete;
import garvovex.salud.net.widgets.NetLoaderWidget;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.utils.Toast;
import garvovex.salud.utils.UtilsImages;
import garvovex.salud.utils.UtilsParsers;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.utils.UtilsString;
import garvovex.salud.ws_rest.clases.drugs.RemoteAuthorizationREST;

/**
 * Registers itself as a NetBusListener so that server responses for stop, authorization and
 * schedule requests come back to onBusListenerAction; SimpleBaseFragment supplies myOnKeyDown,
 * which this class overrides to return to the treatment list.
 */
public class FarmacoDetalleFragment extends SimpleBaseFragment implements NetBusListener {

    /**
     * Request code passed to startActivityForResult in takePicture; onActivityResult acts only
     * when this code comes back with RESULT_OK.
     */
    private static final int REQUEST_TAKE_PHOTO = 1;
    /**
     * Static, so every instance shares the last preferences object fetched in initialize; only the
     * remote-authorization flag is read from it.
     */
    private static SharedPreferences prefs;
    /**
     * Copied from the "moduleAutorizacionRemota" preference in initialize. It decides which menu
     * is inflated, whether the add-schedule button shows, and whether accepting sends an
     * authorization request.
     */
    boolean tieneAutorizacionRemota = false;
    /**
     * Read from the arguments; true takes the populate_nuevoFarmaco path and the new-entry menus,
     * false the read-only detail path.
     */
    boolean esNuevoFarmaco = false;
    /**
     * Set in initialize when this entry, or for catalogue drugs any stored entry with the same id,
     * is pending remote authorization; validarSolicitar then refuses a second request for existing
     * entries.
     */
    boolean esFarmacoSolicitado = false;
    /**
     * Tab index handed to TabHost.setCurrentTab in creaTabs: 0 is the info tab, 1 the schedules
     * tab, in the order they are added.
     */
    int currentTab = 0;
    private Context context;
    /**
     * The working model for the screen. It is replaced by the argument value, then by the composed
     * clone in initialize, and again whenever the spinner or the autocomplete picks a drug, so
     * code holding an older reference sees stale data.
     */
    private Farmaco farmacoActual = new Farmaco();
    /**
     * The preferred list feeds the spinner and receives two placeholder rows; the full list comes
     * from the "listaFarmacos" argument and is used only for duplicate detection, so when it is
     * absent both duplicate checks find nothing.
     */
    private Farmacos listaFarmacosPreferentes, listaTodosFarmacos;
    private ArrayList<Farmaco> listaFarmacosVademecum;
    /**
     * Opened only in the two populate methods; the spinner listener and the autocomplete adapters
     * query it, so they rely on populate_nuevoFarmaco having opened it first.
     */
    private DatabaseHandler garvovexDatabaseHandler;
    private ImageView imgFarmaco, imgCamera;
    /**
     * Set from the camera result and read by SendImageToServer.doInBackground, which uploads this
     * field rather than anything taken from the Farmaco it was given.
     */
    private Bitmap bitmapFarmaco;
    private AutocompleteFarmacosVademecum_ArrayAdapter adapterAutocompleteText;
    private Spinner spinner_FarmacosPreferentes;
    private AdaptadorFarmacosPreferentes adapterFarmacosPreferentes;
    private AutoCompleteTextView autocompleteTextView_farmacosVademecum;
    private TextView lblPrincipiosActivos, txtPrincipiosActivos, lblUnidadContenido, txtUnidadContenido,
            lblInfusionContinua, lblDescripcion;
    private EditText txtDescripcion;
    private RelativeLayout relativeLayout_SinPautas;
    private TextView lblSinPautas;
    private ImageButton btnAnyadirPauta;
    private ListView listView_pautas;
    private AdaptadorPautas adapterListviewPautas;
    private String TAG = "FarmacoDetalleFragment";
    /**
     * Remembers which schedule a stop request targets, because the bus callback for
     * RequestFarmacoInterrumpirPauta carries no position and reads this field to find the
     * schedule.
     */
    private int mPautaPosition;
    /**
     * Opens FarmacoPautaFragment to edit the schedule at the clicked position, passing the whole
     * drug, the chosen Pauta and its index so the edit can be written back; esNuevoFarmaco travels
     * along so the next screen knows the entry is not stored yet.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener2 = (parent, view, position, id) -> {
        Fragment newFragment = new FarmacoPautaFragment();
        Bundle args = new Bundle();
        args.putBoolean("esNuevoFarmaco", esNuevoFarmaco);
        args.putSerializable("Farmaco", farmacoActual);
        args.putSerializable("Pauta", farmacoActual.getPautas().get(position));
        args.putInt("position", position);
        newFragment.setArguments(args);
        switchFragment(newFragment);
    };
    /**
     * Row-level click handler given to AdaptadorPautas; the row view's tag must hold its Integer
     * position, which is forwarded to the list click handler so both routes open the same editor.
     */
    private View.OnClickListener mOnItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = (Integer) view.getTag();
            mOnItemClickListener2.onItemClick(listView_pautas, view, position, 0);
        }
    };
    /**
     * Stopping a schedule goes through a confirmation dialog; only the positive button calls
     * eliminarPauta, which sends the server request, while cancel just closes the dialog.
     */
    private View.OnClickListener mOnDeleteClickListener = view -> {
        final int position = (Integer) view.getTag();
        final int positionAux = position;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.interrumpir_pauta_message).setTitle(R.string.interrumpir_pauta_title);
        builder.setPositiveButton(R.string.interrumpir, (dialog, id1) -> {
            eliminarPauta(positionAux);
        });
        builder.setNegativeButton(R.string.cancelar, (dialog, id1) -> dialog.cancel());
        AlertDialog alert = builder.create();
        alert.show();
    };
    private View mView;

    /**
     * Keeps the application context, used later for the input method service and the stop
     * requests, and turns on the options menu so that onCreateOptionsMenu is called for this
     * fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity().getApplicationContext();

        setHasOptionsMenu(true);

        mView = inflater.inflate(R.layout.fragment_detalle_farmaco, container, false);

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getBundleArguments();

        initialize();

        if (esNuevoFarmaco) {
            if (!farmacoActual.isEsOtroCompuesto()) {
                cargaFarmacosPreferentes();
            }
            populate_nuevoFarmaco();
        } else {
            populate_detalleFarmaco();
        }
        changeTypeface();
        listeners();
        creaTabs();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            bitmapFarmaco = UtilsImages.decodeBitmapFromResource((UtilsSesion.SDcardPathGarvovexUser + GlobalVariables.img_temp),
                    300, 300);
            farmacoActual.setImagenFarmaco(bitmapFarmaco);
            imgFarmaco.setImageBitmap(bitmapFarmaco);

            if (!esNuevoFarmaco && !farmacoActual.isEsPendienteAutorizacionRemota()) {
                SendImageToServer sendImagenToServer = new SendImageToServer(farmacoActual, true);
                sendImagenToServer.execute();
            }

        }
    }

    /**
     * Each key is optional and leaves the field's default when absent. "esOtroCompuesto" is
     * applied after "Farmaco", so it overrides the flag on the passed drug or on the default empty
     * one.
     */
    private void getBundleArguments() {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            if (bundle.containsKey("currentTab")) {
                currentTab = bundle.getInt("currentTab");
            }
            if (bundle.containsKey("Farmaco")) {
                farmacoActual = (Farmaco) bundle.getSerializable("Farmaco");
            }
            if (bundle.containsKey("esNuevoFarmaco")) {
                esNuevoFarmaco = bundle.getBoolean("esNuevoFarmaco");
            }
            if (bundle.containsKey("esOtroCompuesto")) {
                boolean esOtroCompuesto = bundle.getBoolean("esOtroCompuesto");
                farmacoActual.setEsOtroCompuesto(esOtroCompuesto);
            }
            if (bundle.containsKey("listaFarmacos")) {
                listaTodosFarmacos = (Farmacos) bundle.getSerializable("listaFarmacos");
            }
        }
    }

    /**
     * Swaps farmacoActual for the composed clone before the schedule adapter is built, so the list
     * shows schedules combined from every matching stored entry. The views are looked up through
     * the activity, which works because by onActivityCreated the fragment's layout is already
     * attached.
     */
    private void initialize() {
        if (farmacoActual != null) {
            farmacoActual = getFarmacoCompossed();
        }

        imgFarmaco = (ImageView) getActivity().findViewById(R.id.imgFarmaco);
        imgCamera = (ImageView) getActivity().findViewById(R.id.imgCamera);
        spinner_FarmacosPreferentes = (Spinner) getActivity().findViewById(R.id.spinner_FarmacosPreferentes);
        autocompleteTextView_farmacosVademecum = (AutoCompleteTextView) getActivity().findViewById(R.id.autocompleteTextView_farmacosVademecum);

        lblPrincipiosActivos = (TextView) getActivity().findViewById(R.id.lblPrincipiosActivos);
        txtPrincipiosActivos = (TextView) getActivity().findViewById(R.id.txtPrincipiosActivos);
        lblUnidadContenido = (TextView) getActivity().findViewById(R.id.lblUnidadContenido);
        txtUnidadContenido = (TextView) getActivity().findViewById(R.id.txtUnidadContenido);
        lblDescripcion = (TextView) getActivity().findViewById(R.id.lblDescripcion);
        txtDescripcion = (EditText) getActivity().findViewById(R.id.txtDescripcion);
        lblInfusionContinua = (TextView) getView().findViewById(R.id.lblInfusionContinua);
        btnAnyadirPauta = (ImageButton) getActivity().findViewById(R.id.btnAnyadirPauta);

        //ListView pautas
        listView_pautas = (ListView) getActivity().findViewById(R.id.listView__pautas);
        // The adapter is bound to the composed farmacoActual object; whenever a selection later
        // replaces that object, refreshPautas builds a fresh adapter for the new one.
        adapterListviewPautas = new AdaptadorPautas(getActivity(), farmacoActual);
        adapterListviewPautas.setOnDeleteClickListener(mOnDeleteClickListener);
        adapterListviewPautas.setOnItemClickListener(mOnItemClickListener);
        listView_pautas.setAdapter(adapterListviewPautas);
        listView_pautas.setOnItemClickListener(mOnItemClickListener2);
        relativeLayout_SinPautas = (RelativeLayout) getActivity().findViewById(R.id.relativeLayout_SinPautas);
        lblSinPautas = (TextView) getActivity().findViewById(R.id.lblSinPautas);

        // Autorización remota
        prefs = getActivity().getSharedPreferences("Garvovex_Preferences", Context.MODE_PRIVATE);
        tieneAutorizacionRemota = prefs.getBoolean("moduleAutorizacionRemota", false);
        // Only entries with a non-empty id are checked. An other compound counts as requested only
        // through its own pending flag; a catalogue drug also counts when any stored entry with
        // the same id is pending, e.g. an inactive copy with id "X" awaiting approval marks a new
        // view of "X" as requested.
        if (farmacoActual != null && farmacoActual.getIdFarmaco() != null && !UtilsString.empty(farmacoActual.getIdFarmaco())) {
            esFarmacoSolicitado = farmacoActual.isEsPendienteAutorizacionRemota();
            if (!esFarmacoSolicitado && !farmacoActual.isEsOtroCompuesto()) {
                for (Farmaco farmaco : TratamientosManager.getInstance().getFarmacos().getListaFarmacos()) {
                    if (farmaco.getIdFarmaco() != null && farmaco.getIdFarmaco().equals(farmacoActual.getIdFarmaco()) && farmaco.isEsPendienteAutorizacionRemota()) {
                        esFarmacoSolicitado = true;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns a clone of farmacoActual whose schedule list also holds those of matching stored
     * entries, combined through mix. Other compounds match by exact name. Catalogue drugs match by
     * id and skip the entry equal to farmacoActual so its own schedules are not added twice; here
     * every stored catalogue entry is expected to have a non-null id. Example: id "X" stored twice
     * with schedules A and B; opening the A entry gives a clone carrying A and then B.
     */
    private Farmaco getFarmacoCompossed() {
        Farmaco farmacoAux = farmacoActual.clone();
        TratamientosManager instance = TratamientosManager.getInstance();
        if (farmacoActual.isEsOtroCompuesto()) {
            for (Farmaco otro : instance.getFarmacos().getListaFarmacos()) {
                if (otro.isEsOtroCompuesto()) {
                    if (otro.getNombre() != null && otro.getNombre().equals(farmacoActual.getNombre())) {
                        farmacoAux.getPautas().mix(otro.getPautas());
                        // This copies an id only when farmacoAux has none. It is set on
                        // farmacoAux, the clone that is returned.
                        if (farmacoAux.getIdFarmaco() == null || farmacoAux.getIdFarmaco().isEmpty()) {
                            farmacoAux.setIdFarmaco(otro.getIdFarmaco());
                        }
                    }
                }
            }
        } else {
            for (Farmaco otro : instance.getFarmacos().getListaFarmacos()) {
                if (!otro.isEsOtroCompuesto()) {
                    if (otro.getIdFarmaco().equals(farmacoAux.getIdFarmaco())
                            && !farmacoActual.equals(otro)) {
                        farmacoAux.getPautas().mix(otro.getPautas());
                    }
                }
            }
        }
        return farmacoAux;
    }

    @Override
    public void onResume() {
        // Registration here and unregistration in onPause keep the bus listener attached only
        // while the fragment is resumed, so responses for requests sent from this screen are
        // handled only while it is in the foreground.
        NetService.Register(this, true);
        super.onResume();
    }

    @Override
    public void onPause() {
        NetService.Unregister(this);
        super.onPause();
    }

    /**
     * Requires the host to be an AppCompatActivity with a support action bar. It replaces the
     * plain title with an inflated custom view using the Exo2 font; mView is passed only as the
     * layout parent, with attachToRoot false, so the title view is not added to the fragment's
     * layout.
     */
    private void setCustomActionBar(int resTitle) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(getContext().getDrawable(R.drawable.menu_back));

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.custom_action_bar, (ViewGroup) mView, false);
        TextView txtActionBar = (TextView) view.findViewById(R.id.titleActionBar);
        txtActionBar.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Exo2.0-Regular.otf"));
        txtActionBar.setText(resTitle);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setCustomView(view);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setIcon(R.drawable.menu_back);
    }

    /**
     * Takes a clone of the list returned by PreferredDrugsManager; populate_nuevoFarmaco then
     * inserts the two placeholder rows into this clone.
     */
    private void cargaFarmacosPreferentes() {
        listaFarmacosPreferentes = new Farmacos();
        listaFarmacosPreferentes = PreferredDrugsManager.getInstance().getDrugs();
        listaFarmacosPreferentes = listaFarmacosPreferentes.clone();
    }

    /**
     * Sets up one of three layouts for a new entry: an other compound shows the free-text name and
     * description, a non-empty preferred list shows the spinner, and otherwise the catalogue
     * autocomplete appears with a 3-character threshold. The camera icon stays hidden for new
     * entries, and the database opened here is used by the later spinner and autocomplete lookups.
     */
    private void populate_nuevoFarmaco() {
        Log.e(TAG, "Farmaco --> NUEVO");

        if (getActivity() != null) {

            setCustomActionBar(R.string.medicamento);

            garvovexDatabaseHandler = new DatabaseHandler(getActivity());
            garvovexDatabaseHandler.openDB();

            imgCamera.setVisibility(View.GONE);

            if (farmacoActual.isEsOtroCompuesto()) {
                lblDescripcion.setVisibility(View.VISIBLE);
                txtDescripcion.setVisibility(View.VISIBLE);
                spinner_FarmacosPreferentes.setVisibility(View.GONE);
            } else {
                if (listaFarmacosPreferentes != null && listaFarmacosPreferentes.size() > 0) {

                    Farmaco f_seleccione = new Farmaco();
                    Farmaco f_otro = new Farmaco();
                    f_seleccione.setNombre(getActivity().getResources().getString(R.string.seleccione_medicamento));
                    f_otro.setNombre(getActivity().getResources().getString(R.string.otro));
                    // The "select" placeholder always takes index 0. "Otro" goes to index 1 when
                    // the list, counting the placeholder, exceeds 20 rows, and to the end
                    // otherwise. Example: 5 preferred drugs give 6 rows, so "Otro" lands at index
                    // 6; 25 preferred give 26 rows, so "Otro" sits at index 1 near the top.
                    listaFarmacosPreferentes.add(0, f_seleccione);
                    if (listaFarmacosPreferentes.size() > 20) {
                        listaFarmacosPreferentes.add(1, f_otro);
                    } else {
                        listaFarmacosPreferentes.add(f_otro);
                    }

                    // The adapter renders row 0 as a hidden zero-height view, so the placeholder
                    // occupies the initial selection without being offered in the dropdown.
                    adapterFarmacosPreferentes = new AdaptadorFarmacosPreferentes(getActivity(), listaFarmacosPreferentes.getListaFarmacos());
                    adapterFarmacosPreferentes.setDropDownViewResource(android.R.layout.simple_spinner_item);
                    spinner_FarmacosPreferentes.setAdapter(adapterFarmacosPreferentes);
                    spinner_FarmacosPreferentes.setVisibility(View.VISIBLE);
                    autocompleteTextView_farmacosVademecum.setVisibility(View.GONE);
                } else {
                    spinner_FarmacosPreferentes.setVisibility(View.GONE);
                    autocompleteTextView_farmacosVademecum.setVisibility(View.VISIBLE);
                    // Fallback when there are no preferred drugs: suggestions come from the
                    // catalogue through the database handler once 3 characters are typed; the
                    // spinner's "Otro" path uses 2.
                    adapterAutocompleteText = new AutocompleteFarmacosVademecum_ArrayAdapter(getActivity(),
                            R.layout.row_selector_generic, garvovexDatabaseHandler, listaFarmacosVademecum);
                    autocompleteTextView_farmacosVademecum.setAdapter(adapterAutocompleteText);
                    autocompleteTextView_farmacosVademecum.setThreshold(3);
                }
            }

            populate_EmptyData();
        }
    }

    /**
     * Read-only path for a stored entry. When a catalogue drug arrives without active ingredients,
     * the local database row fills in description, active ingredients, content unit and leaflet,
     * each only where the current value is empty, so values already on the entry win.
     */
    private void populate_detalleFarmaco() {
        Log.e(TAG, "Farmaco --> DETALLE");

        // Completamos los datos que falten con los del farmaco guardado en la BD
        if (!farmacoActual.isEsOtroCompuesto() && UtilsString.empty(farmacoActual.getPrincipiosActivos())) {
            garvovexDatabaseHandler = new DatabaseHandler(getActivity());
            garvovexDatabaseHandler.openDB();
            Farmaco farmaco = garvovexDatabaseHandler.getFarmacoById(farmacoActual.getIdFarmaco());
            if (farmaco != null) {
                if (UtilsString.empty(farmacoActual.getDescripcion())) {
                    farmacoActual.setDescripcion(farmaco.getDescripcion());
                }
                if (UtilsString.empty(farmacoActual.getPrincipiosActivos())) {
                    farmacoActual.setPrincipiosActivos(farmaco.getPrincipiosActivos());
                }
                if (UtilsString.empty(farmacoActual.getUnidadContenido())) {
                    farmacoActual.setUnidadContenido(farmaco.getUnidadContenido());
                }
                if (UtilsString.empty(farmacoActual.getProspecto())) {
                    farmacoActual.setProspecto(farmaco.getProspecto());
                }
            }
        }

        setCustomActionBar(R.string.medicamento);

        spinner_FarmacosPreferentes.setVisibility(View.GONE);
        autocompleteTextView_farmacosVademecum.setText(farmacoActual.getNombre());
        if (farmacoActual.isEsOtroCompuesto()) {
            lblDescripcion.setVisibility(View.VISIBLE);
            txtDescripcion.setVisibility(View.VISIBLE);
            txtDescripcion.setText(UtilsParsers.capitalizamosPrimeraPalabra(farmacoActual.getDescripcion()));
        } else {
            lblPrincipiosActivos.setVisibility(View.VISIBLE);
            txtPrincipiosActivos.setVisibility(View.VISIBLE);
            txtPrincipiosActivos.setText(UtilsParsers.capitalizamosPrimeraPalabra(farmacoActual.getPrincipiosActivos()));
            lblUnidadContenido.setVisibility(View.VISIBLE);
            txtUnidadContenido.setVisibility(View.VISIBLE);
            String unidadContenido = UtilsParsers.capitalizamosPrimeraPalabra(farmacoActual.getUnidadContenido());
            // When the content unit is empty but dose units exist, the label lists each
            // DosisUnidad unit passed through capitalizamosPrimeraPalabra and joined with ", ";
            // e.g. two units give "unit1, unit2", with no separator before the first.
            if ((unidadContenido == null || unidadContenido.length() == 0)
                    && farmacoActual.getDosisUnidades() != null && farmacoActual.getDosisUnidades().size() > 0) {

                unidadContenido = "";

                for (DosisUnidad unidad : farmacoActual.getDosisUnidades()) {
                    if (unidadContenido.length() != 0)
                        unidadContenido += ", ";

                    unidadContenido += UtilsParsers.capitalizamosPrimeraPalabra(unidad.getUnidad());
                }
            }
            txtUnidadContenido.setText(unidadContenido);
        }
        lblInfusionContinua.setVisibility(farmacoActual.isEsContinuo() ? View.VISIBLE : View.GONE);
        // Name and description cannot be edited in detail view; only schedules, the photo and the
        // menu actions change a stored entry.
        autocompleteTextView_farmacosVademecum.setEnabled(false);
        txtDescripcion.setEnabled(false);
        //  Si el farmaco es vigente y protegido, no se pueden aniadir mas pautas.
        if (farmacoActual.isVigente() && farmacoActual.isProtegido()) btnAnyadirPauta.setVisibility(View.GONE);

        // Si se tiene acceso de autorización remota y el farmaco no esta activo, no se pueden aniadir mas pautas hasta que este autorizado el farmaco
        if (tieneAutorizacionRemota && !farmacoActual.isVigente() &&
                farmacoActual.getEstadoAutorizacionRemota() != Farmaco.AUTORIZACION_REMOTA_ACEPTADO &&
                farmacoActual.getEstadoAutorizacionRemota() != Farmaco.AUTORIZACION_REMOTA_ACEPTADO_PRECAUCION)
            btnAnyadirPauta.setVisibility(View.GONE);
        // The model takes whatever bitmap the view holds right after displayImage returns, either
        // the loaded image or the R.drawable.farmaco fallback; the cast assumes a BitmapDrawable
        // is in place.
        new ImageLoader(getActivity()).displayImage(farmacoActual.getIdFarmaco(), farmacoActual.isEsOtroCompuesto(), R.drawable.farmaco, imgFarmaco);
        farmacoActual.setImagenFarmaco(((BitmapDrawable) imgFarmaco.getDrawable()).getBitmap());

        populate_EmptyData();
    }

    /**
     * Shows either the schedule list or the "no schedules" panel, never both, based on the
     * schedule count; it is called after every change to farmacoActual's schedules.
     */
    private void populate_EmptyData() {

        if (farmacoActual.getPautas().getListaPautas().size() > 0) {
            listView_pautas.setVisibility(View.VISIBLE);
            relativeLayout_SinPautas.setVisibility(View.GONE);
        } else {
            relativeLayout_SinPautas.setVisibility(View.VISIBLE);
            listView_pautas.setVisibility(View.GONE);
        }
    }

    private void changeTypeface() {
        // Only the empty-state label gets the Handlee font; the other labels keep the layout's
        // typeface.
        Typeface type = Typeface.createFromAsset(getActivity().getAssets(), "Handlee-Regular.ttf");
        lblSinPautas.setTypeface(type);
    }

    private void listeners() {

        imgCamera.setOnClickListener(v -> takePicture());

        spinner_FarmacosPreferentes
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        // Looks the chosen row up in the local database by id. When found, the
                        // database's active ingredients and content unit are copied onto the
                        // adapter item and the item, with its own name and other fields, becomes
                        // farmacoActual; otherwise the item is used unchanged, as happens for the
                        // two placeholder rows.
                        Farmaco objeto = (Farmaco) parent.getAdapter().getItem(position);

                        // Buscamos este farmaco en la BD para ver si tiene
                        // principios y unidades de contenido
                        farmacoActual = garvovexDatabaseHandler.getFarmacoById(objeto.getIdFarmaco());
                        if (farmacoActual == null) {
                            farmacoActual = objeto;
                            Log.e(TAG, "Farmaco NO encontrado - idFarmaco: " + objeto.getIdFarmaco());
                        } else {
                            Log.i(TAG, "Farmaco Si encontrado - idFarmaco: " + objeto.getIdFarmaco());
                            objeto.setPrincipiosActivos(farmacoActual.getPrincipiosActivos());
                            objeto.setUnidadContenido(farmacoActual.getUnidadContenido());
                            farmacoActual = objeto;
                        }

                        //  CASO 1: Si no se ha escogido un Farmaco Preferente;
                        if (farmacoActual == null || farmacoActual.getNombre().equals(getActivity().getResources().getString(R.string.otro))) {

                            adapterAutocompleteText = new AutocompleteFarmacosVademecum_ArrayAdapter(getActivity(), R.layout.row_selector_generic,
                                    garvovexDatabaseHandler, listaFarmacosVademecum);

                            autocompleteTextView_farmacosVademecum.setAdapter(adapterAutocompleteText);
                            autocompleteTextView_farmacosVademecum.setThreshold(2);
                            autocompleteTextView_farmacosVademecum.setVisibility(View.VISIBLE);
                            autocompleteTextView_farmacosVademecum.requestFocus();
                            // Muestro el teclado
                            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                            inputMethodManager.showSoftInput(autocompleteTextView_farmacosVademecum, InputMethodManager.SHOW_IMPLICIT);
                            spinner_FarmacosPreferentes.setVisibility(View.GONE);
                        } else {
                            txtPrincipiosActivos.setText(farmacoActual.getPrincipiosActivos());
                            txtUnidadContenido.setText(UtilsParsers.capitalizamosPrimeraPalabra(farmacoActual.getUnidadContenido()));

                            new ImageLoader(getActivity()).displayImage(farmacoActual.getIdFarmaco(),
                                    farmacoActual.isEsOtroCompuesto(), R.drawable.farmaco, imgFarmaco);
                            refreshPautas(true);
                        }

                        // Details are hidden for index 0 and for the "Otro" entry, wherever it was
                        // placed (see the layout built in populate_nuevoFarmaco).
                        if (position == 0 || farmacoActual.getNombre().equals(getActivity().getResources().getString(R.string.otro))) {
                            imgCamera.setVisibility(View.GONE);
                            lblPrincipiosActivos.setVisibility(View.GONE);
                            txtPrincipiosActivos.setVisibility(View.GONE);
                            lblUnidadContenido.setVisibility(View.GONE);
                            txtUnidadContenido.setVisibility(View.GONE);
                            lblInfusionContinua.setVisibility(View.GONE);
                        } else {
                            boolean bTieneAutRemota = tieneAutorizacionRemota;

                            lblPrincipiosActivos.setVisibility(View.VISIBLE);
                            txtPrincipiosActivos.setVisibility(View.VISIBLE);
                            lblUnidadContenido.setVisibility(View.VISIBLE);
                            txtUnidadContenido.setVisibility(View.VISIBLE);
                            lblInfusionContinua.setVisibility(farmacoActual.isEsContinuo() ? View.VISIBLE : View.GONE);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

        autocompleteTextView_farmacosVademecum
                .setOnItemClickListener((parent, view, position, id) -> {
                    Farmaco objeto = (Farmaco) parent.getAdapter().getItem(
                            position);
                    TextView rowSelector_Text = (TextView) (((LinearLayout) view).findViewById(R.id.txtRowSelectorGeneric));
                    autocompleteTextView_farmacosVademecum.setText(rowSelector_Text.getText().toString());
                    autocompleteTextView_farmacosVademecum.setSelection(autocompleteTextView_farmacosVademecum.length());

                    farmacoActual = objeto;

                    new ImageLoader(getActivity()).displayImage(farmacoActual.getIdFarmaco(),
                            farmacoActual.isEsOtroCompuesto(), R.drawable.farmaco, imgFarmaco);

                    // Para que ademas de seleccionar tambien que se cargue el
                    // nombre
                    // en el autocomplete
                    autocompleteTextView_farmacosVademecum.setText(farmacoActual.getNombre());
                    txtPrincipiosActivos.setText(farmacoActual.getPrincipiosActivos());
                    txtUnidadContenido.setText(UtilsParsers.capitalizamosPrimeraPalabra(farmacoActual.getUnidadContenido()));

                    lblPrincipiosActivos.setVisibility(View.VISIBLE);
                    txtPrincipiosActivos.setVisibility(View.VISIBLE);
                    lblUnidadContenido.setVisibility(View.VISIBLE);
                    txtUnidadContenido.setVisibility(View.VISIBLE);

                    autocompleteTextView_farmacosVademecum.setEnabled(false);

                    refreshPautas(true);
                });

        // A new entry under remote authorization cannot get schedules before approval, so a dialog
        // explains that instead of opening the schedule editor; the keyboard is hidden in either
        // case.
        btnAnyadirPauta.setOnClickListener(view -> {
            if (esNuevoFarmaco && tieneAutorizacionRemota) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(R.string.no_se_puede_anyadir_pautas).setTitle(R.string.atencion);
                builder.setPositiveButton(R.string.aceptar, (dialog, id) -> dialog.cancel());
                AlertDialog alert = builder.create();
                alert.show();
            }
            // Añadir pauta
            else {
                anyadirPauta();
            }

            // Escondo el teclado
            if (getActivity().getCurrentFocus() != null) {
                InputMethodManager inputMM = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMM.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            }
        });
    }

    /**
     * When the selected drug matches an entry in listaTodosFarmacos (catalogue drugs by id, other
     * compounds by name through UtilsString.equal), that entry's schedules are combined into
     * farmacoActual, its pending-authorization state is copied when it is pending, and an "already
     * associated" notice appears. A fresh adapter is then bound because farmacoActual may now be a
     * different object from the one the list showed.
     */
    private void refreshPautas(boolean vieneDeSpinner) {

        boolean bFarmacoAsociado = false;

        if (farmacoActual.getIdFarmaco() != null && !farmacoActual.getIdFarmaco().isEmpty()
                && vieneDeSpinner && farmacoActual != null && listaTodosFarmacos != null) {
            String idFarmacoSeleccionado = farmacoActual.getIdFarmaco();

            for (Farmaco farmacoRegistrado : listaTodosFarmacos.getListaFarmacos()) {
                if (farmacoRegistrado.isEsOtroCompuesto() == farmacoActual.isEsOtroCompuesto()) {
                    if ((!farmacoRegistrado.isEsOtroCompuesto() && farmacoRegistrado.getIdFarmaco().equals(idFarmacoSeleccionado))
                            ||
                            (farmacoRegistrado.isEsOtroCompuesto() && UtilsString.equal(farmacoRegistrado.getNombre(), farmacoActual.getNombre()))) {
                        farmacoActual.getPautas().mix(farmacoRegistrado.getPautas());
                        if (farmacoRegistrado.isEsPendienteAutorizacionRemota()) {
                            farmacoActual.setEsPendienteAutorizacionRemota(farmacoRegistrado.isEsPendienteAutorizacionRemota());
                            farmacoActual.setEstadoAutorizacionRemota(farmacoRegistrado.getEstadoAutorizacionRemota());
                            farmacoActual.setIndicacionesAutorizacionRemota(farmacoRegistrado.getIndicacionesAutorizacionRemota());
                        }
                        bFarmacoAsociado = true;
                    }
                }
            }
        }

        if (bFarmacoAsociado) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.medicamento_ya_asociado).setTitle(R.string.atencion);
            builder.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }

        AdaptadorPautas adapterListviewPautas = new AdaptadorPautas(getActivity(), farmacoActual);
        adapterListviewPautas.setOnDeleteClickListener(mOnDeleteClickListener);
        adapterListviewPautas.setOnItemClickListener(mOnItemClickListener);
        listView_pautas.setAdapter(adapterListviewPautas);

        populate_EmptyData();
    }

    /**
     * Does nothing when no app handles the capture intent. The output file is the same temp path
     * that onActivityResult decodes, exposed through a FileProvider whose authority is the package
     * name plus a fixed suffix, and the write-URI grant lets the camera app write to it.
     */
    private void takePicture() {
        PackageManager pm = getActivity().getPackageManager();
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(pm) != null) {
            // The camera app gets write access through the app's FileProvider, not a file:// URI.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, androidx.core.content.FileProvider.getUriForFile(getContext(),
                    getContext().getPackageName() + ".my.package.name.provider", new File(UtilsSesion.SDcardPathGarvovexUser + GlobalVariables.img_temp)));
            takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
        }
    }

    private void creaTabs() {
        // setup() must run before addTab on a TabHost found by id. Tab 0 shows info and tab 1 the
        // schedules, and currentTab from the arguments picks which opens first.
        TabHost tabHost_horas = (TabHost) mView.findViewById(android.R.id.tabhost);
        tabHost_horas.setup();

        /** Creo el tab info */
        TabHost.TabSpec specs1 = tabHost_horas.newTabSpec("tab_info");
        specs1.setContent(R.id.linLayout_Tab_Horas);
        specs1.setIndicator(getResources().getString(R.string.tab_info));

        /** Creo el tab pautas */
        TabHost.TabSpec specs2 = tabHost_horas.newTabSpec("tab_pautas");
        specs2.setContent(R.id.linLayout_Tab_Pautas);
        specs2.setIndicator(getResources().getString(R.string.tab_pautas));

        tabHost_horas.addTab(specs1);
        tabHost_horas.addTab(specs2);

        tabHost_horas.setCurrentTab(currentTab);
    }

    /*
     * Devuelve true si se puede insertar el fármaco
     */
    public boolean validarValores() {
        try {
            // Deberia validar que este seleccionado un principio activo, que
            // el medicamento deba tener una pauta, que el nombre no este vacio
            String nombre = null;
            String descripcion = null;
            if (farmacoActual.isEsOtroCompuesto()) {
                nombre = autocompleteTextView_farmacosVademecum.getText().toString();
                descripcion = txtDescripcion.getText().toString();
                if (nombre.trim().equals("")) {
                    Toast.toastOrSnack(mView, R.string.debe_anyadir_nombre_medicamento);
                    return false;
                }
                farmacoActual.setNombre(nombre);
                farmacoActual.setDescripcion(descripcion);
                if (farmacoActual.getPautas().size() > 0 || esNuevoFarmaco && tieneAutorizacionRemota) {
                    return true;
                } else {
                    Toast.toastOrSnack(mView, R.string.debe_llevar_pauta);
                    return false;
                }
            } else {
                if (farmacoActual.getIdFarmaco() == null || farmacoActual.getIdFarmaco().isEmpty()
                        || (farmacoActual.getNombre() == null || farmacoActual.getNombre().trim().equals(""))) {
                    Toast.toastOrSnack(mView, R.string.debe_escoger_medicamento);
                    return false;
                }
                if (farmacoActual.getPautas().size() > 0 || esNuevoFarmaco && tieneAutorizacionRemota) {
                    return true;
                } else {
                    Toast.toastOrSnack(mView, R.string.debe_llevar_pauta);
                    return false;
                }
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * For other compounds the typed name and description are copied onto the model first so
     * FarmacoPautaFragment receives them; a blank name shows the message that fits the entry type
     * instead of navigating.
     */
    private void anyadirPauta() {
        if (farmacoActual.isEsOtroCompuesto()) {
            farmacoActual.setNombre(autocompleteTextView_farmacosVademecum.getText().toString());
            farmacoActual.setDescripcion(txtDescripcion.getText().toString());
        }
        if (farmacoActual.getNombre() != null && !farmacoActual.getNombre().trim().equals("")) {
            Fragment newFragment = new FarmacoPautaFragment();
            Bundle args = new Bundle();
            args.putBoolean("esNuevoFarmaco", esNuevoFarmaco);
            args.putBoolean("esNuevaPauta", true);
            args.putSerializable("Farmaco", farmacoActual);
            newFragment.setArguments(args);
            switchFragment(newFragment);
        } else {
            if (farmacoActual.isEsOtroCompuesto())
                Toast.toastOrSnack(mView, R.string.debe_anyadir_nombre_medicamento);
            else
                Toast.toastOrSnack(mView, R.string.debe_escoger_medicamento);
        }
    }


    /**
     * Other-compound entries in the list match by name ignoring case under the default locale,
     * e.g. "Aspirina" matches "ASPIRINA", whatever type the current entry is; catalogue entries
     * match by id only when the current entry is a catalogue drug. A null list or a null current
     * name gives false.
     */
    private boolean listaTodosFarmacosContainsFarmacoActual() {
        if (listaTodosFarmacos != null && listaTodosFarmacos.getListaFarmacos() != null) {
            Iterator<Farmaco> it = listaTodosFarmacos.getListaFarmacos().iterator();

            // Si se trata de otro compuesto, se compara el nombre del farmaco sin
            // distinguir mayusculas. Si no, se comprueba el id directamente
            if (farmacoActual != null && farmacoActual.getNombre() != null) {
                while (it.hasNext()) {
                    Farmaco farmaco = it.next();
                    if (farmaco != null && farmaco.getNombre() != null) {
                        if (farmaco.isEsOtroCompuesto()) {
                            if (farmaco.getNombre().toLowerCase(Locale.getDefault()).equals(farmacoActual.getNombre().toLowerCase(Locale.getDefault()))) {
                                return true;
                            }
                        } else if (!farmacoActual.isEsOtroCompuesto()) {
                            if (farmaco.getIdFarmaco().equals(farmacoActual.getIdFarmaco())) {
                                return true;
                            }
                        }
                    }
                }
            }
        }

        return false;
    }


    /**
     * Copies only the fields the user can see onto the model, then either confirms saving a new
     * entry or, for a duplicate, shows a notice whose accept button returns to the treatment list.
     * The positive "save" button sends a request only when esNuevoFarmaco and
     * tieneAutorizacionRemota both hold, choosing the other-compound or catalogue authorization
     * call.
     */
    private void anyadirFarmaco() {
        if (autocompleteTextView_farmacosVademecum.isShown()) {
            farmacoActual.setNombre(autocompleteTextView_farmacosVademecum.getText().toString());
        }
        if (txtDescripcion.isShown()) {
            farmacoActual.setDescripcion(txtDescripcion.getText().toString());
        }

        if (!listaTodosFarmacosContainsFarmacoActual()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.anyadir_farmaco_message).setTitle(R.string.anyadir_farmaco_title);
            builder.setPositiveButton(R.string.guardar, (dialog, id) -> {
                // Esto no se ejecuta si estas en el estado Normal, solo si tienes el control remoto activo
                if (esNuevoFarmaco && tieneAutorizacionRemota) {
                    RemoteAuthorizationREST requestObject = new RemoteAuthorizationREST();
                    requestObject.setRemarks(farmacoActual.getDescripcion());
                    requestObject.setOtherCompound(farmacoActual.getNombre());
                    NetLoaderWidget.show(getActivity());
                    if (farmacoActual.isEsOtroCompuesto()) {
                        NetServiceCalls.Treatment.authorizeOtherCompund(getActivity(), UtilsSesion.patient_id,
                                UtilsSesion.user_id, requestObject, UtilsSesion.tokenFCM);
                    } else {
                        NetServiceCalls.Treatment.authorize(getActivity(), UtilsSesion.patient_id,
                                farmacoActual.getIdFarmaco(), UtilsSesion.user_id, requestObject, UtilsSesion.tokenFCM);
                    }
                }
            });
            builder.setNegativeButton(R.string.cancelar, (dialog, id) -> dialog.cancel());
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.medicamento_ya_asociado).setTitle(R.string.atencion);
            builder.setPositiveButton(R.string.aceptar, (dialog, id) -> myOnKeyDown());
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Always copies the typed description for other compounds, but the name only when it is
     * non-blank, so a cleared field keeps the previous name. Only existing entries are refused
     * when already requested; a new entry always passes.
     */
    private boolean validarSolicitar() {
        if (farmacoActual.isEsOtroCompuesto()) {
            String nombre_FCO = autocompleteTextView_farmacosVademecum.getText().toString();
            String descripcion_FCO = txtDescripcion.getText().toString();
            farmacoActual.setDescripcion(descripcion_FCO);
            if (!nombre_FCO.trim().equals("")) {
                farmacoActual.setNombre(nombre_FCO);
            }
        }

        if (esNuevoFarmaco == false) {
            // Si ya es un farmaco solicitado, aparece un aviso diciendo que ya
            // se ha solicitado.
            if (esFarmacoSolicitado) {
                Toast.toastOrSnack(mView, R.string.tratamiento_ya_autorizado);
                return false;
            }
        }
        return true;
    }

    /**
     * A pending entry in state 1, or in state 2 or 3, shows a message and stops before any dialog.
     * On confirmation, a pending entry in state 4 first deletes its authorization, and the delete
     * callback in onBusListenerAction then calls solicitarFarmacoAux to request again; an entry
     * that is not pending is requested directly, and other pending states send nothing.
     */
    private void solicitarFarmaco() {

        if (farmacoActual.isEsPendienteAutorizacionRemota()) {
            if (farmacoActual.getEstadoAutorizacionRemota() == 1) {
                Toast.toastOrSnack(mView, R.string.tratamiento_ya_autorizado);
                return;
            } else if (farmacoActual.getEstadoAutorizacionRemota() == 3 ||
                    farmacoActual.getEstadoAutorizacionRemota() == 2) {
                Toast.toastOrSnack(mView, R.string.tratamiento_ya_autorizado_aceptado);
                return;
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.anyadir_farmaco_message).setTitle(R.string.anyadir_farmaco_title);
        builder.setPositiveButton(R.string.guardar, (dialog, id) -> {
            //Esto no se ejecuta si estas en el estado Normal, solo si tienes el control remoto activo
            if (tieneAutorizacionRemota) {
                if (farmacoActual.isEsPendienteAutorizacionRemota()) {
                    if (farmacoActual.getEstadoAutorizacionRemota() == 4) {
                        NetLoaderWidget.show(getActivity());
                        if (farmacoActual.isEsOtroCompuesto()) {
                            NetServiceCalls.Treatment.deleteAuthorizationOtherCompount(getActivity(),
                                    UtilsSesion.patient_id, farmacoActual.getNombre(),
                                    UtilsSesion.user_id, UtilsSesion.tokenFCM);
                        } else {
                            NetServiceCalls.Treatment.deleteAuthorization(getActivity(), UtilsSesion.patient_id,
                                    farmacoActual.getIdFarmaco(), UtilsSesion.user_id, UtilsSesion.tokenFCM);
                        }
                    }
                } else {
                    solicitarFarmacoAux();
                }
            }
        });
        builder.setNegativeButton(R.string.cancelar, (dialog, id) -> dialog.cancel());
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Shows the loader before the call; onBusListenerAction hides it. Other compounds send their
     * name and description in the body, while catalogue drugs send an empty body and pass the drug
     * id as a call argument.
     */
    private void solicitarFarmacoAux() {
        RemoteAuthorizationREST requestObject = new RemoteAuthorizationREST();
        NetLoaderWidget.show(getActivity());
        if (farmacoActual.isEsOtroCompuesto()) {
            requestObject.setRemarks(farmacoActual.getDescripcion());
            requestObject.setOtherCompound(farmacoActual.getNombre());
            NetServiceCalls.Treatment.authorizeOtherCompund(getActivity(), UtilsSesion.patient_id, UtilsSesion.user_id,
                    requestObject, UtilsSesion.tokenFCM);
        } else {
            NetServiceCalls.Treatment.authorize(getActivity(), UtilsSesion.patient_id,
                    farmacoActual.getIdFarmaco(), UtilsSesion.user_id, requestObject, UtilsSesion.tokenFCM);
        }
    }

    /**
     * Protected entries cannot be stopped; the message explains why and the confirmation dialog is
     * never shown.
     */
    private boolean validarInterrumpir() {
        // Un farmaco protegido no se puede interrumpir
        if (farmacoActual.isProtegido()) {
            Toast.toastOrSnack(mView, R.string.interrumpir_farmaco_protegido);
            return false;
        } else {
            return true;
        }
    }

    private void eliminarFarmaco() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.interrumpir_farmaco_message).setTitle(R.string.interrumpir_farmaco_title);
        builder.setPositiveButton(R.string.interrumpir, (dialog, id) -> peticionWS_eliminarFarmaco());
        builder.setNegativeButton(R.string.cancelar, (dialog, id) -> dialog.cancel());
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void eliminarPauta(int pautaPosition) {
        peticionWS_eliminarPauta(pautaPosition);
    }

    /**
     * Stops the whole entry on the server using the application context; the response arrives as
     * RequestFarmacoInterrumpir or its other-compound variant and is applied locally in
     * onBusListenerAction.
     */
    public void peticionWS_eliminarFarmaco() {
        NetLoaderWidget.show(getActivity());
        if (farmacoActual.isEsOtroCompuesto()) {
            NetServiceCalls.Treatment.stopOtherCompound(context, UtilsSesion.patient_id, farmacoActual.getIdFarmaco(),
                    UtilsSesion.user_id, UtilsSesion.tokenFCM);
        } else {
            NetServiceCalls.Treatment.stop(context, UtilsSesion.patient_id, farmacoActual.getIdFarmaco(),
                    UtilsSesion.user_id, UtilsSesion.tokenFCM);
        }
    }

    /**
     * Stores the position before sending so the response handler updates the same schedule. The
     * string flag passed is "True" for catalogue drugs and "False" for other compounds.
     */
    public void peticionWS_eliminarPauta(int pautaPosition) {
        mPautaPosition = pautaPosition;
        NetLoaderWidget.show(getActivity());
        NetServiceCalls.Treatment.stop_pauta(getActivity(), farmacoActual.getPautas().get(pautaPosition).getIdPauta(),
                UtilsSesion.user_id, farmacoActual.isEsOtroCompuesto() ? "False" : "True", UtilsSesion.tokenFCM);
    }

    @Override
    public void myOnKeyDown() {
        // Para esconder el teclado cuando se sale de este activity
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);

        if (getActivity().getCurrentFocus() != null && getActivity().getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }

        Fragment fragmentNew = new TratamientoFragment();
        switchFragment(fragmentNew);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        /** Con esto diferencio el menu de detalle del normal */
        boolean esFarmacoActivo = farmacoActual.isVigente();

        if (esNuevoFarmaco) {
            if (tieneAutorizacionRemota) {
                inflater.inflate(R.menu.request, menu);
            } else {
                inflater.inflate(R.menu.accept, menu);
            }
        } else {
            if (esFarmacoActivo) {
                inflater.inflate(R.menu.interrupt, menu);
            } else {
                if (tieneAutorizacionRemota) {
                    if (farmacoActual.getEstadoAutorizacionRemota() == Farmaco.AUTORIZACION_REMOTA_ACEPTADO ||
                            farmacoActual.getEstadoAutorizacionRemota() == Farmaco.AUTORIZACION_REMOTA_ACEPTADO_PRECAUCION) {
                        inflater.inflate(R.menu.accept, menu);
                    } else {
                        inflater.inflate(R.menu.request, menu);
                    }
                } else {
                    inflater.inflate(R.menu.accept, menu);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                myOnKeyDown();
                break;
            case R.id.action_accept:
                // Escondo el teclado
                if (getActivity() != null) {
                    if (getActivity().getCurrentFocus() != null) {
                        InputMethodManager inputMM = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                        inputMM.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                    }
                }

                if (validarValores()) {
                    anyadirFarmaco();
                }
                break;
            case R.id.action_interrupt:
                if (validarInterrumpir()) {
                    eliminarFarmaco();
                }
                break;
            case R.id.action_request:
                if (validarSolicitar()) {
                    solicitarFarmaco();
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Navigation needs the host to be a TratamientoActivity; with a detached fragment or another
     * host the call does nothing.
     */
    private void switchFragment(Fragment fragmentNew) {
        if (getActivity() == null) {
            return;
        }

        if (getActivity() instanceof TratamientoActivity) {
            TratamientoActivity mainActivity = (TratamientoActivity) getActivity();
            mainActivity.switchContent(fragmentNew);
        }
    }


    @Override
    public boolean onBusListenerAction(Class<? extends RequestAbstract<?>> requestClass, boolean success, Object responseData) {

        if (requestClass.equals(RequestFarmacoInterrumpir.class) || requestClass.equals(RequestFarmacoInterrumpirOtroCompuesto.class)) {
            if (success) {
                if (getActivity() != null) {
                    // On a successful stop, every toma's hour id is collected and each schedule
                    // gets today's interruption date; the entry is marked inactive, replaced in
                    // TratamientosManager, and today's agenda items are removed per hour id.
                    // Example: two schedules with 2 and 1 tomas give 3 ids and 3 removals.
                    List<Integer> listaIDs_horas_magnitud = new ArrayList<Integer>();
                    for (Pauta pauta : farmacoActual.getPautas().getListaPautas()) {
                        if (pauta != null) {
                            for (Toma toma : pauta.getTomas().getListaTomas()) {
                                listaIDs_horas_magnitud.add(toma.getIdHoraInt());
                            }
                            pauta.setFechaInterrupcion(new Date());
                        }
                    }
                    farmacoActual.setFarmacoActivo(false);
                    TratamientosManager.getInstance().replaceFarmaco(farmacoActual);
                    if (listaIDs_horas_magnitud.size() > 0) {
                        AgendaManager agendaManager = AgendaManager.getInstance();
                        for (Integer idHora : listaIDs_horas_magnitud) {
                            if (farmacoActual.isEsOtroCompuesto()) {
                                agendaManager.removeOtherCompounds(idHora, Calendar.getInstance());
                            } else {
                                agendaManager.removeDrugs(idHora, Calendar.getInstance());
                            }
                        }
                    }

                    runOnMainThread(() -> {
                        Toast.toastOrSnack(mView, R.string.interrumpir_farmaco_OK);
                        myOnKeyDown();
                    });
                }
            } else {
                runOnMainThread(() -> Toast.toastOrSnack(mView, R.string.operacion_no_realizada));
            }
            // Reached on success and failure alike, and even when the fragment is detached, so the
            // loader never stays on screen after a stop response.
            NetLoaderWidget.hide();
            return true;
        } else if (requestClass.equals(RequestAuthorization.class) || requestClass.equals(RequestAuthorizationOtherCompound.class)) {
            if (getActivity() != null) {
                if (success) {
                    // After authorization succeeds, treatments are reloaded from the server before
                    // the confirmation dialog appears, and the loader stays visible until that
                    // reload ends; the dialog's accept shows a success message and returns to the
                    // list.
                    NetControllerGetTreatments netController = new NetControllerGetTreatments(getActivity());
                    netController.setOnEndListener(success1 -> {
                        if (success1) {
                            AlertDialog.Builder builder2 = new AlertDialog.Builder(getActivity());
                            builder2.setMessage(R.string.anyadir_farmaco_con_autorizacion_remota_message).setTitle(R.string.atencion);
                            builder2.setPositiveButton(R.string.aceptar, (dialog, id) -> {
                                Toast.toastOrSnack(mView, R.string.anyadir_farmaco_OK);
                                myOnKeyDown();
                            });
                            runOnMainThread(() -> {

                                AlertDialog alert2 = builder2.create();
                                alert2.show();

                            });

                            NetLoaderWidget.hide();
                        } else {
                            runOnMainThread(() -> Toast.toastOrSnack(mView, R.string.operacion_no_realizada));
                            NetLoaderWidget.hide();
                        }
                    });
                    netController.request();
                } else {
                    runOnMainThread(() -> Toast.toastOrSnack(mView, R.string.operacion_no_realizada));
                    NetLoaderWidget.hide();
                }
            }
        } else if (requestClass.equals(RequestFarmacoInterrumpirPauta.class)) {
            // The loader is hidden before anything else. On success the schedule at mPautaPosition
            // gets today's interruption date, the list is rebound, the entry is replaced in
            // TratamientosManager, today's agenda items for its tomas are removed, and today's
            // events are requested again from the server; the screen then leaves when no schedules
            // remain or else refreshes the empty-state view.
            Activity activity = getActivity();
            NetLoaderWidget.hide();
            if (activity != null) {
                if (success) {
                    Pauta pauta = farmacoActual.getPautas().get(mPautaPosition);
                    List<Integer> mListHoras = new ArrayList<Integer>();
                    if (pauta != null) {
                        for (Toma toma : pauta.getTomas().getListaTomas()) {
                            mListHoras.add(toma.getIdHoraInt());
                        }
                    }
                    pauta.setFechaInterrupcion(new Date());
                    AdaptadorPautas adapterListviewPautas = new AdaptadorPautas(getActivity(), farmacoActual);
                    adapterListviewPautas.setOnDeleteClickListener(mOnDeleteClickListener);
                    adapterListviewPautas.setOnItemClickListener(mOnItemClickListener);
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> listView_pautas.setAdapter(adapterListviewPautas));
                    }
                    TratamientosManager.getInstance().replaceFarmaco(farmacoActual);
                    if (mListHoras.size() > 0) {
                        AgendaManager agendaManager = AgendaManager.getInstance();
                        for (Integer idHora : mListHoras) {
                            if (farmacoActual.isEsOtroCompuesto()) {
                                agendaManager.removeOtherCompounds(idHora, Calendar.getInstance());
                            } else {
                                agendaManager.removeDrugs(idHora, Calendar.getInstance());
                            }
                        }
                    }
                    NetControllerGetEvents controller = new NetControllerGetEvents(getActivity(), new Date(), null);
                    controller.request();

                    runOnMainThread(() -> {
                        Toast.toastOrSnack(mView, R.string.interrumpir_pauta_OK);
                        if (farmacoActual.getPautas().size() == 0) {
                            myOnKeyDown();
                        } else {
                            populate_EmptyData();
                        }
                    });
                } else {
                    runOnMainThread(() -> Toast.toastOrSnack(mView, R.string.operacion_no_realizada));
                }
            }
        } else if (requestClass.equals(RequestAuthorizationDelete.class) || requestClass.equals(RequestAuthorizationOtherCompoundDelete.class)) {
            // A deleted authorization removes the local entry by name for other compounds or by id
            // for catalogue drugs, then immediately sends a new authorization request on the UI
            // thread, which shows the loader again; on failure the loader is hidden here.
            if (success) {

                if (farmacoActual.isEsOtroCompuesto()) {
                    TratamientosManager.getInstance().removeByOtherCompound(farmacoActual.getNombre());
                } else {
                    TratamientosManager.getInstance().removeByIdFarmaco(farmacoActual.getIdFarmaco());
                }
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> solicitarFarmacoAux());
                }
            } else {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> Toast.toastOrSnack(mView, R.string.operacion_no_realizada));
                }
                NetLoaderWidget.hide();
            }
        }

        return false;
    }

    /**
     * Drops the runnable when the fragment is no longer attached, so late network callbacks do not
     * reach views that are gone.
     */
    private void runOnMainThread(Runnable runnable) {
        if (getActivity() != null) getActivity().runOnUiThread(runnable);
    }


    /**
     * Uploads bitmapFarmaco as one multipart/form-data part named "imagen" in a POST to
     * "subir_farmaco_imagen", and returns the HTTP status as text for onPostExecute to judge.
     */
    public class SendImageToServer extends AsyncTask<Object, Object, String> {

        HttpURLConnection connection          = null;
        DataOutputStream  outputStream        = null;
        DataInputStream   inputStream         = null;

        String lineEnd         = "\r\n";
        String twoHyphens      = "--";
        String boundary        = "*****";
        int    bytesRead,bytesAvailable,bufferSize;
        byte[] buffer;
        /**
         * Upper bound for each chunk copied from the in-memory PNG to the connection, 1 MiB.
         */
        int    maxBufferSize   = 1 * 1024 * 1024;
        int    serverResponseCode;
        String serverResponseMessage;

        String urlServer = UtilsSesion.host.getUrl() + "subir_farmaco_imagen";

        boolean esActualizarImagen = false;

        Farmaco farmaco = null;

        /**
         * Appends the query string when the task is created, e.g.
         * "?id_farmaco=123&es_otro_compuesto=false", so the entry id must already be set at that
         * point.
         */
        public SendImageToServer(Farmaco farmaco, boolean esActualizarImagen) {
            this.esActualizarImagen = esActualizarImagen;
            this.farmaco = farmaco;
            String id_farmaco = "id_farmaco="+this.farmaco.getIdFarmaco();
            String es_otro_compuesto = "es_otro_compuesto="+this.farmaco.isEsOtroCompuesto();
            urlServer += "?"+id_farmaco+"&"+es_otro_compuesto;
        }

        @Override
        protected String doInBackground(Object... params) {

            try {
                // The bitmap is passed through getResizedBitmap with 500 and encoded as PNG, which
                // is lossless, so the quality of 100 has no effect; the bytes are wrapped in an
                // in-memory stream for the copy loop.
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                Bitmap bitmap = bitmapFarmaco;
                bitmap = UtilsImages.getResizedBitmap(bitmap, 500);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);

                byte[] data = bos.toByteArray();
                ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
                URL url = new URL(urlServer);
                connection = (HttpURLConnection) url.openConnection();

                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setUseCaches(false);

                connection.setRequestMethod("POST");

                connection.setRequestProperty("Connection", "Keep-Alive");
                connection.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary);

                outputStream = new DataOutputStream( connection.getOutputStream() );
                // Part layout: a "--" plus boundary line, a Content-Disposition header with a
                // millisecond-timestamp file name, a blank line, the raw bytes, then a closing
                // boundary ending in "--".
                outputStream.writeBytes(twoHyphens + boundary + lineEnd);
                outputStream.writeBytes("Content-Disposition: form-data; name=\"imagen\";filename=\"" + Calendar.getInstance().getTimeInMillis() +".png\"" + lineEnd);

                outputStream.writeBytes(lineEnd);

                // available() on a ByteArrayInputStream is the count of unread bytes. Example: 2.5
                // MiB gives chunks of 1 MiB, 1 MiB and 0.5 MiB; then available() is 0, a read of
                // length 0 returns 0 and the loop ends.
                bytesAvailable = inputStream.available();

                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                buffer = new byte[bufferSize];

                bytesRead = inputStream.read(buffer, 0, bufferSize);

                while (bytesRead > 0) {

                    outputStream.write(buffer, 0, bufferSize);
                    bytesAvailable = inputStream.available();
                    bufferSize = Math.min(bytesAvailable, maxBufferSize);
                    bytesRead = inputStream.read(buffer, 0, bufferSize);

                }

                outputStream.writeBytes(lineEnd);
                outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

                // Asking for the response code completes the request and reads the status; if an
                // exception occurs first, serverResponseCode stays 0 and the task returns "0".
                serverResponseCode = connection.getResponseCode();
                serverResponseMessage = connection.getResponseMessage();
                Log.e(TAG + "::sendImageToServer", "response Code: " + serverResponseCode);
                Log.e(TAG + "::sendImageToServer", "response Message: " + serverResponseMessage);
                inputStream.close();
                outputStream.flush();

                outputStream.close();
            } catch (Exception ex) {
                Log.e(TAG +"::sendImageToServer", ex.toString());
                ex.printStackTrace();

            } finally {
                try {
                    if (outputStream != null) outputStream.close();
                } catch (Exception ignored) {
                }
                if (connection != null) connection.disconnect();
            }
            return ""+serverResponseCode;
        }

        @Override
        protected void onPostExecute(String result) {

            if (result.equals("200")) {
                File toDelete = new File(UtilsSesion.SDcardPathGarvovexUser + GlobalVariables.img_temp);
                if (toDelete.isFile()) {
                    toDelete.delete();
                }
                new ImageLoader(getActivity()).clearCache();

                if (esActualizarImagen) {
                    Toast.toastOrSnack(mView, R.string.imagen_farmaco_actualizar_OK);
                } else {
                    Toast.toastOrSnack(mView, R.string.anyadir_farmaco_OK);
                    myOnKeyDown();
                }
            } else {
                if (esActualizarImagen) {
                    Toast.toastOrSnack(mView, R.string.imagen_farmaco_actualizar_NO);
                } else {
                    Toast.toastOrSnack(mView, R.string.anyadir_farmaco_NO);
                }
                Log.e(TAG, "Response ERROR! -> "+result);
            }
        }
    }

    /**
     * Spinner adapter that draws the closed view and the dropdown rows with the same code,
     * inflating a new row each time. Position 0 becomes a hidden zero-height TextView so the
     * placeholder is not offered as a choice, and names are read from listaFarmacosPreferentes,
     * the list passed into the adapter.
     */
    class AdaptadorFarmacosPreferentes extends ArrayAdapter<Farmaco> {

        Activity context;

        public AdaptadorFarmacosPreferentes(Activity context, ArrayList<Farmaco> lista) {
            super(context, R.layout.row_selector_generic, lista);
            this.context = context;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        public View getCustomView(int position, View convertView, ViewGroup parent) {
            View item = context.getLayoutInflater().inflate(
                    R.layout.row_selector_generic, parent, false);
            // Replacing the inflated row with a GONE view of height 0 is what removes the "select"
            // entry from the dropdown while it stays selectable as the initial value.
            if (position == 0) {
                TextView lbl = new TextView(getContext());
                lbl.setHeight(0);
                lbl.setVisibility(View.GONE);
                lbl.setText(R.string.sin_seleccionar);
                item = lbl;
            } else {
                TextView lblNombre = (TextView) item.findViewById(R.id.txtRowSelectorGeneric);
                if (listaFarmacosPreferentes.get(position) != null) {
                    lblNombre.setText(listaFarmacosPreferentes.get(position).getNombre());
                }
            }

            return item;
        }
    }
}
