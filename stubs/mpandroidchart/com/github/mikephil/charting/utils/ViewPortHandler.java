package com.github.mikephil.charting.utils;

/**
 * Small stand-in for MPAndroidChart's viewport, with only what this app calls: the chart's size in
 * pixels, kept up to date by the chart.
 */
public class ViewPortHandler {

    private float mChartWidth;
    private float mChartHeight;

    /** Set by the chart when its size changes. */
    public void setChartDimens(float width, float height) {
        mChartWidth = width;
        mChartHeight = height;
    }

    public float getChartWidth() {
        return mChartWidth;
    }

    @Override
    public String toString() {
        return "ViewPortHandler(" + mChartWidth + " x " + mChartHeight + ")";
    }
}
