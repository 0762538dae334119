package com.github.mikephil.charting.components;

/**
 * Small stand-in for MPAndroidChart's chart parts (legend, description, axes), with only what this
 * app calls: a part is drawn only while enabled.
 */
public abstract class ComponentBase {

    private boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    /** Read by the charts when they draw. */
    public boolean isEnabled() {
        return mEnabled;
    }
}
