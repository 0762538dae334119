/*
 * Binds the fragment_logros layout by holding final references to its views and five nullable
 * bindable values: three Long and two String. The setters are abstract. FragmentLogrosBindingImpl
 * implements them, storing each value in the protected m-fields that the getters here read back.
 * Every inflate and bind overload hands R.layout.fragment_logros to the ViewDataBinding helpers,
 * so the object returned is the binding registered for that layout id. The overloads without a
 * component argument delegate to the deprecated ones, passing
 * DataBindingUtil.getDefaultComponent().
 */
package garvovex.salud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import garvovex.salud.R;

public abstract class FragmentLogrosBinding extends ViewDataBinding {
  @NonNull
  public final Guideline guidelineV;

  @NonNull
  public final ImageView ivCigarrillos;

  @NonNull
  public final ImageView ivCopa;

  @NonNull
  public final ImageView ivDinero;

  @NonNull
  public final ImageView ivErrores;

  @NonNull
  public final ImageView ivVida;

  @NonNull
  public final TextView lblCigarrillo;

  @NonNull
  public final TextView lblDinero;

  @NonNull
  public final TextView lblErrores;

  @NonNull
  public final TextView lblVida;

  @NonNull
  public final ConstraintLayout llCigarrillos;

  @NonNull
  public final ConstraintLayout llDinero;

  @NonNull
  public final ConstraintLayout llErrores;

  @NonNull
  public final ConstraintLayout llStats;

  @NonNull
  public final LinearLayout llValorCigarrillos;

  @NonNull
  public final LinearLayout llValorDinero;

  @NonNull
  public final LinearLayout llValorErrores;

  @NonNull
  public final LinearLayout llValorVida;

  @NonNull
  public final ConstraintLayout llVida;

  @NonNull
  public final ProgressBar progressCigarrillos;

  @NonNull
  public final ProgressBar progressDiasSinFumar;

  @NonNull
  public final ProgressBar progressDinero;

  @NonNull
  public final ProgressBar progressErrores;

  @NonNull
  public final ProgressBar progressVida;

  @NonNull
  public final TextView tvCigarrillos;

  @NonNull
  public final TextView tvDiasSinFumar;

  @NonNull
  public final TextView tvDinero;

  @NonNull
  public final TextView tvErrores;

  @NonNull
  public final TextView tvFecha;

  @NonNull
  public final TextView tvSinFumar;

  @NonNull
  public final TextView tvVida;

  @Bindable
  protected Long mDiasSinFumar;

  @Bindable
  protected Long mCigEvitados;

  @Bindable
  protected String mDinAhorrado;

  @Bindable
  protected String mVidaConseguida;

  @Bindable
  protected Long mErrores;

  /**
   * Receives every view already resolved and cast by the concrete subclass. _localFieldCount is
   * the number of observable fields the base class watches; FragmentLogrosBindingImpl passes 0.
   */
  protected FragmentLogrosBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Guideline guidelineV, ImageView ivCigarrillos, ImageView ivCopa, ImageView ivDinero,
      ImageView ivErrores, ImageView ivVida, TextView lblCigarrillo, TextView lblDinero,
      TextView lblErrores, TextView lblVida, ConstraintLayout llCigarrillos,
      ConstraintLayout llDinero, ConstraintLayout llErrores, ConstraintLayout llStats,
      LinearLayout llValorCigarrillos, LinearLayout llValorDinero, LinearLayout llValorErrores,
      LinearLayout llValorVida, ConstraintLayout llVida, ProgressBar progressCigarrillos,
      ProgressBar progressDiasSinFumar, ProgressBar progressDinero, ProgressBar progressErrores,
      ProgressBar progressVida, TextView tvCigarrillos, TextView tvDiasSinFumar, TextView tvDinero,
      TextView tvErrores, TextView tvFecha, TextView tvSinFumar, TextView tvVida) {
    super(_bindingComponent, _root, _localFieldCount);
    this.guidelineV = guidelineV;
    this.ivCigarrillos = ivCigarrillos;
    this.ivCopa = ivCopa;
    this.ivDinero = ivDinero;
    this.ivErrores = ivErrores;
    this.ivVida = ivVida;
    this.lblCigarrillo = lblCigarrillo;
    this.lblDinero = lblDinero;
    this.lblErrores = lblErrores;
    this.lblVida = lblVida;
    this.llCigarrillos = llCigarrillos;
    this.llDinero = llDinero;
    this.llErrores = llErrores;
    this.llStats = llStats;
    this.llValorCigarrillos = llValorCigarrillos;
    this.llValorDinero = llValorDinero;
    this.llValorErrores = llValorErrores;
    this.llValorVida = llValorVida;
    this.llVida = llVida;
    this.progressCigarrillos = progressCigarrillos;
    this.progressDiasSinFumar = progressDiasSinFumar;
    this.progressDinero = progressDinero;
    this.progressErrores = progressErrores;
    this.progressVida = progressVida;
    this.tvCigarrillos = tvCigarrillos;
    this.tvDiasSinFumar = tvDiasSinFumar;
    this.tvDinero = tvDinero;
    this.tvErrores = tvErrores;
    this.tvFecha = tvFecha;
    this.tvSinFumar = tvSinFumar;
    this.tvVida = tvVida;
  }

  /**
   * The implementation stores the value, sets its dirty bit and schedules a rebind. Null is
   * accepted and keeps the matching progress bar visible.
   */
  public abstract void setDiasSinFumar(@Nullable Long diasSinFumar);

  /**
   * Returns the last value given to the setter, or null if none has been set.
   */
  @Nullable
  public Long getDiasSinFumar() {
    return mDiasSinFumar;
  }

  /**
   * Same contract as setDiasSinFumar; a null value keeps progressCigarrillos visible.
   */
  public abstract void setCigEvitados(@Nullable Long cigEvitados);

  @Nullable
  public Long getCigEvitados() {
    return mCigEvitados;
  }

  /**
   * Takes text rather than a number, so any formatting of the amount happens before this call.
   */
  public abstract void setDinAhorrado(@Nullable String dinAhorrado);

  @Nullable
  public String getDinAhorrado() {
    return mDinAhorrado;
  }

  /**
   * Also takes text; an empty string still counts as set and hides progressVida.
   */
  public abstract void setVidaConseguida(@Nullable String vidaConseguida);

  @Nullable
  public String getVidaConseguida() {
    return mVidaConseguida;
  }

  /**
   * Null keeps progressErrores visible; any number, 0 included, hides it.
   */
  public abstract void setErrores(@Nullable Long errores);

  @Nullable
  public Long getErrores() {
    return mErrores;
  }

  /**
   * With attachToRoot false, root only supplies layout parameters, which is standard
   * LayoutInflater behaviour.
   */
  @NonNull
  public static FragmentLogrosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLogrosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id decides which binding class is built, and the result is cast to this type.
    return ViewDataBinding.<FragmentLogrosBinding>inflateInternal(inflater, R.layout.fragment_logros, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attaching, through the overload below.
   */
  @NonNull
  public static FragmentLogrosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLogrosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is null and attachToRoot is false, so the root view is returned detached.
    return ViewDataBinding.<FragmentLogrosBinding>inflateInternal(inflater, R.layout.fragment_logros, null, false, component);
  }

  /**
   * For a view that is already inflated, which must be the root of a fragment_logros layout.
   */
  public static FragmentLogrosBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLogrosBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the lookup is keyed by R.layout.fragment_logros.
    return (FragmentLogrosBinding)bind(component, view, R.layout.fragment_logros);
  }
}
