/*
 * Shows a smoking-cessation achievements screen: days without smoking, cigarettes avoided, money
 * saved, life regained and the number of relapses. These are computed from a "great day" quit
 * date, the smoking self-control records and three clinical values. populate starts up to five
 * network requests, and their results come back through onBusListenerAction. Each result marks its
 * slot in mCallTrigger, and processDone only computes once every slot is ended. A 60-second
 * timeout fills the screen with -1 placeholders if that never happens. The options menu creates or
 * deletes the great day, after which the views are reset and everything is requested again.
 */
package garvovex.salud.fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.transition.ChangeBounds;
import android.transition.Fade;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.BindingAdapter;
import androidx.databinding.DataBindingUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import garvovex.salud.R;
import garvovex.salud.clases.Autocontrol;
import garvovex.salud.clases.Patologias;
import garvovex.salud.clases.VariableRegistro;
import garvovex.salud.databinding.FragmentLogrosBinding;
import garvovex.salud.databinding.FragmentLogrosOverlayBinding;
import garvovex.salud.managers.LandingManager;
import garvovex.salud.managers.TracingManager;
import garvovex.salud.net.NetService;
import garvovex.salud.net.NetServiceCalls;
import garvovex.salud.net.bus.NetBusListener;
import garvovex.salud.net.controllers.NetControllerTracingsList;
import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.net.request.greatDay.RequestCigarDia;
import garvovex.salud.net.request.greatDay.RequestGreatDay;
import garvovex.salud.net.request.greatDay.RequestNumCigar;
import garvovex.salud.net.request.greatDay.RequestPrecioCigar;
import garvovex.salud.net.request.tracings.RequestTracingsList;
import garvovex.salud.net.widgets.NetLoaderWidget;
import garvovex.salud.retrofit.apimanager2.DataWebService;
import garvovex.salud.retrofit.apimanager2.InteractDispatcherSimple;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.utils.Toast;
import garvovex.salud.utils.UtilsDataBinding;
import garvovex.salud.utils.UtilsDialog;
import garvovex.salud.utils.UtilsFechas;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.utils.UtilsTextView;
import garvovex.salud.ws_rest.clases.events.GreatDayREST;
import garvovex.salud.ws_rest.clases.patients.PatientClinicalDataREST;

/**
 * Listens on the network bus for the five request types it starts, and renders the results into
 * two bindings: the outer overlay layout and the nested achievements layout.
 */
public class LogrosFragment extends BaseFragment implements NetBusListener {

	/**
	 * TRIGGER_* are the states of each mCallTrigger slot; processDone proceeds only when every
	 * slot is TRIGGER_ENDED.
	 */
	private static final int TRIGGER_IDLE = 0;
	private static final int TRIGGER_REQUESTED = 1;
	private static final int TRIGGER_ENDED = 2;
	/**
	 * Minutes of life counted per avoided cigarette in the "life regained" figure.
	 */
	private static final int MINUTOS_POR_CIGARRO = 11;
	/**
	 * binding2 is the nested achievements layout inside the overlay binding, taken from
	 * binding.fragmentLogros in onCreateView.
	 */
	private FragmentLogrosBinding binding2;
	private FragmentLogrosOverlayBinding binding;
	private Autocontrol tabaquismo;
	private Long diasSinFumar;
	private Float numCigarrosPorDia;
	private String precioPaquete;
	private String numCigarrosPorPaquete;
	/**
	 * Count of smoking records validated after the quit date with a non-zero value. It is null
	 * until processDone has run, which the overlay click handler relies on.
	 */
	private Integer errores;
	/**
	 * Slot 0 is the tracing list, 1 the great day, 2 cigarettes per pack, 3 pack price and 4
	 * cigarettes per day.
	 */
	private final int[] mCallTrigger = new int[5];
	private Handler mHandler;
	private Runnable timeOutRunnable;
	private MenuItem mGranDia;
    /**
     * Great day returned by the server. Its id decides whether the menu action creates or deletes,
     * and its date is the quit date for all calculations.
     */
    private GreatDayREST granDia=null;

