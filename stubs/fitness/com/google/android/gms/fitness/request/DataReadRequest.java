package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Small stand-in for Google Fit's history read request, with only what this app calls: the types to
 * read (raw or aggregated), the time range and the bucket length.
 */
public final class DataReadRequest {

    private final List<DataType> mTypes;
    private final long mStartMillis;
    private final long mEndMillis;
    private final long mBucketMillis;

    private DataReadRequest(Builder builder) {
        mTypes = Collections.unmodifiableList(new ArrayList<>(builder.mTypes));
        mStartMillis = builder.mStartMillis;
        mEndMillis = builder.mEndMillis;
        mBucketMillis = builder.mBucketMillis;
    }

    @Override
    public String toString() {
        return "DataReadRequest{" + mTypes.size() + " types, " + mStartMillis + "-" + mEndMillis + ", bucket " + mBucketMillis + " ms}";
    }

    public static final class Builder {
        private final List<DataType> mTypes = new ArrayList<>();
        private long mStartMillis;
        private long mEndMillis;
        private long mBucketMillis;

        public Builder bucketByTime(int duration, TimeUnit unit) {
            mBucketMillis = unit.toMillis(duration);
            return this;
        }

        public Builder setTimeRange(long start, long end, TimeUnit unit) {
            mStartMillis = unit.toMillis(start);
            mEndMillis = unit.toMillis(end);
            return this;
        }

        /** Also asks the server for data not on the device. */
        public Builder enableServerQueries() {
            return this;
        }

        /** Reads dataType aggregated; throws IllegalArgumentException if it cannot be aggregated. */
        public Builder aggregate(DataType dataType) {
            DataType aggregate = dataType.aggregateType();
            if (aggregate == null)
                throw new IllegalArgumentException("Unsupported input data type for aggregation: " + dataType.getName());
            mTypes.add(aggregate);
            return this;
        }

        public Builder read(DataType dataType) {
            mTypes.add(dataType);
            return this;
        }

        public DataReadRequest build() {
            if (mEndMillis < mStartMillis)
                throw new IllegalStateException("Invalid time range");
            return new DataReadRequest(this);
        }
    }
}
