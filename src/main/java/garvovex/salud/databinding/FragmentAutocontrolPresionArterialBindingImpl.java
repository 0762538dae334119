/*
 * Wires the blood-pressure layout's views into the abstract binding and runs binding passes that
 * have nothing to set. mapBindings walks the inflated tree and fills a nine-slot array, with the
 * root in slot 0 and each view listed in sViewsWithIds at its slot number. The private constructor
 * hands slots 1 to 8 to the superclass. Each pass only resets mDirtyFlags under the instance lock,
 * so hasPendingBindings is true only between invalidateAll and the next executeBindings.
 */
package garvovex.salud.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import garvovex.salud.R;

/**
 * Concrete binding of fragment_autocontrol_presion_arterial. Its views are only looked up by id (slot 0 is the root), so a
 * binding pass just clears the dirty flag.
 */
public class FragmentAutocontrolPresionArterialBindingImpl extends FragmentAutocontrolPresionArterialBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers here must match the casts in the private constructor; for example, btScan
        // is put in slot 8 and read back as bindings[8]. Renumbering only one side hands the wrong
        // view to the superclass or fails with ClassCastException.
        sViewsWithIds.put(R.id.ivLogo, 1);
        sViewsWithIds.put(R.id.txtFecha, 2);
        sViewsWithIds.put(R.id.txtHora, 3);
        sViewsWithIds.put(R.id.txtPresionArterialSistolica, 4);
        sViewsWithIds.put(R.id.txtPresionArterialDiastolica, 5);
        sViewsWithIds.put(R.id.llLatidos, 6);
        sViewsWithIds.put(R.id.txtLatidosMinuto, 7);
        sViewsWithIds.put(R.id.btScan, 8);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentAutocontrolPresionArterialBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 9 is the array size: the root plus the eight views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentAutocontrolPresionArterialBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[8]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.EditText) bindings[7]
            , (android.widget.EditText) bindings[5]
            , (android.widget.EditText) bindings[4]
            );
        // Clears the layout tag that mapBindings used to find the root; setRootTag then attaches
        // this binding to the root view.
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // This call sets the flag to 0x1, so hasPendingBindings stays true until the scheduled
        // pass runs.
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
}
