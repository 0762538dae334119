/*
 * Draws the view's own text either straight or bent along an arc, with the arc mode read from the
 * layout attributes or set through setTipoArco. Each constructor prepares a bold anti-aliased
 * Paint from the current text color and size. onDraw rebuilds a Path on every pass and paints the
 * text with that Paint. setTextColor keeps the Paint's color in step with later color changes.
 */
package garvovex.salud.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import garvovex.salud.R;

/**
 * Esta clase es un TextView que permite el curvar su texto con diferentes arcos (Arriba o Abajo).
 */
public class CurvedTextView extends AppCompatTextView {

    private Paint tPaint;
    /**
     * Arc mode matching a TipoArco constant. It stays 0, which is SUPERIOR, when no attributes are
     * given, and any value outside the constants is drawn as straight text.
     */
    private int tipoArco;
    Path path = new Path();


    public CurvedTextView(final Context context) {
        super(context);
        if (!isInEditMode()) init(context, null);
    }

    public CurvedTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) init(context, attrs);
    }

    public CurvedTextView(final Context context, final AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) init(context, attrs);
    }

    private void init(final Context context, final AttributeSet attrs) {
        tPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Size is copied only once here, so a later text size change does not reach the Paint;
        // color changes go through setTextColor below.
        tPaint.setColor(getCurrentTextColor());
        tPaint.setTextSize(getTextSize());
        tPaint.setTextAlign(Paint.Align.LEFT); //Default
        tPaint.setFakeBoldText(true);

        if(attrs != null){
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CurvedTextView, 0, 0);
            // Reads the first attribute of the CurvedTextView styleable and falls back to 0
            // (SUPERIOR) when it is absent.
            tipoArco = a.getInteger(0,0);
            a.recycle();
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {

        path = new Path();

        switch (tipoArco) {
            case TipoArco.NINGUNO:
            default:
                //Texto normal
                canvas.drawText(getText().toString(), 0, (float) (getHeight() * 0.8), tPaint);
                break;

            case TipoArco.SUPERIOR:
                // The arc starts at the left edge (-180 degrees) and sweeps 230 degrees clockwise
                // over the top. The text is pushed 0.7 of its size below the path so it sits
                // inside the curve.
                path.addArc(0f, 10f, getWidth(), getHeight(), -180, 230);
                canvas.drawTextOnPath(getText().toString(), path, 10f, (float) (getTextSize() * 0.7), tPaint);
                break;

            case TipoArco.INFERIOR:

                // Text holding any ASCII letter gets 1 em of letter spacing and other text, such
                // as digits, gets 0.3 em. The shared Paint keeps this spacing for later draws.
                if (getText().toString().matches(".*([a-z]|[A-Z]).*")) {
                    tPaint.setLetterSpacing(1);
                } else {
                    tPaint.setLetterSpacing((float) 0.3);
                }

                // The arc runs 230 degrees counterclockwise across the bottom. It starts at 115
                // degrees for lettered text and otherwise at 90 plus 8 degrees per character, e.g.
                // "12" starts at 106 degrees.
                path.addArc(0f, 0f, getWidth(), getHeight()-10, (float) ((getText().toString().matches(".*([a-z]|[A-Z]).*")) ? 115 : (getText().toString().toCharArray().length*8)+90), -230);
                canvas.drawTextOnPath(getText().toString(), path, 10f, 0f, tPaint);

                break;
        }


    }


    /**
     * Este metodo recibe como parametro una de las tres versiones de dibujado del arco (NINGUNO, SUPERIOR, INFERIOR) y lo muestra
     * @param tipoArco Recibe un int con la version de arco a utilizar
     */
    public void setTipoArco(final int tipoArco) {
        this.tipoArco = tipoArco;
        invalidate();

    }

    @Override
    public void setTextColor(ColorStateList colors) {
        getWidth();
        if(tPaint!=null) {
            tPaint.setColor(colors.getDefaultColor());
        }
        super.setTextColor(colors);
    }

    public class TipoArco {

        /**
         * Sin arco
         */
        public static final int NINGUNO = -1;

        /**
         * Arco hacia arriba
         */
        public static final int SUPERIOR = 0;

        /**
         * Arco hacia abajo
         */
        public static final int INFERIOR = 1;

    }

}
