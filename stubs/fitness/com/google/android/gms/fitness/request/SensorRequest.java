package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;

import java.util.concurrent.TimeUnit;

/**
 * Small stand-in for Google Fit's live sensor request, with only what this app calls: which source
 * and type to listen to, and how often.
 */
public final class SensorRequest {

    /**
     * These fields are read only by toString(). Google Fit's SensorRequest also exposes them
     * through getters such as getDataSource() and getDataType().
     */
    private final DataSource mDataSource;
    private final DataType mDataType;
    private final long mSamplingMillis;

    private SensorRequest(Builder builder) {
        mDataSource = builder.mDataSource;
        mDataType = builder.mDataType;
        mSamplingMillis = builder.mSamplingMillis;
    }

    @Override
    public String toString() {
        return "SensorRequest{" + mDataSource + ", " + mDataType + ", every " + mSamplingMillis + " ms}";
    }

    public static final class Builder {
        private DataSource mDataSource;
        private DataType mDataType;
        private long mSamplingMillis;

        public Builder setDataSource(DataSource dataSource) {
            mDataSource = dataSource;
            return this;
        }

        public Builder setDataType(DataType dataType) {
            mDataType = dataType;
            return this;
        }

        public Builder setSamplingRate(long interval, TimeUnit unit) {
            mSamplingMillis = unit.toMillis(interval);
            return this;
        }

        public SensorRequest build() {
            if (mDataSource == null && mDataType == null)
                throw new IllegalStateException("Must call setDataSource() or setDataType()");
            return new SensorRequest(this);
        }
    }
}
