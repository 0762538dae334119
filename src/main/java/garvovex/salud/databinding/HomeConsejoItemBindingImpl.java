/*
 * Puts the four consejo values onto the layout: the image resource onto mboundView1, the styled
 * text onto mboundView2, and the two flags onto the visibility of the previous and next arrows.
 * Each setter stores its value, sets its own dirty bit (src 0x1, hasPrev 0x2, hasNext 0x4, text
 * 0x8), notifies property listeners and requests a rebind; invalidateAll sets 0x10.
 * executeBindings then updates only the views whose setter bit or full-rebind bit is set, so every
 * check masks 0x10 together with one setter bit.
 */
package garvovex.salud.databinding;

import android.text.Spanned;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class HomeConsejoItemBindingImpl extends HomeConsejoItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.ImageView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    /**
     * Starts with every bit set; the constructor's invalidateAll narrows it to 0x10.
     */
    private long mDirtyFlags = -1L;

    public HomeConsejoItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root layout at 0, the image and text at 1 and 2, the previous arrow at 3
        // and the next arrow at 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private HomeConsejoItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[3]
            );
        this.ivNextPage.setTag(null);
        this.ivPrevPage.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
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

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Unmatched ids return false without touching any field; a value of the wrong type for a
        // matched id fails the cast.
        if (19 == variableId) {
            setSrc((Integer) variable);
        }
        else if (10 == variableId) {
            setHasPrev((Boolean) variable);
        }
        else if (9 == variableId) {
            setHasNext((Boolean) variable);
        }
        else if (23 == variableId) {
            setText((Spanned) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Every setter keeps the same order: store the value, set its bit under the lock, notify, then
     * schedule the rebind.
     */
    public void setSrc(@Nullable Integer Src) {
        this.mSrc = Src;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }
    public void setHasPrev(@Nullable Boolean HasPrev) {
        this.mHasPrev = HasPrev;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }
    public void setHasNext(@Nullable Boolean HasNext) {
        this.mHasNext = HasNext;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    public void setText(@Nullable Spanned Text) {
        this.mText = Text;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(23);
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
            // Clearing inside the lock lets a setter called during this pass mark new work instead
            // of having it wiped.
            mDirtyFlags = 0;
        }
        // Each field is read once, so every view in this pass reflects the same set of values.
        java.lang.Integer src = mSrc;
        java.lang.Boolean hasPrev = mHasPrev;
        java.lang.Boolean hasNext = mHasNext;
        int src1 = 0;
        java.lang.CharSequence text = mText;
        int viewGONEViewVISIBLE = 0;
        boolean hasPrevBoolean = false;
        int hasNextViewVISIBLEViewINVISIBLE = 0;
        boolean hasNextBoolean = false;

        // Runs on bit 0x1 or 0x10; a null src unboxes to 0, and that 0 is what setImageResource
        // receives.
        if ((dirtyFlags & 0x11L) != 0) {



                // read safeUnbox(src)
                src1 = androidx.databinding.ViewDataBinding.safeUnbox(src);
        }
        // A null hasPrev unboxes to false, which maps to INVISIBLE. True maps to VISIBLE.
        if ((dirtyFlags & 0x12L) != 0) {



                // read safeUnbox(hasPrev)
                hasPrevBoolean = androidx.databinding.ViewDataBinding.safeUnbox(hasPrev);
            // These bits record the branch taken; nothing later in this pass reads them.
            if((dirtyFlags & 0x12L) != 0) {
                if(hasPrevBoolean) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }


                // read safeUnbox(hasPrev) ? View.VISIBLE : View.INVISIBLE
                viewGONEViewVISIBLE = ((hasPrevBoolean) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
        }
        if ((dirtyFlags & 0x14L) != 0) {



                // read safeUnbox(hasNext)
                hasNextBoolean = androidx.databinding.ViewDataBinding.safeUnbox(hasNext);
            if((dirtyFlags & 0x14L) != 0) {
                if(hasNextBoolean) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }


                // read safeUnbox(hasNext) ? View.VISIBLE : View.GONE
                hasNextViewVISIBLEViewINVISIBLE = ((hasNextBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        if ((dirtyFlags & 0x14L) != 0) {

                // Despite its name, this value holds VISIBLE or GONE. A missing next page removes
                // the arrow's space, while a missing previous page only makes its arrow INVISIBLE
                // and keeps the space.
                this.ivNextPage.setVisibility(hasNextViewVISIBLEViewINVISIBLE);
        }
        if ((dirtyFlags & 0x12L) != 0) {

                this.ivPrevPage.setVisibility(viewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x11L) != 0) {

                // Runs only for a src change or a full rebind, passing 0 when src was null.
                garvovex.salud.utils.UtilsDataBinding.setImageResource(this.mboundView1, src1);
        }
        if ((dirtyFlags & 0x18L) != 0) {

                // text is held as a CharSequence, so the Spanned goes to the view with its spans
                // intact.
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, text);
        }
    }
}
