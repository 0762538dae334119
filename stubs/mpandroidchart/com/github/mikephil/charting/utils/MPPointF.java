package com.github.mikephil.charting.utils;

/**
 * Small stand-in for MPAndroidChart's point, with only what this app calls: a position in pixels
 * on the chart.
 */
public class MPPointF {

    private final float x;
    private final float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getY() {
        return y;
    }

    @Override
    public String toString() {
        return "MPPointF(" + x + ", " + y + ")";
    }
}
