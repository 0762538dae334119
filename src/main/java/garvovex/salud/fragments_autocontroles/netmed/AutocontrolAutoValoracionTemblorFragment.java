/*
 * Shows the detail screen of a self-check in the accessibility activities, with a logo, a title, a
 * fixed description and a day selector the user can step back and forward before registering. The
 * header comes from an Autocontrol or, when none was passed, an Evento; both are read from the
 * fragment arguments, along with an optional starting date. The Calendar field cal holds the day
 * being viewed, and procesarFecha turns it into the selector's label and selected date. The
 * register button forwards that date to ContadorTomasFragmentAltaAccesibilidad. All navigation
 * goes through switchFragment, which hands the new fragment to whichever of the two accessibility
 * activities hosts this one.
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
import garvovex.salud.fragments.alta_accesibilidad.ContadorTomasFragmentAltaAccesibilidad;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.utils.UtilsAutocontroles;
import garvovex.salud.utils.UtilsFechas;
import garvovex.salud.widgets.SelectorFechaWidget;

public class AutocontrolAutoValoracionTemblorFragment extends BaseFragment {

    private Button mButtonRegistrar;
    private ImageView mImageView;
    private TextView mTextViewTitulo, mTextViewDescripcion, mTextViewDetalle;
    private SelectorFechaWidget mSelectorFecha;
    /**
     * Root view kept from onCreateView; initialize looks up every child view through it, so it
     * must be set before initialize runs.
     */
    private View mView;

    /**
     * cal is the day shown by the date selector; the arrow buttons move it one day at a time, and
     * only procesarFecha reads it.
     */
    private Calendar cal, calInicioRango, calFinRango;
    private Autocontrol mAutocontrol;
    private Evento mEvento;
    /**
     * Starting date in epoch milliseconds from the arguments; 0 means none was passed.
     */
    private long mFechaSelectorBundle;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Needed so the fragment receives onOptionsItemSelected for the home item.
        setHasOptionsMenu(true);
        // Inflated without attaching to the container; the fragment manager attaches the returned
        // view.
        return mView = inflater.inflate(getResourceView(), container, false);
    }

    @Override
    protected void getBundleArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("Autocontrol")) {
                // Both keys may be present; populate uses the Autocontrol first and the Evento
                // only when there is no Autocontrol.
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


        // With no date argument, cal keeps the current date and time of day and procesarFecha is
        // not called here, so the selector's label and selected date stay as the widget set them.
        // This relies on getBundleArguments having already filled mFechaSelectorBundle.
        if (mFechaSelectorBundle != 0) {
            cal.setTime(new Date(mFechaSelectorBundle));
            procesarFecha();
        }

        setCustomActionBar(R.string.autovaloracion);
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

        // Inflated with no parent; setCustomView below attaches it to the action bar.
        View mCustomView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_action_bar_alta_accesibilidad, null);

        TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.titleActionBar);
        ImageButton imageButton = (ImageButton) mCustomView.findViewById(R.id.home);
        imageButton.setImageResource(R.drawable.ic_menu_back_alta_acc);
        // The custom back arrow does the same as the home menu item.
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

        // Opens the tomas counter with the same Autocontrol or Evento and the selected date; each
        // object's key is added only when that object is non-null.
        mButtonRegistrar.setOnClickListener(v -> {
            Bundle bundle;
            Fragment fragment;

            fragment = new ContadorTomasFragmentAltaAccesibilidad();
            bundle = new Bundle();
            if(mAutocontrol != null){
                bundle.putSerializable("Autocontrol", mAutocontrol);
            }
            if(mEvento != null){
                bundle.putSerializable("Evento", mEvento);
            }
            // Reads the selector's selected date, not cal, so it carries the time of day of
            // whichever Date procesarFecha last stored.
            bundle.putLong("fechaRegistro", mSelectorFecha.getFechaSeleccionada().getTime());
            fragment.setArguments(bundle);

            // Forward navigation passes 1, while the back navigation in myOnKeyDown passes -1.
            AutocontrolAutoValoracionTemblorFragment.this.switchFragment(fragment, 1);
        });
    }

    @Override
    protected void populate() {
        // With neither object, the logo and title keep their layout values.
        if(mAutocontrol!=null){
            mImageView.setImageResource(UtilsAutocontroles.getLogoAutocontrol(mAutocontrol));
            mTextViewTitulo.setText(mAutocontrol.getFormTitulo());
        } else if (mEvento!=null) {
            mImageView.setImageResource(UtilsAutocontroles.getLogoAutocontrolFromEvent(mEvento, mEvento.isValidado()));
            mTextViewTitulo.setText(mEvento.getNombre());
        }

        mTextViewDetalle.setVisibility(View.GONE);

        //Texto plano, descripción
        mTextViewDescripcion.setText(getString(R.string.descripcion_autoc_autovaloracion));
    }

    @Override
    public void myOnKeyDown() {
        // Back returns to the agenda when the agenda activity hosts this fragment, and to the
        // self-checks list for any other host.
        if (getActivity() instanceof AgendaActivityAltaAccesibilidad) {
            switchFragment(new AgendaFragmentAltaAccesibilidad(), -1);
        } else {
            switchFragment(new AutocontrolesFragmentAltaAccesibilidad(), -1);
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

    /*Metodos para cambiar la activity o el fragment dentro de una Activity*/
    private void switchFragment(Fragment fragment, int animation) {
        // Listeners can fire after the fragment is detached, when there is no activity; in that
        // case nothing happens. A host other than the two accessibility activities also ignores
        // the request.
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
        // Compares the viewed day with the selector's reference dates for today, yesterday and
        // tomorrow. A match shows the matching word and stores the selector's own Date; any other
        // day shows dd/MM/yyyy and stores the date from cal. For example, a day two days after
        // today falls through to the formatted branch.
        Date mDate = UtilsFechas.castingCalendarToDate(cal);
        // Uses the default locale; day and month are zero-padded and the year has four digits.
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");

        //Para comprobar si es el día de hoy
        if (UtilsFechas.isTheSameDay(mDate, mSelectorFecha.getFechaHoy())) {
            // Debug output only outside production builds.
            if (!GlobalVariables.isPRODversion)
                System.out.println(mDate.toString());
            mSelectorFecha.getmTextview().setText(R.string.hoy);
            mSelectorFecha.setFechaSeleccionada(mSelectorFecha.getFechaHoy());

        } else if (UtilsFechas.isTheSameDay(mDate, mSelectorFecha.getFechaAyer())) {
            if (!GlobalVariables.isPRODversion)
                System.out.println(mDate.toString());
            mSelectorFecha.getmTextview().setText(R.string.ayer);
            mSelectorFecha.setFechaSeleccionada(mSelectorFecha.getFechaAyer());

        } else if (UtilsFechas.isTheSameDay(mDate, mSelectorFecha.getFechaManyana())) {
            if (!GlobalVariables.isPRODversion)
                System.out.println(mDate.toString());

            mSelectorFecha.getmTextview().setText(R.string.manyana);
            mSelectorFecha.setFechaSeleccionada(mSelectorFecha.getFechaManyana());
        } else {
            if (!GlobalVariables.isPRODversion)
                System.out.println(mDate.toString());
            mSelectorFecha.getmTextview().setText(formatter.format(mDate));
            mSelectorFecha.setFechaSeleccionada(mDate);
        }
    }

    @Override
    public int getResourceView() {
        return R.layout.fragment_autocontrol_detalle_alta_accesibilidad;
    }
    @Override
    public void onRefresh() {

    }
}
