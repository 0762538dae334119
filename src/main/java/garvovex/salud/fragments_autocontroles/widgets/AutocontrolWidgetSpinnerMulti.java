/*
 * Lets the user pick any number of options for one variable and reports the picks as option ids.
 * Inflating first sorts the variable's options into parallel id and label arrays, then restores
 * any saved picks and wires a click that opens a checkbox dialog. The dialog edits a copy of the
 * current picks, and only Accept writes them back into mValue and notifies listeners. The
 * validation, tracing, crisis, child-visibility and scoring methods all read mValue, indexed the
 * same way as the sorted option list.
 */
package garvovex.salud.fragments_autocontroles.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import garvovex.salud.R;
import garvovex.salud.utils.UtilsKeyboard;
import garvovex.salud.ws_rest.clases.crisis.CrisisRegisterREST;
import garvovex.salud.ws_rest.clases.crisis.CrisisRegisterValueREST;
import garvovex.salud.ws_rest.clases.tracings.TracingRegisterREST;

public class AutocontrolWidgetSpinnerMulti extends AutocontrolWidget {

    //region Interface
    public interface AlertDialogAccept {
        /**
         * Receives the labels shown in the dialog and the accepted checked-state array, whose
         * index i matches options[i].
         */
        abstract void onAccept(String[] options, boolean[] selection);
    }
    //endregion

    //region Constantes
    public static final String DATA_TYPE = "SPINNER_MULTI";
    private static final long serialVersionUID = 1L;
    //endregion

    //region Variables miembro
    private transient String[] mOptionsValue;
    /**
     * Parallel to mOptionsValue and mValue: index i in all three refers to the same option after
     * sorting.
     */
    private transient long[] mOptionsId;
    /**
     * Null until the user accepts a selection or saved values are restored; this is the only field
     * here not marked transient, so it is the one kept if the object is serialized.
     */
    private boolean[] mValue;

    private transient TextView mTextView;
    private transient TextView mTextViewSpinner;
    //endregion

    public AutocontrolWidgetSpinnerMulti() {
    }

    /**
     * initOptions must run before initSpinner, because restoring saved values needs mOptionsId
     * filled in.
     */
    @Override
    protected View inflateWidget(ViewGroup parent, LayoutInflater layoutInflater) {

        // Inflar la vista.
        View view = layoutInflater.inflate(R.layout.autocontrol_widget_spinner_single, parent, false);
        mTextView = (TextView) view.findViewById(R.id.textView01);
        mTextViewSpinner = (TextView) view.findViewById(R.id.textView02);

        // Inicializar las opciones.
        initOptions();

        // Establecer los valores de los elementos.
        mTextView.setText(mVariable.getNombreVista() + (mVariable.isRequerido() ? " *" : ""));
        if (mVariable.getValorDefecto() != null)
            mTextViewSpinner.setHint(mVariable.getValorDefecto());

        // Inicializar el spinner.
        initSpinner();

        return view;
    }

    /**
     * The sort reorders the variable's own option list in place, which keeps getScoredValue's
     * index lookups into that list aligned with mValue. With no options the arrays are empty, so
     * no dialog rows and no selections can exist.
     */
    private void initOptions() {

        // Si hay opciones.
        if (mVariable.getOpciones() != null) {

            // Crear los arrays.
            mOptionsId = new long[mVariable.getOpciones().size()];
            mOptionsValue = new String[mVariable.getOpciones().size()];

            // Ordenar las opciones.
            Collections.sort(mVariable.getOpciones(), (x, y) -> {
                // Ascending by order, then by id; for example orders 2,1,1 with ids 9,5,4 end up
                // as ids 4,5,9.
                if (x.getOrden() < y.getOrden())
                    return -1;
                else if (x.getOrden() > y.getOrden())
                    return 1;
                else {
                    try {
                        if (x.getId() < y.getId())
                            return -1;
                        else if (x.getId() > y.getId())
                            return 1;
                        else
                            return 0;
                    } catch (Exception e) {
                        // Any exception while comparing ids treats the two options as equal, so
                        // the sort still completes.
                        return 0;
                    }
                }
            });

            // Añadir las opciones.
            for (int i = 0; i < mVariable.getOpciones().size(); i++) {
                mOptionsId[i] = mVariable.getOpciones().get(i).getId();
                mOptionsValue[i] = mVariable.getOpciones().get(i).getValue();
            }

        } else {
            mOptionsId = new long[0];
            mOptionsValue = new String[0];
        }
    }

