/*
 * Concrete binding for the second page. Its constructor finds the 21 views that have ids, plus the
 * root. The page has no variables, observed fields or binding expressions, so the other overrides
 * only keep a one-bit dirty mask. When the page sits inside the outer fragment binding, that
 * parent invalidates it, checks it for pending work and executes it.
 */
package garvovex.salud.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FragmentAutocontrolEjercicioBlePage2BindingImpl extends FragmentAutocontrolEjercicioBlePage2Binding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Stays null because this page includes no other layouts.
        sIncludes = null;
        // Maps each id to its array slot, 1 to 21. Slot 0 is the root layout, which is not looked
        // up by id.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(garvovex.salud.R.id.linearFC, 1);
        sViewsWithIds.put(garvovex.salud.R.id.justFont13, 2);
        sViewsWithIds.put(garvovex.salud.R.id.textFCMin, 3);
        sViewsWithIds.put(garvovex.salud.R.id.justFont14, 4);
        sViewsWithIds.put(garvovex.salud.R.id.textFCObj, 5);
        sViewsWithIds.put(garvovex.salud.R.id.justFont15, 6);
        sViewsWithIds.put(garvovex.salud.R.id.textFCMax, 7);
        sViewsWithIds.put(garvovex.salud.R.id.linearGraph, 8);
        sViewsWithIds.put(garvovex.salud.R.id.pieChart, 9);
        sViewsWithIds.put(garvovex.salud.R.id.layoutTextFC, 10);
        sViewsWithIds.put(garvovex.salud.R.id.textFC, 11);
        sViewsWithIds.put(garvovex.salud.R.id.justFont16, 12);
        sViewsWithIds.put(garvovex.salud.R.id.imageCorazon, 13);
        sViewsWithIds.put(garvovex.salud.R.id.imageFase, 14);
        sViewsWithIds.put(garvovex.salud.R.id.textFase, 15);
        sViewsWithIds.put(garvovex.salud.R.id.chronometer, 16);
        sViewsWithIds.put(garvovex.salud.R.id.linearBotonesPrograma, 17);
        sViewsWithIds.put(garvovex.salud.R.id.buttonPausa, 18);
        sViewsWithIds.put(garvovex.salud.R.id.buttonSiguienteFase, 19);
        sViewsWithIds.put(garvovex.salud.R.id.buttonFinalizarEjercicio, 20);
        sViewsWithIds.put(garvovex.salud.R.id.buttonInterrumpir, 21);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public FragmentAutocontrolEjercicioBlePage2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 22 entries: the root in slot 0 plus the 21 views that have ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private FragmentAutocontrolEjercicioBlePage2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count 0 reserves no observed fields. Each cast index must equal the view's slot in
        // sViewsWithIds: for example, buttonFinalizarEjercicio is slot 20 and goes first, while
        // pieChart is slot 9 and must be cast to PieChart, or the cast fails at construction.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[19]
            , (android.widget.Chronometer) bindings[16]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[12]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (com.github.mikephil.charting.charts.PieChart) bindings[9]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[15]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the root's marker tag now that mapBindings has located it.
        this.rootLayout.setTag(null);
        // Tags the root with this binding so the library can find the binding again from the view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag and covers the whole page.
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables are declared, so every id is accepted and nothing is kept.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so a change notification never schedules a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the mask is the whole execution, since no view has an expression to
            // evaluate.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
