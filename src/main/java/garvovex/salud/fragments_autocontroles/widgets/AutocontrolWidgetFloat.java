/*
 * Backs a decimal-number field in a form. inflateWidget builds the label and EditText, preloads
 * any stored value, and installs an optional length limit plus a regex filter. The text watcher
 * parses each edit into mValue and reports the change to the base class after a one-second
 * debounce. isWidgetValueValid flushes any pending report before it checks the required, maximum
 * and minimum rules. getTracingRegisterREST reads mValue rounded to the variable's decimals, and
 * getSimpleValues and shouldShowChildren read it as it stands.
 */
package garvovex.salud.fragments_autocontroles.widgets;

import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import garvovex.salud.R;
import garvovex.salud.ws_rest.clases.tracings.TracingRegisterREST;

/**
 * Gestiona los widgets de tipo float
 *
 */
public class AutocontrolWidgetFloat extends AutocontrolWidget {
    private static final long serialVersionUID = 1L;
    private transient TextView mTextView;
    private transient EditText mEditText;
    /**
     * Parsed number from the field, or null when the text is empty or cannot be parsed; unlike the
     * view fields it is not transient.
     */
    private Float mValue;
    /**
     * False while a debounced notification is posted but not yet delivered; isWidgetValueValid
     * uses it to deliver that notification before validating.
     */
    private transient boolean mNotified = true;
    private transient Runnable mNotifyDelayed;
    private transient Handler mHandler;

