/*
 * Implements the overlay binding, which has no variables of its own and mostly forwards work to
 * the nested FragmentLogrosBinding. invalidateAll, hasPendingBindings, setLifecycleOwner and
 * executeBindings each pass on to the child. A change reported by the child sets bit 0x1 so this
 * binding rebinds too. Values are set on the child itself, through the fragmentLogros field.
 */
package garvovex.salud.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import garvovex.salud.R;

public class FragmentLogrosOverlayBindingImpl extends FragmentLogrosOverlayBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are four slots: 0 is the root RelativeLayout, 1 the binding for the
        // fragment_logros layout included inside slot 0, and 2 and 3 the views with ids.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, 
            new String[] {"fragment_logros"},
            new int[] {1},
            new int[] {garvovex.salud.R.layout.fragment_logros});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.llLogrosOverlay, 2);
        sViewsWithIds.put(R.id.llMainOverlay, 3);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public FragmentLogrosOverlayBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentLogrosOverlayBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 matches case 0 of onFieldChange, where the nested binding is
        // observed.
        super(bindingComponent, root, 1
            , (garvovex.salud.databinding.FragmentLogrosBinding) bindings[1]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.view.View) bindings[3]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // Invalidating the child makes a full refresh also reapply the nested layout's fonts, date
        // and progress bars.
        fragmentLogros.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the child counts as pending here too.
        if (fragmentLogros.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the nested binding observes with the same lifecycle owner.
        fragmentLogros.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeFragmentLogros((garvovex.salud.databinding.FragmentLogrosBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeFragmentLogros(garvovex.salud.databinding.FragmentLogrosBinding FragmentLogros, int fieldId) {
        // Only fieldId 0 marks this binding dirty; other ids are reported as not handled.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Without variables the flags carry no work of their own. They are cleared, then the
            // child runs whatever is pending in it.
            mDirtyFlags = 0;
        }
        executeBindingsOn(fragmentLogros);
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): fragmentLogros
        flag 1 (0x2L): null
    flag mapping end*/
}
