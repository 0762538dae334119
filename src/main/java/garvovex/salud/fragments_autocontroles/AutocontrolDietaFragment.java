/*
 * Records a diet self-check made of three free-text amounts, a yes/no fish answer and a validation
 * date, then sends it as a tracing registration. The accept menu item validates the text fields
 * and copies all four answers into the current autocontrol's variables. It then sends at once, or
 * first asks for confirmation when the chosen date is still ahead of the current time. The network
 * outcome comes back through onBusListenerAction, which hides the loader, clears a scheduled event
 * from the agenda on success and navigates back. Back navigation picks its target fragment from
 * the type of the hosting activity.
 */
package garvovex.salud.fragments_autocontroles;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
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
import garvovex.salud.clases.Variable;
import garvovex.salud.clases.Variables;
import garvovex.salud.fragments.CalendarioFragment;
import garvovex.salud.managers.AgendaManager;
import garvovex.salud.managers.LandingManager;
import garvovex.salud.net.NetServiceCalls;
import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.net.request.tracings.RequestAutocontrolRegisterTracings;
import garvovex.salud.net.request.tracings.RequestAutocontrolTracings;
import garvovex.salud.net.widgets.NetLoaderWidget;
import garvovex.salud.utils.Toast;
import garvovex.salud.utils.UtilsAlarms;
import garvovex.salud.utils.UtilsAutocontroles;
import garvovex.salud.utils.UtilsFechas;
import garvovex.salud.utils.UtilsSesion;

public class AutocontrolDietaFragment extends AutocontrolAbstract {

