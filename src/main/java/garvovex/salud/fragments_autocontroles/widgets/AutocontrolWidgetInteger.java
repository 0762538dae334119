/*
 * Backs a whole-number field that can also be filled from a heart-rate reading. inflateWidget
 * builds the label and EditText, shows the capture button only for variables with a heart-rate
 * data source, preloads any stored value and sets an optional length limit. The text watcher
 * parses each edit into mValue and reports it to the base class after a one-second debounce, which
 * isWidgetValueValid flushes before checking the required, maximum and minimum rules. The capture
 * button starts an activity with request code 571. onActivityResult writes the returned reading
 * into the field, sending it through the same watcher path. mValue also feeds the register, the
 * simple values and the score.
 */
package garvovex.salud.fragments_autocontroles.widgets;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import garvovex.salud.R;
import garvovex.salud.activities.RecogerFCCamaraActivity;
import garvovex.salud.ws_rest.clases.tracings.TracingRegisterREST;

/**
 * Gestiona los widgets de tipo integer
 *
 */
public class AutocontrolWidgetInteger extends AutocontrolWidget {
    private static final long serialVersionUID = 1L;
    private transient TextView mTextView;
    private transient EditText mEditText;
    private transient Button mButtonFCAuto;
    /**
     * Parsed integer, or null when the text is empty or not an integer; unlike the view fields it
     * is not transient.
     */
    private Integer mValue;
    /**
     * False while a posted notification has not yet been delivered; isWidgetValueValid checks it
     * to flush that notification first.
     */
    private transient boolean mNotified = true;
    private transient Runnable mNotifyDelayed;
    private transient Handler mHandler;

    @Override
    public View inflateWidget(ViewGroup parent, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.autocontrol_widget_integer, parent, false);
        view.setTag(getClass().getSimpleName());
        mTextView = view.findViewById(R.id.TextView01);
        mEditText = view.findViewById(R.id.txtValor);

        mButtonFCAuto = view.findViewById(R.id.btnRecogerDeWearable);
        // Hidden by default and shown only when the variable lists one of the two heart-rate
        // sources.
        mButtonFCAuto.setVisibility(View.GONE);
        if (mVariable.hasDataSource("BT_HEART_RATE", "CAMERA_HEART_RATE"))
            mButtonFCAuto.setVisibility(View.VISIBLE);
        listenerButtonFC();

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
                if (mEditText.getError() != null){
                    // Clearing the error restores the 3-em width that markAsInvalid widened to 5.
                    mEditText.setError(null);
                    mEditText.setEms(3);
                }

