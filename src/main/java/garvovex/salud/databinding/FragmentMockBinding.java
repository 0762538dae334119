/*
 * Holds the views of the fragment_mock layout, which has no bindable variables: two buttons, a
 * ScrollView, a ProgressBar and a TextView. Instances come from the inflate and bind overloads,
 * which pass R.layout.fragment_mock to the ViewDataBinding helpers. The overloads without a
 * component use the default DataBindingComponent, and the ones without a parent inflate
 * unattached.
 */
package garvovex.salud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import garvovex.salud.R;

public abstract class FragmentMockBinding extends ViewDataBinding {
  @NonNull
  public final Button btClear;

  @NonNull
  public final Button btScan;

  @NonNull
  public final ScrollView linearBody;

  @NonNull
  public final ProgressBar progressBar1;

  @NonNull
  public final TextView tvLogger;

  /**
   * Takes views already found and cast by the concrete class and stores them as they are, without
   * any checks.
   */
  protected FragmentMockBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btClear, Button btScan, ScrollView linearBody, ProgressBar progressBar1,
      TextView tvLogger) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btClear = btClear;
    this.btScan = btScan;
    this.linearBody = linearBody;
    this.progressBar1 = progressBar1;
    this.tvLogger = tvLogger;
  }

  @NonNull
  public static FragmentMockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentMockBinding>inflateInternal(inflater, R.layout.fragment_mock, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is null and attachToRoot is false, so the root view comes back detached.
    return ViewDataBinding.<FragmentMockBinding>inflateInternal(inflater, R.layout.fragment_mock, null, false, component);
  }

  /**
   * The view must be the root of an inflated fragment_mock layout.
   */
  public static FragmentMockBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMockBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentMockBinding)bind(component, view, R.layout.fragment_mock);
  }
}
