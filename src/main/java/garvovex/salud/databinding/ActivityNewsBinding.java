/*
 * Holds the nine views of the activity_news layout as public final fields and offers static
 * inflate and bind factories that build a binding for that layout. The overloads without a
 * component fill in DataBindingUtil's default component and delegate to the ones that take it.
 * Those call inflateInternal or bind with R.layout.activity_news.
 */
package garvovex.salud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import garvovex.salud.R;
import garvovex.salud.widgets.CustomRecycler;

public abstract class ActivityNewsBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivNextPage;

  @NonNull
  public final ImageView ivPrevPage;

  @NonNull
  public final ImageView ivQuitPage;

  @NonNull
  public final CustomRecycler recyclerNews;

  @NonNull
  public final TextSwitcher tvNewsContent;

  @NonNull
  public final TextSwitcher tvNewsContentHead;

  @NonNull
  public final TextView tvNewsHeadCount;

  @NonNull
  public final TextView tvNewsHeadCountMax;

  @NonNull
  public final TextView tvNewsHeadText;

  /**
   * A subclass calls this with views already located in the inflated layout. Each field is final
   * and set once here, so the argument order must match the parameter order.
   */
  protected ActivityNewsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivNextPage, ImageView ivPrevPage, ImageView ivQuitPage, CustomRecycler recyclerNews,
      TextSwitcher tvNewsContent, TextSwitcher tvNewsContentHead, TextView tvNewsHeadCount,
      TextView tvNewsHeadCountMax, TextView tvNewsHeadText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivNextPage = ivNextPage;
    this.ivPrevPage = ivPrevPage;
    this.ivQuitPage = ivQuitPage;
    this.recyclerNews = recyclerNews;
    this.tvNewsContent = tvNewsContent;
    this.tvNewsContentHead = tvNewsContentHead;
    this.tvNewsHeadCount = tvNewsHeadCount;
    this.tvNewsHeadCountMax = tvNewsHeadCountMax;
    this.tvNewsHeadText = tvNewsHeadText;
  }

  @NonNull
  public static ActivityNewsBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component, then inflates with no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToParent false, so the caller must add the returned root
    // view to a hierarchy itself.
    return ViewDataBinding.<ActivityNewsBinding>inflateInternal(inflater, R.layout.activity_news, null, false, component);
  }

  @NonNull
  public static ActivityNewsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityNewsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // With attachToParent true the root is added to parent. Otherwise parent only supplies layout
    // parameters for the root.
    return ViewDataBinding.<ActivityNewsBinding>inflateInternal(inflater, R.layout.activity_news, parent, attachToParent, component);
  }

  public static ActivityNewsBinding bind(@NonNull View view) {
    // Wraps a view that was inflated elsewhere, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityNewsBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the lookup which binding type to build for view. The result is cast to
    // this class.
    return (ActivityNewsBinding)bind(component, view, R.layout.activity_news);
  }
}
