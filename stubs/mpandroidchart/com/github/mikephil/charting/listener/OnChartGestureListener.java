package com.github.mikephil.charting.listener;

import android.view.MotionEvent;

/**
 * Small stand-in for MPAndroidChart's gesture listener, with only what this app implements: what a
 * LineChart reports of the touches it handles.
 */
public interface OnChartGestureListener {

    /** A drag or pinch has started. */
    void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture);

    /** The finger that made the drag or pinch went up. */
    void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture);

    void onChartLongPressed(MotionEvent me);

    void onChartDoubleTapped(MotionEvent me);

    void onChartSingleTapped(MotionEvent me);

    void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY);

    void onChartScale(MotionEvent me, float scaleX, float scaleY);

    void onChartTranslate(MotionEvent me, float dX, float dY);
}
