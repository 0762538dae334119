package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Small stand-in for the SlidingMenu library, with only what this app calls: a container with the
 * menu behind and the content above. Opening slides the content aside by the width of the screen
 * minus the behind offset, so the menu shows in the uncovered part. A horizontal drag opens or
 * closes it as the touch mode allows (never starting on an ignored view); while the menu shows, a
 * tap on the strip of content still visible closes it. The opened/closed listeners run once the
 * state has changed.
 */
public class SlidingMenu extends FrameLayout {

    /** Menu on the left, content slides to the right. */
    public static final int LEFT = 0;
    /** Menu on the right, content slides to the left. */
    public static final int RIGHT = 1;

    /** A drag opens the menu only when it starts near the menu's edge of the content. */
    public static final int TOUCHMODE_MARGIN = 0;
    /** A drag anywhere on the content opens the menu. */
    public static final int TOUCHMODE_FULLSCREEN = 1;
    /** The content never starts a drag; only toggle()/showMenu() open the menu. */
    public static final int TOUCHMODE_NONE = 2;

    /** Called after the menu has opened. */
    public interface OnOpenedListener {
        void onOpened();
    }

    /** Called after the menu has closed. */
    public interface OnClosedListener {
        void onClosed();
    }

    private final FrameLayout mBehind;
    private final FrameLayout mAbove;
    private final List<View> mIgnoredViews = new ArrayList<>();
    private final Paint mFadePaint = new Paint();
    private final int mTouchSlop;
    private final int mMarginWidth;

    private int mMode = LEFT;
    private int mTouchModeAbove = TOUCHMODE_MARGIN;
    private int mBehindOffset;
    private int mShadowWidth;
    private Drawable mShadowDrawable;
    private float mFadeDegree;
    private boolean mSlidingEnabled = true;
    private boolean mMenuShowing;
    private OnOpenedListener mOpenedListener;
    private OnClosedListener mClosedListener;

    // Touch state
    private float mDownX;
    private float mDownY;
    private float mDownOffset;
    private boolean mCanDrag;
    private boolean mDragging;
    private boolean mTapOnContent;

