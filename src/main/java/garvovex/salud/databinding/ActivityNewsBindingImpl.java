/*
 * Creates the activity_news binding by mapping the root LinearLayout and the nine id-carrying
 * views into a 10-slot array and handing the nine to the base class. No variables or observed
 * fields exist here, so setVariable, onFieldChange and executeBindings do no view work. The dirty
 * flag only records whether a rebind has been requested.
 */
package garvovex.salud.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import garvovex.salud.R;
import garvovex.salud.widgets.CustomRecycler;

public class ActivityNewsBindingImpl extends ActivityNewsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Each number is the view's slot in the bindings array, and slot 0 is the root. The
        // constructor's casts must follow this table: for example, R.id.ivNextPage at 7 becomes
        // bindings[7].
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvNewsHeadText, 1);
        sViewsWithIds.put(R.id.tvNewsHeadCount, 2);
        sViewsWithIds.put(R.id.tvNewsHeadCountMax, 3);
        sViewsWithIds.put(R.id.tvNewsContentHead, 4);
        sViewsWithIds.put(R.id.ivPrevPage, 5);
        sViewsWithIds.put(R.id.recyclerNews, 6);
        sViewsWithIds.put(R.id.ivNextPage, 7);
        sViewsWithIds.put(R.id.ivQuitPage, 8);
        sViewsWithIds.put(R.id.tvNewsContent, 9);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public ActivityNewsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityNewsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[7]
            , (ImageView) bindings[5]
            , (ImageView) bindings[8]
            , (CustomRecycler) bindings[6]
            , (TextSwitcher) bindings[9]
            , (TextSwitcher) bindings[4]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            , (TextView) bindings[1]
            );
        // Only the root is kept here; the base class holds the other nine views.
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the tag the layout used so mapBindings could find the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the single bit, so hasPendingBindings turns true until the next
                // executeBindings.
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
        // Returns true for any id while storing nothing.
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
            // Only clears the flag; there are no expressions to evaluate.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
