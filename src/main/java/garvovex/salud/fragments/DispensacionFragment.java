/*
 * Shows a form for reporting a dispensation on a delivery note and sends it to the server. Three
 * radio options each reveal their own panel, whose text field starts with the last stored code. A
 * date picker and a time picker both edit one shared Calendar. The accept menu action posts the
 * code, a state number and that date. On success it stores the code, resets the form and opens the
 * landing activity. `onActivityCreated` must run `initialize`, `populate` and `listeners` in that
 * order, because each step uses the views, preferences or Calendar the one before sets up.
 */
package garvovex.salud.fragments;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import garvovex.salud.R;
import garvovex.salud.managers.LandingManager;
import garvovex.salud.parsers.HttpResponseParser;
import garvovex.salud.utils.Toast;
import garvovex.salud.utils.UtilsFechas;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.web_services.AsyncHttpRequestClass;

/**
 * Overrides the base fragment's `myOnKeyDown`, which this fragment calls itself for the home
 * button and after a successful send.
 */
public class DispensacionFragment extends SimpleBaseFragment {

    private String TAG = "DispensacionFragment";

    /**
     * This field is static, so every instance shares it, and each `initialize` call reassigns it
     * from the current activity.
     */
    private static SharedPreferences prefs;
    private View mView;

    private LinearLayout linearLayout_AlbaranRecibido;
    private RadioButton radioBtnAlbaranRecibido;
    private EditText txtAlbaranRecibido;

    private TextView txtFecha;
    private TextView txtHora;
    private DatePickerDialog fechaInicioDialog;
    private TimePickerDialog horaInicioDialog;
    private DatePickerDialog.OnDateSetListener mDateSetListener;
    private TimePickerDialog.OnTimeSetListener mTimeSetListener;
    /**
     * One Calendar holds the chosen date and time. The date listener changes only year, month and
     * day, and the time listener changes only hour and minute, so the two choices combine here
     * before the value is sent as `fecha`.
     */
    private Calendar calInicio;

    /**
     * This starts as the stored code and is replaced by the checked panel's text just before
     * sending.
     */
    private String codigoAlbaran;
    /**
     * Set to 5, 6 or 7 by whichever radio option is checked. It stays 0 until the first send.
     */
    private int estadoAlbaran;

    private LinearLayout linearLayout_AlbaranNecesitoMedicacion;
    private RadioButton radioBtnAlbaranNecesitoMedicacion;
    private EditText txtAlbaranNecesitoMedicacion;

    private LinearLayout linearLayout_AlbaranNoContinuar;
    private RadioButton radioBtnAlbaranNoContinuar;
    private EditText txtAlbaranNoContinuar;

