/*
 * Shows the variable's display name as a static label in the standard label layout; it holds no
 * value, always validates, and returns fixed placeholders for its register and simple values.
 */
package garvovex.salud.fragments_autocontroles.widgets;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import garvovex.salud.R;
import garvovex.salud.ws_rest.clases.tracings.TracingRegisterREST;

/**
 * Etiqueta con fuente normal
 */
public class AutocontrolWidgetLabelBig extends AutocontrolWidget {
    private static final long serialVersionUID = 1L;

    @Override
    protected View inflateWidget(ViewGroup parent, LayoutInflater inflater) {
        // The layout's root view must be a TextView, since it is cast directly.
        TextView textView = (TextView) inflater.inflate(R.layout.autocontrol_widget_label, parent, false);
        textView.setText(mVariable.getNombreVista());
        return textView;
    }

    @Override
    protected AutocontrolWidget.ValidationResult isWidgetValueValid() {
        return new AutocontrolWidget.ValidationResult(true);
    }

    @Override
    public TracingRegisterREST getTracingRegisterREST() {
        // The register always carries a fixed "0", whatever happens on screen.
        TracingRegisterREST result = new TracingRegisterREST();
        List<String> values = new ArrayList<>();
        values.add("0");
        result.setValue(values);
        result.setVariableId((long) mVariable.getIdVariable());
        return result;
    }

    @Override
    public String[] getSimpleValues() {
        return new String[]{""};
    }

    /**
     * The argument is ignored, since a label holds no value.
     */
    @Override
    public void setValue(String value) {
    }

    @Override
    public String getDataType() {
        return "LABEL_BIG";
    }

    @Override
    public int getScoredValue() {
        return 0;
    }

    @Override
    public boolean shouldSendValue() {
        return false;
    }

    @Override
    public boolean shouldShowChildren() {
        return true;
    }
}
