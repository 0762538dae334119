/*
 * Draws a pie from one data set with centre text, tap selection of a slice and drag rotation, and
 * keeps the centre and radius from the last drawing so the touch code can find slices.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Small stand-in for MPAndroidChart's pie chart, with only what this app calls. Slices start at the
 * top and go clockwise, one per entry, sized by value; a hole (a percentage of the radius) holds
 * the centre text. Values are written inside or outside the slices (as percentages when asked),
 * labels inside. A single tap on a slice selects it (it moves out by the selection shift) and calls
 * the OnChartValueSelectedListener; a tap elsewhere, or on the selected slice, clears it. A drag
 * turns the pie while rotation is enabled.
 */
public class PieChart extends Chart {

    private static final int ROTATION_START = 270;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private final GestureDetector mGestureDetector;

    private PieData mData;
    private String mCenterText = "";
    private boolean mDrawCenterText = true;
    private boolean mDrawEntryLabels = true;
    private int mEntryLabelColor = Color.WHITE;
    private float mHoleRadiusPercent = 50f;
    private boolean mRotationEnabled = true;
    private boolean mUsePercentValues;
    private float mRotation = ROTATION_START;
    private int mSelected = -1;

    // Geometry of the last drawing, used by the touch handling.
    private float mCenterX, mCenterY, mRadius;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mGestureDetector = new GestureDetector(context, new Gestures());
    }

    public void setData(PieData data) {
        mData = data;
        mSelected = -1;
        invalidate();
    }

    public void setCenterText(String text) {
        mCenterText = text == null ? "" : text;
        invalidate();
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
        invalidate();
    }

    public void setDrawEntryLabels(boolean enabled) {
        mDrawEntryLabels = enabled;
        invalidate();
    }

    public void setEntryLabelColor(int color) {
        mEntryLabelColor = color;
        invalidate();
    }

    /** Radius of the hole as a percentage of the pie's radius (0 = no hole). */
    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
        invalidate();
    }

    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    /** true: the values are written as percentages of the total. */
    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
        invalidate();
    }

    /** Draws the slices growing round the circle over the longer of the two durations. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        // In this stub a single phase runs over the longer of the two durations and grows the
        // whole sweep, unlike MPAndroidChart, which animates the X and Y phases separately, each
        // over its own duration.
        animatePhase(Math.max(durationMillisX, durationMillisY));
    }

    //region Drawing
    private List<PieEntry> entries() {
        return mData == null || mData.getDataSet() == null ? new ArrayList<>() : mData.getDataSet().getEntries();
    }

    private float total() {
        float total = 0f;
        for (PieEntry e : entries())
            total += Math.abs(e.getValue());
        return total;
    }

    @Override
    protected boolean hasData() {
        return !entries().isEmpty();
    }

    @Override
    protected List<LegendItem> dataLegendItems() {
        List<LegendItem> items = new ArrayList<>();
        PieDataSet set = mData.getDataSet();
        List<PieEntry> entries = set.getEntries();
        for (int i = 0; i < entries.size(); i++) {
            Integer color = set.getColor(i);
            items.add(new LegendItem(entries.get(i).getLabel(), color == null ? Color.GRAY : color, 8f, 0f, null));
        }
        return items;
    }

    @Override
    protected void drawChart(Canvas canvas, float bottomReserved) {
        PieDataSet set = mData.getDataSet();
        List<PieEntry> entries = set.getEntries();
        float total = total();
        boolean outsideValues = mData.isDrawValuesEnabled() && set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        float shift = dp(set.getSelectionShift());
        float valueTextSize = dp(mData.getValueTextSize());

        float width = getWidth() - dp(10f);
        float height = getHeight() - bottomReserved - dp(10f);
        mCenterX = getWidth() / 2f;
        mCenterY = dp(5f) + height / 2f;
        mRadius = Math.min(width, height) / 2f - Math.max(shift, 0f) - (outsideValues ? valueTextSize * 2f : 0f);
        if (mRadius <= 0f || total <= 0f)
            return;

        float gap = set.getSliceSpace() > 0f && entries.size() > 1 ? (float) Math.toDegrees(dp(set.getSliceSpace()) / mRadius) : 0f;
        float angle = mRotation;
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < entries.size(); i++) {
            float sweep = Math.abs(entries.get(i).getValue()) / total * 360f * mPhase;
            if (sweep > 0f) {
                float offset = i == mSelected ? shift : 0f;
                double mid = Math.toRadians(angle + sweep / 2f);
                float cx = mCenterX + (float) Math.cos(mid) * offset;
                float cy = mCenterY + (float) Math.sin(mid) * offset;
                mOval.set(cx - mRadius, cy - mRadius, cx + mRadius, cy + mRadius);
                Integer color = set.getColor(i);
                mPaint.setColor(color == null ? Color.GRAY : color);
                float drawn = Math.max(0f, sweep - gap);
                canvas.drawArc(mOval, angle + (sweep - drawn) / 2f, drawn, true, mPaint);
            }
            angle += sweep;
        }

        float hole = mRadius * mHoleRadiusPercent / 100f;
        if (hole > 0f) {
            mPaint.setColor(Color.WHITE);
            // Only the opaque hole is drawn here, whereas MPAndroidChart by default also draws a
            // semi-transparent circle around the hole.
            canvas.drawCircle(mCenterX, mCenterY, hole, mPaint);
        }

        drawTexts(canvas, set, entries, total, hole, outsideValues, valueTextSize);

        if (mDrawCenterText && !mCenterText.isEmpty()) {
            mTextPaint.setTextSize(dp(12f));
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setColor(Color.BLACK);
            // The centre text is split only at line breaks in this stub, unlike MPAndroidChart,
            // which also wraps it to fit inside the hole.
            String[] lines = mCenterText.split("\n");
            float lineHeight = mTextPaint.getTextSize() * 1.2f;
            float y = mCenterY - lineHeight * (lines.length - 1) / 2f + mTextPaint.getTextSize() / 3f;
            for (String line : lines) {
                canvas.drawText(line, mCenterX, y, mTextPaint);
                y += lineHeight;
            }
        }
    }

    private void drawTexts(Canvas canvas, PieDataSet set, List<PieEntry> entries, float total, float hole,
                           boolean outsideValues, float valueTextSize) {
        ValueFormatter formatter = mData.getValueFormatter();
        DecimalFormat plain = new DecimalFormat("0.#");
        float insideRadius = hole > 0f ? (mRadius + hole) / 2f : mRadius * 0.6f;
        float angle = mRotation;
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < entries.size(); i++) {
            PieEntry entry = entries.get(i);
            float sweep = Math.abs(entry.getValue()) / total * 360f * mPhase;
            double mid = Math.toRadians(angle + sweep / 2f);
            angle += sweep;
            if (sweep <= 0f)
                continue;
            boolean drawLabel = mDrawEntryLabels && entry.getLabel() != null && !entry.getLabel().isEmpty();
            if (mData.isDrawValuesEnabled()) {
                float value = mUsePercentValues ? Math.abs(entry.getValue()) / total * 100f : entry.getValue();
                String text = formatter != null ? formatter.getFormattedValue(value) : plain.format(value);
                float r = outsideValues ? mRadius + valueTextSize : insideRadius;
                Integer color = set.getValueTextColor(i);
                mTextPaint.setColor(color != null ? color : mData.getValueTextColor());
                mTextPaint.setTextSize(valueTextSize);
                float y = mCenterY + (float) Math.sin(mid) * r + valueTextSize / 3f - (drawLabel && !outsideValues ? valueTextSize / 2f : 0f);
                canvas.drawText(text, mCenterX + (float) Math.cos(mid) * r, y, mTextPaint);
            }
            if (drawLabel) {
                mTextPaint.setColor(mEntryLabelColor);
                mTextPaint.setTextSize(dp(10f));
                float y = mCenterY + (float) Math.sin(mid) * insideRadius + dp(10f) / 3f
                        + (mData.isDrawValuesEnabled() && !outsideValues ? valueTextSize / 2f + dp(2f) : 0f);
                canvas.drawText(entry.getLabel(), mCenterX + (float) Math.cos(mid) * insideRadius, y, mTextPaint);
            }
        }
    }
    //endregion

    //region Touch
    /** Index of the slice under (x, y), or -1 (outside the pie or in the hole). */
    private int sliceAt(float x, float y) {
        float dx = x - mCenterX;
        float dy = y - mCenterY;
        double distance = Math.hypot(dx, dy);
        if (mRadius <= 0f || distance > mRadius || distance < mRadius * mHoleRadiusPercent / 100f)
            return -1;
        float total = total();
        if (total <= 0f)
            return -1;
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        float relative = ((angle - mRotation) % 360f + 720f) % 360f;
        float end = 0f;
        List<PieEntry> entries = entries();
        for (int i = 0; i < entries.size(); i++) {
            end += Math.abs(entries.get(i).getValue()) / total * 360f;
            if (relative < end)
                return i;
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || !hasData())
            return super.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    private final class Gestures extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            int slice = sliceAt(e.getX(), e.getY());
            if (slice < 0 || slice == mSelected) {
                mSelected = -1;
                invalidate();
                if (mSelectionListener != null)
                    mSelectionListener.onNothingSelected();
            } else {
                mSelected = slice;
                invalidate();
                PieEntry entry = entries().get(slice);
                if (mSelectionListener != null)
                    mSelectionListener.onValueSelected(entry, new Highlight(slice, entry.getValue(), 0));
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!mRotationEnabled)
                return false;
            float x = e2.getX(), y = e2.getY();
            double now = Math.atan2(y - mCenterY, x - mCenterX);
            double before = Math.atan2(y + distanceY - mCenterY, x + distanceX - mCenterX);
            // The pie turns only while the finger moves, unlike MPAndroidChart, which by default
            // keeps turning with a decelerating fling after release.
            mRotation = (mRotation + (float) Math.toDegrees(now - before) + 360f) % 360f;
            disallowParentIntercept(true);
            invalidate();
            return true;
        }
    }
    //endregion
}