    private View mView;
    private TextView txtFecha;
    private EditText txtVerduras;
    private EditText txtFrutas;
    private EditText txtFibra;
    private RadioButton radioBtnPescado;
    /**
     * Date the record is validated for, starting at the current time or at the scheduled event's
     * date. The picker changes it, it is sent as the validation date, and it is the key used to
     * remove the agenda entry after a successful send.
     */
    private Calendar calFechaValidacion;
    private DatePickerDialog fechaValidacionDialog;
    /**
     * Assigned in listeners() after the click listener is installed; this works because the click
     * lambda reads the field only when the date text is tapped.
     */
    private DatePickerDialog.OnDateSetListener fechaValidacionDialogListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // Inflated with a null parent, so layout_ attributes on the layout's root are not applied
        // from a container.
        mView = inflater.inflate(R.layout.fragment_autocontrol_dieta, null);
        return mView;
    }



    protected void initialize()
    {
        setCustomActionBar(UtilsAutocontroles.getTituloPantallaAutocontrol(autocontrolActual));

        // These lookups go through the activity's window rather than the fragment view, so the ids
        // must resolve there and the fragment view must already be attached.
        txtFecha = (TextView)getActivity().findViewById(R.id.txtFecha);
        txtVerduras = (EditText)getActivity().findViewById(R.id.txtVerduras);
        txtFrutas = (EditText)getActivity().findViewById(R.id.txtFrutas);
        txtFibra = (EditText)getActivity().findViewById(R.id.txtFibra);
        radioBtnPescado = (RadioButton)getActivity().findViewById(R.id.radioBtn_Pescado);

        ImageView imageView = (ImageView)getView().findViewById(R.id.ImageView1);
        imageView.setImageResource(UtilsAutocontroles.getLogoAutocontrol(autocontrolActual));
        // The logo is tinted with the inherited background colour using MULTIPLY, so white areas
        // take the colour and dark areas stay dark.
        imageView.setColorFilter(ContextCompat.getColor(getActivity(),colorBackground), PorterDuff.Mode.MULTIPLY);
    }

    protected void populate() {

        // Defaults to the current time. A scheduled event replaces it with its programmed date, so
        // the form opens on the day the check was due.
        calFechaValidacion = Calendar.getInstance();
        if (esProgramado)
        {
            calFechaValidacion.setTime(eventoActual.getFechaProgramada().getTime());
        }
        txtFecha.setText(UtilsFechas.fechaToString(calFechaValidacion));
    }

    protected void listeners() {

        txtFecha.setOnClickListener(v -> {
            // Calendar.MONTH is zero-based, the same as DatePickerDialog expects, so the stored
            // date is passed straight through.
            fechaValidacionDialog = new DatePickerDialog(getActivity(),
                    fechaValidacionDialogListener, calFechaValidacion.get(Calendar.YEAR),
                    calFechaValidacion.get(Calendar.MONTH),calFechaValidacion.get(Calendar.DATE));
            fechaValidacionDialog.show();
        });

        // date picker
        fechaValidacionDialogListener = (view12, year, monthOfYear, dayOfMonth) -> {
            // Only year, month and day change; the time of day stays what populate set. That kept
            // time feeds the before() comparison on accept.
            calFechaValidacion.set(Calendar.YEAR, year);
            calFechaValidacion.set(Calendar.MONTH, monthOfYear);
            calFechaValidacion.set(Calendar.DATE, dayOfMonth);

            txtFecha.setText(UtilsFechas.fechaToString(calFechaValidacion));
        };

    }

    public void actualizaAutocontrol()
    {
        // A fresh Variables list on each call keeps a repeated accept from appending the same
        // answers twice.
        autocontrolActual.setVariables(new Variables());
        Variable variable;

        variable = new Variable();
        variable.setIdVariable(4);
        variable.setValor(txtVerduras.getText().toString());
        autocontrolActual.getVariables().add(variable);

        variable = new Variable();
        variable.setIdVariable(5);
        variable.setValor(txtFrutas.getText().toString());
        autocontrolActual.getVariables().add(variable);

        variable = new Variable();
        variable.setIdVariable(6);
        variable.setValor(txtFibra.getText().toString());
        autocontrolActual.getVariables().add(variable);

        variable = new Variable();
        variable.setIdVariable(7);
        // The fish answer is sent as "1" when the radio button is checked and "0" otherwise.
        if (radioBtnPescado.isChecked()) {
            variable.setValor("1");
        }
        else {
            variable.setValor("0");
        }
        autocontrolActual.getVariables().add(variable);

    }

    /**
     * Only rejects empty or whitespace-only text; the content is not checked as a number. Any
     * exception while reading the fields also counts as invalid.
     */
    public boolean validarValores(){
        try {
            if (txtVerduras.getText().toString().trim().equals("")) {
                return false;
            }
            if (txtFrutas.getText().toString().trim().equals("")) {
                return false;
            }
            if (txtFibra.getText().toString().trim().equals("")) {
                return false;
            }
        }
        catch (Exception e)
        {
            return false;
        }
        return true;
    }

    public void enviarRegistroAutocontrol(){
        NetLoaderWidget.show(getActivity());
        // The current time is the registration time and calFechaValidacion is the validation date;
        // the last argument is passed as an empty string.
        NetServiceCalls.Tracings.register(getActivity(), UtilsSesion.patient_id, UtilsSesion.user_id,autocontrolActual,eventoActual, Calendar.getInstance(), calFechaValidacion, "");
    }

    /**
     * Used only when the chosen date lies after now, so the user confirms a record for a later
     * time before it is sent.
     */
    public void confirmaRegistroPosterior( ){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.anyadir_registro_message).setTitle(R.string.anyadir_registro_title);
        builder.setPositiveButton(R.string.guardar, (dialog, id) -> {
            enviarRegistroAutocontrol();
        }) ;
        builder.setNegativeButton(R.string.cancelar,(dialog, id) -> {
            dialog.cancel();
        });

        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Each host activity type is tested in its own if, and a matching type switches to its own
     * landing fragment.
     */
    @Override
    public void myOnKeyDown() {
        if (getActivity() instanceof AutocontrolesActivity) {

            Fragment fragment = UtilsAutocontroles.selectDetalleAutocontrolFragment(autocontrolActual);
            Bundle data;
            // When the detail fragment already carries arguments, the background colour and the
            // FromHome flag are added to that bundle.
            if (fragment.getArguments() != null) {
                data = fragment.getArguments();
            } else {
                data = new Bundle();
            }
            data.putInt("color_rl", colorBackground);
            data.putBoolean("FromHome", mIsFromHome);

            if (fragment != null) {
                switchFragment(fragment);
            }
        }

        if (getActivity() instanceof AgendaActivity) {

            Fragment fragment = LandingManager.getAgendaFragment();
            if (fragment != null) {
                switchFragment(fragment);
            }
        }

        if (getActivity() instanceof HomeActivity || getActivity() instanceof BaseHomeActivity) {

            Fragment fragment = LandingManager.getHomeFragment();
            if (fragment != null) {
                switchFragment(fragment);
            }
        }

        if (getActivity() instanceof CalendarioActivity) {

            Fragment fragment = new CalendarioFragment();
            Bundle bundle = new Bundle();
            // The calendar screen receives the event's scheduled date under "Fecha".
            bundle.putSerializable("Fecha", eventoActual.getFechaProgramada());
            fragment.setArguments(bundle);
            switchFragment(fragment);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.accept, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home: {
                myOnKeyDown();
            }
            break;
            case R.id.action_accept: {
                if (validarValores()) {
                    actualizaAutocontrol();
                    // Chooses between sending now and confirming. A scheduled event already past
                    // is sent; otherwise a chosen date before now is sent. Example: with no
                    // schedule and tomorrow picked, both tests fail and the confirmation dialog
                    // opens.
                    if (esProgramado && eventoActual.getFechaProgramada().before(Calendar.getInstance())) {
                        enviarRegistroAutocontrol();
                    } else if (calFechaValidacion.before(Calendar.getInstance())) {
                        enviarRegistroAutocontrol();
                    } else {
                        confirmaRegistroPosterior();
                    }
                    // HIDDEN KEYBOARD
                    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(
                            Activity.INPUT_METHOD_SERVICE);
                    // Any view's window token is enough to close the soft keyboard; the verduras
                    // field is used here.
                    inputManager.hideSoftInputFromWindow(txtVerduras.getWindowToken(), 0);
                } else {
                    // On invalid input nothing is stored or sent; only a message is shown.
                    Toast.toastOrSnack(mView, R.string.valores_incorrectos);
                }
            }
            break;
        }

        // Returns the superclass result even after handling the item here.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Does nothing once the fragment is detached. Otherwise it casts to the first matching host
     * type and calls its switchContent, with BaseActivity tried last.
     */
    private void switchFragment(Fragment fragment) {
        if (getActivity() == null)
            return;

        if (getActivity() instanceof AutocontrolesActivity) {
            AutocontrolesActivity ra = (AutocontrolesActivity) getActivity();
            ra.switchContent(fragment);
        } else if (getActivity() instanceof AgendaActivity) {
            AgendaActivity ra = (AgendaActivity) getActivity();
            ra.switchContent(fragment);
        } else if (getActivity() instanceof HomeActivity) {
            HomeActivity ra = (HomeActivity) getActivity();
            ra.switchContent(fragment);
        } else if (getActivity() instanceof BaseHomeActivity) {
            BaseHomeActivity ra = (BaseHomeActivity) getActivity();
            ra.switchContent(fragment);
        } else if (getActivity() instanceof CalendarioActivity) {
            CalendarioActivity ra = (CalendarioActivity) getActivity();
            ra.switchContent(fragment);
        } else if (getActivity() instanceof BaseActivity) {
            BaseActivity ra = (BaseActivity) getActivity();
            ra.switchContent(fragment);
        }
    }

    @Override
    public boolean onBusListenerAction(Class<? extends RequestAbstract<?>> req, boolean result, Object cargo) {
        // Only the two tracing request types are handled. Returning true marks the event as
        // consumed, and false leaves it for other listeners.
        if (req.equals(RequestAutocontrolTracings.class) ||
                req.equals(RequestAutocontrolRegisterTracings.class)) {
            NetLoaderWidget.hide();
            if (result) {
                if (esProgramado)
                {
                    // On success a scheduled event is removed from the agenda and alarms are
                    // recomputed from now, so the done check no longer raises a reminder.
                    AgendaManager.getInstance().remove(calFechaValidacion, eventoActual);
                    UtilsAlarms.updateAllAlarms(new Date());
                }
                // The toast and the navigation are posted through runOnMain because they touch
                // views.
                runOnMain(() -> {
                    Toast.toastOrSnack(mView, R.string.enviar_registro_OK);
                    myOnKeyDown();
                });
            } else {
                runOnMain(() -> {
                    Toast.toastOrSnack(mView, R.string.enviar_registro_KO);
                });
            }
            return true;
        }
        return false;
    }
}
