/*
 * A single-choice input widget that shows the chosen option's text in a TextView. Tapping that
 * text opens an AlertDialog listing the variable's options, either as a radio ListView or as a
 * three-column image grid, depending on UtilsVariables.usaGrid. inflateWidget sets the label,
 * calls initOptions to sort the options into parallel id, text and scored-value arrays indexed by
 * position, and then calls initSpinner to wire the click and restore a saved selection. The
 * selection is held both as a position (mValue), which indexes the arrays, and as an option id
 * (mValueOptionId), which is what getTracingRegisterREST and getSimpleValues emit. initOptions
 * must run before initSpinner, because both the restore loop and the dialog read the arrays.
 */
package garvovex.salud.fragments_autocontroles.widgets;

import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import garvovex.salud.R;
import garvovex.salud.clases.VariableOpcion;
import garvovex.salud.clases.VariableValor;
import garvovex.salud.databinding.GridListItemBinding;
import garvovex.salud.utils.UtilsKeyboard;
import garvovex.salud.utils.UtilsVariables;
import garvovex.salud.ws_rest.clases.tracings.TracingRegisterREST;

public class AutocontrolWidgetSpinnerSingle extends AutocontrolWidget {

    public static final String DATA_TYPE = "SPINNER_SINGLE";

    private static final long serialVersionUID = 1L;

    /**
     * View references are transient and are reassigned on every inflate.
     */
    private transient TextView mTextViewSpinner;

    /**
     * Null means nothing is chosen. This field is not transient, so it is kept when the widget is
     * serialized, while the option arrays below are rebuilt by initOptions on each inflate.
     */
    private Integer mValue; // Position in the array
    private Long mValueOptionId;

    /**
     * Parallel arrays: after sorting, index i in each of them refers to the same VariableOpcion.
     */
    private transient long[] mOptionsId;
    private transient String[] mOptionsValue;
    private transient String[] mOptionsScoredValue;
    /**
     * Reassigned by each showAlertDialog call; the grid click handler in SingleRecycler rewrites
     * its text.
     */
    private transient TextView tvDialogTitle;

    @Override
    protected View inflateWidget(ViewGroup container, LayoutInflater inflater) {
        View inflatedView = inflater.inflate(R.layout.autocontrol_widget_spinner_single, container, false);

        TextView tv = (TextView) inflatedView.findViewById(R.id.textView01);
        mTextViewSpinner = (TextView) inflatedView.findViewById(R.id.textView02);

        // Must precede initSpinner, which reads mOptionsId and mOptionsValue to restore and
        // display the selection.
        initOptions();

        // Required variables get " *" appended to their label.
        if( (mVariable.isRequerido()) ) {
            tv.setText(mVariable.getNombreVista() + " *");
        } else {
            tv.setText(mVariable.getNombreVista());
        }
        // The default value shows as a hint only until setText puts an option's text in the field.
        mTextViewSpinner.setHint(mVariable.getValorDefecto());

        initSpinner();

        return inflatedView;
    }

    /**
     * Sorts mVariable.getOpciones() in place, so getScoredValue's get(mValue) lines up with these
     * arrays. For example, orden/id pairs (2,7), (1,9), (1,4) sort to (1,4), (1,9), (2,7).
     */
    private void initOptions() {
        if(mVariable.getOpciones() != null) {
            mOptionsId = new long[mVariable.getOpciones().size()];
            mOptionsValue = new String[mVariable.getOpciones().size()];
            mOptionsScoredValue = new String[mVariable.getOpciones().size()];

            Collections.sort(mVariable.getOpciones(), (lhs, rhs) -> {
                if(lhs.getOrden() < rhs.getOrden()) {
                    return -1;
                }
                if(lhs.getOrden() > rhs.getOrden()) {
                    return 1;
                }
                // Equal orden falls back to the id; any exception from that comparison makes the
                // two options tie.
                try {
                    return Long.compare(lhs.getId(), rhs.getId());
                } catch (Exception e) {
                    return 0;
                }
            });

            for(int i=0;i<mVariable.getOpciones().size();i++) {
                VariableOpcion opcion = mVariable.getOpciones().get(i);
                mOptionsId[i] = opcion.getId();
                mOptionsValue[i] = opcion.getValue();
                mOptionsScoredValue[i] = opcion.getScoreValue();
            }

        } else {
            // With no options all arrays are empty, so the restore loop matches nothing and the
            // dialog lists no rows.
            mOptionsId = new long[0];
            mOptionsValue = new String[0];
            mOptionsScoredValue = new String[0];
        }
    }

