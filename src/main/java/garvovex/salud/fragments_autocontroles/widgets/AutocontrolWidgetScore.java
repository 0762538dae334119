/*
 * Holds an integer score in mValue and uses an empty vertical container as its view. The value is
 * set from outside through setValue(Integer), which notifies only on a real change, or loaded from
 * text through setValue(String). It always validates and always shows its children. It reports
 * mValue as its register and simple value and returns 0 from getScoredValue.
 */
package garvovex.salud.fragments_autocontroles.widgets;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import garvovex.salud.ws_rest.clases.tracings.TracingRegisterREST;

/**
 * Gestiona los widgets de tipo puntuación
 */
public class AutocontrolWidgetScore extends AutocontrolWidget {
    public static final String DATATYPE = "SCORE";
    private static final long serialVersionUID = 1L;
    /**
     * Starts at 0, so the preload in inflateWidget runs only after a null has been set.
     */
    private Integer mValue = 0;

    @Override
    protected View inflateWidget(ViewGroup parent, LayoutInflater inflater) {
        // The container fills the parent's width and wraps its height; no child views are added
        // here.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout layoutScore = new LinearLayout(parent.getContext());
        layoutScore.setLayoutParams(layoutParams);
        layoutScore.setOrientation(LinearLayout.VERTICAL);

        if (mValue == null && mVariable.getValores() != null && mVariable.getValores().size() > 0)
            setValue(mVariable.getValor());
        return layoutScore;
    }

    @Override
    protected AutocontrolWidget.ValidationResult isWidgetValueValid() {
        return new AutocontrolWidget.ValidationResult(true);
    }

    @Override
    public TracingRegisterREST getTracingRegisterREST() {
        TracingRegisterREST result = new TracingRegisterREST();
        List<String> values = new ArrayList<>();
        // Always produces a register, even at the starting 0; String.valueOf writes a null value
        // as the text "null".
        values.add(String.valueOf(mValue));
        result.setValue(values);
        result.setVariableId((long) mVariable.getIdVariable());
        return result;
    }

    @Override
    public String[] getSimpleValues() {
        if (mValue == null)
            return new String[0];
        return new String[]{String.valueOf(mValue)};
    }

    public void setValue(Integer value) {
        // Null-safe equality: setting 5 twice notifies once, and setting null over null does not
        // notify.
        if (mValue == null ? value == null : mValue.equals(value))
            return;
        mValue = value;
        notifyValueChanged();
    }

    @Override
    public void setValue(String value) {
        // Unlike setValue(Integer), this sets the value without notifying and keeps the old value
        // when the text does not parse.
        try {
            mValue = Integer.parseInt(value);
        } catch (Exception e) {
            Log.e(getClass().toString(),"No se pudo parsear " + value);
        }
    }

    public Integer getValue() {
        return mValue;
    }

    @Override
    public String getDataType() {
        return DATATYPE;
    }

    @Override
    public int getScoredValue() {
        // Reports 0 whatever mValue holds.
        return 0;
    }

    @Override
    public boolean shouldShowChildren() {
        return true;
    }
}
