package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Small stand-in for MPAndroidChart's line chart, with only what this app calls. It draws each
 * series as a line through its entries (with circles, optional fill and value texts), the axes,
 * grid lines and tick labels the axis settings allow, and dashed highlight lines through the
 * selected entry. The window onto the data is a zoom (scale >= 1, 1 showing all of the x range of
 * the data) and an offset: zoom(), zoomIn(), moveViewTo() and, if enabled, pinch and double tap
 * change it, a drag moves it (with a fling that slows down by the friction coefficient), and
 * setVisibleXRange()/setScaleMinima() bound it. A single tap selects the nearest entry (or clears
 * the selection) and calls the OnChartValueSelectedListener; the OnChartGestureListener hears
 * about every gesture.
 */
public class LineChart extends Chart {

    /**
     * Every highlight uses this fixed colour, which matches MPAndroidChart's default highlight
     * colour. There, each data set can set its own highlight colour.
     */
    private static final int HIGHLIGHT_COLOR = Color.rgb(255, 187, 115);
    private static final float AXIS_TEXT_DP = 10f;

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private final RectF mContent = new RectF();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;

    private LineData mData;
    // Data bounds; the y bounds include 10% of space above and below.
    private float mXMin, mXMax, mYMin, mYMax;
    // Window onto the data: scales and the x/y values at the left/bottom of the plotted area.
    private float mScaleX = 1f, mScaleY = 1f;
    private float mViewX, mViewY;
    private float mScaleMinimaX = 1f, mScaleMinimaY = 1f;
    private float mVisibleXMin, mVisibleXMax;

    private boolean mScaleEnabled = true;
    private boolean mPinchZoom;
    private boolean mDoubleTapToZoom = true;
    private float mDecelerationFriction = 0.9f;
    private OnChartGestureListener mGestureListener;

