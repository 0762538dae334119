/*
 * Declares the ten view fields of the active-hip fragment layout and the static factories that
 * produce a binding for it, either by inflating the layout or by wrapping a view already inflated
 * from it. Every factory reaches the data binding library with the layout id; the library builds
 * FragmentActiveHipBindingImpl, whose constructor fills the fields from its id slots. The
 * overloads without a component argument pass DataBindingUtil.getDefaultComponent(), which is null
 * unless one was registered.
 */
package garvovex.salud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import garvovex.salud.R;

/**
 * Binding for fragment_active_hip: the pull-to-refresh video list with its message and empty text, and
 * the three section buttons (with their separators) shown for the caregivers screen.
 */
public abstract class FragmentActiveHipBinding extends ViewDataBinding {
  /**
   * Each field is assigned once in the constructor; this one comes from slot 2 of the concrete
   * class's id map.
   */
  @NonNull
  public final TextView activeHipMessage;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final LinearLayout llBotones;

  @NonNull
  public final LinearLayout llEstirar;

  @NonNull
  public final LinearLayout llFisio;

  @NonNull
  public final LinearLayout llLevantar;

  @NonNull
  public final View spEstirar;

  @NonNull
  public final View spLevantar;

  @NonNull
  public final SwipeRefreshLayout swipe;

  @NonNull
  public final TextView tvEmpty;

  protected FragmentActiveHipBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView activeHipMessage,
      RecyclerView listView,
      LinearLayout llBotones,
      LinearLayout llEstirar,
      LinearLayout llFisio,
      LinearLayout llLevantar,
      View spEstirar,
      View spLevantar,
      SwipeRefreshLayout swipe,
      TextView tvEmpty) {
    // The parent is set up first with the local field count, which the concrete class passes as 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.activeHipMessage = activeHipMessage;
    this.listView = listView;
    this.llBotones = llBotones;
    this.llEstirar = llEstirar;
    this.llFisio = llFisio;
    this.llLevantar = llLevantar;
    this.spEstirar = spEstirar;
    this.spLevantar = spLevantar;
    this.swipe = swipe;
    this.tvEmpty = tvEmpty;
  }

  @NonNull
  public static FragmentActiveHipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentActiveHipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the caller adds the view.
    return ViewDataBinding.<FragmentActiveHipBinding>inflateInternal(inflater, R.layout.fragment_active_hip, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentActiveHipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentActiveHipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root view gets no parent layout parameters until it is added
    // somewhere.
    return ViewDataBinding.<FragmentActiveHipBinding>inflateInternal(inflater, R.layout.fragment_active_hip, null, false, component);
  }

  @NonNull
  public static FragmentActiveHipBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentActiveHipBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the library which binding to build for a view inflated elsewhere; the
    // cast assumes the view came from this layout.
    return (FragmentActiveHipBinding)bind(component, view, R.layout.fragment_active_hip);
  }
}
