/*
 * Shows one scheduled medication take so the user can mark it taken or not taken, with dose,
 * remarks, date and time, and then sends it to the server or hands it to the Copagenda injection
 * screens. onActivityCreated runs a fixed order: it looks up the views and reads preferences,
 * reads the Evento from the arguments, loads reasons and the matching drug, then runs populate,
 * which clones the event into mEventoCopy and fills the views. If the event has no take,
 * treatments are fetched once over the network, and the callback rebuilds the take, reloads the
 * drug and runs populate again. Sending passes two date checks, copies the form into mEventoCopy
 * and registers it through NetControllerRegisterTake. The screen then navigates back according to
 * the host activity type and tells the host whether a take was sent.
 */
package garvovex.salud.fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import garvovex.salud.R;
import garvovex.salud.activities.AgendaActivity;
import garvovex.salud.activities.BaseActivity;
import garvovex.salud.activities.BaseHomeActivity;
import garvovex.salud.activities.CalendarioActivity;
import garvovex.salud.activities.CopagendaMainActivity;
import garvovex.salud.activities.HomeActivity;
import garvovex.salud.activities.RegistroTomaActivity;
import garvovex.salud.activities.TratamientoActivity;
import garvovex.salud.clases.DosisUnidad;
import garvovex.salud.clases.Evento;
import garvovex.salud.clases.Farmaco;
import garvovex.salud.clases.Farmacos;
import garvovex.salud.clases.Motivo;
import garvovex.salud.clases.Motivos;
import garvovex.salud.clases.treatments.TreatmentV4;
import garvovex.salud.clases.treatments.TreatmentsV4;
import garvovex.salud.copagenda.clases.Pinchazos;
import garvovex.salud.copagenda.utils.UtilsPinchazos;
import garvovex.salud.database.DatabaseHandler;
import garvovex.salud.fragments.treatmentV4.TreatmentV4Fragment;
import garvovex.salud.managers.LandingManager;
import garvovex.salud.managers.TratamientosManager;
import garvovex.salud.managers.TratamientosV4Manager;
import garvovex.salud.net.NetService;
import garvovex.salud.net.bus.NetBusListener;
import garvovex.salud.net.controllers.NetControllerGetTreatments;
import garvovex.salud.net.controllers.NetControllerRegisterTake;
import garvovex.salud.net.controllers.NetControllerSimpleAbstract;
import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.net.request.utils.JsonUtils;
import garvovex.salud.net.widgets.NetLoaderWidget;
import garvovex.salud.retrofit.PreferencesHelper;
import garvovex.salud.retrofit.apimanager.ApiClient;
import garvovex.salud.retrofit.models.TreatmentDetailJSON;
import garvovex.salud.utils.AppTarget;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.utils.Toast;
import garvovex.salud.utils.UtilsClone;
import garvovex.salud.utils.UtilsFechas;
import garvovex.salud.utils.UtilsImages;
import garvovex.salud.utils.UtilsKeyboard;
import garvovex.salud.utils.UtilsTypeCast;
import garvovex.salud.ws_rest.clases.drugs.DrugImagen;
import garvovex.salud.ws_rest.converters.events.EventConverter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registered on the network bus only between onResume and onPause, but onBusListenerAction returns
 * false for every event; results of its own requests arrive through the end listeners set on each
 * controller.
 */
public class RegistroTomaFragment extends SimpleBaseFragment implements NetBusListener {

    /**
     * Argument key under which switchFragment tells an agenda fragment that a take was sent.
     */
    public static final String TOMA_ENVIADA = "toma_enviada";

    /**
     * Assigned in listeners() after the click handlers that use it; those handlers read the field
     * when clicked, so the later assignment is in place by then.
     */
    private DatePickerDialog.OnDateSetListener FechaValidacionDialogListener;
    private TimePickerDialog.OnTimeSetListener HoraValidacionDialogListener;
    private View mView;
    private TextView txtProducto;
    private RadioGroup radioGroup__Tomado_NoTomado;
    private RadioButton radioBtnTomado;
    private RadioButton radioBtnNoTomado;
    private TextView txtFechaPrevista;
    private TextView txtHoraPrevista;
    private EditText txtDosis;
    private TextView txtDosisUnidad;
    private EditText txtObservaciones;
    private TextView txtRecomendaciones;
    private TextView lblRecomendaciones;
    /**
     * Date and time the take is validated at: populate sets it to the scheduled day plus the
     * take's hour and minute, the pickers edit it, and actualizaEvento stores it in the working
     * copy.
     */
    private Calendar calInicio;
    private DatePickerDialog fechaValidacionDialog;
    private TimePickerDialog horaValidacionDialog;
    /**
     * Event as read from the arguments; form edits go to mEventoCopy, so this keeps the loaded
     * values apart from the take that fillToma rebuilds.
     */
    private Evento eventoActual = null;
    private String TAG = "RegistroTomaFragment";
    /**
     * Lets populate start the network reload of treatments only once; a second pass that still has
     * no take leaves the screen.
     */
    private boolean mReadingTakeFirstAttempt = true;
    /**
     * Whether the date and time fields may be edited, from the preference read in initialize; true
     * when the preference is absent.
     */
    private boolean mModifyDate = true;
    private List<TreatmentV4> mAssociated; // treatments associated with the same compound
    /**
     * Whether associated treatments are looked up, and so whether the button that lists them can
     * appear.
     */
    private boolean mHasAssociated;
    /**
     * Drug matching the event, or the other compound converted to a drug for injection events,
     * found by cargaFarmacos; null when nothing matched.
     */
    private Farmaco mFarmaco;

