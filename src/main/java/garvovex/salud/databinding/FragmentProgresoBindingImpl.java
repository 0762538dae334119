/*
 * Wires the fragment_progreso layout into a binding that owns twelve included item_progreso
 * bindings and has no variables of its own. The constructor maps the view tree into a 32-slot
 * array, casts each slot for the superclass and then invalidates everything. After that, each call
 * that manages binding state (invalidation, pending checks, lifecycle owner changes and execution)
 * passes to the children in a fixed order from item12 down to item1. Change events from a child
 * arrive through onFieldChange, which sets that child's bit in mDirtyFlags, and executeBindings
 * clears all bits before running each child's pending bindings.
 */
package garvovex.salud.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import garvovex.salud.R;

/**
 * Supplies the view lookup and dirty-flag bookkeeping for FragmentProgresoBinding; with no
 * variables, its only state is mDirtyFlags plus the child bindings.
 */
public class FragmentProgresoBindingImpl extends FragmentProgresoBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // 32 is the total slot count passed to mapBindings below: the root in 0, clPuntos in 1,
        // the includes in 2 to 13 and the views found by id in 14 to 31.
        sIncludes = new ViewDataBinding.IncludedLayouts(32);
        // The arrays pair, position by position, a layout name, a target slot and a layout id for
        // the includes found inside the view at slot 1, so the three arrays must stay the same
        // length.
        sIncludes.setIncludes(1,
            new String[]{"item_progreso", "item_progreso", "item_progreso", "item_progreso", "item_progreso", "item_progreso", "item_progreso", "item_progreso", "item_progreso", "item_progreso", "item_progreso", "item_progreso"},
            new int[]{2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13},
            new int[]{R.layout.item_progreso, R.layout.item_progreso, R.layout.item_progreso, R.layout.item_progreso, R.layout.item_progreso, R.layout.item_progreso, R.layout.item_progreso, R.layout.item_progreso, R.layout.item_progreso, R.layout.item_progreso, R.layout.item_progreso, R.layout.item_progreso});
        // Views found by id take slots 14 to 31, after the include slots, so none of them collides
        // with the root, clPuntos or an include.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ivMeta, 14);
        sViewsWithIds.put(R.id.base, 15);
        sViewsWithIds.put(R.id.gLeft, 16);
        sViewsWithIds.put(R.id.gCenter, 17);
        sViewsWithIds.put(R.id.gRight, 18);
        sViewsWithIds.put(R.id.g1, 19);
        sViewsWithIds.put(R.id.g2, 20);
        sViewsWithIds.put(R.id.g3, 21);
        sViewsWithIds.put(R.id.g4, 22);
        sViewsWithIds.put(R.id.g5, 23);
        sViewsWithIds.put(R.id.g6, 24);
        sViewsWithIds.put(R.id.g7, 25);
        sViewsWithIds.put(R.id.g8, 26);
        sViewsWithIds.put(R.id.g9, 27);
        sViewsWithIds.put(R.id.g10, 28);
        sViewsWithIds.put(R.id.g11, 29);
        sViewsWithIds.put(R.id.g12, 30);
        sViewsWithIds.put(R.id.logo, 31);
    }

    public FragmentProgresoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and returns the filled slot array that the private constructor
        // consumes.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 32, sIncludes, sViewsWithIds));
    }
    /**
     * Private, so the slot array can only come from mapBindings through the public constructor.
     */
    private FragmentProgresoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 12 is the count of observed local fields, one per included binding, matching the twelve
        // cases of onFieldChange. Each item binding comes from slot 14 minus its number: for
        // example, item2 from slot 12 and item12 from slot 2.
        super(bindingComponent, root, 12
            , (android.view.View) bindings[15]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.constraintlayout.widget.Guideline) bindings[19]
            , (androidx.constraintlayout.widget.Guideline) bindings[28]
            , (androidx.constraintlayout.widget.Guideline) bindings[29]
            , (androidx.constraintlayout.widget.Guideline) bindings[30]
            , (androidx.constraintlayout.widget.Guideline) bindings[20]
            , (androidx.constraintlayout.widget.Guideline) bindings[21]
            , (androidx.constraintlayout.widget.Guideline) bindings[22]
            , (androidx.constraintlayout.widget.Guideline) bindings[23]
            , (androidx.constraintlayout.widget.Guideline) bindings[24]
            , (androidx.constraintlayout.widget.Guideline) bindings[25]
            , (androidx.constraintlayout.widget.Guideline) bindings[26]
            , (androidx.constraintlayout.widget.Guideline) bindings[27]
            , (androidx.constraintlayout.widget.Guideline) bindings[17]
            , (androidx.constraintlayout.widget.Guideline) bindings[16]
            , (androidx.constraintlayout.widget.Guideline) bindings[18]
            , (garvovex.salud.databinding.ItemProgresoBinding) bindings[13]
            , (garvovex.salud.databinding.ItemProgresoBinding) bindings[4]
            , (garvovex.salud.databinding.ItemProgresoBinding) bindings[3]
            , (garvovex.salud.databinding.ItemProgresoBinding) bindings[2]
            , (garvovex.salud.databinding.ItemProgresoBinding) bindings[12]
            , (garvovex.salud.databinding.ItemProgresoBinding) bindings[11]
            , (garvovex.salud.databinding.ItemProgresoBinding) bindings[10]
            , (garvovex.salud.databinding.ItemProgresoBinding) bindings[9]
            , (garvovex.salud.databinding.ItemProgresoBinding) bindings[8]
            , (garvovex.salud.databinding.ItemProgresoBinding) bindings[7]
            , (garvovex.salud.databinding.ItemProgresoBinding) bindings[6]
            , (garvovex.salud.databinding.ItemProgresoBinding) bindings[5]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[31]
            , (android.widget.ScrollView) bindings[0]
            );
        // clPuntos and scroll are not in sViewsWithIds, so they were found by their view tags;
        // those tags are cleared once the views are mapped.
        this.clPuntos.setTag(null);
        this.scroll.setTag(null);
        setRootTag(root);
        // Runs after every field is set, because invalidateAll dereferences each item field.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 12 (0x1000) sits above the twelve child bits 0 to 11, so a full invalidation
                // never looks like a change to one child.
                mDirtyFlags = 0x1000L;
        }
        // The children are invalidated too, so on the next pass each one re-executes its own
        // bindings, not only this parent.
        item12.invalidateAll();
        item11.invalidateAll();
        item10.invalidateAll();
        item9.invalidateAll();
        item8.invalidateAll();
        item7.invalidateAll();
        item6.invalidateAll();
        item5.invalidateAll();
        item4.invalidateAll();
        item3.invalidateAll();
        item2.invalidateAll();
        item1.invalidateAll();
        // Schedules a rebind only after the parent flag and all twelve children have been marked.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Checks its own flags under the lock first. The result is true if this binding or any
        // child still has work, and the first pending child ends the scan.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (item12.hasPendingBindings()) {
            return true;
        }
        if (item11.hasPendingBindings()) {
            return true;
        }
        if (item10.hasPendingBindings()) {
            return true;
        }
        if (item9.hasPendingBindings()) {
            return true;
        }
        if (item8.hasPendingBindings()) {
            return true;
        }
        if (item7.hasPendingBindings()) {
            return true;
        }
        if (item6.hasPendingBindings()) {
            return true;
        }
        if (item5.hasPendingBindings()) {
            return true;
        }
        if (item4.hasPendingBindings()) {
            return true;
        }
        if (item3.hasPendingBindings()) {
            return true;
        }
        if (item2.hasPendingBindings()) {
            return true;
        }
        if (item1.hasPendingBindings()) {
            return true;
        }
        // Reached only when this binding and all twelve children have nothing pending.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Nothing is stored for any id; the method returns true whatever variableId is.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // The superclass call comes first, then the same owner is passed to each child, so all
        // twelve share this binding's lifecycle owner.
        super.setLifecycleOwner(lifecycleOwner);
        item12.setLifecycleOwner(lifecycleOwner);
        item11.setLifecycleOwner(lifecycleOwner);
        item10.setLifecycleOwner(lifecycleOwner);
        item9.setLifecycleOwner(lifecycleOwner);
        item8.setLifecycleOwner(lifecycleOwner);
        item7.setLifecycleOwner(lifecycleOwner);
        item6.setLifecycleOwner(lifecycleOwner);
        item5.setLifecycleOwner(lifecycleOwner);
        item4.setLifecycleOwner(lifecycleOwner);
        item3.setLifecycleOwner(lifecycleOwner);
        item2.setLifecycleOwner(lifecycleOwner);
        item1.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId k selects a child, and that child's handler sets bit k (1L << k); for
        // example, id 7 goes to item1 and sets 0x80. Ids outside 0 to 11 return false.
        switch (localFieldId) {
            case 0 :
                return onChangeItem12((garvovex.salud.databinding.ItemProgresoBinding) object, fieldId);
            case 1 :
                return onChangeItem2((garvovex.salud.databinding.ItemProgresoBinding) object, fieldId);
            case 2 :
                return onChangeItem6((garvovex.salud.databinding.ItemProgresoBinding) object, fieldId);
            case 3 :
                return onChangeItem4((garvovex.salud.databinding.ItemProgresoBinding) object, fieldId);
            case 4 :
                return onChangeItem9((garvovex.salud.databinding.ItemProgresoBinding) object, fieldId);
            case 5 :
                return onChangeItem7((garvovex.salud.databinding.ItemProgresoBinding) object, fieldId);
            case 6 :
                return onChangeItem10((garvovex.salud.databinding.ItemProgresoBinding) object, fieldId);
            case 7 :
                return onChangeItem1((garvovex.salud.databinding.ItemProgresoBinding) object, fieldId);
            case 8 :
                return onChangeItem5((garvovex.salud.databinding.ItemProgresoBinding) object, fieldId);
            case 9 :
                return onChangeItem3((garvovex.salud.databinding.ItemProgresoBinding) object, fieldId);
            case 10 :
                return onChangeItem8((garvovex.salud.databinding.ItemProgresoBinding) object, fieldId);
            case 11 :
                return onChangeItem11((garvovex.salud.databinding.ItemProgresoBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItem12(garvovex.salud.databinding.ItemProgresoBinding Item12, int fieldId) {
        // Only the BR._all notification marks item12 dirty and returns true; any other fieldId
        // changes nothing and returns false.
        if (fieldId == garvovex.salud.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItem2(garvovex.salud.databinding.ItemProgresoBinding Item2, int fieldId) {
        // Same pattern as onChangeItem12 with bit 1 (0x2L); each handler owns a distinct bit, so
        // the twelve can be ORed together without overlap.
        if (fieldId == garvovex.salud.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItem6(garvovex.salud.databinding.ItemProgresoBinding Item6, int fieldId) {
        if (fieldId == garvovex.salud.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItem4(garvovex.salud.databinding.ItemProgresoBinding Item4, int fieldId) {
        if (fieldId == garvovex.salud.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItem9(garvovex.salud.databinding.ItemProgresoBinding Item9, int fieldId) {
        if (fieldId == garvovex.salud.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItem7(garvovex.salud.databinding.ItemProgresoBinding Item7, int fieldId) {
        if (fieldId == garvovex.salud.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItem10(garvovex.salud.databinding.ItemProgresoBinding Item10, int fieldId) {
        if (fieldId == garvovex.salud.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItem1(garvovex.salud.databinding.ItemProgresoBinding Item1, int fieldId) {
        if (fieldId == garvovex.salud.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItem5(garvovex.salud.databinding.ItemProgresoBinding Item5, int fieldId) {
        if (fieldId == garvovex.salud.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItem3(garvovex.salud.databinding.ItemProgresoBinding Item3, int fieldId) {
        if (fieldId == garvovex.salud.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItem8(garvovex.salud.databinding.ItemProgresoBinding Item8, int fieldId) {
        if (fieldId == garvovex.salud.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItem11(garvovex.salud.databinding.ItemProgresoBinding Item11, int fieldId) {
        // Bit 11 (0x800L), the highest child bit, sits directly below the full-invalidation bit
        // 0x1000L.
        if (fieldId == garvovex.salud.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The cleared bits are not read here, since the parent binds no expressions of its
            // own. Because they are reset first, a child change raised while the children execute
            // sets a new bit and leaves this binding pending.
            mDirtyFlags = 0;
        }
        // executeBindingsOn runs each child's pending bindings now, in the same item12-to-item1
        // order used by the other methods.
        executeBindingsOn(item12);
        executeBindingsOn(item11);
        executeBindingsOn(item10);
        executeBindingsOn(item9);
        executeBindingsOn(item8);
        executeBindingsOn(item7);
        executeBindingsOn(item6);
        executeBindingsOn(item5);
        executeBindingsOn(item4);
        executeBindingsOn(item3);
        executeBindingsOn(item2);
        executeBindingsOn(item1);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item12
        flag 1 (0x2L): item2
        flag 2 (0x4L): item6
        flag 3 (0x8L): item4
        flag 4 (0x10L): item9
        flag 5 (0x20L): item7
        flag 6 (0x40L): item10
        flag 7 (0x80L): item1
        flag 8 (0x100L): item5
        flag 9 (0x200L): item3
        flag 10 (0x400L): item8
        flag 11 (0x800L): item11
        flag 12 (0x1000L): null
    flag mapping end*/
}