    private void initSpinner() {

        // Establecer evento al hacer click sobre el spinner.
        mTextViewSpinner.setOnClickListener(v -> {

            // Mostrar el dialog.
            AlertDialogAccept listener = (options, selection) -> {
                // Actualizar el valor.
                if (selection != null) {
                    // When composeOptions returns null because nothing is checked, the text is
                    // cleared and the hint shows again.
                    mTextViewSpinner.setText(composeOptions(options, selection));
                    mValue = selection;
                    notifyValueChanged();
                } else
                    mTextViewSpinner.setText(null);
            };
            // Passes mValue so the dialog opens with the current picks already checked.
            showAlertDialog(mVariable.getNombreVista(), mOptionsValue, listener, mValue);
        });

        // Si hay valores guardados y aún no hay selección.
        if (mValue == null && mVariable.getValores() != null && mVariable.getValores().size() > 0) {

            // Establecer el valor seleccionado.
            mValue = new boolean[mOptionsId.length];
            for (int i = 0; i < mVariable.getValores().size(); i++) {
                String value = mVariable.getValores().get(i).getValor();
                // Saved values are matched as strings against each option id; with sorted ids
                // [3,7] and saved ["7"], mValue becomes [false,true]. Values that match no id are
                // ignored.
                for (int j = 0; j < mOptionsId.length; j++)
                    if (String.valueOf(mOptionsId[j]).equals(value)) {
                        mValue[j] = true;
                        break;
                    }
            }
        }
        if (mValue != null)
            mTextViewSpinner.setText(composeOptions(mOptionsValue, mValue));
    }

    //region Dialog
    private class AlertDialogInfo {
        /**
         * Holder the Accept lambda reads, so the dialog's options and the selection read at accept
         * time are reached through one final object.
         */
        public String[] options;
        public boolean[] selected;
    }

