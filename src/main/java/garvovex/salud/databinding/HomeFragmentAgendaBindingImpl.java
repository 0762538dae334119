/*
 * Implements the agenda binding by switching the visibility of rvAgenda and vpConsejos according
 * to the adapter's item list. setAgendaAdapter stores the adapter, sets bit 0x1 and requests a
 * rebind; invalidateAll sets bit 0x2. executeBindings clears the flags, reads the list once,
 * derives two opposite visibilities and applies both. The list itself is not observed, so adding
 * items to it or removing them changes nothing on screen until setAgendaAdapter or invalidateAll
 * runs again.
 */
package garvovex.salud.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class HomeFragmentAgendaBindingImpl extends HomeFragmentAgendaBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // There is no id lookup table: both child views are found through their binding tags, at
        // slots 1 and 2.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public HomeFragmentAgendaBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: root, rvAgenda, vpConsejos.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private HomeFragmentAgendaBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (garvovex.salud.widgets.ViewPagerWrapContent) bindings[2]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.rvAgenda.setTag(null);
        this.vpConsejos.setTag(null);
        setRootTag(root);
        // Sets the flags to 0x2 so the first pass computes the visibility even if no adapter has
        // been set yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
        // Id 1 is the only variable; any other id returns false.
        if (1 == variableId) {
            setAgendaAdapter((garvovex.salud.fragments.HomeAgendaFragmentAbstract.AgendaHomeAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAgendaAdapter(@Nullable garvovex.salud.fragments.HomeAgendaFragmentAbstract.AgendaHomeAdapter AgendaAdapter) {
        this.mAgendaAdapter = AgendaAdapter;
        synchronized(this) {
            // Setting the bit under the lock keeps it from being lost when executeBindings reads
            // and clears the flags.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Resetting the flags together with reading them leaves any bit set later for the next
            // pass.
            mDirtyFlags = 0;
        }
        garvovex.salud.fragments.HomeAgendaFragmentAbstract.AgendaHomeAdapter agendaAdapter = mAgendaAdapter;
        boolean agendaAdapterEmptyRvAgendaViewPagerWrapContent = false;
        java.util.List<garvovex.salud.clases.Evento> agendaAdapterItemList = null;
        int agendaAdapterEmptyVpConsejos = 0;
        int agendaAdapterEmptyVpConsejosRvAgendaViewPagerWrapContent = 0;

        // Mask 0x3 covers an adapter change and refresh-all; only these bits lead to a visibility
        // update.
        if ((dirtyFlags & 0x3L) != 0) {

                // With a null adapter the list stays null.
                if (agendaAdapter != null) {
                    // read agendaAdapter.itemList
                    agendaAdapterItemList = agendaAdapter.getItemList();
                }


                // read agendaAdapter.itemList.isEmpty()
                agendaAdapterEmptyRvAgendaViewPagerWrapContent = ((agendaAdapterItemList) != null) ? agendaAdapterItemList.isEmpty() : false;
            if((dirtyFlags & 0x3L) != 0) {
                if(agendaAdapterEmptyRvAgendaViewPagerWrapContent) {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x4L;
                        dirtyFlags |= 0x10L;
                }
            }


                // read agendaAdapter.itemList.isEmpty() ? View.GONE : View.VISIBLE
                agendaAdapterEmptyVpConsejos = (agendaAdapterEmptyRvAgendaViewPagerWrapContent) ? (android.view.View.GONE) : (android.view.View.VISIBLE);
                // read agendaAdapter.itemList.isEmpty() ? View.VISIBLE : View.GONE
                agendaAdapterEmptyVpConsejosRvAgendaViewPagerWrapContent = (agendaAdapterEmptyRvAgendaViewPagerWrapContent) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Both views are set in the same pass, so exactly one of them is visible after each
            // update.
            this.rvAgenda.setVisibility(agendaAdapterEmptyVpConsejos);
            this.vpConsejos.setVisibility(agendaAdapterEmptyVpConsejosRvAgendaViewPagerWrapContent);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): agendaAdapter
        flag 1 (0x2L): null
        flag 2 (0x4L): agendaAdapter.itemList.isEmpty() ? View.GONE : View.VISIBLE
        flag 3 (0x8L): agendaAdapter.itemList.isEmpty() ? View.GONE : View.VISIBLE
        flag 4 (0x10L): agendaAdapter.itemList.isEmpty() ? View.VISIBLE : View.GONE
        flag 5 (0x20L): agendaAdapter.itemList.isEmpty() ? View.VISIBLE : View.GONE
    flag mapping end*/
}
