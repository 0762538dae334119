package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * Small stand-in for MPAndroidChart's line series, with only what this app calls: how a line chart
 * draws one series (line, circles, fill, values, highlight lines) and its legend form. Sizes are
 * in dp.
 */
public class LineDataSet extends DataSet<Entry> implements ILineDataSet {

    private int mColor = Color.rgb(140, 234, 255);
    private int mCircleColor = Color.rgb(140, 234, 255);
    private float mCircleRadius = 4f;
    private boolean mDrawCircleHole = true;
    private boolean mDrawFilled;
    private int mFillColor = Color.rgb(140, 234, 255);
    private float mLineWidth = 1f;
    private float mValueTextSize = 9f;
    private boolean mDrawValues = true;
    private float mFormSize = 8f;
    private float mFormLineWidth = 3f;
    private DashPathEffect mFormLineDashEffect;
    private DashPathEffect mHighlightDashEffect;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    /** Dashes of the highlight lines, in dp. */
    public void enableDashedHighlightLine(float lineLength, float spaceLength, float phase) {
        mHighlightDashEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public void setColor(int color) {
        mColor = color;
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
    }

    /**
     * Any radius is stored as given, unlike MPAndroidChart, which ignores a radius below 1 dp and
     * logs an error.
     */
    public void setCircleRadius(float radius) {
        mCircleRadius = radius;
    }

    public void setDrawCircleHole(boolean enabled) {
        mDrawCircleHole = enabled;
    }

    public void setDrawFilled(boolean filled) {
        mDrawFilled = filled;
    }

    public void setFillColor(int color) {
        mFillColor = color;
    }

    /**
     * The width is stored as given, with no clamping, unlike MPAndroidChart, which limits it to
     * between 0 and 10 dp.
     */
    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public void setFormSize(float size) {
        mFormSize = size;
    }

    public void setFormLineWidth(float width) {
        mFormLineWidth = width;
    }

    public void setFormLineDashEffect(DashPathEffect effect) {
        mFormLineDashEffect = effect;
    }

    // Read by LineChart when it draws.

    public int getColor() {
        return mColor;
    }

    public int getCircleColor() {
        return mCircleColor;
    }

    public float getCircleRadius() {
        return mCircleRadius;
    }

    public boolean isDrawCircleHoleEnabled() {
        return mDrawCircleHole;
    }

    public boolean isDrawFilledEnabled() {
        return mDrawFilled;
    }

    public int getFillColor() {
        return mFillColor;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public float getValueTextSize() {
        return mValueTextSize;
    }

    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }

    public float getFormSize() {
        return mFormSize;
    }

    public float getFormLineWidth() {
        return mFormLineWidth;
    }

    public DashPathEffect getFormLineDashEffect() {
        return mFormLineDashEffect;
    }

    /** Dashes in dp for the highlight lines, or null for solid lines. */
    public DashPathEffect getHighlightDashEffect() {
        return mHighlightDashEffect;
    }
}
