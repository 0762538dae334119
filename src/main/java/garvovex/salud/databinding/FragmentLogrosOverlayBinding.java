/*
 * Binds fragment_logros_overlay, whose layout includes fragment_logros. It exposes the nested
 * FragmentLogrosBinding together with the llLogrosOverlay and llMainOverlay views. The constructor
 * registers the nested binding as contained, so this binding can drive it and receive its changes.
 * The inflate and bind overloads work like those of FragmentLogrosBinding but are keyed by
 * R.layout.fragment_logros_overlay.
 */
package garvovex.salud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import garvovex.salud.R;

public abstract class FragmentLogrosOverlayBinding extends ViewDataBinding {
  @NonNull
  public final FragmentLogrosBinding fragmentLogros;

  @NonNull
  public final RelativeLayout llLogrosOverlay;

  @NonNull
  public final View llMainOverlay;

  protected FragmentLogrosOverlayBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FragmentLogrosBinding fragmentLogros,
      RelativeLayout llLogrosOverlay, View llMainOverlay) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fragmentLogros = fragmentLogros;
    // Must run after the field is assigned. It registers the nested binding with this one, and the
    // implementation then runs the child's bindings in its own pass and hears the child's changes.
    this.setContainedBinding(this.fragmentLogros);
    this.llLogrosOverlay = llLogrosOverlay;
    this.llMainOverlay = llMainOverlay;
  }

  @NonNull
  public static FragmentLogrosOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLogrosOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id selects the overlay binding, and the nested one is built together with it.
    return ViewDataBinding.<FragmentLogrosOverlayBinding>inflateInternal(inflater, R.layout.fragment_logros_overlay, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentLogrosOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLogrosOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentLogrosOverlayBinding>inflateInternal(inflater, R.layout.fragment_logros_overlay, null, false, component);
  }

  /**
   * The view must be the root of an inflated fragment_logros_overlay layout.
   */
  public static FragmentLogrosOverlayBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLogrosOverlayBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentLogrosOverlayBinding)bind(component, view, R.layout.fragment_logros_overlay);
  }
}
