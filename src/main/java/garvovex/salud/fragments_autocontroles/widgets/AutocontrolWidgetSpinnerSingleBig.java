/*
 * A single-choice widget that lays every option out inline as a RadioButton appended to the
 * inflated LinearLayout, instead of using a dialog. inflateWidget sorts the options into parallel
 * id and text arrays via initOptions, restores a saved position, and then builds one button per
 * option, all sharing a single listener that keeps exactly one button checked and records the
 * position (mValue) and option id (mValueOptionId). The remaining methods report from those two
 * fields and use the same data type as AutocontrolWidgetSpinnerSingle.
 */
package garvovex.salud.fragments_autocontroles.widgets;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import garvovex.salud.R;
import garvovex.salud.clases.VariableOpcion;
import garvovex.salud.ws_rest.clases.tracings.TracingRegisterREST;

public class AutocontrolWidgetSpinnerSingleBig extends AutocontrolWidget {

    private static final long serialVersionUID = 1L;

    private transient TextView mTextView;
    /**
     * Built in sorted option order, so button i matches mOptionsId[i] and mOptionsValue[i].
     */
    protected transient RadioButton mRadioButtons[];

    protected Long mValueOptionId;
    protected Integer mValue;

    protected transient long mOptionsId[];
    private transient String mOptionsValue[];

    /**
     * One listener shared by all buttons and compared against each of them by identity.
     */
    private transient CompoundButton.OnCheckedChangeListener onClaseFuncionalChanged;

    @Override
    protected View inflateWidget(ViewGroup container, LayoutInflater inflater) {
        View inflatedView = inflater.inflate(R.layout.autocontrol_widget_spinner_single_big, container, false);

        mTextView = (TextView) inflatedView.findViewById(R.id.textView01);
        mTextView.setText(mVariable.getNombreVista() + (mVariable.isRequerido() ? " *" : ""));

        initOptions();

        // Unchecking the other buttons re-enters this listener with isChecked false, which is
        // ignored, so notifyValueChanged fires once per choice.
        onClaseFuncionalChanged = (buttonView, isChecked) -> {
            if(isChecked) {
                for (int i = 0; i < mRadioButtons.length; i++) {
                    mRadioButtons[i].setChecked(buttonView == mRadioButtons[i]);
                    if(buttonView == mRadioButtons[i]) {
                        mValue = i;
                        mValueOptionId = mOptionsId[mValue];
                    }
                }
                notifyValueChanged();
            }
        };

        // The saved value is parsed as a position, not as an option id. A parse failure is logged
        // and leaves nothing selected. This runs only when mValue is null, so a value kept through
        // serialization takes precedence.
        if(mValue == null &&
                mVariable.getValores() != null && mVariable.getValores().size() > 0) {
            // OJO sabemos que es uno solo
            try {
                mValue = Integer.parseInt(mVariable.getValor());
            } catch (Exception e) {
                Log.e(getClass().toString(), "No se pudo parsear " + mVariable.getValor());
            }
        }

        // Built after the restore so that the button at mValue can start checked.
        mRadioButtons = new RadioButton[mOptionsValue.length];
        for(int i=0;i<mOptionsValue.length;i++) {
            RadioButton rb = new RadioButton(inflater.getContext());
            rb.setText(mOptionsValue[i]);
            // The tag holds the option id as a string.
            rb.setTag(Long.toString(mOptionsId[i])); // El id de la opción como string
            rb.setPadding(rb.getPaddingLeft(), (int) inflater.getContext().getResources().getDimension(R.dimen.activity_vertical_margin),
                    rb.getPaddingRight(), (int) inflater.getContext().getResources().getDimension(R.dimen.activity_vertical_margin));
            // The button is checked before the listener is attached, so restoring a selection does
            // not call notifyValueChanged. mValueOptionId is set here as well as by the listener.
            if((mValue != null) && (mValue == i)) {
                rb.setChecked(true);
                mValueOptionId = mOptionsId[i];
            }
            rb.setOnCheckedChangeListener(onClaseFuncionalChanged);
            mRadioButtons[i] = rb;
            ((LinearLayout) inflatedView).addView(rb);
        }

        return inflatedView;
    }

    @Override
    public void setValue(String value) {
        // TODO Set string type to a spinner
    }

    /**
     * Same ordering as the dialog variant: by orden, then by id, with a tie when the id comparison
     * throws.
     */
    private void initOptions() {
        if(mVariable.getOpciones() != null) {
            mOptionsId = new long[mVariable.getOpciones().size()];
            mOptionsValue = new String[mVariable.getOpciones().size()];

            Collections.sort(mVariable.getOpciones(), new Comparator<VariableOpcion>() {
                @Override
                public int compare(VariableOpcion lhs, VariableOpcion rhs) {
                    if(lhs.getOrden() < rhs.getOrden()) {
                        return -1;
                    }
                    if(lhs.getOrden() > rhs.getOrden()) {
                        return 1;
                    }
                    try {
                        if(lhs.getId() < rhs.getId()) {
                            return -1;
                        }
                        if(lhs.getId() > rhs.getId()) {
                            return 1;
                        }
                        return 0;
                    } catch (Exception e) {
                        return 0;
                    }
                }
            });

            for(int i=0;i<mVariable.getOpciones().size();i++) {
                VariableOpcion opcion = mVariable.getOpciones().get(i);
                mOptionsId[i] = opcion.getId();
                mOptionsValue[i] = opcion.getValue();
            }

        } else {
            mOptionsId = new long[0];
            mOptionsValue = new String[0];
        }
    }

    @Override
    protected ValidationResult isWidgetValueValid() {
        // Valid whenever an option is chosen, or when the variable is not required.
        if(mValue != null) {
            return new ValidationResult(true);
        } else if(mVariable.isRequerido()) {
            return new ValidationResult(false, 0);
        } else {
            // Si no es requerido entonces ponemos el OK para que de una forma u otra se tenga en cuenta
            return new ValidationResult(true);
        }
    }

    @Override
    public TracingRegisterREST getTracingRegisterREST() {
        TracingRegisterREST tResult = new TracingRegisterREST();
        List<String> valores = new ArrayList<String>();

        // mValueOptionId is set only by a click or by a restore that matched a button. A restored
        // mValue outside the option range therefore sends an empty list.
        if (mValueOptionId != null)
            valores.add( String.valueOf(mValueOptionId) );

        tResult.setValue(valores);
        tResult.setVariableId( (long)mVariable.getIdVariable() );

        return tResult;
    }

    @Override
    public boolean shouldShowChildren() {
        // Child widgets are shown as soon as mValue is set, including by a restored position.
        if (mValue != null) {
            return true;
        }
        return false;
    }

    @Override
    public String[] getSimpleValues() {
        if(mValueOptionId == null) {
            return new String[0];
        } else {
            return new String[] {
                    String.valueOf(mValueOptionId)
            };
        }
    }

    @Override
    public int getScoredValue() {
        try {
            // Looks up the score by position in the sorted options list. A null mValue, an
            // out-of-range index or a non-numeric score all give 0.
            return Integer.parseInt(mVariable.getOpciones().get(mValue).getScoreValue());
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
	public String getDataType() {
		// Reports the dialog widget's data type; isBigWidget is what distinguishes this variant.
		return AutocontrolWidgetSpinnerSingle.DATA_TYPE;
	}

    @Override
    public boolean isBigWidget() {
        return true;
    }
}
