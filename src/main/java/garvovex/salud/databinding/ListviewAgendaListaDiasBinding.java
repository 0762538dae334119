/*
 * Gives typed, final handles to the agenda list layout's ListView, the LinearLayout holding the
 * validator buttons and the two buttons, plus static factories. All inflate overloads end in
 * ViewDataBinding.inflateInternal with R.layout.listview_agenda_lista_dias, and both bind
 * overloads end in ViewDataBinding.bind. The library then builds the concrete subclass, which
 * supplies the views to the constructor. The class declares no variables, so it never writes to
 * these views itself.
 */
package garvovex.salud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import garvovex.salud.R;

/**
 * Binding for listview_agenda_lista_dias, the agenda list: the day list and the batch-validation bar.
 */
public abstract class ListviewAgendaListaDiasBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonValidatorCancel;

  @NonNull
  public final Button buttonValidatorOk;

  @NonNull
  public final ListView genericListView;

  @NonNull
  public final LinearLayout linearLayoutValidator;

  /**
   * Views arrive sorted by field name. The subclass passes slot 3 for the cancel button, 4 for the
   * ok button, 1 for the list and 2 for the bar.
   */
  protected ListviewAgendaListaDiasBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button buttonValidatorCancel,
      Button buttonValidatorOk,
      ListView genericListView,
      LinearLayout linearLayoutValidator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonValidatorCancel = buttonValidatorCancel;
    this.buttonValidatorOk = buttonValidatorOk;
    this.genericListView = genericListView;
    this.linearLayoutValidator = linearLayoutValidator;
  }

  /**
   * Takes the default component from DataBindingUtil and continues in the deprecated four-argument
   * overload.
   */
  @NonNull
  public static ListviewAgendaListaDiasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListviewAgendaListaDiasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ListviewAgendaListaDiasBinding>inflateInternal(inflater, R.layout.listview_agenda_lista_dias, root, attachToRoot, component);
  }

  /**
   * Passes a null parent with attachToRoot false, so the root is neither attached nor given a
   * container's layout params.
   */
  @NonNull
  public static ListviewAgendaListaDiasBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListviewAgendaListaDiasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ListviewAgendaListaDiasBinding>inflateInternal(inflater, R.layout.listview_agenda_lista_dias, null, false, component);
  }

  @NonNull
  public static ListviewAgendaListaDiasBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the root of an inflated listview_agenda_lista_dias tree for this cast to
   * hold.
   */
  @NonNull
  @Deprecated
  public static ListviewAgendaListaDiasBinding bind(@NonNull View view, @Nullable Object component) {
    return (ListviewAgendaListaDiasBinding)bind(component, view, R.layout.listview_agenda_lista_dias);
  }
}