    private void initSpinner() {

        mTextViewSpinner.setOnClickListener(view -> {
            AlertDialogAccept acceptFn = (strings, selected) -> {
                // Apply the option chosen in the dialog
                if(selected >= 0) {
                    String value = strings[selected];
                    mTextViewSpinner.setText(value);
                    mValue = selected;
                    mValueOptionId = mOptionsId[mValue];
                    notifyValueChanged();
                }
            };
            showAlertDialog(
                    mVariable.getNombreVista(),
                    mOptionsValue,
                    mOptionsScoredValue,
                    acceptFn,
                    mValue == null ? -1 : mValue
            );

        });

        // Restore the selection from the saved values (stored as option ids)
        if(mValue == null && mVariable.getValores() != null && mVariable.getValores().size() > 0) {
            for (int i = 0; i < mVariable.getValores().size(); i++) {
                String value = mVariable.getValores().get(i).getValor();
                for (int j = 0; j < mOptionsId.length; j++) {
                    if (String.valueOf(mOptionsId[j]).equals(value)) {
                        mValue = j;
                        mValueOptionId = mOptionsId[mValue];
                        break;
                    }
                }
            }
        }

        // Show data from saved values
        if(mValue != null) {
            String value = mOptionsValue[mValue];
            mTextViewSpinner.setText(value);
        }
    }

    /**
     * Does nothing; a selection is set only through the dialog, the restore in initSpinner, or
     * debugSetValue.
     */
    @Override
    public void setValue(String value) {
        // TODO Set string type to a spinner
    }

    /**
     * Receives the options array and the chosen index (-1 for none) when the dialog's positive
     * button is pressed.
     */
    public interface AlertDialogAccept {
        void onAccept(String[] strings, int selected);
    }

    /**
     * Carries the options and the index read from the active adapter at accept time into the
     * callback.
     */
    private class AlertDialogInfo {

        public String[] options;
        public int index = -1;

    }

