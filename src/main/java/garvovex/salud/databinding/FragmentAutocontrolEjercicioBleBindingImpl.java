/*
 * Concrete binding for the fragment layout. Its constructor locates every view and the two
 * included page bindings, and the overrides keep a bit mask of pending work in mDirtyFlags.
 * invalidateAll sets the layout's own bit and cascades to both pages, while a full change reported
 * by a page sets that page's bit. executeBindings clears the mask and then runs each page's
 * pending bindings. Every read and write of the mask holds the instance lock, so concurrent
 * updates and clears are not lost.
 */
package garvovex.salud.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class FragmentAutocontrolEjercicioBleBindingImpl extends FragmentAutocontrolEjercicioBleBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The layout yields 11 binding slots, with the root in slot 0. Slot 1 (linearBody) is the
        // parent of both included layouts, which fill slots 2 and 3.
        sIncludes = new ViewDataBinding.IncludedLayouts(11);
        sIncludes.setIncludes(1, 
            new String[] {"fragment_autocontrol_ejercicio_ble_page1", "fragment_autocontrol_ejercicio_ble_page2"},
            new int[] {2, 3},
            new int[] {garvovex.salud.R.layout.fragment_autocontrol_ejercicio_ble_page1,
                garvovex.salud.R.layout.fragment_autocontrol_ejercicio_ble_page2});
        // Maps each view id to its position in the array built by mapBindings. Slots 4 to 10 hold
        // views that are found by id.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(garvovex.salud.R.id.ImageView1, 4);
        sViewsWithIds.put(garvovex.salud.R.id.justFont1, 5);
        sViewsWithIds.put(garvovex.salud.R.id.TextView1, 6);
        sViewsWithIds.put(garvovex.salud.R.id.txtFecha, 7);
        sViewsWithIds.put(garvovex.salud.R.id.linearConectado, 8);
        sViewsWithIds.put(garvovex.salud.R.id.textConectado, 9);
        sViewsWithIds.put(garvovex.salud.R.id.textPrePulsaciones, 10);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout rootLayout;

    public FragmentAutocontrolEjercicioBleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root once and returns 11 entries, indexed as sIncludes and
        // sViewsWithIds declare.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentAutocontrolEjercicioBleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count 2 reserves two observed fields: slot 0 for page2 and slot 1 for page1,
        // matching onFieldChange. Each cast index must equal the view's slot, for example txtFecha
        // at 7 and linearBody at 1.
        super(bindingComponent, root, 2
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[8]
            , (garvovex.salud.databinding.FragmentAutocontrolEjercicioBlePage1Binding) bindings[2]
            , (garvovex.salud.databinding.FragmentAutocontrolEjercicioBlePage2Binding) bindings[3]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[7]
            );
        // Drops the marker tag that let mapBindings find these views, now that they are held in
        // fields.
        this.linearBody.setTag(null);
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Tags the root with this binding so the library can later find the binding from the view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the layout's own flag. The page bits 0x1 and 0x2 are set only by
                // onFieldChange.
                mDirtyFlags = 0x4L;
        }
        // The pages are invalidated too, so the next execution refreshes the whole tree, not just
        // this level.
        page1.invalidateAll();
        page2.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either page counts as pending here, because executeBindings also runs
        // the pages.
        if (page1.hasPendingBindings()) {
            return true;
        }
        if (page2.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout declares no variables, so every id is accepted and nothing is stored.
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        page1.setLifecycleOwner(lifecycleOwner);
        page2.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId follows the slot order set by the constructor count: 0 is page2 and 1 is
        // page1. Any other id returns false, and no rebind is scheduled.
        switch (localFieldId) {
            case 0 :
                return onChangePage2((garvovex.salud.databinding.FragmentAutocontrolEjercicioBlePage2Binding) object, fieldId);
            case 1 :
                return onChangePage1((garvovex.salud.databinding.FragmentAutocontrolEjercicioBlePage1Binding) object, fieldId);
        }
        return false;
    }
    // fieldId 0 means all properties changed
    private boolean onChangePage2(garvovex.salud.databinding.FragmentAutocontrolEjercicioBlePage2Binding Page2, int fieldId) {
        // Only fieldId 0 marks the page dirty. For example, with mDirtyFlags at 0x4, a page1
        // change with fieldId 0 makes it 0x6, while fieldId 5 returns false and leaves 0x4.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePage1(garvovex.salud.databinding.FragmentAutocontrolEjercicioBlePage1Binding Page1, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The mask is cleared before the pages run, so a change that arrives during execution
            // sets a fresh bit instead of being wiped.
            mDirtyFlags = 0;
        }
        // executeBindingsOn runs each page's pending bindings. The views of this level have no
        // expressions of their own.
        executeBindingsOn(page1);
        executeBindingsOn(page2);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): page2
        flag 1 (0x2L): page1
        flag 2 (0x4L): null
    flag mapping end*/
}
