/*
 * Gives typed, final handles to one page of the home pager: its logo ImageView and four TextViews,
 * top, center, center-sub and bottom. The static inflate overloads all pass
 * R.layout.pager_item_home to ViewDataBinding.inflateInternal, and the bind overloads go through
 * ViewDataBinding.bind. Either way the library builds the concrete subclass, which fills these
 * fields. No variables are declared, so the binding itself sets no text or image.
 */
package garvovex.salud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import garvovex.salud.R;

/**
 * Binding for pager_item_home, one page of the home pager: the self-control logo and its four value texts.
 */
public abstract class PagerItemHomeBinding extends ViewDataBinding {
  @NonNull
  public final ImageView pagerImagePagerLogo;

  @NonNull
  public final TextView textPagerValueBottom;

  @NonNull
  public final TextView textPagerValueCenter;

  @NonNull
  public final TextView textPagerValueCenterSub;

  @NonNull
  public final TextView textPagerValueTop;

  /**
   * Parameters come in alphabetical order of field name; the subclass passes slots 2, 5, 3, 4 and
   * 1 in that order.
   */
  protected PagerItemHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView pagerImagePagerLogo,
      TextView textPagerValueBottom,
      TextView textPagerValueCenter,
      TextView textPagerValueCenterSub,
      TextView textPagerValueTop) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pagerImagePagerLogo = pagerImagePagerLogo;
    this.textPagerValueBottom = textPagerValueBottom;
    this.textPagerValueCenter = textPagerValueCenter;
    this.textPagerValueCenterSub = textPagerValueCenterSub;
    this.textPagerValueTop = textPagerValueTop;
  }

  /**
   * Uses the default component, then the same path as the deprecated overload.
   */
  @NonNull
  public static PagerItemHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PagerItemHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only supplies layout params and the page is not added to
    // it.
    return ViewDataBinding.<PagerItemHomeBinding>inflateInternal(inflater, R.layout.pager_item_home, root, attachToRoot, component);
  }

  /**
   * No parent is given, so the page root has no layout params until it is added to a container.
   */
  @NonNull
  public static PagerItemHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PagerItemHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<PagerItemHomeBinding>inflateInternal(inflater, R.layout.pager_item_home, null, false, component);
  }

  @NonNull
  public static PagerItemHomeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PagerItemHomeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view that is the root of an inflated pager_item_home.
    return (PagerItemHomeBinding)bind(component, view, R.layout.pager_item_home);
  }
}
