package com.google.android.gms.fitness.data;

import java.util.concurrent.TimeUnit;

/**
 * Small stand-in for Google Fit's session, with only what this app calls: an activity (its name,
 * e.g. "walking"), when it ended and how long it was active.
 */
public final class Session {

    private final String mActivity;
    private final long mEndMillis;
    private final long mActiveMillis;

    public Session(String activity, long endMillis, long activeMillis) {
        mActivity = activity;
        mEndMillis = endMillis;
        mActiveMillis = activeMillis;
    }

    public String getActivity() {
        return mActivity;
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(mEndMillis, TimeUnit.MILLISECONDS);
    }

    public long getActiveTime(TimeUnit unit) {
        return unit.convert(mActiveMillis, TimeUnit.MILLISECONDS);
    }
}
