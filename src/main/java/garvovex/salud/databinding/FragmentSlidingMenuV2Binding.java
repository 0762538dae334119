/*
 * Holds typed references to the views of the fragment_sliding_menu_v2 layout together with four
 * bindable values: a SharedPreferences, a Paciente, a Bitmap and an Integer count. The static
 * inflate overloads create the layout and its binding, and bind wraps a view of that layout that
 * already exists. Both paths use the default DataBindingComponent unless one is passed in. Each
 * value is read through its getter and written only through its abstract setter, so a concrete
 * subclass decides how a new value reaches the views.
 */
package garvovex.salud.databinding;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.hdodenhof.circleimageview.CircleImageView;

import garvovex.salud.R;
import garvovex.salud.clases.Paciente;

public abstract class FragmentSlidingMenuV2Binding extends ViewDataBinding {
  /**
   * gl1 and gl2 are ConstraintLayout Guidelines. Guideline offers setGuidelineBegin,
   * setGuidelineEnd and setGuidelinePercent for moving them from code.
   */
  @NonNull
  public final Guideline gl1;

  @NonNull
  public final Guideline gl2;

  @NonNull
  public final ImageView imageViewAvd;

  @NonNull
  public final ImageView imageViewCuidadores;

  /**
   * A CircleImageView from the hdodenhof library, so any image set on it is drawn clipped to a
   * circle.
   */
  @NonNull
  public final CircleImageView ivProfile;

  @NonNull
  public final TextView lblAvd;

  @NonNull
  public final TextView lblMensajesCount;

  @NonNull
  public final LinearLayout linBtnAcercaDe;

  @NonNull
  public final LinearLayout linBtnAgenda;

  @NonNull
  public final LinearLayout linBtnAutocontroles;

  @NonNull
  public final LinearLayout linBtnAvd;

  @NonNull
  public final LinearLayout linBtnAyuda;

  @NonNull
  public final LinearLayout linBtnCampus;

  @NonNull
  public final LinearLayout linBtnCerrarSesion;

  @NonNull
  public final LinearLayout linBtnCondiciones;

  @NonNull
  public final LinearLayout linBtnConsejos;

  @NonNull
  public final LinearLayout linBtnCrisis;

  @NonNull
  public final LinearLayout linBtnCuidadores;

  @NonNull
  public final LinearLayout linBtnDescompensaciones;

  @NonNull
  public final LinearLayout linBtnDispensaciones;

  @NonNull
  public final LinearLayout linBtnHome;

  @NonNull
  public final LinearLayout linBtnLogros;

  @NonNull
  public final LinearLayout linBtnMensajes;

  @NonNull
  public final LinearLayout linBtnProgreso;

  @NonNull
  public final LinearLayout linBtnRecom;

  @NonNull
  public final LinearLayout linBtnSintomas;

  @NonNull
  public final LinearLayout linBtnTestimonios;

  @NonNull
  public final LinearLayout linBtnTratamiento;

  /**
   * Its type is LinearLayout, so any cast of its LayoutParams must use the LayoutParams type of
   * its parent, not of itself.
   */
  @NonNull
  public final LinearLayout relativeLayoutBloque1;

  @Bindable
  protected SharedPreferences mPrefs;

  @Bindable
  protected Paciente mPaciente;

  @Bindable
  protected Bitmap mImgPaciente;

  /**
   * Boxed Integer rather than int, so null is a possible value. Unboxing it without a null check
   * throws NullPointerException.
   */
  @Bindable
  protected Integer mMensajesCount;

