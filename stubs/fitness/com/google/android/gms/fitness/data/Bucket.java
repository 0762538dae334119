package com.google.android.gms.fitness.data;

import java.util.List;

/**
 * Small stand-in for Google Fit's bucket, with only what this app calls: the data sets of one time
 * bucket of a history read.
 */
public final class Bucket {

    private final List<DataSet> mDataSets;

    public Bucket(List<DataSet> dataSets) {
        mDataSets = dataSets;
    }

    public List<DataSet> getDataSets() {
        return mDataSets;
    }
}
