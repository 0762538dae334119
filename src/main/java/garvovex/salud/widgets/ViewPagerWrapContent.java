package garvovex.salud.widgets;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose height wraps the page being shown (the home advice and evolution pagers). Paging
 * by swipe can be switched off, and the page margin can be changed with an animation.
 */
public class ViewPagerWrapContent extends ViewPager {

    private boolean mPagingEnabled = true;
    private int mMeasuredPosition = 0;
    private ValueAnimator mMarginAnimator;

    public ViewPagerWrapContent(Context context) {
        super(context);
    }

    public ViewPagerWrapContent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        mPagingEnabled = enabled;
    }

    /** Measures again, taking the height of the page at this position. */
    public void reMeasureCurrentPage(int position) {
        mMeasuredPosition = position;
        requestLayout();
    }

    /** Moves the page margin to this value over a short animation. */
    public void setAnimatedPageMargin(int margin) {
        if (mMarginAnimator != null) {
            mMarginAnimator.cancel();
        }
        mMarginAnimator = ValueAnimator.ofInt(getPageMargin(), margin);
        mMarginAnimator.setDuration(300);
        mMarginAnimator.addUpdateListener(animation -> setPageMargin((int) animation.getAnimatedValue()));
        mMarginAnimator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            View page = findPage(mMeasuredPosition);
            int height = 0;
            if (page != null) {
                page.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = page.getMeasuredHeight();
            } else {
                // Before the pages are known, the tallest child gives the height.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    height = Math.max(height, child.getMeasuredHeight());
                }
            }
            if (height > 0) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** The child view that shows the page at this position, or null if it is not laid out. */
    private View findPage(int position) {
        if (getAdapter() == null) {
            return null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp.isDecor) {
                continue;
            }
            if (isPageAt(child, position)) {
                return child;
            }
        }
        return null;
    }

    private boolean isPageAt(View child, int position) {
        // ViewPager keeps its children in the order pages were added, not by position, so the
        // left offset of the child tells which page it shows once laid out.
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0 || child.getWidth() == 0) {
            return getChildCount() == 1;
        }
        float pageWidth = getAdapter().getPageWidth(position) * width + getPageMargin();
        int expectedLeft = getPaddingLeft() + Math.round(position * pageWidth);
        return Math.abs(child.getLeft() - expectedLeft) <= 1;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mPagingEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mPagingEnabled && super.onInterceptTouchEvent(ev);
    }
}
