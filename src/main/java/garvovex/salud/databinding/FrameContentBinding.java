/*
 * Declares the binding for the frame_content layout and exposes its FrameLayout as contentFrame,
 * which other code can fill. Every inflate overload ends in inflateInternal with
 * R.layout.frame_content, and both bind overloads end in bind with the same layout. Overloads
 * without a component pass DataBindingUtil.getDefaultComponent(), while the deprecated ones take
 * an explicit component.
 */
package garvovex.salud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import garvovex.salud.R;

public abstract class FrameContentBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout contentFrame;

  protected FrameContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout contentFrame) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentFrame = contentFrame;
  }

  @NonNull
  public static FrameContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true, the inflated view is added to root. With false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FrameContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FrameContentBinding>inflateInternal(inflater, R.layout.frame_content, root, attachToRoot, component);
  }

  @NonNull
  public static FrameContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FrameContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is passed, so the inflated view stays unattached and no parent layout parameters
    // apply.
    return ViewDataBinding.<FrameContentBinding>inflateInternal(inflater, R.layout.frame_content, null, false, component);
  }

  public static FrameContentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FrameContentBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated frame_content layout for the binding to be found or
    // created.
    return (FrameContentBinding)bind(component, view, R.layout.frame_content);
  }
}
