/*
 * Shows the symptom-diary control screen for an Autocontrol or an Evento taken from the arguments,
 * with a one-day date selector and a register button. The previous and next buttons move a
 * Calendar held at midnight, and procesarFecha turns that Calendar into the selector's label and
 * selected date. populate asks NetServiceCalls for tracing information over a window one month
 * either side of the current time. The answer comes back through the bus listener, which is
 * registered only between onResume and onPause, and is kept as the control with its registers,
 * which the register button needs before it can navigate.
 */
package garvovex.salud.fragments_autocontroles.netmed;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import garvovex.salud.R;
import garvovex.salud.activities.alta_accesibilidad.AgendaActivityAltaAccesibilidad;
import garvovex.salud.activities.alta_accesibilidad.AutocontrolesActivityAltaAccesibilidad;
import garvovex.salud.clases.Autocontrol;
import garvovex.salud.clases.Evento;
import garvovex.salud.fragments.BaseFragment;
import garvovex.salud.fragments.alta_accesibilidad.AgendaFragmentAltaAccesibilidad;
import garvovex.salud.fragments.alta_accesibilidad.AutocontrolesFragmentAltaAccesibilidad;
import garvovex.salud.fragments.alta_accesibilidad.SelectorDiaFragmentAltaAccesibilidad;
import garvovex.salud.net.NetService;
import garvovex.salud.net.NetServiceCalls;
import garvovex.salud.net.bus.NetBusListener;
import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.net.request.tracings.RequestTracingInformation;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.utils.Toast;
import garvovex.salud.utils.UtilsAutocontroles;
import garvovex.salud.utils.UtilsFechas;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.widgets.SelectorFechaWidget;
import garvovex.salud.ws_rest.clases.tracings.TracingConfigurationREST;
import garvovex.salud.ws_rest.converters.tracings.TracingConverter;

public class AutocontrolSintomasFragment extends BaseFragment implements NetBusListener {

    private ImageView mImageView;
    private TextView mTextViewTitulo;
    private TextView mTextViewDescripcion;
    private TextView mTextViewDetalle;
    private SelectorFechaWidget mSelectorFecha;
    private Autocontrol mAutocontrol;
    /**
     * Day being browsed. It is set to midnight in initialize and populate, and the selector
     * buttons shift it one day at a time, so procesarFecha always compares whole days.
     */
    private Calendar cal;
    private Button mButtonRegistrar;
    /**
     * Millisecond timestamp from the fechaWidgetSelector argument. It stays 0 when the key is
     * missing, and populate treats 0 as no preselected day.
     */
    private long mFechaSelectorBundle;
    private View mView;
    /**
     * Control converted from the tracing response. It is null until onBusListenerAction stores
     * one, and the register button checks it before opening the day selector.
     */
    private Autocontrol mAutocontrolWithRegisters;
    private Evento mEvento;
    /**
     * Bounds of the tracing request. Both start at the moment initialize runs, including the time
     * of day, and populate then moves them one month back and one month forward.
     */
    private Calendar calFrom;
    private Calendar calUntil;

    /**
     * The framework re-creates fragments through a public no-argument constructor, so all input
     * has to arrive through the arguments Bundle.
     */
    public AutocontrolSintomasFragment(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Enables option-menu callbacks so onOptionsItemSelected receives the home item. The
        // inflated view is kept because initialize looks up every widget on it.
        setHasOptionsMenu(true);
        mView = inflater.inflate(R.layout.fragment_autocontrol_detalle_alta_accesibilidad, container, false);
        return mView;
    }

    @Override
    protected void getBundleArguments() {
        Bundle bundle = this.getArguments();

        // Each key is read only when present, so a missing Autocontrol or Evento leaves that field
        // null, and populate and makeTracingInformationRequest fall back to the other one.
        if (bundle != null) {
            if (bundle.containsKey("Autocontrol"))
                mAutocontrol = (Autocontrol) bundle.getSerializable("Autocontrol");

            if (bundle.containsKey("Evento"))
                mEvento = (Evento) bundle.getSerializable("Evento");

            if (bundle.containsKey("fechaWidgetSelector"))
                mFechaSelectorBundle = bundle.getLong("fechaWidgetSelector");


        }
    }

    @Override
    protected void initialize() {
        mImageView = (ImageView) mView.findViewById(R.id.imgAutocontrol);
        mTextViewTitulo = (TextView) mView.findViewById(R.id.titleAutocontrol);
        mTextViewDescripcion = (TextView) mView.findViewById(R.id.descripcionAutocontrol);
        mTextViewDetalle = (TextView) mView.findViewById(R.id.masInfoAutocontrol);
        mSelectorFecha = (SelectorFechaWidget) mView.findViewById(R.id.selectorFecha);
        mButtonRegistrar = (Button)mView.findViewById(R.id.btnRegistar);

        // Starts from today with the time cleared, so day arithmetic and same-day comparisons do
        // not depend on the current hour.
        cal = Calendar.getInstance();
        cal.set (Calendar.HOUR_OF_DAY, 0);
        cal.set (Calendar.MINUTE, 0);
        cal.set (Calendar.SECOND, 0);
        cal.set (Calendar.MILLISECOND, 0);

        calFrom = Calendar.getInstance();
        calUntil = Calendar.getInstance();

        setCustomActionBar(R.string.diario_sintomas);

    }

