/*
 * Binds AutocontrolMeditacionFragment's views from an inflated layout into the fragment's fields,
 * and sends taps on the llReproductor row to the fragment's onViewClicked. The constructor does
 * all lookups and wiring at once, and unbind undoes them.
 */
package garvovex.salud.fragments_autocontroles;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import garvovex.salud.R;

public class AutocontrolMeditacionFragment_ViewBinding implements Unbinder {
  private AutocontrolMeditacionFragment target;

  /**
   * Keeps the clickable view so unbind can detach its listener after the target's own field has
   * been nulled.
   */
  private View viewLlReproductor;

  public AutocontrolMeditacionFragment_ViewBinding(final AutocontrolMeditacionFragment target, View source) {
    this.target = target;

    View view;
    target.ivImagenAutocontrol = Utils.findRequiredViewAsType(source, R.id.ivImagenAutocontrol, "field 'ivImagenAutocontrol'", ImageView.class);
    target.tvMeditacion = Utils.findRequiredViewAsType(source, R.id.tvMeditacion, "field 'tvMeditacion'", TextView.class);
    // Fails with an exception naming the field and method if the layout has no view with this id,
    // so a renamed id shows up at bind time.
    view = Utils.findRequiredView(source, R.id.llReproductor, "field 'llReproductor' and method 'onViewClicked'");
    target.llReproductor = Utils.castView(view, R.id.llReproductor, "field 'llReproductor'", LinearLayout.class);
    viewLlReproductor = view;
    // The debouncing listener merges rapid repeated taps, so onViewClicked is not called several
    // times for one quick burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.ivPlay = Utils.findRequiredViewAsType(source, R.id.ivPlay, "field 'ivPlay'", ImageView.class);
    target.ivStop = Utils.findRequiredViewAsType(source, R.id.ivStop, "field 'ivStop'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.ProgressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    AutocontrolMeditacionFragment target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImagenAutocontrol = null;
    target.tvMeditacion = null;
    target.llReproductor = null;
    target.ivPlay = null;
    target.ivStop = null;
    target.progressBar = null;

    // Removing the listener drops the anonymous class's reference to the fragment held by the
    // view.
    viewLlReproductor.setOnClickListener(null);
    viewLlReproductor = null;
  }
}
