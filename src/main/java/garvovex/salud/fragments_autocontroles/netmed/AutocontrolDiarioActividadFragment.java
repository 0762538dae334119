/*
 * Shows the activity-diary detail screen in the accessibility activities and loads tracing
 * information from the network, which the register button needs before it can move on. The header
 * comes from an Autocontrol or, failing that, an Evento taken from the arguments, and the day
 * selector is driven by the Calendar field cal, which is set to midnight. populate opens a window
 * from one month before to one month after the current time and asks NetServiceCalls for the
 * tracing information. The answer comes back through the bus in onBusListenerAction, which
 * converts it into mAutocontrolWithRegisters. The register button opens the activity selector only
 * once that object exists; otherwise it repeats the request. The fragment registers with
 * NetService in onResume and unregisters in onPause.
 */
package garvovex.salud.fragments_autocontroles.netmed;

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
import garvovex.salud.fragments.alta_accesibilidad.SelectorActividadFragmentAltaAccesibilidad;
import garvovex.salud.net.NetService;
import garvovex.salud.net.NetServiceCalls;
import garvovex.salud.net.bus.NetBusListener;
import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.net.request.tracings.RequestTracingInformation;
import garvovex.salud.utils.Toast;
import garvovex.salud.utils.UtilsAutocontroles;
import garvovex.salud.utils.UtilsFechas;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.widgets.SelectorFechaWidget;
import garvovex.salud.ws_rest.clases.tracings.TracingConfigurationREST;
import garvovex.salud.ws_rest.converters.tracings.TracingConverter;

public class AutocontrolDiarioActividadFragment extends BaseFragment implements NetBusListener {

    private Button mButtonRegistrar;
    private ImageView mImageView;
    private TextView mTextViewTitulo, mTextViewDescripcion, mTextViewDetalle;
    private SelectorFechaWidget mSelectorFecha;
    /**
     * Root view from onCreateView; children are looked up through it, and it anchors the message
     * shown by the register button.
     */
    private View mView;

