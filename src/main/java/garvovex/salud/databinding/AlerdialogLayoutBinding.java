/*
 * Holds the single RecyclerView of the alerdialog_layout layout and provides static inflate and
 * bind factories that build a binding for it. The overloads without a component pass
 * DataBindingUtil's default component to the ones that take it.
 */
package garvovex.salud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import garvovex.salud.R;

public abstract class AlerdialogLayoutBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recycler;

  /**
   * A subclass calls this with the RecyclerView found in the inflated layout.
   */
  protected AlerdialogLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recycler) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recycler = recycler;
  }

  @NonNull
  public static AlerdialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AlerdialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToParent false, so the caller places the root itself.
    return ViewDataBinding.<AlerdialogLayoutBinding>inflateInternal(inflater, R.layout.alerdialog_layout, null, false, component);
  }

  @NonNull
  public static AlerdialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AlerdialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // With attachToParent true the root is added to parent. Otherwise parent only supplies layout
    // parameters.
    return ViewDataBinding.<AlerdialogLayoutBinding>inflateInternal(inflater, R.layout.alerdialog_layout, parent, attachToParent, component);
  }

  public static AlerdialogLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AlerdialogLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects the binding type for an already inflated view, and the result is cast
    // to this class.
    return (AlerdialogLayoutBinding)bind(component, view, R.layout.alerdialog_layout);
  }
}
