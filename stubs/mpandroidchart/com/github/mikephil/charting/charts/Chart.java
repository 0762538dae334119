package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Small stand-in for MPAndroidChart's chart base, with only what this app calls: a View that shows
 * the no-data text until it has data, then lets the chart draw itself, its legend (one row at the
 * bottom) and its description (bottom right). It keeps the value-selected listener and the
 * animation phase (0 to 1) the charts draw with.
 */
public abstract class Chart extends View {

    /** A legend item: a square when lineWidth is 0, otherwise a (maybe dashed) line. */
    protected static final class LegendItem {
        final String label;
        final int color;
        final float formSizeDp;
        final float lineWidthDp;
        final DashPathEffect dash;

        LegendItem(String label, int color, float formSizeDp, float lineWidthDp, DashPathEffect dash) {
            this.label = label;
            this.color = color;
            this.formSizeDp = formSizeDp;
            this.lineWidthDp = lineWidthDp;
            this.dash = dash;
        }
    }

    private static final float LEGEND_TEXT_DP = 10f;
    private static final float DESCRIPTION_TEXT_DP = 8f;
    private static final float DEFAULT_FORM_DP = 8f;

    protected final float mDensity;
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mFormPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    /**
     * The text is empty by default, so a chart without data shows nothing until setNoDataText is
     * called. MPAndroidChart's default text is "No chart data available."
     */
    private String mNoDataText = "";
    private int mNoDataTextColor = Color.GRAY;
    protected boolean mTouchEnabled = true;
    protected OnChartValueSelectedListener mSelectionListener;
    protected float mPhase = 1f;
    private ValueAnimator mAnimator;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDensity = getResources().getDisplayMetrics().density;
    }

    public void setNoDataText(String text) {
        mNoDataText = text == null ? "" : text;
        invalidate();
    }

    public void setNoDataTextColor(int color) {
        mNoDataTextColor = color;
        invalidate();
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    /** false: the chart ignores every touch. */
    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    /** True when there is something to draw besides the no-data text. */
    protected abstract boolean hasData();

    /** Draws the data inside the view, keeping clear of bottomReserved pixels at the bottom. */
    protected abstract void drawChart(Canvas canvas, float bottomReserved);

    /** The legend items built from the data, used when no custom legend was set. */
    protected abstract List<LegendItem> dataLegendItems();

    protected float dp(float value) {
        return value * mDensity;
    }

    /** Keeps the parent (e.g. a scrolling container) from taking over a gesture of the chart. */
    protected void disallowParentIntercept(boolean disallow) {
        if (getParent() != null)
            getParent().requestDisallowInterceptTouchEvent(disallow);
    }

    /** Grows the drawing phase from 0 to 1 over durationMillis. */
    protected void animatePhase(int durationMillis) {
        if (mAnimator != null)
            mAnimator.cancel();
        mPhase = 0f;
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(Math.max(0, durationMillis));
        mAnimator.addUpdateListener(a -> {
            mPhase = (float) a.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.end();
            mAnimator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The no-data text shows whenever hasData() is false. For a line chart that includes data
        // whose sets all have no entries, whereas MPAndroidChart shows it only while the data
        // object is null.
        if (!hasData()) {
            if (!mNoDataText.isEmpty()) {
                mTextPaint.setColor(mNoDataTextColor);
                mTextPaint.setTextSize(dp(12f));
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            }
            return;
        }
        List<LegendItem> legend = legendItems();
        float legendHeight = legend.isEmpty() ? 0f : dp(Math.max(LEGEND_TEXT_DP, maxFormSize(legend)) + 10f);
        drawChart(canvas, legendHeight);
        drawLegend(canvas, legend);
        drawDescription(canvas);
    }

    private List<LegendItem> legendItems() {
        if (!mLegend.isEnabled())
            return new ArrayList<>();
        List<LegendEntry> custom = mLegend.getCustom();
        if (custom == null)
            return dataLegendItems();
        List<LegendItem> items = new ArrayList<>();
        // Custom entries are always drawn as 8 dp squares. MPAndroidChart draws each LegendEntry
        // with its own form, size and line settings.
        for (LegendEntry e : custom)
            items.add(new LegendItem(e.label, e.formColor, DEFAULT_FORM_DP, 0f, null));
        return items;
    }

    private static float maxFormSize(List<LegendItem> items) {
        float max = 0f;
        for (LegendItem item : items)
            max = Math.max(max, item.formSizeDp);
        return max;
    }

    private void drawLegend(Canvas canvas, List<LegendItem> items) {
        if (items.isEmpty())
            return;
        // Legend text is always 10 dp and black, and the items run on in one row without wrapping.
        // MPAndroidChart takes text size, colour, position and word wrap from its Legend settings.
        mTextPaint.setTextSize(dp(LEGEND_TEXT_DP));
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        mTextPaint.setColor(Color.BLACK);
        float rowHeight = dp(Math.max(LEGEND_TEXT_DP, maxFormSize(items)));
        float centerY = getHeight() - dp(5f) - rowHeight / 2f;
        float x = dp(5f);
        for (LegendItem item : items) {
            float size = dp(item.formSizeDp);
            mFormPaint.setColor(item.color);
            mFormPaint.setPathEffect(null);
            if (item.lineWidthDp > 0f) {
                mFormPaint.setStyle(Paint.Style.STROKE);
                mFormPaint.setStrokeWidth(dp(item.lineWidthDp));
                mFormPaint.setPathEffect(item.dash);
                canvas.drawLine(x, centerY, x + size, centerY, mFormPaint);
            } else {
                mFormPaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(x, centerY - size / 2f, x + size, centerY + size / 2f, mFormPaint);
            }
            x += size + dp(4f);
            String label = item.label == null ? "" : item.label;
            canvas.drawText(label, x, centerY + mTextPaint.getTextSize() / 3f, mTextPaint);
            x += mTextPaint.measureText(label) + dp(10f);
        }
    }

    private void drawDescription(Canvas canvas) {
        if (!mDescription.isEnabled() || mDescription.getText().isEmpty())
            return;
        mTextPaint.setTextSize(dp(DESCRIPTION_TEXT_DP));
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        mTextPaint.setColor(Color.BLACK);
        canvas.drawText(mDescription.getText(), getWidth() - dp(5f), getHeight() - dp(5f), mTextPaint);
    }
}
