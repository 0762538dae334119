/*
 * Draws a square ring progress indicator: a faint full circle in the set colour at 30% alpha, and
 * an arc whose sweep is progress/max of 360 degrees, starting at startAngle. Thickness, progress,
 * colour, min and max come from XML attributes in init. init also builds three animators for
 * callers to start: a 5 s linear fill to max in the theme colour, a 0.5 s accelerating drop to min
 * that turns the arc red, and a 10 s linear spin of three full turns. setProgress redraws, which
 * is what makes the progress animators visible.
 */
package garvovex.salud.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

import garvovex.salud.R;

public class CircleProgressBar extends View{

    private Canvas mCanvas;

    private RectF rectF;
    private Paint backgroundPaint;
    private Paint foregroundPaint;

    /**
     * Thickness in pixels, since the XML value is read with getDimension; the paints and the inset
     * of the oval use it.
     */
    private float strokeWidth = 12; //inicial 12
    private float progress = 0;
    private int min = 0;
    private int max = 1000;

    /**
     * Canvas angles run clockwise from the 3 o'clock position, so -90 starts the arc at 12
     * o'clock.
     */
    private int startAngle = -90;

    public void setStartAngle(int startAngle) {
        this.startAngle = startAngle;
    }

    private int color = Color.LTGRAY;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private ObjectAnimator mObjectAnimatorRotate,mObjectAnimatorForward,mObjectAnimatorBackward;


    private void init(Context context, AttributeSet attrs){
        rectF = new RectF();
        // Attributes missing from the layout keep the field defaults passed as fallbacks; the
        // finally block recycles the TypedArray even if a read throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircleProgressBar, 0, 0);
        try {
            strokeWidth = a.getDimension(R.styleable.CircleProgressBar_progressBarThickness, strokeWidth);
            progress = a.getFloat(R.styleable.CircleProgressBar_progress, progress);
            color = a.getInt(R.styleable.CircleProgressBar_progressbarColor, color);
            min = a.getInt(R.styleable.CircleProgressBar_min, min);
            max = a.getInt(R.styleable.CircleProgressBar_max, max);
        } finally {
            a.recycle();
        }

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Only the track uses color; the arc always uses the theme colour or red, so setColor
        // after init does not change this paint.
        backgroundPaint.setColor(adjustAlpha(color, 0.3f));
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);

        foregroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        foregroundPaint.setColor(getResources().getColor(R.color.theme_color_corporativo,null));
        foregroundPaint.setStyle(Paint.Style.STROKE);
        foregroundPaint.setTextAlign(Paint.Align.CENTER);
        foregroundPaint.setStrokeWidth(strokeWidth);

        // The backward animator is built first because it paints the arc red; building the forward
        // one next sets the theme colour again, leaving that as the starting colour.
        mObjectAnimatorBackward = setFailedProgressWithAnimation(min);
        mObjectAnimatorForward = setProgressWithAnimation(max);
        mObjectAnimatorRotate = rotateProgress(this);
    }

    private int adjustAlpha(int color, float factor) {
        // Scales only the alpha channel, e.g. an opaque colour with alpha 255 at 0.3 rounds to 77.
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Forces a square of the smaller side, e.g. 300 by 200 becomes 200 by 200.
        int min = Math.min(width, height);
        setMeasuredDimension(min,min);
        // Insets the oval by half the stroke so the stroke stays inside the view, e.g. stroke 12
        // on 200 gives 6 to 194.
        rectF.set(0 + strokeWidth / 2, 0 + strokeWidth / 2, min - strokeWidth / 2, min - strokeWidth / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mCanvas = canvas;
        super.onDraw(canvas);
        mCanvas.drawOval(rectF, backgroundPaint);
        // Sweep in degrees, e.g. progress 250 with max 1000 gives 90, a quarter ring.
        float angle = 360 * progress / max;
        canvas.drawArc(rectF, startAngle, angle, false, foregroundPaint);
    }

    public Paint getForegroundPaint() {
        return foregroundPaint;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
            // Only the field changes; the paints keep the width set in init, and the oval picks it
            // up at the next measure.
            this.strokeWidth = strokeWidth;
    }

    public float getProgress() {
        return progress;
    }

    /**
     * The progress ObjectAnimators call this setter on each frame, and invalidate schedules the
     * redraw that shows the new value.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public ObjectAnimator getObjectAnimatorRotate() {
        return mObjectAnimatorRotate;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        // Changes the sweep scale at the next draw; the forward animator built in init still
        // targets the old max.
        this.max = max;
    }

    public int getStartAngle() {
        return startAngle;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public ObjectAnimator getObjectAnimatorForward() {
        return mObjectAnimatorForward;
    }

    public ObjectAnimator getObjectAnimatorBackward() { return mObjectAnimatorBackward; }

    /**
     * Resets to 0 so the fill always runs from empty, and replaces the stored forward animator; an
     * animator with one value starts from the current progress when it starts.
     */
    public ObjectAnimator setProgressWithAnimation(float progress) {
        setProgress(0);
        setStartAngle(startAngle);
        foregroundPaint.setColor(getResources().getColor(R.color.theme_color_corporativo,null));
        this.mObjectAnimatorForward = ObjectAnimator.ofFloat(this, "progress", progress);
        mObjectAnimatorForward.setDuration(5000);
        mObjectAnimatorForward.setInterpolator(new LinearInterpolator());
        // The colour is set again at start because the backward animator may have turned the arc
        // red in between.
        mObjectAnimatorForward.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                foregroundPaint.setColor(getResources().getColor(R.color.theme_color_corporativo,null));
            }
        });
        return mObjectAnimatorForward;
    }

    /**
     * Keeps the current progress and turns the arc red at once, then replaces the stored backward
     * animator with a 500 ms accelerating run from there to the target.
     */
    public ObjectAnimator setFailedProgressWithAnimation(float progress) {
        setProgress(getProgress());
        foregroundPaint.setColor(Color.RED);
        this.mObjectAnimatorBackward = ObjectAnimator.ofFloat(this, "progress", progress);
        this.mObjectAnimatorBackward.setDuration(500);
        this.mObjectAnimatorBackward.setInterpolator(new AccelerateInterpolator());
        this.mObjectAnimatorBackward.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                foregroundPaint.setColor(Color.RED);
            }
        });
        return mObjectAnimatorBackward;
    }

    /**
     * Returns the arc to empty and to the 12 o'clock start.
     */
    public void resetProgress(){
        setProgress(0);
        setStartAngle(-90);
        invalidate();
    }

    private ObjectAnimator rotateProgress(View v) {
        // Rotates the whole view from 0 to 1080 degrees, three full turns, at constant speed over
        // 10 s.
        mObjectAnimatorRotate = ObjectAnimator.ofFloat(v, "rotation", 0f, 1080f);
        mObjectAnimatorRotate.setDuration(10000);
        mObjectAnimatorRotate.setInterpolator(new LinearInterpolator());
        return mObjectAnimatorRotate;
    }
}
