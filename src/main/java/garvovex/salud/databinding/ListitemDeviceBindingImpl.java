/*
 * Turns the loading flag into view visibility for one device row. mapBindings finds the four
 * tagged views and puts them in slots 0 to 3; the two text views go to the superclass, while the
 * root and progress bar stay private. setLoading, called directly or through setVariable, stores
 * the value, sets dirty bit 0x1 and requests a pass. executeBindings then copies and clears the
 * flags under the lock and, if bit 0x1 or 0x2 is set, switches the three views between VISIBLE and
 * GONE.
 */
package garvovex.salud.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Binds listitem_device: while loading is true the row shows only its progress indicator (view 3),
 * otherwise the device name and address (views 1 and 2).
 */
public class ListitemDeviceBindingImpl extends ListitemDeviceBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // All three views carry binding expressions, so they are found by their "binding_N" tags
        // and none is looked up by id.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.ProgressBar mboundView3;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ListitemDeviceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 is the slot count: root, name, address and progress bar.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ListitemDeviceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // Clears each view's lookup tag once it has been found, so the bound views carry no tag.
        this.deviceAddress.setTag(null);
        this.deviceName.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (android.widget.ProgressBar) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // Sets only the 0x2 bit, so the first pass applies visibility even if setLoading was never
        // called, using the default false.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is loading, 0x2 the "all" bit.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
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
        // 12 is BR.loading.
        if (12 == variableId) {
            // Unboxes the argument, so passing null for this id throws NullPointerException.
            setLoading((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLoading(boolean Loading) {
        this.mLoading = Loading;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Listeners are told that property 12 changed before the views themselves update, since
        // the visibility change waits for the scheduled pass.
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and then zeroing the flags under the lock means a setLoading that arrives
            // during the pass sets its bit again and schedules another pass, instead of being
            // lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read after the flags are taken, so a concurrent setLoading may be seen here and again on
        // the next pass.
        boolean loading = mLoading;
        int loadingViewVISIBLEViewGONE = 0;
        int loadingViewGONEViewVISIBLE = 0;

        // Example: after setLoading(true) the flags are 0x1, so the mask matches; the text views
        // get GONE and the progress bar VISIBLE. With false, the text views get VISIBLE and the
        // bar GONE.
        if ((dirtyFlags & 0x3L) != 0) {
            // read loading ? View.VISIBLE : View.GONE
            loadingViewVISIBLEViewGONE = ((loading) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            // read loading ? View.GONE : View.VISIBLE
            loadingViewGONEViewVISIBLE = ((loading) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.deviceAddress.setVisibility(loadingViewGONEViewVISIBLE);
            this.deviceName.setVisibility(loadingViewGONEViewVISIBLE);
            this.mboundView3.setVisibility(loadingViewVISIBLEViewGONE);
        }
    }
}