    /**
     * Replaces the support action bar's title with an inflated custom view that carries a back
     * arrow and the given title string. The host must be an AppCompatActivity with a support
     * action bar, and the custom view's parent is cast to Toolbar so its side insets can be
     * removed.
     */
    private void setCustomActionBar(int titulo) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled (true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled (false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);

        @SuppressLint ("InflateParams")
        View mCustomActionBar = LayoutInflater.from (getActivity()).inflate(R.layout.custom_action_bar_alta_accesibilidad, null);
        TextView mTitle = (TextView) mCustomActionBar.findViewById(R.id.titleActionBar);
        ImageButton mHome = (ImageButton) mCustomActionBar.findViewById(R.id.home);

        mHome.setImageResource(R.drawable.ic_menu_back_alta_acc);

        // The on-screen back arrow takes the same route as the back key.
        mHome.setOnClickListener(v -> myOnKeyDown());

        mTitle.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"Exo2.0-Regular.otf"));
        mTitle.setText(titulo);
        mTitle.setTextSize(26);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setCustomView(mCustomActionBar);
        ((Toolbar) mCustomActionBar.getParent()).setContentInsetsAbsolute(0, 0);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setIcon(R.drawable.menu_back);
    }

    @Override
    protected void listeners() {
        mSelectorFecha.getmButtonNextDay().setOnClickListener(view -> {
            // Only cal changes here; procesarFecha then derives the widget's label and selected
            // date from it, so the two stay in step.
            cal.add(Calendar.DATE, 1);
            procesarFecha();
        });

        mSelectorFecha.getmButtonPreviousDay().setOnClickListener(view -> {
            cal.add(Calendar.DATE, -1);
            procesarFecha();
        });

        mButtonRegistrar.setOnClickListener(view -> {
            // The control with registers comes from the asynchronous tracing response. Until it
            // has arrived, the user is told the information is not up to date and the request is
            // sent again.
            if (mAutocontrolWithRegisters != null) {
                Bundle bundle = new Bundle();

                SelectorDiaFragmentAltaAccesibilidad fragment = new SelectorDiaFragmentAltaAccesibilidad();

                bundle.putSerializable("autocontrolConRegistros", mAutocontrolWithRegisters);
                bundle.putSerializable("Evento", mEvento);
                // The selected day is reset to midnight before its millisecond value is stored, so
                // the timestamp is the same whatever time of day the widget's date carries.
                bundle.putLong("fechaRegistro", UtilsFechas.setDayAt0000(mSelectorFecha.getFechaSeleccionada()).getTimeInMillis());

                fragment.setArguments(bundle);

                // Forward moves pass 1 and back moves in myOnKeyDown pass -1; the host's
                // switchContent decides what the code means.
                switchFragment(fragment, 1);

                // Debug print of the chosen day, skipped in production builds.
                if (!GlobalVariables.isPRODversion)
                    System.out.println(mSelectorFecha.getFechaSeleccionada().toString());

            } else{
                Toast.toastOrSnack(mView,getString(R.string.informacion_no_actualizada));
                makeTracingInformationRequest();
            }
        });
    }

    @Override
    protected void populate() {

        // The Autocontrol takes priority. The event supplies the logo and name only when no
        // Autocontrol was passed, and with neither of them the header keeps its layout defaults.
        if (mAutocontrol != null) {
            mImageView.setImageResource(UtilsAutocontroles.getLogoAutocontrol(mAutocontrol));
            mTextViewTitulo.setText(mAutocontrol.getFormTitulo());
        } else if (mEvento != null) {
            mImageView.setImageResource(UtilsAutocontroles.getLogoAutocontrolFromEvent(mEvento, mEvento.isValidado()));
            mTextViewTitulo.setText(mEvento.getNombre());
        }

        mTextViewDetalle.setVisibility(View.GONE);

        /**Se establece la fecha en caso de venir selecciónada en los argumentos**/
        if (mFechaSelectorBundle != 0){
            // The timestamp is cut to midnight like the default day, so an argument taken in the
            // afternoon becomes 00:00 of that same day and the selector buttons step whole days
            // from there.
            cal.setTime(new Date(mFechaSelectorBundle));
            cal.set (Calendar.HOUR_OF_DAY, 0);
            cal.set (Calendar.MINUTE, 0);
            cal.set (Calendar.SECOND, 0);
            cal.set (Calendar.MILLISECOND, 0);

            procesarFecha();
        }

        mTextViewDescripcion.setText(getString(R.string.descripcion_autoc_diario_sintomas));
        // El rango cubre un mes antes y despues de la fecha actual
        calFrom.add(Calendar.MONTH, -1);
        calUntil.add(Calendar.MONTH, +1);

        // The response is delivered through onBusListenerAction, which receives it only while the
        // fragment is registered between onResume and onPause.
        makeTracingInformationRequest();
    }

    /**
     * Requests the tracing data for the session's patient within the calFrom to calUntil window.
     * The id comes from the Autocontrol when one was passed and from the Evento otherwise, so at
     * least one of them must be set.
     */
    private void makeTracingInformationRequest(){
        if (mAutocontrol != null)
            NetServiceCalls.Tracings.tracingInformation(getActivity(), mAutocontrol.getIdAutocontrol(),
                    UtilsSesion.patient_id, calFrom.getTime(), calUntil.getTime());
        else
            NetServiceCalls.Tracings.tracingInformation(getActivity(), mEvento.getIdAutocontrol(),
                    UtilsSesion.patient_id, calFrom.getTime(), calUntil.getTime());
    }

    @Override
    public void myOnKeyDown() {
        // Back navigation depends on the host: inside the self-control activity it returns to the
        // control list, and anywhere else it goes to the agenda.
        if (getActivity() instanceof AutocontrolesActivityAltaAccesibilidad)
            switchFragment(new AutocontrolesFragmentAltaAccesibilidad(),-1);
        else
            switchFragment(new AgendaFragmentAltaAccesibilidad(),-1);
    }

    @Override
    public int getResourceView() {
        return R.layout.fragment_autocontrol_detalle_alta_accesibilidad;
    }

    @Override
    public void onRefresh() { /** Not used */ }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The home item is handled like the back arrow; every other item goes to the default
        // handling.
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            myOnKeyDown();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Tracing responses reach this fragment only while it is in the foreground, because
        // listening starts here and stops in onPause.
        NetService.Register(this, true);
    }

    @Override
    public void onPause() {
        super.onPause();
        NetService.Unregister(this);
    }

    /**
     * Hands the new fragment to whichever of the two accessibility host activities holds this
     * fragment. When the fragment is detached, or the host is some other activity, nothing
     * happens.
     */
    private void switchFragment(Fragment frag, int transitionCode){
        if (getActivity() == null)
            return;

        if (getActivity() instanceof AutocontrolesActivityAltaAccesibilidad)
            ((AutocontrolesActivityAltaAccesibilidad) getActivity()).switchContent(frag, transitionCode);

        if (getActivity() instanceof AgendaActivityAltaAccesibilidad)
            ((AgendaActivityAltaAccesibilidad) getActivity()).switchContent(frag, transitionCode);
    }

    private void switchActivity(Intent intent){
        startActivity(intent);
        getActivity().overridePendingTransition(R.animator.alpha_out, R.animator.alpha_in);
        getActivity().finish();
    }

    /**
     * Turns cal into the selector's state. Today, yesterday and tomorrow, as the widget computes
     * them, get a word label and the widget's own date object; any other day gets its dd/MM/yyyy
     * text and cal's date. For example, two presses of the next-day button from today match none
     * of the three, so the numeric date is shown.
     */
    public void procesarFecha(){
        Date fecha =  UtilsFechas.castingCalendarToDate(cal);

        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");

        if (UtilsFechas.isTheSameDay(fecha, mSelectorFecha.getFechaHoy())){
            mSelectorFecha.getmTextview().setText(R.string.hoy);
            mSelectorFecha.setFechaSeleccionada(mSelectorFecha.getFechaHoy());
        }
        else if (UtilsFechas.isTheSameDay(fecha, mSelectorFecha.getFechaAyer())){
            mSelectorFecha.getmTextview().setText(R.string.ayer);
            mSelectorFecha.setFechaSeleccionada(mSelectorFecha.getFechaAyer());
        }
        else if (UtilsFechas.isTheSameDay(fecha, mSelectorFecha.getFechaManyana())){
            mSelectorFecha.getmTextview().setText(R.string.manyana);
            mSelectorFecha.setFechaSeleccionada(mSelectorFecha.getFechaManyana());
        }
        else {
            mSelectorFecha.getmTextview().setText(df.format(fecha));
            mSelectorFecha.setFechaSeleccionada(fecha);
        }
    }

    @Override
    public boolean onBusListenerAction(Class<? extends RequestAbstract<?>> request_class, boolean success, Object result) {

        // Only tracing-information responses are handled; other requests on the bus are ignored.
        if (request_class.equals(RequestTracingInformation.class)) {

            try {

                // Any failure in the cast or the conversion is caught and printed, and so is a
                // null conversion result, which is turned into an exception. In each case the
                // previously stored control stays unchanged.
                Autocontrol autocontrolWithRegisters  = TracingConverter.
                        toAutocontrol((TracingConfigurationREST)result);
                if (autocontrolWithRegisters != null)
                    mAutocontrolWithRegisters = autocontrolWithRegisters;
                else throw new Exception("No se pudo obtener los datos mediante internalName");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }
}
