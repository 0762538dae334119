/*
 * Exposes the home_agenda_item layout as a card view with a drag icon and an item icon, plus one
 * bindable Evento variable. The constructor stores the three views. setEvento is left to the
 * concrete subtype, which keeps the value in mEvento and schedules a rebind, and getEvento reads
 * mEvento back. Instances come from the inflate overloads, which inflate the layout, or from bind,
 * which wraps an existing view. The overloads without a component use DataBindingUtil's default.
 */
package garvovex.salud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import garvovex.salud.R;
import garvovex.salud.clases.Evento;

public abstract class HomeAgendaItemBinding extends ViewDataBinding {
  @NonNull
  public final CardView base;

  @NonNull
  public final ImageView dragIcon;

  @NonNull
  public final ImageView itemIcon;

  @Bindable
  protected Evento mEvento;

  protected HomeAgendaItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView base, ImageView dragIcon, ImageView itemIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.base = base;
    this.dragIcon = dragIcon;
    this.itemIcon = itemIcon;
  }

  public abstract void setEvento(@Nullable Evento evento);

  @Nullable
  public Evento getEvento() {
    return mEvento;
  }

  @NonNull
  public static HomeAgendaItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated view is added to root; with false it only takes root's
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HomeAgendaItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<HomeAgendaItemBinding>inflateInternal(inflater, R.layout.home_agenda_item, root, attachToRoot, component);
  }

  @NonNull
  public static HomeAgendaItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HomeAgendaItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the row is neither attached nor given container layout parameters.
    return ViewDataBinding.<HomeAgendaItemBinding>inflateInternal(inflater, R.layout.home_agenda_item, null, false, component);
  }

  public static HomeAgendaItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HomeAgendaItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for view under the home_agenda_item layout id and casts it to this
    // type.
    return (HomeAgendaItemBinding)bind(component, view, R.layout.home_agenda_item);
  }
}
