/*
 * Holds the two text views of a device row and declares one bindable boolean, loading. The
 * concrete subclass implements its setter, and the getter reads the stored field. The static
 * inflate overloads go through ViewDataBinding.inflateInternal with R.layout.listitem_device, and
 * the bind overloads through ViewDataBinding.bind, so the library constructs the concrete class.
 */
package garvovex.salud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import garvovex.salud.R;

/**
 * Binding for listitem_device, one row of the Bluetooth scan list: the device name and address, or a
 * progress indicator while the variable loading is true (the trailing row of the list).
 */
public abstract class ListitemDeviceBinding extends ViewDataBinding {
  @NonNull
  public final TextView deviceAddress;

  @NonNull
  public final TextView deviceName;

  /**
   * Defaults to false, and only setLoading in the subclass writes it, so getLoading returns false
   * until the first call.
   */
  @Bindable
  protected boolean mLoading;

  /**
   * Only the two text views are public; the subclass keeps the root and the progress bar private.
   */
  protected ListitemDeviceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView deviceAddress,
      TextView deviceName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.deviceAddress = deviceAddress;
    this.deviceName = deviceName;
  }

  /**
   * The implementation stores the value, marks it dirty and schedules a rebind. The views change
   * when that pass runs, not inside this call.
   */
  public abstract void setLoading(boolean loading);

  public boolean getLoading() {
    return mLoading;
  }

  @NonNull
  public static ListitemDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListitemDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ListitemDeviceBinding>inflateInternal(inflater, R.layout.listitem_device, root, attachToRoot, component);
  }

  @NonNull
  public static ListitemDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListitemDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ListitemDeviceBinding>inflateInternal(inflater, R.layout.listitem_device, null, false, component);
  }

  @NonNull
  public static ListitemDeviceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListitemDeviceBinding bind(@NonNull View view, @Nullable Object component) {
    return (ListitemDeviceBinding)bind(component, view, R.layout.listitem_device);
  }
}
