package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Small stand-in for Google Fit's session read request, with only what this app calls: the sessions
 * of a time interval (from any app), with the data of the given types.
 */
public final class SessionReadRequest {

    private final List<DataType> mTypes;
    private final long mStartMillis;
    private final long mEndMillis;
    private final boolean mAllApps;

    private SessionReadRequest(Builder builder) {
        mTypes = Collections.unmodifiableList(new ArrayList<>(builder.mTypes));
        mStartMillis = builder.mStartMillis;
        mEndMillis = builder.mEndMillis;
        mAllApps = builder.mAllApps;
    }

    @Override
    public String toString() {
        return "SessionReadRequest{" + mTypes.size() + " types, " + mStartMillis + "-" + mEndMillis + (mAllApps ? ", all apps}" : "}");
    }

    public static final class Builder {
        private final List<DataType> mTypes = new ArrayList<>();
        private long mStartMillis;
        private long mEndMillis;
        private boolean mAllApps;

        public Builder setTimeInterval(long start, long end, TimeUnit unit) {
            mStartMillis = unit.toMillis(start);
            mEndMillis = unit.toMillis(end);
            return this;
        }

        public Builder readSessionsFromAllApps() {
            mAllApps = true;
            return this;
        }

        /** Also asks the server for data not on the device. */
        public Builder enableServerQueries() {
            return this;
        }

        public Builder read(DataType dataType) {
            mTypes.add(dataType);
            return this;
        }

        public SessionReadRequest build() {
            if (mEndMillis < mStartMillis)
                throw new IllegalStateException("Invalid time interval");
            return new SessionReadRequest(this);
        }
    }
}
