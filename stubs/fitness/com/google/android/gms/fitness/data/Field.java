package com.google.android.gms.fitness.data;

/**
 * Small stand-in for Google Fit's data field, with only what this app calls: the name of one value
 * of a data type (e.g. "bpm" of "com.google.heart_rate.bpm").
 */
public final class Field {

    private final String mName;

    Field(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    @Override
    public String toString() {
        return mName;
    }
}
