/*
 * Concrete binding for the first page. Its constructor finds the 16 views that have ids, plus the
 * root. The page has no variables, observed fields or binding expressions, so the other overrides
 * only track a one-bit dirty mask. When the page sits inside the outer fragment binding, that
 * parent invalidates it, checks it for pending work and executes it.
 */
package garvovex.salud.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FragmentAutocontrolEjercicioBlePage1BindingImpl extends FragmentAutocontrolEjercicioBlePage1Binding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Stays null because this page includes no other layouts.
        sIncludes = null;
        // Maps each id to its array slot, 1 to 16. Slot 0 is the root layout, which is not looked
        // up by id.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(garvovex.salud.R.id.linearPrograma, 1);
        sViewsWithIds.put(garvovex.salud.R.id.justFont2, 2);
        sViewsWithIds.put(garvovex.salud.R.id.justFont3, 3);
        sViewsWithIds.put(garvovex.salud.R.id.justFont4, 4);
        sViewsWithIds.put(garvovex.salud.R.id.justFont5, 5);
        sViewsWithIds.put(garvovex.salud.R.id.justFont6, 6);
        sViewsWithIds.put(garvovex.salud.R.id.justFont7, 7);
        sViewsWithIds.put(garvovex.salud.R.id.justFont8, 8);
        sViewsWithIds.put(garvovex.salud.R.id.justFont9, 9);
        sViewsWithIds.put(garvovex.salud.R.id.justFont10, 10);
        sViewsWithIds.put(garvovex.salud.R.id.justFont11, 11);
        sViewsWithIds.put(garvovex.salud.R.id.justFont12, 12);
        sViewsWithIds.put(garvovex.salud.R.id.linearBotonesIniciales, 13);
        sViewsWithIds.put(garvovex.salud.R.id.buttonDispositivosFc, 14);
        sViewsWithIds.put(garvovex.salud.R.id.buttonVideosYt, 15);
        sViewsWithIds.put(garvovex.salud.R.id.buttonIniciarPrograma, 16);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public FragmentAutocontrolEjercicioBlePage1BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 entries: the root in slot 0 plus the 16 views that have ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private FragmentAutocontrolEjercicioBlePage1BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count 0 reserves no observed fields, which matches onFieldChange always returning
        // false. Each cast index must equal the view's slot in sViewsWithIds, for example
        // buttonDispositivosFc at 14 and linearPrograma at 1.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[1]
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
