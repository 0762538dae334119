/*
 * Exposes the link TextView of autocontrol_widget_youtube_video, set once in the constructor from
 * the view a subclass supplies, plus the static ways to get a binding. The inflate overloads
 * without a component pass the default one on to the overload that inflates
 * R.layout.autocontrol_widget_youtube_video, attached or not to an optional parent. bind wraps a
 * view already inflated from that layout.
 */
package garvovex.salud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import garvovex.salud.R;

/**
 * Binding for autocontrol_widget_youtube_video: one underlined link text that opens the video.
 */
public abstract class AutocontrolWidgetYoutubeVideoBinding extends ViewDataBinding {
  @NonNull
  public final TextView mTextView;

  protected AutocontrolWidgetYoutubeVideoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView mTextView) {
    // The local field count sizes the base class's tracking of observed fields; the subclass
    // passes 0, meaning none.
    super(_bindingComponent, _root, _localFieldCount);
    this.mTextView = mTextView;
  }

  @NonNull
  public static AutocontrolWidgetYoutubeVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated layout is added to root; with false, root only lends
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AutocontrolWidgetYoutubeVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AutocontrolWidgetYoutubeVideoBinding>inflateInternal(inflater, R.layout.autocontrol_widget_youtube_video, root, attachToRoot, component);
  }

  @NonNull
  public static AutocontrolWidgetYoutubeVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AutocontrolWidgetYoutubeVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Parent null and attach false: the root comes back detached.
    return ViewDataBinding.<AutocontrolWidgetYoutubeVideoBinding>inflateInternal(inflater, R.layout.autocontrol_widget_youtube_video, null, false, component);
  }

  @NonNull
  public static AutocontrolWidgetYoutubeVideoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AutocontrolWidgetYoutubeVideoBinding bind(@NonNull View view, @Nullable Object component) {
    return (AutocontrolWidgetYoutubeVideoBinding)bind(component, view, R.layout.autocontrol_widget_youtube_video);
  }
}
