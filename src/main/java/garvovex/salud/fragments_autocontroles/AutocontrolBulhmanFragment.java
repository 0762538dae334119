/*
 * Builds its screen in code, with an explanation and a request button, and on a tap sends the
 * Buhlmann task request through NetServiceCalls. The answer comes back through
 * onBusListenerAction. On success it removes a scheduled event from the agenda and refreshes
 * alarms; in every case it hides the loader and shows a toast, and on success it then navigates
 * back. solicitar reads the validation calendar that populate sets. Going back picks a fragment
 * for the host activity and passes it to that activity's switchContent.
 */
package garvovex.salud.fragments_autocontroles;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Calendar;
import java.util.Date;

import garvovex.salud.R;
import garvovex.salud.activities.AgendaActivity;
import garvovex.salud.activities.AutocontrolesActivity;
import garvovex.salud.activities.BaseActivity;
import garvovex.salud.activities.BaseHomeActivity;
import garvovex.salud.activities.CalendarioActivity;
import garvovex.salud.activities.HomeActivity;
import garvovex.salud.activities.SintomasActivity;
import garvovex.salud.activities.TratamientoActivity;
import garvovex.salud.fragments.CalendarioFragment;
import garvovex.salud.managers.AgendaManager;
import garvovex.salud.managers.LandingManager;
import garvovex.salud.net.NetServiceCalls;
import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.net.request.tracings.RequestTracingBuhlmannTask;
import garvovex.salud.net.widgets.NetLoaderWidget;
import garvovex.salud.utils.Toast;
import garvovex.salud.utils.UtilsAlarms;
import garvovex.salud.utils.UtilsAutocontroles;
import garvovex.salud.utils.UtilsSesion;

/**
 * Buhlmann test module ("test_buhlmann"), opened from AutocontrolBuhlmannPreFragment's launch
 * button. It asks the server to run the Buhlmann calculation task for the patient's latest
 * calprotectin test (RequestTracingBuhlmannTask: user name, hour id, validation and event dates),
 * whose result the server adds to the patient's tracing; then it goes back like the other forms.
 */
public class AutocontrolBulhmanFragment extends AutocontrolAbstract {

    private Calendar mCalFechaValidacion;
    private ScrollView mView;
    private Button mBtnSolicitar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // Converts 16 dp to pixels, truncated; for example, density 2.75 gives 44 px, used for the
        // padding and for the button's top margin.
        int padding = (int) (16 * inflater.getContext().getResources().getDisplayMetrics().density);
        // The scroll wraps a single vertical LinearLayout, since a ScrollView holds only one
        // direct child.
        mView = new ScrollView(inflater.getContext());
        LinearLayout content = new LinearLayout(inflater.getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        TextView texto = new TextView(inflater.getContext());
        texto.setText(R.string.bg_buhlmann_texto);
        texto.setGravity(Gravity.CENTER_HORIZONTAL);
        content.addView(texto);
        mBtnSolicitar = new Button(inflater.getContext());
        mBtnSolicitar.setText(R.string.bg_buhlmann_solicitar);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = padding;
        content.addView(mBtnSolicitar, params);
        mView.addView(content);
        return mView;
    }

    @Override
    protected void initialize() {
        // The action bar title comes from the current self-control.
        setCustomActionBar(UtilsAutocontroles.getTituloPantallaAutocontrol(autocontrolActual));
    }

    @Override
    protected void populate() {
        // Defaults to now; a scheduled event replaces it with its programmed date, so an event set
        // for 09:00 sends 09:00 even if the button is tapped later.
        mCalFechaValidacion = Calendar.getInstance();
        if (esProgramado) {
            mCalFechaValidacion.setTime(eventoActual.getFechaProgramada().getTime());
        }
    }

    @Override
    protected void listeners() {
        mBtnSolicitar.setOnClickListener(v -> solicitar());
    }

    private void solicitar() {
        // Stays 0 when the form is not scheduled or the event has no dose or no hour id.
        Long hourId = 0L;
        if (esProgramado && eventoActual.getToma() != null && eventoActual.getToma().getIdHora() != null) {
            hourId = eventoActual.getToma().getIdHora();
        }
        Date validationDate = mCalFechaValidacion.getTime();
        // Once populate has run, both dates are the same instant: the programmed date for a
        // scheduled event, otherwise the calendar's time.
        Date dateEvent = esProgramado ? eventoActual.getFechaProgramada().getTime() : validationDate;
        // The loader stays on screen until onBusListenerAction hides it.
        NetLoaderWidget.show(getActivity());
        NetServiceCalls.Tracings.buhlmannStartTask(getActivity(), UtilsSesion.username, hourId, validationDate, dateEvent);
    }

