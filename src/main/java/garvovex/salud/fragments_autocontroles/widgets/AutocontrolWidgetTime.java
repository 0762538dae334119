/*
 * Time-of-day picker widget that holds the answer as a Date. inflateWidget shows the label and
 * default text and loads a stored value through setValue. Clicking the row or the value text opens
 * a 24-hour TimePickerDialog. The chosen hour and minute are applied to a fresh Calendar,
 * displayed and notified. Validation checks the required rule and optional minimum and maximum
 * bounds, which are parsed as full timestamps. Sending formats the Date with a fixed pattern that
 * includes the zone offset.
 */
package garvovex.salud.fragments_autocontroles.widgets;

import android.app.TimePickerDialog;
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
import garvovex.salud.utils.UtilsFechas;
import garvovex.salud.ws_rest.clases.tracings.TracingRegisterREST;

public class AutocontrolWidgetTime extends AutocontrolWidget {

    private static final long serialVersionUID = 1L;
    private transient TextView mTextView01;
    private transient TextView mTextView02;
    private transient TimePickerDialog mDialog;
    private Date mDateTime = null;

    @Override
    protected View inflateWidget(ViewGroup container, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.autocontrol_widget_date_time, container, false);
        mTextView01 = view.findViewById(R.id.TextView01);
        mTextView02 = view.findViewById(R.id.TextView02);
        mTextView01.setText(mVariable.getNombreVista() + (mVariable.isRequerido() ? " *" : ""));
        // The default text is only displayed. It is replaced when a value is loaded.
        mTextView02.setText(mVariable.getValorDefecto());
        // When the stored value fails to parse, setValue logs the error and leaves mDateTime null,
        // so the default text stays visible.
        if (mDateTime == null && mVariable.getValores() != null && mVariable.getValores().size() > 0) {
            setValue(mVariable.getValor());
        }
        if (mDateTime != null) {
            mTextView02.setText(UtilsFechas.horaToString(mDateTime));
        }
        View.OnClickListener listener = (v) -> {
            // The dialog opens at the current time when no value is held, and otherwise at the
            // held hour and minute.
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            if (mDateTime != null) {
                calendar.setTime(mDateTime);
            }
            mDialog = new TimePickerDialog(mTextView02.getContext(), (view1, hourOfDay, minute) -> {
                // A new Calendar carries today's date and the current seconds and milliseconds;
                // only the hour and minute come from the dialog. For example, picking 08:30 at
                // 15:12:45.123 gives today at 08:30:45.123.
                Calendar c = Calendar.getInstance(Locale.getDefault());
                c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                c.set(Calendar.MINUTE, minute);
                Date d = c.getTime();
                mDateTime = d;
                mTextView02.setText(UtilsFechas.horaToString(d));
                mDialog.dismiss();
                notifyValueChanged();

            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
            mDialog.show();

        };
        view.setOnClickListener(listener);
        mTextView02.setOnClickListener(listener);
        return view;
    }

    @Override
    protected ValidationResult isWidgetValueValid() {
        if (mVariable.isRequerido() && mDateTime == null) {
            // A required time that has not been picked returns code 3. A value below the minimum
            // returns code 2, and one above the maximum returns code 1.
            return new ValidationResult(false, 3);
        }
        if (mDateTime != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());
            // The comparisons use full instants, so the date part of the Date set when the time
            // was picked matters as well as the clock time. A bound that fails to parse is logged
            // and skipped, so that side passes.
            if (mVariable.getMinValor() != null) {
                try {
                    if (sdf.parse(mVariable.getMinValor()).after(mDateTime)) {
                        return new ValidationResult(false, 2);
                    }
                } catch (Exception e) {
                    Log.e(this.getClass().toString(), "No se pudo convertir el valor mínimo");
                }
            }
            if (mVariable.getMaxValor() != null) {
                try {
                    if (sdf.parse(mVariable.getMaxValor()).before(mDateTime)) {
                        return new ValidationResult(false, 1);
                    }
                } catch (Exception e) {
                    Log.e(this.getClass().toString(), "No se pudo convertir el valor máximo");
                }
            }
        }
        return new ValidationResult(true);
    }

    @Override
    public TracingRegisterREST getTracingRegisterREST() {
        // The fixed locale makes the output independent of the device locale. Validation, by
        // contrast, parses its bounds with the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
        TracingRegisterREST registro = new TracingRegisterREST();
        {
            List<String> lista = new ArrayList<>();
            // An unset time sends an empty list.
            if (mDateTime != null) {
                try {
                    String fecha = sdf.format(mDateTime);
                    lista.add(fecha);
                } catch (Exception e) {
                    Log.e(this.getClass().toString(), "Error obteniendo la fecha");
                }
            }
            registro.setValue(lista);
            registro.setVariableId((long) mVariable.getIdVariable());
        }
        return registro;
    }

    @Override
    public String getDataType() {
        return "TIME";
    }

    @Override
    public boolean shouldShowChildren() {
        return mDateTime != null;
    }

    @Override
    public String[] getSimpleValues() {
        return mDateTime == null ? new String[0] : new String[]{UtilsFechas.horaToString(mDateTime)};
    }

    @Override
    public void setValue(String value) {
        try {
            mDateTime = UtilsFechas.stringToHora(value);
        } catch (Exception e) {
            Log.e(this.getClass().toString(), "No se pudo parsear " + value);
        }
    }

    @Override
    public int getScoredValue() {
        return 0;
    }
}
