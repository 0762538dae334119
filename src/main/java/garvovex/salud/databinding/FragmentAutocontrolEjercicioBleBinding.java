/*
 * Gives typed access to the views of the fragment_autocontrol_ejercicio_ble layout, on top of the
 * data binding library's ViewDataBinding, including two nested bindings for the layout's included
 * pages. Callers get an instance only through the static inflate or bind methods. Each of those
 * passes this layout's resource id to the ViewDataBinding helpers. The concrete subclass then
 * walks the view tree and hands every view it finds to the protected constructor, which stores
 * them in these final fields.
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

public abstract class FragmentAutocontrolEjercicioBleBinding extends ViewDataBinding {
  /**
   * Binding of the first included page. It is registered as contained in this binding, so its
   * rebinds run from here.
   */
  @NonNull
  public final FragmentAutocontrolEjercicioBlePage1Binding page1;

  @NonNull
  public final ImageView ImageView1;

  @NonNull
  public final TextView TextView1;

  @NonNull
  public final TextView justFont1;

  @NonNull
  public final FragmentAutocontrolEjercicioBlePage2Binding page2;

  @NonNull
  public final LinearLayout linearBody;

  @NonNull
  public final LinearLayout linearConectado;

  @NonNull
  public final TextView textConectado;

  @NonNull
  public final TextView textPrePulsaciones;

  @NonNull
  public final TextView txtFecha;

  /**
   * Only subclasses call this, after locating the views. _localFieldCount is the number of
   * observable slots the base class reserves; the concrete subclass passes 2, one per included
   * page.
   */
  protected FragmentAutocontrolEjercicioBleBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ImageView1, TextView TextView1, TextView justFont1,
      LinearLayout linearBody, LinearLayout linearConectado,
      FragmentAutocontrolEjercicioBlePage1Binding page1,
      FragmentAutocontrolEjercicioBlePage2Binding page2, TextView textConectado,
      TextView textPrePulsaciones, TextView txtFecha) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ImageView1 = ImageView1;
    this.TextView1 = TextView1;
    this.justFont1 = justFont1;
    this.linearBody = linearBody;
    this.linearConectado = linearConectado;
    this.page1 = page1;
    // Marks the included binding as contained by this one. The library uses that link to route the
    // child's rebind requests through this parent. page2 gets the same treatment just below.
    setContainedBinding(this.page1);
    this.page2 = page2;
    setContainedBinding(this.page2);
    this.textConectado = textConectado;
    this.textPrePulsaciones = textPrePulsaciones;
    this.txtFecha = txtFecha;
  }

  @NonNull
  public static FragmentAutocontrolEjercicioBleBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Uses the process-wide default component, which stays null unless the app installed one
    // through DataBindingUtil.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  @SuppressWarnings("unchecked")
  public static FragmentAutocontrolEjercicioBleBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent with attachToRoot false returns a detached root view with no parent layout
    // params, so the caller must add it to a container itself.
    return ViewDataBinding.<FragmentAutocontrolEjercicioBleBinding>inflateInternal(inflater, R.layout.fragment_autocontrol_ejercicio_ble, null, false, component);
  }

  @NonNull
  public static FragmentAutocontrolEjercicioBleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Use this form when a parent is known, so its layout params shape the root. attachToRoot
    // decides whether the root is also added to that parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  @SuppressWarnings("unchecked")
  public static FragmentAutocontrolEjercicioBleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentAutocontrolEjercicioBleBinding>inflateInternal(inflater, R.layout.fragment_autocontrol_ejercicio_ble, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAutocontrolEjercicioBleBinding bind(@NonNull View view) {
    // The view must already be the root of a fragment_autocontrol_ejercicio_ble inflation.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   * @deprecated Use {@link #bind(View)}
   */
  @Deprecated
  @NonNull
  @SuppressWarnings("unchecked")
  public static FragmentAutocontrolEjercicioBleBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds because the library builds the binding class registered for this layout id.
    return (FragmentAutocontrolEjercicioBleBinding)bind(component, view, R.layout.fragment_autocontrol_ejercicio_ble);
  }
}
