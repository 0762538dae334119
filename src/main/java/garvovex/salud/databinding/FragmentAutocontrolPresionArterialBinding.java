/*
 * Gives typed, final handles to the views of the blood-pressure self-control layout, and the
 * static entry points that create them. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with this layout's resource id, and both bind overloads end in
 * ViewDataBinding.bind. The data-binding library then builds the concrete subclass, whose
 * constructor fills the fields. The handles are assigned once and never change, so a caller can
 * read them as soon as inflate or bind returns.
 */
package garvovex.salud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import garvovex.salud.R;

/**
 * Binding for fragment_autocontrol_presion_arterial: logo, date and hour, the systolic, diastolic and
 * heart-rate fields and the button that reads them from Google Fit or a Bluetooth monitor.
 */
public abstract class FragmentAutocontrolPresionArterialBinding extends ViewDataBinding {
  @NonNull
  public final Button btScan;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final LinearLayout llLatidos;

  @NonNull
  public final TextView txtFecha;

  @NonNull
  public final TextView txtHora;

  @NonNull
  public final EditText txtLatidosMinuto;

  @NonNull
  public final EditText txtPresionArterialDiastolica;

  @NonNull
  public final EditText txtPresionArterialSistolica;

  /**
   * Takes the views in alphabetical order of their field names. The subclass must pass them in
   * exactly this order, because each parameter is stored into the field of the same name with no
   * check beyond its static type.
   */
  protected FragmentAutocontrolPresionArterialBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btScan,
      ImageView ivLogo,
      LinearLayout llLatidos,
      TextView txtFecha,
      TextView txtHora,
      EditText txtLatidosMinuto,
      EditText txtPresionArterialDiastolica,
      EditText txtPresionArterialSistolica) {
    // The third argument is the number of observable fields the base class tracks; the concrete
    // class passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.btScan = btScan;
    this.ivLogo = ivLogo;
    this.llLatidos = llLatidos;
    this.txtFecha = txtFecha;
    this.txtHora = txtHora;
    this.txtLatidosMinuto = txtLatidosMinuto;
    this.txtPresionArterialDiastolica = txtPresionArterialDiastolica;
    this.txtPresionArterialSistolica = txtPresionArterialSistolica;
  }

  /**
   * Uses the component registered through DataBindingUtil, which is null unless the app set one,
   * then takes the same path as the deprecated overload.
   */
  @NonNull
  public static FragmentAutocontrolPresionArterialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAutocontrolPresionArterialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentAutocontrolPresionArterialBinding>inflateInternal(inflater, R.layout.fragment_autocontrol_presion_arterial, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so the root is not attached anywhere and gets no layout params from
   * a container.
   */
  @NonNull
  public static FragmentAutocontrolPresionArterialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAutocontrolPresionArterialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentAutocontrolPresionArterialBinding>inflateInternal(inflater, R.layout.fragment_autocontrol_presion_arterial, null, false, component);
  }

  @NonNull
  public static FragmentAutocontrolPresionArterialBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAutocontrolPresionArterialBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view is the root of an inflated
    // fragment_autocontrol_presion_arterial tree.
    return (FragmentAutocontrolPresionArterialBinding)bind(component, view, R.layout.fragment_autocontrol_presion_arterial);
  }
}
