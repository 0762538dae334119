package com.google.android.gms.fitness.data;

import java.util.List;

/**
 * Small stand-in for Google Fit's data set, with only what this app calls: the data points of one
 * data type.
 */
public final class DataSet {

    private final DataType mDataType;
    private final List<DataPoint> mDataPoints;

    public DataSet(DataType dataType, List<DataPoint> dataPoints) {
        mDataType = dataType;
        mDataPoints = dataPoints;
    }

    public DataType getDataType() {
        return mDataType;
    }

    public List<DataPoint> getDataPoints() {
        return mDataPoints;
    }

    @Override
    public String toString() {
        return "DataSet{" + mDataType.getName() + " " + mDataPoints + "}";
    }
}
