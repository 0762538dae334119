/*
 * Gives typed access to the views of the grid_list_item layout: an image, a text, a radio button
 * and two linear layouts, each held in a final field that the constructor fills once. Callers get
 * an instance from the inflate overloads, which inflate that layout, or from bind, which wraps a
 * view already inflated from it. The overloads without a component argument forward to the
 * deprecated ones, passing DataBindingUtil's default component. No bindable variable is declared,
 * so the binding only exposes views.
 */
package garvovex.salud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import garvovex.salud.R;

public abstract class GridListItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivGridImage;

  @NonNull
  public final LinearLayout linSelected;

  @NonNull
  public final RadioButton rGridSelected;

  @NonNull
  public final TextView tvGridText;

  @NonNull
  public final LinearLayout vGridBase;

  protected GridListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivGridImage, LinearLayout linSelected, RadioButton rGridSelected, TextView tvGridText,
      LinearLayout vGridBase) {
    // The local field count goes to the superclass as the number of observable fields this binding
    // watches. The views are stored in the order the subclass casts them out of its binding array.
    super(_bindingComponent, _root, _localFieldCount);
    this.ivGridImage = ivGridImage;
    this.linSelected = linSelected;
    this.rGridSelected = rGridSelected;
    this.tvGridText = tvGridText;
    this.vGridBase = vGridBase;
  }

  @NonNull
  public static GridListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, the layout takes its layout parameters from root but is not added
    // to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GridListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate path ends here with the grid_list_item layout id, so the result always matches
    // these fields.
    return ViewDataBinding.<GridListItemBinding>inflateInternal(inflater, R.layout.grid_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static GridListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GridListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the inflated root gets no layout parameters from a container and is
    // not attached.
    return ViewDataBinding.<GridListItemBinding>inflateInternal(inflater, R.layout.grid_list_item, null, false, component);
  }

  public static GridListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GridListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The library looks up the binding for view under the grid_list_item layout id, and the cast
    // narrows it to this type.
    return (GridListItemBinding)bind(component, view, R.layout.grid_list_item);
  }
}