    @Override
    public void myOnKeyDown() {
        // Leaves this screen by launching the landing activity and finishing the current one.
        returnToHome(new Intent(getActivity(), LandingManager.getLandingActivity()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binds the view built by the base class, which inflates getResourceView's overlay layout,
        // so binding and binding2 exist before initialize/listeners/populate use them.
        binding = DataBindingUtil.bind(view);
        binding2 = binding.fragmentLogros;

        mHandler = new Handler();

        return binding.getRoot();
    }

    @Override
    protected void getBundleArguments() {

    }

    @Override
    protected void initialize() {
        // Fallback when results don't all arrive in time: every figure gets the same -1 sentinel
        // that setFixedText renders as the dash placeholder. The activity check avoids touching
        // views after the screen is gone.
        timeOutRunnable = () -> {
            if (getActivity() == null || getActivity().isFinishing())
                return;
            binding2.setDiasSinFumar((long) -1);
            binding2.setCigEvitados((long) -1);
            binding2.setDinAhorrado("-1");
            binding2.setVidaConseguida("-1");
            binding2.setErrores((long) -1);
        };
        Arrays.fill(mCallTrigger, TRIGGER_IDLE);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar supportbar = activity.getSupportActionBar();
        if (supportbar != null) {
            supportbar.setDisplayShowCustomEnabled(true);
            supportbar.setDisplayShowTitleEnabled(false);
            supportbar.setHomeAsUpIndicator(ResourcesCompat.getDrawable(getResources(), R.drawable.menu_back, null));
            LayoutInflater inflator = LayoutInflater.from(getActivity());
            View v = inflator.inflate(R.layout.custom_action_bar, null);
            TextView lblTitulo = (TextView) v.findViewById(R.id.titleActionBar);
            UtilsDataBinding.setFont(lblTitulo, "exo");
            lblTitulo.setText(R.string.mis_logros);
            supportbar.setCustomView(v);
            supportbar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void listeners() {
        // Tapping a label shows its full text in a toast or snackbar, but only when the label is
        // visually truncated.
        for (View v : new View[]{binding2.lblCigarrillo, binding2.lblDinero, binding2.lblErrores, binding2.lblVida}) {
            v.setOnClickListener(view -> {
                TextView txtView = (TextView) view;
                if (UtilsTextView.isEllipsized(txtView))
                    Toast.toastOrSnack(binding2.getRoot(), txtView.getText());
            });
        }
        // Toggles the relapse overlay. In the production build the tap is ignored unless at least
        // one relapse was counted; errores is null before processDone runs.
        binding.llMainOverlay.setOnClickListener(view -> {
            if ((errores == null || errores <= 0) && GlobalVariables.isPRODversion)
                return;

            // A fade on the overlay's visibility and a bounds change on the container run
            // together, so the container's height animates to match.
            TransitionManager.beginDelayedTransition((ViewGroup) binding.llLogrosOverlay.getParent(), new
                    TransitionSet().setDuration(500).addTransition(new Fade()));
            binding.llLogrosOverlay.setVisibility(binding.llLogrosOverlay.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            TransitionManager.beginDelayedTransition((ViewGroup) binding.llMainOverlay.getParent(), new
                    TransitionSet().setDuration(500).addTransition(new ChangeBounds()));

            // The container takes the overlay's height when the overlay is shown, and the cup
            // image's height when it is hidden.
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.height = binding.llLogrosOverlay.getVisibility() == View.VISIBLE ? binding.llLogrosOverlay.getHeight() :
                    binding2.ivCopa.getHeight();
            view.setLayoutParams(lp);
        });

    }

    @Override
    protected void populate() {
        // Arms the 60-second timeout before any request is sent; processDone removes it once all
        // five requests have ended.
        mHandler.postDelayed(timeOutRunnable, 60000);
        // Runs after layout so measured heights are available. It sizes the overlay container like
        // the click handler does, then fixes the cup's parent to its measured width and height.
        binding2.getRoot().post(() -> {
            ViewGroup.LayoutParams lp = binding.llMainOverlay.getLayoutParams();
            lp.height = binding.llLogrosOverlay.getVisibility() == View.VISIBLE ? binding.llLogrosOverlay.getHeight() :
                    binding2.ivCopa.getHeight();
            binding.llMainOverlay.setLayoutParams(lp);
            ConstraintLayout parent = (ConstraintLayout) binding2.ivCopa.getParent();
            parent.setLayoutParams(new LinearLayout.LayoutParams(parent.getMeasuredWidth(), parent.getMeasuredHeight()));
        });
        requestData();
    }

    @Override
    public int getResourceView() {
        return R.layout.fragment_logros_overlay;
    }

    @Override
    public void onRefresh() {
    }

    /**
     * Registers with the bus before super.onResume and unregisters in onPause, so callbacks are
     * tied to the resumed span of the fragment.
     */
    @Override
    public void onResume() {
        NetService.Register(this, true);
        super.onResume();
    }

    @Override
    public void onPause() {
        NetService.Unregister(this);
        super.onPause();
    }

    @Override
    public boolean onBusListenerAction(Class<? extends RequestAbstract<?>> request, boolean resultOK, Object resultData) {
        //Buscar el autocontrol de tabaquismo
        if (request.equals(RequestTracingsList.class)) {
            mCallTrigger[0] = TRIGGER_ENDED;
            // Picks the first self-control whose internal name or icon name equals "Tabaquismo",
            // ignoring case. If none matches, tabaquismo stays null and processDone shows
            // placeholders.
            for (Autocontrol a : TracingManager.getInstance().getAutocontroles().getListaAutocontroles()) {
                if (a.getInternalName().equalsIgnoreCase("Tabaquismo") || a.getIconName().equalsIgnoreCase("Tabaquismo")) {
                    tabaquismo = a;
                    break;
                }
            }
            processDone();
        } else if (request.equals(RequestGreatDay.class)) {
            mCallTrigger[1] = TRIGGER_ENDED;

            if (resultOK) {
                granDia = (GreatDayREST) resultData;
                if (getActivity() != null)
                    getActivity().runOnUiThread(() -> {
                        try {
                            if (mGranDia != null)
                                mGranDia.setVisible(true);
                            if (granDia == null || granDia.getGreatDayDate() == null || UtilsFechas.serverDateToCalendar(granDia.getGreatDayDate()).after(Calendar.getInstance())) {
                                mHandler.removeCallbacks(timeOutRunnable);
                                timeOutRunnable.run();
                            }
                        } catch (ParseException ignored) { }
                    });
                // Called outside the UI-thread block; processDone itself posts its work to the UI
                // thread.
                processDone();
            } else {
                binding2.setDiasSinFumar((long) -1);
            }
        } else if (request.equals(RequestNumCigar.class)) {
            mCallTrigger[2] = TRIGGER_ENDED;
            if (!resultOK) {
                binding2.setCigEvitados((long) -1);
                if (getActivity() != null)
                    Toast.toastOrSnack(binding2.getRoot(), R.string.conexion_KO);
                return true;
            }
            PatientClinicalDataREST value = (PatientClinicalDataREST) resultData;
            // An empty value counts as "0", which later makes the per-cigarette price zero rather
            // than failing to parse.
            numCigarrosPorPaquete = value.getValue().isEmpty() ? "0" : value.getValue();
            processDone();
        } else if (request.equals(RequestPrecioCigar.class)) {
            mCallTrigger[3] = TRIGGER_ENDED;
            if (!resultOK) {
                binding2.setDinAhorrado("-1");
                if (getActivity() != null)
                    Toast.toastOrSnack(binding2.getRoot(), R.string.conexion_KO);
                return true;
            }
            PatientClinicalDataREST value = (PatientClinicalDataREST) resultData;
            // Commas become dots so that Float.parseFloat accepts a decimal-comma price such as
            // "4,50" as 4.50.
            precioPaquete = value.getValue().isEmpty() ? "0" : value.getValue().replaceAll(",", ".");
            processDone();
        } else if (request.equals(RequestCigarDia.class)) {
            mCallTrigger[4] = TRIGGER_ENDED;
            if (!resultOK) {
                binding2.setDinAhorrado("-1");
                if (getActivity() != null)
                    Toast.toastOrSnack(binding2.getRoot(), R.string.conexion_KO);
                return true;
            }
            PatientClinicalDataREST value = (PatientClinicalDataREST) resultData;
            // An empty value becomes 0; a non-numeric value would throw a NumberFormatException
            // from parseFloat.
            numCigarrosPorDia = value.getValue().isEmpty() ? 0 : Float.parseFloat(value.getValue());
            processDone();
        } else
            return false;

        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.new_event, menu);
        // Keeps the great-day item so it can be made visible once a great-day result arrives. The
        // generic new-event item from the same menu is hidden.
        mGranDia = menu.findItem(R.id.action_gran_dia);
        menu.findItem(R.id.action_new_event).setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home)
            myOnKeyDown();
        else if (id == R.id.action_gran_dia) {
            // Asks for confirmation with a delete or create message, depending on whether the
            // current great day has an id. Only "yes" calls crearOBorrarGranDia; cancel does
            // nothing.
            AlertDialog ad = new AlertDialog.Builder(getContext()).setMessage(granDia != null && granDia.getGreat_day_id() != null ? R.string.eliminar_gran_dia : R.string.crear_gran_dia).setPositiveButton(R.string.si, (dialogInterface, i) -> crearOBorrarGranDia()).setNegativeButton(R.string.cancelar, (dialogInterface, i) -> {
            }).create();
            ad.show();
        }

        return super.onOptionsItemSelected(item);
    }

    private void returnToHome(Intent action) {
        startActivity(action);
        getActivity().overridePendingTransition(R.animator.alpha_out, R.animator.alpha_in);
        getActivity().finish();
    }

    private void requestData() {
        // Loads the saved pathologies; if none are stored, an empty list is used, which skips the
        // three clinical-value requests.
        Patologias pats = new Patologias().loadObject(getActivity(), "patologias");
        if (pats == null)
            pats = new Patologias();

        //Reiniciar flags y marcar cada petición como pedida
        Arrays.fill(mCallTrigger, TRIGGER_IDLE);

        // 1 is the TRIGGER_REQUESTED value.
        mCallTrigger[0] = 1;
        NetControllerTracingsList autocontrolesController = new NetControllerTracingsList(getActivity(), UtilsSesion.project_id, pats, UtilsSesion.patient_id, true);
        autocontrolesController.request();

        mCallTrigger[1] = TRIGGER_REQUESTED;
        NetServiceCalls.GreatDay.getGreatDay(getContext(), UtilsSesion.patient_id);
        // The clinical-value requests use the first pathology's id. Without one, slots 2 to 4 stay
        // idle, processDone never passes its check, and the 60-second timeout fills the figures.
        if (pats.size() != 0 && pats.get(0) != null) {
            mCallTrigger[2] = TRIGGER_REQUESTED;
            NetServiceCalls.GreatDay.getNumCigar(getContext(), UtilsSesion.patient_id, UtilsSesion.project_id, pats.get(0).getIdPatologia());
            mCallTrigger[3] = TRIGGER_REQUESTED;
            NetServiceCalls.GreatDay.getPrecioCigar(getContext(), UtilsSesion.patient_id, UtilsSesion.project_id, pats.get(0).getIdPatologia());
            mCallTrigger[4] = TRIGGER_REQUESTED;
            NetServiceCalls.GreatDay.getCigarDia(getContext(), UtilsSesion.patient_id, UtilsSesion.project_id, pats.get(0).getIdPatologia());
        } else {
            binding2.setCigEvitados((long) -1);
            binding2.setDinAhorrado("-1");
            binding2.setVidaConseguida("-1");
            binding2.setErrores((long) -1);
        }
    }

    private void processDone() {
        // Returns unless all five slots are ended, so only the final completing response does the
        // calculation.
        for (int trigger : mCallTrigger) {
            if (trigger != TRIGGER_ENDED)
                return;
        }

        if (mHandler.hasCallbacks(timeOutRunnable))
            mHandler.removeCallbacks(timeOutRunnable);

        final Runnable r = () -> {
            Calendar choosen = null;
            try {
                // A null great day or an unparsable date throws here and leaves choosen null,
                // which counts as "no quit date" below.
                choosen = UtilsFechas.serverDateToCalendar(granDia.getGreatDayDate());
            } catch (Exception ignored) {
            }
            // Achievements need a quit date strictly before now plus all four inputs; otherwise
            // every figure shows the placeholder.
            boolean having_gran_dia_date = (granDia != null && choosen != null && choosen.before(Calendar.getInstance()));
            boolean having_data = (tabaquismo != null && numCigarrosPorPaquete != null && precioPaquete != null && numCigarrosPorDia != null);
            //Solo calculo logros cuando el usuario puso fecha a 'gran día'
            if (!having_gran_dia_date || !having_data) {
                binding2.setDiasSinFumar((long) -1);
                binding2.setCigEvitados((long) -1);
                binding2.setDinAhorrado("-1");
                binding2.setVidaConseguida("-1");
                binding2.setErrores((long) -1);
                return;
            }
            ArrayList<VariableRegistro> actualizaciones = new ArrayList<>();
            // Only the first variable's records are read. A record counts as a relapse if it was
            // validated after the quit date and its first value is not "0", ignoring case.
            for (VariableRegistro vr : tabaquismo.getVariables().getListaVariables().get(0).getRegistros()) {
                if (vr.getValidationDate().after(choosen.getTime()) && !vr.getValues().get(0).equalsIgnoreCase("0"))
                    actualizaciones.add(vr);
            }
            errores = actualizaciones.size();
            // With relapses, the overlay is toggled as if tapped, and counting restarts from the
            // first relapse record in list order rather than from the quit date.
            if (errores > 0) {
                binding.llMainOverlay.callOnClick();
                choosen.setTime(actualizaciones.get(0).getValidationDate());
            }
            // Example: 10 days at 15 cigarettes a day gives 150 avoided cigarettes and 1650
            // minutes; the cast to long truncates any fractional cigarette.
            diasSinFumar = UtilsFechas.daysBetween(choosen.getTime(), new Date());
            long cigarrillosEvitados = (long) (diasSinFumar * numCigarrosPorDia);
            float minutosEliminados = MINUTOS_POR_CIGARRO * cigarrillosEvitados;
            // Below one day the result is shown in hours, otherwise in whole days. For example,
            // 6 cigarettes × 11 = 66 min gives "1.1h". 200 × 11 = 2200 min gives 2200/60/24 ≈
            // 1.53, which prints as "2d".
            String vidaConseguida = minutosEliminados < 24 * 60 ?//Menos de un día -> horas
                    String.format(Locale.getDefault(), "%.1fh", minutosEliminados / 60) : String.format(Locale.getDefault(), "%.0fd", (minutosEliminados / 60 / 24));
            // Money saved is pack price divided by cigarettes per pack, times avoided cigarettes.
            // If either value is zero the saving is 0, which avoids a division by zero. For
            // example, 5.00 / 20 × 150 = 37.50, shown with two decimals in the device locale
            // followed by €.
            float ahorro = (Float.parseFloat(precioPaquete) != 0 && Float.parseFloat(numCigarrosPorPaquete) != 0 ? Float.parseFloat(precioPaquete) /
                    Float.parseFloat(numCigarrosPorPaquete) : 0) * cigarrillosEvitados;

            binding2.setDiasSinFumar(diasSinFumar);
            binding2.setCigEvitados(cigarrillosEvitados);
            binding2.setVidaConseguida(vidaConseguida);
            binding2.setDinAhorrado(String.format(Locale.getDefault(), "%.2f€", ahorro));
            binding2.setErrores(errores.longValue());
        };

        // The calculation and binding updates run on the UI thread, and only while the fragment
        // has an activity.
        if (getActivity() != null)
            getActivity().runOnUiThread(r);
    }


    private void crearOBorrarGranDia() {

        // Deletes when the current great day has an id and creates otherwise. The shared callback
        // uses this flag to pick its messages.
        final boolean crear = granDia == null || granDia.getGreat_day_id() == null;
        // On success, the server's response replaces granDia and the whole screen is reloaded via
        // resetViews. On failure, only a message is shown and the state is left unchanged.
        InteractDispatcherSimple net=(final boolean result, final Object resultData) -> {
            NetLoaderWidget.hide();
            if (!result) {
                Toast.toastOrSnack(binding2.getRoot(), crear ? R.string.gran_dia_creado_KO : R.string.conexion_KO);
                return;
            }
            Toast.toastOrSnack(binding2.getRoot(), crear ? R.string.gran_dia_creado_OK : R.string.gran_dia_borrado_OK);
            granDia = (GreatDayREST) resultData;
            resetViews();
        };
        if (!crear) {

            NetLoaderWidget.show(getContext());

            // The delete request sends the great day's id together with today's date in server
            // format.
            Calendar c = Calendar.getInstance();
            DataWebService dws=new DataWebService();
            dws.deleteGreatDay_(UtilsSesion.patient_id, UtilsSesion.user_id,
                     new GreatDayREST(granDia.getGreat_day_id(), UtilsFechas.calendarToServerDate(c)),
                    net);

        } else {
            DatePickerDialog datePicker = UtilsDialog.datePicker(getActivity(), (datePicker1, year, monthOfYear, dayOfMonth) -> {
                Calendar c = Calendar.getInstance();
                c.set(year, monthOfYear, dayOfMonth);
                DataWebService dws=new DataWebService();
                dws.createGreatDay_(UtilsSesion.patient_id, UtilsSesion.user_id,
                         new GreatDayREST(UtilsFechas.calendarToServerDate(c)),
                       net);
            });
            // The picker's minimum date is the current moment, so the past can't be chosen as a
            // new great day. The chosen day keeps the current time of day from
            // Calendar.getInstance.
            datePicker.getDatePicker().setMinDate(new Date().getTime());
            datePicker.setTitle(R.string.seleccionar_fecha_hora);
            datePicker.show();
        }
    }

    /**
     * Nulls the figures (shown as the dash placeholder), clears every trigger and calls populate
     * again. That re-arms a timeout and re-sends all the requests.
     */
    private void resetViews() {
        binding2.setDinAhorrado(null);
        binding2.setErrores(null);
        binding2.setCigEvitados(null);
        binding2.setVidaConseguida(null);
        Arrays.fill(mCallTrigger, TRIGGER_IDLE);
        populate();
    }

    //region Binding
    @BindingAdapter("app:fixedText")
    public static void setFixedText(TextView view, Object value) {
        // Null, the string "-1" and a Long of -1 all render as the dash placeholder; any other
        // value is shown via String.valueOf.
        if (value == null || ("-1").equals(value) || ((value instanceof Long) && (Long) value == -1))
            view.setText(R.string.guion_guion);
        else
            view.setText(String.valueOf(value));
    }
    //endregion
}
