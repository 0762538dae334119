/*
 * Binds the dialog_progreso layout, which has no variables. The constructor finds all 18 views
 * through mapBindings, hands 17 of them to the parent and keeps the root LinearLayout privately. A
 * single dirty bit tracks whether a pass is pending, and executeBindings only clears it, so a bind
 * pass changes no view.
 */
package garvovex.salud.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class DialogProgresoBindingImpl extends DialogProgresoBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Every view is found by id alone in slots 1 to 17. Slot 0 is the root, so mapBindings is
        // told there are 18 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(garvovex.salud.R.id.tvSemana, 1);
        sViewsWithIds.put(garvovex.salud.R.id.linSesion1, 2);
        sViewsWithIds.put(garvovex.salud.R.id.ivSesion1, 3);
        sViewsWithIds.put(garvovex.salud.R.id.tvSesion1Title, 4);
        sViewsWithIds.put(garvovex.salud.R.id.tvSesion1Date, 5);
        sViewsWithIds.put(garvovex.salud.R.id.tvSesion1Duration, 6);
        sViewsWithIds.put(garvovex.salud.R.id.linSesion2, 7);
        sViewsWithIds.put(garvovex.salud.R.id.ivSesion2, 8);
        sViewsWithIds.put(garvovex.salud.R.id.tvSesion2Title, 9);
        sViewsWithIds.put(garvovex.salud.R.id.tvSesion2Date, 10);
        sViewsWithIds.put(garvovex.salud.R.id.tvSesion2Duration, 11);
        sViewsWithIds.put(garvovex.salud.R.id.linSesion3, 12);
        sViewsWithIds.put(garvovex.salud.R.id.ivSesion3, 13);
        sViewsWithIds.put(garvovex.salud.R.id.tvSesion3Title, 14);
        sViewsWithIds.put(garvovex.salud.R.id.tvSesion3Date, 15);
        sViewsWithIds.put(garvovex.salud.R.id.tvSesion3Duration, 16);
        sViewsWithIds.put(garvovex.salud.R.id.tvVolver, 17);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public DialogProgresoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    /**
     * The casts follow the parent constructor's order, not slot order. For example, tvSesion1Title
     * is slot 4 but is passed after Date (slot 5) and Duration (slot 6).
     */
    private DialogProgresoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[17]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root so it can be found from the view later.
        setRootTag(root);
        // Sets the dirty bit so hasPendingBindings stays true until the first pass runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is the only flag this binding uses.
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * There are no values to write, so the pass only clears the flag under the lock, which makes
     * hasPendingBindings return false.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
