package garvovex.salud.fragments_autocontroles.widgets;

import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import garvovex.salud.R;
import garvovex.salud.clases.DisparadorAccion;
import garvovex.salud.utils.UtilsString;
import garvovex.salud.ws_rest.clases.tracings.TracingRegisterREST;

/**
 * Read-only widget whose text is set through setValue. It always validates, scores 0 and always
 * shows its children.
 */
public class AutocontrolWidgetCalculated extends AutocontrolWidget {

    private static final long serialVersionUID = 1L;
    public static final String DATATYPE = "CALCULATED";

    //------------------------------------------------------------------------------------------
    // Variables
    //------------------------------------------------------------------------------------------
    transient TextView text;
    transient TextView etValue;
    private String mValue = "";

    //------------------------------------------------------------------------------------------
    // Métodos heredados (ciclo de vida)
    //------------------------------------------------------------------------------------------

    /**
     * Devuelve una vista inflada incluyendo el widget de récord
     *
     * @param container el contenedor
     * @param inflater  el inflater para generar la vista
     * @return la vista infalda con el widget para registrar datos
     */
    @Override
    protected View inflateWidget(ViewGroup container, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.autocontrol_widget_calculated, container, false);
        text = view.findViewById(R.id.TextView01);
        etValue = view.findViewById(R.id.txtValor);
        // The trigger is hidden while there is no value, which is the case on the first inflate
        // because mValue starts as an empty string.
        checkVisibility();
        String suffix = (mVariable.isRequerido()) ? " *" : "";
        text.setText(mVariable.getNombreVista() + suffix);

        //numero de carácteres máximos si se especifica
        if (mVariable.getMaxLongitud() > 0) {
            // The displayed length is capped only when the variable defines a positive maximum.
            etValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mVariable.getMaxLongitud())});
        }
        //Si hay valores guardados se carga el valor de la variable
        if (UtilsString.empty(mValue) && mVariable.getValores() != null && mVariable.getValores().size() > 0) {
            setValue(mVariable.getValor());
        }
        return view;
    }

    /**
     * Determina si el valor del widget es válido
     *
     * @return ValidationResult con el valor determinando validez
     */
    @Override
    protected ValidationResult isWidgetValueValid() {
        return new ValidationResult(true);
    }


    //------------------------------------------------------------------------------------------
    // Métodos de datos
    //------------------------------------------------------------------------------------------

    /**
     * Obtiene el valor en formato TracingRegisterREST
     *
     * @return el objeto TracingRegisterREST con el valor actual
     */
    @Override
    public TracingRegisterREST getTracingRegisterREST() {
        TracingRegisterREST tracingRegisterREST = new TracingRegisterREST();
        List<String> listValues = new ArrayList<>();
        listValues.add(mValue);
        tracingRegisterREST.setValue(listValues);
        tracingRegisterREST.setVariableId((long) mVariable.getIdVariable());
        return tracingRegisterREST;
    }

    @Override
    public String[] getSimpleValues() {
        String[] result = new String[1];
        // The value is sent as it is, so an empty string goes out when nothing was set.
        result[0] = mValue;
        return result;
    }

    /**
     * Besides the parent notification, this refreshes the shown text and the trigger visibility so
     * both follow mValue.
     */
    @Override
    public void notifyValueChanged() {
        super.notifyValueChanged();
        etValue.setText(mValue);
        checkVisibility();
    }

    @Override
    protected void notifyRemoteChange(DisparadorAccion disparador, String tipoDato) {
        super.notifyRemoteChange(disparador, tipoDato);
    }

    /**
     * Before inflateWidget, etValue is null. The exception is caught and logged, but mValue has
     * already been assigned by then.
     */
    @Override
    public void setValue(String value) {
        try {
            mValue = value;
            etValue.setText(value);
            checkVisibility();
        } catch (Exception e) {
            Log.e(getClass().toString(), "No se pudo parsear " + value);
        }
    }

    @Override
    public String getDataType() {
        return DATATYPE;
    }

    @Override
    public int getScoredValue() {
        return 0;
    }

    @Override
    public boolean shouldShowChildren() {
        return true;
    }

    /**
     * The trigger is visible only when mValue is not empty according to UtilsString.empty.
     */
    private void checkVisibility(){
        if (UtilsString.empty(mValue)) {
            setVisibleTrigger(false);
        } else {
            setVisibleTrigger(true);
        }
    }
}
