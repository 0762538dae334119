/*
 * Wraps a number picker in an alert dialog that is confirmed with a done button. The static
 * factory inflates the dialog layout and stores the title and range on the new dialog. It then
 * calls populate to copy those values into the views and listeners to wire the button; both
 * helpers read fields the factory has already set, so they must run after it. On a tap, the picked
 * value goes to the listener if one is set, and the dialog closes.
 */
package garvovex.salud.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import garvovex.salud.R;

import net.simonvt.numberpicker.NumberPicker;

public class NumberPickerDialog extends AlertDialog {

    /**
     * Receives the value the picker holds at the moment the done button is pressed.
     */
    public interface OnNumberPickedListener {
        void onNumberPicked(int i);
    }

    /**
     * These constructors set no views or range; a usable dialog comes from
     * createNumberPickerDialog, which fills those fields.
     */
    protected NumberPickerDialog(Context context) {
        super(context);
    }

    protected NumberPickerDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    protected NumberPickerDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
    /**
     * Read when the button is tapped, not when it is wired, so it may be set or replaced at any
     * time before the tap.
     */
    private OnNumberPickedListener mListener;

    private TextView lblTitulo ;
    private NumberPicker numberPicker;
    private Button doneButton;

    private String titulo;

    private int valorMin;
    private int valorMax;
    private int valorActual;

    public static NumberPickerDialog createNumberPickerDialog(Context context,
                                                        String titulo,
                                                        int valorMin,
                                                        int valorMax,
                                                        int valorActual){
        // Theme 0 lets the dialog fall back to the default alert dialog theme of the context.
        return createNumberPickerDialog(context, titulo, valorMin, valorMax, valorActual,0);
    }
    public static NumberPickerDialog createNumberPickerDialog(Context context,
                                                              String titulo,
                                                              int valorMin,
                                                              int valorMax,
                                                              int valorActual,
                                                              int theme){

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The root argument resolves to null, because a freshly created View has no id to match,
        // so the layout is inflated without a parent.
        View view = inflater.inflate(R.layout.dialog_numberpicker,
                                     (ViewGroup) new View(context).findViewById(R.id.dialog_numberpicker));

        NumberPickerDialog dialog = new NumberPickerDialog(context, theme);
        dialog.setView(view);

        dialog.lblTitulo = view.findViewById(R.id.lblTitle);
        dialog.numberPicker = view.findViewById(R.id.numberPicker);
        dialog.doneButton = view.findViewById(R.id.btnListo);

        dialog.titulo = titulo;

        dialog.valorMin=valorMin;
        dialog.valorMax=valorMax;
        dialog.valorActual=valorActual;


        populate(dialog);

        listeners(dialog);

        return dialog;
    }

    private static void populate(NumberPickerDialog dialog){
        dialog.lblTitulo.setText(dialog.titulo);

        // The bounds are set before the value so that the value is applied against the new range.
        dialog.numberPicker.setMinValue(dialog.valorMin);
        dialog.numberPicker.setMaxValue(dialog.valorMax);
        dialog.numberPicker.setValue(dialog.valorActual);

        dialog.numberPicker.setFocusable(true);
        dialog.numberPicker.setFocusableInTouchMode(true);
    }

    private static void listeners(NumberPickerDialog dialog){
        dialog.doneButton.setOnClickListener((View v) -> {
            // NOTE: If listener is null, no call back is made
            if (dialog.mListener != null) {
                dialog.mListener.onNumberPicked(dialog.numberPicker.getValue());
            }
            dialog.dismiss();
        });
    }

    public OnNumberPickedListener getOnNumberPickedListener() {
        return mListener;
    }

    public void setOnNumberPickedListener(OnNumberPickedListener listener) {
        this.mListener = listener;
    }
}
