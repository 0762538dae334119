package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataPoint;

/**
 * Small stand-in for Google Fit's live sensor listener, with only what this app implements: one
 * call per reading.
 */
public interface OnDataPointListener {

    void onDataPoint(DataPoint dataPoint);
}
