/*
 * Exposes the title TextView of autocontrol_widget_youtube_video_big and the static ways to get a
 * binding for it. The inflate overloads without a component fill in the default one and end by
 * inflating R.layout.autocontrol_widget_youtube_video_big, with or without a parent. bind wraps a
 * view already inflated from that layout. The field is set once, in the constructor, from the view
 * a subclass supplies.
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
 * Binding for autocontrol_widget_youtube_video_big, the video row of the rehab lists: a play icon and the
 * title in mTextView.
 */
public abstract class AutocontrolWidgetYoutubeVideoBigBinding extends ViewDataBinding {
  @NonNull
  public final TextView mTextView;

  protected AutocontrolWidgetYoutubeVideoBigBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView mTextView) {
    // The field count tells the base class how many observed fields to track; the subclass passes
    // 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.mTextView = mTextView;
  }

  @NonNull
  public static AutocontrolWidgetYoutubeVideoBigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the row is added to root; with false, root only supplies layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AutocontrolWidgetYoutubeVideoBigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AutocontrolWidgetYoutubeVideoBigBinding>inflateInternal(inflater, R.layout.autocontrol_widget_youtube_video_big, root, attachToRoot, component);
  }

  @NonNull
  public static AutocontrolWidgetYoutubeVideoBigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AutocontrolWidgetYoutubeVideoBigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the root is inflated detached and without layout parameters from a parent.
    return ViewDataBinding.<AutocontrolWidgetYoutubeVideoBigBinding>inflateInternal(inflater, R.layout.autocontrol_widget_youtube_video_big, null, false, component);
  }

  @NonNull
  public static AutocontrolWidgetYoutubeVideoBigBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AutocontrolWidgetYoutubeVideoBigBinding bind(@NonNull View view, @Nullable Object component) {
    return (AutocontrolWidgetYoutubeVideoBigBinding)bind(component, view, R.layout.autocontrol_widget_youtube_video_big);
  }
}
