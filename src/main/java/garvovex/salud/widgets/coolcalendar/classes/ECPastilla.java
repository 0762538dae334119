/*
 * Draws a pill dose as filled circles, with the leftover fraction drawn as a pie slice that sweeps
 * that fraction of 360 degrees. onSizeChanged splits the quantity into whole pills and a fraction,
 * chooses one centred slot or two slots side by side, and stores the circle geometry and text
 * baseline that onDraw reuses. Above two pills, the left circle shows the whole count in white;
 * every other circle gets an outline with cross lines.
 */
package garvovex.salud.widgets.coolcalendar.classes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.widget.LinearLayout;

import garvovex.salud.R;

public class ECPastilla extends EC {

    private float alturaLayout;
    private Paint paint, paintBorders;
    private Paint paintText;
    private RectF divider2 = new RectF();
    private RectF divider1 = new RectF();
    private double radsOfPill;
    private float y;
    private float x1;
    private float x2;
    private float centerY;
    private double quantityOfDrugs;
    private double rad;
    private double partsOfPill;
    private int numberOfPills;
    private LinearLayout.LayoutParams lParams;

    public ECPastilla(Context context, EventoEspecialEstructura eEE) {
        super(context);
        // Copied once, so later changes to the structure do not reach this view.
        quantityOfDrugs = eEE.getQuantityToDraw();
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(context.getColor(R.color.theme_color_corporativo));
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextAlign(Paint.Align.CENTER);
        paintText = new Paint();
        paintText.setStyle(Paint.Style.FILL);
        paintText.setColor(Color.WHITE);
        paintText.setTextSize(getContext().getResources().getDimension(R.dimen.calendar_number_of_pills));
        paintText.setTypeface(Typeface.DEFAULT_BOLD);
        paintText.setTextAlign(Paint.Align.CENTER);
        paintBorders = new Paint();
        paintBorders.setStyle(Paint.Style.STROKE);
        paintBorders.setAntiAlias(true);
        paintBorders.setColor(getContext().getResources().getColor(R.color.theme_color_borde_pastilla));

        paint.setAntiAlias(true);
        // Validated events use a grey fill and grey lines instead of the theme colours.
        if (eEE.isEstaValidado()) {
            paint.setColor(context.getColor(R.color.gris_calendario));
            paintBorders.setColor(getContext().getResources().getColor(R.color.gris_calendario_lineas));
        }
        alturaLayout = eEE.getAlturaDelContenedor();
        this.lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (alturaLayout));
        this.setLayoutParams(lParams);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != 0 && h != 0) {
            // Example: 2.375 gives 2 whole pills, a fraction of 0.375 and a 135-degree slice.
            numberOfPills = (int) (quantityOfDrugs / 1);
            partsOfPill = quantityOfDrugs % 1;
            radsOfPill = (360 * (partsOfPill));

            // && binds tighter than ||, so the second branch reads as "below 1, or whole and not
            // 2". Two slots serve fractions above 1 and exactly 2; whole counts such as 1 or 3 and
            // anything below 1 use one centred slot.
            if ((quantityOfDrugs > 1 && partsOfPill > 0) || quantityOfDrugs == 2) {
                x1 = w / 4;
                x2 = (w * 3) / 4;
                y = h / 2;
                // Example: width 200 and height 80 give centres at 50 and 150, a side of min(80,
                // 100) = 80, a margin of 4 and a radius of (80 - 16) / 2 = 32.
                float minX = (h > w / 2 ? w / 2 : h);
                float margen = (2.0f * w) / 100;
                float atroFi = minX;
                rad = (atroFi - (margen * 4)) / 2;
                divider1.set((float) (x1 - rad), (float) (y - rad), (float) (x1 + rad), (float) (y + rad));
                divider2.set((float) (x2 - rad), (float) (y - rad), (float) (x2 + rad), (float) (y + rad));
            } else if (quantityOfDrugs < 1 || partsOfPill == 0 && quantityOfDrugs != 2) {
                x1 = w / 2;
                y = h / 2;
                // A single slot uses the shorter side and a 7% margin, so 200 by 80 gives a radius
                // of (80 - 28) / 2 = 26; divider2 is reused here as the bounds of the slice.
                float minX = (h > w ? w : h);
                float margen = (7.0f * w) / 100;
                float quitarMargen = minX - (margen * 2);
                rad = quitarMargen / 2;
                divider2.set((float) (x1 - rad), (float) (y - rad), (float) (x1 + rad), (float) (y + rad));
            }
            setTextSize();
            // Ascent is negative, so this puts the baseline below the middle by half the text
            // height and centres the count.
            centerY = (int) ((getHeight() / 2) - ((paintText.descent() + paintText.ascent()) / 2));

        }

        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Draw of Canvas
     *
     * @param canvas
     */
    @Override
    public void onDraw(Canvas canvas) {

        canvas.drawColor(Color.TRANSPARENT);

        // Above two with a fraction, a full pill with the count sits on the left and an outlined
        // slice on the right. A whole count keeps only the pill and its number in the centred
        // slot.
        if (quantityOfDrugs > 2) {
            if (quantityOfDrugs % 1 > 0) {
                drawPill(canvas, x1, y, rad);
                drawFragmentOfPill(canvas, divider2, radsOfPill);
                drawText(canvas, numberOfPills, x1, centerY);
                dividePill(canvas, x2, y);
            } else {
                drawPill(canvas, x1, y, rad);
                drawText(canvas, numberOfPills, x1, centerY);
            }
        } else if (quantityOfDrugs < 2 && quantityOfDrugs > 1) {
            if (quantityOfDrugs % 1 > 0) {
                drawPill(canvas, x1, y, rad);
                dividePill(canvas, x1, y);
                drawFragmentOfPill(canvas, divider2, radsOfPill);
                dividePill(canvas, x2, y);
            }
        } else if (quantityOfDrugs == 2) {
            drawPill(canvas, x1, y, rad);
            dividePill(canvas, x1, y);
            drawPill(canvas, x2, y, rad);
            dividePill(canvas, x2, y);
        } else if (quantityOfDrugs < 1) {
            drawFragmentOfPill(canvas, divider2, radsOfPill);
            dividePill(canvas, x1, y);
        } else if (quantityOfDrugs == 1) {
            drawPill(canvas, x1, y, rad);
            dividePill(canvas, x1, y);
        }

    }

    private void drawPill(Canvas canvas, double x, double y, double radius) {
        canvas.drawCircle((float) x, (float) y, (float) radius, paint);
    }

    private void drawFragmentOfPill(Canvas canvas, RectF rstParams, double rads) {
        // Starts at the top (-90 degrees) and sweeps a negative angle, so the slice grows
        // anticlockwise; useCenter closes it into a wedge.
        canvas.drawArc(rstParams, -90, (float) -rads, true, paint);
    }

    private void drawText(Canvas c, int drug, double x1, double y1) {
        c.drawText(String.valueOf(drug), (float) x1, (float) y1, paintText);
    }

    private void dividePill(Canvas canvas, float x, float y) {
        paintBorders.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(x, y, (float) rad, paintBorders);
        canvas.drawLine(x, (float) (y - rad), x, (float) (y + rad), paintBorders);
        canvas.drawLine((float) (x - rad), y, (float) (x + rad), y, paintBorders);

    }

    private void setTextSize() {
        int tamanioInicial = 10;
        // Gives the smallest integer not below the radius, and at least 10: radius 32 gives 32 and
        // radius 6 gives 10.
        while (tamanioInicial < rad) {
            tamanioInicial++;
        }
        paintText.setTextSize(tamanioInicial);
    }
}
