/*
 * Draws page dots on a canvas and keeps them in step with a ViewPager. setViewPager attaches a
 * page listener that stores the selected page and a data set observer that reloads the page count.
 * Both end in invalidate, so onDraw repaints from mCount and mSelected. The adapter is read when
 * setViewPager is called, so a pager that gets its adapter afterwards shows no dots until
 * setViewPager is called again.
 */
package garvovex.salud.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Row of dots under the home pager of fragment_home: one dot per page, the current one filled and
 * drawn larger. It follows the pager given to setViewPager.
 */
public class DotsIndicator extends View {

    /**
     * One paint is used for all dots; onDraw only changes its alpha for each dot.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;
    private PagerAdapter mAdapter;
    private int mCount = 0;
    private int mSelected = 0;

    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            mSelected = position;
            invalidate();
        }
    };

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            refresh();
        }
    };

    public DotsIndicator(Context context) {
        this(context, null);
    }

    public DotsIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.rgb(30, 136, 168));
    }

    public void setViewPager(@NonNull ViewPager viewPager) {
        // The old listener and observer are removed first, so switching pagers does not leave the
        // former pager redrawing this view.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mViewPager = viewPager;
        mAdapter = viewPager.getAdapter();
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        viewPager.addOnPageChangeListener(mPageListener);
        refresh();
    }

    private void refresh() {
        mCount = mAdapter != null ? mAdapter.getCount() : 0;
        mSelected = mViewPager != null ? mViewPager.getCurrentItem() : 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCount <= 0) {
            return;
        }
        // Sizes follow the view height. A height of 40 gives radius 10 and a centre spacing of 30.
        // With width 200 and three dots, start is (200-60)/2 = 70, so the dots sit at 70, 100 and
        // 130, and the selected one has radius 13.
        float radius = Math.max(2f, getHeight() / 4f);
        float gap = radius * 3f;
        float start = (getWidth() - gap * (mCount - 1)) / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < mCount; i++) {
            boolean current = i == mSelected;
            mPaint.setAlpha(current ? 255 : 90);
            canvas.drawCircle(start + i * gap, cy, current ? radius * 1.3f : radius, mPaint);
        }
    }
}
