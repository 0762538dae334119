/*
 * Accessible dose counter layout holding plus and minus buttons, a value label, a dose label and a
 * save button. It keeps no count of its own. The host reaches each control through the getters and
 * wires up its listeners and value logic, and setTextoValor writes the displayed value.
 */
package garvovex.salud.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import garvovex.salud.R;
import garvovex.salud.managers.ContextManager;

public class ContadorTomasAltaAccesibilidad extends RelativeLayout {

    private ImageButton mBtnMas;
    private ImageButton mBtnMenos;
    private TextView tvValor;
    private TextView tvDosis;
    private Button mButtonGuardar;

    public ContadorTomasAltaAccesibilidad(Context context) {
        super(context);
        init();
    }

    public ContadorTomasAltaAccesibilidad(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public ContadorTomasAltaAccesibilidad(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init();
    }

    /**
     * Inflates from ContextManager's context rather than this view's, so theme attributes come
     * from that context. The null root means the layout root's own layout parameters are dropped,
     * and addView applies default ones.
     */
    protected void init(){
        LayoutInflater inflater = LayoutInflater.from(ContextManager.getContext());
        View view = inflater.inflate(R.layout.widget_contador_tomas_alta_accesibilidad, null);
        mBtnMas = (ImageButton)view.findViewById(R.id.btnSuma);
        mBtnMenos = (ImageButton)view.findViewById(R.id.btnMenos);
        tvValor = (TextView)view.findViewById(R.id.tvValor);
        tvDosis = (TextView)view.findViewById(R.id.tvDosis);
        mButtonGuardar = (Button)view.findViewById(R.id.btnGuardar);
        addView(view);
    }

    public ImageButton getmBtnMenos() {
        return mBtnMenos;
    }

    public ImageButton getmBtnMas() {
        return mBtnMas;
    }

    public TextView getTvValor() {
        return tvValor;
    }

    public TextView getTvDosis() {
        return tvDosis;
    }

    /**
     * Writes straight to the value label; nothing here validates or stores the number.
     */
    public void setTextoValor(String text) {
        tvValor.setText(text);
    }

    public Button getmButtonGuardar() {
        return mButtonGuardar;
    }
}
