/*
 * Resolves the row's views by id in one pass and hands them to the abstract parent. The layout
 * declares no variables or observables, so the dirty flag is the only state. Construction marks
 * the flag, requestRebind schedules a pass, and executeBindings only clears it, with no view
 * updates.
 */
package garvovex.salud.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import garvovex.salud.R;

/**
 * Concrete binding of row_agenda_lista_dias3. Its views are only looked up by id (slot 0 is the root), so a
 * binding pass just clears the dirty flag.
 */
public class RowAgendaListaDias3BindingImpl extends RowAgendaListaDias3Binding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Ids get slots 1 to 9 in layout order, which is not the field order; for example
        // llRowActionRegistered is slot 8, after the no-events text in slot 7.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.lblDiaActual, 1);
        sViewsWithIds.put(R.id.lblDiaNumero, 2);
        sViewsWithIds.put(R.id.lblDiaTexto, 3);
        sViewsWithIds.put(R.id.lblMes_y_Anyo, 4);
        sViewsWithIds.put(R.id.llRowActionNoRegistered, 5);
        sViewsWithIds.put(R.id.row_lista_dias__bloque_der_abajo, 6);
        sViewsWithIds.put(R.id.txtNoHayEventos, 7);
        sViewsWithIds.put(R.id.llRowActionRegistered, 8);
        sViewsWithIds.put(R.id.row_lista_dias__bloque_der_abajo_registradas, 9);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public RowAgendaListaDias3BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks for ten slots: the root plus the nine ids of sViewsWithIds, with no included
        // layouts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private RowAgendaListaDias3BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, as nothing observable is bound. Slots are reordered into the parent's
        // parameter order; for example slot 8 goes to llRowActionRegistered and slot 6 to
        // rowListaDiasBloqueDerAbajo.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.TextView) bindings[7]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's layout tag once mapBindings has read it. setRootTag then stores this
        // binding on the root, so a later bind on the same view finds it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any non-zero value means a pass is pending; this class only ever sets bit 0x1.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports true from construction until the first executeBindings clears the flag.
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
            // There is nothing to push to the views, so clearing the flag under the same lock as
            // invalidateAll is the whole pass.
            mDirtyFlags = 0;
        }
    }
}