    /**
     * Index of the drug image on screen, flipped between 0 and 1 by tapping the image.
     */
    private int count = 0;



    //*****************
    //*** COPAGENDA ***
    //*****************
    private Button btnAccesoCopagenda;
    /**
     * Injection session from calculaSesionModuloPinchazos; a value above zero enables the
     * Copagenda button and is passed on to that screen.
     */
    private int sesionActual;

    private Motivos motivos;
    private Farmacos mFarmacos;
    /**
     * Working clone of eventoActual made in populate; actualizaEvento and the reasons dialog write
     * into it, and it is the object sent to the server or passed to Copagenda.
     */
    private Evento mEventoCopy;
    private Button mViewAssociated;


    /**
     * From the "registraTomaSiPrecisa" argument; hides the taken/not-taken choice and selects
     * which success message is shown.
     */
    private boolean isRegistraTomaSiPrecisa = false;
    /**
     * Set when the event is already registered: the fields stay read only, no send action is
     * offered and only the associated-treatments listener is attached.
     */
    private boolean isAlreadyDone = false;
    /**
     * Set as soon as a registration request starts, so the navigation that follows can tell the
     * host to refresh.
     */
    private boolean tomaEnviada = false;

    private ImageView imgFarmaco;
    private ImageView imgSelected;



