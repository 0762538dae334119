/*
 * Declares the typed view fields of the dialog_progreso layout and the static methods that inflate
 * or bind that layout. The fields are tvSemana, three sets of session views (ivSesion, linSesion,
 * and the title, date and duration text views) and tvVolver. The overloads without a component
 * pass DataBindingUtil's default component to the deprecated overloads. Those overloads give
 * R.layout.dialog_progreso to ViewDataBinding.inflateInternal, and bind does the same for a view
 * that is already inflated. A concrete subclass fills the final fields through the protected
 * constructor.
 */
package garvovex.salud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import garvovex.salud.R;

public abstract class DialogProgresoBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivSesion1;

  @NonNull
  public final ImageView ivSesion2;

  @NonNull
  public final ImageView ivSesion3;

  @NonNull
  public final ConstraintLayout linSesion1;

  @NonNull
  public final ConstraintLayout linSesion2;

  @NonNull
  public final ConstraintLayout linSesion3;

  @NonNull
  public final TextView tvSemana;

  @NonNull
  public final TextView tvSesion1Date;

  @NonNull
  public final TextView tvSesion1Duration;

  @NonNull
  public final TextView tvSesion1Title;

  @NonNull
  public final TextView tvSesion2Date;

  @NonNull
  public final TextView tvSesion2Duration;

  @NonNull
  public final TextView tvSesion2Title;

  @NonNull
  public final TextView tvSesion3Date;

  @NonNull
  public final TextView tvSesion3Duration;

  @NonNull
  public final TextView tvSesion3Title;

  @NonNull
  public final TextView tvVolver;

  /**
   * Each field is assigned exactly once here. The parameter order is the order the subclass must
   * pass its slots in.
   */
  protected DialogProgresoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivSesion1, ImageView ivSesion2, ImageView ivSesion3, ConstraintLayout linSesion1,
      ConstraintLayout linSesion2, ConstraintLayout linSesion3, TextView tvSemana,
      TextView tvSesion1Date, TextView tvSesion1Duration, TextView tvSesion1Title,
      TextView tvSesion2Date, TextView tvSesion2Duration, TextView tvSesion2Title,
      TextView tvSesion3Date, TextView tvSesion3Duration, TextView tvSesion3Title,
      TextView tvVolver) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivSesion1 = ivSesion1;
    this.ivSesion2 = ivSesion2;
    this.ivSesion3 = ivSesion3;
    this.linSesion1 = linSesion1;
    this.linSesion2 = linSesion2;
    this.linSesion3 = linSesion3;
    this.tvSemana = tvSemana;
    this.tvSesion1Date = tvSesion1Date;
    this.tvSesion1Duration = tvSesion1Duration;
    this.tvSesion1Title = tvSesion1Title;
    this.tvSesion2Date = tvSesion2Date;
    this.tvSesion2Duration = tvSesion2Duration;
    this.tvSesion2Title = tvSesion2Title;
    this.tvSesion3Date = tvSesion3Date;
    this.tvSesion3Duration = tvSesion3Duration;
    this.tvSesion3Title = tvSesion3Title;
    this.tvVolver = tvVolver;
  }

  @NonNull
  public static DialogProgresoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot works as in LayoutInflater: with a root and true the new view is added to root,
    // and with false the root only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogProgresoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogProgresoBinding>inflateInternal(inflater, R.layout.dialog_progreso, root, attachToRoot, component);
  }

  @NonNull
  public static DialogProgresoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogProgresoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and does not attach, so the view gets no layout parameters from a
    // container.
    return ViewDataBinding.<DialogProgresoBinding>inflateInternal(inflater, R.layout.dialog_progreso, null, false, component);
  }

  public static DialogProgresoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogProgresoBinding bind(@NonNull View view, @Nullable Object component) {
    // Builds or returns the binding for an already inflated view, with the layout id choosing the
    // binding class. The cast assumes the view really comes from dialog_progreso.
    return (DialogProgresoBinding)bind(component, view, R.layout.dialog_progreso);
  }
}
