package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Small stand-in for MPAndroidChart's pie chart data, with only what this app calls: the one
 * series a PieChart draws and how its values are written (shown or not, formatter, size in dp,
 * colour).
 */
public class PieData {

    private final PieDataSet mDataSet;
    private boolean mDrawValues = true;
    private ValueFormatter mFormatter;
    private float mValueTextSize = 13f;
    private int mValueTextColor = Color.BLACK;

    public PieData(PieDataSet dataSet) {
        mDataSet = dataSet;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mFormatter = formatter;
    }

    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    // Read by PieChart when it draws.

    public PieDataSet getDataSet() {
        return mDataSet;
    }

    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }

    /** The formatter set, or null for plain numbers. */
    public ValueFormatter getValueFormatter() {
        return mFormatter;
    }

    public float getValueTextSize() {
        return mValueTextSize;
    }

    public int getValueTextColor() {
        return mValueTextColor;
    }
}