    /**
     * Builds a vertical layout with a title, a 3-pixel coloured bar, and then either a grid or a
     * list. Both adapters are created, and Accept reads the selection from whichever one is on
     * screen. Only the list adapter receives the current position; the grid adapter always starts
     * with nothing selected.
     */
    protected void showAlertDialog(String mTitle, final String[] options, final String optionsScored[], final AlertDialogAccept Aceptar, int seleccionado) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mInflatedView.getContext());
        boolean grids = UtilsVariables.usaGrid(mVariable.getNameVariable());
        AlertDialogInfo info = new AlertDialogInfo();
        info.options = options;
        SingleChoice mAdapter = new SingleChoice(mInflatedView.getContext(), options, optionsScored);
        SingleRecycler mRecycler = new SingleRecycler(options, optionsScored);

        mAdapter.setSelected(seleccionado);

        LinearLayout LLayout = new LinearLayout(mInflatedView.getContext());
        LLayout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) mInflatedView.getContext().getResources().getDimension(R.dimen.list_padding);
        LLayout.setPadding(padding, padding, padding, padding);

        tvDialogTitle = new TextView(mInflatedView.getContext());
        tvDialogTitle.setText(mTitle);
        // In grid mode the title is a single-line marquee. It must be focusable for the marquee to
        // scroll, and the grid click handler requests focus after changing the text.
        if (grids) {
            tvDialogTitle.setMaxLines(1);
            tvDialogTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            tvDialogTitle.setFocusable(true);
            tvDialogTitle.setFocusableInTouchMode(true);
            tvDialogTitle.setMarqueeRepeatLimit(-1);
            tvDialogTitle.setHorizontallyScrolling(true);
        }
        tvDialogTitle.setPadding(0, 0, 0, padding);
        LLayout.addView(tvDialogTitle);

        View viewBar = new View(mInflatedView.getContext());
        // The bar spans the full width and is 3 pixels high.
        viewBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 3));
        viewBar.setBackgroundResource(R.color.theme_color_android);
        viewBar.setPadding(viewBar.getPaddingLeft(), viewBar.getPaddingTop(), viewBar.getPaddingRight(), padding);

        LLayout.addView(viewBar);

        if (grids) {
            RecyclerView recView = new RecyclerView(mInflatedView.getContext());
            recView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.FILL_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            // Three columns, scrolling vertically.
            recView.setLayoutManager(new GridLayoutManager(mInflatedView.getContext(), 3, RecyclerView.VERTICAL, false));
            recView.setAdapter(mRecycler);
            recView.setClipToPadding(true);
            LLayout.addView(recView);
        } else {
            ListView mList = new ListView(mInflatedView.getContext());
            mList.setAdapter(mAdapter);
            mList.setPadding(mList.getPaddingLeft(), padding, mList.getPaddingRight(), padding);
            LLayout.addView(mList);
        }

        builder.setView(LLayout);
        builder.setPositiveButton(R.string.aceptar, (dialog, whichButton) -> {
            // The index comes from the grid or the list, matching the branch that built the view
            // above.
            info.index = grids ? mRecycler.getSelected() : mAdapter.getSelected();
            Aceptar.onAccept(info.options, info.index);
            dialog.dismiss();
        });
        builder.setNegativeButton(R.string.cancelar, (dialog, whichButton) -> {
            dialog.dismiss();
        });
        // Hides the soft keyboard before the dialog appears.
        UtilsKeyboard.hideKeyboard(mActivity);
        builder.create().show();
    }

    /**
     * Passes -1 as resource ids to ArrayAdapter, but getView builds a RadioButton itself, so no
     * layout is inflated. mSelected holds the one checked row.
     */
    private class SingleChoice extends ArrayAdapter<String> {

        private int mSelected;
        private String mStrings[];
        private String mStringsScored[];
        private int mPadding;

        public SingleChoice(Context context, String[] items, String[] scored) {
            super(context, -1, -1, items);
            mSelected = -1;
            mStrings = items;
            mStringsScored = scored;
            // 10dp converted to pixels; for example, at density 2.0 this gives 20 px of vertical
            // padding per row.
            mPadding = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    10,
                    mInflatedView.getContext().getResources().getDisplayMetrics()
            );
        }

        public void setSelected(int index) {
            mSelected = index;
            // Rebinds every visible row so that only the new position shows as checked.
            notifyDataSetChanged();
        }

        public int getSelected() {
            return mSelected;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // The click listener is attached only when a view is created. A recycled view keeps
            // that listener, and the tag is reset on each bind, so a click reads the row's current
            // position.
            if (convertView == null) {
                convertView = new RadioButton(getContext());

                convertView.setOnClickListener(view -> {
                    int pos = (int) view.getTag();
                    setSelected(pos);
                });

                convertView.setPadding(convertView.getPaddingLeft(), mPadding, convertView.getPaddingRight(), mPadding);
            }

            RadioButton rb = (RadioButton) convertView;
            // The checked state always comes from mSelected, not from the RadioButton's own
            // toggle.
            rb.setChecked(position == mSelected);
            rb.setText(mStrings[position]);
            rb.setTag(position);

            return convertView;
        }
    }

    /**
     * Grid adapter that shows each option as an image tile with text. Selection is marked by the
     * linSelected view and an animated padding change, not by the hidden radio button.
     */
    public class SingleRecycler extends RecyclerView.Adapter<SingleRecycler.RecViewHolder> {

        private String[] mStrings;
        private String[] mStringsScored;
        private int mSelected;

        public SingleRecycler(String items[], String[] scored) {
            this.mStrings = items;
            this.mStringsScored = scored;
            mSelected = -1;
        }

        class RecViewHolder extends RecyclerView.ViewHolder {

            GridListItemBinding binding;

            public RecViewHolder(View inflatedView) {
                super(inflatedView);
                binding = DataBindingUtil.bind(inflatedView);
            }
        }

        /**
         * Holds the previous selection so that modifyView also animates the deselected tile back.
         */
        int mPrevSelected = -1;

        @Override
        public RecViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.grid_list_item, parent, false);

            return new RecViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecViewHolder holder, final int position) {

            GridListItemBinding binding = holder.binding;
            // Tiles are a quarter of the screen width and 1.5 times as tall; for example, a 1080
            // px wide screen gives 270 × 405 px tiles.
            int widthPixel = binding.vGridBase.getContext().getResources().getDisplayMetrics().widthPixels / 4;
            binding.vGridBase.setLayoutParams(new LinearLayout.LayoutParams(widthPixel, (int) (widthPixel * 1.5), 1.0f));
            binding.vGridBase.setOrientation(LinearLayout.HORIZONTAL);
            binding.rGridSelected.setChecked(position == mSelected);
            binding.rGridSelected.setText(mStrings[position]);
            binding.rGridSelected.setTag(position);

            // The radio button is kept bound but hidden.
            binding.rGridSelected.setVisibility(View.GONE);
            binding.tvGridText.setText(mStrings[position]);

            // The image is chosen from the option's scored value through UtilsVariables; grid
            // types other than 1 and 2 set no image.
            int gridType = UtilsVariables.getGrid(mVariable.getNameVariable());
            switch (gridType) {
                case 1:
                    binding.ivGridImage.setImageDrawable(binding.ivGridImage.getContext().getDrawable(UtilsVariables.getSintomaDrawable(mStringsScored[position])));
                    break;

                case 2:
                    binding.ivGridImage.setImageDrawable(binding.ivGridImage.getContext().getDrawable(UtilsVariables.getSportDrawable(mStringsScored[position])));
                    break;
            }

            modifyView(holder);

            binding.vGridBase.setOnClickListener((view) -> {

                // Clicking the tile that is already selected does nothing. A new choice also puts
                // "name - option" in the dialog title.
                if (mSelected != position) {
                    setSelected(position);
                    tvDialogTitle.setText(mVariable.getNombreVista() + " - " + mStrings[position]);
                    tvDialogTitle.requestFocus();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mStrings.length;
        }

        @Override
        public int getItemViewType(int position) {
            // Selected and unselected tiles get different view types, but onCreateViewHolder
            // inflates the same layout for both.
            return mSelected == position ? 1 : 0;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        public void setSelected(int index) {
            mPrevSelected = mSelected;
            mSelected = index;

            // Rebinding both the old and the new position lets modifyView animate one tile out and
            // the other tile in.
            notifyItemChanged(mPrevSelected);
            notifyItemChanged(mSelected);
        }

        public int getSelected() {
            return mSelected;
        }

        /**
         * Acts only on the newly or previously selected tile. It animates linearly over 200 ms
         * from the text's current left padding to the elevation dimension when selected, or to 0
         * when not. Each frame applies the value to the text padding, the image padding and the
         * text margins. The animation starts via post so that it runs after the bind completes.
         */
        private void modifyView(final RecViewHolder mHolder) {

            GridListItemBinding binding = mHolder.binding;

            int position = mHolder.getLayoutPosition();
            if (position == mPrevSelected || position == mSelected) {

                int inPadding = binding.tvGridText.getPaddingLeft();
                int outPadding = (int) binding.vGridBase.getContext().getResources().getDimension(R.dimen.elevation);
                boolean selected = position == getSelected();
                binding.linSelected.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);

                ValueAnimator mPaddingAnimator = ValueAnimator.ofObject(new IntEvaluator(), inPadding, selected ? outPadding : 0);

                mPaddingAnimator.setDuration(200);
                mPaddingAnimator.setInterpolator(new LinearInterpolator());

                mPaddingAnimator.addUpdateListener((animation) -> {

                    int mPadding = (int) animation.getAnimatedValue();
                    binding.tvGridText.setPadding(mPadding, 0, mPadding, 0);
                    binding.ivGridImage.setPadding(mPadding, mPadding, mPadding, 0);

                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) binding.tvGridText.getLayoutParams();
                    params.setMargins(mPadding, 0, mPadding, mPadding);
                    binding.tvGridText.setLayoutParams(params);
                });

                binding.vGridBase.post(mPaddingAnimator::start);
            }
        }
    }

    @Override
    protected ValidationResult isWidgetValueValid() {
        // Invalid only when the variable is required and no option is chosen; otherwise valid.
        if((mVariable.isRequerido()) && (mValue == null)) {
            return new ValidationResult(false, 0);
        }
        return new ValidationResult(true);
    }

    @Override
    public TracingRegisterREST getTracingRegisterREST() {
        TracingRegisterREST tResult = new TracingRegisterREST();
        List<String> valores = new ArrayList<String>();

        // Sends the chosen option's id, not its position; sends an empty list when nothing is
        // chosen.
        if ((mValue == null ? -1 : mValue) != -1) {
            valores.add(Long.toString(mValueOptionId));
        }

        tResult.setValue(valores);
        tResult.setVariableId((long) mVariable.getIdVariable());

        return tResult;
    }

    @Override
    public boolean shouldShowChildren() {
        // Child widgets are shown once any option is chosen.
        return mValue != null && mValue >= 0;
    }

    @Override
    public String[] getSimpleValues() {
        if(mValue == null) {
            return new String[0];
        } else {
            return new String[] {
                    Long.toString(mValueOptionId)
            };
        }
    }

    @Override
    public int getScoredValue() {
        try {
            // Reads the score of the option at mValue in the list sorted by initOptions. A null
            // mValue, a missing list or a non-numeric score all give 0.
            return Integer.parseInt(mVariable.getOpciones().get(mValue).getScoreValue());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * For debugging: selects the first option.
     */
    public void debugSetValue() {
        // Reads index 0, so this requires at least one option. Like a dialog choice, it fires
        // notifyValueChanged.
        String value = mOptionsValue[0];
        mTextViewSpinner.setText(value);
        mValue = 0;
        mValueOptionId = mOptionsId[mValue];
        notifyValueChanged();
    }

    /**
     * The Big variant reports this same data type.
     */
    @Override
	public String getDataType() {
		return DATA_TYPE;
	}
}
