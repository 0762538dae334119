/*
 * A RecyclerView whose scrolling in both directions can be switched off. Each canScroll check also
 * requires scrollEnabled, which starts false, so the list does not scroll until
 * setScrollEnabled(true) is called.
 */
package garvovex.salud.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class CustomRecycler extends RecyclerView {

	private boolean scrollEnabled;
	
    public CustomRecycler(final Context context)
    {
        super(context);
        if (!isInEditMode()) init(context, null);
    }

    public CustomRecycler(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        if (!isInEditMode()) init(context, null);
    }

    public CustomRecycler(final Context context, final AttributeSet attrs, final int defStyle)
    {
    	super(context, attrs, defStyle);
		if (!isInEditMode()) init(context, null);
    }


    private void init(final Context context, final AttributeSet attrs)
    {
    }

    public void setScrollEnabled( final boolean enabled){
    	scrollEnabled = enabled;
    }
    
    @Override
    public boolean canScrollHorizontally(final int direction)
    {
        // Both directions share one flag; when it is true, the answer falls back to RecyclerView's
        // own check.
        return scrollEnabled && super.canScrollHorizontally(direction);
    }

    @Override
    public boolean canScrollVertically(final int direction)
    {
        return scrollEnabled && super.canScrollVertically(direction);
    }
    
    public boolean getScrollEnabled()
    {
    	return scrollEnabled;
    }
}
