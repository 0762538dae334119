package garvovex.salud.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Spinner that lets the user pick several of its items in a multi-choice dialog (the recipients
 * of a message). By default it shows the chosen items joined by commas. With an adapter set by
 * the caller, whose row 0 means "nothing chosen" and row n is item n-1, it shows the row of the
 * first chosen item.
 */
public class MultiSelectionSpinner extends Spinner implements DialogInterface.OnMultiChoiceClickListener {

    public interface OnMultipleItemsSelectedListener {
        void selectedIndices(List<Integer> indices);

        void selectedStrings(List<String> strings);
    }

    private String[] mItems = new String[0];
    private boolean[] mSelection = new boolean[0];
    private final ArrayAdapter<String> mSimpleAdapter;
    private boolean mExternalAdapter = false;
    private OnMultipleItemsSelectedListener mListener;

    public MultiSelectionSpinner(Context context) {
        super(context);
        mSimpleAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item);
        setAdapter(mSimpleAdapter);
    }

    public MultiSelectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSimpleAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item);
        setAdapter(mSimpleAdapter);
    }

    public void setListener(OnMultipleItemsSelectedListener listener) {
        mListener = listener;
    }

    /**
     * Replaces the items and clears the selection.
     */
    public void setItems(List<String> items) {
        setItems(items.toArray(new String[0]));
    }

    public void setItems(String[] items) {
        mItems = items;
        mSelection = new boolean[mItems.length];
        refreshDisplay();
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        // The Spinner constructor may call this before mSimpleAdapter exists.
        mExternalAdapter = adapter != null && adapter != mSimpleAdapter;
        super.setAdapter(adapter);
        if (mSimpleAdapter != null) {
            refreshDisplay();
        }
    }

    /**
     * Selects exactly the items whose text is in selection; unknown texts are ignored. The
     * listener is not told.
     */
    public void setSelection(String[] selection) {
        List<String> wanted = Arrays.asList(selection);
        for (int i = 0; i < mItems.length; i++) {
            mSelection[i] = wanted.contains(mItems[i]);
        }
        refreshDisplay();
    }

    public List<Integer> getSelectedIndices() {
        List<Integer> indices = new ArrayList<>();
        for (int i = 0; i < mSelection.length; i++) {
            if (mSelection[i]) {
                indices.add(i);
            }
        }
        return indices;
    }

    public List<String> getSelectedStrings() {
        List<String> strings = new ArrayList<>();
        for (int i = 0; i < mSelection.length; i++) {
            if (mSelection[i]) {
                strings.add(mItems[i]);
            }
        }
        return strings;
    }

    @Override
    public boolean performClick() {
        if (mItems.length == 0) {
            return super.performClick();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMultiChoiceItems(mItems, mSelection, this);
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());
        builder.show();
        return true;
    }

    /**
     * Called by the dialog for each toggle: the display and the listener follow at once.
     */
    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        if (which < 0 || which >= mSelection.length) {
            return;
        }
        mSelection[which] = isChecked;
        refreshDisplay();
        if (mListener != null) {
            mListener.selectedIndices(getSelectedIndices());
            mListener.selectedStrings(getSelectedStrings());
        }
    }

    private void refreshDisplay() {
        if (mExternalAdapter) {
            List<Integer> indices = getSelectedIndices();
            int position = indices.isEmpty() ? 0 : indices.get(0) + 1;
            if (getAdapter() != null && position < getAdapter().getCount()) {
                super.setSelection(position);
            }
        } else {
            mSimpleAdapter.clear();
            mSimpleAdapter.add(TextUtils.join(", ", getSelectedStrings()));
            mSimpleAdapter.notifyDataSetChanged();
        }
    }
}
