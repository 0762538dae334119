/*
 * Single-line text input widget that keeps the typed text in mValue and tells the base widget
 * about edits only after typing has paused for one second. inflateWidget builds the view, loads a
 * stored value when none is held, and adds a text watcher. Each edit reschedules one delayed
 * notification on a Handler. Validation first flushes any pending notification, then checks the
 * required rule.
 */
package garvovex.salud.fragments_autocontroles.widgets;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import garvovex.salud.R;
import garvovex.salud.ws_rest.clases.tracings.TracingRegisterREST;

public class AutocontrolWidgetString extends AutocontrolWidget {
    private static final long serialVersionUID = 1L;
    @SuppressWarnings("CanBeFinal")
    private transient EditText mEditText;
    private transient Handler mHandler;
    private transient Runnable mNotifyDelayed;
    private transient TextView mTextView;
    /**
     * True when no delayed notification is pending. notifyValueChanged clears it and
     * notifyValueChangedSuper sets it again.
     */
    private transient boolean mNotified = true;
    /**
     * Not transient, so the text survives serialization. The transient view fields are reassigned
     * on every inflateWidget call.
     */
    private String mValue;

    @Override
    protected View inflateWidget(ViewGroup container, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.autocontrol_widget_string, container, false);
        mEditText = view.findViewById(R.id.editText1);
        // The default is shown only as a hint and is never stored in mValue.
        mEditText.setHint(mVariable.getValorDefecto());
        // Stored values are loaded only when nothing is held yet, so a value that was kept or set
        // earlier is not overwritten.
        if (mValue == null && mVariable.getValores() != null && mVariable.getValores().size() > 0) {
            setValue(mVariable.getValor());
        }
        if (mValue != null) {
            // Set before the watcher is attached, so filling the box does not trigger a
            // notification.
            mEditText.setText(mValue);
        }

        mEditText.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                if (mEditText.getError() != null) {
                    mEditText.setError(null);
                }
                mValue = mEditText.getText().toString();
                notifyValueChanged();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

        });
        // Kept in a field so the same Runnable instance can be removed from the queue before it is
        // posted again.
        mNotifyDelayed = this::notifyValueChangedSuper;
        mTextView = view.findViewById(R.id.TextView01);
        mTextView.setText(mVariable.getNombreVista() + (mVariable.isRequerido() ? " *" : ""));
        mHandler = new Handler();
        return view;
    }

    @Override
    protected void markAsInvalid(ValidationResult result) {
        mEditText.setError(mEditText.getContext().getString(R.string.valor_incorrecto));
        mEditText.requestFocus();
    }

    @Override
    protected void notifyValueChanged() {
        // Removing the Runnable before reposting it debounces the edits. Typing "abc" quickly
        // posts three times, but only the last post survives, and it fires 1000 ms after the final
        // keystroke.
        mHandler.removeCallbacks(mNotifyDelayed);
        mHandler.postDelayed(mNotifyDelayed, 1000);
        mNotified = false;
    }

    private void notifyValueChangedSuper() {
        mNotified = true;
        super.notifyValueChanged();
    }

    @Override
    protected ValidationResult isWidgetValueValid() {
        // A pending notification is cancelled and run at once, so validation never runs while a
        // change is still unreported.
        if (!mNotified) {
            mHandler.removeCallbacks(mNotifyDelayed);
            notifyValueChangedSuper();
        }
        // This reads the box rather than mValue. A required field with an empty box fails with
        // code 0.
        if (mVariable.isRequerido() && mEditText.getText().length() == 0) {
            return new ValidationResult(false, 0);
        }
        return new ValidationResult(true);
    }

    @Override
    public TracingRegisterREST getTracingRegisterREST() {
        TracingRegisterREST registro = new TracingRegisterREST();{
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
        return "STRING";
    }

    @Override
    public int getScoredValue() {
        return 0;
    }
}
