/*
 * A screen where the patient picks a whole count from 0 to 24 with plus and minus buttons and
 * sends it to the server as a tracing register for one day. The arguments supply either an
 * Autocontrol or an Evento, plus the day as epoch milliseconds. populate pre-fills the counter
 * from a record already saved for that day. On save, obtainTracingRegisterREST builds one register
 * around the INTEGER variable, and NetControllerTracingRegister sends it while a loader is shown.
 * On success, myOnKeyDown navigates back to a screen chosen by the host activity.
 */
package garvovex.salud.fragments.alta_accesibilidad;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import garvovex.salud.R;
import garvovex.salud.activities.alta_accesibilidad.AgendaActivityAltaAccesibilidad;
import garvovex.salud.activities.alta_accesibilidad.AutocontrolesActivityAltaAccesibilidad;
import garvovex.salud.clases.Autocontrol;
import garvovex.salud.clases.Autocontroles;
import garvovex.salud.clases.Evento;
import garvovex.salud.clases.Variable;
import garvovex.salud.clases.VariableRegistro;
import garvovex.salud.clases.VariableRegistroValor;
import garvovex.salud.fragments.BaseFragment;
import garvovex.salud.fragments_autocontroles.netmed.AutocontrolAutoValoracionTemblorFragment;
import garvovex.salud.managers.TracingManager;
import garvovex.salud.net.controllers.NetControllerTracingRegister;
import garvovex.salud.net.widgets.NetLoaderWidget;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.utils.Toast;
import garvovex.salud.utils.UtilsFechas;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.widgets.ContadorTomasAltaAccesibilidad;
import garvovex.salud.ws_rest.clases.tracings.TracingRegisterREST;
import garvovex.salud.ws_rest.clases.tracings.TracingRegisterValueREST;

public class ContadorTomasFragmentAltaAccesibilidad extends BaseFragment
{
    /*ATRIBUTOS*/
    private Autocontrol mAutocontrol;
    /**
     * Filled only as a side effect of getVariableByType when no Autocontrol was passed but an
     * Evento was. obtainTracingRegisterREST reads it afterwards, so that call order must be kept.
     */
    private Autocontrol mAutocontrolFromEvento;
    private Evento mEvento;
    /**
     * The register day as epoch milliseconds. Every date built in this class comes from it, so it
     * must be present in the arguments before populate or a save runs.
     */
    private Long fechaRegistro;

    private View mView;
    private ContadorTomasAltaAccesibilidad mContadorTomas;

    /**
     * Created in initialize and set to the register day in populate. On save it becomes the
     * event's validation date.
     */
    private Calendar mCalFechaValidacion;

