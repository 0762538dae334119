/*
 * Inflates a layout with two buttons, btnTomado and btnNoTomado, and exposes them through getters.
 * It registers no click listeners, so callers attach the behaviour to each button.
 */
package garvovex.salud.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import garvovex.salud.R;
import garvovex.salud.managers.ContextManager;

public class TomadoNoTomadoWidgetAltaAccesibilidad extends RelativeLayout {

    private Button mButtonTomado;
    private Button mButtonNoTomado;

    public TomadoNoTomadoWidgetAltaAccesibilidad(Context context) {
        super(context);
        init();
    }

    public TomadoNoTomadoWidgetAltaAccesibilidad(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TomadoNoTomadoWidgetAltaAccesibilidad(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(ContextManager.getContext());
        // Inflated with no parent, so the XML root's layout params are dropped and addView applies
        // this RelativeLayout's defaults.
        View rootView = inflater.inflate(R.layout.widget_tomado_no_tomado_alta_accesibilidad, null);

        mButtonTomado = (Button) rootView.findViewById(R.id.btnTomado);
        mButtonNoTomado = (Button) rootView.findViewById(R.id.btnNoTomado);

        addView(rootView);

    }

    public Button getmButtonTomado() {
        return mButtonTomado;
    }

    public Button getmButtonNoTomado() {
        return mButtonNoTomado;
    }

}
