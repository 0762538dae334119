/*
 * A ListView that, when expanded, measures itself as tall as all its rows and stores that height
 * in its layout params; otherwise it measures as usual. setExpanded does not request a layout
 * itself, so a change to the flag only shows on the next measure pass.
 */
package garvovex.salud.widgets.coolcalendar.classes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class ExpandableHeigthListView extends ListView{

    boolean expanded = false;
    public ExpandableHeigthListView (Context context){
        super(context);
    }

    public ExpandableHeigthListView(Context context, AttributeSet attrs){
        super(context, attrs);
    }
    public ExpandableHeigthListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public boolean isExpanded() {
        return expanded;
    }
    /**
     * Si expanded está a true, la lista se mide con la altura de todos sus items
     * Si no lo expande, se ve de forma normal
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if (isExpanded()) {
            // Shifting right by 2 keeps the size within the bits a MeasureSpec leaves after its
            // two mode bits, and AT_MOST lets the list grow to its full content height.
            super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(
                    Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
            ViewGroup.LayoutParams params = getLayoutParams();
            params.height = getMeasuredHeight();
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
