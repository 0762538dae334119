/*
 * An inverted face slider that reuses the same ten drawables in reverse order. The low end of the
 * bar shows cara_10 and the high end shows cara_1, under its own data type string.
 */
package garvovex.salud.fragments_autocontroles.widgets;

import garvovex.salud.R;

public class AutocontrolWidgetSliderFaceInv extends AutocontrolWidgetSliderFace {
    public final static String DATATYPE = "SLIDER_FACE_INVERTED";

    @Override
    public int[] getCaras() {
        return new int[]{
                R.drawable.cara_10,
                R.drawable.cara_9,
                R.drawable.cara_8,
                R.drawable.cara_7,
                R.drawable.cara_6,
                R.drawable.cara_5,
                R.drawable.cara_4,
                R.drawable.cara_3,
                R.drawable.cara_2,
                R.drawable.cara_1,
        };
    }

    @Override
    public String getDataType() {
        return DATATYPE;
    }
}
