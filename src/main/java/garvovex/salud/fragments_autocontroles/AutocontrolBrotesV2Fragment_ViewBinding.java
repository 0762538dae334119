package garvovex.salud.fragments_autocontroles;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import garvovex.salud.R;

/**
 * ButterKnife binding for AutocontrolBrotesV2Fragment (and AutocontrolBrotesFragment, which
 * ButterKnife reaches through its superclass): fills the question container, the date and hour
 * texts and the scroll from the fragment's view. unbind() clears them.
 */
public class AutocontrolBrotesV2Fragment_ViewBinding implements Unbinder {
  private AutocontrolBrotesV2Fragment target;

  public AutocontrolBrotesV2Fragment_ViewBinding(AutocontrolBrotesV2Fragment target, View source) {
    this.target = target;

    target.linearPreguntas = Utils.findRequiredViewAsType(source, R.id.linearPreguntas, "field 'linearPreguntas'", LinearLayout.class);
    target.txtFecha = Utils.findRequiredViewAsType(source, R.id.txtFecha, "field 'txtFecha'", TextView.class);
    target.txtHora = Utils.findRequiredViewAsType(source, R.id.txtHora, "field 'txtHora'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'scrollView'", ScrollView.class);
  }

  @Override
  public void unbind() {
    AutocontrolBrotesV2Fragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linearPreguntas = null;
    target.txtFecha = null;
    target.txtHora = null;
    target.scrollView = null;
  }
}
