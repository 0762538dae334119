/*
 * A standalone slider that shows one of four images, cross-fading between them as the bar moves.
 * inflateWidget reads min and max, loads a stored answer or the default as a real value, sets
 * progress to value minus minValue, and stores that progress back in mValue. The listener keeps
 * mValue equal to the progress, updates the image and middle text, and notifies on touch release.
 * getTracingRegisterREST adds back a minimum parsed again from the variable. The view fields are
 * transient and only valid after inflateWidget.
 */
package garvovex.salud.fragments_autocontroles.widgets;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import garvovex.salud.R;
import garvovex.salud.clases.VariableOpcion;
import garvovex.salud.ws_rest.clases.tracings.TracingRegisterREST;

public class AutocontrolWidgetSliderLolo extends AutocontrolWidget {
    private static final long serialVersionUID = 1L;
    private static final transient int[] mResImages = new int[]{
            R.drawable.lolo_0,
            R.drawable.lolo_1,
            R.drawable.lolo_2,
            R.drawable.lolo_3,
    };
    private transient TextView mTextViewMin, mTextViewMax, mTextViewMedium, mTextView;
    private transient ImageView mImageView;
    private transient SeekBar mSeekBar;
    private Integer mValue;
    private int minValue = 0;
    /**
     * Index of the image last shown, used as the first layer of the cross-fade; it stays -1 until
     * an image is set.
     */
    private int mLastIndex = -1;

    @Override
    protected View inflateWidget(ViewGroup parent, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.autocontrol_widget_slider_lolo, parent, false);

        mSeekBar = view.findViewById(R.id.seekBar1);
        mTextViewMin = view.findViewById(R.id.textView1);
        mTextViewMedium = view.findViewById(R.id.textView3);
        mTextViewMax = view.findViewById(R.id.textView2);
        mTextView = view.findViewById(R.id.TextView04);
        mImageView = view.findViewById(R.id.imageView1);

        mTextView.setText(mVariable.getNombreVista());

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                notifyValueChanged();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mValue = progress;
                updateFace();
            }
        });

        // The labels show the raw min and max text; an unparseable min or max leaves 0.
        mTextViewMin.setText(mVariable.getMinValor());
        try {
            minValue = Integer.parseInt(mVariable.getMinValor());
        } catch (Exception ignored) {
        }
        mTextViewMax.setText(mVariable.getMaxValor());

        int max = 0;
        try {
            max = Integer.parseInt(mVariable.getMaxValor());
        } catch (Exception ignored) {
        }

        int value = 0;
        //Por si ya venia un valor precargado pero convertido
        if (mValue == null && mVariable.getValores() != null && mVariable.getValores().size() > 0) {
            // Here the stored answer is read as a real value. For example, min 1 and stored "5"
            // give progress 4 and then mValue 4.
            setValue(mVariable.getValor());
        }
        try {
            if (mValue == null) {
                value = Integer.parseInt(mVariable.getValorDefecto());
                mValue = value;
            } else {
                value = mValue;
            }
        } catch (Exception ignored) {
        }

        // The midpoint uses integer division, so 1 to 10 shows 5; updateFace below replaces this
        // text in either branch.
        if (minValue == 0 && max == 0) {
            mTextViewMedium.setText("");
        } else {
            mTextViewMedium.setText(String.valueOf((minValue + max) / 2));
        }
        int maxValue = max - minValue;
        mSeekBar.setMax(maxValue);
        mSeekBar.setProgress(value - minValue);
        // The listener is already attached, so setProgress may itself set mValue; reading it back
        // makes any non-null mValue equal to the clamped progress.
        if (mValue != null) {
            mValue = mSeekBar.getProgress();
        }

        // Runs explicitly because setProgress fires no change event when the progress stays the
        // same.
        updateFace();

        return view;
    }


    private void updateFace() {
        // For example, max 10 and progress 5 give 0.5 × 3 = 1.5, floored to image 1; progress 10
        // gives image 3.
        int index = (int) Math.floor(
                ((float) mSeekBar.getProgress()
                        / (float) mSeekBar.getMax())
                        * (float) (mResImages.length - 1));

        if (mImageView != null && index >= 0 && index < mResImages.length) {
            //Si teníamos alguna imagen por detrás la hacemos un fade
            if (mImageView.getDrawable() != null) {
                // Builds a cross-fade from the image at mLastIndex to the new one; with cross-fade
                // enabled, the old layer fades out over 125 ms.
                Drawable first = mImageView.getContext().getDrawable(mResImages[mLastIndex]);
                Drawable second = mImageView.getContext().getDrawable(mResImages[index]);
                Drawable[] drawables = new Drawable[]{first, second};
                TransitionDrawable dr = new TransitionDrawable(drawables);
                mImageView.setImageDrawable(dr);
                dr.setCrossFadeEnabled(true);
                dr.resetTransition();
                dr.startTransition(125);
            } else {
                mImageView.setImageResource(mResImages[index]);
            }
            mLastIndex = index;
        }

        // Shows the option at the same index as the image; with no such option, the middle text is
        // hidden, though it still receives the real value.
        if (mVariable.getOpciones() != null && index < mVariable.getOpciones().size()) {
            mTextViewMedium.setVisibility(View.VISIBLE);
            mTextViewMedium.setText(mVariable.getOpciones().get(index).getValue());
        } else {
            mTextViewMedium.setVisibility(View.GONE);
            mTextViewMedium.setText(String.valueOf(mSeekBar.getProgress() + minValue));
        }
    }

    @Override
    protected ValidationResult isWidgetValueValid() {
        return new ValidationResult(true);
    }

    @Override
    public TracingRegisterREST getTracingRegisterREST() {
        // The minimum is parsed again here instead of read from the field, and unparseable text
        // gives 0. For example, min 1 and mValue 4 report "5".
        int value_min = 0;
        try {
            value_min = Integer.parseInt(mVariable.getMinValor());
        } catch (Exception e) {
        }
        TracingRegisterREST ret = new TracingRegisterREST();
        List<String> value = new ArrayList<>();
        value.add(Integer.toString((mValue == null ? 0 : mValue) + value_min));
        ret.setValue(value);
        ret.setVariableId((long) mVariable.getIdVariable());
        return ret;
    }

    @Override
    public boolean shouldShowChildren() {
        return mValue != null && mValue > 0;
    }

    @Override
    public String[] getSimpleValues() {
        // Reports the progress without the minimum; a null mValue gives the text "null".
        return new String[]{
                String.valueOf(mValue)
        };
    }

    @Override
    public int getScoredValue() {
        return mValue == null ? 0 : mValue;
    }

    @Override
    public void setValue(String value) {
        try {
            // Unparseable input is logged and mValue keeps its previous value.
            mValue = Integer.parseInt(value);
        } catch (Exception e) {
            Log.e(getClass().toString(), "No se pudo parsear " + value);
        }
    }

    @Override
    public String getDataType() {
        return "SLIDER_LOLO";
    }
}
