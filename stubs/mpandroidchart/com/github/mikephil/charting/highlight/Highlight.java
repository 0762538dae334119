package com.github.mikephil.charting.highlight;

/**
 * Small stand-in for MPAndroidChart's highlight, with only what this app uses: the value a chart
 * passes to OnChartValueSelectedListener along with the selected entry (its x, y and the index of
 * its data set).
 */
public class Highlight {

    private final float mX;
    private final float mY;
    private final int mDataSetIndex;

    public Highlight(float x, float y, int dataSetIndex) {
        mX = x;
        mY = y;
        mDataSetIndex = dataSetIndex;
    }

    @Override
    public String toString() {
        return "Highlight, x: " + mX + ", y: " + mY + ", dataSetIndex: " + mDataSetIndex;
    }
}