  /**
   * Passes the component, root and local observed-field count to ViewDataBinding, then stores each
   * view. The LinearLayout parameters follow alphabetical name order, and a misordered argument
   * would bind the wrong view without any compile error.
   */
  protected FragmentSlidingMenuV2Binding(Object _bindingComponent, View _root,
      int _localFieldCount, Guideline gl1, Guideline gl2, ImageView imageViewAvd,
      ImageView imageViewCuidadores, CircleImageView ivProfile, TextView lblAvd,
      TextView lblMensajesCount, LinearLayout linBtnAcercaDe, LinearLayout linBtnAgenda,
      LinearLayout linBtnAutocontroles, LinearLayout linBtnAvd, LinearLayout linBtnAyuda,
      LinearLayout linBtnCampus, LinearLayout linBtnCerrarSesion, LinearLayout linBtnCondiciones,
      LinearLayout linBtnConsejos, LinearLayout linBtnCrisis, LinearLayout linBtnCuidadores,
      LinearLayout linBtnDescompensaciones, LinearLayout linBtnDispensaciones,
      LinearLayout linBtnHome, LinearLayout linBtnLogros, LinearLayout linBtnMensajes,
      LinearLayout linBtnProgreso, LinearLayout linBtnRecom, LinearLayout linBtnSintomas,
      LinearLayout linBtnTestimonios, LinearLayout linBtnTratamiento,
      LinearLayout relativeLayoutBloque1) {
    super(_bindingComponent, _root, _localFieldCount);
    this.gl1 = gl1;
    this.gl2 = gl2;
    this.imageViewAvd = imageViewAvd;
    this.imageViewCuidadores = imageViewCuidadores;
    this.ivProfile = ivProfile;
    this.lblAvd = lblAvd;
    this.lblMensajesCount = lblMensajesCount;
    this.linBtnAcercaDe = linBtnAcercaDe;
    this.linBtnAgenda = linBtnAgenda;
    this.linBtnAutocontroles = linBtnAutocontroles;
    this.linBtnAvd = linBtnAvd;
    this.linBtnAyuda = linBtnAyuda;
    this.linBtnCampus = linBtnCampus;
    this.linBtnCerrarSesion = linBtnCerrarSesion;
    this.linBtnCondiciones = linBtnCondiciones;
    this.linBtnConsejos = linBtnConsejos;
    this.linBtnCrisis = linBtnCrisis;
    this.linBtnCuidadores = linBtnCuidadores;
    this.linBtnDescompensaciones = linBtnDescompensaciones;
    this.linBtnDispensaciones = linBtnDispensaciones;
    this.linBtnHome = linBtnHome;
    this.linBtnLogros = linBtnLogros;
    this.linBtnMensajes = linBtnMensajes;
    this.linBtnProgreso = linBtnProgreso;
    this.linBtnRecom = linBtnRecom;
    this.linBtnSintomas = linBtnSintomas;
    this.linBtnTestimonios = linBtnTestimonios;
    this.linBtnTratamiento = linBtnTratamiento;
    this.relativeLayoutBloque1 = relativeLayoutBloque1;
  }

  /**
   * Abstract like the other three setters; null is accepted. The subclass is responsible for
   * storing the value into mPrefs.
   */
  public abstract void setPrefs(@Nullable SharedPreferences prefs);

  @Nullable
  public SharedPreferences getPrefs() {
    return mPrefs;
  }

  public abstract void setPaciente(@Nullable Paciente paciente);

  @Nullable
  public Paciente getPaciente() {
    return mPaciente;
  }

  public abstract void setImgPaciente(@Nullable Bitmap imgPaciente);

  @Nullable
  public Bitmap getImgPaciente() {
    return mImgPaciente;
  }

  /**
   * Accepts null, which getMensajesCount then returns unchanged.
   */
  public abstract void setMensajesCount(@Nullable Integer mensajesCount);

  @Nullable
  public Integer getMensajesCount() {
    return mMensajesCount;
  }

  @NonNull
  public static FragmentSlidingMenuV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentSlidingMenuV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.fragment_sliding_menu_v2 through ViewDataBinding.inflateInternal and
    // returns its binding, already typed by the explicit type argument.
    return ViewDataBinding.<FragmentSlidingMenuV2Binding>inflateInternal(inflater, R.layout.fragment_sliding_menu_v2, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSlidingMenuV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentSlidingMenuV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with a false attach flag returns the view detached, for the caller to place in a
    // hierarchy.
    return ViewDataBinding.<FragmentSlidingMenuV2Binding>inflateInternal(inflater, R.layout.fragment_sliding_menu_v2, null, false, component);
  }

  public static FragmentSlidingMenuV2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static FragmentSlidingMenuV2Binding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows ViewDataBinding's general bind result, so the view passed in must belong to
    // fragment_sliding_menu_v2.
    return (FragmentSlidingMenuV2Binding)bind(component, view, R.layout.fragment_sliding_menu_v2);
  }
}
