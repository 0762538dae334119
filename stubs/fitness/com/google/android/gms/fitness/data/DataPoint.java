package com.google.android.gms.fitness.data;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Small stand-in for Google Fit's data point, with only what this app calls: the values of one
 * reading of a data type over a time interval (start, end = timestamp, in milliseconds).
 */
public final class DataPoint {

    private final DataType mDataType;
    private final long mStartMillis;
    private final long mEndMillis;
    private final Map<Field, Value> mValues;

    public DataPoint(DataType dataType, long startMillis, long endMillis, Map<Field, Value> values) {
        mDataType = dataType;
        mStartMillis = startMillis;
        mEndMillis = endMillis;
        mValues = values;
    }

    public DataType getDataType() {
        return mDataType;
    }

    public Value getValue(Field field) {
        return mValues.get(field);
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(mStartMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(mEndMillis, TimeUnit.MILLISECONDS);
    }

    public long getTimestamp(TimeUnit unit) {
        return getEndTime(unit);
    }

    @Override
    public String toString() {
        return "DataPoint{" + mDataType.getName() + " " + mValues + " @" + mStartMillis + "-" + mEndMillis + "}";
    }
}
