/*
 * Holds the six views of autocontrol_widget_slider as public fields, set once in the constructor
 * from the views a subclass supplies. It also offers the static ways to get a binding for this
 * layout. Each inflate overload without a component passes the default component on to the
 * overload that inflates R.layout.autocontrol_widget_slider, optionally into a parent. bind wraps
 * a view already inflated from that layout.
 */
package garvovex.salud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import garvovex.salud.R;

/**
 * Binding for autocontrol_widget_slider: the question text, the optional face image, the seek bar and the
 * labels at its two ends and under the thumb. It declares no variables.
 */
public abstract class AutocontrolWidgetSliderBinding extends ViewDataBinding {
  @NonNull
  public final ImageView cara;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TextView tvLeft;

  @NonNull
  public final TextView tvMid;

  @NonNull
  public final TextView tvRight;

  @NonNull
  public final TextView tvTexto;

  protected AutocontrolWidgetSliderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView cara,
      SeekBar seekBar,
      TextView tvLeft,
      TextView tvMid,
      TextView tvRight,
      TextView tvTexto) {
    // The local field count tells the base class how many observed fields to track; the subclass
    // passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.cara = cara;
    this.seekBar = seekBar;
    this.tvLeft = tvLeft;
    this.tvMid = tvMid;
    this.tvRight = tvRight;
    this.tvTexto = tvTexto;
  }

  /**
   * With attachToRoot true the inflated layout is added to root; with false, root only supplies
   * layout parameters.
   */
  @NonNull
  public static AutocontrolWidgetSliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AutocontrolWidgetSliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AutocontrolWidgetSliderBinding>inflateInternal(inflater, R.layout.autocontrol_widget_slider, root, attachToRoot, component);
  }

  @NonNull
  public static AutocontrolWidgetSliderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AutocontrolWidgetSliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root comes back detached and without layout parameters from a
    // parent.
    return ViewDataBinding.<AutocontrolWidgetSliderBinding>inflateInternal(inflater, R.layout.autocontrol_widget_slider, null, false, component);
  }

  @NonNull
  public static AutocontrolWidgetSliderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AutocontrolWidgetSliderBinding bind(@NonNull View view, @Nullable Object component) {
    return (AutocontrolWidgetSliderBinding)bind(component, view, R.layout.autocontrol_widget_slider);
  }
}
