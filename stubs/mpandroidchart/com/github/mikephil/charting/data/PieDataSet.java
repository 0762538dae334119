package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * Small stand-in for MPAndroidChart's pie series, with only what this app calls: slice colours
 * (reused in turn when fewer than the slices), the gap between slices, how far a selected slice
 * moves out (both in dp), value text colours and where the values go.
 */
public class PieDataSet extends DataSet<PieEntry> {

    public enum ValuePosition {
        INSIDE_SLICE, OUTSIDE_SLICE
    }

    private final List<Integer> mColors = new ArrayList<>();
    private final List<Integer> mValueTextColors = new ArrayList<>();
    private float mSliceSpace;
    private float mSelectionShift = 18f;
    private ValuePosition mYValuePosition = ValuePosition.INSIDE_SLICE;

    public PieDataSet(List<PieEntry> entries, String label) {
        super(entries, label);
        mColors.add(Color.rgb(140, 234, 255));
    }

    public void setColors(List<Integer> colors) {
        mColors.clear();
        if (colors != null)
            mColors.addAll(colors);
    }

    public void setColors(int... colors) {
        mColors.clear();
        for (int color : colors)
            mColors.add(color);
    }

    public void setValueTextColors(List<Integer> colors) {
        mValueTextColors.clear();
        if (colors != null)
            mValueTextColors.addAll(colors);
    }

    public void setSliceSpace(float spaceDp) {
        mSliceSpace = Math.max(0f, Math.min(20f, spaceDp));
    }

    public void setSelectionShift(float shiftDp) {
        mSelectionShift = shiftDp;
    }

    public void setYValuePosition(ValuePosition position) {
        mYValuePosition = position;
    }

    // Read by PieChart when it draws.

    /** Colour of slice i, or null when the set has no colours at all. */
    public Integer getColor(int i) {
        return mColors.isEmpty() ? null : mColors.get(i % mColors.size());
    }

    /** Value text colour of slice i, or null when none was set. */
    public Integer getValueTextColor(int i) {
        return mValueTextColors.isEmpty() ? null : mValueTextColors.get(i % mValueTextColors.size());
    }

    public float getSliceSpace() {
        return mSliceSpace;
    }

    public float getSelectionShift() {
        return mSelectionShift;
    }

    public ValuePosition getYValuePosition() {
        return mYValuePosition;
    }
}
