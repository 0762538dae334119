/*
 * Holds the nineteen views of the activity_test layout as public final fields: buttons, an input
 * row, a flexbox, a scroll view, a progress bar, a text view and a SurfaceView. Static inflate and
 * bind methods build the binding for R.layout.activity_test. The overloads without a component
 * fill in DataBindingUtil's default component and delegate to the ones that take it.
 */
package garvovex.salud.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.flexbox.FlexboxLayout;

import garvovex.salud.R;

/**
 * This base class is abstract; a concrete subclass passes the located views in through the
 * constructor.
 */
public abstract class ActivityTestBinding extends ViewDataBinding {
  @NonNull
  public final Button allWidgets;

  @NonNull
  public final Button asynctask;

  @NonNull
  public final Button barcodeBtn;

  @NonNull
  public final Button btnConnect;

  @NonNull
  public final Button conectivity;

  @NonNull
  public final EditText etConnect;

  @NonNull
  public final FlexboxLayout flButtons;

  @NonNull
  public final Button gotoApp;

  @NonNull
  public final Button imageViewPager;

  @NonNull
  public final LinearLayout linInfo;

  @NonNull
  public final LinearLayout llConnect;

  @NonNull
  public final Button loadingBtn;

  @NonNull
  public final Button nothing;

  @NonNull
  public final Button optionsDialogBtn;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final ScrollView scroll;

  @NonNull
  public final Button snackbars;

  @NonNull
  public final TextView someText;

  @NonNull
  public final SurfaceView surfaceView;

  /**
   * Arguments follow the parameter order. Swapping two views of the same type, such as two
   * Buttons, would compile but bind the wrong views.
   */
  protected ActivityTestBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button allWidgets, Button asynctask, Button barcodeBtn, Button btnConnect,
      Button conectivity, EditText etConnect, FlexboxLayout flButtons, Button gotoApp,
      Button imageViewPager, LinearLayout linInfo, LinearLayout llConnect, Button loadingBtn,
      Button nothing, Button optionsDialogBtn, ProgressBar progress, ScrollView scroll,
      Button snackbars, TextView someText, SurfaceView surfaceView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.allWidgets = allWidgets;
    this.asynctask = asynctask;
    this.barcodeBtn = barcodeBtn;
    this.btnConnect = btnConnect;
    this.conectivity = conectivity;
    this.etConnect = etConnect;
    this.flButtons = flButtons;
    this.gotoApp = gotoApp;
    this.imageViewPager = imageViewPager;
    this.linInfo = linInfo;
    this.llConnect = llConnect;
    this.loadingBtn = loadingBtn;
    this.nothing = nothing;
    this.optionsDialogBtn = optionsDialogBtn;
    this.progress = progress;
    this.scroll = scroll;
    this.snackbars = snackbars;
    this.someText = someText;
    this.surfaceView = surfaceView;
  }

  @NonNull
  public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component, then inflates with no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToParent false, so the caller must add the root to a
    // hierarchy itself.
    return ViewDataBinding.<ActivityTestBinding>inflateInternal(inflater, R.layout.activity_test, null, false, component);
  }

  @NonNull
  public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // With attachToParent true the root is added to parent. Otherwise parent only supplies layout
    // parameters.
    return ViewDataBinding.<ActivityTestBinding>inflateInternal(inflater, R.layout.activity_test, parent, attachToParent, component);
  }

  public static ActivityTestBinding bind(@NonNull View view) {
    // Wraps a view inflated elsewhere, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityTestBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects the binding type to build, and the result is cast to this class.
    return (ActivityTestBinding)bind(component, view, R.layout.activity_test);
  }
}
