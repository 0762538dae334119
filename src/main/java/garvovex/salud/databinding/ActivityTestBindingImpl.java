/*
 * Creates the activity_test binding by mapping the root ConstraintLayout and nineteen id-carrying
 * views into a 20-slot array, then passing the nineteen to the base class in its parameter order.
 * There are no variables or observed fields, so no view is updated after construction. The dirty
 * flag only records whether a rebind has been requested.
 */
package garvovex.salud.databinding;

import android.util.SparseIntArray;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.flexbox.FlexboxLayout;

import garvovex.salud.R;

public class ActivityTestBindingImpl extends ActivityTestBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Each number is the view's slot in the bindings array, with the root at 0 and these ids
        // at 1 to 19, which is why mapBindings is asked for 20 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.scroll, 1);
        sViewsWithIds.put(R.id.flButtons, 2);
        sViewsWithIds.put(R.id.gotoApp, 3);
        sViewsWithIds.put(R.id.loadingBtn, 4);
        sViewsWithIds.put(R.id.optionsDialogBtn, 5);
        sViewsWithIds.put(R.id.barcodeBtn, 6);
        sViewsWithIds.put(R.id.snackbars, 7);
        sViewsWithIds.put(R.id.asynctask, 8);
        sViewsWithIds.put(R.id.imageViewPager, 9);
        sViewsWithIds.put(R.id.allWidgets, 10);
        sViewsWithIds.put(R.id.conectivity, 11);
        sViewsWithIds.put(R.id.nothing, 12);
        sViewsWithIds.put(R.id.surfaceView, 13);
        sViewsWithIds.put(R.id.llConnect, 14);
        sViewsWithIds.put(R.id.etConnect, 15);
        sViewsWithIds.put(R.id.btnConnect, 16);
        sViewsWithIds.put(R.id.someText, 17);
        sViewsWithIds.put(R.id.progress, 18);
        sViewsWithIds.put(R.id.linInfo, 19);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    public ActivityTestBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private ActivityTestBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the table above: allWidgets comes from slot 10 and btnConnect from 16.
        // If a slot and its cast disagree in view type, a ClassCastException is thrown here.
        super(bindingComponent, root, 0
            , (Button) bindings[10]
            , (Button) bindings[8]
            , (Button) bindings[6]
            , (Button) bindings[16]
            , (Button) bindings[11]
            , (EditText) bindings[15]
            , (FlexboxLayout) bindings[2]
            , (Button) bindings[3]
            , (Button) bindings[9]
            , (LinearLayout) bindings[19]
            , (LinearLayout) bindings[14]
            , (Button) bindings[4]
            , (Button) bindings[12]
            , (Button) bindings[5]
            , (ProgressBar) bindings[18]
            , (ScrollView) bindings[1]
            , (Button) bindings[7]
            , (TextView) bindings[17]
            , (SurfaceView) bindings[13]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clears the tag the layout used so mapBindings could find the root. setRootTag then
        // stores this binding on root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the single bit, so hasPendingBindings turns true until executeBindings
                // clears it.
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
        // No observed fields exist, so there is never a change to react to.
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
