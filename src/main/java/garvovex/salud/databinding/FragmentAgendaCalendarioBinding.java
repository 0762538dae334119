/*
 * Declares the seven views of the calendar agenda fragment as public final fields and offers
 * static inflate and bind factories for that layout. Each factory resolves, through the data
 * binding library, to FragmentAgendaCalendarioBindingImpl, which looks the views up by id and
 * passes them to this constructor; the overloads without a component use the library's default
 * component.
 */
package garvovex.salud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import garvovex.salud.R;

/**
 * Binding for fragment_agenda_calendario: the scrolled calendar container, the great-day banner, the list of
 * the chosen day and the batch-validation bar.
 */
public abstract class FragmentAgendaCalendarioBinding extends ViewDataBinding {
  /**
   * Filled from slot 6; the OK button next to it comes from slot 7.
   */
  @NonNull
  public final Button buttonValidatorCancel;

  @NonNull
  public final Button buttonValidatorOk;

  @NonNull
  public final LinearLayout genericListView;

  @NonNull
  public final LinearLayout linearGranDia;

  @NonNull
  public final LinearLayout llCalendar;

  @NonNull
  public final LinearLayout llValidator;

  /**
   * The scroll container is slot 1; the SwipeRefreshLayout root is kept only by the concrete
   * class.
   */
  @NonNull
  public final ScrollView scrollView;

  protected FragmentAgendaCalendarioBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button buttonValidatorCancel,
      Button buttonValidatorOk,
      LinearLayout genericListView,
      LinearLayout linearGranDia,
      LinearLayout llCalendar,
      LinearLayout llValidator,
      ScrollView scrollView) {
    // The parent must be built before any field is set; the concrete class passes 0 for the local
    // field count.
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonValidatorCancel = buttonValidatorCancel;
    this.buttonValidatorOk = buttonValidatorOk;
    this.genericListView = genericListView;
    this.linearGranDia = linearGranDia;
    this.llCalendar = llCalendar;
    this.llValidator = llValidator;
    this.scrollView = scrollView;
  }

  @NonNull
  public static FragmentAgendaCalendarioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAgendaCalendarioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Delegates to the library with this layout's id; the view is added to root only when
    // attachToRoot is true.
    return ViewDataBinding.<FragmentAgendaCalendarioBinding>inflateInternal(inflater, R.layout.fragment_agenda_calendario, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAgendaCalendarioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAgendaCalendarioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as above with no parent and no attach, so the caller places the returned root.
    return ViewDataBinding.<FragmentAgendaCalendarioBinding>inflateInternal(inflater, R.layout.fragment_agenda_calendario, null, false, component);
  }

  @NonNull
  public static FragmentAgendaCalendarioBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAgendaCalendarioBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from this layout; the layout id selects the binding class.
    return (FragmentAgendaCalendarioBinding)bind(component, view, R.layout.fragment_agenda_calendario);
  }
}
