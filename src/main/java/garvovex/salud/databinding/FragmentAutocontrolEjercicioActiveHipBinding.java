/*
 * Declares the eight views of the active-hip self-check exercise layout as public final fields and
 * the static factories that inflate or wrap that layout. The factories end in the data binding
 * library, which creates FragmentAutocontrolEjercicioActiveHipBindingImpl; its constructor
 * resolves the views by id and passes them here, so every field is set exactly once before the
 * binding is returned.
 */
package garvovex.salud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import garvovex.salud.R;

/**
 * Binding for fragment_autocontrol_ejercicio_active_hip: session header with icon, week and chronometer,
 * then the text labels, the video bar and the form widgets.
 */
public abstract class FragmentAutocontrolEjercicioActiveHipBinding extends ViewDataBinding {
  /**
   * Slot 6 of the concrete id map; the video container linVideos is slot 7.
   */
  @NonNull
  public final LinearLayout barraVideos;

  /**
   * Slot 4; the constructor only stores it, and this class never starts or stops it.
   */
  @NonNull
  public final Chronometer chronometer;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final LinearLayout linLabels;

  @NonNull
  public final LinearLayout linVideos;

  @NonNull
  public final LinearLayout linWidgets;

  @NonNull
  public final TextView tvSemana;

  @NonNull
  public final TextView tvSesion;

  /**
   * Parameters are in alphabetical field order, which the concrete constructor's casts must
   * follow.
   */
  protected FragmentAutocontrolEjercicioActiveHipBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout barraVideos,
      Chronometer chronometer,
      ImageView ivIcon,
      LinearLayout linLabels,
      LinearLayout linVideos,
      LinearLayout linWidgets,
      TextView tvSemana,
      TextView tvSesion) {
    // Called with the concrete class's count of 0, since nothing here is observed.
    super(_bindingComponent, _root, _localFieldCount);
    this.barraVideos = barraVideos;
    this.chronometer = chronometer;
    this.ivIcon = ivIcon;
    this.linLabels = linLabels;
    this.linVideos = linVideos;
    this.linWidgets = linWidgets;
    this.tvSemana = tvSemana;
    this.tvSesion = tvSesion;
  }

  @NonNull
  public static FragmentAutocontrolEjercicioActiveHipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the registered default component, possibly null, to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAutocontrolEjercicioActiveHipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentAutocontrolEjercicioActiveHipBinding>inflateInternal(inflater, R.layout.fragment_autocontrol_ejercicio_active_hip, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAutocontrolEjercicioActiveHipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAutocontrolEjercicioActiveHipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached, with no parent, so the caller must attach the returned root.
    return ViewDataBinding.<FragmentAutocontrolEjercicioActiveHipBinding>inflateInternal(inflater, R.layout.fragment_autocontrol_ejercicio_active_hip, null, false, component);
  }

  @NonNull
  public static FragmentAutocontrolEjercicioActiveHipBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAutocontrolEjercicioActiveHipBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the library building the binding class registered for this layout id.
    return (FragmentAutocontrolEjercicioActiveHipBinding)bind(component, view, R.layout.fragment_autocontrol_ejercicio_active_hip);
  }
}
