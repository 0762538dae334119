/*
 * Binding for activity_imagendetalle2 with no variables and no expressions. It maps the layout's
 * view ids to slots, casts each slot to its view type for the superclass, and keeps one dirty
 * flag: invalidateAll sets it and executeBindings clears it without touching any view.
 */
package garvovex.salud.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import garvovex.salud.R;
import garvovex.salud.widgets.ZoomView;

public class ActivityImagendetalle2BindingImpl extends ActivityImagendetalle2Binding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The numbers are slots in the bindings array. Slot 0 is the root ConstraintLayout, and
        // slots 1 to 4 are the views with ids, which is why mapBindings is asked for 5 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.zoomView, 1);
        sViewsWithIds.put(R.id.rlImage, 2);
        sViewsWithIds.put(R.id.imageView, 3);
        sViewsWithIds.put(R.id.btnCerrar, 4);
    }

    public ActivityImagendetalle2BindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivityImagendetalle2BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot order must match the ids above, for example slot 4 as btnCerrar; a mismatch
        // fails the casts.
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[0]
            , (LinearLayout) bindings[4]
            , (ImageView) bindings[3]
            , (RelativeLayout) bindings[2]
            , (ZoomView) bindings[1]
            );
        this.base.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag bit. requestRebind schedules executeBindings, which clears
                // it again.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // After the first executeBindings this stays false, because nothing ever sets the flag
            // again except invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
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
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
