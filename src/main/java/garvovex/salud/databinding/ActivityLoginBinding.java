/*
 * Binding for the activity_login layout. It keeps nine view fields and two bindable variables: a
 * LoginActivity.LoginUserInfo and a loading flag. The getters are here and the setters are
 * abstract, for a subclass that stores values and updates views. The inflate and bind factories
 * match the other binding: overloads without a component pass
 * DataBindingUtil.getDefaultComponent() to deprecated overloads, which inflate
 * R.layout.activity_login or cast the binding found for an existing view.
 */
package garvovex.salud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;

import garvovex.salud.R;
import garvovex.salud.activities.LoginActivity;

public abstract class ActivityLoginBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imgLogoGarvovex;

  @NonNull
  public final LinearLayout linearLayout1;

  @NonNull
  public final TextView tvIniciarSesion;

  @NonNull
  public final TextInputEditText txtContrasenya;

  @NonNull
  public final TextView txtRecordarContrasenya;

  @NonNull
  public final TextView txtRegistrar;

  @NonNull
  public final TextView txtResetHost;

  @NonNull
  public final TextView txtUrlHost;

  @NonNull
  public final TextInputEditText txtUsuario;

  /**
   * Null until setUserInfo is called, so layout expressions and getUserInfo must allow for null.
   */
  @Bindable
  protected LoginActivity.LoginUserInfo mUserInfo;

  /**
   * False until setLoadingVar is called.
   */
  @Bindable
  protected boolean mLoadingVar;

  /**
   * All nine views come in ready-made from the subclass and are never reassigned.
   */
  protected ActivityLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imgLogoGarvovex, LinearLayout linearLayout1, TextView tvIniciarSesion,
      TextInputEditText txtContrasenya, TextView txtRecordarContrasenya, TextView txtRegistrar,
      TextView txtResetHost, TextView txtUrlHost, TextInputEditText txtUsuario) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgLogoGarvovex = imgLogoGarvovex;
    this.linearLayout1 = linearLayout1;
    this.tvIniciarSesion = tvIniciarSesion;
    this.txtContrasenya = txtContrasenya;
    this.txtRecordarContrasenya = txtRecordarContrasenya;
    this.txtRegistrar = txtRegistrar;
    this.txtResetHost = txtResetHost;
    this.txtUrlHost = txtUrlHost;
    this.txtUsuario = txtUsuario;
  }

  /**
   * Implemented by a subclass; getUserInfo only returns whatever the field holds.
   */
  public abstract void setUserInfo(@Nullable LoginActivity.LoginUserInfo userInfo);

  @Nullable
  public LoginActivity.LoginUserInfo getUserInfo() {
    return mUserInfo;
  }

  public abstract void setLoadingVar(boolean loadingVar);

  public boolean getLoadingVar() {
    return mLoadingVar;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing true for attachToRoot adds the inflated layout to root at once.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityLoginBinding>inflateInternal(inflater, R.layout.activity_login, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attach, so the caller places the returned root view.
    return ViewDataBinding.<ActivityLoginBinding>inflateInternal(inflater, R.layout.activity_login, null, false, component);
  }

  public static ActivityLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLoginBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for a view already inflated from activity_login and casts it to this
    // type.
    return (ActivityLoginBinding)bind(component, view, R.layout.activity_login);
  }
}
