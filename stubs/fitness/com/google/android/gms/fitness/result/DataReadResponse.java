package com.google.android.gms.fitness.result;

import com.google.android.gms.fitness.data.Bucket;

import java.util.List;

/**
 * Small stand-in for Google Fit's history read result, with only what this app calls: the time
 * buckets read.
 */
public final class DataReadResponse {

    private final List<Bucket> mBuckets;

    public DataReadResponse(List<Bucket> buckets) {
        mBuckets = buckets;
    }

    public List<Bucket> getBuckets() {
        return mBuckets;
    }
}
