/*
 * Draws a circular gauge: a border ring, a fill clipped to the inner circle that rises with
 * mProgressValue, and centred text. An animator started in onAttachedToWindow moves mPhase from 0
 * to 1 in a loop and invalidates on each frame, so onDraw shifts the sine wave sideways;
 * onDetachedFromWindow cancels it. The setters only store values and invalidate, and all geometry
 * is computed in onDraw from the current size.
 */
package garvovex.salud.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Round progress view of the v1 home (the adherence tile of fragment_home): a circle filled up to
 * the progress value (0-100) with a moving wave on top, and a title in the centre.
 */
public class WaveLoadingView extends View {

    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The paths are reset and refilled on each draw instead of being allocated every frame.
     */
    private final Path mClip = new Path();
    private final Path mWave = new Path();

    private int mProgressValue = 0;
    private String mCenterTitle = "";
    /**
     * Fraction of one wavelength by which the wave is shifted, running from 0 to 1 as the animator
     * repeats.
     */
    private float mPhase = 0f;
    private long mAnimDuration = 2000;
    private ValueAnimator mAnimator;

    public WaveLoadingView(Context context) {
        this(context, null);
    }

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.rgb(30, 136, 168));
        mWavePaint.setStyle(Paint.Style.FILL);
        mWavePaint.setColor(Color.argb(170, 30, 136, 168));
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Filled part, from 0 to 100. */
    public void setProgressValue(int progressValue) {
        // Values out of range are clamped: 150 becomes 100 and -5 becomes 0.
        mProgressValue = Math.max(0, Math.min(100, progressValue));
        invalidate();
    }

    public int getProgressValue() {
        return mProgressValue;
    }

    public void setCenterTitle(String centerTitle) {
        mCenterTitle = centerTitle == null ? "" : centerTitle;
        invalidate();
    }

    /** Time of one wave cycle, in milliseconds. */
    public void setAnimDuration(long animDuration) {
        // At least 1 ms. Before the view is attached only the value is stored, and
        // onAttachedToWindow applies it.
        mAnimDuration = Math.max(1, animDuration);
        if (mAnimator != null) {
            mAnimator.setDuration(mAnimDuration);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new animator is made on each attach, paired with the cancel and reset to null in
        // onDetachedFromWindow.
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(mAnimDuration);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(animation -> {
            mPhase = (float) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth(), h = getHeight();
        float r = Math.min(w, h) / 2f;
        if (r <= 0) {
            return;
        }
        float cx = w / 2f, cy = h / 2f;
        float stroke = Math.max(2f, r / 20f);
        mBorderPaint.setStrokeWidth(stroke);

        // The wave: a sine line at the level of the progress, closed down to the bottom.
        float level = cy + r - (2 * r * mProgressValue / 100f);
        // The level runs from the bottom at 0 to the top at 100: with cy 100, r 100 and progress
        // 25, the level is 200 - 50 = 150. The wave is flat when the gauge is empty or full.
        float amplitude = mProgressValue == 0 || mProgressValue == 100 ? 0 : r / 12f;
        mWave.reset();
        mWave.moveTo(cx - r, cy + r);
        // x covers the diameter in 2-pixel steps, and the angle covers one full sine period across
        // it, shifted by the phase. When the last step falls short, the lineTo after the loop
        // reaches the right edge.
        for (float x = cx - r; x <= cx + r; x += 2f) {
            double angle = 2 * Math.PI * ((x - (cx - r)) / (2 * r) + mPhase);
            mWave.lineTo(x, level + (float) (amplitude * Math.sin(angle)));
        }
        mWave.lineTo(cx + r, cy + r);
        mWave.close();

        canvas.save();
        mClip.reset();
        // Clipping to the circle inside the ring keeps the square-bottomed wave path within the
        // gauge.
        mClip.addCircle(cx, cy, r - stroke, Path.Direction.CW);
        canvas.clipPath(mClip);
        canvas.drawPath(mWave, mWavePaint);
        canvas.restore();
        // Drawn at r - stroke/2 so the outer edge of the stroke lies at r and stays inside the
        // view; r 100 gives a stroke of 5.
        canvas.drawCircle(cx, cy, r - stroke / 2f, mBorderPaint);

        mTextPaint.setTextSize(r / 2.5f);
        // ascent is negative, so this moves the baseline to put the middle of the glyph box at cy.
        float textY = cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
        canvas.drawText(mCenterTitle, cx, textY, mTextPaint);
    }
}