    protected void showAlertDialog(String title, String[] options, AlertDialogAccept listener,
                                   boolean[] selected) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mInflatedView.getContext());
        final AlertDialogInfo info = new AlertDialogInfo();
        info.options = options;

        final MultiChoice multiChoice = new MultiChoice(mInflatedView.getContext(), options);
        // A clone lets the checkboxes change freely without touching mValue, so Cancel leaves the
        // widget's value unchanged.
        multiChoice.setSelected(selected == null ? null : selected.clone());

        LinearLayout linearLayout = new LinearLayout(mInflatedView.getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        int padding = (int) mInflatedView.getContext().getResources()
                .getDimension(R.dimen.list_padding);
        linearLayout.setPadding(padding, padding, padding, padding);

        TextView textViewTitle = new TextView(mInflatedView.getContext());
        textViewTitle.setText(title);
        textViewTitle.setPadding(textViewTitle.getPaddingLeft(), textViewTitle.getPaddingTop(),
                textViewTitle.getPaddingBottom(), padding);
        textViewTitle.setTextAppearance(R.style.theme_android_18);
        linearLayout.addView(textViewTitle);

        View viewDivider = new View(mInflatedView.getContext());
        // The divider is 3 pixels tall and spans the full width.
        viewDivider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 3));
        viewDivider.setBackgroundResource(R.color.theme_color_android);
        viewDivider.setPadding(viewDivider.getPaddingLeft(), viewDivider.getPaddingTop(),
                viewDivider.getPaddingRight(), padding);
        linearLayout.addView(viewDivider);

        ListView listView = new ListView(mInflatedView.getContext());
        listView.setAdapter(multiChoice);
        listView.setPadding(listView.getPaddingLeft(), padding, listView.getPaddingRight(), padding);
        linearLayout.addView(listView);

        builder.setView(linearLayout);
        builder.setPositiveButton(R.string.aceptar, (di, c) -> {
            // The adapter's own array becomes mValue through the listener; this is safe because
            // the adapter is discarded with the dialog.
            info.selected = multiChoice.getSelected();
            listener.onAccept(info.options, info.selected);
            di.dismiss();
        });

        builder.setNegativeButton(R.string.cancelar, (di, c) -> di.dismiss());

        // Esconder el teclado.
        UtilsKeyboard.hideKeyboard(mActivity);

        builder.create().show();
    }

    /**
     * Checkbox list adapter whose mSelected array holds the dialog's working state; getView builds
     * its own CheckBox rows instead of inflating a layout.
     */
    private class MultiChoice extends ArrayAdapter<String> {

        //region Miembros
        private String[] mStrings;
        private boolean[] mSelected;
        private int mPadding;

        /**
         * The row position comes from the view tag set in getView, so recycled checkboxes still
         * update the right entry.
         */
        private View.OnClickListener onItemClickListener = v -> setSelected((int) v.getTag(),
                ((CheckBox) v).isChecked());

        //endregion

        //region Constructores
        public MultiChoice(Context context, String[] strings) {
            super(context, -1, -1, strings);

            mStrings = strings;
            mSelected = new boolean[strings.length];

            // 10 dp of vertical row padding converted to pixels for the current screen density.
            mPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mInflatedView
                    .getContext().getResources().getDisplayMetrics());
        }
        //endregion

        //region Getter/Setter

        public void setSelected(int position, boolean value) {
            mSelected[position] = value;
            notifyDataSetChanged();
        }

        /**
         * A null array becomes an all-false array sized to the options, so getSelected never
         * returns null after this call.
         */
        public void setSelected(boolean[] selected) {
            this.mSelected = selected;
            if (mSelected == null)
                mSelected = new boolean[mStrings.length];
            notifyDataSetChanged();
        }

        public boolean[] getSelected() {
            return mSelected;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            // Si la vista es null.
            if (view == null) {

                // Crearla.
                CheckBox checkBox = new CheckBox(getContext());
                checkBox.setOnClickListener(onItemClickListener);
                checkBox.setPadding(checkBox.getPaddingLeft(), mPadding, checkBox.getPaddingRight(), mPadding);
                view = checkBox;
            }

            // Actualizar la vista.
            CheckBox checkBox = (CheckBox) view;
            // setChecked does not fire the click listener, so rebinding a recycled row cannot
            // change the selection by itself.
            checkBox.setChecked(mSelected[position]);
            checkBox.setText(mStrings[position]);
            // The tag is reset on every bind, because a reused view may have shown a different
            // position.
            checkBox.setTag(position);

            return view;
        }
        //endregion
    }
    //endregion

    //region Implementación métodos padres
    @Override
    protected ValidationResult isWidgetValueValid() {
        // A selection counts only if at least one entry is true; an all-false array is treated
        // like no value.
        boolean bFound = false;
        if (mValue != null) {
            for (boolean value : mValue) {
                if (value) {
                    bFound = true;
                    break;
                }
            }
        }
        // Optional variables are always valid, even when empty.
        if (mVariable.isRequerido() && !bFound)
            return new ValidationResult(false, 0);
        return new ValidationResult(true);
    }

    @Override
    public String getDataType() {
        return DATA_TYPE;
    }

    @Override
    public TracingRegisterREST getTracingRegisterREST() {
        TracingRegisterREST result = new TracingRegisterREST();

        // Crear el valor.
        List<String> listValue = new ArrayList<>();
        // Collects the ids of checked options in sorted option order; with nothing selected the
        // list is empty.
        if (mValue != null)
            for (int i = 0; i < mValue.length; i++)
                if (mValue[i])
                    listValue.add(Long.toString(mOptionsId[i]));
        result.setValue(listValue);
        result.setVariableId((long) mVariable.getIdVariable());

        return result;
    }

    @Override
    public boolean shouldShowChildren() {
        if (mValue != null) {
            for (boolean value : mValue) {
                if (value)
                    return true;
            }
        }
        return false;
    }

    /**
     * The same ids as strings; an empty array when nothing is selected or mValue is null.
     */
    @Override
    public String[] getSimpleValues() {
        List<String> list = new ArrayList<>();
        if (mValue != null) {
            for (int i = 0; i < mValue.length; i++) {
                if (mValue[i])
                    list.add(String.valueOf(mOptionsId[i]));
            }
            return list.toArray(new String[0]);
        }
        return new String[0];
    }

    /**
     * Returns the highest score among the checked options; checked scores "2" and "5" give 5. The
     * result starts at 0, so negative scores never lower it.
     */
    @Override
    public int getScoredValue() {
        try {
            int max = 0;
            for (int i = 0; i < mValue.length; i++) {
                if (mValue[i]) {
                    int score = Integer.parseInt(mVariable.getOpciones().get(i).getScoreValue());
                    if (score > max)
                        max = score;
                }
            }
            return max;

        } catch (Exception e) {
            // A null mValue or any score that is not an integer makes the whole result 0.
            return 0;
        }
    }

    @Override
    public CrisisRegisterREST getCrisisRegisterREST() {
        CrisisRegisterREST result = new CrisisRegisterREST();

        // Crear el resultado.
        if (mVariable.getIdRegistro() > 0)
            result.setCrisisRegisterId((long) mVariable.getIdRegistro());
        result.setCrisisVariableDisplayText(mVariable.getNombreVista());
        if (mVariable.getIdVariable() > 0)
            result.setCrisisVariableId((long) mVariable.getIdVariable());

        // Crear los valores.
        List<CrisisRegisterValueREST> values = new ArrayList<>();
        // One value entry per selected option id, taken from getSimpleValues.
        for (String value : getSimpleValues()) {
            CrisisRegisterValueREST v = new CrisisRegisterValueREST();
            v.setValue(value);
            values.add(v);
        }
        result.setValues(values);

        return result;
    }

    /**
     * Selects only the first option; it needs at least one option and an inflated view, because it
     * writes mValue[0] and the spinner text.
     */
    public void debugSetValue() {

        // Crear el valor.
        mValue = new boolean[mOptionsId.length];

        // Rellenar el valor.
        mValue[0] = true;
        mTextViewSpinner.setText(composeOptions(mOptionsValue, mValue));

        // Notificar el cambio.
        notifyValueChanged();
    }
    //endregion

    //region Métodos auxiliares
    private String composeOptions(String[] options, boolean[] values) {
        StringBuilder s = new StringBuilder();
        // Labels are joined only when both arrays line up by length; ["A","B","C"] with
        // [true,false,true] gives "A, C".
        if (options != null && values != null && options.length == values.length)
            for (int i = 0; i < values.length; i++)
                if (values[i]) {
                    if (s.length() > 0)
                        s.append(", ");
                    s.append(options[i]);
                }
        // Null rather than an empty string, so setText clears the field and the hint is shown.
        if (s.length() == 0)
            return null;
        return s.toString();
    }
    //endregion

    //region Otros métodos
    @Override
    public void setValue(String value) {
    }
    //endregion
}
