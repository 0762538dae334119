/*
 * Lets the user pick a date and time for a variable and keeps it in mDateTime, the one field that
 * survives serialization. inflateWidget restores the value from the kept date, the stored value or
 * the default. A tap on the row or the text opens a HoraFechaDialog whose close callback stores
 * the result, updates the text and calls notifyValueChanged. Validation checks the required flag
 * and the min/max bounds; getTracingRegisterREST sends a server timestamp and getSimpleValues the
 * "date time" display form. inflateMockView builds a sample variable with a two-week window around
 * now.
 */
package garvovex.salud.fragments_autocontroles.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import garvovex.salud.R;
import garvovex.salud.clases.Variable;
import garvovex.salud.dialogs.HoraFechaDialog;
import garvovex.salud.utils.UtilsFechas;
import garvovex.salud.ws_rest.clases.tracings.TracingRegisterREST;

public class AutocontrolWidgetDateTime extends AutocontrolWidget {

    private static final long serialVersionUID = 1L;

    private transient TextView tvVariableNombre;
    private transient TextView tvFecha;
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

        // Stored values are read only while nothing is kept, so re-inflation keeps the user's last
        // choice.
        if (mDateTime == null && mVariable.getValores() != null && mVariable.getValores().size() > 0) {
            setValue(mVariable.getValor());
        }

        if (mDateTime == null) {
            tvFecha.setText(mVariable.getValorDefecto());
            // The default is parsed as a date plus a time, with stringToDateTime rather than
            // stringToFecha.
            mDateTime = UtilsFechas.stringToDateTime(mVariable.getValorDefecto());
        } else {
            // Shown as the date text, a space and the time text, which is the same form
            // getSimpleValues returns.
            tvFecha.setText(UtilsFechas.fechaToString(mDateTime)
                    + " "
                    + UtilsFechas.horaToString(mDateTime));
        }


        View.OnClickListener listener = v -> {
            // mInflatedView comes from the base class; its context is used to build the dialog and
            // its title.
            Context context = mInflatedView.getContext();
            String title = mInflatedView.getContext().getResources().getString(R.string.seleccionar_fecha_hora);
            // The dialog opens at the held value, or at the current moment when none is held.
            HoraFechaDialog horaFechaDialog = HoraFechaDialog.build(context, title, mDateTime == null ? new Date() : mDateTime);
            horaFechaDialog.setOnHoraFechaCloseListener(date -> {
                tvFecha.setText(UtilsFechas.fechaToString(date)
                        + " " + UtilsFechas.horaToString(date));
                mDateTime = date;
                notifyValueChanged();
                horaFechaDialog.dismiss();
            });
            horaFechaDialog.show();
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
        // Result codes are 3 when required but empty, 2 when before the minimum and 1 when after
        // the maximum; unparseable bounds are logged and skipped, and a value equal to a bound
        // passes.
        if (mVariable.isRequerido() && mDateTime == null) {
            return new ValidationResult(false, 3);
        } else if (mDateTime != null) {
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
        // Locale.US keeps the server string independent of the device language; no date gives an
        // empty list.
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
        // No date gives an empty array rather than one empty string.
        if (mDateTime == null) {
            return new String[0];
        }
        String[] result = new String[1];
        result[0] = UtilsFechas.fechaToString(mDateTime) + " " + UtilsFechas.horaToString(mDateTime);
        return result;
    }

    @Override
    public void setValue(String value) {
        try {
            // When parsing throws, the error is logged and the previous mDateTime is kept. Values
            // are "dd-MM-yyyy HH:mm", as getSimpleValues sends them; other forms are read as a date.
            Date dateTime = UtilsFechas.stringToDateTime(value);
            mDateTime = dateTime != null ? dateTime : UtilsFechas.stringToFecha(value);
        } catch (Exception e) {
            Log.e(getClass().toString(), "No se pudo parsear " + value);
        }
    }

    @Override
    public View inflateMockView(ViewGroup container, LayoutInflater layoutInflater, Activity activity) {
        // The mock replaces mVariable with a fresh Variable filled by mockData, then blanks the
        // value and the default so the widget starts without a date.
        mVariable = new Variable();
        mVariable.mockData();
        mVariable.setValor("");
        mVariable.setValorDefecto("");
        Calendar cal = GregorianCalendar.getInstance();
        // Starting from now, subtracting one week gives the minimum; adding two weeks to that same
        // calendar gives the maximum, one week after now.
        cal.add(Calendar.WEEK_OF_MONTH, -1);
        mVariable.setMinValor(UtilsFechas.calendarToServerDateShort(cal));
        cal.add(Calendar.WEEK_OF_MONTH, 2);
        mVariable.setMaxValor(UtilsFechas.calendarToServerDateShort(cal));
        // The base class then continues with this prepared variable.
        return super.inflateMockView(container, layoutInflater, activity);
    }

    @Override
    public String getDataType() {
        return "DATE_TIME";
    }

    @Override
    public int getScoredValue() {
        // This widget adds no score.
        return 0;
    }
}