    /**
     * Only inflates the layout; the views are looked up later in initialize through getView(),
     * which returns this view only after this method has returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this call the fragment's onCreateOptionsMenu is not called, and the send or next
        // action would not appear.
        setHasOptionsMenu(true);
        mView = inflater.inflate(R.layout.fragment_registro_toma, container, false);

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initialize must run first because every later step writes to the views it looks up;
        // getBundleArguments must run before cargaFarmacos and populate, which both dereference
        // eventoActual.
        initialize();
        getBundleArguments();
        hideElementsIfAlreadyDone();
        cargaMotivos();
        cargaFarmacos();
        populate();
        // Editable events get every click handler; an already registered event only gets the
        // button that lists associated treatments.
        if (!isAlreadyDone)
            listeners();
        else
            setAssociatedListener();
    }


    @Override
    public void onResume() {
        // Paired with the Unregister call in onPause, so the fragment is on the bus only while
        // resumed.
        NetService.Register(this, false);
        super.onResume();
    }

    @Override
    public void onPause() {
        NetService.Unregister(this);
        super.onPause();
    }

    private void getBundleArguments() {
        Bundle bundle = getArguments();

        if (bundle != null) {
            if (bundle.containsKey("Evento"))
                eventoActual = (Evento) bundle.getSerializable("Evento");

            if (bundle.containsKey("registraTomaSiPrecisa"))
                isRegistraTomaSiPrecisa = bundle.getBoolean("registraTomaSiPrecisa");

            // A registered event is shown read only, and its stored dose and remarks are requested
            // from the server to fill the form.
            if (eventoActual != null && eventoActual.isAlreadyDone()) {
                isAlreadyDone = true;
                getTreatmentDeatil();
            }
        }
    }

    /**
     * Requests the treatment's registered details with the stored cookie and token, and copies
     * dose and remarks from the first entry whose scheduled date falls on the same day as the
     * event. The request is asynchronous, so its callback may run after populate and replace what
     * populate wrote. Running hideElementsIfAlreadyDone again lets a returned dose of 0 switch the
     * form to a checked not-taken option. Failures are only logged, and the form keeps whatever
     * populate put in it.
     */
    private void getTreatmentDeatil() {
        ApiClient.getApiManager().getTreatmentDetail(PreferencesHelper.getCookie(""), PreferencesHelper.getToken(""),eventoActual.getIdTratamiento()).enqueue(new Callback<List<TreatmentDetailJSON>>() {
            @Override
            public void onResponse(Call<List<TreatmentDetailJSON>> call, Response<List<TreatmentDetailJSON>> response) {
                if (response.body() != null) {
                    for (TreatmentDetailJSON treatmentDetail : response.body()) {
                        // Only the day is compared, so when several takes fall on the same day the
                        // first matching entry in the response wins.
                        if (UtilsFechas.isTheSameDay(UtilsFechas.stringToFecha(treatmentDetail.getScheduledDate()),
                                UtilsFechas.castingCalendarToDate(eventoActual.getFechaProgramada()))) {
                            if (treatmentDetail.getDose() != null) {
                                String dose = String.valueOf(treatmentDetail.getDose());
                                txtDosis.setText(dose);
                            }
                            if (treatmentDetail.getRemarks() != null) {
                                txtObservaciones.setText(treatmentDetail.getRemarks());
                            }

                            hideElementsIfAlreadyDone();
                            break;
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<List<TreatmentDetailJSON>> call, Throwable t) {
                Log.d("throwable", "" + t.getMessage());
            }
        });
    }

    private void initialize() {
        setCustomActionBar(R.string.registrar_toma);
        // The default for linking depends on the asthma build target, but the "treatmentsV4link"
        // preference read below replaces it whenever that key is stored.
        mHasAssociated = GlobalVariables.appTarget.equals(AppTarget.ASMA);

        SharedPreferences settings = getActivity().getSharedPreferences("Garvovex_Preferences", Context.MODE_PRIVATE);
        mModifyDate = settings.getBoolean("modifiyTreatmentRegisterDate", mModifyDate);
        mHasAssociated = settings.getBoolean("treatmentsV4link", mHasAssociated);


        txtProducto = (TextView) getView().findViewById(R.id.txtProducto);

        radioGroup__Tomado_NoTomado = (RadioGroup) getView().findViewById(R.id.radioGroup__Tomado_NoTomado);
        radioBtnTomado = (RadioButton) getView().findViewById(R.id.radioBtnTomado);
        radioBtnNoTomado = (RadioButton) getView().findViewById(R.id.radioBtnNoTomado);
        txtFechaPrevista = (TextView) getView().findViewById(R.id.txtFechaPrevista);
        txtHoraPrevista = (TextView) getView().findViewById(R.id.txtHoraPrevista);
        txtDosis = (EditText) getView().findViewById(R.id.txtDosis);
        txtObservaciones = (EditText) getView().findViewById(R.id.txtObservaciones);

        lblRecomendaciones = (TextView) getView().findViewById(R.id.lblRecomendaciones);
        txtRecomendaciones = (TextView) getView().findViewById(R.id.txtRecomendaciones);

        imgFarmaco = (ImageView) getView().findViewById(R.id.imgFarmaco);
        imgSelected = (ImageView) getView().findViewById(R.id.imgSelected);
        //*****************
        //*** COPAGENDA ***
        //*****************
        btnAccesoCopagenda = (Button) getView().findViewById(R.id.btnAccesoCopagenda);

        txtDosisUnidad = (TextView) getView().findViewById(R.id.lblDosisUnidad);

        mViewAssociated = (Button) getView().findViewById(R.id.textV_show_associated);


        // Everything starts read only with the not-taken option hidden; hideElementsIfAlreadyDone,
        // which runs after the arguments are read, re-enables the form for events that are still
        // to be registered.
        radioGroup__Tomado_NoTomado.setEnabled(false);
        radioBtnTomado.setEnabled(false);
        radioBtnNoTomado.setEnabled(false);

        radioBtnNoTomado.setVisibility(View.GONE);

        txtFechaPrevista.setEnabled(false);
        txtHoraPrevista.setEnabled(false);
        txtDosis.setEnabled(false);
        txtObservaciones.setEnabled(false);
    }

    /**
     * Switches the form between read only, for a registered event, and editable. For a registered
     * event the radio shown depends on the dose text: "0" shows only a checked not-taken option,
     * and any other text shows only the taken option. Runs once from onActivityCreated and again
     * after the detail request fills in the dose.
     */
    private void hideElementsIfAlreadyDone() {
        if (isAlreadyDone) {
            radioGroup__Tomado_NoTomado.setEnabled(false);
            radioBtnTomado.setEnabled(false);
            radioBtnNoTomado.setEnabled(false);

            // A registered dose of "0" means the take was not taken
            if (txtDosis.getText().toString().equals("0")) {
                radioBtnTomado.setVisibility(View.GONE);
                radioBtnNoTomado.setVisibility(View.VISIBLE);
                radioBtnNoTomado.setChecked(true);
            } else
                radioBtnNoTomado.setVisibility(View.GONE);

            txtFechaPrevista.setEnabled(false);
            txtHoraPrevista.setEnabled(false);
            txtDosis.setEnabled(false);
            txtObservaciones.setEnabled(false);
        } else {
            radioGroup__Tomado_NoTomado.setEnabled(true);
            radioBtnTomado.setEnabled(true);
            radioBtnNoTomado.setEnabled(true);

            radioBtnNoTomado.setVisibility(View.VISIBLE);

            txtFechaPrevista.setEnabled(true);
            txtHoraPrevista.setEnabled(true);
            txtDosis.setEnabled(true);
            txtObservaciones.setEnabled(true);
        }
    }

    /**
     * Replaces the action bar title with a custom view that shows the given string in the Exo2
     * font from assets, with a back arrow as the up indicator. The host must be an
     * AppCompatActivity that has a support action bar.
     */
    private void setCustomActionBar(int titleId) {
        /* Use custom action bar */
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        Drawable upArrow = getContext().getDrawable(R.drawable.menu_back);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(upArrow);

        // load the custom action bar view we created
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // The fragment view is passed only for layout parameters; attachToRoot false keeps the
        // inflated view out of the fragment's hierarchy so that setCustomView can own it.
        View customView = inflater.inflate(R.layout.custom_action_bar, (ViewGroup) getView(), false);
        Typeface def = Typeface.createFromAsset(getActivity().getAssets(), "Exo2.0-Regular.otf");
        TextView titleTxtView = (TextView) customView.findViewById(R.id.titleActionBar);
        titleTxtView.setTypeface(def);
        titleTxtView.setText(titleId);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setCustomView(customView);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setIcon(R.drawable.menu_back);
    }

    /**
     * Rebuilds the event's take from cached treatment data, using the v4 treatment list when the
     * "treatmentsV4" preference is true and the legacy drug list otherwise, and gives the same
     * take object to mEventoCopy. Returns whether a take was found.
     */
    private boolean fillToma() {


        Boolean v4;
        if (getActivity() != null) {
            SharedPreferences settings = getActivity().getSharedPreferences("Garvovex_Preferences", Context.MODE_PRIVATE);
            v4 = settings.getBoolean("treatmentsV4", false);
        } else {
            // A detached fragment has no preferences to read; null then falls through to the
            // legacy branch below.
            v4 = null;
        }



        if (v4 != null && v4) {
            TreatmentsV4 treatments = TratamientosV4Manager.getInstance().getTreatments();

            eventoActual.setToma(EventConverter.getToma(eventoActual.getIdPauta(), null, treatments));
            mEventoCopy.setToma(eventoActual.getToma());

        } else {
            mFarmacos = TratamientosManager.getInstance().getFarmacos();

            eventoActual.setToma(EventConverter.getToma(eventoActual.getIdPauta(), mFarmacos, null));
            mEventoCopy.setToma(eventoActual.getToma());
        }


        return eventoActual.getToma() != null;
    }

    @SuppressWarnings("deprecation")
    private void populate() {
        // Cloning first means mEventoCopy is rebuilt on every populate call, including the one
        // after the treatments reload, so it always starts from the current eventoActual.
        mEventoCopy = (Evento) new UtilsClone().clone(eventoActual);

        // Without a take there is no hour for calInicio and no dose to show, so the else branch
        // reloads treatments instead.
        if (eventoActual != null && eventoActual.getToma() != null) {


            // Keeps the scheduled day and replaces hour and minute with the take's; for a take at
            // 8:30, calInicio becomes that day at 08:30, with seconds left as they were.
            calInicio = Calendar.getInstance();
            calInicio.setTime(eventoActual.getFechaProgramada().getTime());
            calInicio.set(Calendar.HOUR_OF_DAY, eventoActual.getToma().getHora().getHoras());
            calInicio.set(Calendar.MINUTE, eventoActual.getToma().getHora().getMinutos());

            txtProducto.setText(eventoActual.getNombre());
            txtProducto.requestFocus();

            String strDate = UtilsFechas.fechaToString(eventoActual.getFechaProgramada());
            txtFechaPrevista.setText(strDate);

            String strTime = UtilsFechas.horaToString(eventoActual.getToma().getHora());
            txtHoraPrevista.setText(strTime);


            txtDosis.setText(eventoActual.getToma().getDosisString());


            // Unit label: a drug with units "mg" and "ml" shows "mg, ml"; a drug with no units
            // shows its content unit; no drug, or a null content unit, leaves the label empty.
            String strDosisUnidad = "";
            if (mFarmaco != null) {
                String strUnidades = "";
                if (mFarmaco.getDosisUnidades() != null && mFarmaco.getDosisUnidades().size() > 0) {
                    for (DosisUnidad dosisUnidad : mFarmaco.getDosisUnidades()) {
                        if (strUnidades.length() > 0) {
                            strUnidades += ", ";
                        }
                        strUnidades += dosisUnidad.getUnidad();
                    }
                }

                if (strUnidades.length() == 0) {
                    strUnidades = mFarmaco.getUnidadContenido();
                }


                if (strUnidades != null) {
                    strDosisUnidad = strUnidades;
                }
            }



            txtDosisUnidad.setText(strDosisUnidad);


            // RECOMENDACIONES
            showRecomendaciones();


            // COPAGENDA
            showCopagenda();


            // The associated button is made visible only here, and only when linking is on and at
            // least one associated treatment exists.
            if (mHasAssociated) {
                if (mAssociated != null && mAssociated.size() > 0) {
                    mViewAssociated.setVisibility(View.VISIBLE);
                }
            }
            // Date and time editing follows the preference; the continuous-take branch below can
            // still lock them.
            if (eventoActual != null) {
                txtHoraPrevista.setEnabled(mModifyDate);
                txtFechaPrevista.setEnabled(mModifyDate);
            }


            // Continuous takes can be neither marked nor edited, and onCreateOptionsMenu offers
            // them no action either.
            if (eventoActual.isTomaContinua()) {
                radioGroup__Tomado_NoTomado.setVisibility(View.GONE);


                txtHoraPrevista.setEnabled(false);
                txtFechaPrevista.setEnabled(false);
                txtDosis.setEnabled(false);
                txtObservaciones.setEnabled(false);
            }


            if (isRegistraTomaSiPrecisa) {
                radioGroup__Tomado_NoTomado.setVisibility(View.GONE);
            }


            try {
                // The image string is a JSON array and the first entry is shown first. No drug,
                // no image string or an empty array falls back to the default picture.
                DrugImagen[] imagenFarmaco = JsonUtils.getGson().fromJson(mFarmaco.getImagenFarmacoString(), DrugImagen[].class);
                UtilsImages.glideUrlIntoImageView(imagenFarmaco[0].getUrl(), imgFarmaco, R.drawable.farmaco);

                // imgSelected shows image1 while count is 1 and image0 otherwise, marking which of
                // the two drug images is on screen.
                imgSelected.setImageDrawable(getContext().getDrawable(count == 1 ? R.drawable.image1 : R.drawable.image0));
            } catch (NullPointerException | ArrayIndexOutOfBoundsException nullPointer) {
                // Also reached when mFarmaco is null; on this path imgSelected is not updated.
                Bitmap ig = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.farmaco);
                imgFarmaco.setImageBitmap(ig);
            }
            // Toggles between the first and the second image of the drug
            imgFarmaco.setOnClickListener(v -> {
                // Each tap flips count between 0 and 1. With two images, the first tap shows the
                // second image and the next shows the first again; with one image, index 1 is not
                // below the length 1, so count resets to 0 and the same image loads again.
                if (mFarmaco != null && mFarmaco.getImagenFarmacoString() != null) {
                    if (count == 0) {
                        count++;
                    } else {
                        count--;
                    }
                    try {
                        DrugImagen[] imagenFarmaco = JsonUtils.getGson().fromJson(mFarmaco.getImagenFarmacoString(), DrugImagen[].class);
                        if (count >= imagenFarmaco.length)
                            count = 0;
                        UtilsImages.glideUrlIntoImageView(imagenFarmaco[count].getUrl(), imgFarmaco, R.drawable.farmaco);
                    } catch (NullPointerException | ArrayIndexOutOfBoundsException nullPointer) {
                        Bitmap ig = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.farmaco);
                        imgFarmaco.setImageBitmap(ig);
                    }

                    imgSelected.setImageDrawable(getContext().getDrawable(count == 1 ? R.drawable.image1 : R.drawable.image0));
                }
            });
        } else {
            // First time with no take: show the loader and fetch treatments; mOnTreatmentsListener
            // then rebuilds the take and calls populate again. Second time: leave the screen
            // through myOnKeyDown.
            if (mReadingTakeFirstAttempt) {
                mReadingTakeFirstAttempt = false;
                NetLoaderWidget.show(getActivity());
                NetControllerGetTreatments controller = new NetControllerGetTreatments(getActivity());
                controller.setOnEndListener(mOnTreatmentsListener);
                controller.request();
            } else {
                if (!GlobalVariables.isPRODversion)
                    Log.e(TAG, "TOMA INCORRECTA");
                myOnKeyDown();
            }
        }
    }

    /**
     * For injection-module events, computes the current session. A positive session hands the
     * taken/not-taken choice to Copagenda, while zero or less shows a notice that the take belongs
     * to a previous cycle. Returns whether the event is an injection-module event.
     */
    private boolean showCopagenda() {
        if (eventoActual.isModuloPinchazos()) {
            sesionActual = calculaSesionModuloPinchazos();
            Log.i(TAG, "COPagenda -- sesión actual: " + sesionActual);
            if (sesionActual > 0) {
                btnAccesoCopagenda.setVisibility(View.VISIBLE);
                radioGroup__Tomado_NoTomado.setVisibility(View.GONE);
                // Injected or not is chosen on the Copagenda screen; the dose goes there as taken.
                radioBtnTomado.setChecked(true);
            } else {
                avisoSesionCicloAnterior();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Lists reasons for not taking, using each reason's translation for language id 1 as its
     * title. Picking one stores its id in mEventoCopy and adds its title to the not-taken label.
     * When reasons could not be loaded, no dialog is shown and no reason is set.
     */
    public void showDialogMotivos() {
        final CharSequence[] charSequenceArray;
        List<CharSequence> charSequenceList = new ArrayList<CharSequence>();



        if (motivos != null && motivos.getListaMotivos() != null) {
            for (Motivo motivo : motivos.getListaMotivos()) {
                charSequenceList.add(motivo.getTraduccionesMotivos().getTraduccionByIdIdioma(1).getTitulo());
            }
            charSequenceArray = new CharSequence[charSequenceList.size()];
            charSequenceList.toArray(charSequenceArray);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(true);
            builder.setTitle(R.string.motivo)
                    .setItems(charSequenceArray, (dialog, which) -> {
                        mEventoCopy.setIdMotivo(motivos.get(which).getIdMotivo());
                        radioBtnNoTomado.setText(getActivity().getString(R.string.no_he_tomado) + " " + getActivity().getString(R.string.motivo) + ": " + motivos.get(which).getTraduccionesMotivos().getTraduccionByIdIdioma(1).getTitulo());
                    });

            builder.create().show();
        }
    }

    /**
     * Shows the event's recommendations, or its observations when there are no recommendations,
     * under the label; both views are hidden when both values are null.
     */
    private void showRecomendaciones() {
        boolean visibilityRecomendaciones = false;

        if (eventoActual.getRecomendaciones() == null && eventoActual.getObservaciones() == null)
            visibilityRecomendaciones = false;
        else
            visibilityRecomendaciones = true;

        if (eventoActual.getRecomendaciones() != null)
            txtRecomendaciones.setText(eventoActual.getRecomendaciones());
        else if (eventoActual.getObservaciones() != null)
            txtRecomendaciones.setText(eventoActual.getObservaciones());



        if (visibilityRecomendaciones) {
            lblRecomendaciones.setVisibility(View.VISIBLE);
            txtRecomendaciones.setVisibility(View.VISIBLE);
        } else {
            lblRecomendaciones.setVisibility(View.GONE);
            txtRecomendaciones.setVisibility(View.GONE);
        }

    }

    /**
     * Loads the drug list stored under "farmacosPautas" and the injection records the database
     * returns for the event's drug id, then lets UtilsPinchazos work out the session for the
     * event's date. The database is open only around that one query.
     */
    public int calculaSesionModuloPinchazos() {

        Farmacos farmacos = new Farmacos();
        farmacos = farmacos.loadObject(getActivity(), "farmacosPautas");
        Farmaco farmaco = farmacos.getFarmacoByIdFarmaco(getActivity(), eventoActual.getIdFarmaco());

        DatabaseHandler db = new DatabaseHandler(getActivity());
        db.openDB();
        Pinchazos pinchazos = db.getPinchazosByIdFarmaco_OrderBySesion(eventoActual.getIdFarmaco());
        db.closeDB();

        return UtilsPinchazos.getSesionDeFechaSeleccionada(getActivity(), eventoActual, farmaco, pinchazos);
    }

    private void listeners() {



        // Opens the date picker on calInicio; if building it throws, for example when calInicio
        // was never set, the picker opens on today instead.
        txtFechaPrevista.setOnClickListener(v -> {
            try {
                fechaValidacionDialog = new DatePickerDialog(getActivity(), FechaValidacionDialogListener,
                        calInicio.get(Calendar.YEAR), calInicio.get(Calendar.MONTH), calInicio.get(Calendar.DAY_OF_MONTH));
            } catch (Exception e) {
                Calendar calAux = Calendar.getInstance();
                fechaValidacionDialog = new DatePickerDialog(getActivity(), FechaValidacionDialogListener,
                        calAux.get(Calendar.YEAR), calAux.get(Calendar.MONTH), calAux.get(Calendar.DAY_OF_MONTH));
            }

            fechaValidacionDialog.show();
        });

        // Changes only the day fields of calInicio, so the hour and minute picked separately are
        // kept.
        FechaValidacionDialogListener = (view, year, monthOfYear, dayOfMonth) -> {
            calInicio.set(Calendar.YEAR, year);
            calInicio.set(Calendar.MONTH, monthOfYear);
            calInicio.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            txtFechaPrevista.setText(UtilsFechas.fechaToString(calInicio));
        };

        // Opens a 24-hour time picker on calInicio; unlike the date picker it has no fallback when
        // calInicio is unset.
        txtHoraPrevista.setOnClickListener(v -> {
            horaValidacionDialog = new TimePickerDialog(getActivity(), HoraValidacionDialogListener,
                    calInicio.get(Calendar.HOUR_OF_DAY), calInicio.get(Calendar.MINUTE), true);
            horaValidacionDialog.show();
        });

        // Changes only hour and minute, leaving the picked day unchanged.
        HoraValidacionDialogListener = (view, hourOfDay, minute) -> {
            calInicio.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calInicio.set(Calendar.MINUTE, minute);

            txtHoraPrevista.setText(UtilsFechas.horaToString(calInicio));
        };

        // Only a click that leaves the not-taken option checked asks for a reason; the reason id
        // is written only when the user picks one.
        radioBtnNoTomado.setOnClickListener(v -> {
            if (radioBtnNoTomado.isChecked())
                showDialogMotivos();
        });

        btnAccesoCopagenda.setOnClickListener(v -> accessToCopagenda());

        // Called here for editable events and directly from onActivityCreated for registered ones,
        // so the associated button works in both modes.
        setAssociatedListener();
    }

    /**
     * The dialog lists the names of the associated treatments; tapping a name or Close only
     * dismisses it. When there are none, it shows a message saying so.
     */
    private void setAssociatedListener() {
        mViewAssociated.setOnClickListener(v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.tratamientos_asociados);

            if (mAssociated != null && mAssociated.size() > 0) {
                String[] nombres = new String[mAssociated.size()];
                for (int i = 0; i < nombres.length; i++) {
                    nombres[i] = mAssociated.get(i).getNombre();
                }
                builder.setItems(nombres, (dialog, which) -> dialog.dismiss());
            } else {
                builder.setMessage(R.string.no_hay_tratamientos_asociados);
            }
            builder.setPositiveButton(R.string.cerrar, (dialog, which) -> dialog.dismiss());
            builder.show();
        });
    }

    /**
     * Finds the drug for the event and, when linking is on, its associated treatments. With the
     * "treatmentsV4" preference, injection events (type 5) match an other-compound id compared as
     * a string, and other events match the drug id and take a clone of it; without it the legacy
     * drug list is searched. mFarmaco is never cleared here, so it keeps its previous value when
     * nothing matches.
     */
    private void cargaFarmacos() {



        Boolean v4;
        if (getActivity() != null) {
            SharedPreferences settings = getActivity().getSharedPreferences("Garvovex_Preferences", Context.MODE_PRIVATE);
            v4 = settings.getBoolean("treatmentsV4", false);
        } else {
            v4 = null;
        }

        // Reset on every call; it is filled again only when a drug is known and linking is on.
        mAssociated = null;

        boolean isPinchazo = eventoActual.getIdTipoEvento() == 5;
        if (v4 != null && v4) {
            TreatmentsV4 treatmentsV4 = TratamientosV4Manager.getInstance().getTreatments();

            for (TreatmentV4 treatment : treatmentsV4) {
                if (!isPinchazo
                        && treatment.getDrug() != null && treatment.getDrug().getIdFarmaco().equals(eventoActual.getIdFarmaco())) {
                    mFarmaco = treatment.getDrug().clone();
                    break;
                } else if (isPinchazo && treatment.getOtherCompound() != null
                        && UtilsTypeCast.toString(treatment.getOtherCompound().getOtherCompoundId()).equals(eventoActual.getIdFarmaco())) {
                    mFarmaco = treatment.getOtherCompound().toFarmaco();
                    break;
                }
            }

        } else {
            mFarmacos = TratamientosManager.getInstance().getFarmacos();

            // Falls back to a new empty Farmacos when the manager returns null.
            if (mFarmacos == null)
                mFarmacos = new Farmacos();

            for (Farmaco farmaco : mFarmacos.getListaFarmacos()) {
                if (farmaco.getIdFarmaco() != null && farmaco.getIdFarmaco().equals(eventoActual.getIdFarmaco())) {
                    mFarmaco = farmaco;
                    break;
                }
            }
        }

        if (mFarmaco != null && mHasAssociated) {
            mAssociated = TratamientosV4Manager.getInstance().getAssociatedTreatments(UtilsTypeCast.toLong(mFarmaco.getIdFarmaco()));
        }
    }

    /**
     * Loads the reasons stored under "motivos" for the not-taken dialog.
     */
    private void cargaMotivos() {
        motivos = new Motivos();
        motivos = motivos.loadObject(getActivity(), "motivos");
    }



    /**
     * The order matters: the form must be copied into mEventoCopy before the request that sends
     * it.
     */
    public void sendToma() {
        // Actualiza el evento
        actualizaEvento();

        // Realiza el registro del evento
        peticionWS_Registrar_Tomado_NoTomado();
    }

    /**
     * Rejects an event scheduled before a cutoff 7 days back from now, adjusted by
     * UtilsFechas.setDayAt0000, shows an error dialog and returns false; later events pass.
     */
    private boolean canValidateIfPast() {
        Calendar calEvento = Calendar.getInstance();
        calEvento.setTime(eventoActual.getFechaProgramada().getTime());

        int nDias = 7;
        Calendar calNDiasAtras = Calendar.getInstance();
        calNDiasAtras.add(Calendar.DATE, -nDias);
        UtilsFechas.setDayAt0000(calNDiasAtras);

        if (calNDiasAtras.after(calEvento)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.toma_erronea).setMessage(R.string.toma_erronea_pasado)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());
            builder.create().show();
            return false;
        }
        return true;
    }

