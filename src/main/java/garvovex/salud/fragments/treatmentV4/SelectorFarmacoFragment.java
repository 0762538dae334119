package garvovex.salud.fragments.treatmentV4;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import garvovex.salud.R;
import garvovex.salud.activities.BaseActivity;
import garvovex.salud.activities.TratamientoActivity;
import garvovex.salud.adapters.FarmacosAdapter;
import garvovex.salud.clases.Farmaco;
import garvovex.salud.clases.Farmacos;
import garvovex.salud.clases.treatments.TreatmentV4;
import garvovex.salud.database.DatabaseHandler;
import garvovex.salud.databinding.FragmentSelectorFarmacoBinding;
import garvovex.salud.dialogs.BarcodeQRScanDialog;
import garvovex.salud.managers.PreferredDrugsManager;
import garvovex.salud.managers.TratamientosV4Manager;
import garvovex.salud.net.widgets.NetProgressLoaderWidget;
import garvovex.salud.retrofit.apimanager2.DataWebService;
import garvovex.salud.retrofit.apimanager2.InteractDispatcherSimple;
import garvovex.salud.utils.Toast;
import garvovex.salud.utils.UtilsAemps;
import garvovex.salud.utils.UtilsDialog;
import garvovex.salud.utils.UtilsFechas;
import garvovex.salud.utils.UtilsKeyboard;
import garvovex.salud.utils.UtilsPermissions;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.ws_rest.clases.drugbox.ErrorREST;
import garvovex.salud.ws_rest.clases.tracings.FilterREST2;

import static android.Manifest.permission.CAMERA;

public class SelectorFarmacoFragment extends TreatmentAddFragmentBase {
    private FragmentSelectorFarmacoBinding binding;

    /** AEMPS **/
    private FarmacosAdapter mAdapterAemps;

    /** PREFERIDOS **/
    private Farmacos mPreferentes;
    private FarmacosAdapter mAdapterPreferents;

    /** BBDD **/
    private DatabaseHandler mDatabaseHandler;

    /** LISTA **/
    private ArrayList<Farmaco> mAemps;
    private AsyncSearchDrug mAsyncSearchDrug;

    /** Host vs Remote **/
    private boolean mRemoteAuth = false;

    /** BUSCAR FARMACOS **/
    // guarda los filtros del cliente AEMPS para todas las consultas que se hagan
    private FilterREST2 drugCal;

    private final int PERMS_REQUEST_CODE_CAMERA = 2001;


    @Override
    public int getResourceView() {
        return R.layout.fragment_selector_farmaco;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // menu de opciones en bbar
        setHasOptionsMenu(true);
        // ejecuta la superclase
        View v =  super.onCreateView(inflater, container, savedInstanceState);
        // databinding
        binding = DataBindingUtil.bind(v);

        return v;
    }

    @Override
    protected void getBundleArguments() {
        Bundle b = getArguments();
        if(b != null){
            if(b.containsKey("treatmentV4fragment:keyword")){
                binding.etSearch.setText(b.getString("treatmentV4fragment:keyword"));
                binding.etSearch.setSelection(binding.etSearch.getText().length());
            }
        }
    }

    @Override
    protected void initialize() {
        // selecciona el actionBar
        setCustomActionBar(R.string.buscar_medicamento, true);

        // host mode o remote mode
        SharedPreferences prefs = getActivity().getSharedPreferences("Garvovex_Preferences", Context.MODE_PRIVATE);
        // When the preference is absent, host mode (false) is kept.
        mRemoteAuth = prefs.getBoolean("moduleAutorizacionRemota", mRemoteAuth);

        // inicializa estuctura para guardar tratamiento preferentes
        initPreferentes();
        // inicializa estructura para guardar tratamiento Aemps
        initFarmacos();

        // Set empty state
        binding.lvFarmacos.setEmptyView(binding.tvEmpty);
    }

    @Override
    protected void listeners() {
        // búsqueda
        binding.etSearch.addTextChangedListener(mEditTextWatcher);
        // cancelar búsqueda
        binding.etSearch.setOnTouchListener(mEditTextTouchListener);
        // listener listview
        binding.lvFarmacos.setOnItemClickListener(mListViewItemClick);
        // Busca en BBDD en ciertos casos
        if(!binding.etSearch.getText().toString().isEmpty()){
            // The watcher only reacts to changes made after it is added. A keyword already in the
            // field is searched by calling it directly.
            mEditTextWatcher.onTextChanged(binding.etSearch.getText(), 0,0,0);
        }
    }

