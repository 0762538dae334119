/*
 * Gives typed access to the seven views of the home list row, with static factories that inflate
 * row_home_lista_dias or attach to a view already inflated from it. Overloads without a component
 * pass DataBindingUtil.getDefaultComponent() to their deprecated twins. Those twins call
 * inflateInternal or bind with this layout's id and cast the result. The concrete binding built
 * there supplies every view to the constructor.
 */
package garvovex.salud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import garvovex.salud.R;

/**
 * Binding for row_home_lista_dias, one event row of the home list: icon, hour, element and dose texts and
 * the drag handle. The root itself is the field base.
 */
public abstract class RowHomeListaDiasBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout base;

  @NonNull
  public final ImageView dragIcon;

  @NonNull
  public final ImageView imageIcon;

  @NonNull
  public final LinearLayout llDatos;

  @NonNull
  public final TextView textDosis;

  @NonNull
  public final TextView textElemento;

  @NonNull
  public final TextView textHora;

  /**
   * Views arrive in alphabetical field order and a subclass must match it. base and llDatos share
   * a type, as do the two ImageViews, so a swap between them would compile and bind the wrong
   * view.
   */
  protected RowHomeListaDiasBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout base,
      ImageView dragIcon,
      ImageView imageIcon,
      LinearLayout llDatos,
      TextView textDosis,
      TextView textElemento,
      TextView textHora) {
    super(_bindingComponent, _root, _localFieldCount);
    this.base = base;
    this.dragIcon = dragIcon;
    this.imageIcon = imageIcon;
    this.llDatos = llDatos;
    this.textDosis = textDosis;
    this.textElemento = textElemento;
    this.textHora = textHora;
  }

  @NonNull
  public static RowHomeListaDiasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowHomeListaDiasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the row to root at once; false only takes root's layout parameters
    // for the row's root view.
    return ViewDataBinding.<RowHomeListaDiasBinding>inflateInternal(inflater, R.layout.row_home_lista_dias, root, attachToRoot, component);
  }

  @NonNull
  public static RowHomeListaDiasBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowHomeListaDiasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is null, so the row's root gets layout parameters only when it is later added to
    // a container.
    return ViewDataBinding.<RowHomeListaDiasBinding>inflateInternal(inflater, R.layout.row_home_lista_dias, null, false, component);
  }

  @NonNull
  public static RowHomeListaDiasBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowHomeListaDiasBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view that was inflated from row_home_lista_dias.
    return (RowHomeListaDiasBinding)bind(component, view, R.layout.row_home_lista_dias);
  }
}
