package com.github.mikephil.charting.interfaces.datasets;

/**
 * Small stand-in for MPAndroidChart's line series type, with only what this app uses: the type the
 * app collects its LineDataSets under before building a LineData.
 */
public interface ILineDataSet {
}
