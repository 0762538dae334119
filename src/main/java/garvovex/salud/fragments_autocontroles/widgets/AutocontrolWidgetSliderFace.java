/*
 * A slider variant that shows a face image. getCaras supplies ten drawables, cara_1 to cara_10,
 * from the low end of the bar to the high end, and inflateWidget turns the face on once the
 * parent's setup has run.
 */
package garvovex.salud.fragments_autocontroles.widgets;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import garvovex.salud.R;

public class AutocontrolWidgetSliderFace extends AutocontrolWidgetSlider {
    public static final String DATATYPE = "SLIDER_FACE";
    private static final long serialVersionUID = 1L;

    @Override
    public int[] getCaras(){
        return new int[]{
                R.drawable.cara_1,
                R.drawable.cara_2,
                R.drawable.cara_3,
                R.drawable.cara_4,
                R.drawable.cara_5,
                R.drawable.cara_6,
                R.drawable.cara_7,
                R.drawable.cara_8,
                R.drawable.cara_9,
                R.drawable.cara_10,
        };
    }

    @Override
    protected View inflateWidget(ViewGroup parent, LayoutInflater inflater) {
        View ret = super.inflateWidget(parent, inflater);
        // The parent hides the face and draws its labels with hasCaras false, so the face is
        // switched on afterwards and redrawn for the current progress.
        setFaceVisibility(true);
        updateValueSelected();
        return ret;
    }

    @Override
    public String getDataType() {
        return DATATYPE;
    }
}
