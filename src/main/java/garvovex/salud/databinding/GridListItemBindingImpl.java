/*
 * Binds the grid_list_item views, which carry no variables. The constructor collects the root and
 * four views found by id into an array, passes them to the parent fields and then schedules one
 * pass. Dirty state lives in mDirtyFlags under the instance lock: invalidateAll sets bit 0x1,
 * hasPendingBindings reports whether any bit is set, and executeBindings only clears the flags
 * because there is no expression to evaluate.
 */
package garvovex.salud.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import garvovex.salud.R;

public class GridListItemBindingImpl extends GridListItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // These entries fix slots 1 to 4 of the array built by mapBindings; slot 0 is the root,
        // which the constructor uses as vGridBase.
        sViewsWithIds.put(R.id.linSelected, 1);
        sViewsWithIds.put(R.id.rGridSelected, 2);
        sViewsWithIds.put(R.id.ivGridImage, 3);
        sViewsWithIds.put(R.id.tvGridText, 4);
    }
    /**
     * Starting at -1 sets every bit; the constructor's invalidateAll then replaces this with 0x1.
     */
    private long mDirtyFlags = -1L;

    public GridListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 5 covers the root plus the four ids listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private GridListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.RadioButton) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[0]
            );
        // The root's tag is cleared, then setRootTag records this binding on root so that later
        // bind calls can find it.
        this.vGridBase.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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

    /**
     * Stores nothing and returns true for any id.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing under the lock makes hasPendingBindings return false until the next
            // invalidateAll.
            mDirtyFlags = 0;
        }
    }
}
