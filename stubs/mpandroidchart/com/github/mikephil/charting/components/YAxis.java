package com.github.mikephil.charting.components;

/**
 * Small stand-in for MPAndroidChart's Y axis, with only what this app calls: the left or right
 * value scale of a line chart.
 */
public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }
}
