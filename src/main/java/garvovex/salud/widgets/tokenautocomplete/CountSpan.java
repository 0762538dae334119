/*
 * A ViewSpan that shows "+count" in a TextView with the given colour and pixel text size; setCount
 * updates both the public text field and the view.
 */
package garvovex.salud.widgets.tokenautocomplete;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

public class CountSpan extends ViewSpan{

    public String text = "";

    public CountSpan(int count, Context context, int color, int textSize, int maxWidth) {
        super(new TextView(context), maxWidth);

        TextView tv = (TextView)view;

        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        setCount(count);
    }

    public void setCount(int count)
    {
        this.text = "+"+count;
        ((TextView)view).setText(text);
    }

}
