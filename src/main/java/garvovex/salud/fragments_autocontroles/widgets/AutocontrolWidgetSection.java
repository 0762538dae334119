/*
 * A layout-only section widget that inflates an empty vertical LinearLayout. It always passes
 * validation, reports a score of zero and always lets its children show. Its tracing record
 * carries the variable id with an empty value list.
 */
package garvovex.salud.fragments_autocontroles.widgets;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

import garvovex.salud.ws_rest.clases.tracings.TracingRegisterREST;

public class AutocontrolWidgetSection extends AutocontrolWidget {

    private static final long serialVersionUID = 1L;

    @Override
    protected View inflateWidget(ViewGroup parent, LayoutInflater inflater) {
        // Width matches the parent and height wraps its content, so the section takes only as much
        // height as what it holds.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout ll = new LinearLayout(parent.getContext());
        ll.setLayoutParams(layoutParams);
        ll.setOrientation(LinearLayout.VERTICAL);

        return ll;
    }

    @Override
    protected ValidationResult isWidgetValueValid() {
        return new ValidationResult(true);
    }

    @Override
    public TracingRegisterREST getTracingRegisterREST() {
        TracingRegisterREST ret = new TracingRegisterREST();
        // The list stays empty because a section has no answer of its own; only the variable id
        // identifies the record.
        ArrayList<String> value = new ArrayList<>();
        ret.setValue(value);
        ret.setVariableId((long) mVariable.getIdVariable());
        return ret;
    }

    @Override
    public String[] getSimpleValues() {
        // Returns one empty string rather than an empty array, so callers always get a single
        // element.
        return new String[]{""};
    }

    /**
     * Ignored on purpose, since there is no field here to hold a value.
     */
    @Override
    public void setValue(String value) {

    }

    @Override
    public int getScoredValue() {
        return 0;
    }

    @Override
    public String getDataType() {
        return "SECTION";
    }

    @Override
    public boolean shouldSendValue() {
        return true;
    }

    @Override
    public boolean shouldShowChildren() {
        return true;
    }
}
