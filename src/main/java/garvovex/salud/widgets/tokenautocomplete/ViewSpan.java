/*
 * Draws a View inline in text in place of the spanned characters. getSize and draw both first
 * measure the view with its width capped at maxWidth and its height unbounded, then lay it out at
 * the origin. getSize reports the view's width and enlarges the line metrics to fit its height,
 * and draw centres the view vertically in the line.
 */
package garvovex.salud.widgets.tokenautocomplete;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;
import android.view.View;
import android.view.ViewGroup;

public class ViewSpan extends ReplacementSpan {

    private int maxWidth;
    protected View view;

    public ViewSpan(View view, int maxWidth) {

        this.maxWidth = maxWidth;
        this.view = view;

        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void prepView() {

        int widthSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        view.measure(widthSpec, heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        prepView();
        canvas.save();
        // transY is half the spare line height. For example, top 0, bottom 40 and a view 20 high
        // give transY 10 and a translate to 10, which centres the view.
        int transY = ((bottom - top) - view.getBottom()) / 2;
        canvas.translate(x, bottom - view.getBottom() - transY);
        view.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        prepView();

        if (fm != null){

            int totalHeight = view.getMeasuredHeight();
            int currentHeight = fm.descent - fm.ascent;
            int diff = totalHeight - currentHeight;

            if (diff > 0) {
                // The odd pixel of diff goes below the baseline: a diff of 5 adds 3 to descent and
                // 2 to ascent.
                fm.descent += diff - diff / 2;
                fm.ascent -= diff / 2;
                fm.bottom += diff - diff / 2;
                fm.top -= diff / 2;
            }
        }
        return view.getRight();
    }
}
