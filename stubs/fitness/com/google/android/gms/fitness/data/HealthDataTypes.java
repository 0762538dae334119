package com.google.android.gms.fitness.data;

/**
 * Small stand-in for Google Fit's health data types, with only what this app calls: blood pressure
 * and its daily summary.
 */
public final class HealthDataTypes {

    public static final DataType AGGREGATE_BLOOD_PRESSURE_SUMMARY = new DataType("com.google.blood_pressure.summary", null,
            "blood_pressure_systolic_average", "blood_pressure_systolic_min", "blood_pressure_systolic_max",
            "blood_pressure_diastolic_average", "blood_pressure_diastolic_min", "blood_pressure_diastolic_max");

    public static final DataType TYPE_BLOOD_PRESSURE = new DataType("com.google.blood_pressure", AGGREGATE_BLOOD_PRESSURE_SUMMARY,
            "blood_pressure_systolic", "blood_pressure_diastolic");

    private HealthDataTypes() {
    }
}
