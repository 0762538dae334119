/*
 * Text input widget whose inflated view is itself the EditText, with the label shown as its hint.
 * The value is seeded from the default or, when there is no default, from stored values. Every
 * edit updates mValue and notifies the base widget right away. A required field fails validation
 * when mValue is null or empty.
 */
package garvovex.salud.fragments_autocontroles.widgets;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import garvovex.salud.R;
import garvovex.salud.ws_rest.clases.tracings.TracingRegisterREST;

public class AutocontrolWidgetText extends AutocontrolWidget {

    private static final long serialVersionUID = 1L;
    @SuppressWarnings("CanBeFinal")
    private transient EditText mTextView;
    private String mValue;

    @Override
    protected View inflateWidget(ViewGroup container, LayoutInflater inflater) {
        // The layout root must be an EditText, or this cast throws.
        mTextView = (EditText) inflater.inflate(R.layout.autocontrol_widget_text, container, false);
        mTextView.setHint(mVariable.getNombreVista() + (mVariable.isRequerido() ? " *" : ""));
        // A non-null default fills mValue only when it holds no value, so a restored value is kept.
        // It also blocks the stored-value fallback below, which applies only when there is no default.
        if (mValue == null && mVariable.getValorDefecto() != null) {
            mTextView.setText(mVariable.getValorDefecto());
            mValue = mVariable.getValorDefecto();
        }
        if (mValue == null && mVariable.getValores() != null && mVariable.getValores().size() > 0) {
            setValue(mVariable.getValor());
        }
        if (mValue != null) {
            // Set before the watcher is attached, so filling the box does not trigger a
            // notification.
            mTextView.setText(mValue);
        }

        mTextView.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                if (mTextView.getError() != null) {
                    mTextView.setError(null);
                }
                mValue = mTextView.getText().toString();
                // The notification fires on every keystroke, with no delay.
                notifyValueChanged();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

        });
        return mTextView;
    }

    @Override
    protected void markAsInvalid(ValidationResult result) {
        mTextView.setError(mTextView.getContext().getString(R.string.valor_incorrecto));
        mTextView.requestFocus();
    }

    @Override
    protected ValidationResult isWidgetValueValid() {
        // This checks mValue, so a default value that filled the field counts as an answer. A
        // missing answer fails with code 0.
        if (mVariable.isRequerido() && (mValue == null || mValue.length() == 0)) {
            return new ValidationResult(false, 0);
        }
        return new ValidationResult(true);
    }

    @Override
    public TracingRegisterREST getTracingRegisterREST() {
        TracingRegisterREST registro = new TracingRegisterREST();
        {
            List<String> lista = new ArrayList<>();
            // A null value is sent as "", so the list always holds exactly one element.
            lista.add(mValue == null ? "" : mValue);

            registro.setValue(lista);
            registro.setVariableId((long) mVariable.getIdVariable());
        }
        return registro;
    }

    @Override
    public boolean shouldShowChildren() {
        return mValue != null && mValue.length() > 0;
    }

    @Override
    public String[] getSimpleValues() {
        return mValue == null ? new String[0] : new String[]{mValue};
    }

    @Override
    public void setValue(String value) {
        mValue = value;
    }

    @Override
    public String getDataType() {
        return "TEXT";
    }

    @Override
    public int getScoredValue() {
        return 0;
    }

}
