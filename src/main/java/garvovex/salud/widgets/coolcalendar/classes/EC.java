/*
 * Abstract base view shared by the pill and injection drawings; its constructor only passes the
 * Context to View.
 */
package garvovex.salud.widgets.coolcalendar.classes;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

public abstract class EC extends View {

    public EC(Context context) {
        super(context);
    }

    /**
     * Draw of Canvas
     *
     * @param canvas
     */
    public void onDraw(Canvas canvas, int itemWidth, int espacio, int show) {

    }
}
