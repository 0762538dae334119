/*
 * Shows a variable as a labelled checkbox and keeps its state in mValue. Unlike the transient
 * views, mValue survives serialization, so re-inflating restores the last state. inflateWidget
 * seeds mValue once, from stored values or from the default, and after that the checkbox listener
 * updates it and calls notifyValueChanged. The state leaves the widget as "1" or "0" through
 * getTracingRegisterREST and getSimpleValues, which is the encoding setValue reads back, and it
 * also decides shouldShowChildren.
 */
package garvovex.salud.fragments_autocontroles.widgets;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import garvovex.salud.R;
import garvovex.salud.utils.UtilsParsers;
import garvovex.salud.ws_rest.clases.tracings.TracingRegisterREST;

public class AutocontrolWidgetBoolean extends AutocontrolWidget{

    private static final long serialVersionUID = 1L;

    private transient TextView tvVariableNombre;
    private transient CheckBox checkbox;
    private Boolean mValue;

    /**
     * Devuelve una vista inflada incluyendo el widget de récord
     *
     * @param container     el contenedor
     * @param inflater      el inflater para generar la vista
     * @return  la vista infalda con el widget para registrar datos
     */
    @Override
    protected View inflateWidget(ViewGroup container, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.autocontrol_widget_boolean, container, false);
        tvVariableNombre = view.findViewById(R.id.textView1);
        checkbox = view.findViewById(R.id.checkBox1);
        tvVariableNombre.setText((mVariable.getNombreVista() == null) ? "" : mVariable.getNombreVista());
        // The default is applied first so that, when no stored value exists, the checkbox state
        // itself becomes the initial mValue in the else branch below.
        checkbox.setChecked(UtilsParsers.parseBoolean(mVariable.getValorDefecto()));

        // mValue is null only on the first inflation; after that, the kept value wins over both
        // stored and default values.
        if(mValue == null){
            if(mVariable.getValores() != null && mVariable.getValores().size() > 0){
                // setValue maps only the exact string "1" to true, so a stored "true" or "0" both
                // leave the box unchecked.
                setValue(mVariable.getValor());
                checkbox.setChecked(mValue);
            } else {
                mValue = checkbox.isChecked();
            }
        } else {
            checkbox.setChecked(mValue);
        }

        checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mValue = isChecked;
            notifyValueChanged();
        });

        view.setOnClickListener(v -> {
            // setChecked fires the change listener above when the state flips, and that listener
            // stores the value and notifies, so a tap anywhere on the row acts like a tap on the
            // box.
            checkbox.setChecked(!checkbox.isChecked());
            mValue = checkbox.isChecked();
        });
        return view;
    }

    /**
     * Determina si el valor del widget es válido
     *
     * @return  ValidationResult con el valor determinando validez
     */
    @Override
    protected ValidationResult isWidgetValueValid() {
        return new ValidationResult(true);
    }

    /**
     * Obtiene el valor en formato TracingRegisterREST
     *
     * @return el objeto TracingRegisterREST con el valor actual
     */
    @Override
    public TracingRegisterREST getTracingRegisterREST() {
        TracingRegisterREST tracingRegisterREST = new TracingRegisterREST();
        List<String> listValues = new ArrayList<>();
        listValues.add((mValue) ? "1" : "0");
        tracingRegisterREST.setValue(listValues);
        tracingRegisterREST.setVariableId((long) mVariable.getIdVariable());
        return tracingRegisterREST;
    }

    @Override
    public boolean shouldShowChildren() {
        // Child widgets are shown only while the box is checked.
        return mValue;
    }

    @Override
    public String[] getSimpleValues() {
        String[] result = new String[1];
        result[0] = (mValue) ? "1" : "0";
        return result;
    }

    @Override
    public void setValue(String value) {
        mValue = (value != null && value.equals("1"));
    }

    @Override
    public String getDataType() {
        return "BOOLEAN";
    }

    @Override
    public int getScoredValue() {
        return 0;
    }
}
