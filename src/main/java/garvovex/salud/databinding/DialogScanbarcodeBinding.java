/*
 * Holds the four views of the dialog_scanbarcode layout and the static helpers that inflate the
 * layout or bind an existing view. The views are the close and torchlightBtn floating action
 * buttons, the focusSquare view and the surfaceView SurfaceView. The overloads without a component
 * pass DataBindingUtil's default component to the deprecated overloads, which use
 * R.layout.dialog_scanbarcode.
 */
package garvovex.salud.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import garvovex.salud.R;

public abstract class DialogScanbarcodeBinding extends ViewDataBinding {
  @NonNull
  public final FloatingActionButton close;

  @NonNull
  public final View focusSquare;

  @NonNull
  public final SurfaceView surfaceView;

  @NonNull
  public final FloatingActionButton torchlightBtn;

  /**
   * The four final fields are assigned once from the views the subclass looked up.
   */
  protected DialogScanbarcodeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FloatingActionButton close, View focusSquare, SurfaceView surfaceView,
      FloatingActionButton torchlightBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.close = close;
    this.focusSquare = focusSquare;
    this.surfaceView = surfaceView;
    this.torchlightBtn = torchlightBtn;
  }

  @NonNull
  public static DialogScanbarcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogScanbarcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With a root and attachToRoot true the inflated view is added to root; otherwise root only
    // supplies layout parameters.
    return ViewDataBinding.<DialogScanbarcodeBinding>inflateInternal(inflater, R.layout.dialog_scanbarcode, root, attachToRoot, component);
  }

  @NonNull
  public static DialogScanbarcodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogScanbarcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching.
    return ViewDataBinding.<DialogScanbarcodeBinding>inflateInternal(inflater, R.layout.dialog_scanbarcode, null, false, component);
  }

  public static DialogScanbarcodeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogScanbarcodeBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects the binding class, and the cast assumes the view comes from
    // dialog_scanbarcode.
    return (DialogScanbarcodeBinding)bind(component, view, R.layout.dialog_scanbarcode);
  }
}
