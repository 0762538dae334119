/*
 * Creates the Google Fit exercise form's binding from its inflated layout: mapBindings stores the
 * LinearLayout root in slot 0 and ten id-tagged views in slots 1 to 10, and the private
 * constructor casts and forwards those ten to the parent. The binding keeps one dirty bit, raised
 * by invalidateAll and lowered by executeBindings, which has no view to update.
 */
package garvovex.salud.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import garvovex.salud.R;

/**
 * Concrete binding of fragment_autocontrol_ejercicio_g_fit. Its views are only looked up by id (slot 0 is the root), so a
 * binding pass just clears the dirty flag.
 */
public class FragmentAutocontrolEjercicioGFitBindingImpl extends FragmentAutocontrolEjercicioGFitBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The put order sets slots 1 to 10; with the root that is the 11 given to mapBindings.
        sViewsWithIds.put(R.id.scroll, 1);
        sViewsWithIds.put(R.id.ivIcon, 2);
        sViewsWithIds.put(R.id.linDate, 3);
        sViewsWithIds.put(R.id.tvFecha, 4);
        sViewsWithIds.put(R.id.linHour, 5);
        sViewsWithIds.put(R.id.tvHora, 6);
        sViewsWithIds.put(R.id.tvRecomendacionPauta, 7);
        sViewsWithIds.put(R.id.btnAsociados, 8);
        sViewsWithIds.put(R.id.btLaunchModule, 9);
        sViewsWithIds.put(R.id.linAutocontrolWidgets, 10);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentAutocontrolEjercicioGFitBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentAutocontrolEjercicioGFitBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 9 (btLaunchModule) comes first and slot 1 (scroll) seventh; a changed id number
        // above needs the same index change here.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[9]
            , (android.widget.Button) bindings[8]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.ScrollView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Drops the root's lookup tag, then setRootTag records this binding on the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value counts as pending; 1 is the only bit used.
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
            // Accepts any id and keeps nothing.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Never true, since no observable is registered with a local field count of 0.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
