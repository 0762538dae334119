/*
 * Connects the home layout's views to the abstract binding. mapBindings fills a seventeen-slot
 * array, with the SwipeRefreshLayout root in slot 0 and the sixteen id-listed views in slots 1 to
 * 16. The private constructor casts each slot to its field's type. The layout has no binding
 * expressions, so every pass only zeroes mDirtyFlags; the constructor requests one pass, and
 * hasPendingBindings reports true until it has run.
 */
package garvovex.salud.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import garvovex.salud.R;

/**
 * Concrete binding of fragment_home. Its views are only looked up by id (slot 0 is the root), so a
 * binding pass just clears the dirty flag.
 */
public class FragmentHomeBindingImpl extends FragmentHomeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots are numbered in the order the views appear here and must match the indices read in
        // the private constructor; for example, dotsIndicator is slot 15 and is cast from
        // bindings[15]. A mismatch passes the wrong view or fails with ClassCastException.
        sViewsWithIds.put(R.id.frameMensajes, 1);
        sViewsWithIds.put(R.id.lblMensajesCount, 2);
        sViewsWithIds.put(R.id.frameTareas, 3);
        sViewsWithIds.put(R.id.lblTareasCount, 4);
        sViewsWithIds.put(R.id.frameAutocontrol, 5);
        sViewsWithIds.put(R.id.waveLoadingView, 6);
        sViewsWithIds.put(R.id.imageAdherencia, 7);
        sViewsWithIds.put(R.id.lblCumplimientoTerapeutico, 8);
        sViewsWithIds.put(R.id.lblCumplimientoTerapeuticoDias, 9);
        sViewsWithIds.put(R.id.pagerHomeContainer, 10);
        sViewsWithIds.put(R.id.pagerTitle, 11);
        sViewsWithIds.put(R.id.pagerHome, 12);
        sViewsWithIds.put(R.id.imagePagerLogo, 13);
        sViewsWithIds.put(R.id.progressBar1, 14);
        sViewsWithIds.put(R.id.dotsIndicator, 15);
        sViewsWithIds.put(R.id.recyclerDias, 16);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentHomeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 is the slot count: the root plus sixteen views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private FragmentHomeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0, the root, goes to the swipeHome field, so this class keeps no separate private
        // field for the root.
        super(bindingComponent, root, 0
            , (garvovex.salud.widgets.DotsIndicator) bindings[15]
            , (android.widget.FrameLayout) bindings[5]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (androidx.viewpager.widget.ViewPager) bindings[12]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.ProgressBar) bindings[14]
            , (androidx.recyclerview.widget.RecyclerView) bindings[16]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[0]
            , (garvovex.salud.widgets.WaveLoadingView) bindings[6]
            );
        // Clears the tag that marked the root for mapBindings; setRootTag then attaches this
        // binding to the root view.
        this.swipeHome.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value marks pending work, and 0x1 is the only bit this binding uses.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flag under the same lock that executeBindings uses to clear it, so a check
        // from another thread sees either the set value or the cleared one.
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
        // There is nothing to write to the views, so the pass only records that no work is
        // pending.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
