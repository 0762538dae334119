/*
 * Gives typed access to the nine views of the agenda day-row layout, with static factories that
 * inflate that layout or attach to a view already inflated from it. Each factory without a
 * component passes DataBindingUtil.getDefaultComponent() to its deprecated twin. Those twins call
 * ViewDataBinding.inflateInternal or bind with R.layout.row_agenda_lista_dias3 and return the
 * result cast to this type. The subclass resolves every view by id once and hands it to the
 * constructor, so afterwards the fields are final and non-null.
 */
package garvovex.salud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import garvovex.salud.R;

/**
 * Binding for row_agenda_lista_dias3, the day row of the agenda: the date block on the left, then the
 * pending and the registered events, each block with its header, and the no-events text.
 */
public abstract class RowAgendaListaDias3Binding extends ViewDataBinding {
  @NonNull
  public final TextView lblDiaActual;

  @NonNull
  public final TextView lblDiaNumero;

  @NonNull
  public final TextView lblDiaTexto;

  @NonNull
  public final TextView lblMesYAnyo;

  @NonNull
  public final LinearLayout llRowActionNoRegistered;

  @NonNull
  public final LinearLayout llRowActionRegistered;

  @NonNull
  public final LinearLayout rowListaDiasBloqueDerAbajo;

  @NonNull
  public final LinearLayout rowListaDiasBloqueDerAbajoRegistradas;

  @NonNull
  public final TextView txtNoHayEventos;

  /**
   * Parameters follow the alphabetical order of the fields, not the order of the layout. A
   * subclass must pass each view in the matching position: swapping two views of the same type
   * here would still compile and bind the wrong widget.
   */
  protected RowAgendaListaDias3Binding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView lblDiaActual,
      TextView lblDiaNumero,
      TextView lblDiaTexto,
      TextView lblMesYAnyo,
      LinearLayout llRowActionNoRegistered,
      LinearLayout llRowActionRegistered,
      LinearLayout rowListaDiasBloqueDerAbajo,
      LinearLayout rowListaDiasBloqueDerAbajoRegistradas,
      TextView txtNoHayEventos) {
    super(_bindingComponent, _root, _localFieldCount);
    this.lblDiaActual = lblDiaActual;
    this.lblDiaNumero = lblDiaNumero;
    this.lblDiaTexto = lblDiaTexto;
    this.lblMesYAnyo = lblMesYAnyo;
    this.llRowActionNoRegistered = llRowActionNoRegistered;
    this.llRowActionRegistered = llRowActionRegistered;
    this.rowListaDiasBloqueDerAbajo = rowListaDiasBloqueDerAbajo;
    this.rowListaDiasBloqueDerAbajoRegistradas = rowListaDiasBloqueDerAbajoRegistradas;
    this.txtNoHayEventos = txtNoHayEventos;
  }

  @NonNull
  public static RowAgendaListaDias3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the row is added to root at once; with false, root only supplies
    // layout parameters for the row's own root view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowAgendaListaDias3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RowAgendaListaDias3Binding>inflateInternal(inflater, R.layout.row_agenda_lista_dias3, root, attachToRoot, component);
  }

  @NonNull
  public static RowAgendaListaDias3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowAgendaListaDias3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and attachToRoot false, so the row's root gets no layout parameters from a
    // container until it is added to one.
    return ViewDataBinding.<RowAgendaListaDias3Binding>inflateInternal(inflater, R.layout.row_agenda_lista_dias3, null, false, component);
  }

  @NonNull
  public static RowAgendaListaDias3Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowAgendaListaDias3Binding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view that was inflated from row_agenda_lista_dias3.
    return (RowAgendaListaDias3Binding)bind(component, view, R.layout.row_agenda_lista_dias3);
  }
}