                try {
                    // Integer.parseInt rejects empty text, a lone sign, decimals and values
                    // outside the int range such as "3000000000", so any of these leaves mValue
                    // null.
                    mValue = Integer.parseInt(mEditText.getText().toString());
                } catch (Exception e) {
                    Log.e(getDataType(), "Error converting " + mEditText.getText().toString() + " to integer");
                    mValue = null;
                }
                notifyValueChanged();
            }
        });

        mEditText.setHint(mVariable.getValorDefecto());

        // Preloads from the variable's stored value only when nothing is held yet; a stored text
        // that does not parse leaves mValue null.
        if (mValue == null && mVariable.getValores() != null && mVariable.getValores().size() > 0)
            setValue(mVariable.getValor());
        // On a first inflation mHandler is still null, so the watcher run by this setText notifies
        // at once.
        if (mValue != null)
            mEditText.setText(String.valueOf(mValue));
        // Only a length filter is set here, with no pattern filter, so any text the length allows
        // reaches parseInt.
        if (mVariable.getMaxLongitud() > 0) {
            InputFilter[] filterArray = new InputFilter[1];
            filterArray[0] = new InputFilter.LengthFilter(mVariable.getMaxLongitud());
            mEditText.setFilters(filterArray);
        }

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
        // Without a handler the notification runs now and mNotified stays true. Otherwise each
        // edit cancels the pending callback and reposts it 1000 ms ahead, and mNotified drops to
        // false only in that branch.
        if (mHandler == null)
            mNotifyDelayed.run();
        else {
            mHandler.removeCallbacks(mNotifyDelayed);
            mHandler.postDelayed(mNotifyDelayed, 1000);
            mNotified = false;
        }
    }

    private void notifyValueChangedSuper() {
        mNotified = true;
        super.notifyValueChanged();
    }

    @Override
    protected ValidationResult isWidgetValueValid() {
        // Delivers a still-pending notification now, so listeners see the current value before
        // validation is used.
        if (!mNotified) {
            mHandler.removeCallbacks(mNotifyDelayed);
            notifyValueChangedSuper();
        }
        if (mValue == null) {
            // Si no es requerido y ha dejado el campo vacío es válido
            if (mVariable.isRequerido())
                return new ValidationResult(false, 3);
            return new ValidationResult(true);
        }
        int value;
        try {
            value = mValue;
        } catch (Exception e) {
            return new ValidationResult(false, 0);
        }
        // Bounds are parsed as int, so a bound such as "5.5" throws and that check is skipped.
        // Code 1 marks above the maximum, code 2 below the minimum, and code 3 an empty required
        // field.
        if (mVariable.getMaxValor() != null && mVariable.getMaxValor().length() > 0) {
            try {
                if (value > Integer.parseInt(mVariable.getMaxValor()))
                    return new ValidationResult(false, 1);
            } catch (Exception e) {
            }
        }
        if (mVariable.getMinValor() != null && mVariable.getMinValor().length() > 0) {
            try {
                if (value < Integer.parseInt(mVariable.getMinValor()))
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
        // An empty field gives no register at all, returned as null.
        if (mValue != null)
            values.add(String.valueOf(mValue));
        else
            return null;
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
        // The entered number counts directly toward the score, e.g. 7 adds 7; an empty field adds
        // 0.
        return mValue == null ? 0 : mValue;
    }

    @Override
    public void setValue(String value) {
        // On a parse failure mValue keeps its previous value and only a log line is written.
        try {
            mValue = Integer.parseInt(value);
        } catch (Exception e) {
            Log.e(getClass().toString(),"No se pudo parsear " + value);
        }
    }

    public void listenerButtonFC() {
        // Sends the variable id with the intent so the returned reading can be matched to this
        // widget; 571 is the request code onActivityResult checks.
        mButtonFCAuto.setOnClickListener(view -> {
            Intent intent = new Intent(mInflatedView.getContext(), RecogerFCCamaraActivity.class);
            intent.putExtra("autocontrolGenericFragment:idVariableWidget", mVariable.getIdVariable());
            mActivity.startActivityForResult(intent, 571);
        });
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Applies only a successful result for request 571 whose returned id equals this
        // variable's id; a missing id reads as 1 and a missing value as 0. The value is stored on
        // the variable and written back into the field, so the text watcher parses and notifies it
        // like a typed entry. Every result, matched or not, is then passed to the base class.
        if (requestCode == 571) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                int idWidget = data.getIntExtra("autocontrolGenericFragment:idVariableWidget", 1);
                int widgetValue = data.getIntExtra("autocontrolGenericFragment:widgetValue", 0);
                if (getVariable().getIdVariable() == idWidget) {
                    mVariable.setValor(widgetValue);
                    mEditText.setText(mVariable.getValor());
                }
            }
        }
        super.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void debugSetValue() {
        String vText = "";
        int value = 1;
        // Uses the min value, or 1 when there is none or it is not an integer. The text goes
        // through the watcher as if typed.
        if (mVariable.getMinValor() != null) {
            try {
                value = Integer.parseInt(mVariable.getMinValor());
            } catch (NumberFormatException e) {
            }
        }
        vText += value;
        mEditText.setText(vText);
    }

    @Override
    public String getDataType() {
        return "INTEGER";
    }
}
