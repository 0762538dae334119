/*
 * Draws a circle that grows from a chosen point while fading out, for animated background color
 * changes. startAnimation records the origin, start time and radius limit. onDraw then computes
 * progress from elapsed time, draws one frame and invalidates itself until progress reaches 1.
 */
package garvovex.salud.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * View usefull to draw animated background when changing colors
 * *
 */

public class CircleFader extends View {

        private int mDuration=200;

        private static final int STATUS_IDLE=0;
        private static final int STATUS_RUNNING=1;

        private int mColor = Color.WHITE;
        private int mY;
        private int mX;
        private float mMax;
        private int mStatus = STATUS_IDLE;
        private long mStartMS;
        private Paint mPaint;



    /**
     * Values of zero or below become 1, so getTransitionT never divides by zero.
     */
    public void setDuration(int duration) {
        mDuration = duration;
        if (mDuration <=0){
            mDuration=1;
        }
    }

    public int getDuration() {
        return mDuration;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }


    public CircleFader(Context context) {
            super(context);
        }


    public void startAnimation(){

        // The default origin is the horizontal center, 10% down from the top. Width and height are
        // 0 before layout, which would leave the radius limit at 0.
        startAnimation(getWidth()/2, (int)(getHeight()*.1f));

    }

    public void startAnimation(int x,int y){

        mStatus = STATUS_RUNNING;
        mStartMS = System.currentTimeMillis();
            mMax = (float)(getWidth() > getHeight() ? getWidth() : getHeight());

        mX = x;
        mY = y;
            mPaint = new Paint();
        mPaint.setColor(mColor);
        invalidate();

    }

    private long mTemp;

    private float getTransitionT(){
            mTemp = System.currentTimeMillis();

        // If the clock moved back before the start time, the start becomes 0, so t jumps far above
        // 1 and the next frame ends the animation.
        if (mTemp<mStartMS) mStartMS=0;

        return (mTemp-mStartMS)/(float)mDuration;

    }

    private float mA;
    public float getTransitionAlpha(){

            mA = getTransitionT();
        if (mA==0)
            return 0;
        else
            return mA*mA;

    }

    protected void onDraw(Canvas canvas) {

            canvas.drawColor(Color.TRANSPARENT);
        if(mStatus==STATUS_RUNNING){

                mT = getTransitionAlpha();

            if (mT>1){
                mT=1;
            }
            // Alpha is 255 × (1 − t²) while the radius grows linearly with t. With a 200 ms
            // duration, at 100 ms t is 0.5, the radius is half the limit and alpha is (int)(255 ×
            // 0.75) = 191.
            mPaint.setAlpha((int)(255f * (1-mT)));
                mT = getTransitionT();
            if (mT>1){
                mT=1;
            }

            canvas.drawCircle(mX, mY, mMax*mT, mPaint);

            // The last frame draws the full radius at alpha 0, then the view returns to idle.
            if(mT<1){
            invalidate();
                }else{
                mStatus=STATUS_IDLE;
            }

            }
        }

    private float mT;

}
