package com.github.mikephil.charting.components;

/**
 * Small stand-in for MPAndroidChart's X axis, with only what this app calls: drawn above (the
 * default) or below the plotted area.
 */
public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition mPosition = XAxisPosition.TOP;

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    /** Read by the charts when they draw. */
    public XAxisPosition getPosition() {
        return mPosition;
    }
}