    /**
     * cal is the shown day, set to midnight in initialize and populate; calFrom and calUntil bound
     * the requested window.
     */
    private Calendar cal, calFrom, calUntil;
    /**
     * mAutocontrolWithRegisters stays null until a tracing response converts to a non-null
     * Autocontrol; the register button uses it as its readiness check.
     */
    private Autocontrol mAutocontrol, mAutocontrolWithRegisters;
    private Evento mEvento;
    /**
     * Epoch milliseconds of the starting day; 0 means no date was passed.
     */
    private long mFechaSelectorBundle;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return mView = inflater.inflate(getResourceView(), container, false);
    }

    @Override
    protected void getBundleArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("Autocontrol")) {
                // When both are present, the header and the request use the Autocontrol.
                mAutocontrol = (Autocontrol) bundle.getSerializable("Autocontrol");
            }
            if (bundle.containsKey("Evento")) {
                mEvento = (Evento) bundle.getSerializable("Evento");
            }
            if (bundle.containsKey("fechaWidgetSelector")) {
                mFechaSelectorBundle = bundle.getLong("fechaWidgetSelector");
            }
        }
    }

    @Override
    protected void initialize() {
        mImageView = mView.findViewById(R.id.imgAutocontrol);
        mTextViewTitulo = mView.findViewById(R.id.titleAutocontrol);
        mTextViewDescripcion = mView.findViewById(R.id.descripcionAutocontrol);
        mTextViewDetalle = mView.findViewById(R.id.masInfoAutocontrol);
        mSelectorFecha = mView.findViewById(R.id.selectorFecha);
        mButtonRegistrar = mView.findViewById(R.id.btnRegistar);

        cal = Calendar.getInstance();
        // Zeroing the time fields puts cal at the start of the day, so day steps and the formatted
        // date start from midnight.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        // Both start at the current time; populate then moves them one month apart in each
        // direction.
        calFrom = Calendar.getInstance();
        calUntil = Calendar.getInstance();

        setCustomActionBar(R.string.diario_actividad);
    }

    /**
     * Función que configura la barra de acción personalizada de la activity.
     * Asimismo, ajusta tanto el título como la flecha de atrás.
     */
    private void setCustomActionBar(int string) {
        //1. Activaremos la barra customizada del ActionBar
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);

        View mCustomView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_action_bar_alta_accesibilidad, null);

        TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.titleActionBar);
        ImageButton imageButton = (ImageButton) mCustomView.findViewById(R.id.home);
        imageButton.setImageResource(R.drawable.ic_menu_back_alta_acc);
        imageButton.setOnClickListener((view) -> myOnKeyDown());
        Typeface myNewTypeface = Typeface.createFromAsset(getActivity().getAssets(), "Exo2.0-Regular.otf");
        mTitleTextView.setTypeface(myNewTypeface);

        mTitleTextView.setText(string);
        mTitleTextView.setTextSize(26);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setCustomView(mCustomView);
        ((Toolbar) mCustomView.getParent()).setContentInsetsAbsolute(0, 0);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setIcon(R.drawable.menu_back);
    }

    @Override
    protected void listeners() {
        mSelectorFecha.getmButtonNextDay().setOnClickListener(view -> {
            //Simplemente hay que ir al día siguiente
            cal.add(Calendar.DAY_OF_MONTH, 1);
            procesarFecha();
        });

        mSelectorFecha.getmButtonPreviousDay().setOnClickListener(view -> {
            //Simplemente hay que ir al día anterior
            cal.add(Calendar.DAY_OF_MONTH, -1);
            procesarFecha();
        });

        mButtonRegistrar.setOnClickListener(view -> {

            // Navigation waits for the network data. While it is null, a tap only shows a message
            // and sends the request again; the result arrives later through onBusListenerAction,
            // so the user has to tap again.
            if(mAutocontrolWithRegisters != null) {
                Fragment fragment = null;
                Bundle bundle = new Bundle();

                fragment = new SelectorActividadFragmentAltaAccesibilidad();

                bundle.putSerializable("autocontrolConRegistros", mAutocontrolWithRegisters);
                // The Evento is stored even when null. The Autocontrol from the arguments is not
                // forwarded; only the one built from the response is.
                bundle.putSerializable("Evento", mEvento);
                // The selected date goes through UtilsFechas.setDayAt0000 and is sent as epoch
                // milliseconds of the returned Calendar.
                bundle.putLong("fechaRegistro", UtilsFechas.setDayAt0000(mSelectorFecha.getFechaSeleccionada()).getTimeInMillis());

                fragment.setArguments(bundle);

                switchFragment(fragment, 1);
            }else{
                Toast.toastOrSnack(mView, getString(R.string.informacion_no_actualizada));
                makeTracingInformationRequest();
            }
        });
    }

    @Override
    protected void populate() {
        if(mAutocontrol!=null){
            mImageView.setImageResource(UtilsAutocontroles.getLogoAutocontrol(mAutocontrol));
            mTextViewTitulo.setText(mAutocontrol.getFormTitulo());
        } else if (mEvento!=null) {
            mImageView.setImageResource(UtilsAutocontroles.getLogoAutocontrolFromEvent(mEvento, mEvento.isValidado()));
            mTextViewTitulo.setText(mEvento.getNombre());
        }

        mTextViewDetalle.setVisibility(View.GONE);

        // Unlike the first fragment's initialize, this fragment applies the argument date here and
        // truncates it to midnight before refreshing the selector.
        if (mFechaSelectorBundle != 0) {
            cal.setTime(new Date(mFechaSelectorBundle));
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            procesarFecha();
        }

        //Texto plano, descripción
        mTextViewDescripcion.setText(getString(R.string.descripcion_autoc_diario_actividad));

        // Calendar.add on MONTH clamps the day when needed: from the 31st, one month back into a
        // 30-day month lands on the 30th. The window runs from one month before to one month after
        // the moment populate runs.
        calFrom.add(Calendar.MONTH, -1);
        calUntil.add(Calendar.MONTH, 1);

        // The first load starts here. Nothing is returned here; the response goes to
        // onBusListenerAction.
        makeTracingInformationRequest();

    }

    /**
     * Requests tracing information for UtilsSesion.patient_id over the calFrom to calUntil window.
     * It uses the Autocontrol's id when present and the Evento's otherwise, so mEvento must be
     * non-null whenever mAutocontrol is null.
     */
    private void makeTracingInformationRequest(){
        if(mAutocontrol!=null){
            NetServiceCalls.Tracings.tracingInformation(getActivity(), mAutocontrol.getIdAutocontrol(), UtilsSesion.patient_id, calFrom.getTime(), calUntil.getTime());
        }else {
            NetServiceCalls.Tracings.tracingInformation(getActivity(), mEvento.getIdAutocontrol(), UtilsSesion.patient_id, calFrom.getTime(), calUntil.getTime());
        }
    }

    @Override
    public void myOnKeyDown() {
        // Back goes to the self-checks list when that activity hosts this fragment, and to the
        // agenda for any other host.
        if (getActivity() instanceof AutocontrolesActivityAltaAccesibilidad) {
            switchFragment(new AutocontrolesFragmentAltaAccesibilidad(), -1);
        } else {
            switchFragment(new AgendaFragmentAltaAccesibilidad(), -1);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                myOnKeyDown();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with the Unregister call in onPause, so the fragment is
        // registered only while it is resumed.
        NetService.Register(this, true);
    }

    @Override
    public void onPause() {
        super.onPause();
        NetService.Unregister(this);
    }


    /*Metodos para cambiar la activity o el fragment dentro de una Activity*/
    private void switchFragment(Fragment fragment, int animation) {
        // No activity means the fragment is detached; hosts other than the two accessibility
        // activities ignore the request.
        if (getActivity() == null)
            return;

        if (getActivity() instanceof AutocontrolesActivityAltaAccesibilidad) {
            AutocontrolesActivityAltaAccesibilidad ma = (AutocontrolesActivityAltaAccesibilidad) getActivity();
            ma.switchContent(fragment, animation);
        }

        if (getActivity() instanceof AgendaActivityAltaAccesibilidad) {
            AgendaActivityAltaAccesibilidad ma = (AgendaActivityAltaAccesibilidad) getActivity();
            ma.switchContent(fragment, animation);
        }
    }

    private void switchActivity(Intent i) {
        startActivity(i);
        getActivity().overridePendingTransition(R.animator.alpha_out, R.animator.alpha_in);
        getActivity().finish();
    }

    //procesamos fecha para que se entienda en la parte "visual"
    //luego recogemos fecha en objeto date, fecha seleccionada
    public void procesarFecha() {
        // Shows a relative label for today, yesterday or tomorrow and stores the selector's own
        // Date for those. Any other day shows dd/MM/yyyy and stores the date from cal; since cal
        // sits at midnight, that branch stores a midnight Date.
        Date mDate = UtilsFechas.castingCalendarToDate(cal);
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");

        //Para comprobar si es el día de hoy
        if (UtilsFechas.isTheSameDay(mDate, mSelectorFecha.getFechaHoy())) {
            mSelectorFecha.getmTextview().setText(R.string.hoy);
            mSelectorFecha.setFechaSeleccionada(mSelectorFecha.getFechaHoy());

        } else if (UtilsFechas.isTheSameDay(mDate, mSelectorFecha.getFechaAyer())) {
            mSelectorFecha.getmTextview().setText(R.string.ayer);
            mSelectorFecha.setFechaSeleccionada(mSelectorFecha.getFechaAyer());

        } else if (UtilsFechas.isTheSameDay(mDate, mSelectorFecha.getFechaManyana())) {

            mSelectorFecha.getmTextview().setText(R.string.manyana);
            mSelectorFecha.setFechaSeleccionada(mSelectorFecha.getFechaManyana());
        } else {
            mSelectorFecha.getmTextview().setText(formatter.format(mDate));
            mSelectorFecha.setFechaSeleccionada(mDate);
        }
    }

    @Override
    public int getResourceView() {
        return R.layout.fragment_autocontrol_detalle_alta_accesibilidad;
    }

    @Override
    public boolean onBusListenerAction(Class<? extends RequestAbstract<?>> cls, boolean error, Object result) {
        // Only tracing-information responses are handled. The error flag is not read, and the
        // result is cast directly to TracingConfigurationREST.
        if(cls.equals(RequestTracingInformation.class)) {
            try {
                // A failed cast or conversion, or a null from the converter, ends in the catch
                // below. That leaves mAutocontrolWithRegisters unchanged, so the register button
                // keeps sending the request again.
                Autocontrol aux = TracingConverter.toAutocontrol((TracingConfigurationREST) result);

                if(aux == null){
                    throw new Exception("No se pudo obtener los datos mediante internalName");
                }else{
                    mAutocontrolWithRegisters = aux;
                }


            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // Returns false for every response class.
        return false;
    }

    @Override
    public void onRefresh() {

    }
}
