/*
 * Inflates a layout holding a CircleProgressBar and two text views, mTvEstado and mTvProgreso, and
 * exposes them through small getters and setters. It does not update itself; callers push each new
 * text and each new progress value.
 */
package garvovex.salud.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import garvovex.salud.R;
import garvovex.salud.managers.ContextManager;
import garvovex.salud.utils.CircleProgressBar;

public class ProgressBarFCCamaraWidget extends RelativeLayout {

    private TextView mTvEstado;
    private TextView mTvProgreso;
    private CircleProgressBar mProgressBar;

    public ProgressBarFCCamaraWidget(Context context) {
        super(context);
        init();
    }

    public ProgressBarFCCamaraWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressBarFCCamaraWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(ContextManager.getContext());
        // Inflated without a parent, so the layout root's XML params are dropped and addView
        // applies this RelativeLayout's defaults.
        View rootView = inflater.inflate(R.layout.widget_progressbar_fccamara, null);
        mProgressBar = (CircleProgressBar) rootView.findViewById(R.id.circleProgressFCcamara);
        mTvEstado = (TextView) rootView.findViewById(R.id.textViewBPM);
        mTvProgreso = (TextView) rootView.findViewById(R.id.textViewProgress);

        addView(rootView);
    }

    public void setTextoTVEstado (String texto) {
        mTvEstado.setText(texto);
    }

    public void setTextoTVProgreso (String texto) {
        mTvProgreso.setText(texto);
    }

    public String getTextoTvEstado() {
        return mTvEstado.getText().toString();
    }

    public String geTextoTvProgreso() {
        return mTvProgreso.getText().toString();
    }

    public Float getmProgressBarProgress() {
        return mProgressBar.getProgress();
    }

    public void setmProgressBarProgress(Float progress) {
        // Invalidates after setting the value, so the bar is redrawn with it right away.
        mProgressBar.setProgress(progress);
        mProgressBar.invalidate();
    }

    public CircleProgressBar getmProgressBar() {
        return mProgressBar;
    }

    /**
     * Replaces only the field; the bar in the layout stays, and later progress calls go to the new
     * object.
     */
    public void setmProgressBar(CircleProgressBar mProgressBar) {
        this.mProgressBar = mProgressBar;
    }

}
