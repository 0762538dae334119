/*
 * Turns an inflated calendar agenda layout into a binding: mapBindings puts the SwipeRefreshLayout
 * root in slot 0 and seven id-tagged views in slots 1 to 7, and the constructor passes those seven
 * to the parent in its field order. Only a dirty bit is kept, since no view is bound to an
 * expression, so executeBindings just marks the binding clean.
 */
package garvovex.salud.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import garvovex.salud.R;

/**
 * Concrete binding of fragment_agenda_calendario. Its views are only looked up by id (slot 0 is the root), so a
 * binding pass just clears the dirty flag.
 */
public class FragmentAgendaCalendarioBindingImpl extends FragmentAgendaCalendarioBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots run 1 to 7 in put order, giving the 8 passed to mapBindings.
        sViewsWithIds.put(R.id.scrollView, 1);
        sViewsWithIds.put(R.id.linearGranDia, 2);
        sViewsWithIds.put(R.id.llCalendar, 3);
        sViewsWithIds.put(R.id.genericListView, 4);
        sViewsWithIds.put(R.id.llValidator, 5);
        sViewsWithIds.put(R.id.buttonValidatorCancel, 6);
        sViewsWithIds.put(R.id.buttonValidatorOk, 7);
    }
    // views
    @NonNull
    private final androidx.swiperefreshlayout.widget.SwipeRefreshLayout mboundView0;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentAgendaCalendarioBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentAgendaCalendarioBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The first two arguments are slots 6 and 7, the cancel and OK buttons; the scroll view in
        // slot 1 is passed last.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[6]
            , (android.widget.Button) bindings[7]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.ScrollView) bindings[1]
            );
        this.mboundView0 = (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[0];
        // The root's tag is cleared before setRootTag stores this binding there, so the view can
        // lead back to it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit stands for the whole layout.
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
            // Always true, with nothing stored.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields exist, so there is no change to report.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
