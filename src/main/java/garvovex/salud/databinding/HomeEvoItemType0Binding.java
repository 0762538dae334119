/*
 * Gives typed access to the home_evo_item_type_0 layout's card view and value text view, which the
 * constructor stores in final fields; no bindable variable is declared. Instances come from the
 * inflate overloads, with or without a parent and attach flag, or from bind on a view already
 * inflated from this layout. The overloads without a component pass DataBindingUtil's default
 * component on to the deprecated ones.
 */
package garvovex.salud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import garvovex.salud.R;

public abstract class HomeEvoItemType0Binding extends ViewDataBinding {
  @NonNull
  public final CardView base;

  @NonNull
  public final TextView tvValue;

  protected HomeEvoItemType0Binding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView base, TextView tvValue) {
    // The local field count is the number of observable fields the superclass watches; the
    // subclass passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.base = base;
    this.tvValue = tvValue;
  }

  @NonNull
  public static HomeEvoItemType0Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false the view takes root's layout parameters but is not added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HomeEvoItemType0Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<HomeEvoItemType0Binding>inflateInternal(inflater, R.layout.home_evo_item_type_0, root, attachToRoot, component);
  }

  @NonNull
  public static HomeEvoItemType0Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HomeEvoItemType0Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root is neither attached nor given container layout parameters.
    return ViewDataBinding.<HomeEvoItemType0Binding>inflateInternal(inflater, R.layout.home_evo_item_type_0, null, false, component);
  }

  public static HomeEvoItemType0Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HomeEvoItemType0Binding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for view under the home_evo_item_type_0 layout id and casts it to this
    // type.
    return (HomeEvoItemType0Binding)bind(component, view, R.layout.home_evo_item_type_0);
  }
}
