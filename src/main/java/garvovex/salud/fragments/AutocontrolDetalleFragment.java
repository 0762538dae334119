/*
 * Shows the detail screen of one Autocontrol taken from the fragment arguments: its icon, title,
 * list of pautas and a chart view that is refreshed from a tracing-information network request.
 * onActivityCreated reads the arguments, binds the views, fills them, fires the request and wires
 * the listeners; the response reaches onBusListenerAction, which replaces autocontrolActual and
 * reruns populate() on the UI thread. Interrupting a pauta stores it in mPautaInterrumpida and
 * sends an interrupt request; on success the pauta is removed from mListaPautas, from the agenda
 * and from the TracingManager store. The fragment is registered as a bus listener only between
 * onResume and onPause. All navigation goes through switchFragment, switchActivity and
 * myOnKeyDown, which choose a target from the hosting activity and the argument flags.
 */
package garvovex.salud.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import garvovex.salud.R;
import garvovex.salud.activities.AutocontrolesActivity;
import garvovex.salud.activities.HomeActivity;
import garvovex.salud.activities.SintomasActivity;
import garvovex.salud.activities.TratamientoActivity;
import garvovex.salud.clases.Autocontrol;
import garvovex.salud.clases.Autocontroles;
import garvovex.salud.clases.Evento;
import garvovex.salud.clases.Eventos;
import garvovex.salud.clases.Farmacos;
import garvovex.salud.clases.Pauta;
import garvovex.salud.clases.Toma;
import garvovex.salud.managers.AgendaManager;
import garvovex.salud.managers.ContextManager;
import garvovex.salud.managers.LandingManager;
import garvovex.salud.managers.TracingManager;
import garvovex.salud.managers.TratamientosManager;
import garvovex.salud.managers.TratamientosV4Manager;
import garvovex.salud.net.NetService;
import garvovex.salud.net.NetServiceCalls;
import garvovex.salud.net.bus.NetBusListener;
import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.net.request.tracings.RequestTracingInformation;
import garvovex.salud.net.request.tracings.RequestTracingPatternInterrupt;
import garvovex.salud.net.widgets.NetLoaderWidget;
import garvovex.salud.utils.AppTarget;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.utils.Toast;
import garvovex.salud.utils.UtilsAgenda;
import garvovex.salud.utils.UtilsAutocontroles;
import garvovex.salud.utils.UtilsClone;
import garvovex.salud.utils.UtilsFechas;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.utils.UtilsTranslate;
import garvovex.salud.widgets.AutocontrolViewGraphic;
import garvovex.salud.ws_rest.clases.tracings.TracingConfigurationREST;
import garvovex.salud.ws_rest.converters.tracings.TracingConverter;

/**
 * Receives network results through onBusListenerAction while registered, and overrides myOnKeyDown
 * to choose where back navigation leads.
 */
public class AutocontrolDetalleFragment extends SimpleBaseFragment implements NetBusListener {

    /**
     * Argument key whose string value is compared with the current autocontrol's internal name;
     * for one app target a match means the form was just submitted, so the record is dropped from
     * the shared store and the screen goes back.
     */
    public static final String FORM_SENT    = "form_sent";
    /**
     * Argument key for a color resource id that tints the icon and is forwarded to every fragment
     * opened from this screen.
     */
    public static final String COLOR_RL      = "color_rl";

    public static final Integer kID_LPM_BP_MEDPLAN = 1047;

    public static final Integer kID_LPM_BP_EONCO = 1015;

    public static final Integer kID_GLUCEMIA = 1049;

    private RelativeLayout rlTitle;
    private ImageView imgAutocontrol;
    private TextView txtNombreAutocontrol;
    private Button btnRegistrarControl;
    private ImageButton btnAnyadirPauta;
    private RelativeLayout relativeLayout_SinPautas;
    private LinearLayout listView_pautas;
    private TextView lblSinPautas;
    private Handler mHandler;

    /**
     * Read from the "listaAutocontroles" argument; it decides whether the information request is
     * sent at once or after a delay, whether skipIfNecessary opens the form or goes back, and
     * which fragment myOnKeyDown returns to.
     */
    private boolean mIsFromList;

