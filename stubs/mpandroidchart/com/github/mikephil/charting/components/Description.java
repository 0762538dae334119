package com.github.mikephil.charting.components;

/**
 * Small stand-in for MPAndroidChart's chart description, with only what this app calls: a text
 * the chart draws at its bottom right corner while enabled and not empty.
 */
public class Description extends ComponentBase {

    private String mText = "";

    public void setText(String text) {
        mText = text == null ? "" : text;
    }

    /** Read by the charts when they draw. */
    public String getText() {
        return mText;
    }
}