    /**
     * Rebuilt on each save by obtainTracingRegisterREST, and only when an INTEGER variable is
     * found.
     */
    private TracingRegisterREST result;
    private NetControllerTracingRegister netControllerTracingRegister;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Enables option-menu callbacks so the toolbar home item reaches onOptionsItemSelected.
        this.setHasOptionsMenu(true);
        this.mView = inflater.inflate(R.layout.widget_fijar_cantidad_alta_accesibilidad, container, false);
        return mView;
    }

    @Override
    protected void getBundleArguments()
    {
        // Each key is optional. A screen opened with neither an Autocontrol nor an Evento gets the
        // dose title instead of the tremor-count title.
        Bundle args = getArguments();
        if(args != null)
        {
            if (args.containsKey("Autocontrol"))
                this.mAutocontrol = (Autocontrol) args.getSerializable("Autocontrol");
            if (args.containsKey("fechaRegistro"))
            {
                this.fechaRegistro = args.getLong("fechaRegistro");
                // Logs the received day only in non-production builds.
                if(!GlobalVariables.isPRODversion)
                    System.out.println(new Date(fechaRegistro).toString());
            }
            if(args.containsKey("Evento"))
                this.mEvento = (Evento) args.getSerializable("Evento");
        }
    }

    @Override
    protected void initialize()
    {
        mContadorTomas = (ContadorTomasAltaAccesibilidad) mView.findViewById(R.id.contadorTomas);
        this.mCalFechaValidacion = Calendar.getInstance();

        if(mAutocontrol == null && mEvento == null)
            setCustomActionBar(R.string.seleccione_dosis);
        else
            setCustomActionBar(R.string.cantidad_temblores);
    }

    /**
     * Replaces the default action bar title and home icon with an inflated custom view. That view
     * has its own back button, which calls myOnKeyDown.
     */
    private void setCustomActionBar(int title)
    {
        ((AppCompatActivity)this.getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
        ((AppCompatActivity)this.getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((AppCompatActivity)this.getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);

        LayoutInflater inflator = LayoutInflater.from(getActivity());
        View v = inflator.inflate(R.layout.custom_action_bar_alta_accesibilidad, null);

        TextView tv = (TextView) v.findViewById(R.id.titleActionBar);

        ImageButton btnHome = (ImageButton) v.findViewById(R.id.home);
        btnHome.setImageResource(R.drawable.ic_menu_back_alta_acc);
        btnHome.setOnClickListener(v1 -> myOnKeyDown());

        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "Exo2.0-Regular.otf");
        tv.setTypeface(font);
        tv.setText(title);
        tv.setTextSize(26);

        ((AppCompatActivity)this.getActivity()).getSupportActionBar().setCustomView(v);
        ((Toolbar)v.getParent()).setContentInsetsAbsolute(0,0);
        ((AppCompatActivity)this.getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((AppCompatActivity)this.getActivity()).getSupportActionBar().setIcon(R.drawable.menu_back);
    }

    @Override
    protected void listeners()
    {
        // The value is parsed back from the displayed text, so the label must always hold a plain
        // integer. The bound allows 23 to become 24, while 24 stays 24, capping the count at 24.
        mContadorTomas.getmBtnMas().setOnClickListener(v ->
        {
            int mValor = Integer.parseInt(mContadorTomas.getTvValor().getText().toString());
            if(mValor <= 23)
                mValor++;
            mContadorTomas.setTextoValor(""+mValor);
        });

        // Decrements down to 0 and never below. For example, 0 stays 0.
        mContadorTomas.getmBtnMenos().setOnClickListener(v ->
        {
            int mValor = Integer.parseInt(mContadorTomas.getTvValor().getText().toString());
            if(mValor > 0)
                mValor--;
            mContadorTomas.setTextoValor(""+mValor);
        });

        mContadorTomas.getmButtonGuardar().setOnClickListener(v ->
        {
            // For an event, the validation date becomes the register day set in populate, and that
            // same date is sent to the controller below.
            if(mEvento != null)
                mEvento.setFechaValidacion(this.mCalFechaValidacion);
            List<TracingRegisterREST> mListResults = new ArrayList<>();
            obtainTracingRegisterREST();
            // The list stays empty when no INTEGER variable was found, and the request is still
            // sent.
            if(this.result != null)
                mListResults.add(this.result);
            NetLoaderWidget.show(getActivity());
            // The last argument is the day the register belongs to. It comes from the event's
            // validation date when there is an event, otherwise from fechaRegistro converted to a
            // Calendar.
            netControllerTracingRegister = new NetControllerTracingRegister(getActivity(), UtilsSesion.patient_id, UtilsSesion.user_id, mListResults, this.mEvento,  Calendar.getInstance(), mEvento != null ? mEvento.getFechaValidacion() : UtilsFechas.castingDateToCalendar(new Date(fechaRegistro)));
            netControllerTracingRegister.setOnEndListener(success ->
            {
                NetLoaderWidget.hide();
                Activity activity = getActivity();
                // The callback may arrive after the fragment has left its activity. In that case
                // it stops after hiding the loader.
                if (activity == null)
                    return;
                if (success)
                {
                    // UI updates are posted to the UI thread. Only a successful send leaves the
                    // screen through myOnKeyDown.
                    activity.runOnUiThread(() ->
                    {
                        Toast.toastOrSnack(mView, R.string.enviar_registro_OK);
                        myOnKeyDown();
                    });
                }
                else
                    activity.runOnUiThread(() -> Toast.toastOrSnack(mView, R.string.enviar_registro_KO));
            });
            netControllerTracingRegister.request();
        });
    }

    /**
     * Pre-fills the counter with the first value of any register, in any variable, whose
     * validation date falls on the register day. When several match, the last one scanned wins.
     */
    private void setRegistro()
    {
        if(mAutocontrol != null)
        {
            for (int i = 0; i < mAutocontrol.getVariables().getListaVariables().size(); i++)
            {
                Variable variable = mAutocontrol.getVariables().getListaVariables().get(i);
                for (int j = 0; j < variable.getRegistros().size(); j++)
                {
                    Date validationDate = variable.getRegistros().get(j).getValidationDate();
                    if (validationDate != null &&
                            UtilsFechas.isTheSameDay(validationDate, new Date(fechaRegistro)))
                        mContadorTomas.setTextoValor(variable.getRegistros().get(j).getValues().get(0));
                }
            }
        }
    }

    /**
     * Builds the single register to send from the INTEGER variable. When a saved register already
     * exists for the same day, its register id is reused so the server can match it, instead of a
     * new register being created.
     */
    private void obtainTracingRegisterREST()
    {
        Variable mVariable = getVariableByType("INTEGER");
        if(mVariable != null)
        {
            this.result = new TracingRegisterREST();
            this.result.setDateEvent(new Date(fechaRegistro));
            // Uses the event id as hour id only when it is positive; otherwise it sends 0.
            this.result.setHourId(mEvento != null && mEvento.getIdEvento() > 0 ? (long) mEvento.getIdEvento() : 0L);
            this.result.setRegisterByPatient(true);

            if(mAutocontrol != null)
            {
                for (int i = 0; i < mAutocontrol.getVariables().getListaVariables().size(); i++)
                {
                    Variable variable = mAutocontrol.getVariables().getListaVariables().get(i);
                    for (int j = 0; j < variable.getRegistros().size(); j++)
                    {
                        Date validationDate = variable.getRegistros().get(j).getValidationDate();
                        if (validationDate != null &&
                                UtilsFechas.isTheSameDay(validationDate, new Date(fechaRegistro)))
                        {
                            // With an Autocontrol, both the register id and the id of its first
                            // value are copied from the same-day record. The last matching record
                            // wins.
                            this.result.setRegisterId(variable.getRegistros().get(j).getRegisterId());
                            this.result.setRegisterValId(variable.getRegistros().get(j).getValuesInfo().get(0).getTracingRegisterValueId());
                        }
                    }
                }
            }
            else
            {
                // Reached only when getVariableByType took its event branch, which has just
                // assigned mAutocontrolFromEvento.
                for (int i = 0; i < mAutocontrolFromEvento.getVariables().getListaVariables().size(); i++)
                {
                    Variable variable = mAutocontrolFromEvento.getVariables().getListaVariables().get(i);
                    for (int j = 0; j < variable.getRegistros().size(); j++)
                    {
                        Date validationDate = variable.getRegistros().get(j).getValidationDate();
                        // In the event path only the register id is copied. The value id is left
                        // as the result already holds it.
                        if (validationDate != null &&
                                UtilsFechas.isTheSameDay(validationDate, new Date(fechaRegistro)))
                            this.result.setRegisterId(variable.getRegistros().get(j).getRegisterId());
                    }
                }
            }

            List<TracingRegisterValueREST> list = new ArrayList<>();
            List<String> valores = new ArrayList<>();
            TracingRegisterValueREST registerValue = new TracingRegisterValueREST();

            this.result.setVariableId((long)mVariable.getIdVariable());
            // A register id present means an update, so the existing value id travels with the new
            // value. Otherwise only the value is sent.
            if(this.result.getRegisterId() != null)
            {
                registerValue.setTracingRegisterValueId(this.result.getRegisterValId());
                registerValue.setValue(mContadorTomas.getTvValor().getText().toString());
            }
            else
            {
                registerValue.setValue(mContadorTomas.getTvValor().getText().toString());
            }

            list.add(registerValue);
            this.result.setValuesInfo(list);
        }
    }

    /**
     * Returns the last variable whose type equals the given string, or null. A passed Autocontrol
     * is searched directly. For an event, it first resolves the matching Autocontrol from the
     * TracingManager cache and stores it in mAutocontrolFromEvento.
     */
    private Variable getVariableByType(String type)
    {
        Variable mVariable = null;
        if(mAutocontrol != null)
            for(int i = 0; i < mAutocontrol.getVariables().getListaVariables().size(); i++)
            {
                if(type.equals(mAutocontrol.getVariables().getListaVariables().get(i).getTipo()))
                    mVariable = mAutocontrol.getVariables().getListaVariables().get(i);
            }
        else if(mEvento != null)
        {
            // A placeholder holding only the event's id and internal name. It is swapped for the
            // cached instance when one matches.
            mAutocontrolFromEvento = new Autocontrol();
            mAutocontrolFromEvento.setInternalName(mEvento.getAutocontrolInternalName());
            mAutocontrolFromEvento.setIdAutocontrol(mEvento.getIdAutocontrol());

            Autocontroles autocontroles = TracingManager.getInstance().getAutocontroles();
            if(autocontroles != null)
            {
                // Matching is by id when the id is positive, and by internal name otherwise.
                if(mAutocontrolFromEvento.getIdAutocontrol() > 0)
                    for (int i = 0; i < autocontroles.size(); i++)
                    {
                        if (mAutocontrolFromEvento.getIdAutocontrol() == autocontroles.get(i).getIdAutocontrol() &&
                                mAutocontrolFromEvento.getIdAutocontrol() == autocontroles.get(i).getIdAutocontrol())
                        {
                            mAutocontrolFromEvento = autocontroles.get(i);
                            break;
                        }
                    }
                else if(mAutocontrolFromEvento.getInternalName() != null)
                    for (int i = 0; i < autocontroles.size(); i++)
                    {
                        if (autocontroles.get(i).getInternalName().equals(mAutocontrolFromEvento.getInternalName()))
                        {
                            mAutocontrolFromEvento = autocontroles.get(i);
                            break;
                        }
                    }

                // Searches whichever Autocontrol was resolved above. If nothing matched, that is
                // still the placeholder.
                for (int i = 0; i < mAutocontrolFromEvento.getVariables().getListaVariables().size(); i++)
                {
                    if (type.equals(mAutocontrolFromEvento.getVariables().getListaVariables().get(i).getTipo()))
                        mVariable = mAutocontrolFromEvento.getVariables().getListaVariables().get(i);
                }
            }
        }

        return mVariable;
    }

    @Override
    protected void populate()
    {
        // Hides the dose label and enlarges the number to 120sp, so the screen shows only a large
        // count.
        mContadorTomas.getTvDosis().setVisibility(View.GONE);
        mContadorTomas.getTvValor().setTextSize(TypedValue.COMPLEX_UNIT_SP, 120);

        // Depends on initialize having created the calendar and found the counter view.
        this.mCalFechaValidacion.setTime(new Date(fechaRegistro));
        setRegistro();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId())
        {
            case android.R.id.home:
                myOnKeyDown();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Navigation depends on the host activity. In the autocontrol activity, it only moves on when
     * the Autocontrol's internal name is autovaloracion, and then opens the tremor self-assessment
     * screen with the same Autocontrol. In the agenda activity, it always returns to the agenda.
     * In any other case it does nothing.
     */
    @Override
    public void myOnKeyDown()
    {
        Bundle arguments = new Bundle();
        if (getActivity() instanceof AutocontrolesActivityAltaAccesibilidad)
        {
            if(mAutocontrol != null)
            {
                arguments.putSerializable("Autocontrol", mAutocontrol);

                if(mAutocontrol.getInternalName().equals("autovaloracion"))
                {
                    Fragment fragment = new AutocontrolAutoValoracionTemblorFragment();
                    fragment.setArguments(arguments);
                    switchFragment(fragment, -1);
                }
            }
        }
        else if (getActivity() instanceof AgendaActivityAltaAccesibilidad)
            switchFragment(new AgendaFragmentAltaAccesibilidad(), -1);
    }

    /**
     * Returns quietly once detached. Otherwise it hands the fragment to whichever supported host
     * activity is present, passing -1 as the initial position.
     */
    private void switchFragment(Fragment fragment, int initialPos)
    {
        if (getActivity() == null)
            return;

        if (getActivity() instanceof AutocontrolesActivityAltaAccesibilidad)
        {
            AutocontrolesActivityAltaAccesibilidad autocontrolesActivity = (AutocontrolesActivityAltaAccesibilidad) getActivity();
            autocontrolesActivity.switchContent(fragment, initialPos);
        }
        if (getActivity() instanceof AgendaActivityAltaAccesibilidad)
        {
            AgendaActivityAltaAccesibilidad autocontrolesActivity = (AgendaActivityAltaAccesibilidad) getActivity();
            autocontrolesActivity.switchContent(fragment, initialPos);
        }
    }

    /**
     * Starts the new activity with a fade transition and finishes the current one.
     */
    private void switchActivity(Intent intent)
    {
        startActivity(intent);
        getActivity().overridePendingTransition(R.animator.alpha_out, R.animator.alpha_in);
        getActivity().finish();
    }

    @Override
    public void onRefresh() {}

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    /**
     * Matches the layout inflated in onCreateView.
     */
    @Override
    public int getResourceView()
    {
        return R.layout.widget_fijar_cantidad_alta_accesibilidad;
    }
}
