package garvovex.salud.widgets.coolcalendar.classes;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView measured with a very large height hint so it takes the full height of its content.
 */
public class ExpandableHeightGridView extends GridView {

    /**
     * Only stored and returned; measuring always expands whatever its value.
     */
    boolean expanded = false;

    public ExpandableHeightGridView(Context context) {
        super(context);
    }

    public ExpandableHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableHeightGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Integer.MAX_VALUE >> 2 fits the 30-bit size field of a MeasureSpec, whose top two bits hold
     * the mode. AT_MOST lets every row be measured.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Calculate entire height by providing a very large height hint.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