    /**
     * Rejects an event scheduled after today's cutoff set by UtilsFechas.setDayAt2359; adding 0
     * days leaves the date at today, so only the time of day is adjusted.
     */
    private boolean canValidateIfFuture() {
        Calendar calEvento = Calendar.getInstance();
        calEvento.setTime(eventoActual.getFechaProgramada().getTime());

        int nDias = 0;
        Calendar calHoy = Calendar.getInstance();
        calHoy.add(Calendar.DATE, nDias);
        UtilsFechas.setDayAt2359(calHoy);

        if (calHoy.before(calEvento)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.toma_erronea).setMessage(R.string.toma_erronea_futuro)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());
            builder.create().show();
            return false;
        }
        return true;
    }

    private boolean canValidate() {
        // The && stops at a past-date rejection, so its dialog is shown and the future check is
        // skipped, giving at most one error dialog.
        return canValidateIfPast() && canValidateIfFuture();
    }

    /**
     * Entry point of the send action. A take scheduled before now is sent straight away; one still
     * ahead but within today's cutoff asks for confirmation first.
     */
    public void checkRegistroPosterior() {
        if (canValidate()) {
            if (eventoActual.getFechaProgramada().before(Calendar.getInstance()))
                sendToma();
            else
                confirmaRegistroPosterior();
        }
    }

    /**
     * Save sends the take; cancel closes the dialog and nothing is sent.
     */
    public void confirmaRegistroPosterior() {
        //AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.anyadir_registro_message).setTitle(R.string.anyadir_registro_title);

        builder.setPositiveButton(R.string.guardar, (dialog, which) -> {
            sendToma();
        });
        builder.setNegativeButton(R.string.cancelar, (dialog, id) -> dialog.cancel());
        builder.create().show();
    }




    //*****************
    //*** COPAGENDA ***
    //*****************
    private void avisoSesionCicloAnterior() {
        // Notice that cannot be cancelled, for an injection event with no current session; OK only
        // dismisses it and the form stays open.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.copagenda_toma_ciclo_anterior_title);
        builder.setMessage(R.string.copagenda_toma_ciclo_anterior_message);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.aceptar, (dialog, which) -> {
            dialog.dismiss();
        });
        builder.show();
    }




    /**
     * Copies the form into mEventoCopy: the taken flag, the remarks, calInicio as the validation
     * date and, when a take exists, the dose. A taken take keeps the typed text; a not-taken one
     * gets 0, the dose that hideElementsIfAlreadyDone later shows as not taken.
     */
    public void actualizaEvento() {
        // Copia los datos modificados al objeto evento
        mEventoCopy.setTomado(radioBtnTomado.isChecked());
        mEventoCopy.setObservaciones(txtObservaciones.getText().toString());
        mEventoCopy.setFechaValidacion(calInicio);

        if (mEventoCopy.getToma() != null) {
            if (radioBtnTomado.isChecked()) {
                mEventoCopy.getToma().setDosis(txtDosis.getText().toString());
            } else {
                mEventoCopy.getToma().setDosis((float) 0);
            }
        }
    }



    //*****************
    //*** COPAGENDA ***
    //*****************
    private void accessToCopagenda() {
        // Actualiza el evento
        actualizaEvento();

        // Copagenda receives the working copy and the current session; this fragment does not
        // finish its activity here.
        Intent intent = new Intent(getActivity(), CopagendaMainActivity.class);
        intent.putExtra("Evento", mEventoCopy);
        intent.putExtra("sesionActual", sesionActual);
        startActivity(intent);
    }



    //**************************************
    //** Peticiones Web Service
    //**************************************
    public void peticionWS_Registrar_Tomado_NoTomado() {
        // Set before the request, so the navigation that follows reports a send to the host even
        // when the request fails.
        tomaEnviada = true;
        // Event type 5 is passed to the controller as its injection flag.
        boolean isPinchazo = mEventoCopy.getIdTipoEvento() == 5;

        NetControllerRegisterTake controller = new NetControllerRegisterTake(getActivity(), isPinchazo, mEventoCopy);
        controller.setOnEndListener(onEndListener);
        NetLoaderWidget.show(getActivity());
        controller.request();
    }



    /**
     * Moves to the UI thread to hide the loader, show a success or failure message and then leave
     * the screen in both cases. When the fragment is no longer attached, nothing is done.
     */
    private NetControllerSimpleAbstract.OnNetControllerEndListener onEndListener = success -> {
        if (getActivity() != null)
            getActivity().runOnUiThread(() -> {
                NetLoaderWidget.hide();

                if (success) {
                    if (isRegistraTomaSiPrecisa)
                        Toast.toastOrSnack(mView, R.string.envio_toma_registro_ok);
                    else
                        Toast.toastOrSnack(mView, R.string.enviar_registro_OK);
                } else {
                    Toast.toastOrSnack(mView, R.string.evento_enviado_KO);
                }

                myOnKeyDown();
            });
    };

    @Override
    public void myOnKeyDown() {
        // Hides the keyboard, then picks the destination by host activity type; the first branch
        // that matches wins.
        UtilsKeyboard.hideKeyboard(getActivity());

        if (getActivity() instanceof AgendaActivity) {
            switchFragment(LandingManager.getAgendaFragment());
        } else if (getActivity() instanceof HomeActivity
                || getActivity() instanceof BaseHomeActivity) {
            Fragment homeFragment = LandingManager.getHomeFragment();
            if (homeFragment != null)
                switchFragment(homeFragment);
        } else if (getActivity() instanceof CalendarioActivity) {
            Fragment fragment;
            if (GlobalVariables.calendarV2)
                fragment = new CalendarioV2Fragment();
            else
                fragment = new CalendarioFragment();
            Bundle bundle = new Bundle();
            // The calendar reopens on the event's scheduled date.
            bundle.putSerializable("Fecha", eventoActual.getFechaProgramada());
            fragment.setArguments(bundle);
            switchFragment(fragment);
        } else if (getActivity() instanceof RegistroTomaActivity) {
            // A standalone host is replaced by the landing activity.
            goToDiaryScreen(false);
        } else if (getActivity() instanceof TratamientoActivity) {
            switchFragment(new TreatmentV4Fragment());
        }
    }



    /**
     * Starts the landing activity with a fade transition and finishes the current one, so back
     * does not return to this screen.
     */
    public void goToDiaryScreen(boolean esInicioSesion) {
        Log.i(TAG, "esInicioSesion: " + esInicioSesion);
        Intent intent = new Intent(getActivity(), LandingManager.getLandingActivity());
        intent.putExtra("esInicioSesion", esInicioSesion);
        startActivity(intent);
        getActivity().overridePendingTransition(R.animator.alpha_out, R.animator.alpha_in);
        getActivity().finish();
    }



    //**********************
    //** CABECERA
    //**********************
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Continuous takes get no menu actions. Injection-module events get "next" to Copagenda,
        // and other events not yet registered get "send".
        if (eventoActual != null && eventoActual.isTomaContinua()) {

        } else {
            if (eventoActual != null && eventoActual.isModuloPinchazos()) {
                inflater.inflate(R.menu.next, menu);
            } else if (!isAlreadyDone)
                inflater.inflate(R.menu.send, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item, whether handled or not, is reported as consumed.
        switch (item.getItemId()) {
            case android.R.id.home:
                myOnKeyDown();
                break;
            case R.id.action_send:
                checkRegistroPosterior();
                break;
            case R.id.action_next:
                accessToCopagenda();
                break;
        }
        return true;
    }

    /**
     * Hands the fragment to the host's switchContent. Agenda hosts get TOMA_ENVIADA in new
     * arguments only after a send, home hosts get forzarRefresh set from tomaEnviada, and other
     * hosts just switch. The branches are checked in order with BaseActivity last, and a detached
     * fragment does nothing.
     */
    private void switchFragment(Fragment fragment) {
        if (getActivity() == null) {

        } else if (getActivity() instanceof AgendaActivity) {
            AgendaActivity activity = (AgendaActivity) getActivity();
            if (tomaEnviada) {
                Bundle bundle = new Bundle();
                bundle.putBoolean(TOMA_ENVIADA, tomaEnviada);
                fragment.setArguments(bundle);
            }
            activity.switchContent(fragment);
        } else if (getActivity() instanceof HomeActivity) {
            HomeActivity activity = (HomeActivity) getActivity();
            activity.forzarRefresh = tomaEnviada;
            activity.switchContent(fragment);
        } else if (getActivity() instanceof BaseHomeActivity) {
            BaseHomeActivity activity = (BaseHomeActivity) getActivity();
            activity.forzarRefresh = tomaEnviada;
            activity.switchContent(fragment);
        } else if (getActivity() instanceof CalendarioActivity) {
            CalendarioActivity activity = (CalendarioActivity) getActivity();
            activity.switchContent(fragment);
        } else if (getActivity() instanceof TratamientoActivity) {
            TratamientoActivity activity = (TratamientoActivity) getActivity();
            activity.switchContent(fragment);
        } else if (getActivity() instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) getActivity();
            activity.switchContent(fragment);
        }
    }



    @Override
    public boolean onBusListenerAction(Class<? extends RequestAbstract<?>> classType, boolean isError,
                                       Object object) {
        return false;
    }
    //##################
    //## CALLBACKS
    //##################
    private NetControllerSimpleAbstract.OnNetControllerEndListener mOnTreatmentsListener = success -> {
        NetLoaderWidget.hide();

        fillToma();
        cargaFarmacos();

        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> populate());
        }
    };

}