    /**
     * Starts as the autocontrol from the arguments and is replaced by each successful
     * tracing-information response; every rendering and navigation step reads it.
     */
    private Autocontrol autocontrolActual;

    private View mView;

    /**
     * Default tint resource, overridden by the COLOR_RL argument.
     */
    private int colorBackground = R.color.gris_III_slidingMenu_fondo;

    /**
     * Set from autocontrolActual in populate() only when it has pautas, so otherwise it stays null
     * or keeps the previous list; AdaptadorPautas is built over it and the interrupt response
     * removes entries from it.
     */
    private ArrayList<Pauta> mListaPautas;

    private AdaptadorPautas adapterListviewPautas;

    /**
     * Only one pauta is kept, so a second interrupt sent before the first response arrives
     * overwrites it.
     */
    private Pauta mPautaInterrumpida;

    // Charts
    private LineChart lineChart;
    private BarChart barChart;
    private PieChart pieChart;
    private AutocontrolViewGraphic awg;
    private Button buttonShowFC;
    private Button buttonShowTA;

    private LinearLayout mViewGraphic;
    private LinearLayout linearLayoutPautas;
    /**
     * Read from the "FromHome" argument with default false; it is forwarded to every child
     * fragment and makes myOnKeyDown go to the landing activity.
     */
    private boolean mIsFromHome = false;

    // Opened from the autocontrol shortcut
    private boolean mIsFromShortcut= false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needed so that onOptionsItemSelected receives the up-button clicks.
        setHasOptionsMenu(true);

        // Kept because the chart container is looked up in it and it anchors the toasts and
        // snackbars shown from network callbacks.
        mView = inflater.inflate(R.layout.fragment_detalle_autocontrol, container, false);

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Every view lookup below goes through getActivity() or mView, so this has to come after
        // the view is inflated. initialize() (title), populate() and recogerDatosWS() dereference
        // autocontrolActual, so getBundleArguments() must run before them.
        getBundleArguments();

        initialize();

        populate();

        recogerDatosWS();

        changeTypeface();

        listeners();

