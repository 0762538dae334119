/*
 * Gives typed access to the three views of the item_progreso layout: a ConstraintLayout root, an
 * icon and a text. It declares no bindable variables, so callers set the content directly on
 * ivIcon and tvText. The inflate overloads create a new view hierarchy, and bind attaches the
 * binding to one that already exists. The variants without a component pass the default component
 * to the deprecated ones.
 */
package garvovex.salud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import garvovex.salud.R;

public abstract class ItemProgresoBinding extends ViewDataBinding {
  /**
   * The root of the layout; the subclass takes it from slot 0.
   */
  @NonNull
  public final ConstraintLayout clItemProgreso;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvText;

  /**
   * Only stores the views that the subclass passes in; it does not change them.
   */
  protected ItemProgresoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clItemProgreso, ImageView ivIcon, TextView tvText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clItemProgreso = clItemProgreso;
    this.ivIcon = ivIcon;
    this.tvText = tvText;
  }

  @NonNull
  public static ItemProgresoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component replaces an explicit one, and the overload that takes an explicit
    // component is deprecated.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemProgresoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemProgresoBinding>inflateInternal(inflater, R.layout.item_progreso, root, attachToRoot, component);
  }

  @NonNull
  public static ItemProgresoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemProgresoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing a null parent and false returns a detached root with no parent layout params.
    return ViewDataBinding.<ItemProgresoBinding>inflateInternal(inflater, R.layout.item_progreso, null, false, component);
  }

  @NonNull
  public static ItemProgresoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemProgresoBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is valid only for a view inflated from item_progreso, since the library picks the
    // binding class from the layout id.
    return (ItemProgresoBinding)bind(component, view, R.layout.item_progreso);
  }
}
