/*
 * Gives typed access to the views of the second page layout,
 * fragment_autocontrol_ejercicio_ble_page2. These are labels, four clickable TextViews, two
 * ImageViews, a Chronometer, a PieChart from the MPAndroidChart library, and the LinearLayout and
 * ConstraintLayout containers that hold them. Every static inflate and bind method resolves to the
 * ViewDataBinding helpers with this layout's id. The concrete subclass fills the final fields from
 * the view tree when it is constructed. The outer fragment binding holds an instance of this class
 * as page2 and registers it as a contained child.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.github.mikephil.charting.charts.PieChart;

import garvovex.salud.R;

public abstract class FragmentAutocontrolEjercicioBlePage2Binding extends ViewDataBinding {
  /**
   * The four program controls on this page are TextView widgets, so click listeners and label
   * changes go through TextView references.
   */
  @NonNull
  public final TextView buttonFinalizarEjercicio;

  @NonNull
  public final TextView buttonInterrumpir;

  @NonNull
  public final TextView buttonPausa;

  @NonNull
  public final TextView buttonSiguienteFase;

  /**
   * An Android Chronometer, which counts from a base time set through its own API; nothing in this
   * binding starts or stops it.
   */
  @NonNull
  public final Chronometer chronometer;

  @NonNull
  public final ImageView imageCorazon;

  @NonNull
  public final ImageView imageFase;

  @NonNull
  public final TextView justFont13;

  @NonNull
  public final TextView justFont14;

  @NonNull
  public final TextView justFont15;

  @NonNull
  public final TextView justFont16;

  @NonNull
  public final LinearLayout layoutTextFC;

  @NonNull
  public final LinearLayout linearBotonesPrograma;

  @NonNull
  public final LinearLayout linearFC;

  @NonNull
  public final ConstraintLayout linearGraph;

  /**
   * The chart widget comes from the MPAndroidChart library, so its data and styling are set
   * through that library's API.
   */
  @NonNull
  public final PieChart pieChart;

  /**
   * textFC, textFCMax, textFCMin and textFCObj have no binding expressions, so their values must
   * be set in code through these references.
   */
  @NonNull
  public final TextView textFC;

  @NonNull
  public final TextView textFCMax;

  @NonNull
  public final TextView textFCMin;

  @NonNull
  public final TextView textFCObj;

  @NonNull
  public final TextView textFase;

  /**
   * The parameters follow the field names sorted as strings. The subclass passes its views in
   * exactly this order, so adding or renaming a view means updating both signatures together.
   */
  protected FragmentAutocontrolEjercicioBlePage2Binding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView buttonFinalizarEjercicio, TextView buttonInterrumpir,
      TextView buttonPausa, TextView buttonSiguienteFase, Chronometer chronometer,
      ImageView imageCorazon, ImageView imageFase, TextView justFont13, TextView justFont14,
      TextView justFont15, TextView justFont16, LinearLayout layoutTextFC,
      LinearLayout linearBotonesPrograma, LinearLayout linearFC, ConstraintLayout linearGraph,
      PieChart pieChart, TextView textFC, TextView textFCMax, TextView textFCMin,
      TextView textFCObj, TextView textFase) {
    // The concrete subclass passes 0 here, because this page observes no fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonFinalizarEjercicio = buttonFinalizarEjercicio;
    this.buttonInterrumpir = buttonInterrumpir;
    this.buttonPausa = buttonPausa;
    this.buttonSiguienteFase = buttonSiguienteFase;
    this.chronometer = chronometer;
    this.imageCorazon = imageCorazon;
    this.imageFase = imageFase;
    this.justFont13 = justFont13;
    this.justFont14 = justFont14;
    this.justFont15 = justFont15;
    this.justFont16 = justFont16;
    this.layoutTextFC = layoutTextFC;
    this.linearBotonesPrograma = linearBotonesPrograma;
    this.linearFC = linearFC;
    this.linearGraph = linearGraph;
    this.pieChart = pieChart;
    this.textFC = textFC;
    this.textFCMax = textFCMax;
    this.textFCMin = textFCMin;
    this.textFCObj = textFCObj;
    this.textFase = textFase;
  }

  @NonNull
  public static FragmentAutocontrolEjercicioBlePage2Binding inflate(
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
  public static FragmentAutocontrolEjercicioBlePage2Binding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent with attachToRoot false returns a detached root that the caller must add to a
    // container itself.
    return ViewDataBinding.<FragmentAutocontrolEjercicioBlePage2Binding>inflateInternal(inflater, R.layout.fragment_autocontrol_ejercicio_ble_page2, null, false, component);
  }

  @NonNull
  public static FragmentAutocontrolEjercicioBlePage2Binding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Pass the intended parent so its layout params apply to the root. attachToRoot decides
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
  public static FragmentAutocontrolEjercicioBlePage2Binding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentAutocontrolEjercicioBlePage2Binding>inflateInternal(inflater, R.layout.fragment_autocontrol_ejercicio_ble_page2, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAutocontrolEjercicioBlePage2Binding bind(@NonNull View view) {
    // The view must be the root of an inflated fragment_autocontrol_ejercicio_ble_page2 layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   * @deprecated Use {@link #bind(View)}
   */
  @Deprecated
  @NonNull
  @SuppressWarnings("unchecked")
  public static FragmentAutocontrolEjercicioBlePage2Binding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on the library creating the binding class registered for this layout id.
    return (FragmentAutocontrolEjercicioBlePage2Binding)bind(component, view, R.layout.fragment_autocontrol_ejercicio_ble_page2);
  }
}