    public SlidingMenu(Context context) {
        super(context);
        mBehind = new FrameLayout(context);
        mAbove = new FrameLayout(context);
        addView(mBehind, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mAbove, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mBehind.setVisibility(INVISIBLE);
        mFadePaint.setColor(Color.BLACK);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMarginWidth = Math.round(48 * getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
    }

    /** Puts the view that slides (the activity's screen) above the menu. */
    public void setContent(View view) {
        mAbove.removeAllViews();
        mAbove.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Gives the sliding layer a background, so the menu does not show through the content. */
    public void setContentBackground(Drawable background) {
        mAbove.setBackground(background);
    }

    /** Puts the menu view behind the content. */
    public void setMenu(View view) {
        mBehind.removeAllViews();
        mBehind.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    //region Open and close
    public void toggle() {
        if (mMenuShowing)
            showContent();
        else
            showMenu();
    }

    public void showMenu() {
        boolean changed = !mMenuShowing;
        mMenuShowing = true;
        setOffset(openOffset());
        if (changed && mOpenedListener != null)
            mOpenedListener.onOpened();
    }

    public void showContent() {
        boolean changed = mMenuShowing;
        mMenuShowing = false;
        setOffset(0);
        if (changed && mClosedListener != null)
            mClosedListener.onClosed();
    }

    public boolean isMenuShowing() {
        return mMenuShowing;
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        mOpenedListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        mClosedListener = listener;
    }
    //endregion

    //region Settings
    /** LEFT or RIGHT: the side the menu is on. */
    public void setMode(int mode) {
        if (mode != LEFT && mode != RIGHT)
            throw new IllegalArgumentException("SlidingMenu mode must be LEFT or RIGHT");
        mMode = mode;
        applyBehindMargins();
        setOffset(mMenuShowing ? openOffset() : 0);
    }

    /** TOUCHMODE_MARGIN, TOUCHMODE_FULLSCREEN or TOUCHMODE_NONE. */
    public void setTouchModeAbove(int touchMode) {
        if (touchMode != TOUCHMODE_MARGIN && touchMode != TOUCHMODE_FULLSCREEN && touchMode != TOUCHMODE_NONE)
            throw new IllegalArgumentException("TouchMode must be TOUCHMODE_MARGIN, TOUCHMODE_FULLSCREEN or TOUCHMODE_NONE");
        mTouchModeAbove = touchMode;
    }

    /** Width in pixels of the content left in view while the menu shows. */
    public void setBehindOffset(int offset) {
        mBehindOffset = Math.max(0, offset);
        applyBehindMargins();
        if (mMenuShowing)
            setOffset(openOffset());
    }

    public void setBehindOffsetRes(int resId) {
        setBehindOffset(getResources().getDimensionPixelSize(resId));
    }

    /** Width in pixels of the shadow drawn at the content's edge next to the menu. */
    public void setShadowWidth(int width) {
        mShadowWidth = width;
        invalidate();
    }

    public void setShadowWidthRes(int resId) {
        setShadowWidth(getResources().getDimensionPixelSize(resId));
    }

    public void setShadowDrawable(int resId) {
        mShadowDrawable = getContext().getDrawable(resId);
        invalidate();
    }

    /** How dark (0 to 1) the menu is while it is still covered, fading out as it opens. */
    public void setFadeDegree(float degree) {
        if (degree < 0 || degree > 1)
            throw new IllegalArgumentException("The fade degree must be between 0.0f and 1.0f");
        mFadeDegree = degree;
        invalidate();
    }

    /** false stops every drag; toggle()/showMenu()/showContent() still work. */
    public void setSlidingEnabled(boolean enabled) {
        mSlidingEnabled = enabled;
    }

    /** A drag starting on this view does not move the menu. */
    public void addIgnoredView(View view) {
        if (view != null && !mIgnoredViews.contains(view))
            mIgnoredViews.add(view);
    }

    public void removeIgnoredView(View view) {
        mIgnoredViews.remove(view);
    }

    public void clearIgnoredViews() {
        mIgnoredViews.clear();
    }
    //endregion

    //region Geometry and drawing
    /** How far the content moves when the menu is fully open (positive, whatever the side). */
    private int openOffset() {
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        return Math.max(0, width - mBehindOffset);
    }

    /** Moves the content by offset pixels (0 = closed) towards the side away from the menu. */
    private void setOffset(float offset) {
        mAbove.setTranslationX(mMode == LEFT ? offset : -offset);
        mBehind.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        invalidate();
    }

    private float currentOffset() {
        return Math.abs(mAbove.getTranslationX());
    }

    private void applyBehindMargins() {
        LayoutParams lp = (LayoutParams) mBehind.getLayoutParams();
        lp.leftMargin = mMode == RIGHT ? mBehindOffset : 0;
        lp.rightMargin = mMode == LEFT ? mBehindOffset : 0;
        mBehind.setLayoutParams(lp);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mMenuShowing && !mDragging)
            setOffset(openOffset());
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        float offset = currentOffset();
        if (child == mAbove && offset > 0 && mShadowDrawable != null && mShadowWidth > 0) {
            int edge = Math.round(mAbove.getLeft() + mAbove.getTranslationX()) + (mMode == LEFT ? 0 : mAbove.getWidth());
            if (mMode == LEFT)
                mShadowDrawable.setBounds(edge - mShadowWidth, 0, edge, getHeight());
            else
                mShadowDrawable.setBounds(edge, 0, edge + mShadowWidth, getHeight());
            mShadowDrawable.draw(canvas);
        }
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (child == mBehind && offset > 0 && mFadeDegree > 0) {
            int open = openOffset();
            float covered = open > 0 ? 1f - Math.min(1f, offset / open) : 0f;
            mFadePaint.setAlpha(Math.round(255 * mFadeDegree * covered));
            canvas.drawRect(mBehind.getLeft(), mBehind.getTop(), mBehind.getRight(), mBehind.getBottom(), mFadePaint);
        }
        return result;
    }
    //endregion

    //region Touch
    /** True when x falls on the part of the content still in view. */
    private boolean onVisibleContent(float x) {
        float left = mAbove.getLeft() + mAbove.getTranslationX();
        return x >= left && x <= left + mAbove.getWidth();
    }

    private boolean onIgnoredView(float x, float y) {
        int[] here = new int[2];
        getLocationOnScreen(here);
        int sx = Math.round(x) + here[0];
        int sy = Math.round(y) + here[1];
        Rect rect = new Rect();
        int[] loc = new int[2];
        for (View v : mIgnoredViews) {
            if (!v.isShown())
                continue;
            v.getLocationOnScreen(loc);
            rect.set(loc[0], loc[1], loc[0] + v.getWidth(), loc[1] + v.getHeight());
            if (rect.contains(sx, sy))
                return true;
        }
        return false;
    }

    private boolean mayStartDrag(float x, float y) {
        if (!mSlidingEnabled)
            return false;
        if (mMenuShowing)
            return onVisibleContent(x);
        if (onIgnoredView(x, y))
            return false;
        switch (mTouchModeAbove) {
            case TOUCHMODE_FULLSCREEN:
                return true;
            case TOUCHMODE_MARGIN:
                return mMode == LEFT ? x <= mMarginWidth : x >= getWidth() - mMarginWidth;
            default:
                return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDownOffset = currentOffset();
                mDragging = false;
                mCanDrag = mayStartDrag(mDownX, mDownY);
                // While the menu shows, the content in view takes no touches: a tap there closes
                // the menu and a drag moves it.
                mTapOnContent = mMenuShowing && onVisibleContent(mDownX);
                return mTapOnContent;
            case MotionEvent.ACTION_MOVE:
                if (mCanDrag && startsDrag(ev)) {
                    mDragging = true;
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    /** A mostly horizontal move past the touch slop, towards closing if open, opening if not. */
    private boolean startsDrag(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (Math.abs(dx) <= mTouchSlop || Math.abs(dx) <= Math.abs(dy))
            return false;
        float towardsOpen = mMode == LEFT ? dx : -dx;
        return mMenuShowing ? towardsOpen < 0 : towardsOpen > 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!mTapOnContent) {
                    mDownX = ev.getX();
                    mDownY = ev.getY();
                    mDownOffset = currentOffset();
                    mCanDrag = mayStartDrag(mDownX, mDownY);
                }
                return mCanDrag || mTapOnContent;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && mCanDrag && startsDrag(ev))
                    mDragging = true;
                if (mDragging) {
                    float dx = ev.getX() - mDownX;
                    float offset = mDownOffset + (mMode == LEFT ? dx : -dx);
                    setOffset(Math.max(0, Math.min(openOffset(), offset)));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mDragging = false;
                    if (currentOffset() > openOffset() / 2f)
                        showMenu();
                    else
                        showContent();
                } else if (mTapOnContent) {
                    showContent();
                }
                mTapOnContent = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    setOffset(mMenuShowing ? openOffset() : 0);
                }
                mTapOnContent = false;
                return true;
            default:
                return true;
        }
    }
    //endregion
}
