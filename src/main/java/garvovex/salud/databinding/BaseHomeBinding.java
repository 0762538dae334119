/*
 * Declares the views of base_home as public final fields, set once in the constructor from the
 * views a subclass supplies. It also declares ten bindable values: the patient's first name,
 * surnames and picture, the messages count, and the text and image resource of each of the three
 * quick items. Each value has a getter here and an abstract setter, so storing it and pushing it
 * onto the views is up to the subclass. The static inflate and bind overloads give the usual ways
 * to get a binding for base_home, filling in the default component when none is given.
 */
package garvovex.salud.databinding;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import garvovex.salud.R;

/**
 * Binding for base_home, the v2 home: header images and guidelines, profile picture and patient name,
 * the messages tile with its badge, the three quick items, the evolution and agenda frames, inside
 * the refresh layout and the scroll. Its variables are written onto the views by the subclass.
 */
public abstract class BaseHomeBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clFastItems;

  @NonNull
  public final FrameLayout frameAgenda;

  @NonNull
  public final FrameLayout frameEvo;

  /**
   * This is a ConstraintLayout, not a FrameLayout like frameAgenda and frameEvo.
   */
  @NonNull
  public final ConstraintLayout frameMensajes;

  @NonNull
  public final Guideline gl1;

  @NonNull
  public final Guideline gl2;

  @NonNull
  public final Guideline gl3;

  @NonNull
  public final Guideline h1;

  @NonNull
  public final Guideline h2;

  @NonNull
  public final Guideline h3;

  @NonNull
  public final ImageView imageMensajes;

  @NonNull
  public final ImageView ivHeader0;

  @NonNull
  public final ImageView ivHeader1;

  @NonNull
  public final ImageView ivHeader2;

  @NonNull
  public final ImageView ivHeader3;

  @NonNull
  public final ImageView ivHeader4;

  @NonNull
  public final ImageView ivMenu;

  /**
   * A CircleImageView from the hdodenhof library, so the profile picture is drawn cropped to a
   * circle.
   */
  @NonNull
  public final CircleImageView ivProfile;

  /**
   * This field holds the count text; lblMensajesCountBack, declared next, is a LinearLayout rather
   * than a text view.
   */
  @NonNull
  public final TextView lblMensajesCount;

  @NonNull
  public final LinearLayout lblMensajesCountBack;

  @NonNull
  public final LinearLayout llItem1;

  @NonNull
  public final LinearLayout llItem2;

  @NonNull
  public final LinearLayout llItem3;

  @NonNull
  public final LinearLayout llPacienteNombre;

  @NonNull
  public final NestedScrollView scroll;

  @NonNull
  public final SwipeRefreshLayout srRefresh;

  /**
   * The bindable values are protected so that only the subclass setters write them. Each getter
   * returns the last stored value, or null until a setter has run.
   */
  @Bindable
  protected String mNombrePaciente;

  @Bindable
  protected String mApellidosPaciente;

  @Bindable
  protected Bitmap mImgPaciente;

  /**
   * Boxed Integer rather than int, so the count can stay null when it is unset.
   */
  @Bindable
  protected Integer mMensajesCount;

  @Bindable
  protected String mTextItem1;

  @Bindable
  protected String mTextItem2;

  @Bindable
  protected String mTextItem3;

  /**
   * Image resource ids of the three quick items; each is null until the subclass setter stores
   * one.
   */
  @Bindable
  protected Integer mSrcItem1;

  @Bindable
  protected Integer mSrcItem2;

  @Bindable
  protected Integer mSrcItem3;

  protected BaseHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clFastItems,
      FrameLayout frameAgenda,
      FrameLayout frameEvo,
      ConstraintLayout frameMensajes,
      Guideline gl1,
      Guideline gl2,
      Guideline gl3,
      Guideline h1,
      Guideline h2,
      Guideline h3,
      ImageView imageMensajes,
      ImageView ivHeader0,
      ImageView ivHeader1,
      ImageView ivHeader2,
      ImageView ivHeader3,
      ImageView ivHeader4,
      ImageView ivMenu,
      CircleImageView ivProfile,
      TextView lblMensajesCount,
      LinearLayout lblMensajesCountBack,
      LinearLayout llItem1,
      LinearLayout llItem2,
      LinearLayout llItem3,
      LinearLayout llPacienteNombre,
      NestedScrollView scroll,
      SwipeRefreshLayout srRefresh) {
    // The local field count sizes the base class's tracking of observed fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.clFastItems = clFastItems;
    this.frameAgenda = frameAgenda;
    this.frameEvo = frameEvo;
    this.frameMensajes = frameMensajes;
    this.gl1 = gl1;
    this.gl2 = gl2;
    this.gl3 = gl3;
    this.h1 = h1;
    this.h2 = h2;
    this.h3 = h3;
    this.imageMensajes = imageMensajes;
    this.ivHeader0 = ivHeader0;
    this.ivHeader1 = ivHeader1;
    this.ivHeader2 = ivHeader2;
    this.ivHeader3 = ivHeader3;
    this.ivHeader4 = ivHeader4;
    this.ivMenu = ivMenu;
    this.ivProfile = ivProfile;
    this.lblMensajesCount = lblMensajesCount;
    this.lblMensajesCountBack = lblMensajesCountBack;
    this.llItem1 = llItem1;
    this.llItem2 = llItem2;
    this.llItem3 = llItem3;
    this.llPacienteNombre = llPacienteNombre;
    this.scroll = scroll;
    this.srRefresh = srRefresh;
  }

  /**
   * Abstract, so the subclass decides how the value is stored and shown; getNombrePaciente only
   * returns the protected field.
   */
  public abstract void setNombrePaciente(@Nullable String nombrePaciente);

  @Nullable
  public String getNombrePaciente() {
    return mNombrePaciente;
  }

  public abstract void setApellidosPaciente(@Nullable String apellidosPaciente);

  @Nullable
  public String getApellidosPaciente() {
    return mApellidosPaciente;
  }

  public abstract void setImgPaciente(@Nullable Bitmap imgPaciente);

  @Nullable
  public Bitmap getImgPaciente() {
    return mImgPaciente;
  }

  public abstract void setMensajesCount(@Nullable Integer mensajesCount);

  @Nullable
  public Integer getMensajesCount() {
    return mMensajesCount;
  }

  /**
   * The text and image setters for items 1 to 3 follow the same pattern, one value per item, and
   * each accepts null.
   */
  public abstract void setTextItem1(@Nullable String textItem1);

  @Nullable
  public String getTextItem1() {
    return mTextItem1;
  }

  public abstract void setTextItem2(@Nullable String textItem2);

  @Nullable
  public String getTextItem2() {
    return mTextItem2;
  }

  public abstract void setTextItem3(@Nullable String textItem3);

  @Nullable
  public String getTextItem3() {
    return mTextItem3;
  }

  public abstract void setSrcItem1(@Nullable Integer srcItem1);

  @Nullable
  public Integer getSrcItem1() {
    return mSrcItem1;
  }

  public abstract void setSrcItem2(@Nullable Integer srcItem2);

  @Nullable
  public Integer getSrcItem2() {
    return mSrcItem2;
  }

  public abstract void setSrcItem3(@Nullable Integer srcItem3);

  @Nullable
  public Integer getSrcItem3() {
    return mSrcItem3;
  }

  /**
   * With attachToRoot true the inflated layout is added to root; with false, root only supplies
   * layout parameters.
   */
  @NonNull
  public static BaseHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BaseHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BaseHomeBinding>inflateInternal(inflater, R.layout.base_home, root, attachToRoot, component);
  }

  @NonNull
  public static BaseHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BaseHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the root comes back detached.
    return ViewDataBinding.<BaseHomeBinding>inflateInternal(inflater, R.layout.base_home, null, false, component);
  }

  /**
   * Wraps an existing view inflated from base_home, using the default component.
   */
  @NonNull
  public static BaseHomeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BaseHomeBinding bind(@NonNull View view, @Nullable Object component) {
    return (BaseHomeBinding)bind(component, view, R.layout.base_home);
  }
}
