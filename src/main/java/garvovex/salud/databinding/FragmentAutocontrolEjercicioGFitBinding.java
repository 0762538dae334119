/*
 * Declares the ten views of the Google Fit exercise form layout as public final fields, and
 * provides static factories that inflate the layout or bind a view inflated from it. Each path
 * runs through the data binding library with this layout's id, which yields
 * FragmentAutocontrolEjercicioGFitBindingImpl; that class finds the views by id and passes them to
 * the constructor here. Overloads without a component argument fall back to DataBindingUtil's
 * default component.
 */
package garvovex.salud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import garvovex.salud.R;

/**
 * Binding for fragment_autocontrol_ejercicio_g_fit: the exercise form with its date and hour rows, the
 * schedule note, the associated-treatments and Google Fit import buttons and the widget container.
 */
public abstract class FragmentAutocontrolEjercicioGFitBinding extends ViewDataBinding {
  /**
   * Slot 9 in the concrete id map, the ninth view tagged with an id.
   */
  @NonNull
  public final Button btLaunchModule;

  @NonNull
  public final Button btnAsociados;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final LinearLayout linAutocontrolWidgets;

  @NonNull
  public final LinearLayout linDate;

  @NonNull
  public final LinearLayout linHour;

  /**
   * Slot 1; the form's other views take slots 2 to 10.
   */
  @NonNull
  public final ScrollView scroll;

  @NonNull
  public final TextView tvFecha;

  @NonNull
  public final TextView tvHora;

  @NonNull
  public final TextView tvRecomendacionPauta;

  /**
   * Parameters follow alphabetical field order, not layout order.
   */
  protected FragmentAutocontrolEjercicioGFitBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btLaunchModule,
      Button btnAsociados,
      ImageView ivIcon,
      LinearLayout linAutocontrolWidgets,
      LinearLayout linDate,
      LinearLayout linHour,
      ScrollView scroll,
      TextView tvFecha,
      TextView tvHora,
      TextView tvRecomendacionPauta) {
    // Stores each view once; the fields are final and cannot be swapped later.
    super(_bindingComponent, _root, _localFieldCount);
    this.btLaunchModule = btLaunchModule;
    this.btnAsociados = btnAsociados;
    this.ivIcon = ivIcon;
    this.linAutocontrolWidgets = linAutocontrolWidgets;
    this.linDate = linDate;
    this.linHour = linHour;
    this.scroll = scroll;
    this.tvFecha = tvFecha;
    this.tvHora = tvHora;
    this.tvRecomendacionPauta = tvRecomendacionPauta;
  }

  @NonNull
  public static FragmentAutocontrolEjercicioGFitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAutocontrolEjercicioGFitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated view is added to root; otherwise root only shapes its
    // layout parameters.
    return ViewDataBinding.<FragmentAutocontrolEjercicioGFitBinding>inflateInternal(inflater, R.layout.fragment_autocontrol_ejercicio_g_fit, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAutocontrolEjercicioGFitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAutocontrolEjercicioGFitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent, so the result must be added to a view tree by the caller.
    return ViewDataBinding.<FragmentAutocontrolEjercicioGFitBinding>inflateInternal(inflater, R.layout.fragment_autocontrol_ejercicio_g_fit, null, false, component);
  }

  @NonNull
  public static FragmentAutocontrolEjercicioGFitBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAutocontrolEjercicioGFitBinding bind(@NonNull View view, @Nullable Object component) {
    // Builds the binding for a view already inflated from this layout, selected by the layout id.
    return (FragmentAutocontrolEjercicioGFitBinding)bind(component, view, R.layout.fragment_autocontrol_ejercicio_g_fit);
  }
}
