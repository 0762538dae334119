/*
 * Implements the card item binding by recording changed variables as bits in one long and then
 * refreshing only the affected views. Each setter stores its value, sets its bit under the object
 * lock, notifies observers with its property id and requests a rebind. When executeBindings runs,
 * it takes and clears the bits in one step, then writes the image resource and the two texts as
 * the bits require. invalidateAll sets a separate bit that forces every view to refresh, and the
 * constructor calls it so the first pass fills all three views.
 */
package garvovex.salud.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import garvovex.salud.R;

public class HomeEvoItemType1BindingImpl extends HomeEvoItemType1Binding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the card is found by its resource id, at slot 4. Slot 0 holds the root, and slots 1
        // to 3 hold the views with bound expressions.
        sViewsWithIds.put(R.id.base, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public HomeEvoItemType1BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: root, value text, name text, image, card.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private HomeEvoItemType1BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are tracked, which matches
        // onFieldChange always returning false.
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // Clears the tags that were used to find the bound views in the hierarchy.
        this.ivImg.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvText.setTag(null);
        this.tvValue.setTag(null);
        setRootTag(root);
        // The field initializer set every bit; this replaces them with the refresh-all bit 0x8,
        // which every mask in executeBindings includes.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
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
        // An unknown id returns false, telling the caller this variable does not belong to this
        // layout.
        if (19 == variableId) {
            setSrc((Integer) variable);
        }
        else if (28 == variableId) {
            setValue((String) variable);
        }
        else if (15 == variableId) {
            setName((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSrc(@Nullable Integer Src) {
        this.mSrc = Src;
        // The bit is set under the lock so it is not lost if executeBindings is reading and
        // clearing the flags at the same moment.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }
    @Override
    public void setValue(@Nullable String Value) {
        this.mValue = Value;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }
    @Override
    public void setName(@Nullable String Name) {
        this.mName = Name;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(15);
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
            // Reading and resetting the flags together means a setter that runs mid-pass sets a
            // fresh bit and causes a later pass instead of being wiped out.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer src = mSrc;
        java.lang.String value = mValue;
        int srcSrc = 0;
        java.lang.String name = mName;

        // Mask 0x9 is src or refresh-all. Example: only setName was called, so the flags are 0x4;
        // 0x4&0x9 and 0x4&0xa are 0 but 0x4&0xc is not, so only tvText is rewritten.
        if ((dirtyFlags & 0x9L) != 0) {
                // A null src unboxes to 0, and that 0 is what the image helper receives.
                srcSrc = androidx.databinding.ViewDataBinding.safeUnbox(src);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            garvovex.salud.utils.UtilsDataBinding.setImageResource(this.ivImg, srcSrc);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvText, name);
        }
        // Mask 0xa is value or refresh-all, so tvValue changes only after setValue or
        // invalidateAll.
        if ((dirtyFlags & 0xaL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvValue, value);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): src
        flag 1 (0x2L): value
        flag 2 (0x4L): name
        flag 3 (0x8L): null
    flag mapping end*/
}
