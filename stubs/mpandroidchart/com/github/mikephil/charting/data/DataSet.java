package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Small stand-in for MPAndroidChart's data set base: the entries of one series and its label.
 */
public abstract class DataSet<T extends Entry> {

    private final List<T> mEntries;
    private final String mLabel;

    protected DataSet(List<T> entries, String label) {
        mEntries = entries == null ? new ArrayList<>() : entries;
        mLabel = label;
    }

    /** The two getters are read by the charts when they draw. */
    public List<T> getEntries() {
        return mEntries;
    }

    public String getLabel() {
        return mLabel;
    }
}
