/*
 * Wraps the home_fragment_agenda layout, which has a RecyclerView for agenda items and a
 * wrap-content view pager, vpConsejos. It keeps one bindable adapter, and the adapter's item list
 * decides which of the two views is visible. The static factories inflate the layout or bind an
 * existing view. setAgendaAdapter is abstract; the subclass turns the adapter into visibility
 * values on the next rebind. getAgendaAdapter returns the last adapter passed to the setter.
 */
package garvovex.salud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import garvovex.salud.R;
import garvovex.salud.fragments.HomeAgendaFragmentAbstract;
import garvovex.salud.widgets.ViewPagerWrapContent;

public abstract class HomeFragmentAgendaBinding extends ViewDataBinding {
  /**
   * Visible when the adapter, or its item list, is null or when the list has items.
   */
  @NonNull
  public final RecyclerView rvAgenda;

  /**
   * Visible only when the adapter's item list exists and is empty.
   */
  @NonNull
  public final ViewPagerWrapContent vpConsejos;

  /**
   * The binding only reads this adapter's item list; executeBindings never attaches the adapter to
   * rvAgenda.
   */
  @Bindable
  protected HomeAgendaFragmentAbstract.AgendaHomeAdapter mAgendaAdapter;

  protected HomeFragmentAgendaBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView rvAgenda, ViewPagerWrapContent vpConsejos) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvAgenda = rvAgenda;
    this.vpConsejos = vpConsejos;
  }

  public abstract void setAgendaAdapter(@Nullable HomeAgendaFragmentAbstract.AgendaHomeAdapter agendaAdapter);

  @Nullable
  public HomeAgendaFragmentAbstract.AgendaHomeAdapter getAgendaAdapter() {
    return mAgendaAdapter;
  }

  @NonNull
  public static HomeFragmentAgendaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component; the overload that takes an explicit component is deprecated.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HomeFragmentAgendaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<HomeFragmentAgendaBinding>inflateInternal(inflater, R.layout.home_fragment_agenda, root, attachToRoot, component);
  }

  @NonNull
  public static HomeFragmentAgendaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HomeFragmentAgendaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The root is returned without a parent and not attached.
    return ViewDataBinding.<HomeFragmentAgendaBinding>inflateInternal(inflater, R.layout.home_fragment_agenda, null, false, component);
  }

  @NonNull
  public static HomeFragmentAgendaBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HomeFragmentAgendaBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from home_fragment_agenda.
    return (HomeFragmentAgendaBinding)bind(component, view, R.layout.home_fragment_agenda);
  }
}