    @Override
    public View inflateWidget(ViewGroup parent, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.autocontrol_widget_float, parent, false);
        mTextView = view.findViewById(R.id.TextView01);
        mEditText = view.findViewById(R.id.txtValor);
        mNotifyDelayed = () -> notifyValueChangedSuper();
        mTextView.setText(mVariable.getNombreVista() + (mVariable.isRequerido() ? " *" : ""));
        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Validacion de valor introducido
                if (mEditText.getError() != null) {
                    // Clearing the error also shrinks the field back to 3 ems, undoing the
                    // widening done in markAsInvalid.
                    mEditText.setError(null);
                    mEditText.setEms(3);
                }
                // Float.valueOf throws on empty text or a lone ".", so those states leave mValue
                // null rather than the last number; "2." still parses to 2.0.
                try {
                    mValue = Float.valueOf(mEditText.getText().toString());
                } catch (Exception e) {
                    Log.e(getDataType(), "Error converting " + mEditText.getText().toString() + " to float");
                    mValue = null;
                }
                notifyValueChanged();
            }
        });

        mEditText.setHint(mVariable.getValorDefecto());

        // Preloads from the variable's stored value only when nothing is held yet, so a value kept
        // from an earlier inflation wins; setValue leaves mValue null if the stored text does not
        // parse.
        if (mValue == null && mVariable.getValores() != null && mVariable.getValores().size() > 0)
            setValue(mVariable.getValor());
        // On a first inflation mHandler is still null, so the watcher fired by this setText
        // notifies at once; the filters are installed only afterwards, so this text is not checked
        // by them.
        if (mValue != null)
            mEditText.setText(String.valueOf(mValue));
        // Filtros
        int maxFilters = (mVariable.getMaxLongitud() > 0) ? 2 : 1;
        InputFilter[] filterArray = new InputFilter[maxFilters];
        if (mVariable.getMaxLongitud() > 0)
            filterArray[0] = new InputFilter.LengthFilter(mVariable.getMaxLongitud());
        // This allows an integer part of up to 5 digits with no leading zero, an optional dot,
        // then up to getDecimales() digits. A single 0 followed by a dot is also allowed. With
        // 2 decimals "123.45" and "0.5" pass.
        final String pattern = "(([1-9]{1})([0-9]{0,4})?(\\.)?|0\\.)?([0-9]{0," + mVariable.getDecimales() + "})?";

        // Builds the text the edit would produce and tests it against the pattern. Returning null
        // accepts the edit, returning "" drops an insertion, and for a deletion the removed
        // characters are returned so the deletion is undone. With 2 decimals, appending "5" to
        // "12.34" gives "12.345" and is rejected. Deleting the "0" of "0.5" would leave ".5",
        // which fails, so the "0" stays.
        filterArray[maxFilters - 1] = (source, start, end, dest, dstart, dend) -> {
            StringBuilder builder = new StringBuilder(dest);
            builder.replace(dstart, dend, source.subSequence(start, end).toString());
            if (!builder.toString().matches(pattern)) {
                if (source.length() == 0)
                    return dest.subSequence(dstart, dend);
                return "";
            }
            return null;
        };
        mEditText.setFilters(filterArray);

        // Handler() binds to the calling thread's looper, so the delayed notification later runs
        // on the thread that inflated the widget.
        mHandler = new Handler();

        return view;
    }

    @Override
    protected void markAsInvalid(ValidationResult validationResult) {
        mEditText.setError(mEditText.getContext().getString(R.string.valor_incorrecto));
        mEditText.setEms(5);
        mEditText.requestFocus();
    }

    @Override
    protected void notifyValueChanged() {
        mNotified = false;
        if (mHandler != null) {
            mHandler.removeCallbacks(mNotifyDelayed);
            mHandler.postDelayed(mNotifyDelayed, 1000);
        } else {
            mNotifyDelayed.run();
        }
    }

    private void notifyValueChangedSuper() {
        mNotified = true;
        super.notifyValueChanged();
    }

    @Override
    protected ValidationResult isWidgetValueValid() {
        // Delivers a still-pending notification now, so listeners see the current value before
        // this check's result is used.
        if (!mNotified) {
            mHandler.removeCallbacks(mNotifyDelayed);
            notifyValueChangedSuper();
        }
        // Result code 3 marks an empty field that is required.
        if (mValue == null) {
            // Si no es requerido y ha dejado el campo vacío es válido
            if (mVariable.isRequerido())
                return new ValidationResult(false, 3);
            return new ValidationResult(true);
        }
        float value;
        try {
            value = mValue;
        } catch (Exception e) {
            return new ValidationResult(false, 0);
        }
        // A bound that is empty or does not parse as a float is skipped and never rejects; code 1
        // marks a value above the maximum and code 2 one below the minimum.
        if (mVariable.getMaxValor() != null && mVariable.getMaxValor().length() > 0) {
            try {
                if (value > Float.parseFloat(mVariable.getMaxValor()))
                    return new ValidationResult(false, 1);
            } catch (Exception e) {
            }
        }
        if (mVariable.getMinValor() != null && mVariable.getMinValor().length() > 0) {
            try {
                if (value < Float.parseFloat(mVariable.getMinValor()))
                    return new ValidationResult(false, 2);
            } catch (Exception e) {
            }
        }

        return new ValidationResult(true);
    }

    @Override
    public TracingRegisterREST getTracingRegisterREST() {
        TracingRegisterREST result = new TracingRegisterREST();
        List<String> values = new ArrayList<>();
        // Rounds to getDecimales() places: 3.14159 with 2 decimals gives 314.159, rounded to 314,
        // divided by 100 to "3.14". When mValue is null the unboxing throws and null is returned,
        // so an empty field yields no register.
        try {
            float value = mValue;
            double decimals = mVariable.getDecimales();
            double d = Math.pow(10.0, decimals);
            Float value2 = (float) (Math.round(value * d) / d);
            values.add(String.valueOf(value2));
        } catch (Exception e) {
            return null;
        }
        result.setValue(values);
        result.setVariableId((long) mVariable.getIdVariable());
        return result;
    }

    @Override
    public boolean shouldShowChildren() {
        return mValue != null;
    }

    @Override
    public String[] getSimpleValues() {
        if (mValue == null)
            return new String[0];
        return new String[]{String.valueOf(mValue)};
    }

    @Override
    public int getScoredValue() {
        return 0;
    }

    @Override
    public void setValue(String value){
        // On a parse failure mValue keeps its previous value and only a log line is written.
        try {
            mValue = Float.parseFloat(value);
        } catch (Exception e) {
            Log.e(getClass().toString(),"No se pudo parsear " + value);
        }
    }

    public void debugSetValue(){
        // Puts the minimum, or 1 when none is set, into the field through setText, so the watcher
        // parses and notifies it as if it were typed.
        String vText = "";
        float value = 1;
        if (mVariable.getMinValor() != null && mVariable.getMinValor().length() > 0)
            value = Float.parseFloat(mVariable.getMinValor());
        vText += value;
        mEditText.setText(vText);
    }

    @Override
    public String getDataType() {
        return "FLOAT";
    }
}
