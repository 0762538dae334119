package com.google.android.gms.fitness.data;

/**
 * Small stand-in for Google Fit's data source (a sensor or app producing data). This app only
 * passes one through to a SensorRequest.
 */
public final class DataSource {
}
