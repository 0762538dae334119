/*
 * Binding for the activity_imagendetalle2 layout: it exposes five views as final fields and offers
 * static inflate and bind factories. Each factory that takes no component passes
 * DataBindingUtil.getDefaultComponent() to its deprecated overload. The inflate overloads call
 * ViewDataBinding.inflateInternal with the layout id, and bind casts the binding found for an
 * existing view. ActivityImagendetalle2BindingImpl subclasses this class and supplies the views.
 */
package garvovex.salud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import garvovex.salud.R;
import garvovex.salud.widgets.ZoomView;

public abstract class ActivityImagendetalle2Binding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout base;

  @NonNull
  public final LinearLayout btnCerrar;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final RelativeLayout rlImage;

  @NonNull
  public final ZoomView zoomView;

  /**
   * Fields are set once here. _localFieldCount is the number of observed local fields, and the
   * subclass passes 0.
   */
  protected ActivityImagendetalle2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout base, LinearLayout btnCerrar, ImageView imageView, RelativeLayout rlImage,
      ZoomView zoomView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.base = base;
    this.btnCerrar = btnCerrar;
    this.imageView = imageView;
    this.rlImage = rlImage;
    this.zoomView = zoomView;
  }

  @NonNull
  public static ActivityImagendetalle2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated layout is added to root; otherwise root only supplies
    // layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityImagendetalle2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityImagendetalle2Binding>inflateInternal(inflater, R.layout.activity_imagendetalle2, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityImagendetalle2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityImagendetalle2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root means the layout's top-level layout params are not applied until the caller adds
    // the view to a parent.
    return ViewDataBinding.<ActivityImagendetalle2Binding>inflateInternal(inflater, R.layout.activity_imagendetalle2, null, false, component);
  }

  public static ActivityImagendetalle2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityImagendetalle2Binding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityImagendetalle2Binding)bind(component, view, R.layout.activity_imagendetalle2);
  }
}
