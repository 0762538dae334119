package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Small stand-in for MPAndroidChart's selection listener, with only what this app implements: a
 * tap on a value selects it, a tap on nothing (or on the selected value again) clears it.
 */
public interface OnChartValueSelectedListener {

    void onValueSelected(Entry e, Highlight h);

    void onNothingSelected();
}
