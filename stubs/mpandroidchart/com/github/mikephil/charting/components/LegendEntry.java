package com.github.mikephil.charting.components;

/**
 * Small stand-in for MPAndroidChart's legend entry, with only what this app sets: a colour square
 * and its label.
 */
public class LegendEntry {

    public int formColor;
    public String label;
}