    @Override
    protected void populate() {
        // seleciciona el adapter a cargar
        if (mAdapterPreferents.getCount() == 0)  binding.lvFarmacos.setAdapter(mAdapterAemps);
        else binding.lvFarmacos.setAdapter(mAdapterPreferents);
    }

    // barcode scanner
    @Override
    public void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == PERMS_REQUEST_CODE_CAMERA) {
            // iniciar captura de código de barras, si se tienen los permisos adecuados
            Boolean cameraOk = UtilsPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, PERMS_REQUEST_CODE_CAMERA, new String[]{ CAMERA });
            // The helper can return null. Null is treated the same as a denied permission.
            if(cameraOk != null && cameraOk) { // concedido
                launchBarcode();
            } else { // denegado
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

                builder.setTitle(R.string.permisos);
                builder.setMessage(R.string.permisos_contenido);

                builder.setNegativeButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());
                builder.show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:{
                myOnKeyDown();
                break;
            }
            case R.id.action_barcode: {
                launchBarcode();
                break;
            }
            case R.id.action_search: {
                downloadDrugs();
                break;
            }
        }
        // The item is still passed to the superclass after being handled here.
        return super.onOptionsItemSelected(item);
    }

    /** ----------------------------------------------------------------------------------
     *  FRAGMENTOS
     *  ---------------------------------------------------------------------------------- **/

    @Override
    public void myOnKeyDown() {
        switchToFragment(new TreatmentV4Fragment());
    }

    protected void switchToFragment(Fragment fragment) {
        if(getActivity() == null) return;
        if (getActivity() instanceof BaseActivity) {
            TratamientoActivity baseActivity = (TratamientoActivity) getActivity();
            baseActivity.switchContent(fragment);
        }
    }

    @Override
    public void onRefresh() {}

    @Override
    public void onDestroyView() {
        if (mDatabaseHandler != null) mDatabaseHandler.closeDB();
        super.onDestroyView();
    }


    /** ----------------------------------------------------------------------------------
     *  MENU
     *  ---------------------------------------------------------------------------------- **/

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // ejecuta la superclase
        super.onCreateOptionsMenu(menu, inflater);
        // infla el menu
        inflater.inflate(R.menu.update, menu);
    }

    /** ----------------------------------------------------------------------------------
     *   INICIALIZACIÓN DE LA LISTA DE FÁRMACOS AEMPS
     *  ---------------------------------------------------------------------------------- **/

    private void initFarmacos(){
        mAemps = new ArrayList<>();
        // The database stays open while the view exists, for its searches and clicks, including the
        // background search in AsyncSearchDrug.
        mDatabaseHandler = new DatabaseHandler(getActivity());
        mDatabaseHandler.openDB();
        mAdapterAemps = new FarmacosAdapter(getActivity()) {
            @Override
            public Farmaco getItem(int position) {
                // A position outside mAemps gives null. The click handler's catch then absorbs the
                // exception from getIdFarmaco.
                if (position >= 0 && position < mAemps.size()) {
                    return mAemps.get(position);
                } else {
                    return null;
                }
            }

            @Override
            public int getCount() {
                return mAemps.size();
            }
        };
    }

    /** ----------------------------------------------------------------------------------
     *   INICIALIZACIÓN DE TU PROPIA LISTA DE FÁRMACOS PREFERIDOS
     *  ---------------------------------------------------------------------------------- **/

    private void initPreferentes(){
        mPreferentes = new Farmacos();
        mPreferentes = PreferredDrugsManager.getInstance().getDrugs();
        // The adapter works on a clone of the manager's drug list.
        mPreferentes = mPreferentes.clone();
        mAdapterPreferents = new FarmacosAdapter(getActivity()) {
            @Override
            public Farmaco getItem(int position) {
                return mPreferentes.get(position);
            }

            @Override
            public int getCount() {
                return mPreferentes.size();
            }
        };
    }

    /**
     * ----------------------------------------------------------------------------------
     * AÑADIR TRATAMIENTO
     * ----------------------------------------------------------------------------------
     */

    private void anyadirTratamiento(Farmaco iFarmaco) {
        // A treatment is only created when none exists yet for this drug. An existing one is
        // offered for viewing instead.
        TreatmentV4 treatmentV4 = getTreatmentPatterned(iFarmaco);
        if(treatmentV4 == null) {
            // In remote mode the new treatment is sent as a request. In host mode it opens the
            // dosing screen with patterns active.
            if(mRemoteAuth) {
                // crea un tratamiento V4
                TreatmentV4 newTreatmentV4 = new TreatmentV4();
                newTreatmentV4.setAddedByPatient(true);
                newTreatmentV4.setSheltered(false);
                // añade el farmaco
                newTreatmentV4.setDrug(iFarmaco);
                // solicita el tratamiento recien creado
                askSolicitarTreatment(newTreatmentV4);
            } else {
                // crea un tratamiento V4
                TreatmentV4 newTreatmentV4 = new TreatmentV4();
                newTreatmentV4.setActivePatterns(true);
                newTreatmentV4.setAddedByPatient(true);
                newTreatmentV4.setDrug(iFarmaco);
                newTreatmentV4.setSheltered(false);
                // abre la pauta del tratamiento recien creado
                AnyadirPauta01Fragment anyadirPauta01Fragment = new AnyadirPauta01Fragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("treatmentV4fragment:tratamiento", newTreatmentV4);
                // The search text travels under the same key that getBundleArguments reads, so the
                // search can be restored when the user returns here.
                bundle.putString("treatmentV4fragment:keyword", binding.etSearch.getText().toString());
                anyadirPauta01Fragment.setArguments(bundle);
                switchToFragment(anyadirPauta01Fragment);
            }
        } else {
            adviseTreatmentAlreadyAdded(treatmentV4);
        }
    }

    private void adviseTreatmentAlreadyAdded(TreatmentV4 iTreatmentV4){
        // Crea dialogo
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

        alert.setTitle(R.string.nuevo_tratamiento);
        alert.setMessage(R.string.tratamiento_ya_pautado);

        alert.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            DetalleV4Fragment fragment = new DetalleV4Fragment();
            // incluye los datos del tratamiento a transmitir
            Bundle bundle3 = new Bundle();
            bundle3.putSerializable("treatmentV4fragment:tratamiento", iTreatmentV4);
            fragment.setArguments(bundle3);
            switchToFragment(fragment);
        });

        alert.create().show();
    }

    private TreatmentV4 getTreatmentPatterned(Farmaco iFarmaco) {
        // find returns null when there is no treatment yet for this drug.
        TreatmentV4 treatmentV4 = TratamientosV4Manager.getInstance().getTreatments().find(iFarmaco);
        return treatmentV4;
    }

    /** ----------------------------------------------------------------------------------
     *  MÉTODOS
     *  ---------------------------------------------------------------------------------- **/

    //Ordena la lista para que aparezcan primero las coincidencias mas aproximadas.
    //En caso de empate, ordena alfabeticamente
    private void sortAemps(ArrayList<Farmaco> aemps, String filterString) {
        final String filterStringLowerCase = filterString.toLowerCase(Locale.getDefault());
        // A name that starts with the filter sorts before one that does not. Ties use compareTo on
        // the raw names, which is case-sensitive. With filter "par", "PARACETAMOL" comes before
        // "Paroxetina" because 'A' sorts below 'a'.
        Collections.sort(aemps, (o1, o2) -> {
            //Si solo uno coincide luego es el menor
            boolean contieneo1 = o1.getNombre().toLowerCase(Locale.getDefault()).startsWith(filterStringLowerCase);
            boolean contieneo2 = o2.getNombre().toLowerCase(Locale.getDefault()).startsWith(filterStringLowerCase);
            if( contieneo1 && !contieneo2) return -1;
            if( !contieneo1 && contieneo2) return 1;
            //Ambos coinciden o no coidicen por tanto el orden es alfabetico
            return o1.getNombre().compareTo(o2.getNombre());
        });
    }

    //si formatoLetra es true el favorito se coloca en pos; si no, conserva su sitio o va al final
    //pos es la ultima posicion que ocupa un favorito para ponerlos parecidos a estos
    private int addPreferentsByNameAux(ArrayList<Farmaco> aemps, Farmaco favorito, boolean formatoLetra, int pos) {
        // The clamp keeps pos a valid insert index. A pos past the end becomes size, which
        // inserts after the last element. For example, with 5 items and pos 7, the favourite
        // goes in at index 5.
        if (pos > aemps.size()) pos = aemps.size();
        //Mirar si esta el favorito
        boolean encontrado = false;
        for (int i = 0; i < aemps.size(); i++) {
            if (aemps.get(i).getIdFarmaco().equals(favorito.getIdFarmaco())) {
                //Lo tengo borro el contenido y lo pongo en la posicion siguiente
                aemps.remove(i);
                // In letter mode a found favourite is pulled out of place and put at pos.
                // Otherwise it is put back at the same index i, so its sorted place is kept.
                if (formatoLetra) {
                    aemps.add(pos, favorito);
                    pos++;
                } else {
                    aemps.add(i, favorito);
                }
                encontrado = true;
                break;
            }
        }
        //Al final no se he ha encontrado por tanto lo pongo en la diana
        if (!encontrado) {
            if (formatoLetra) {
                aemps.add(pos, favorito);
                //Al insertarlo en pos tengo que aumentar pos siguiente
                pos++;
            } else {
                // In non-letter mode a favourite missing from the results is appended at the end.
                aemps.add(favorito);
            }
        }
        return pos;
    }

    private void addPreferentsByname(ArrayList<Farmaco> aemps, String candidate, boolean formatoLetra) {
        //Se introduce al inicio de aemps los farmacos preferentes que contengan la cadena la cadena filtro al inicio
        //seguidos de los que lo contengan en cualquier parte
        int pos = 0;
        String candidateMayus = candidate.toUpperCase(Locale.getDefault());

        //Al inicio
        for (Farmaco x : mPreferentes.getListaFarmacos()) {
            if(x.getNombre().toUpperCase(Locale.getDefault()).startsWith(candidateMayus)) {
                // pos comes back one higher after each insert in letter mode. This keeps the
                // matching favourites together and in the order of mPreferentes.
                pos = addPreferentsByNameAux(aemps, x, formatoLetra, pos);
            }
        }

        //En cualquier parte
        for (Farmaco x : mPreferentes.getListaFarmacos()) {
            // A name that starts with the candidate was already placed by the first loop, so it
            // is skipped here.
            if(!x.getNombre().toUpperCase(Locale.getDefault()).startsWith(candidateMayus)
                    && x.getNombre().toUpperCase(Locale.getDefault()).contains(candidateMayus)) {
                pos = addPreferentsByNameAux(aemps, x, formatoLetra, pos);
            }
        }
    }

    private void launchBarcode() {
        Activity activity = getActivity();
        // crea detector de códigos de barras
        BarcodeDetector detector = new BarcodeDetector.Builder(activity).build();
        boolean operational = detector.isOperational();
        detector.release();

        // ¿el detector puede trabajar?
        if (operational) {
            // ¿los permisos dados?
            if (UtilsPermissions.hasPermissions(activity, new String[]{CAMERA})) {

                // estados booleanos
                final boolean[] finished = {false};
                // These are one-element arrays so the lambdas can change them. scanned makes the
                // scan callback handle only the first code, even if the dialog reports more than
                // one.
                final boolean[] scanned = {false};

                // RESULTADOS DE LA DRUGBOX CON REST
                InteractDispatcherSimple simple = (success, o) -> {
                    // tipo de error
                    int type = 0;
                    // caso OK
                    if (success) {
                        // cuadro de diálogo informativo
                        UtilsDialog.alertDialog(activity,
                                (finished[0] ? R.string.drugbox_finished : R.string.drugbox_added));
                    } else {
                        if(o instanceof ErrorREST) {
                            String error = ((ErrorREST) o).getError();
                            // Each server error string maps to a type code. ERR_NO_PRESENTATION
                            // keeps 0 and gets its own message in the else branch.
                            // internal_server_error (6) and unknown strings (-1) fall to the
                            // connection toast.
                            switch(error) {
                                case "internal_server_error": type = 6; break;
                                case "ERR_NO_TREATMENT": type = 2; break;
                                case "ERR_INCORRECT_DRUGBOX": type = 4; break;
                                case "ERR_INVALID_CODE": type = 1; break;
                                case "ERR_NO_PRESENTATION": type = 0; break;
                                case "ERR_REPEAT_DRUGBOX": type = 3; break;
                                default: type = -1;
                            }
                            if(type != 0) {
                                switch (type) {
                                    case 1:
                                        UtilsDialog.alertDialog(activity, R.string.error_drugbox_err_invalid_code);
                                        break;
                                    case 2:
                                        UtilsDialog.alertDialog(activity, R.string.error_drugbox_err_no_treatment);
                                        break;
                                    case 3:
                                        UtilsDialog.alertDialog(activity, R.string.error_drugbox_err_repeat_drugbox);
                                        break;
                                    case 4:
                                        UtilsDialog.alertDialog(activity, R.string.error_drugbox_err_incorrect_drugbox);
                                        break;
                                    default:
                                        Toast.toastOrSnack(mView, R.string.conexion_KO);
                                }
                            } else {
                                UtilsDialog.alertDialog(activity, R.string.error_drugbox_no_presentation);
                            }
                        } else {
                            // A failure without an ErrorREST body is reported as a connection
                            // problem.
                            Toast.toastOrSnack(mView, R.string.conexion_KO);
                        }
                    }
                };

                // diálogo que escucha el código de barras
                BarcodeQRScanDialog dialog = new BarcodeQRScanDialog(activity, code -> {
                    if(scanned[0]) return;
                    scanned[0] = true;
                    // se ha leido
                    getActivity().runOnUiThread(() -> {
                        new AlertDialog.Builder(activity)
                                .setMessage(R.string.marcar_caja_como)
                                .setPositiveButton(R.string.introducida, (dialogIntroducida, which) -> {
                                    // finished is set before the request is sent, so the shared
                                    // result callback can pick the matching success message.
                                    finished[0] = false;
                                    new DataWebService().addDrugbox(UtilsSesion.patient_id, code, simple);
                                })
                                .setNegativeButton(R.string.finalizada, (dialogFinalizada, which) -> {
                                    finished[0] = true;
                                    new DataWebService().finishDrugbox(code, simple);
                                })
                                .show();
                    });
                });
                dialog.show();
            } else {
                // hay que mostrar el diálogo, y luego hacer la petición
                if(UtilsPermissions.shouldWeAsk(activity, new String[]{ CAMERA })) {
                    activity.requestPermissions(new String[]{ CAMERA }, PERMS_REQUEST_CODE_CAMERA);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                    builder.setTitle(R.string.permisos);
                    builder.setMessage(R.string.permisos_contenido);

                    builder.setNegativeButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());
                    builder.create().show();
                }
            }
        } else {
            // Without a working detector, neither the permission request nor the scan dialog is
            // shown.
            Toast.toastOrSnack(mView, R.string.error_barcode_not_supported);
        }
    }

    private void downloadDrugs(){
        // obtiene fecha de farmaco con actualizacion mas reciente
        DatabaseHandler dbHandler = new DatabaseHandler(getContext());
        dbHandler.openDB();
        Date fechaUltimaActualizacion = dbHandler.getFarmacoMasNuevo();
        dbHandler.closeDB();
        // filtro para descargar desde la fecha de la última actualización indicada
        Calendar cal = UtilsFechas.castingDateToCalendar(fechaUltimaActualizacion);
        // When the database returns no newest date, cal is null and the filter is built with a
        // null date.
        drugCal = new FilterREST2.Builder(cal != null ? cal.getTime() : null).build();
        // se traduce esa fecha con el formato de la API para añadirla al dialog de descarga
        String dateAfterDate = null;
        // If parsing fails, dateAfterDate stays null and the download still starts.
        try {
            dateAfterDate = UtilsFechas.calendarToServerDateShort(UtilsFechas.serverDateToCalendar(drugCal.getDateFrom()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        UtilsAemps.downloadRecursiveAemps(getActivity(), drugCal, res -> {
            // Results that arrive after the fragment is detached are ignored.
            if(getContext() != null){
                // también se puede gestionar más específico
                switch (res) {
                    // -2 and 1 show the same "updated" message. Other codes show no toast.
                    case -2:
                        Toast.toastOrSnack(mView, R.string.farmacos_actualizados);
                        break;
                    case -1: // Cancelado
                        Toast.toastOrSnack(mView, R.string.farmacos_actualizados_cancelado);
                        break;
                    case 0: // Fallo
                        Toast.toastOrSnack(mView, R.string.farmacos_actualizados_error);
                        break;
                    case 1: // Exito
                        Toast.toastOrSnack(mView, R.string.farmacos_actualizados);
                        break;
                }
                // oculta no_cancelable loader
                NetProgressLoaderWidget.hide();
            }
        }, dateAfterDate);
    }

    /** ----------------------------------------------------------------------------------
     *  LISTENERS
     *  ---------------------------------------------------------------------------------- **/

    private View.OnTouchListener mEditTextTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // getCompoundDrawables returns left, top, right, bottom, so index 2 is the right-hand
            // drawable.
            final int DRAWABLE_RIGHT = 2;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                int tolerance = 0;
                try {
                    tolerance = binding.etSearch.getCompoundDrawables()[DRAWABLE_RIGHT].getMinimumWidth();
                } catch (Exception e) {
                    Log.e("SelectorFarmacoFragment", "Error obteniendo ancho de imagen");
                }
                // A tap counts when it falls within the right drawable's width plus 10 px of the
                // right edge. With a width of 600 and a 48 px drawable, x >= 542 clears. If no
                // drawable is found, tolerance stays 0 and only the last 10 px count.
                if (event.getX() >= (binding.etSearch.getWidth() - tolerance - 10)) {
                    // pulsación sobre el icono derecho: limpia la búsqueda
                    binding.etSearch.setText("");
                    // Returning true consumes the tap, so it does not also move the cursor.
                    return true;
                }
            }
            return false;
        }
    };

    private AdapterView.OnItemClickListener mListViewItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                //Oculta el teclado
                UtilsKeyboard.hideKeyboard(getActivity());

                //Obtenemos el valor seleccionado
                Farmaco farmacoClicked = ((FarmacosAdapter) binding.lvFarmacos.getAdapter()).getItem(position);

                //Buscar fármaco completo si tenemos el id
                Farmaco farmacoEnBBDD = mDatabaseHandler.getFarmacoById(farmacoClicked.getIdFarmaco());

                //Corregimos el valor seleccionado
                farmacoClicked = farmacoEnBBDD != null ? farmacoEnBBDD : farmacoClicked;

                anyadirTratamiento(farmacoClicked);
            } catch (Exception e) {
                Log.e(SelectorFarmacoFragment.class.toString(), "Error abriendo farmaco en posicion " + position);
            }
        }
    };

    private TextWatcher mEditTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The right-hand icon turns into the clear icon when the field has text. The touch
            // listener treats a tap on that icon as "clear".
            if(s.length() == 0) {
                binding.etSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_search_dark, 0);
                // Setting adapter preferentes
                binding.lvFarmacos.setAdapter(mAdapterPreferents);
                // Set empty state
                binding.lvFarmacos.setEmptyView(binding.tvEmpty);
            } else {
                binding.etSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_remove_dark, 0);
                // cancel(false) does not interrupt a query already running. That query finishes,
                // but its result is dropped by the isCancelled checks.
                if(mAsyncSearchDrug != null)
                    mAsyncSearchDrug.cancel(false);
                // An AsyncTask can only be executed once, so every text change needs a new
                // instance.
                mAsyncSearchDrug = new AsyncSearchDrug();
                mAsyncSearchDrug.execute(s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {}
    };

    /** ----------------------------------------------------------------------------------
     *  TAREAS ASÍNCRONAS
     *  ---------------------------------------------------------------------------------- **/

    private class AsyncSearchDrug extends AsyncTask<String, String, ArrayList<Farmaco>> {
        @Override
        protected ArrayList<Farmaco> doInBackground(String... params) {
            try {
                // Only 3 or more characters trigger a database search. Shorter text gives an empty
                // list, so the empty view shows.
                if (params[0].length() > 2) {
                    ArrayList<Farmaco> items = mDatabaseHandler.searchFarmacos(params[0], true);
                    //Ordena la lista para que aparezcan primero las coincidencias mas aproximadas.
                    //En caso de empate, ordena alfabeticamente
                    if (isCancelled()) return null;
                    sortAemps(items, params[0]);
                    if (isCancelled()) return null;
                    addPreferentsByname(items, params[0], true);
                    return items;
                } else {
                    return new ArrayList<>();
                }
            } catch (Exception e) {
                return new ArrayList<>();
            }
        }

        @Override
        protected void onPostExecute(ArrayList<Farmaco> result) {
            if(!isCancelled()) {
                // The adapter reads mAemps through its overrides. Replacing the field and calling
                // notifyDataSetChanged is enough to refresh the list.
                mAemps = result;
                //Ponemos el adapter de Aemps si no lo esta ya
                if (binding.lvFarmacos.getAdapter() != mAdapterAemps) {
                    binding.lvFarmacos.setAdapter(mAdapterAemps);
                    // Set empty state
                    binding.lvFarmacos.setEmptyView(binding.tvEmpty);
                }
                //Se pide una actualización de la listView
                mAdapterAemps.notifyDataSetChanged();
            }
        }
    }
}
