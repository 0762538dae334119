/*
 * Holds typed references to the views of the fragment_sliding_menu layout, so callers can reach
 * them without looking each one up, plus one bindable string value. Callers get an instance from
 * the static inflate overloads, which create the layout and return its binding, or from bind,
 * which wraps a view of that layout that already exists. Each overload either takes a
 * DataBindingComponent or uses the default one from DataBindingUtil. The constructor receives
 * every view reference at once and stores each in a final field. The string is read through
 * getCurrentActivity and written only through the abstract setCurrentActivity, whose body a
 * concrete subclass supplies.
 */
package garvovex.salud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import garvovex.salud.R;

/**
 * Abstract because setCurrentActivity has no body here. Instances come only from the static
 * factories, which return the binding made for R.layout.fragment_sliding_menu as this type.
 */
public abstract class FragmentSlidingMenuBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageViewAutocontroles;

  @NonNull
  public final ImageView imageViewCampus;

  @NonNull
  public final ImageView imageViewConsejos;

  @NonNull
  public final ImageView imageViewDatosAsistenciales;

  @NonNull
  public final ImageView imageViewDatosPersonales;

  @NonNull
  public final ImageView imgMiPerfil;

  @NonNull
  public final TextView lblAutocontroles;

  @NonNull
  public final TextView lblCampus;

  @NonNull
  public final TextView lblContadorAutocontroles;

  @NonNull
  public final TextView lblContadorFarmacos;

  @NonNull
  public final TextView lblDatosAsistenciales;

  @NonNull
  public final TextView lblDatosPersonales;

  @NonNull
  public final TextView lblMensajesNoLeidos;

  @NonNull
  public final TextView lblNombrePaciente;

  /**
   * The linBtn fields are plain LinearLayout references. Nothing in this class sets listeners,
   * text or visibility on them, so all such handling is done by whoever holds the binding.
   */
  @NonNull
  public final LinearLayout linBtnAcercaDe;

  @NonNull
  public final LinearLayout linBtnAgenda;

  @NonNull
  public final LinearLayout linBtnAutocontroles;

  @NonNull
  public final LinearLayout linBtnAvd;

  @NonNull
  public final LinearLayout linBtnAyuda;

  @NonNull
  public final LinearLayout linBtnCampus;

  @NonNull
  public final LinearLayout linBtnCerrarSesion;

  @NonNull
  public final LinearLayout linBtnCondiciones;

  @NonNull
  public final LinearLayout linBtnConsejos;

  @NonNull
  public final LinearLayout linBtnCrisis;

  @NonNull
  public final LinearLayout linBtnCuidadores;

  @NonNull
  public final LinearLayout linBtnDatosAsistenciales;

  @NonNull
  public final LinearLayout linBtnDatosPersonales;

  @NonNull
  public final LinearLayout linBtnDescompensaciones;

  @NonNull
  public final LinearLayout linBtnDispensaciones;

  @NonNull
  public final LinearLayout linBtnHome;

  @NonNull
  public final LinearLayout linBtnLogros;

  @NonNull
  public final LinearLayout linBtnMensajes;

  @NonNull
  public final LinearLayout linBtnProgreso;

  @NonNull
  public final LinearLayout linBtnRecom;

  @NonNull
  public final LinearLayout linBtnSintomas;

  @NonNull
  public final LinearLayout linBtnTestimonios;

  @NonNull
  public final LinearLayout linBtnTour;

  @NonNull
  public final LinearLayout linBtnTratamiento;

  /**
   * This is a LinearLayout and is a separate field from the ScrollView field
   * scrollViewBloque2YBloque3 further down. Pick by type: only the ScrollView field offers
   * scrolling methods such as scrollTo.
   */
  @NonNull
  public final LinearLayout linScrollViewBloque2YBloque3;

  @NonNull
  public final LinearLayout linearLayoutBarraProgreso;

  @NonNull
  public final LinearLayout linearLayoutBloque2;

  @NonNull
  public final LinearLayout linearLayoutBloque3;

  @NonNull
  public final LinearLayout linearLayoutInfoPendientes;

  /**
   * Typed as ProgressBar, so setProgress and setMax can be called on it directly without a cast.
   */
  @NonNull
  public final ProgressBar progressBarEventosCumplidos;

  @NonNull
  public final RelativeLayout relativeLayoutBloque1;

  @NonNull
  public final ScrollView scrollViewBloque2YBloque3;

  /**
   * The viewSeparador fields are typed only as View. Without a cast, only View methods such as
   * setVisibility or setBackgroundColor apply to them.
   */
  @NonNull
  public final View viewSeparadorBlancoAcercaDe;

  @NonNull
  public final View viewSeparadorBlancoAgenda;

  @NonNull
  public final View viewSeparadorBlancoAutocontroles;

  @NonNull
  public final View viewSeparadorBlancoAvd;

  @NonNull
  public final View viewSeparadorBlancoAyuda;

  @NonNull
  public final View viewSeparadorBlancoCampus;

  @NonNull
  public final View viewSeparadorBlancoCondiciones;

  @NonNull
  public final View viewSeparadorBlancoConsejos;

  @NonNull
  public final View viewSeparadorBlancoCrisis;

  @NonNull
  public final View viewSeparadorBlancoCuidadores;

  @NonNull
  public final View viewSeparadorBlancoDatosAsistenciales;

  @NonNull
  public final View viewSeparadorBlancoDatosPersonales;

  @NonNull
  public final View viewSeparadorBlancoDescompensaciones;

  @NonNull
  public final View viewSeparadorBlancoDispensaciones;

  @NonNull
  public final View viewSeparadorBlancoLogros;

  @NonNull
  public final View viewSeparadorBlancoMensajes;

  @NonNull
  public final View viewSeparadorBlancoMiPerfil;

  @NonNull
  public final View viewSeparadorBlancoMiPerfilAutocontroles;

  @NonNull
  public final View viewSeparadorBlancoProgreso;

  @NonNull
  public final View viewSeparadorBlancoRecom;

  @NonNull
  public final View viewSeparadorBlancoSintomas;

  @NonNull
  public final View viewSeparadorBlancoTestimonios;

  @NonNull
  public final View viewSeparadorBlancoTour;

  @NonNull
  public final View viewSeparadorBlancoTratamiento;

  @NonNull
  public final View viewSeparadorBloque1;

  @NonNull
  public final View viewSeparadorBloque2;

  @NonNull
  public final View viewSeparadorBloque4;

  @Bindable
  protected String mCurrentActivity;

  /**
   * Takes the binding component, the layout's root view and the count of locally observed fields,
   * and passes all three to ViewDataBinding. It then stores each view. The parameters follow the
   * alphabetical order of the field names, and many share a type, such as the LinearLayout and
   * View runs. A misordered argument therefore compiles and binds the wrong view without any
   * error.
   */
  protected FragmentSlidingMenuBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageViewAutocontroles, ImageView imageViewCampus, ImageView imageViewConsejos,
      ImageView imageViewDatosAsistenciales, ImageView imageViewDatosPersonales,
      ImageView imgMiPerfil, TextView lblAutocontroles, TextView lblCampus,
      TextView lblContadorAutocontroles, TextView lblContadorFarmacos,
      TextView lblDatosAsistenciales, TextView lblDatosPersonales, TextView lblMensajesNoLeidos,
      TextView lblNombrePaciente, LinearLayout linBtnAcercaDe, LinearLayout linBtnAgenda,
      LinearLayout linBtnAutocontroles, LinearLayout linBtnAvd, LinearLayout linBtnAyuda,
      LinearLayout linBtnCampus, LinearLayout linBtnCerrarSesion, LinearLayout linBtnCondiciones,
      LinearLayout linBtnConsejos, LinearLayout linBtnCrisis, LinearLayout linBtnCuidadores,
      LinearLayout linBtnDatosAsistenciales, LinearLayout linBtnDatosPersonales,
      LinearLayout linBtnDescompensaciones, LinearLayout linBtnDispensaciones,
      LinearLayout linBtnHome, LinearLayout linBtnLogros, LinearLayout linBtnMensajes,
      LinearLayout linBtnProgreso, LinearLayout linBtnRecom, LinearLayout linBtnSintomas,
      LinearLayout linBtnTestimonios, LinearLayout linBtnTour, LinearLayout linBtnTratamiento,
      LinearLayout linScrollViewBloque2YBloque3, LinearLayout linearLayoutBarraProgreso,
      LinearLayout linearLayoutBloque2, LinearLayout linearLayoutBloque3,
      LinearLayout linearLayoutInfoPendientes, ProgressBar progressBarEventosCumplidos,
      RelativeLayout relativeLayoutBloque1, ScrollView scrollViewBloque2YBloque3,
      View viewSeparadorBlancoAcercaDe, View viewSeparadorBlancoAgenda,
      View viewSeparadorBlancoAutocontroles, View viewSeparadorBlancoAvd,
      View viewSeparadorBlancoAyuda, View viewSeparadorBlancoCampus,
      View viewSeparadorBlancoCondiciones, View viewSeparadorBlancoConsejos,
      View viewSeparadorBlancoCrisis, View viewSeparadorBlancoCuidadores,
      View viewSeparadorBlancoDatosAsistenciales, View viewSeparadorBlancoDatosPersonales,
      View viewSeparadorBlancoDescompensaciones, View viewSeparadorBlancoDispensaciones,
      View viewSeparadorBlancoLogros, View viewSeparadorBlancoMensajes,
      View viewSeparadorBlancoMiPerfil, View viewSeparadorBlancoMiPerfilAutocontroles,
      View viewSeparadorBlancoProgreso, View viewSeparadorBlancoRecom,
      View viewSeparadorBlancoSintomas, View viewSeparadorBlancoTestimonios,
      View viewSeparadorBlancoTour, View viewSeparadorBlancoTratamiento,
      View viewSeparadorBloque1, View viewSeparadorBloque2, View viewSeparadorBloque4) {
    // Java requires the superclass call to come first in a constructor. The component, root and
    // local field count are passed on unchanged.
    super(_bindingComponent, _root, _localFieldCount);
    this.imageViewAutocontroles = imageViewAutocontroles;
    this.imageViewCampus = imageViewCampus;
    this.imageViewConsejos = imageViewConsejos;
    this.imageViewDatosAsistenciales = imageViewDatosAsistenciales;
    this.imageViewDatosPersonales = imageViewDatosPersonales;
    this.imgMiPerfil = imgMiPerfil;
    this.lblAutocontroles = lblAutocontroles;
    this.lblCampus = lblCampus;
    this.lblContadorAutocontroles = lblContadorAutocontroles;
    this.lblContadorFarmacos = lblContadorFarmacos;
    this.lblDatosAsistenciales = lblDatosAsistenciales;
    this.lblDatosPersonales = lblDatosPersonales;
    this.lblMensajesNoLeidos = lblMensajesNoLeidos;
    this.lblNombrePaciente = lblNombrePaciente;
    this.linBtnAcercaDe = linBtnAcercaDe;
    this.linBtnAgenda = linBtnAgenda;
    this.linBtnAutocontroles = linBtnAutocontroles;
    this.linBtnAvd = linBtnAvd;
    this.linBtnAyuda = linBtnAyuda;
    this.linBtnCampus = linBtnCampus;
    this.linBtnCerrarSesion = linBtnCerrarSesion;
    this.linBtnCondiciones = linBtnCondiciones;
    this.linBtnConsejos = linBtnConsejos;
    this.linBtnCrisis = linBtnCrisis;
    this.linBtnCuidadores = linBtnCuidadores;
    this.linBtnDatosAsistenciales = linBtnDatosAsistenciales;
    this.linBtnDatosPersonales = linBtnDatosPersonales;
    this.linBtnDescompensaciones = linBtnDescompensaciones;
    this.linBtnDispensaciones = linBtnDispensaciones;
    this.linBtnHome = linBtnHome;
    this.linBtnLogros = linBtnLogros;
    this.linBtnMensajes = linBtnMensajes;
    this.linBtnProgreso = linBtnProgreso;
    this.linBtnRecom = linBtnRecom;
    this.linBtnSintomas = linBtnSintomas;
    this.linBtnTestimonios = linBtnTestimonios;
    this.linBtnTour = linBtnTour;
    this.linBtnTratamiento = linBtnTratamiento;
    this.linScrollViewBloque2YBloque3 = linScrollViewBloque2YBloque3;
    this.linearLayoutBarraProgreso = linearLayoutBarraProgreso;
    this.linearLayoutBloque2 = linearLayoutBloque2;
    this.linearLayoutBloque3 = linearLayoutBloque3;
    this.linearLayoutInfoPendientes = linearLayoutInfoPendientes;
    this.progressBarEventosCumplidos = progressBarEventosCumplidos;
    this.relativeLayoutBloque1 = relativeLayoutBloque1;
    this.scrollViewBloque2YBloque3 = scrollViewBloque2YBloque3;
    this.viewSeparadorBlancoAcercaDe = viewSeparadorBlancoAcercaDe;
    this.viewSeparadorBlancoAgenda = viewSeparadorBlancoAgenda;
    this.viewSeparadorBlancoAutocontroles = viewSeparadorBlancoAutocontroles;
    this.viewSeparadorBlancoAvd = viewSeparadorBlancoAvd;
    this.viewSeparadorBlancoAyuda = viewSeparadorBlancoAyuda;
    this.viewSeparadorBlancoCampus = viewSeparadorBlancoCampus;
    this.viewSeparadorBlancoCondiciones = viewSeparadorBlancoCondiciones;
    this.viewSeparadorBlancoConsejos = viewSeparadorBlancoConsejos;
    this.viewSeparadorBlancoCrisis = viewSeparadorBlancoCrisis;
    this.viewSeparadorBlancoCuidadores = viewSeparadorBlancoCuidadores;
    this.viewSeparadorBlancoDatosAsistenciales = viewSeparadorBlancoDatosAsistenciales;
    this.viewSeparadorBlancoDatosPersonales = viewSeparadorBlancoDatosPersonales;
    this.viewSeparadorBlancoDescompensaciones = viewSeparadorBlancoDescompensaciones;
    this.viewSeparadorBlancoDispensaciones = viewSeparadorBlancoDispensaciones;
    this.viewSeparadorBlancoLogros = viewSeparadorBlancoLogros;
    this.viewSeparadorBlancoMensajes = viewSeparadorBlancoMensajes;
    this.viewSeparadorBlancoMiPerfil = viewSeparadorBlancoMiPerfil;
    this.viewSeparadorBlancoMiPerfilAutocontroles = viewSeparadorBlancoMiPerfilAutocontroles;
    this.viewSeparadorBlancoProgreso = viewSeparadorBlancoProgreso;
    this.viewSeparadorBlancoRecom = viewSeparadorBlancoRecom;
    this.viewSeparadorBlancoSintomas = viewSeparadorBlancoSintomas;
    this.viewSeparadorBlancoTestimonios = viewSeparadorBlancoTestimonios;
    this.viewSeparadorBlancoTour = viewSeparadorBlancoTour;
    this.viewSeparadorBlancoTratamiento = viewSeparadorBlancoTratamiento;
    this.viewSeparadorBloque1 = viewSeparadorBloque1;
    this.viewSeparadorBloque2 = viewSeparadorBloque2;
    this.viewSeparadorBloque4 = viewSeparadorBloque4;
  }

  public abstract void setCurrentActivity(@Nullable String currentActivity);

  @Nullable
  public String getCurrentActivity() {
    return mCurrentActivity;
  }

  /**
   * Delegates to the four-argument overload with DataBindingUtil's default component. If root is
   * given, it supplies layout parameters, and attachToRoot decides whether the new view is also
   * added to root.
   */
  @NonNull
  public static FragmentSlidingMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentSlidingMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.fragment_sliding_menu and returns the binding made for it.
    // The explicit type argument fixes the return type, so no cast is needed here, unlike in the
    // bind overload below.
    return ViewDataBinding.<FragmentSlidingMenuBinding>inflateInternal(inflater, R.layout.fragment_sliding_menu, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSlidingMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Routes through the two-argument overload below, supplying the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentSlidingMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root and false for attaching. The view comes back detached and without layout
    // parameters from any parent, and the caller must add it to a view hierarchy.
    return ViewDataBinding.<FragmentSlidingMenuBinding>inflateInternal(inflater, R.layout.fragment_sliding_menu, null, false, component);
  }

  /**
   * Wraps an already inflated view instead of creating a new one, using the default component.
   */
  public static FragmentSlidingMenuBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static FragmentSlidingMenuBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding's bind looks up the binding for this view and layout id. The cast narrows
    // that general result to this type, so the view passed in must come from
    // fragment_sliding_menu.
    return (FragmentSlidingMenuBinding)bind(component, view, R.layout.fragment_sliding_menu);
  }
}
