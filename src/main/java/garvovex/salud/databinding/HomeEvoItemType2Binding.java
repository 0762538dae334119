/*
 * Holds typed references to the views of the home_evo_item_type_2 layout: a card, an image and two
 * text views. It pairs them with three nullable bound values, an image resource id for ivImg and
 * two strings for the text views. The static factories inflate that layout or bind an already
 * inflated view through the data binding library. The abstract setters are implemented by the
 * subclass, which applies the stored values on the next rebind. The getters return only the last
 * value handed to the matching setter.
 */
package garvovex.salud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import garvovex.salud.R;

public abstract class HomeEvoItemType2Binding extends ViewDataBinding {
  /**
   * Card container; no bound value touches it, so any change to it comes from outside the binding.
   */
  @NonNull
  public final CardView base;

  @NonNull
  public final ImageView ivImg;

  @NonNull
  public final TextView tvText;

  @NonNull
  public final TextView tvValue;

  @Bindable
  protected String mValue;

  @Bindable
  protected String mName;

  /**
   * Boxed so that null can be stored; the subclass converts null to 0 before it reaches the image
   * view.
   */
  @Bindable
  protected Integer mSrc;

  /**
   * The views arrive already found by the subclass; this constructor only keeps the references.
   */
  protected HomeEvoItemType2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView base, ImageView ivImg, TextView tvText, TextView tvValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.base = base;
    this.ivImg = ivImg;
    this.tvText = tvText;
    this.tvValue = tvValue;
  }

  public abstract void setValue(@Nullable String value);

  @Nullable
  public String getValue() {
    return mValue;
  }

  public abstract void setName(@Nullable String name);

  @Nullable
  public String getName() {
    return mName;
  }

  public abstract void setSrc(@Nullable Integer src);

  @Nullable
  public Integer getSrc() {
    return mSrc;
  }

  @NonNull
  public static HomeEvoItemType2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component; the overload that takes an explicit component is deprecated.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HomeEvoItemType2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<HomeEvoItemType2Binding>inflateInternal(inflater, R.layout.home_evo_item_type_2, root, attachToRoot, component);
  }

  @NonNull
  public static HomeEvoItemType2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HomeEvoItemType2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the root is returned detached and without parent
    // layout params.
    return ViewDataBinding.<HomeEvoItemType2Binding>inflateInternal(inflater, R.layout.home_evo_item_type_2, null, false, component);
  }

  @NonNull
  public static HomeEvoItemType2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HomeEvoItemType2Binding bind(@NonNull View view, @Nullable Object component) {
    // Valid only for views inflated from home_evo_item_type_2; the library chooses the concrete
    // class from the layout id.
    return (HomeEvoItemType2Binding)bind(component, view, R.layout.home_evo_item_type_2);
  }
}