        // Runs last because it may call performClick on btnRegistrarControl, whose click listener
        // is only set in listeners().
        skipIfNecessary();
    }

    /**
     * For the two app targets tested here and the autocontrol named "brotes", the detail screen is
     * passed over: opened from the list it goes straight to the registration form as if the button
     * were pressed, otherwise it navigates back.
     */
    private void skipIfNecessary() {
        if ((GlobalVariables.appTarget.equals(AppTarget.ABBVIE) || GlobalVariables.appTarget.equals(AppTarget.ENTRENA_EII)) && autocontrolActual.getInternalName().equals("brotes")) {
            if (mIsFromList)
                btnRegistrarControl.performClick();
            else
                myOnKeyDown();
        }
    }

    /**
     * A null bundle leaves every field at its default; each key is optional and read only when
     * present.
     */
    private void getBundleArguments() {
        Bundle bundle = this.getArguments();
        if(bundle!= null)  {

            if ( bundle.containsKey("Autocontrol") )
                autocontrolActual = (Autocontrol) bundle.getSerializable("Autocontrol");

            if ( bundle.containsKey("listaAutocontroles") )
                mIsFromList =  bundle.getBoolean("listaAutocontroles");

            if ( bundle.containsKey(COLOR_RL))
                colorBackground = bundle.getInt(COLOR_RL);

            mIsFromHome = bundle.getBoolean("FromHome", false);

            // Runs only when the FORM_SENT key is present, the app target matches and the sent
            // name equals the current autocontrol's internal name.
            if ( bundle.containsKey(FORM_SENT) && GlobalVariables.appTarget.equals(AppTarget.ENSAYO_DANONE) &&
                    autocontrolActual.getInternalName().equals(bundle.getString(FORM_SENT))) {
                // we remove the existing autocontrol
                Autocontrol c = null;
                // The entry is matched by internal name rather than by reference; c stays null
                // when no entry matches.
                for (Autocontrol auto : TracingManager.getInstance().getAutocontroles().getListaAutocontroles()) {
                    if (auto.getInternalName().equals(autocontrolActual.getInternalName())) {
                        c = auto;
                        break;
                    }
                }
                TracingManager.getInstance().getAutocontroles().getListaAutocontroles().remove(c);
                // The form has just been sent - go back
                myOnKeyDown();
            }
            if ( bundle.containsKey("atajo_autocontroles"))
                mIsFromShortcut =  bundle.getBoolean("atajo_autocontroles");
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // Pairs with Unregister in onPause, so network responses reach this fragment only while it
        // is resumed.
        NetService.Register(this, true);
    }

    @Override
    public void onPause() {
        NetService.Unregister(this);
        super.onPause();
    }


    /**
     * Most views are found through getActivity().findViewById, which searches the whole activity
     * hierarchy including this fragment's view; the chart container is found through mView. The
     * title set here reads autocontrolActual, so the arguments must already be read.
     */
    private void initialize() {

        setCustomActionBar(UtilsAutocontroles.getTituloPantallaAutocontrol(autocontrolActual));
        rlTitle= (RelativeLayout) getActivity().findViewById(R.id.rlTitle);
        imgAutocontrol = (ImageView) getActivity().findViewById(R.id.imgAutocontrol);
        txtNombreAutocontrol = (TextView) getActivity().findViewById(R.id.txtNombreAutocontrol);
        btnRegistrarControl = (Button) getActivity().findViewById(R.id.btnRegistrarControl);
        btnAnyadirPauta = (ImageButton) getActivity().findViewById(R.id.btnAnyadirPauta);
        listView_pautas = (LinearLayout) getActivity().findViewById(R.id.listView__pautas);
        relativeLayout_SinPautas = (RelativeLayout) getActivity().findViewById(R.id.relativeLayout_SinPautas);
        lblSinPautas = (TextView) getActivity().findViewById(R.id.lblSinPautas);

        mViewGraphic = (LinearLayout) mView.findViewById(R.id.linearChart);
        awg = (AutocontrolViewGraphic) mViewGraphic.findViewById(R.id.autocontrolViewGraphic1);

        buttonShowFC = (Button) getActivity().findViewById(R.id.buttonShowFC);
        buttonShowTA = (Button) getActivity().findViewById(R.id.buttonShowTA);
        linearLayoutPautas = (LinearLayout) getActivity().findViewById(R.id.linearLayoutPautas);

    }

    /**
     * Resolves a string resource id and delegates to the String overload.
     */
    private void setCustomActionBar(int cadena) {

        setCustomActionBar(getString(cadena));
    }

    /**
     * Replaces the support action bar title with an inflated custom layout whose TextView uses a
     * font loaded from assets, and sets the back drawable as both up indicator and icon; the host
     * must be an AppCompatActivity with a support action bar.
     */
    private void setCustomActionBar(String cadena) {

        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(getContext().getDrawable(R.drawable.menu_back));

        LayoutInflater inflator = LayoutInflater.from(getActivity());
        // getView() is passed only so the layout params resolve; with attachToRoot false the bar
        // view is not added to the fragment's layout.
        View v = inflator.inflate(R.layout.custom_action_bar, (ViewGroup)getView(), false);
        TextView titleActionBar = (TextView) v.findViewById(R.id.titleActionBar);
        titleActionBar.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Exo2.0-Regular.otf"));
        titleActionBar.setText(cadena);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setCustomView(v);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setIcon(R.drawable.menu_back);
    }

    /**
     * Runs on first display and again after each tracing-information response, so every step
     * resets view state from autocontrolActual and the pauta rows are rebuilt from scratch. new
     * Handler() binds to the calling thread's looper; both callers run on the UI thread, so later
     * posts to mHandler run there.
     */
    private void populate() {
        mHandler = new Handler();

        imgAutocontrol.setImageResource(UtilsAutocontroles.getLogoAutocontrol(autocontrolActual));
        if (getActivity() != null) {
            try {
                // ContextCompat.getColor throws Resources.NotFoundException when the id is not a
                // color resource, in which case the icon is tinted gray instead.
                imgAutocontrol.setColorFilter(ContextCompat.getColor(getActivity(), colorBackground), PorterDuff.Mode.MULTIPLY);
            } catch (Resources.NotFoundException e) {
                imgAutocontrol.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
            }
        }

        txtNombreAutocontrol.setText( UtilsAutocontroles.getTituloPantallaAutocontrol(autocontrolActual) );

        // An empty pauta list shows the placeholder layout and hides the rows container.
        if (autocontrolActual.getPautas().getListaPautas().size() > 0 ) {

            mListaPautas = autocontrolActual.getPautas().getListaPautas();
            adapterListviewPautas = new AdaptadorPautas(getActivity());

            // Current pautas sort before inactive ones, and within the same state the later start
            // date comes first; only the sign of the result matters. For A (current, later start),
            // B (current, earlier start) and C (inactive, latest start) the order is A, B, C,
            // because the current check is made before the dates.
            Collections.sort(mListaPautas, (lhs, rhs) -> {
                // Vigente > Desactivada
                if(lhs.isVigente() && !rhs.isVigente()) return -1;
                if(!lhs.isVigente() && rhs.isVigente()) return 1;

                // Reciente > Antigua
                if(lhs.getFechaInicio().after(rhs.getFechaInicio())) return -2;
                if(lhs.getFechaInicio().before(rhs.getFechaInicio())) return 2;

                return 0;
            });

            // The rows live in a LinearLayout, not a ListView, so each row view is requested from
            // the adapter and added by hand with no recycling; removing all views first stops
            // repeated populate() calls from duplicating rows.
            listView_pautas.removeAllViews();
            for (int i = 0; i < adapterListviewPautas.getCount(); i++) {
                View view = adapterListviewPautas.getView(i, null, listView_pautas);
                if (view != null)
                    listView_pautas.addView(view);
            }
            listView_pautas.setVisibility(View.VISIBLE);
            relativeLayout_SinPautas.setVisibility(View.GONE);
        }
        else {
            relativeLayout_SinPautas.setVisibility(View.VISIBLE);
            listView_pautas.setVisibility(View.GONE);
        }

        // Treatment autocontrols are read-only here; nothing in populate() makes these buttons
        // visible again.
        if (autocontrolActual.isEsTratamiento()) {
            btnRegistrarControl.setVisibility(View.GONE);
            btnAnyadirPauta.setVisibility(View.GONE);
        }

        // Hide pauta (notifications) if it's the study of Danone
        // or if the autocontrol selected is the adverse effects one
        if (GlobalVariables.appTarget.equals(AppTarget.ENSAYO_DANONE) || "efectos_adversos".equals(autocontrolActual.getInternalName())) {
            linearLayoutPautas.setVisibility(View.GONE);
        }

        // The FC/TA buttons are only shown for autocontrols with an LPM variable
        if(autocontrolActual != null) {
            // Each non-matching variable hides both buttons and the first "lpm" variable shows
            // them and stops the loop, so they end visible only when an "lpm" variable exists; an
            // empty variable list leaves their visibility unchanged.
            if(autocontrolActual.getVariables() != null ) {
                for(int i = 0 ; i<autocontrolActual.getVariables().getListaVariables().size() ;i++) {
                    if("lpm".equals(autocontrolActual.getVariables().getListaVariables().get(i).getNameVariable())){
                        buttonShowFC.setVisibility(View.VISIBLE);
                        buttonShowTA.setVisibility(View.VISIBLE);
                        break;
                    }
                    else{
                        buttonShowFC.setVisibility(View.GONE);
                        buttonShowTA.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
    /**
     * A positive chart type requests tracing information, at once when opened from the list and
     * otherwise after 5000 ms with an updating text shown in the chart. A null chart type hides
     * the chart and requests data only for the three diary internal names. A zero or negative
     * chart type sends nothing and leaves the chart visible. The answer arrives in
     * onBusListenerAction.
     */
    public void recogerDatosWS() {

        if (autocontrolActual.getCharType() != null && autocontrolActual.getCharType() > 0) {
            if (mIsFromList) {
                NetServiceCalls.Tracings.tracingInformation(ContextManager.getContext(), autocontrolActual.getIdAutocontrol(), UtilsSesion.patient_id, null, null);

            } else {
                // The delayed lambda reads autocontrolActual when it runs, not when it is posted.
                awg.getTvProgress().setText(UtilsTranslate.getString(R.string.actualizando));

                (new Handler()).postDelayed(() -> {
                    NetServiceCalls.Tracings.tracingInformation(ContextManager.getContext(), autocontrolActual.getIdAutocontrol(), UtilsSesion.patient_id, null, null);
                }, 5000);
            }

        }
        else if (autocontrolActual.getCharType() == null) // if the char type is null we need to hide the graphic view
        {
            mViewGraphic.setVisibility(View.GONE);
            if (autocontrolActual.getInternalName().equals("diary_symptoms") || autocontrolActual.getInternalName().equals("diary_activity") || autocontrolActual.getInternalName().equals("diary_tremor")) {
                NetServiceCalls.Tracings.tracingInformation(ContextManager.getContext(), autocontrolActual.getIdAutocontrol(), UtilsSesion.patient_id, null, null);

            }
        }
    }


    private void changeTypeface() {

        Typeface type = Typeface.createFromAsset(getActivity().getAssets(), "Handlee-Regular.ttf");
        lblSinPautas.setTypeface(type);
    }

    private void listeners() {

        btnAnyadirPauta.setOnClickListener(v -> {
            anyadirPauta();
        });


        // Builds today's full event list from the shared autocontrols, drugs and treatments; if an
        // event belongs to this autocontrol (same internal name), a dialog about a pending entry
        // is shown and the form opens only after OK, otherwise the form opens at once. Only the
        // first matching event counts.
        btnRegistrarControl.setOnClickListener(v -> {
            Calendar calendario = Calendar.getInstance();

            Autocontroles autocontroles = TracingManager.getInstance().getAutocontroles();
            Farmacos farmacos = TratamientosManager.getInstance().getFarmacos();

            Date fechaHoy = new Date();

            Eventos listaTotalEventos = UtilsAgenda.preparaListaTotalEventos(getActivity(), farmacos, autocontroles, fechaHoy, TratamientosV4Manager.getInstance().getTreatments());

            boolean existeEvolutivo = false;
            for(int i = 0; i < listaTotalEventos.size(); i++) {
                Evento evento = listaTotalEventos.get(i);
                if( autocontrolActual.getInternalName().equals(evento.getAutocontrolInternalName())) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.title_evolutivo_pendiente)
                            .setMessage(R.string.body_evolutivo_pendiente)

                            .setPositiveButton("Ok", (dialog, which) -> {
                                dialog.cancel();

                                showAutocontrol(); // se pide el autocontrol
                            })
                            .show();

                    existeEvolutivo = true;
                    break;
                }
            }

            if( !existeEvolutivo ) // Si no había evolutivo
                showAutocontrol(); // se pide el autocontrol
        });

        // Marks FC as selected by swapping both backgrounds, then sets show_lpm on the chart view
        // before passing the autocontrol to it again. runOnUiThread runs the action at once here,
        // since click listeners already run on the UI thread.
        buttonShowFC.setOnClickListener(v -> {

            buttonShowFC.setBackground(getActivity().getDrawable(R.drawable.ic_fcwhite));
            buttonShowTA.setBackground(getActivity().getDrawable(R.drawable.ic_tablue));

            if( getActivity() != null && awg != null && autocontrolActual != null) {

                getActivity().runOnUiThread(() -> {
                    awg.show_lpm = true;
                    awg.setAutocontrol(autocontrolActual);
                });

            }
        });

        // Mirror of the FC handler: TA is marked as selected and show_lpm is cleared before the
        // autocontrol is passed again.
        buttonShowTA.setOnClickListener(v -> {

            buttonShowFC.setBackground(getActivity().getDrawable(R.drawable.ic_fcblue));
            buttonShowTA.setBackground(getActivity().getDrawable(R.drawable.ic_tawhite));

            if( getActivity() != null && awg != null && autocontrolActual != null) {

                getActivity().runOnUiThread(() -> {
                    awg.show_lpm = false;
                    awg.setAutocontrol(autocontrolActual);
                });

            }
        });


    }


    /**
     * Does nothing when no form fragment matches the autocontrol. The previous arguments are
     * copied first so flags such as the list origin travel with it, then "Autocontrol" is
     * overwritten with the clone from UtilsClone; clearValues is applied to that clone, not to
     * autocontrolActual.
     */
    private void showAutocontrol() {
        Fragment fragment = UtilsAutocontroles.selectAutocontrolFragment(autocontrolActual);

        if (fragment != null) {
            Bundle bundle = new Bundle();
            Bundle bundleOld = getArguments();
            if (bundleOld != null ) {
                bundle.putAll(bundleOld);
            }

            UtilsClone<Autocontrol> utilsClone = new UtilsClone<>();
            Autocontrol autocontrol = utilsClone.clone(autocontrolActual);

            // The copy is passed to the form without the current values
            autocontrol.getVariables().clearValues();

            bundle.putSerializable("Autocontrol", autocontrol);
            bundle.putInt( COLOR_RL, colorBackground);
            bundle.putBoolean("FromHome", mIsFromHome);

            fragment.setArguments(bundle);

            switchFragment(fragment, 0);
        }


    }

    /**
     * Opens the pauta editor in new-pauta mode; unlike showAutocontrol, the previous arguments are
     * not carried over and the autocontrol is passed without clearing its values.
     */
    private void anyadirPauta() {

        Fragment fragment = new AutocontrolPautaFragment();
        Bundle bundle = new Bundle();

        bundle.putBoolean("esNuevaPauta", true);
        bundle.putSerializable("Autocontrol", autocontrolActual);
        bundle.putInt( COLOR_RL, colorBackground);
        bundle.putBoolean("FromHome", mIsFromHome);

        fragment.setArguments(bundle);

        switchFragment(fragment,0);
    }


    /**
     * The loader shown here is hidden in the finally block of the interrupt response. Sends the
     * pauta id, user id and FCM token, then 1000 ms later requests tracing information again
     * whatever the interrupt result, and that response reruns populate().
     */
    private void eliminarPauta(Pauta pauta) {
        // The pauta is kept for the RequestTracingPatternInterrupt response, which removes it
        // from mListaPautas.
        mPautaInterrumpida = pauta;

        NetLoaderWidget.show(getActivity());
        NetServiceCalls.Tracings.interruptPatterns(getActivity(),pauta.getIdPauta(), UtilsSesion.user_id, UtilsSesion.tokenFCM);

        mHandler.postDelayed(() -> NetServiceCalls.Tracings.tracingInformation(getActivity(),autocontrolActual.getIdAutocontrol(), UtilsSesion.patient_id, null, null), 1000l);
    }


    /**
     * Inner class whose backing list is mListaPautas, so it must be built after that field is set;
     * it is used only to produce row views for the LinearLayout.
     */
    class AdaptadorPautas extends ArrayAdapter<Pauta> {
        Activity context;
        LayoutInflater inflater;

        AdaptadorPautas(Activity context) {
            super(context, R.layout.row_detalle_farmaco_lista_pautas, mListaPautas);
            this.context = context;
            inflater = context.getLayoutInflater();
        }

        /**
         * The single-argument setTextAppearance exists from API 23, which is the first level above
         * LOLLIPOP_MR1; older devices take the Context variant.
         */
        private void setTextAppearance(TextView textView, int id) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
                textView.setTextAppearance(id);
            else
                textView.setTextAppearance(getContext(),id);
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            // convertView is ignored and a fresh row is always inflated, matching the no-recycling
            // use in populate().
            View item = inflater.inflate(R.layout.row_detalle_farmaco_lista_pautas, parent, false);

            Pauta pauta = mListaPautas.get(position);
            // Current pautas get one text style and inactive ones another, applied to every text
            // field of the row.
            int styleColor;
            if (pauta.isVigente()) {
                styleColor = R.style.gris_II_14;
            } else {
                styleColor = R.style.gris_I_fondo_neutro_14;
            }

            TextView txtFecha = (TextView) item.findViewById(R.id.txtFechas);
            txtFecha.setText(pauta.toStringFechas(getContext()));
            setTextAppearance(txtFecha, styleColor);

            TextView txtViaAdministracion = (TextView) item.findViewById(R.id.txtViaAdministracion);
            // Always hidden in these rows; only its style is set.
            txtViaAdministracion.setVisibility(View.GONE);
            setTextAppearance(txtViaAdministracion, styleColor);

            TextView txtDia = (TextView) item.findViewById(R.id.txtDias);
            txtDia.setText(UtilsFechas.getFrecuenciaString(context, pauta));
            setTextAppearance(txtDia, styleColor);

            TextView txtHora = (TextView) item.findViewById(R.id.txtHoras);
            txtHora.setText(UtilsFechas.getTomasToString(pauta.getTomas().getListaTomas()));
            setTextAppearance(txtHora, styleColor);

            final ImageButton btnEliminar = (ImageButton) item.findViewById(R.id.btnEliminar);
            // The delete button stays only for current, unprotected pautas with a nonzero id on
            // autocontrols that are not treatments.
            if(pauta.getIdPauta() == 0 || pauta.isProtegido() || autocontrolActual.isEsTratamiento() || !pauta.isVigente())
                btnEliminar.setVisibility(View.GONE);

            // Opens the editor in edit mode with the pauta and its index in mListaPautas; indexOf
            // compares with equals and gives -1 when the pauta is not in the list.
            View.OnClickListener onClickFila = v -> {
                Fragment fragment = new AutocontrolPautaFragment();
                Bundle bundle = new Bundle();

                bundle.putBoolean("esNuevaPauta", false);
                bundle.putSerializable("Autocontrol", autocontrolActual);
                bundle.putSerializable("Pauta", pauta);
                bundle.putInt("position", mListaPautas.indexOf(pauta));
                bundle.putInt( COLOR_RL, colorBackground);
                bundle.putBoolean("FromHome", mIsFromHome);

                fragment.setArguments(bundle);

                switchFragment(fragment,0);
            };

            if (!autocontrolActual.isEsTratamiento()) // If autocontrolActual is treatment then pauta is in read only mode
                item.setOnClickListener(onClickFila);

            // On confirmation the row is removed from the layout at once, before the server
            // answers; the follow-up tracing-information request rebuilds the rows through
            // populate().
            btnEliminar.setOnClickListener(v -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(R.string.interrumpir_pauta_message)
                        .setTitle(R.string.interrumpir_pauta_title);

                builder.setPositiveButton(R.string.interrumpir, (dialog, id) -> {
                    eliminarPauta(pauta);
                    listView_pautas.removeView(item);
                });

                builder.setNegativeButton(R.string.cancelar, (dialog, id) -> dialog.cancel());

                builder.create().show();
            });


            return item;
        }
    }

    /**
     * Checked in order: a home origin, or a non-list origin inside SintomasActivity, starts the
     * landing activity; a treatment autocontrol opens TratamientoFragment; inside HomeActivity a
     * list origin returns to AutocontrolesFragment with the same arguments and any other origin to
     * HomeFragment; any other host returns to AutocontrolesFragment with the arguments plus the
     * color.
     */
    @Override
    public void myOnKeyDown() {


        if ((!mIsFromList && getActivity() instanceof SintomasActivity)||(mIsFromHome) ) {
            Intent intent = new Intent(getActivity(), LandingManager.getLandingActivity());
            switchActivity(intent);
        } else
        if (autocontrolActual != null && autocontrolActual.isEsTratamiento()) {
            Fragment fragment = new TratamientoFragment();
            switchFragment(fragment, 0);
        } else {
            Fragment fragment;

            if (getActivity() instanceof HomeActivity) {
                if (mIsFromList) {
                    fragment = new AutocontrolesFragment();

                    fragment.setArguments(getArguments());
                } else
                    fragment = new HomeFragment();
            } else {
                fragment = new AutocontrolesFragment();

                Bundle bundle = getArguments();
                bundle.putInt( COLOR_RL, colorBackground);

                fragment.setArguments(bundle);
            }
            switchFragment(fragment, 0);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up button in the action bar; the result is still taken from
        // super.
        if (item.getItemId() == android.R.id.home) {
            // If Back button pressed
            myOnKeyDown();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Forwards the fragment to the host's switchContent; only AutocontrolesActivity receives the
     * type, and a host matching none of the four checks does nothing.
     */
    void switchFragment(Fragment fragment, int type) {

        // The fragment may already be detached
        if(getActivity() == null)
            return;

        if( getActivity() instanceof AutocontrolesActivity)
            ((AutocontrolesActivity)getActivity()).switchContent(fragment, type);

        if(getActivity()instanceof TratamientoActivity)
            ((TratamientoActivity)getActivity()).switchContent(fragment);

        if(getActivity()instanceof HomeActivity)
            ((HomeActivity)getActivity()).switchContent(fragment);

        if(getActivity() instanceof SintomasActivity)
            ((SintomasActivity)getActivity()).switchContent(fragment);



    }

    /**
     * Handles only the two tracing request classes and returns false in every case. For tracing
     * information, a null conversion result is thrown into the catch block, which turns success
     * off so that the failure toast is shown.
     */
    @Override
    public boolean onBusListenerAction(Class<? extends RequestAbstract<?>> aClass, boolean success, Object response) {

        if (aClass.equals(RequestTracingInformation.class)) {
            if (success) {

                try {
                    Autocontrol auto = TracingConverter.toAutocontrol((TracingConfigurationREST) response);
                    if (auto == null)
                        throw new Exception("No se pudo obtener los datos mediante internalName");
                    else {

                        // The field is replaced on the callback thread, and the chart update and
                        // the full repopulate follow on the UI thread; the second getActivity()
                        // check covers the fragment detaching between post and run.
                        autocontrolActual = auto;

                        if(getActivity() != null) {
                            getActivity().runOnUiThread(() -> {
                                if(getActivity() != null) {
                                    awg.setAutocontrol(autocontrolActual);

                                    populate();
                                }

                            });
                        }
                    }
                } catch (Exception ex) {
                    success = false;
                    ex.printStackTrace();
                }
            }

            // Also reached after a conversion failure, because the catch block sets success to
            // false.
            if (!success && getActivity() != null)
                getActivity().runOnUiThread(() -> Toast.toastOrSnack(mView, R.string.informacion_no_actualizada));
        }
        else if (aClass.equals(RequestTracingPatternInterrupt.class)) {

            // The finally block hides the loader whatever the outcome, including an exception
            // thrown while posting.
            try {
                if (success) {
                    // Copied to a local so the posted action uses the pauta in place when the
                    // response arrived, even if the field changes before it runs.
                    final Pauta pauta = mPautaInterrumpida;
                    // The list is changed on the UI thread, where populate() also rebuilds it.
                    mHandler.post(() -> {
                        // Hour ids are collected from the interrupted pauta before it is removed.
                        // we delete it from the agenda
                        List<Integer> listaHorasTomas = new ArrayList<>();
                        if (pauta != null) {
                            for (Toma t : pauta.getTomas().getListaTomas())
                                listaHorasTomas.add(t.getIdHoraInt());

                            // Removes only the first pauta with an equal id.
                            for (int i = 0; i < mListaPautas.size(); i++) {
                                if (Objects.equals(mListaPautas.get(i).getIdPauta(), pauta.getIdPauta())) {
                                    mListaPautas.remove(i);
                                    break;
                                }
                            }
                        }

                        // When the store has no autocontrols, a new empty container is used; the
                        // current autocontrol is put into it and the container is saved back with
                        // setAutocontroles.
                        Autocontroles autocontroles = TracingManager.getInstance().getAutocontroles();
                        if (autocontroles == null) autocontroles = new Autocontroles();

                        autocontroles.replaceAutocontrol(autocontrolActual);

                        // Remove the agenda tracings of every hour of the pauta
                        if (listaHorasTomas.size() > 0) {
                            // Agenda tracings are removed for each hour id collected from the
                            // interrupted pauta, using the current calendar time.
                            for (Integer hora : listaHorasTomas) {
                                AgendaManager.getInstance().removeTracings(hora, Calendar.getInstance()); // Vamos a eliminar todos los eventos
                            }
                        }

                        TracingManager.getInstance().setAutocontroles(autocontroles,true);

                        if(getActivity() != null) {
                            getActivity().runOnUiThread(() -> Toast.toastOrSnack(mView, R.string.interrumpir_pauta_OK));
                        }
                    });
                } else {
                    if (getActivity() != null)
                        getActivity().runOnUiThread(() -> Toast.toastOrSnack(mView, R.string.operacion_no_realizada));
                }
            } finally {
                NetLoaderWidget.hide();
            }
        }
        return false;
    }

    /**
     * Starts the intent with a fade transition and finishes the host activity, so back does not
     * return to this screen.
     */
    private void switchActivity(Intent intent) {
        startActivity(intent);
        getActivity().overridePendingTransition(R.animator.alpha_out, R.animator.alpha_in);
        getActivity().finish();
    }
}
