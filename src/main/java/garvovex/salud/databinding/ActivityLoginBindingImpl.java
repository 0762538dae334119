/*
 * Binds the login screen's views to a LoginActivity.LoginUserInfo and a loading flag, and fills
 * the host, version and registration views from UtilsSesion and GlobalVariables. Setters and
 * invalidateAll set bits in mDirtyFlags and request a rebind. executeBindings later takes and
 * clears those bits under the lock and updates only the views whose inputs changed. Bit 0x1 stands
 * for userInfo, 0x2 for loadingVar and 0x4 for a full rebind, which is the only pass that reads
 * the static session and global values. Two listeners copy the username and password typed into
 * the fields back into userInfo, so the binding works in both directions.
 */
package garvovex.salud.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.textfield.TextInputEditText;

import garvovex.salud.R;
import garvovex.salud.activities.LoginActivity;
import garvovex.salud.clases.Host;
import garvovex.salud.managers.LandingManager;
import garvovex.salud.utils.AppTarget;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.utils.UtilsSesion;

public class ActivityLoginBindingImpl extends ActivityLoginBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // These views have an id but no binding expression. The bound views take slots 0 to 8, so
        // mapBindings puts these three at indices 9 to 11 of a 12-slot array, matching the casts
        // in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.imgLogoGarvovex, 9);
        sViewsWithIds.put(R.id.txtRecordarContrasenya, 10);
        sViewsWithIds.put(R.id.tvIniciarSesion, 11);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final ProgressBar mboundView1;
    @NonNull
    private final TextView mboundView8;

    // Inverse Binding Event Handlers
    private InverseBindingListener txtContrasenyaandroidTextAttrChanged = new InverseBindingListener() {
        // Runs when the password field's text changes: it reads the current text and stores it in
        // userInfo. While no userInfo is set, the edit is dropped and only stays in the view.
        @Override
        public void onChange() {
            // Inverse of userInfo.password
            //         is userInfo.setPassword((java.lang.String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(txtContrasenya);
            // localize variables for thread safety
            // userInfo
            LoginActivity.LoginUserInfo userInfo = mUserInfo;
            // userInfo != null
            boolean userInfoJavaLangObjectNull = false;

            userInfoJavaLangObjectNull = (userInfo) != (null);
            if (userInfoJavaLangObjectNull) {
                userInfo.setPassword(((String) (callbackArg_0)));
            }
        }
    };
    /**
     * Does the same as the password listener for the username field. It is attached only in the
     * 0x4 pass of executeBindings, so it takes effect after the first full rebind.
     */
    private InverseBindingListener txtUsuarioandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of userInfo.username
            //         is userInfo.setUsername((java.lang.String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(txtUsuario);
            // localize variables for thread safety
            // userInfo != null
            boolean userInfoJavaLangObjectNull = false;
            // userInfo
            LoginActivity.LoginUserInfo userInfo = mUserInfo;

            userInfoJavaLangObjectNull = (userInfo) != (null);
            if (userInfoJavaLangObjectNull) {
                userInfo.setUsername(((String) (callbackArg_0)));
            }
        }
    };

    /**
     * mapBindings walks root and fills a 12-slot array with the tagged views and the three id-only
     * views before the private constructor casts them.
     */
    public ActivityLoginBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActivityLoginBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0, so there are no observed fields for onFieldChange to handle.
        super(bindingComponent, root, 0
            , (ImageView) bindings[9]
            , (LinearLayout) bindings[2]
            , (TextView) bindings[11]
            , (TextInputEditText) bindings[4]
            , (TextView) bindings[10]
            , (TextView) bindings[5]
            , (TextView) bindings[7]
            , (TextView) bindings[6]
            , (TextInputEditText) bindings[3]
            );
        // Clears the tags the layout used so mapBindings could find these views. setRootTag then
        // stores this binding on root so it can be looked up from that view later.
        this.linearLayout1.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (ProgressBar) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView8 = (TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.txtContrasenya.setTag(null);
        this.txtRegistrar.setTag(null);
        this.txtResetHost.setTag(null);
        this.txtUrlHost.setTag(null);
        this.txtUsuario.setTag(null);
        setRootTag(root);
        // The field initializer has already set every bit. invalidateAll narrows this to 0x4,
        // which the masks 0x5 and 0x6 also include, so the first pass binds every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The bits are assigned rather than ORed because 0x4 already covers what 0x1 and
                // 0x2 would refresh: each of their masks includes it.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns true from any setter or invalidateAll until executeBindings clears the bits.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 27 and 13 are the ids the setters pass to notifyPropertyChanged. Any other id returns
        // false and changes nothing. Id 13 needs a non-null Boolean, because the value is unboxed
        // for setLoadingVar.
        if (27 == variableId) {
            setUserInfo((LoginActivity.LoginUserInfo) variable);
        }
        else if (13 == variableId) {
            setLoadingVar((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setUserInfo(@Nullable LoginActivity.LoginUserInfo UserInfo) {
        // The field is written before the bit is set, so the next executeBindings reads the new
        // object. Only the two text fields (mask 0x5) are refreshed; the listeners are left as
        // they are.
        this.mUserInfo = UserInfo;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    @Override
    public void setLoadingVar(boolean LoadingVar) {
        // Sets bit 0x2, so the next pass redraws only the form and progress visibility. Example:
        // setLoadingVar(true) leaves the dirty bits at 0x2; executeBindings then makes mboundView1
        // VISIBLE and linearLayout1 GONE, and skips every 0x4 and 0x5 block.
        this.mLoadingVar = LoadingVar;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable objects are watched, so a change in one never marks bits here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock. A setter running during this pass
        // therefore sets fresh bits for the next rebind instead of having them wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String userInfoPassword = null;
        String userInfoUsername = null;
        AppTarget appTarget = null;
        String hostName = null;
        String versionAppOficial = null;
        boolean notProdVersion = false;
        int txtRegistrarVisibility = 0;
        int txtUrlHostVisibility = 0;
        int progressVisibility = 0;
        int formVisibility = 0;
        boolean multipleHosts = false;
        int txtResetHostVisibility = 0;
        // The variables are read once, so the whole pass works from one pair of values even if a
        // setter runs meanwhile.
        LoginActivity.LoginUserInfo userInfo = mUserInfo;
        boolean loadingVar = mLoadingVar;

        if ((dirtyFlags & 0x5L) != 0) {
                // With a null userInfo both strings stay null, and null is what gets written into
                // both fields at the end.
                if (userInfo != null) {
                    // read userInfo.password
                    userInfoPassword = userInfo.getPassword();
                    // read userInfo.username
                    userInfoUsername = userInfo.getUsername();
                }
        }
        if ((dirtyFlags & 0x4L) != 0) {
                // read UtilsSesion.host
                Host host = UtilsSesion.host;
                // read GlobalVariables.versionApp_Oficial
                versionAppOficial = GlobalVariables.versionApp_Oficial;
                // read GlobalVariables.appTarget
                appTarget = GlobalVariables.appTarget;
                // read GlobalVariables.isPRODversion
                boolean isPRODversion = GlobalVariables.isPRODversion;

                // the branch bits record which side of each condition was taken
                if(isPRODversion) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }

            // When there is no host, hostName stays null for txtUrlHost.
            if (host != null) {
                // read UtilsSesion.host.name
                hostName = host.getName();
            }

                boolean isEnsayoDanone = false;
            // A null appTarget counts as not ENSAYO_DANONE, so txtRegistrar stays GONE.
            if (appTarget != null) {
                // read appTarget.equals(ENSAYO_DANONE)
                isEnsayoDanone = appTarget.equals(AppTarget.ENSAYO_DANONE);
            }
            if((dirtyFlags & 0x4L) != 0) {
                if(isEnsayoDanone) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }

            // txtUrlHost is shown, and further down enabled, only outside the PROD build.
            if (isPRODversion) {
                txtUrlHostVisibility = View.GONE;
            } else {
                txtUrlHostVisibility = View.VISIBLE;
            }
                // read !isPRODversion
                notProdVersion = !isPRODversion;
            if((dirtyFlags & 0x4L) != 0) {
                if(notProdVersion) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }

            if (isEnsayoDanone) {
                txtRegistrarVisibility = View.VISIBLE;
            } else {
                txtRegistrarVisibility = View.GONE;
            }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            if(loadingVar) {
                    dirtyFlags |= 0x40L | 0x1000L;
            }
            else {
                    dirtyFlags |= 0x20L | 0x800L;
            }

            if (loadingVar) {
                progressVisibility = View.VISIBLE;
                formVisibility = View.GONE;
            } else {
                progressVisibility = View.GONE;
                formVisibility = View.VISIBLE;
            }
        }

        // Bit 0x400 was set above only when notProdVersion was true in a full rebind, so the
        // contains lookup runs only for non-PROD builds.
        if ((dirtyFlags & 0x400L) != 0) {
                // read LandingManager.TARGETS_WITH_MULTIPLE_HOSTS.contains(appTarget)
                multipleHosts = LandingManager.TARGETS_WITH_MULTIPLE_HOSTS.contains(appTarget);
        }

        if ((dirtyFlags & 0x4L) != 0) {
            // Forces false for PROD builds. Example: with isPRODversion false and appTarget in
            // TARGETS_WITH_MULTIPLE_HOSTS, multipleHosts is true, so txtResetHost is VISIBLE and
            // enabled. With isPRODversion true it is GONE and disabled, whatever the target.
            if (!notProdVersion) {
                multipleHosts = false;
            }
            if(multipleHosts) {
                    dirtyFlags |= 0x4000L;
            }
            else {
                    dirtyFlags |= 0x2000L;
            }

            if (multipleHosts) {
                txtResetHostVisibility = View.VISIBLE;
            } else {
                txtResetHostVisibility = View.GONE;
            }
        }

        if ((dirtyFlags & 0x6L) != 0) {
            // The form and the progress bar always receive opposite visibilities, VISIBLE with
            // GONE.
            this.linearLayout1.setVisibility(formVisibility);
            this.mboundView1.setVisibility(progressVisibility);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView8, versionAppOficial);
            // The watcher is attached only in a full rebind. It calls the inverse listener, which
            // writes typed text into userInfo.
            TextViewBindingAdapter.setTextWatcher(this.txtContrasenya, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, txtContrasenyaandroidTextAttrChanged);
            this.txtRegistrar.setVisibility(txtRegistrarVisibility);
            this.txtResetHost.setEnabled(multipleHosts);
            this.txtResetHost.setVisibility(txtResetHostVisibility);
            this.txtUrlHost.setEnabled(notProdVersion);
            TextViewBindingAdapter.setText(this.txtUrlHost, hostName);
            this.txtUrlHost.setVisibility(txtUrlHostVisibility);
            TextViewBindingAdapter.setTextWatcher(txtUsuario, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, txtUsuarioandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // Writes userInfo's values into the fields. setText leaves a field alone when its
            // contents already match, which stops a two-way edit from writing back into the field
            // it came from.
            TextViewBindingAdapter.setText(this.txtContrasenya, userInfoPassword);
            TextViewBindingAdapter.setText(txtUsuario, userInfoUsername);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
