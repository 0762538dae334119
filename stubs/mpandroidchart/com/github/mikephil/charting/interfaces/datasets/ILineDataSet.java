package com.github.mikephil.charting.interfaces.datasets;

/**
 * Small stand-in for MPAndroidChart's line series type, with only what this app uses: the type the
 * app collects its LineDataSets under before building a LineData, and the colour and label that
 * its legend reads.
 */
public interface ILineDataSet {

    int getColor();

    String getLabel();
}
