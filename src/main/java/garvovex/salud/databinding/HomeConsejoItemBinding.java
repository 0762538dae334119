/*
 * Describes the home_consejo_item layout: two page arrows held as image views, and four bindable
 * values. These are an image resource in mSrc, a Spanned text, and two Boolean flags telling
 * whether a previous or a next page exists. The constructor stores only the arrows. The subtype
 * supplies the abstract setters, which save each value and schedule a rebind, and the getters
 * return those fields, which may be null. Instances come from the inflate overloads or from bind
 * on a view inflated from this layout, using the default DataBindingUtil component when none is
 * given.
 */
package garvovex.salud.databinding;

import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import garvovex.salud.R;

public abstract class HomeConsejoItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivNextPage;

  @NonNull
  public final ImageView ivPrevPage;

  @Bindable
  protected Boolean mHasNext;

  @Bindable
  protected Boolean mHasPrev;

  @Bindable
  protected Integer mSrc;

  @Bindable
  protected Spanned mText;

  protected HomeConsejoItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivNextPage, ImageView ivPrevPage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivNextPage = ivNextPage;
    this.ivPrevPage = ivPrevPage;
  }

  public abstract void setSrc(@Nullable Integer src);

  public abstract void setHasPrev(@Nullable Boolean hasPrev);

  public abstract void setHasNext(@Nullable Boolean hasNext);

  public abstract void setText(@Nullable Spanned text);

  @Nullable
  public Spanned getText() {
    return mText;
  }

  @Nullable
  public Integer getSrc() {
    return mSrc;
  }

  @Nullable
  public Boolean getHasPrev() {
    return mHasPrev;
  }

  @Nullable
  public Boolean getHasNext() {
    return mHasNext;
  }

  @NonNull
  public static HomeConsejoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HomeConsejoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate path passes the home_consejo_item layout id, so the returned views match these
    // fields.
    return ViewDataBinding.<HomeConsejoItemBinding>inflateInternal(inflater, R.layout.home_consejo_item, root, attachToRoot, component);
  }

  @NonNull
  public static HomeConsejoItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HomeConsejoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root is neither attached nor given container layout parameters.
    return ViewDataBinding.<HomeConsejoItemBinding>inflateInternal(inflater, R.layout.home_consejo_item, null, false, component);
  }

  public static HomeConsejoItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HomeConsejoItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for view under the home_consejo_item layout id and casts it to this
    // type.
    return (HomeConsejoItemBinding)bind(component, view, R.layout.home_consejo_item);
  }
}
