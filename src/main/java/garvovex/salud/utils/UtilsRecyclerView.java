/*
 * RecyclerView helpers: an item decoration giving grid items even margins, a holder for page texts
 * and drawables, and a PagerSnapHelper subclass with a scroll listener that reports changes of the
 * snapped position. Snap and SnapPositionListener work as a pair: on each scroll the listener asks
 * the helper for the snapped position and calls the callback only when it differs from the last
 * one seen.
 */
package garvovex.salud.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class UtilsRecyclerView {
    /**
     * columns must be above 0, since the decoration uses it as a modulus.
     */
    public static void addItemMargin(RecyclerView recyclerView, int itemMargin, int columns) {
        recyclerView.addItemDecoration(new RecyclerViewMargin(itemMargin, columns));
    }

    /**
     * Every item gets right and bottom margins; only the first row gets a top margin and only the
     * first column a left one, so neighbours share one margin. With 3 columns, position 3 gets a
     * left margin and position 4 gets only right and bottom.
     */
    public static class RecyclerViewMargin extends RecyclerView.ItemDecoration {
        private int margin;

        private final int columns;

        public RecyclerViewMargin(int margin, int columns) {
            this.margin = margin;
            this.columns = columns;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildLayoutPosition(view);

            outRect.right = margin;
            outRect.bottom = margin;

            // Add top margin only for the first row to avoid double space between items
            if (position < columns) {
                outRect.top = margin;
            }

            // Add left margin only for the first column to avoid double space between items
            if (position % columns == 0) {
                outRect.left = margin;
            }
        }
    }

    /**
     * Holds resolved page content. The first constructor resolves string and drawable resource ids
     * through the activity; the second takes ready strings and loads the drawables through
     * UtilsContext.
     */
    public static class NewPage {
        String resTvNewsContentHead;
        Drawable resIvNewsContent;
        Drawable resIvNewsFocus;
        String resTvNewsContent;

        Activity activity;

        public NewPage(Activity activity, int resTvNewsContentHead, int resIvNewsContent, int resIvNewsFocus, int resTvNewsContent) {
            this.activity = activity;
            this.resTvNewsContentHead = this.activity.getString(resTvNewsContentHead);
            this.resIvNewsContent = this.activity.getDrawable(resIvNewsContent);
            this.resIvNewsFocus = this.activity.getDrawable(resIvNewsFocus);
            this.resTvNewsContent = this.activity.getString(resTvNewsContent);
        }

        public NewPage(Activity activity, String resTvNewsContentHead, int resIvNewsContent, int resIvNewsFocus, String resTvNewsContent) {
            this.activity = activity;
            this.resTvNewsContentHead = resTvNewsContentHead;
            this.resIvNewsContent = UtilsContext.getDrawable(activity, resIvNewsContent);
            this.resIvNewsFocus = UtilsContext.getDrawable(activity, resIvNewsFocus);
            this.resTvNewsContent = resTvNewsContent;
        }

        public String getTvNewsContentHead() {
            return resTvNewsContentHead;
        }

        public Drawable getIvNewsContent() {
            return resIvNewsContent;
        }

        public Drawable getIvNewsFocus() {
            return resIvNewsFocus;
        }

        public String getTvNewsContent() {
            return resTvNewsContent;
        }
    }

    public interface OnSnapPositionChangeListener {
        void onSnapPositionChange(int position);
    }

    public static class Snap extends PagerSnapHelper {
        /**
         * Returns the adapter position of the view this helper would snap to. Any exception, such
         * as a missing layout manager or no snap view, yields -1, the same value as
         * RecyclerView.NO_POSITION.
         */
        int getSnapPosition(RecyclerView recyclerView) {
            try {
                return recyclerView.getLayoutManager().getPosition(findSnapView(recyclerView.getLayoutManager()));
            } catch (Exception e) {
                return -1;
            }
        }
    }

    public static class SnapPositionListener extends RecyclerView.OnScrollListener {
        Snap snapHelper;
        OnSnapPositionChangeListener onSnapPositionChangeListener;
        /**
         * Starts at NO_POSITION, so the first scroll that finds a real snap view fires the
         * callback, while an early -1 doesn't.
         */
        private int snapPosition = RecyclerView.NO_POSITION;

        public SnapPositionListener(Snap snapHelper, OnSnapPositionChangeListener onSnapPositionChangeListener) {
            this.snapHelper = snapHelper;
            this.onSnapPositionChangeListener = onSnapPositionChangeListener;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            maybeNotifySnapPositionChange(recyclerView);
        }

        /**
         * Recomputed on every onScrolled call; the callback fires once per change, including a
         * change back to -1.
         */
        private void maybeNotifySnapPositionChange(RecyclerView recyclerView) {
            int snapPosition = snapHelper.getSnapPosition(recyclerView);
            boolean snapPositionChanged = (this.snapPosition != snapPosition);
            if (snapPositionChanged) {
                onSnapPositionChangeListener.onSnapPositionChange(snapPosition);
                this.snapPosition = snapPosition;
            }
        }
    }
}
