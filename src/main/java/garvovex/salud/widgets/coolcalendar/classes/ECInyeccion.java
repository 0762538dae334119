/*
 * Draws an injection count as syringe icons in a row as tall as the container. It shows one or two
 * icons, or, for more than two, the number on the left and one icon on the right. onSizeChanged
 * computes the geometry and onDraw reuses it, so drawing relies on a non-zero size having been
 * reported. The quantity is copied once from the structure when the view is constructed.
 */
package garvovex.salud.widgets.coolcalendar.classes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.LinearLayout;

import garvovex.salud.R;

public class ECInyeccion extends EC {


    private Bitmap drawInjection;
    private float rad, x1, x2, y;
    private Paint paint = new Paint();
    private double height;
    private double centerY;
    private double width;
    private double quantityOfInjections;
    private final RectF rectangle;


    public ECInyeccion(Context context, EventoEspecialEstructura eEE) {
        super(context);

        quantityOfInjections = eEE.getQuantityToDraw();
        rectangle = new RectF();
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(context.getColor(R.color.theme_color_corporativo));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        // Validated events switch the paint to grey; the icons are drawn with no paint, so only
        // the number text changes colour.
        if (eEE.isEstaValidado()) {
            paint.setColor(context.getColor(R.color.gris_calendario));
        }
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (eEE.getAlturaDelContenedor()));
        // This size holds only until onSizeChanged recomputes it from the icon radius.
        paint.setTextSize(getContext().getResources().getDimension(R.dimen.registro_number_of_pills));
        this.setLayoutParams(lParams);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != 0 && h != 0) {
            // Example: width 200 and height 80 give a margin of 4 (integer maths), a top diameter
            // of min(80, 100) = 80 and a radius of (80 - 16) / 2 = 32.
            float margen = (2 * getWidth()) / 100;
            float topDiam = (getHeight() > (getWidth() / 2) ? (getWidth() / 2) : getHeight());
            float quitarMargenes = topDiam - (margen * 4);
            rad = quitarMargenes / 2;
            width = getWidth();
            height = getHeight();

            // Above one there are two slots, at a quarter and at three quarters of the width;
            // otherwise there is one centred slot.
            if (quantityOfInjections > 1 || quantityOfInjections == 2) {
                x1 = getWidth() / 4;
                x2 = (getWidth() * 3) / 4;
                y = getHeight() / 2;
            } else if (quantityOfInjections < 1 || quantityOfInjections != 2) {
                x1 = w / 2;
                y = h / 2;
            }
            setTextSize();
            // Ascent is negative, so subtracting half of ascent plus descent moves the baseline
            // down and centres the text vertically.
            centerY = (int) ((getHeight() / 2) - ((paint.descent() + paint.ascent()) / 2));
        }

        super.onSizeChanged(w, h, oldw, oldh);
    }


    /**
     * Draw of Canvas
     *
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        drawInjection = BitmapFactory.decodeResource(getResources(), R.drawable.pinchazo);

        // Only exactly 1, exactly 2 or more than 2 draws anything; values below 1 or between 1 and
        // 2 leave the view blank.
        if (quantityOfInjections == 1) {
            rectangle.set(x1 - rad, y - rad, x1 + rad, y + rad);
            DrawInjection(canvas, rectangle);
        } else if (quantityOfInjections == 2) {
            rectangle.set(x1 - rad, y - rad, x1 + rad, y + rad);
            DrawInjection(canvas, rectangle);
            rectangle.set(x2 - rad, y - rad, x2 + rad, y + rad);
            DrawInjection(canvas, rectangle);
        } else if (quantityOfInjections > 2) {
            DrawText(canvas, (int) quantityOfInjections, x1, centerY);
            rectangle.set(x2 - rad, y - rad, x2 + rad, y + rad);
            DrawInjection(canvas, rectangle);
        }
    }


    private void DrawInjection(Canvas canvas, RectF rstParams) {
        // A null source rectangle scales the whole bitmap into the slot.
        canvas.drawBitmap(drawInjection, null, rstParams, null);
    }

    private void DrawText(Canvas c, int drug, double x1, double y1) {
        c.drawText(String.valueOf(drug), (float) x1, (float) y1, paint);
    }

    private void setTextSize() {
        int tamanioInicial = 10;
        // Gives the smallest integer not below the icon diameter, never less than 10; radius 32
        // gives 64.
        while (tamanioInicial < (rad * 2)) {
            tamanioInicial++;
        }
        paint.setTextSize(tamanioInicial);
    }

}
