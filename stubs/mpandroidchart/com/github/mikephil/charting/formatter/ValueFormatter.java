package com.github.mikephil.charting.formatter;

/**
 * Small stand-in for MPAndroidChart's value formatter: turns a drawn value into its text.
 */
public abstract class ValueFormatter {

    public abstract String getFormattedValue(float value);
}
