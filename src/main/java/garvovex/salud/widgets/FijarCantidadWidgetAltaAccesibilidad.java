/*
 * A RelativeLayout that adds no behavior of its own: every constructor only calls an empty init,
 * so it lays out its children exactly as its parent class does.
 */
package garvovex.salud.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class FijarCantidadWidgetAltaAccesibilidad extends RelativeLayout {

	public FijarCantidadWidgetAltaAccesibilidad(Context context) {
		super(context);
		init();
	}
	
	public FijarCantidadWidgetAltaAccesibilidad(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public FijarCantidadWidgetAltaAccesibilidad(Context context,AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
	}
}