    //-----------------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Without this call the framework never calls `onCreateOptionsMenu`, so the accept action
        // would not appear.
        setHasOptionsMenu(true);
        mView = inflater.inflate(R.layout.fragment_dispensaciones, null);

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Views are looked up through the activity, so this must run after the fragment view is
        // attached, which is why it lives here and not in `onCreateView`.
        initialize();
        populate();
        listeners();
    }

    private void initialize() {

        setCustomActionBar(R.string.dispensacion);

        linearLayout_AlbaranRecibido = (LinearLayout) getActivity().findViewById(R.id.linearLayout_AlbaranRecibido);
        radioBtnAlbaranRecibido = (RadioButton) getActivity().findViewById(R.id.radioBtnAlbaranRecibido);

        txtFecha = (TextView) getActivity().findViewById(R.id.txtFecha);
        txtHora = (TextView) getActivity().findViewById(R.id.txtHora);
        txtAlbaranRecibido = (EditText) getActivity().findViewById(R.id.txtAlbaranRecibido);

        linearLayout_AlbaranNecesitoMedicacion = (LinearLayout) getActivity().findViewById(R.id.linearLayout_AlbaranNecesitoMedicacion);
        radioBtnAlbaranNecesitoMedicacion = (RadioButton) getActivity().findViewById(R.id.radioBtnAlbaranNecesitoMedicacion);
        txtAlbaranNecesitoMedicacion = (EditText) getActivity().findViewById(R.id.txtAlbaranNecesitoMedicacion);

        linearLayout_AlbaranNoContinuar = (LinearLayout) getActivity().findViewById(R.id.linearLayout_AlbaranNoContinuar);
        radioBtnAlbaranNoContinuar = (RadioButton) getActivity().findViewById(R.id.radioBtnAlbaranNoContinuar);
        txtAlbaranNoContinuar = (EditText) getActivity().findViewById(R.id.txtAlbaranNoContinuar);

        // These preferences keep the last successfully sent code under the key
        // `dispensacionCodigoAlbaran`.
        prefs = getActivity().getSharedPreferences("Garvovex_Preferences", Context.MODE_PRIVATE);
    }

    /**
     * Replaces the plain title with an inflated custom view. The casts mean the host must be an
     * `AppCompatActivity` with a support action bar.
     */
    private void setCustomActionBar(int title) {

        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(getContext().getDrawable(R.drawable.menu_back));

        LayoutInflater inflator = LayoutInflater.from(getActivity());
        View v = inflator.inflate(R.layout.custom_action_bar, null);

        TextView textviewTitle = (TextView) v.findViewById(R.id.titleActionBar);

        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "Exo2.0-Regular.otf");
        textviewTitle.setTypeface(typeface);
        textviewTitle.setText(title);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setCustomView(v);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setIcon(R.drawable.menu_back);
    }

    private void populate() {

        // Also called after a successful send, so the form returns to the current date and time
        // each time.
        calInicio = Calendar.getInstance();

        txtFecha.setText(UtilsFechas.fechaToString(calInicio));
        txtHora.setText(UtilsFechas.horaToString(calInicio));

        // If nothing is stored this is empty. The same code goes into all three panels, so
        // whichever option is chosen starts from the last code sent.
        codigoAlbaran = prefs.getString("dispensacionCodigoAlbaran", "");
        txtAlbaranRecibido.setText(codigoAlbaran);
        txtAlbaranNecesitoMedicacion.setText(codigoAlbaran);
        txtAlbaranNoContinuar.setText(codigoAlbaran);
    }

    private void listeners() {

        // The lambda reads `mDateSetListener` when clicked, not when registered, so assigning that
        // field a few lines below still works.
        txtFecha.setOnClickListener(v -> {

            fechaInicioDialog = new DatePickerDialog(getActivity(), mDateSetListener, calInicio.get(Calendar.YEAR),
                    calInicio.get(Calendar.MONTH), calInicio.get(Calendar.DAY_OF_MONTH));

            // This local shadows the field. It is today at midnight, used only as the picker's
            // minimum so earlier days cannot be chosen, and the selected date stays in the field.
            Calendar calInicio = Calendar.getInstance();
            calInicio.set(Calendar.HOUR_OF_DAY, 0);
            calInicio.set(Calendar.MINUTE, 0);

            fechaInicioDialog.getDatePicker().setMinDate(calInicio.getTimeInMillis());

            fechaInicioDialog.show();
        });

        // The picker's month is zero-based like `Calendar`'s, so it is stored unchanged.
        mDateSetListener = (view, year, month, dayOfMonth) -> {

            calInicio.set(Calendar.YEAR, year);
            calInicio.set(Calendar.MONTH, month);
            calInicio.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            txtFecha.setText(UtilsFechas.fechaToString(calInicio));
        };

        txtHora.setOnClickListener(v -> {

            // The final `true` shows the picker in 24-hour mode.
            horaInicioDialog = new TimePickerDialog(getActivity(), mTimeSetListener, calInicio.get(Calendar.HOUR_OF_DAY),
                    calInicio.get(Calendar.MINUTE), true);

            horaInicioDialog.show();
        });

        mTimeSetListener = (view, hourOfDay, minute) -> {

            calInicio.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calInicio.set(Calendar.MINUTE, minute);

            txtHora.setText(UtilsFechas.horaToString(calInicio));
        };

        // Unchecking does nothing here. A panel is hidden only when another option's listener runs
        // on being checked.
        radioBtnAlbaranRecibido.setOnCheckedChangeListener((button, isChecked) -> {

            if (isChecked) {

                linearLayout_AlbaranRecibido.setVisibility(View.VISIBLE);
                linearLayout_AlbaranNecesitoMedicacion.setVisibility(View.GONE);
                linearLayout_AlbaranNoContinuar.setVisibility(View.GONE);
            }
        });

        radioBtnAlbaranNecesitoMedicacion.setOnCheckedChangeListener((button, isChecked) -> {

            if (isChecked) {
                linearLayout_AlbaranRecibido.setVisibility(View.GONE);
                linearLayout_AlbaranNecesitoMedicacion.setVisibility(View.VISIBLE);
                linearLayout_AlbaranNoContinuar.setVisibility(View.GONE);
            }
        });

        radioBtnAlbaranNoContinuar.setOnCheckedChangeListener((button, isChecked) -> {

            if (isChecked) {
                linearLayout_AlbaranRecibido.setVisibility(View.GONE);
                linearLayout_AlbaranNecesitoMedicacion.setVisibility(View.GONE);
                linearLayout_AlbaranNoContinuar.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Builds the response handler first, then fills the code and state from the checked option,
     * then starts the request.
     */
    public void peticionWS_enviaDispensacion() {

        AsyncHttpRequestClass.OnTaskCompleted listener = response -> {

            // The response arrives later, and the fragment may have left its activity by then.
            // Without this check, `populate` and navigation would run against a missing activity.
            if (getActivity() == null) return;

            if (HttpResponseParser.isRespuestaValida(response)) {

                Toast.toastOrSnack(mView, R.string.dispensacion_enviada_OK);
                SharedPreferences.Editor editor = prefs.edit();
                // Stores the code that was just sent, so the next visit prefills it. `commit`
                // writes synchronously before `populate` reads it back.
                editor.putString("dispensacionCodigoAlbaran", codigoAlbaran);
                editor.commit();

                // `populate` reloads the form from the stored code and the current time.
                // `myOnKeyDown` then leaves the screen.
                populate();
                myOnKeyDown();

            } else {
                Toast.toastOrSnack(mView, R.string.operacion_no_realizada);
            }
        };

        // The first checked option wins. If none is checked, the code and state keep their
        // previous values, because this public method does not check that itself.
        if (radioBtnAlbaranRecibido.isChecked()) {
            codigoAlbaran = txtAlbaranRecibido.getText().toString();
            estadoAlbaran = 5;
        } else if (radioBtnAlbaranNecesitoMedicacion.isChecked()) {
            codigoAlbaran = txtAlbaranNecesitoMedicacion.getText().toString();
            estadoAlbaran = 6;
        } else if (radioBtnAlbaranNoContinuar.isChecked()) {
            codigoAlbaran = txtAlbaranNoContinuar.getText().toString();
            estadoAlbaran = 7;
        }

        // The delivery note goes to the legacy API with its code, state and the chosen date.
        Map<String, String> parametros = new HashMap<>();
        parametros.put("codigo_albaran", codigoAlbaran);
        parametros.put("estado", String.valueOf(estadoAlbaran));
        // The date and time come from `calInicio` as last changed by the pickers, or as set by
        // `populate` if the user never touched them.
        parametros.put("fecha", UtilsFechas.fechaToUniversalFormatString(calInicio));
        // The endpoint URL is the session host's base URL with `dispensacion` appended.
        new AsyncHttpRequestClass(getActivity(), listener, UtilsSesion.host.getUrl() + "dispensacion", parametros).execute();
    }

    @Override
    public void myOnKeyDown() {

        // `LandingManager` decides which activity class counts as the landing screen.
        Intent intentLanding = new Intent(getActivity(), LandingManager.getLandingActivity());
        returnToHome(intentLanding);
    }

    /**
     * ******************************************************************************************
     * Cuando pulsamos el action_accept de la barra de accion
     * *******************************************************************************************
     */

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.accept, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The action bar's up button goes to the landing screen instead of popping a back
            // stack.
            case android.R.id.home:
                myOnKeyDown();
                break;

            case R.id.action_accept:

                // At least one option must be checked before a request is sent. Otherwise only a
                // message is shown.
                if (radioBtnAlbaranRecibido.isChecked() || radioBtnAlbaranNecesitoMedicacion.isChecked() || radioBtnAlbaranNoContinuar.isChecked()) {
                    peticionWS_enviaDispensacion();
                } else {
                    Toast.toastOrSnack(mView, R.string.dispensacion_enviada_NO);
                }
                break;

            default:
                break;
        }
        // The base class decides the returned value, even for the two items handled above.
        return super.onOptionsItemSelected(item);
    }

    private void returnToHome(Intent intentLanding) {

        startActivity(intentLanding);
        // This must follow `startActivity` to apply to that transition. `finish` then closes the
        // host activity, so Back does not return to this form.
        getActivity().overridePendingTransition(R.animator.alpha_out, R.animator.alpha_in);
        getActivity().finish();
    }
}
