package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

/**
 * Small stand-in for MPAndroidChart's legend, with only what this app calls: drawn in one row
 * under the chart while enabled; custom entries, when set, replace the ones the chart derives from
 * its data sets.
 */
public class Legend extends ComponentBase {

    private List<LegendEntry> mCustom;

    public void setCustom(List<LegendEntry> entries) {
        mCustom = entries == null ? null : new ArrayList<>(entries);
    }

    /** Read by the charts when they draw; null when no custom entries were set. */
    public List<LegendEntry> getCustom() {
        return mCustom;
    }
}
