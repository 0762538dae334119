package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Small stand-in for MPAndroidChart's line chart data, with only what this app calls: the series
 * a LineChart draws.
 */
public class LineData {

    private final List<LineDataSet> mDataSets = new ArrayList<>();

    public LineData(List<ILineDataSet> dataSets) {
        if (dataSets != null)
            for (ILineDataSet set : dataSets)
                mDataSets.add((LineDataSet) set);
    }

    /** Read by LineChart when it draws. */
    public List<LineDataSet> getDataSets() {
        return mDataSets;
    }
}