    @Override
    public boolean onBusListenerAction(Class<? extends RequestAbstract<?>> peticion, boolean correcto, Object respuesta) {
        // Returns false for any other request class and leaves this screen untouched.
        if (!RequestTracingBuhlmannTask.class.equals(peticion)) {
            return false;
        }
        // Hidden before either outcome, so a failure does not leave the loader on screen.
        NetLoaderWidget.hide();
        if (correcto) {
            // Only a scheduled event is passed to AgendaManager.remove, with the validation date,
            // followed by an alarm update from the current time.
            if (esProgramado) {
                AgendaManager.getInstance().remove(mCalFechaValidacion, eventoActual);
                UtilsAlarms.updateAllAlarms(new Date());
            }
            // The toast and the navigation go through runOnMain because both touch views.
            runOnMain(() -> {
                Toast.toastOrSnack(mView, R.string.enviar_registro_OK);
                myOnKeyDown();
            });
        } else {
            runOnMain(() -> Toast.toastOrSnack(mView, R.string.enviar_registro_KO));
        }
        // Returns true to mark the Buhlmann answer as handled, whatever its outcome.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            myOnKeyDown();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void myOnKeyDown() {
        // Back to where the form was opened from, as the other self-control screens do.
        Fragment fragment = null;
        // Check order decides the target: the self-control and symptoms hosts go to the
        // self-control's detail, the agenda and home hosts to their landing fragments, and the
        // calendar host to the event's date.
        if (getActivity() instanceof AutocontrolesActivity || getActivity() instanceof SintomasActivity) {
            fragment = UtilsAutocontroles.selectDetalleAutocontrolFragment(autocontrolActual);
            // Keeps any arguments the chosen fragment already has and adds the background colour
            // and the FromHome origin to them.
            Bundle args = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
            args.putInt("color_rl", colorBackground);
            args.putBoolean("FromHome", mIsFromHome);
            fragment.setArguments(args);
        } else if (getActivity() instanceof AgendaActivity) {
            fragment = LandingManager.getAgendaFragment();
        } else if (getActivity() instanceof HomeActivity || getActivity() instanceof BaseHomeActivity) {
            fragment = LandingManager.getHomeFragment();
        } else if (getActivity() instanceof CalendarioActivity) {
            fragment = new CalendarioFragment();
            // Without an event, the calendar opens with no date argument.
            if (eventoActual != null) {
                Bundle args = new Bundle();
                args.putSerializable("Fecha", eventoActual.getFechaProgramada());
                fragment.setArguments(args);
            }
        } else if (getActivity() != null) {
            // Any other host just gets a back press; with no activity at all, nothing happens.
            getActivity().onBackPressed();
            return;
        }
        if (fragment != null) {
            switchFragment(fragment);
        }
    }

    private void switchFragment(Fragment fragment) {
        // Each host type has its own switchContent, so the checks run from specific activities
        // down to BaseActivity, which catches any other subclass of it. A host that is none of
        // these ignores the switch.
        if (getActivity() instanceof AutocontrolesActivity) {
            ((AutocontrolesActivity) getActivity()).switchContent(fragment);
        } else if (getActivity() instanceof SintomasActivity) {
            ((SintomasActivity) getActivity()).switchContent(fragment);
        } else if (getActivity() instanceof AgendaActivity) {
            ((AgendaActivity) getActivity()).switchContent(fragment);
        } else if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).switchContent(fragment);
        } else if (getActivity() instanceof BaseHomeActivity) {
            ((BaseHomeActivity) getActivity()).switchContent(fragment);
        } else if (getActivity() instanceof CalendarioActivity) {
            ((CalendarioActivity) getActivity()).switchContent(fragment);
        } else if (getActivity() instanceof TratamientoActivity) {
            ((TratamientoActivity) getActivity()).switchContent(fragment);
        } else if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).switchContent(fragment);
        }
    }
}
