/*
 * Lets a user pick the day for a diary-type control before its entry widget opens. The selector
 * buttons move a Calendar that starts at today's midnight one day at a time, and procesarFecha
 * mirrors it into the selector's label and selected date. The next button passes the Autocontrol
 * and that Calendar's millisecond value to the tremor, symptoms or activity widget, chosen by the
 * control's internal name. Navigation goes through whichever supported host activity type holds
 * the fragment.
 */
package garvovex.salud.fragments_autocontroles.netmed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import garvovex.salud.R;
import garvovex.salud.activities.AgendaActivity;
import garvovex.salud.activities.AutocontrolesActivity;
import garvovex.salud.activities.BaseActivity;
import garvovex.salud.activities.BaseHomeActivity;
import garvovex.salud.activities.HomeActivity;
import garvovex.salud.clases.Autocontrol;
import garvovex.salud.clases.Evento;
import garvovex.salud.fragments.AgendaFragment;
import garvovex.salud.fragments.AutocontrolDetalleFragment;
import garvovex.salud.fragments.BaseFragment;
import garvovex.salud.fragments_autocontroles.widgets.AutocontrolWidgetDiaryActivity;
import garvovex.salud.fragments_autocontroles.widgets.AutocontrolWidgetDiarySimptoms;
import garvovex.salud.fragments_autocontroles.widgets.AutocontrolWidgetDiaryTremor;
import garvovex.salud.managers.LandingManager;
import garvovex.salud.utils.UtilsAutocontroles;
import garvovex.salud.utils.UtilsFechas;
import garvovex.salud.widgets.SelectorFechaWidget;

public class SelectorFechaDiariosCuidadorFragment extends BaseFragment {
    private ImageView mImgAutocontrol;
    private TextView mTextView;
    private SelectorFechaWidget mSelectorFecha;
    private Button mButtonSiguiente;
    private View mView;
    /**
     * Read from the arguments. populate and the next button both use it, so the fragment needs an
     * Autocontrol argument.
     */
    private Autocontrol mAutocontrol;
    private Evento mEvento;
    private Calendar cal;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the same layout id that getResourceView reports, and keeps the view for the
        // lookups in initialize.
        mView = inflater.inflate(getResourceView(), container, false);
        return mView;
    }

    @Override
    public int getResourceView() {
        return R.layout.autocontrol_selector_fecha_diarios;
    }

    @Override
    protected void getBundleArguments() {
        Bundle bundle = this.getArguments();

        if (bundle != null) {
            if (bundle.containsKey("Autocontrol"))
                mAutocontrol = (Autocontrol) bundle.getSerializable("Autocontrol");

            if (bundle.containsKey("Evento"))
                mEvento = (Evento) bundle.getSerializable("Evento");
        }
    }

    @Override
    protected void initialize() {
        mImgAutocontrol = (ImageView) mView.findViewById(R.id.imgAutocontrol);
        mTextView = (TextView) mView.findViewById(R.id.txtNombreAutocontrol);
        mSelectorFecha = (SelectorFechaWidget) mView.findViewById(R.id.selectorFecha);
        mButtonSiguiente = (Button) mView.findViewById(R.id.btnSiguiente);

        cal = Calendar.getInstance();
        // Its return value is not kept; the call is relied on to put cal at the start of today,
        // which is the value later sent as fechaRegistro.
        UtilsFechas.setDayAt0000(cal);
    }

    @Override
    protected void listeners() {
        mSelectorFecha.getmButtonNextDay().setOnClickListener(view -> {
            // Only cal moves; procesarFecha updates the widget from it.
            cal.add(Calendar.DATE, 1);
            procesarFecha();
        });

        mSelectorFecha.getmButtonPreviousDay().setOnClickListener(view -> {
            cal.add(Calendar.DATE, -1);
            procesarFecha();
        });

        mButtonSiguiente.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putSerializable("Autocontrol", mAutocontrol);
            // The timestamp comes straight from cal, not from the widget's selected date, and cal
            // holds midnight of the browsed day.
            bundle.putLong("fechaRegistro", cal.getTimeInMillis());

            Fragment frag = null;

            // The internal name picks the widget: diary_tremor opens the tremor diary,
            // diary_symptoms the symptoms diary and diary_activity the activity diary.
            if (mAutocontrol.getInternalName().equals("diary_tremor")){
                frag = new AutocontrolWidgetDiaryTremor();
            }

            if (mAutocontrol.getInternalName().equals("diary_symptoms")){
                frag = new AutocontrolWidgetDiarySimptoms();
            }

            if (mAutocontrol.getInternalName().equals("diary_activity")){
                frag = new AutocontrolWidgetDiaryActivity();
            }

            frag.setArguments(bundle);
            // 1 marks a forward move; the back route in myOnKeyDown passes -1.
            switchFragment(frag, 1);
        });
    }

    @Override
    protected void populate() {
        // The logo and screen title both come from the Autocontrol.
        mImgAutocontrol.setImageResource(UtilsAutocontroles.getLogoAutocontrol(mAutocontrol));
        mTextView.setText(UtilsAutocontroles.getTituloPantallaAutocontrol(mAutocontrol));
    }

    @Override
    public void myOnKeyDown() {

        // Inside the self-control activity, back returns to the detail screen of the same control,
        // so the Autocontrol is handed over again.
        if (getActivity() instanceof AutocontrolesActivity) {
            Bundle b2 = new Bundle();
            b2.putSerializable("Autocontrol", mAutocontrol);
            Fragment manual = new AutocontrolDetalleFragment();
            manual.setArguments(b2);
            switchFragment(manual, -1);

        } else if (getActivity() instanceof AgendaActivity)
            switchFragment(new AgendaFragment(), -1);

        // Checked separately from the branch above. In a home host the landing fragment is shown,
        // and nothing happens when LandingManager returns none.
        if (getActivity() instanceof HomeActivity || getActivity() instanceof BaseHomeActivity) {
            Fragment home = LandingManager.getHomeFragment();
            if (home != null)
                switchFragment(home, -1);
        }
    }

    /**
     * The first matching host type wins, in the order listed. The home variants and BaseActivity
     * take no transition code, and without an activity or with any other host nothing happens.
     */
    private void switchFragment(Fragment frag, int transitionCode) {
        if (getActivity() == null)
            return;

        if (getActivity() instanceof AutocontrolesActivity)
            ((AutocontrolesActivity) getActivity()).switchContent(frag, transitionCode);
        else if (getActivity() instanceof AgendaActivity)
            ((AgendaActivity) getActivity()).switchContent(frag, transitionCode);
        else if (getActivity() instanceof HomeActivity)
            ((HomeActivity) getActivity()).switchContent(frag);
        else if (getActivity() instanceof BaseHomeActivity)
            ((BaseHomeActivity) getActivity()).switchContent(frag);
        else if (getActivity() instanceof BaseActivity)
            ((BaseActivity) getActivity()).switchContent(frag);
    }

    /**
     * Maps cal onto the widget. A day that matches the widget's today, yesterday or tomorrow gets
     * the word label and the widget's date object; anything else, such as three days back, shows
     * as dd/MM/yyyy with cal's date.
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
    public void onRefresh() { /** Not used */ }
}
