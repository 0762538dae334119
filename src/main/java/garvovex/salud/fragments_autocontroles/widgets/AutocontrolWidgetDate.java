/*
 * Lets the user pick a calendar date for a variable and holds it in mDateTime, the one field kept
 * across serialization. inflateWidget restores the date from the kept value, else from the
 * variable's stored value, else from its default. Both the row and the date text open a
 * DatePickerDialog whose callback stores the choice and calls notifyValueChanged.
 * isWidgetValueValid checks the date against the required flag and the min/max bounds;
 * getTracingRegisterREST sends it in a server timestamp format, and getSimpleValues returns the
 * display form.
 */
package garvovex.salud.fragments_autocontroles.widgets;

import android.app.DatePickerDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import garvovex.salud.R;
import garvovex.salud.utils.AppTarget;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.utils.UtilsFechas;
import garvovex.salud.ws_rest.clases.tracings.TracingRegisterREST;

public class AutocontrolWidgetDate extends AutocontrolWidget {

    private static final long serialVersionUID = 1L;

    private transient TextView tvVariableNombre;
    private transient TextView tvFecha;
    private transient DatePickerDialog dialog;
    private Date mDateTime = null;

    /**
     * Devuelve una vista inflada incluyendo el widget de récord
     *
     * @param container el contenedor
     * @param inflater  el inflater para generar la vista
     * @return la vista infalda con el widget para registrar datos
     */
    @Override
    protected View inflateWidget(ViewGroup container, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.autocontrol_widget_date_time, container, false);
        tvVariableNombre = view.findViewById(R.id.TextView01);
        tvFecha = view.findViewById(R.id.TextView02);
        tvVariableNombre.setText(mVariable.getNombreVista() + ((mVariable.isRequerido()) ? " *" : ""));

        // Stored values are read only when nothing is kept yet, so a re-inflated widget keeps the
        // user's last choice.
        if (mDateTime == null && mVariable.getValores() != null && mVariable.getValores().size() > 0) {
            setValue(mVariable.getValor());
        }

        if (mDateTime == null) {
            // The raw default text is shown unformatted, and whatever stringToFecha makes of it
            // becomes the value.
            tvFecha.setText(mVariable.getValorDefecto());
            mDateTime = UtilsFechas.stringToFecha(mVariable.getValorDefecto());
        } else {
            tvFecha.setText(UtilsFechas.fechaToString(mDateTime));
        }


        View.OnClickListener listener = v -> {
            // The picker opens on the held date, or on today when none is held.
            Calendar currentcal = Calendar.getInstance(Locale.getDefault());

            if (mDateTime != null) {
                currentcal.setTime(mDateTime);
            }
            dialog = new DatePickerDialog(tvFecha.getContext(),
                    (view1, year, monthOfYear, dayOfMonth) -> {
                        // Only year, month and day are set, so the stored Date keeps the hour,
                        // minutes and seconds of the moment the user picked it; monthOfYear is
                        // zero-based, as Calendar.MONTH expects.
                        Calendar c = Calendar.getInstance(Locale.getDefault());
                        c.set(Calendar.YEAR, year);
                        c.set(Calendar.MONTH, monthOfYear);
                        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        mDateTime = c.getTime();
                        tvFecha.setText(UtilsFechas.fechaToString(mDateTime));
                        dialog.dismiss();
                        notifyValueChanged();
                    },
                    currentcal.get(Calendar.YEAR),
                    currentcal.get(Calendar.MONTH),
                    currentcal.get(Calendar.DAY_OF_MONTH));
            // For that app target, a click on the picker's first touchable element is simulated
            // before the dialog is shown.
            if (GlobalVariables.appTarget.equals(AppTarget.ENSAYO_DANONE)) {
                //Se simula un click en el primer elemento táctil del selector de fecha
                dialog.getDatePicker().getTouchables().get(0).performClick();
            }

            dialog.show();
        };
        view.setOnClickListener(listener);
        tvFecha.setOnClickListener(listener);
        return view;
    }

    /**
     * Determina si el valor del widget es válido
     *
     * @return ValidationResult con el valor determinando validez
     */
    @Override
    protected ValidationResult isWidgetValueValid() {
        // Result codes are 3 when a required date is missing, 2 when the date falls before the
        // minimum and 1 when it falls after the maximum; the minimum is checked first.
        if (mVariable.isRequerido() && mDateTime == null) {
            return new ValidationResult(false, 3);
        } else if (mDateTime != null) {
            // A bound that fails to parse with this pattern is logged and ignored, so it sets no
            // limit; the comparisons are strict, so a date equal to a bound passes.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());
            if (mVariable.getMinValor() != null) {
                try {

                    Date date = sdf.parse(mVariable.getMinValor());
                    if (date.after(mDateTime)) {
                        return new ValidationResult(false, 2);
                    }
                } catch (Exception e) {
                    Log.e(getClass().toString(), "No se pudo convertir el valor mínimo");
                }
            }
            if (mVariable.getMaxValor() != null) {
                try {
                    Date date = sdf.parse(mVariable.getMaxValor());
                    if (date.before(mDateTime)) {
                        return new ValidationResult(false, 1);
                    }
                } catch (Exception e) {
                    Log.e(getClass().toString(), "No se pudo convertir el valor máximo");
                }
            }
        }
        return new ValidationResult(true);
    }

    /**
     * Obtiene el valor en formato TracingRegisterREST
     *
     * @return el objeto TracingRegisterREST con el valor actual
     */
    @Override
    public TracingRegisterREST getTracingRegisterREST() {
        // Locale.US keeps the digits and formatting independent of the device language; with no
        // date, the list is sent empty.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
        TracingRegisterREST tracingRegisterREST = new TracingRegisterREST();
        List<String> listValues = new ArrayList<>();
        if (mDateTime != null) {
            try {
                listValues.add(dateFormat.format(mDateTime));
            } catch (Exception e) {
                Log.e(getClass().toString(), "Error obteniendo la fecha");
            }
        }
        tracingRegisterREST.setValue(listValues);
        tracingRegisterREST.setVariableId((long) mVariable.getIdVariable());
        return tracingRegisterREST;
    }

    @Override
    public boolean shouldShowChildren() {
        return (mDateTime != null);
    }

    @Override
    public String[] getSimpleValues() {
        // An empty array, not an array holding one null entry, stands for no date.
        if (mDateTime == null) {
            return new String[0];
        }
        String[] result = new String[1];
        result[0] = UtilsFechas.fechaToString(mDateTime);
        return result;
    }

    @Override
    public void setValue(String value) {
        try {
            // If parsing throws, the error is logged and the previous date stays.
            mDateTime = UtilsFechas.stringToFecha(value);
        } catch (Exception e) {
            Log.e(getClass().toString(), "No se pudo parsear " + value);
        }
    }

    /**
     * Sets the current moment and refreshes the text without calling notifyValueChanged; tvFecha
     * exists only after inflateWidget, so this must be called after inflation.
     */
    public void debugSetValue() {
        mDateTime = new Date();
        tvFecha.setText(UtilsFechas.fechaToString(mDateTime));
    }

    @Override
    public String getDataType() {
        return "DATE";
    }

    @Override
    public int getScoredValue() {
        return 0;
    }
}
