package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

/**
 * Small stand-in for MPAndroidChart's percent formatter, with only what this app uses: writes a
 * value (already a percentage) with one decimal and a percent sign, e.g. "12.5 %".
 */
public class PercentFormatter extends ValueFormatter {

    private final DecimalFormat mFormat = new DecimalFormat("###,###,##0.0");

    @Override
    public String getFormattedValue(float value) {
        return mFormat.format(value) + " %";
    }
}
