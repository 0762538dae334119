package com.github.mikephil.charting.listener;

/**
 * Small stand-in for MPAndroidChart's touch handling, with only what this app uses: the kinds of
 * gesture a LineChart reports to its OnChartGestureListener when a drag or a pinch starts and ends.
 */
public abstract class ChartTouchListener {

    public enum ChartGesture {
        DRAG, PINCH_ZOOM
    }
}
