/*
 * Custom view that paints two filled blue circles of radius 20 side by side, centred at x 38 and x
 * 88 on the row y 28, over a transparent fill.
 */
package garvovex.salud.widgets.coolcalendar.classes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class CanvasDraw extends View {
    private Paint paint;

    public CanvasDraw(Context context){
        super(context);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLUE);
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        canvas.drawCircle(38, 28, 20, paint);
        canvas.drawCircle(88, 28, 20, paint);
    }
}
