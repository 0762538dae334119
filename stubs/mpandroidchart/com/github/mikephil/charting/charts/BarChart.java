package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Small stand-in for MPAndroidChart's bar chart, with only what this app uses: the app lays it out
 * and shows or hides it but never gives it data, so it draws its no-data text.
 */
public class BarChart extends Chart {

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean hasData() {
        return false;
    }

    @Override
    protected void drawChart(Canvas canvas, float bottomReserved) {
    }

    @Override
    protected List<LegendItem> dataLegendItems() {
        return new ArrayList<>();
    }
}
