/*
 * Gives typed access to the views of the first page layout,
 * fragment_autocontrol_ejercicio_ble_page1: text labels, three clickable TextViews and two
 * LinearLayout containers. Every static inflate and bind method resolves to the ViewDataBinding
 * helpers with this layout's id. The concrete subclass fills the final fields from the view tree
 * when it is built. The outer fragment binding holds an instance of this class as page1 and
 * registers it as a contained child.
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

public abstract class FragmentAutocontrolEjercicioBlePage1Binding extends ViewDataBinding {
  /**
   * The three clickable controls on this page are TextView widgets rather than Button widgets.
   * Callers therefore attach listeners and change text through TextView references.
   */
  @NonNull
  public final TextView buttonDispositivosFc;

  @NonNull
  public final TextView buttonIniciarPrograma;

  @NonNull
  public final TextView buttonVideosYt;

  /**
   * The labels justFont2 to justFont12 carry no binding expressions; whatever they show comes from
   * the layout or from code that holds these references.
   */
  @NonNull
  public final TextView justFont10;

  @NonNull
  public final TextView justFont11;

  @NonNull
  public final TextView justFont12;

  @NonNull
  public final TextView justFont2;

  @NonNull
  public final TextView justFont3;

  @NonNull
  public final TextView justFont4;

  @NonNull
  public final TextView justFont5;

  @NonNull
  public final TextView justFont6;

  @NonNull
  public final TextView justFont7;

  @NonNull
  public final TextView justFont8;

  @NonNull
  public final TextView justFont9;

  @NonNull
  public final LinearLayout linearBotonesIniciales;

  @NonNull
  public final LinearLayout linearPrograma;

  /**
   * The parameters follow the field names sorted as strings, which puts justFont10 before
   * justFont2. The subclass passes its views in exactly this order, so adding or renaming a view
   * means updating both signatures together.
   */
  protected FragmentAutocontrolEjercicioBlePage1Binding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView buttonDispositivosFc, TextView buttonIniciarPrograma,
      TextView buttonVideosYt, TextView justFont10, TextView justFont11, TextView justFont12,
      TextView justFont2, TextView justFont3, TextView justFont4, TextView justFont5,
      TextView justFont6, TextView justFont7, TextView justFont8, TextView justFont9,
      LinearLayout linearBotonesIniciales, LinearLayout linearPrograma) {
    // The concrete subclass passes 0 here, because this page observes no fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonDispositivosFc = buttonDispositivosFc;
    this.buttonIniciarPrograma = buttonIniciarPrograma;
    this.buttonVideosYt = buttonVideosYt;
    this.justFont10 = justFont10;
    this.justFont11 = justFont11;
    this.justFont12 = justFont12;
    this.justFont2 = justFont2;
    this.justFont3 = justFont3;
    this.justFont4 = justFont4;
    this.justFont5 = justFont5;
    this.justFont6 = justFont6;
    this.justFont7 = justFont7;
    this.justFont8 = justFont8;
    this.justFont9 = justFont9;
    this.linearBotonesIniciales = linearBotonesIniciales;
    this.linearPrograma = linearPrograma;
  }

  @NonNull
  public static FragmentAutocontrolEjercicioBlePage1Binding inflate(
      @NonNull LayoutInflater inflater) {
    // Uses the default component, which stays null unless the app installed one through
    // DataBindingUtil.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  @SuppressWarnings("unchecked")
  public static FragmentAutocontrolEjercicioBlePage1Binding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent with attachToRoot false returns a detached root that the caller must add to a
    // container itself.
    return ViewDataBinding.<FragmentAutocontrolEjercicioBlePage1Binding>inflateInternal(inflater, R.layout.fragment_autocontrol_ejercicio_ble_page1, null, false, component);
  }

  @NonNull
  public static FragmentAutocontrolEjercicioBlePage1Binding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Pass the intended parent here so its layout params apply to the root. attachToRoot decides
    // whether the root is also added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  @SuppressWarnings("unchecked")
  public static FragmentAutocontrolEjercicioBlePage1Binding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentAutocontrolEjercicioBlePage1Binding>inflateInternal(inflater, R.layout.fragment_autocontrol_ejercicio_ble_page1, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAutocontrolEjercicioBlePage1Binding bind(@NonNull View view) {
    // The view must be the root of an inflated fragment_autocontrol_ejercicio_ble_page1 layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   * @deprecated Use {@link #bind(View)}
   */
  @Deprecated
  @NonNull
  @SuppressWarnings("unchecked")
  public static FragmentAutocontrolEjercicioBlePage1Binding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on the library creating the binding class registered for this layout id.
    return (FragmentAutocontrolEjercicioBlePage1Binding)bind(component, view, R.layout.fragment_autocontrol_ejercicio_ble_page1);
  }
}