    private int mHighlightSet = -1;
    private Entry mHighlightEntry;
    private ChartGesture mGesture;
    private MotionEvent mCurrentEvent;
    private float mFlingVelocityX, mFlingVelocityY;
    private long mFlingLastTime;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mGestureDetector = new GestureDetector(context, new Gestures());
        mScaleDetector = new ScaleGestureDetector(context, new Pinch());
    }

    //region Settings and data
    public void setData(LineData data) {
        boolean first = mData == null;
        mData = data;
        mHighlightSet = -1;
        mHighlightEntry = null;
        calcBounds();
        if (first) {
            mViewX = mXMin;
            mViewY = mYMin;
        }
        clampWindow();
        invalidate();
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    /** Centre of the view, in pixels. */
    public MPPointF getCenter() {
        return new MPPointF(getWidth() / 2f, getHeight() / 2f);
    }

    /** Draws the values growing from the bottom over durationMillis. */
    public void animateY(int durationMillis) {
        animatePhase(durationMillis);
    }

    /** false: no pinch zoom and no double-tap zoom. */
    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    /** true: a pinch scales both axes alike; false: each axis by the spread along it. */
    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoom = enabled;
    }

    /** 0 stops a fling at once; towards 1 it glides on longer. */
    public void setDragDecelerationFrictionCoef(float coef) {
        mDecelerationFriction = Math.max(0f, Math.min(0.999f, coef));
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        mGestureListener = listener;
    }

    /** At most max and at least min x units are ever in view. */
    public void setVisibleXRange(float minXRange, float maxXRange) {
        mVisibleXMin = minXRange;
        mVisibleXMax = maxXRange;
        clampWindow();
        invalidate();
    }

    /** The scales never go under these (1 = all the data in view). */
    public void setScaleMinima(float scaleX, float scaleY) {
        mScaleMinimaX = Math.max(scaleX, 1f);
        mScaleMinimaY = Math.max(scaleY, 1f);
        clampWindow();
        invalidate();
    }
    //endregion

    //region Window onto the data
    /** Width of the x range of the data (0 without data or with a single x). */
    private float xRange() {
        return Math.max(0f, mXMax - mXMin);
    }

    private float yRange() {
        return Math.max(0f, mYMax - mYMin);
    }

    private float minScaleX() {
        float min = mScaleMinimaX;
        if (mVisibleXMax > 0 && xRange() > 0)
            min = Math.max(min, xRange() / mVisibleXMax);
        return min;
    }

    private float maxScaleX() {
        if (mVisibleXMin > 0 && xRange() > 0)
            return Math.max(minScaleX(), xRange() / mVisibleXMin);
        return Float.MAX_VALUE;
    }

    public float getVisibleXRange() {
        return xRange() / mScaleX;
    }

    private float visibleYRange() {
        return yRange() / mScaleY;
    }

    public boolean isFullyZoomedOut() {
        return mScaleX <= minScaleX() + 1e-4f && mScaleY <= mScaleMinimaY + 1e-4f;
    }

    /** Multiplies the scales, keeping the value under pixel (x, y) where it is. */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        float fx = mContent.width() > 0 ? (x - mContent.left) / mContent.width() : 0.5f;
        float fy = mContent.height() > 0 ? (mContent.bottom - y) / mContent.height() : 0.5f;
        float valueX = mViewX + fx * getVisibleXRange();
        float valueY = mViewY + fy * visibleYRange();
        mScaleX = Math.max(minScaleX(), Math.min(maxScaleX(), mScaleX * scaleX));
        mScaleY = Math.max(mScaleMinimaY, mScaleY * scaleY);
        mViewX = valueX - fx * getVisibleXRange();
        mViewY = valueY - fy * visibleYRange();
        clampWindow();
        invalidate();
    }

    /** Zooms in by 1.4 around the centre of the plotted area. */
    public void zoomIn() {
        zoom(1.4f, 1.4f, mContent.centerX(), mContent.centerY());
    }

    /** Moves the window so that xValue is at its left edge and yValue at its vertical centre. */
    public void moveViewTo(float xValue, float yValue, YAxis.AxisDependency axis) {
        // The axis argument is ignored, since both y axes share one range here. MPAndroidChart
        // positions the window against the given axis.
        mViewX = xValue;
        mViewY = yValue - visibleYRange() / 2f;
        clampWindow();
        invalidate();
    }

    private void clampWindow() {
        mScaleX = Math.max(minScaleX(), Math.min(maxScaleX(), mScaleX));
        mScaleY = Math.max(mScaleMinimaY, mScaleY);
        mViewX = Math.max(mXMin, Math.min(mXMax - getVisibleXRange(), mViewX));
        mViewY = Math.max(mYMin, Math.min(mYMax - visibleYRange(), mViewY));
    }

    /** Moves the window by a drag of (dx, dy) pixels. */
    private void panPixels(float dx, float dy) {
        if (mContent.width() <= 0 || mContent.height() <= 0)
            return;
        mViewX -= dx * getVisibleXRange() / mContent.width();
        mViewY += dy * visibleYRange() / mContent.height();
        clampWindow();
        invalidate();
    }

    private void calcBounds() {
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        if (mData != null)
            for (LineDataSet set : mData.getDataSets())
                for (Entry e : set.getEntries()) {
                    xMin = Math.min(xMin, e.getX());
                    xMax = Math.max(xMax, e.getX());
                    yMin = Math.min(yMin, e.getY());
                    yMax = Math.max(yMax, e.getY());
                }
        if (xMin > xMax) {
            mXMin = mXMax = mYMin = mYMax = 0f;
            return;
        }
        if (yMin == yMax) {
            yMin -= 1f;
            yMax += 1f;
        }
        // The 10% padding is fixed and shared by both y axes. MPAndroidChart takes the top and
        // bottom space from each YAxis, sizes the left and right axes separately, and also honours
        // an axis minimum and maximum.
        float space = (yMax - yMin) * 0.1f;
        mXMin = xMin;
        mXMax = xMax;
        mYMin = yMin - space;
        mYMax = yMax + space;
    }

    private float pixelX(float x) {
        float range = getVisibleXRange();
        if (range <= 0f)
            return mContent.centerX();
        return mContent.left + (x - mViewX) / range * mContent.width();
    }

    private float pixelY(float y) {
        // MPAndroidChart's animateY multiplies each y value by the phase instead. There, values
        // grow from y = 0, which is the bottom edge only when the visible range starts at zero.
        float range = visibleYRange();
        float py = range <= 0f ? mContent.centerY() : mContent.bottom - (y - mViewY) / range * mContent.height();
        // The animation grows the values up from the bottom.
        return mContent.bottom - (mContent.bottom - py) * mPhase;
    }
    //endregion

    //region Drawing
    @Override
    protected boolean hasData() {
        if (mData == null)
            return false;
        for (LineDataSet set : mData.getDataSets())
            if (!set.getEntries().isEmpty())
                return true;
        return false;
    }

    @Override
    protected List<LegendItem> dataLegendItems() {
        List<LegendItem> items = new ArrayList<>();
        for (LineDataSet set : mData.getDataSets())
            items.add(new LegendItem(set.getLabel(), set.getColor(), set.getFormSize(), set.getFormLineWidth(), set.getFormLineDashEffect()));
        return items;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the view size reaches this handler, and the zoom and offset live in this class's
        // fields. MPAndroidChart keeps them in the handler's matrix.
        mViewPortHandler.setChartDimens(w, h);
    }

    @Override
    protected void drawChart(Canvas canvas, float bottomReserved) {
        mTextPaint.setTextSize(dp(AXIS_TEXT_DP));
        float textHeight = mTextPaint.getTextSize();
        float[] yTicks = ticks(mViewY, mViewY + visibleYRange());
        float[] xTicks = ticks(mViewX, mViewX + getVisibleXRange());
        String yPattern = pattern(yTicks);
        String xPattern = pattern(xTicks);
        boolean leftLabels = mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled();
        boolean rightLabels = mAxisRight.isEnabled() && mAxisRight.isDrawLabelsEnabled();
        boolean xLabels = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled();
        // Any position other than BOTTOM, including BOTH_SIDED and the inside positions, puts the
        // x labels above the plot. MPAndroidChart draws each of those positions differently.
        boolean xBottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float labelWidth = widestLabel(yTicks, yPattern) + dp(5f);

        mContent.set(dp(10f) + (leftLabels ? labelWidth : 0f),
                dp(10f) + (xLabels && !xBottom ? textHeight + dp(5f) : 0f),
                getWidth() - dp(10f) - (rightLabels ? labelWidth : 0f),
                getHeight() - bottomReserved - dp(10f) - (xLabels && xBottom ? textHeight + dp(5f) : 0f));
        if (mContent.width() <= 0 || mContent.height() <= 0)
            return;

        // Grid lines and axis lines.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setPathEffect(null);
        mPaint.setStrokeWidth(dp(1f));
        // Axis and grid lines are always gray, one dp wide and solid, whatever the axes set.
        // MPAndroidChart reads colour, width and dash from each axis.
        mPaint.setColor(Color.GRAY);
        if (mXAxis.isEnabled() && mXAxis.isDrawGridLinesEnabled())
            for (float x : xTicks)
                canvas.drawLine(pixelX(x), mContent.top, pixelX(x), mContent.bottom, mPaint);
        if ((mAxisLeft.isEnabled() && mAxisLeft.isDrawGridLinesEnabled()) || (mAxisRight.isEnabled() && mAxisRight.isDrawGridLinesEnabled()))
            for (float y : yTicks) {
                float py = mContent.bottom - (y - mViewY) / visibleYRange() * mContent.height();
                canvas.drawLine(mContent.left, py, mContent.right, py, mPaint);
            }
        if (mXAxis.isEnabled() && mXAxis.isDrawAxisLineEnabled()) {
            float py = xBottom ? mContent.bottom : mContent.top;
            canvas.drawLine(mContent.left, py, mContent.right, py, mPaint);
        }
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawAxisLineEnabled())
            canvas.drawLine(mContent.left, mContent.top, mContent.left, mContent.bottom, mPaint);
        if (mAxisRight.isEnabled() && mAxisRight.isDrawAxisLineEnabled())
            canvas.drawLine(mContent.right, mContent.top, mContent.right, mContent.bottom, mPaint);

        // Tick labels.
        mTextPaint.setColor(Color.DKGRAY);
        // Tick labels are dark gray and formatted by a DecimalFormat built from the tick step.
        // MPAndroidChart uses each axis's text colour (black by default) and its value formatter.
        DecimalFormat yFormat = new DecimalFormat(yPattern);
        for (float y : yTicks) {
            float py = mContent.bottom - (y - mViewY) / visibleYRange() * mContent.height() + textHeight / 3f;
            if (leftLabels) {
                mTextPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(yFormat.format(y), mContent.left - dp(5f), py, mTextPaint);
            }
            if (rightLabels) {
                mTextPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(yFormat.format(y), mContent.right + dp(5f), py, mTextPaint);
            }
        }
        if (xLabels) {
            DecimalFormat xFormat = new DecimalFormat(xPattern);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            float py = xBottom ? mContent.bottom + dp(5f) + textHeight : mContent.top - dp(5f);
            for (float x : xTicks)
                canvas.drawText(xFormat.format(x), pixelX(x), py, mTextPaint);
        }

        canvas.save();
        canvas.clipRect(mContent);
        for (LineDataSet set : mData.getDataSets())
            drawDataSet(canvas, set);
        drawHighlight(canvas);
        canvas.restore();
    }

    private void drawDataSet(Canvas canvas, LineDataSet set) {
        List<Entry> entries = set.getEntries();
        if (entries.isEmpty())
            return;
        if (set.isDrawFilledEnabled()) {
            mPath.reset();
            mPath.moveTo(pixelX(entries.get(0).getX()), mContent.bottom);
            for (Entry e : entries)
                mPath.lineTo(pixelX(e.getX()), pixelY(e.getY()));
            mPath.lineTo(pixelX(entries.get(entries.size() - 1).getX()), mContent.bottom);
            mPath.close();
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setPathEffect(null);
            mPaint.setColor(set.getFillColor());
            // Fill alpha is fixed at 85, which is MPAndroidChart's default. There, each set's own
            // fill alpha is used.
            mPaint.setAlpha(85);
            canvas.drawPath(mPath, mPaint);
        }

        // Entries are always joined by straight segments in list order. MPAndroidChart's line sets
        // can also be drawn stepped or as cubic or horizontal Bézier curves.
        mPath.reset();
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            if (i == 0)
                mPath.moveTo(pixelX(e.getX()), pixelY(e.getY()));
            else
                mPath.lineTo(pixelX(e.getX()), pixelY(e.getY()));
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(set.getColor());
        mPaint.setStrokeWidth(dp(set.getLineWidth()));
        canvas.drawPath(mPath, mPaint);

        float radius = dp(set.getCircleRadius());
        // Values are always written in black with at most one decimal. MPAndroidChart uses the
        // set's value formatter and value text colour.
        DecimalFormat valueFormat = new DecimalFormat("0.#");
        mTextPaint.setTextSize(dp(set.getValueTextSize()));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(Color.BLACK);
        for (Entry e : entries) {
            float px = pixelX(e.getX());
            float py = pixelY(e.getY());
            if (radius > 0) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getCircleColor());
                canvas.drawCircle(px, py, radius, mPaint);
                if (set.isDrawCircleHoleEnabled()) {
                    // The hole is always white. MPAndroidChart uses the set's circle hole colour,
                    // which is white by default.
                    mPaint.setColor(Color.WHITE);
                    canvas.drawCircle(px, py, radius / 2f, mPaint);
                }
            }
            if (set.isDrawValuesEnabled())
                canvas.drawText(valueFormat.format(e.getY()), px, py - radius - dp(4f), mTextPaint);
        }
    }

    private void drawHighlight(Canvas canvas) {
        if (mHighlightEntry == null || mHighlightSet < 0 || mHighlightSet >= mData.getDataSets().size())
            return;
        DashPathEffect dash = mData.getDataSets().get(mHighlightSet).getHighlightDashEffect();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(1f));
        mPaint.setColor(HIGHLIGHT_COLOR);
        mPaint.setPathEffect(dash);
        float px = pixelX(mHighlightEntry.getX());
        float py = pixelY(mHighlightEntry.getY());
        mPath.reset();
        mPath.moveTo(px, mContent.top);
        mPath.lineTo(px, mContent.bottom);
        mPath.moveTo(mContent.left, py);
        mPath.lineTo(mContent.right, py);
        canvas.drawPath(mPath, mPaint);
        mPaint.setPathEffect(null);
    }

    /** Round-numbered ticks (about 6) covering [from, to]. */
    private static float[] ticks(float from, float to) {
        float range = to - from;
        if (range <= 0f)
            return new float[]{from};
        double raw = range / 5.0;
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double normalized = raw / magnitude;
        double step = (normalized <= 1 ? 1 : normalized <= 2 ? 2 : normalized <= 5 ? 5 : 10) * magnitude;
        List<Float> list = new ArrayList<>();
        for (double t = Math.ceil(from / step) * step; t <= to + step * 1e-6; t += step)
            list.add((float) t);
        float[] result = new float[list.size()];
        for (int i = 0; i < result.length; i++)
            result[i] = list.get(i);
        return result;
    }

    /** A number pattern with as many decimals as the tick step needs. */
    private static String pattern(float[] ticks) {
        if (ticks.length < 2)
            return "0.##";
        float step = Math.abs(ticks[1] - ticks[0]);
        int decimals = step >= 1f ? 0 : (int) Math.ceil(-Math.log10(step));
        StringBuilder sb = new StringBuilder("#,##0");
        if (decimals > 0) {
            sb.append('.');
            for (int i = 0; i < decimals; i++)
                sb.append('0');
        }
        return sb.toString();
    }

    private float widestLabel(float[] ticks, String pattern) {
        DecimalFormat format = new DecimalFormat(pattern);
        float widest = 0f;
        for (float t : ticks)
            widest = Math.max(widest, mTextPaint.measureText(format.format(t)));
        return widest;
    }
    //endregion

    //region Touch
    /** Selects the entry nearest to (x, y) in pixels, or clears the selection. */
    private void highlightAt(float x, float y) {
        int bestSet = -1;
        Entry best = null;
        if (mContent.contains(x, y)) {
            float bestDistance = Float.MAX_VALUE;
            List<LineDataSet> sets = mData.getDataSets();
            for (int s = 0; s < sets.size(); s++)
                for (Entry e : sets.get(s).getEntries()) {
                    float px = pixelX(e.getX());
                    if (px < mContent.left || px > mContent.right)
                        continue;
                    // The nearest entry is found by straight-line pixel distance, with no limit.
                    // MPAndroidChart picks the closest x first and ignores taps beyond its maximum
                    // highlight distance.
                    float distance = (float) Math.hypot(px - x, pixelY(e.getY()) - y);
                    if (distance < bestDistance) {
                        bestDistance = distance;
                        bestSet = s;
                        best = e;
                    }
                }
        }
        if (best == null || best == mHighlightEntry) {
            mHighlightSet = -1;
            mHighlightEntry = null;
            invalidate();
            if (mSelectionListener != null)
                mSelectionListener.onNothingSelected();
        } else {
            mHighlightSet = bestSet;
            mHighlightEntry = best;
            invalidate();
            if (mSelectionListener != null)
                mSelectionListener.onValueSelected(best, new Highlight(best.getX(), best.getY(), bestSet));
        }
    }

    private void startGesture(ChartGesture gesture, MotionEvent ev) {
        if (mGesture == gesture)
            return;
        mGesture = gesture;
        if (mGestureListener != null)
            mGestureListener.onChartGestureStart(ev, gesture);
    }

    private final Runnable mFlingStep = new Runnable() {
        @Override
        public void run() {
            long now = System.currentTimeMillis();
            float seconds = (now - mFlingLastTime) / 1000f;
            mFlingLastTime = now;
            mFlingVelocityX *= mDecelerationFriction;
            mFlingVelocityY *= mDecelerationFriction;
            panPixels(mFlingVelocityX * seconds, mFlingVelocityY * seconds);
            // The fling stops once both speeds drop under 10 pixels per second. MPAndroidChart
            // keeps decelerating until they fall under 0.01.
            if (Math.abs(mFlingVelocityX) >= 10f || Math.abs(mFlingVelocityY) >= 10f)
                postOnAnimation(this);
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || !hasData())
            return super.onTouchEvent(event);
        mCurrentEvent = event;
        if (mScaleEnabled)
            mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (mGesture != null && mGestureListener != null)
                mGestureListener.onChartGestureEnd(event, mGesture);
            mGesture = null;
            disallowParentIntercept(false);
        }
        return true;
    }

    private final class Gestures extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            removeCallbacks(mFlingStep);
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (mGestureListener != null)
                mGestureListener.onChartSingleTapped(e);
            highlightAt(e.getX(), e.getY());
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (mGestureListener != null)
                mGestureListener.onChartDoubleTapped(e);
            if (mScaleEnabled && mDoubleTapToZoom)
                zoom(1.4f, 1.4f, e.getX(), e.getY());
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (mGestureListener != null)
                mGestureListener.onChartLongPressed(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (mGesture == ChartGesture.PINCH_ZOOM)
                return true;
            startGesture(ChartGesture.DRAG, e2);
            if (!isFullyZoomedOut())
                disallowParentIntercept(true);
            panPixels(-distanceX, -distanceY);
            if (mGestureListener != null)
                mGestureListener.onChartTranslate(e2, -distanceX, -distanceY);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (mGestureListener != null)
                mGestureListener.onChartFling(e1, e2, velocityX, velocityY);
            if (mGesture == ChartGesture.DRAG && mDecelerationFriction > 0f) {
                mFlingVelocityX = velocityX;
                mFlingVelocityY = velocityY;
                mFlingLastTime = System.currentTimeMillis();
                postOnAnimation(mFlingStep);
            }
            return true;
        }
    }

    private final class Pinch extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            startGesture(ChartGesture.PINCH_ZOOM, mCurrentEvent);
            disallowParentIntercept(true);
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float sx, sy;
            if (mPinchZoom) {
                sx = sy = detector.getScaleFactor();
            } else {
                sx = detector.getPreviousSpanX() > 0 ? detector.getCurrentSpanX() / detector.getPreviousSpanX() : 1f;
                sy = detector.getPreviousSpanY() > 0 ? detector.getCurrentSpanY() / detector.getPreviousSpanY() : 1f;
            }
            zoom(sx, sy, detector.getFocusX(), detector.getFocusY());
            if (mGestureListener != null)
                mGestureListener.onChartScale(mCurrentEvent, sx, sy);
            return true;
        }
    }
    //endregion
}
