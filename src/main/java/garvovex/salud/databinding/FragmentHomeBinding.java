/*
 * Exposes the seventeen views of the home layout as final, typed fields, two of them custom
 * widgets from garvovex.salud.widgets. Static factories build the binding either from a
 * LayoutInflater or from an already inflated view. The inflate overloads all reach
 * ViewDataBinding.inflateInternal with R.layout.fragment_home, and the bind overloads reach
 * ViewDataBinding.bind; either way the library constructs the concrete subclass, whose constructor
 * assigns every field. The class declares no binding variables, so nothing in it writes to these
 * views.
 */
package garvovex.salud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import garvovex.salud.widgets.DotsIndicator;
import garvovex.salud.widgets.WaveLoadingView;

import garvovex.salud.R;

/**
 * Binding for fragment_home, the v1 home: the refresh root, the message, task and self-control tiles, the
 * adherence wave, the pager of self-control values with its dots and the list of today's events.
 */
public abstract class FragmentHomeBinding extends ViewDataBinding {
  @NonNull
  public final DotsIndicator dotsIndicator;

  @NonNull
  public final FrameLayout frameAutocontrol;

  @NonNull
  public final FrameLayout frameMensajes;

  @NonNull
  public final FrameLayout frameTareas;

  @NonNull
  public final ImageView imageAdherencia;

  @NonNull
  public final ImageView imagePagerLogo;

  @NonNull
  public final TextView lblCumplimientoTerapeutico;

  @NonNull
  public final TextView lblCumplimientoTerapeuticoDias;

  @NonNull
  public final TextView lblMensajesCount;

  @NonNull
  public final TextView lblTareasCount;

  @NonNull
  public final ViewPager pagerHome;

  @NonNull
  public final LinearLayout pagerHomeContainer;

  @NonNull
  public final TextView pagerTitle;

  @NonNull
  public final ProgressBar progressBar1;

  @NonNull
  public final RecyclerView recyclerDias;

  @NonNull
  public final SwipeRefreshLayout swipeHome;

  @NonNull
  public final WaveLoadingView waveLoadingView;

  /**
   * Parameters follow the alphabetical order of the field names, not the order of the views in the
   * layout. For example, swipeHome, the root, is sixteenth here but sits in slot 0 of the mapped
   * array. Each parameter is stored unchanged into its field.
   */
  protected FragmentHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      DotsIndicator dotsIndicator,
      FrameLayout frameAutocontrol,
      FrameLayout frameMensajes,
      FrameLayout frameTareas,
      ImageView imageAdherencia,
      ImageView imagePagerLogo,
      TextView lblCumplimientoTerapeutico,
      TextView lblCumplimientoTerapeuticoDias,
      TextView lblMensajesCount,
      TextView lblTareasCount,
      ViewPager pagerHome,
      LinearLayout pagerHomeContainer,
      TextView pagerTitle,
      ProgressBar progressBar1,
      RecyclerView recyclerDias,
      SwipeRefreshLayout swipeHome,
      WaveLoadingView waveLoadingView) {
    // _localFieldCount tells the base class how many observable fields to track; the subclass
    // passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.dotsIndicator = dotsIndicator;
    this.frameAutocontrol = frameAutocontrol;
    this.frameMensajes = frameMensajes;
    this.frameTareas = frameTareas;
    this.imageAdherencia = imageAdherencia;
    this.imagePagerLogo = imagePagerLogo;
    this.lblCumplimientoTerapeutico = lblCumplimientoTerapeutico;
    this.lblCumplimientoTerapeuticoDias = lblCumplimientoTerapeuticoDias;
    this.lblMensajesCount = lblMensajesCount;
    this.lblTareasCount = lblTareasCount;
    this.pagerHome = pagerHome;
    this.pagerHomeContainer = pagerHomeContainer;
    this.pagerTitle = pagerTitle;
    this.progressBar1 = progressBar1;
    this.recyclerDias = recyclerDias;
    this.swipeHome = swipeHome;
    this.waveLoadingView = waveLoadingView;
  }

  /**
   * Gets the component from DataBindingUtil.getDefaultComponent, then takes the same path as the
   * deprecated overload below.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout params and the returned root is not yet
    // in the hierarchy; with true, the root is added to it.
    return ViewDataBinding.<FragmentHomeBinding>inflateInternal(inflater, R.layout.fragment_home, root, attachToRoot, component);
  }

  /**
   * Passes no parent, so the inflated root gets no layout params from a container.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentHomeBinding>inflateInternal(inflater, R.layout.fragment_home, null, false, component);
  }

  /**
   * Builds a binding over an existing view tree inflated from fragment_home, using the default
   * component.
   */
  @NonNull
  public static FragmentHomeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHomeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the library returning this layout's binding class for
    // R.layout.fragment_home.
    return (FragmentHomeBinding)bind(component, view, R.layout.fragment_home);
  }
}
