/*
 * A screen for one daily tremor self-check. It reads an Autocontrol or an Evento and an optional
 * start day from its arguments, and shows the title and logo. It lets the user step the selected
 * day back and forward. It asks the network for tracing data covering one month before to one
 * month after the moment it was set up. The reply comes back through onBusListenerAction and is
 * stored as mAutocontrolWithRegisters. The register button opens the day selector only once that
 * value exists; otherwise it sends the request again. Navigation is passed to whichever of the two
 * high-accessibility host activities holds the fragment.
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

public class AutocontrolDiarioTemblorFragment extends BaseFragment implements NetBusListener {

    private ImageView mImageView;
    private Autocontrol mAutocontrol;
    /**
     * Stays null until a tracing reply converts successfully, and the register button checks it to
     * decide between navigating and re-requesting.
     */
    private Autocontrol mAutocontrolWithRegisters;
    private Evento mEvento;
    private TextView mTextViewTitulo;
    private TextView mTextViewDescripcion;
    private TextView mTextViewDetalle;
    /**
     * Epoch millis of the day to open on; 0 means no date was passed, and populate then leaves cal
     * on today.
     */
    private long mFechaSelectorBundle;
    private SelectorFechaWidget mSelectorFecha;
    private Button mButtonRegistrar;
    private Date fechaSeleccionada;
    /**
     * The day shown by the selector, kept at midnight so that stepping adds whole days and
     * comparisons ignore the time of day.
     */
    private Calendar cal;
    /**
     * calFrom and calUntil bound the tracing request window; populate shifts them a month back and
     * a month forward.
     */
    private Calendar calFrom;
    private Calendar calUntil;
    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needed so that onOptionsItemSelected receives the action bar home item.
        setHasOptionsMenu(true);

        // The view is kept because initialize looks up every widget through it and the toast in
        // listeners anchors to it.
        mView = inflater.inflate(R.layout.fragment_autocontrol_detalle_alta_accesibilidad, container, false);
        return mView;
    }

    @Override
    protected void getBundleArguments() {
        // Missing keys leave mAutocontrol and mEvento null and mFechaSelectorBundle at 0; populate
        // and makeTracingInformationRequest branch on which one was supplied.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("Autocontrol")) {
                this.mAutocontrol = (Autocontrol) bundle.getSerializable("Autocontrol");
            }
            if (bundle.containsKey("Evento")) {
                this.mEvento = (Evento) bundle.getSerializable("Evento");
            }
            if (bundle.containsKey("fechaWidgetSelector")) {
                this.mFechaSelectorBundle = bundle.getLong("fechaWidgetSelector");
            }
        }
    }

    @Override
    protected void initialize() {
        mImageView = (ImageView) mView.findViewById(R.id.imgAutocontrol);
        mTextViewTitulo = (TextView) mView.findViewById(R.id.titleAutocontrol);
        mTextViewDescripcion = (TextView) mView.findViewById(R.id.descripcionAutocontrol);
        mTextViewDetalle = (TextView) mView.findViewById(R.id.masInfoAutocontrol);
        mSelectorFecha = (SelectorFechaWidget) mView.findViewById(R.id.selectorFecha);
        mButtonRegistrar = (Button) mView.findViewById(R.id.btnRegistar);
        // Truncates now to today's midnight, for example 15:42:10.250 becomes 00:00:00.000.
        cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // Both start at the current instant, time of day included.
        calFrom = Calendar.getInstance();
        calUntil = Calendar.getInstance();
        setCustomActionBar(R.string.diario_temblor);
    }

    /**
     * Método que incializa la action bar con el diseño especificado para esta actividad.
     */
    private void setCustomActionBar(int titleRes) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
        // The custom bar is inflated without a parent because setCustomView attaches it to the
        // action bar afterwards.
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Logica del custom actionbar
        View customActionBar = inflater.inflate(R.layout.custom_action_bar_alta_accesibilidad, null);
        TextView tvTitulo = (TextView) customActionBar.findViewById(R.id.titleActionBar);
        ImageButton ibBack = (ImageButton) customActionBar.findViewById(R.id.home);
        ibBack.setImageResource(R.drawable.ic_menu_back_alta_acc);
        // The custom back button takes the same path as the hardware back key and the home item.
        ibBack.setOnClickListener(v -> myOnKeyDown());


        // Cambiar la fuente del título.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "Exo2.0-Regular.otf");
        tvTitulo.setTypeface(typeface);
        tvTitulo.setText(titleRes);
        tvTitulo.setTextSize(26f);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setCustomView(customActionBar);

        // Only after setCustomView is the view's parent the Toolbar; clearing its insets lets the
        // custom bar reach the left edge.
        Toolbar parent = (Toolbar) customActionBar.getParent();
        parent.setContentInsetsAbsolute(0, 0);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setIcon(R.drawable.menu_back);
    }

    @Override
    protected void listeners() {
        // Calendar.add carries across month and year ends, so the 31st of one month plus one day
        // is the 1st of the next.
        mSelectorFecha.getmButtonNextDay().setOnClickListener(v -> {
            cal.add(Calendar.DATE, 1);
            fechaSeleccionada = cal.getTime();
            procesarFecha();
        });
        mSelectorFecha.getmButtonPreviousDay().setOnClickListener(v -> {
            cal.add(Calendar.DATE, -1);
            fechaSeleccionada = cal.getTime();
            procesarFecha();
        });
        // The day selector receives the converted Autocontrol, the Evento and the selected day at
        // 00:00 as fechaRegistro.
        mButtonRegistrar.setOnClickListener(v -> {
            if (mAutocontrolWithRegisters != null) {
                Bundle args = new Bundle();
                Fragment fr = new SelectorDiaFragmentAltaAccesibilidad();
                args.putSerializable("autocontrolConRegistros", mAutocontrolWithRegisters);
                args.putSerializable("Evento", mEvento);
                if (!GlobalVariables.isPRODversion) {
                    System.out.println("FECHA: " + mSelectorFecha.getFechaSeleccionada().toString());
                }
                UtilsFechas.setDayAt0000(mSelectorFecha.getFechaSeleccionada());
                if (!GlobalVariables.isPRODversion) {
                    System.out.println("FECHA w/0000: " + mSelectorFecha.getFechaSeleccionada().toString());
                }
                // The millis passed on come from the selector's chosen date at midnight, not from
                // cal.
                args.putLong("fechaRegistro", UtilsFechas.setDayAt0000(mSelectorFecha.getFechaSeleccionada()).getTimeInMillis());
                fr.setArguments(args);
                switchFragment(fr, 1);
            } else {
                // Warns that the data is not up to date and sends the request again; once the
                // reply arrives through the bus, a later tap can navigate.
                Toast.toastOrSnack(mView, this.getString(R.string.informacion_no_actualizada));
                makeTracingInformationRequest();
            }
        });
    }

    @Override
    protected void populate() {
        // When both arguments are present, the Autocontrol wins over the Evento for the logo and
        // title.
        if (mAutocontrol != null) {
            mImageView.setImageResource(UtilsAutocontroles.getLogoAutocontrol(mAutocontrol));
            mTextViewTitulo.setText(mAutocontrol.getFormTitulo());
        } else if (mEvento != null) {
            mImageView.setImageResource(UtilsAutocontroles.getLogoAutocontrolFromEvent(mEvento, mEvento.isValidado()));
            mTextViewTitulo.setText(mEvento.getNombre());
        }
        mTextViewDetalle.setVisibility(View.GONE);
        // Only a non-zero date from the arguments moves cal away from today and refreshes the
        // selector label.
        if (mFechaSelectorBundle != 0) {
            cal.setTime(new Date(mFechaSelectorBundle));
            // Establecemos la fecha en 00:00:00 para no tener problemas con las fechas.
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            procesarFecha();
        }
        mTextViewDescripcion.setText(getString(R.string.descripcion_autoc_diario_temblor));
        // The window runs from one month before to one month after the instant initialize created
        // these calendars.
        calFrom.add(Calendar.MONTH, -1);
        calUntil.add(Calendar.MONTH, 1);
        makeTracingInformationRequest();
    }

    private void makeTracingInformationRequest() {
        // Needs either mAutocontrol or mEvento; with neither, the else branch dereferences a null
        // mEvento and throws a NullPointerException.
        if (mAutocontrol != null) {
            NetServiceCalls.Tracings.tracingInformation(getActivity(), mAutocontrol.getIdAutocontrol(), UtilsSesion.patient_id, calFrom.getTime(), calUntil.getTime());
        } else {
            NetServiceCalls.Tracings.tracingInformation(getActivity(), mEvento.getIdAutocontrol(), UtilsSesion.patient_id, calFrom.getTime(), calUntil.getTime());
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void myOnKeyDown() {
        // Back leads to the list screen that belongs to the host activity: self-checks under the
        // self-checks activity, and the agenda otherwise.
        if (getActivity() instanceof AutocontrolesActivityAltaAccesibilidad) {
            switchFragment(new AutocontrolesFragmentAltaAccesibilidad(), -1);
        } else {
            switchFragment(new AgendaFragmentAltaAccesibilidad(), -1);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // android.R.id.home is the id the action bar uses for its home/up item.
            case android.R.id.home:
                myOnKeyDown();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Me registro en el bus
     */
    @Override
    public void onResume() {
        super.onResume();
        // The fragment is registered only between onResume and onPause, so bus replies are handled
        // only while it is resumed.
        NetService.Register(this, true);
    }

    /**
     * Me desregistro en el bus
     */
    @Override
    public void onPause() {
        super.onPause();
        NetService.Unregister(this);
    }

    /**
     * Does nothing when the fragment is detached or the host is neither activity; callers pass 1
     * when opening the day selector and -1 when going back.
     */
    private void switchFragment(Fragment fragment, int action) {
        if (getActivity() == null)
            return;

        if (getActivity() instanceof AutocontrolesActivityAltaAccesibilidad) {
            ((AutocontrolesActivityAltaAccesibilidad) getActivity()).switchContent(fragment, action);
        }
        if (getActivity() instanceof AgendaActivityAltaAccesibilidad) {
            ((AgendaActivityAltaAccesibilidad) getActivity()).switchContent(fragment, action);
        }
    }

    private void switchActivity(Intent mIntent) {
        startActivity(mIntent);
        getActivity().overridePendingTransition(R.animator.alpha_out, R.animator.alpha_in);
        getActivity().finish();
    }

    /**
     * Labels the selector from cal: today, yesterday and tomorrow get words, and any other day is
     * shown as dd/MM/yyyy. For the three named days it stores the widget's own date object rather
     * than the one built from cal; for example, two days ahead shows the numeric date and stores
     * the value from cal.
     */
    public void procesarFecha() {
        Date fechaCalendar = UtilsFechas.castingCalendarToDate(cal);
        // A new formatter is built on each call using the default locale.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");

        if (UtilsFechas.isTheSameDay(fechaCalendar, mSelectorFecha.getFechaHoy())) {
            mSelectorFecha.getmTextview().setText(R.string.hoy);
            mSelectorFecha.setFechaSeleccionada(mSelectorFecha.getFechaHoy());
        } else if (UtilsFechas.isTheSameDay(fechaCalendar, mSelectorFecha.getFechaAyer())) {
            mSelectorFecha.getmTextview().setText(R.string.ayer);
            mSelectorFecha.setFechaSeleccionada(mSelectorFecha.getFechaAyer());

        } else if (UtilsFechas.isTheSameDay(fechaCalendar, mSelectorFecha.getFechaManyana())) {
            mSelectorFecha.getmTextview().setText(R.string.manyana);
            mSelectorFecha.setFechaSeleccionada(mSelectorFecha.getFechaManyana());

        } else {
            mSelectorFecha.getmTextview().setText(format.format(fechaCalendar));
            mSelectorFecha.setFechaSeleccionada(fechaCalendar);
        }
    }

    @Override
    public boolean onBusListenerAction(Class<? extends RequestAbstract<?>> c, boolean success, Object object) {
        // Only tracing-information replies are handled; any other request class falls through.
        if (c.equals(RequestTracingInformation.class)) {
            try {
                // A failed cast or a null conversion ends in the catch block, which only prints
                // the error, so mAutocontrolWithRegisters keeps its earlier value, which is null
                // before the first success.
                Autocontrol mAutocontrol1 = TracingConverter.toAutocontrol((TracingConfigurationREST) object);
                if (mAutocontrol1 != null) {
                    this.mAutocontrolWithRegisters = mAutocontrol1;
                } else {
                    throw new Exception("No se pudo obtener los datos mediante internalName");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public int getResourceView() {
        // Matches the layout that onCreateView inflates.
        return R.layout.fragment_autocontrol_detalle_alta_accesibilidad;
    }

}
