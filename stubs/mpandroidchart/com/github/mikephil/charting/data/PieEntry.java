package com.github.mikephil.charting.data;

/**
 * Small stand-in for MPAndroidChart's pie slice value, with only what this app calls: a value and
 * the slice's label.
 */
public class PieEntry extends Entry {

    private final String mLabel;

    public PieEntry(float value, String label) {
        super(0f, value);
        mLabel = label;
    }

    public float getValue() {
        return getY();
    }

    public String getLabel() {
        return mLabel;
    }
}
