/*
 * Connects the home screen layout to its data. The constructor finds every view through
 * mapBindings, hands most of them to the parent class, keeps the rest as private fields and
 * attaches the binding of the included agenda layout. Each of the ten setters stores its value,
 * raises one bit in mDirtyFlags and asks for a rebind. executeBindings later takes and clears
 * those bits under the object's lock and writes only the views whose bits are set. Bit 0x400, set
 * by invalidateAll, is in every mask that writes a view, so it forces a full rewrite. The included
 * agenda binding is invalidated, checked, given the lifecycle owner and executed along with this
 * one.
 */
package garvovex.salud.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class BaseHomeBindingImpl extends BaseHomeBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // 36 is the total number of binding slots, the same count passed to mapBindings. Slots 0
        // to 14 come from the layout's bound views and its include, and slots 15 to 35 come from
        // the id table below.
        sIncludes = new ViewDataBinding.IncludedLayouts(36);
        // The view in slot 13 hosts the included home_fragment_agenda layout, and mapBindings
        // stores that layout's binding in slot 14.
        sIncludes.setIncludes(13, 
            new String[] {"home_fragment_agenda"},
            new int[] {14},
            new int[] {garvovex.salud.R.layout.home_fragment_agenda});
        // Views with an id but no binding expression are found by id and placed in slots 15 to 35.
        // The constructor reads them back by these slot numbers, so changing a number here means
        // changing the matching cast below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(garvovex.salud.R.id.ivHeader0, 15);
        sViewsWithIds.put(garvovex.salud.R.id.ivHeader1, 16);
        sViewsWithIds.put(garvovex.salud.R.id.ivHeader2, 17);
        sViewsWithIds.put(garvovex.salud.R.id.ivHeader3, 18);
        sViewsWithIds.put(garvovex.salud.R.id.ivHeader4, 19);
        sViewsWithIds.put(garvovex.salud.R.id.h1, 20);
        sViewsWithIds.put(garvovex.salud.R.id.h2, 21);
        sViewsWithIds.put(garvovex.salud.R.id.h3, 22);
        sViewsWithIds.put(garvovex.salud.R.id.ivMenu, 23);
        sViewsWithIds.put(garvovex.salud.R.id.frameMensajes, 24);
        sViewsWithIds.put(garvovex.salud.R.id.imageMensajes, 25);
        sViewsWithIds.put(garvovex.salud.R.id.llPacienteNombre, 26);
        sViewsWithIds.put(garvovex.salud.R.id.clFastItems, 27);
        sViewsWithIds.put(garvovex.salud.R.id.gl1, 28);
        sViewsWithIds.put(garvovex.salud.R.id.gl2, 29);
        sViewsWithIds.put(garvovex.salud.R.id.gl3, 30);
        sViewsWithIds.put(garvovex.salud.R.id.llItem1, 31);
        sViewsWithIds.put(garvovex.salud.R.id.llItem2, 32);
        sViewsWithIds.put(garvovex.salud.R.id.llItem3, 33);
        sViewsWithIds.put(garvovex.salud.R.id.srRefresh, 34);
        sViewsWithIds.put(garvovex.salud.R.id.scroll, 35);
    }
    /**
     * These are bound views the parent class does not expose, and each name ends in the slot index
     * it was read from.
     */
    @NonNull
    private final android.widget.ImageView mboundView10;
    @NonNull
    private final android.widget.TextView mboundView11;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.widget.TextView mboundView5;
    @NonNull
    private final android.widget.ImageView mboundView6;
    @NonNull
    private final android.widget.TextView mboundView7;
    @NonNull
    private final android.widget.ImageView mboundView8;
    @NonNull
    private final android.widget.TextView mboundView9;
    /**
     * Holds the binding of the included agenda layout, read from slot 14 even though its name says
     * 13. Invalidation, pending checks, the lifecycle owner and execution are all forwarded to it.
     */
    @Nullable
    private final HomeFragmentAgendaBinding mboundView13;

    /**
     * mapBindings walks the view tree under root once and returns the 36-slot array that the
     * private constructor casts into fields.
     */
    public BaseHomeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 36, sIncludes, sViewsWithIds));
    }
    /**
     * The slot casts must follow the parent constructor's parameter order; a wrong index gives a
     * ClassCastException or puts the wrong view behind a field. The 0 means no observable fields
     * are watched.
     */
    private BaseHomeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[27]
            , (android.widget.FrameLayout) bindings[13]
            , (android.widget.FrameLayout) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[24]
            , (androidx.constraintlayout.widget.Guideline) bindings[28]
            , (androidx.constraintlayout.widget.Guideline) bindings[29]
            , (androidx.constraintlayout.widget.Guideline) bindings[30]
            , (androidx.constraintlayout.widget.Guideline) bindings[20]
            , (androidx.constraintlayout.widget.Guideline) bindings[21]
            , (androidx.constraintlayout.widget.Guideline) bindings[22]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ImageView) bindings[23]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[31]
            , (android.widget.LinearLayout) bindings[32]
            , (android.widget.LinearLayout) bindings[33]
            , (android.widget.LinearLayout) bindings[26]
            , (androidx.core.widget.NestedScrollView) bindings[35]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[34]
            );
        // Clearing these tags removes the markers mapBindings used to find the views, which leaves
        // each view's tag free for other code.
        this.frameAgenda.setTag(null);
        this.frameEvo.setTag(null);
        this.ivProfile.setTag(null);
        this.lblMensajesCount.setTag(null);
        this.lblMensajesCountBack.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView10 = (android.widget.ImageView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.TextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView13 = (garvovex.salud.databinding.HomeFragmentAgendaBinding) bindings[14];
        // Registers the agenda binding as contained in this one, so its rebind requests go through
        // this binding.
        setContainedBinding(this.mboundView13);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.ImageView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.ImageView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        // Stores this binding on the root view so it can be looked up from the view later.
        setRootTag(root);
        // Marks everything dirty, so the first pass writes every view, including those whose
        // variables are never set (they get null text or resource 0).
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any pending per-variable bits with only 0x400. Because every
                // view-writing mask contains 0x400, the next pass rewrites every view.
                mDirtyFlags = 1024L;
        }
        // The included agenda binding is invalidated too, so it also rebinds in full.
        mboundView13.invalidateAll();
        requestRebind();
    }

    /**
     * Reports pending work if this binding has any dirty bit or the agenda binding has pending
     * work. The lock gives a consistent read against setters on other threads.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView13.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Sends a numeric variable id to its typed setter and returns false for any id not handled
     * here. A value of the wrong type fails its cast with ClassCastException, while null passes
     * every cast and is stored as is.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (26 == variableId) {
            setTextItem3((java.lang.String) variable);
        }
        else if (20 == variableId) {
            setSrcItem1((java.lang.Integer) variable);
        }
        else if (25 == variableId) {
            setTextItem2((java.lang.String) variable);
        }
        else if (11 == variableId) {
            setImgPaciente((android.graphics.Bitmap) variable);
        }
        else if (21 == variableId) {
            setSrcItem2((java.lang.Integer) variable);
        }
        else if (24 == variableId) {
            setTextItem1((java.lang.String) variable);
        }
        else if (2 == variableId) {
            setApellidosPaciente((java.lang.String) variable);
        }
        else if (14 == variableId) {
            setMensajesCount((java.lang.Integer) variable);
        }
        else if (22 == variableId) {
            setSrcItem3((java.lang.Integer) variable);
        }
        else if (16 == variableId) {
            setNombrePaciente((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Every setter follows the same steps: store the value, raise its own bit (0x1 here) under the
     * lock, notify listeners of that property id, then schedule a rebind. Because bits accumulate,
     * several calls before the next pass are handled by one executeBindings run.
     */
    @Override
    public void setTextItem3(@Nullable java.lang.String TextItem3) {
        this.mTextItem3 = TextItem3;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    public void setSrcItem1(@Nullable java.lang.Integer srcItem1) {
        this.mSrcItem1 = srcItem1;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    @Override
    public void setTextItem2(@Nullable java.lang.String TextItem2) {
        this.mTextItem2 = TextItem2;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    public void setImgPaciente(@Nullable android.graphics.Bitmap ImgPaciente) {
        this.mImgPaciente = ImgPaciente;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setSrcItem2(@Nullable java.lang.Integer srcItem2) {
        this.mSrcItem2 = srcItem2;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    @Override
    public void setTextItem1(@Nullable java.lang.String TextItem1) {
        this.mTextItem1 = TextItem1;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }

    @Override
    public void setApellidosPaciente(@Nullable java.lang.String ApellidosPaciente) {
        this.mApellidosPaciente = ApellidosPaciente;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    /**
     * Bit 0x80 drives both the badge text and the visibility of the badge background in
     * executeBindings.
     */
    @Override
    public void setMensajesCount(@Nullable java.lang.Integer mensajesCount) {
        this.mMensajesCount = mensajesCount;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    public void setSrcItem3(@Nullable java.lang.Integer srcItem3) {
        this.mSrcItem3 = srcItem3;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    @Override
    public void setNombrePaciente(@Nullable java.lang.String NombrePaciente) {
        this.mNombrePaciente = NombrePaciente;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    /**
     * Passes the same lifecycle owner to the included agenda binding so both follow one lifecycle.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mboundView13.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * No observable fields are registered (the local field count is 0), so there is never a field
     * change to mark.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Computes values only for the groups whose dirty bits are set, writes the matching views, and
     * runs the agenda binding last.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock. A setter that runs during this pass
        // raises its bit again and causes another pass, so its change is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each field is read into a local once, so every view in this pass sees the same values.
        java.lang.String TextItem3 = mTextItem3;
        int androidxDatabindingViewDataBindingSafeUnboxSrcItem1 = 0;
        java.lang.Integer srcItem1 = mSrcItem1;
        java.lang.String TextItem2 = mTextItem2;
        android.graphics.Bitmap imgPaciente = mImgPaciente;
        int androidxDatabindingViewDataBindingSafeUnboxSrcItem2 = 0;
        java.lang.Integer srcItem2 = mSrcItem2;
        java.lang.String TextItem1 = mTextItem1;
        java.lang.String apellidosPaciente = mApellidosPaciente;
        java.lang.Integer mensajesCount = mMensajesCount;
        int androidxDatabindingViewDataBindingSafeUnboxMensajesCount = 0;
        boolean mensajesCountInt959 = false;
        int mensajesCountInt0ViewVISIBLEViewINVISIBLE = 0;
        java.lang.String stringValueOfMensajesCount = null;
        java.lang.String mensajesCountInt959StringValueOfMensajesCount = null;
        int androidxDatabindingViewDataBindingSafeUnboxSrcItem3 = 0;
        java.lang.Integer srcItem3 = mSrcItem3;
        java.lang.String nombrePaciente = mNombrePaciente;

        // Mask 0x402 is srcItem1's bit 0x2 plus the full-refresh bit 0x400. safeUnbox turns a null
        // Integer into 0.
        if ((dirtyFlags & 0x402L) != 0) {
            // read ViewDataBinding.safeUnbox(srcItem1)
            androidxDatabindingViewDataBindingSafeUnboxSrcItem1 = androidx.databinding.ViewDataBinding.safeUnbox(srcItem1);
        }
        if ((dirtyFlags & 0x410L) != 0) {
            // read ViewDataBinding.safeUnbox(srcItem2)
            androidxDatabindingViewDataBindingSafeUnboxSrcItem2 = androidx.databinding.ViewDataBinding.safeUnbox(srcItem2);
        }
        // Badge values are recomputed when mensajesCount (bit 0x80) or a full refresh is dirty; a
        // null count unboxes to 0.
        if ((dirtyFlags & 0x480L) != 0) {
            // read ViewDataBinding.safeUnbox(mensajesCount)
            androidxDatabindingViewDataBindingSafeUnboxMensajesCount = androidx.databinding.ViewDataBinding.safeUnbox(mensajesCount);
            // read (mensajesCount) > (0)
            boolean mensajesCountInt0 = (androidxDatabindingViewDataBindingSafeUnboxMensajesCount) > (0);
            // read (mensajesCount) > (9)
            mensajesCountInt959 = (androidxDatabindingViewDataBindingSafeUnboxMensajesCount) > (9);

            // Bits 0x4000 and 0x2000 record which side of count > 0 was taken. Bits 0x1000 and
            // 0x800 below record the same for count > 9.
            if((dirtyFlags & 0x480L) != 0) {
                if(mensajesCountInt0) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }
            // Only a count of 9 or less sets 0x800. That bit gates the String.valueOf step below,
            // so the number is formatted only when it will be shown.
            if((dirtyFlags & 0x480L) != 0) {
                if(mensajesCountInt959) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }

                // read ((mensajesCount) > (0)) ? (View.VISIBLE) : (View.INVISIBLE)
                mensajesCountInt0ViewVISIBLEViewINVISIBLE = ((mensajesCountInt0) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
        }
        // srcItem3 uses bit 0x100.
        if ((dirtyFlags & 0x500L) != 0) {
            // read ViewDataBinding.safeUnbox(srcItem3)
            androidxDatabindingViewDataBindingSafeUnboxSrcItem3 = androidx.databinding.ViewDataBinding.safeUnbox(srcItem3);
        }
        if ((dirtyFlags & 0x800L) != 0) {
            // read String.valueOf(mensajesCount)
            stringValueOfMensajesCount = java.lang.String.valueOf(androidxDatabindingViewDataBindingSafeUnboxMensajesCount);
        }
        // Example: a count of 3 sets 0x800 and gives text "3" with the background VISIBLE. A count
        // of 12 gives "9+" with the background VISIBLE. A count of 0 or null gives text "0" with
        // the background INVISIBLE, which still keeps its space in the layout.
        if ((dirtyFlags & 0x480L) != 0) {
            // read ((mensajesCount) > (9)) ? ("9+") : (String.valueOf(mensajesCount))
            mensajesCountInt959StringValueOfMensajesCount = ((mensajesCountInt959) ? ("9+") : (stringValueOfMensajesCount));
        }
        // Bit 0x8 (imgPaciente) or a full refresh sends the bitmap to ivProfile through
        // UtilsDataBinding.setImageBitmap.
        if ((dirtyFlags & 0x408L) != 0) {
            garvovex.salud.utils.UtilsDataBinding.setImageBitmap(this.ivProfile, imgPaciente);
        }
        if ((dirtyFlags & 0x480L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.lblMensajesCount, mensajesCountInt959StringValueOfMensajesCount);
            this.lblMensajesCountBack.setVisibility(mensajesCountInt0ViewVISIBLEViewINVISIBLE);
        }
        // Each quick item pairs an icon with a label. The label text also becomes the icon's
        // content description, and the icon resource comes from a separate variable (item 3: text
        // bit 0x1, icon bit 0x100).
        if ((dirtyFlags & 0x401L) != 0) {
            // The content description is set only when running on API level 4 or higher; the label
            // text is set either way.
            if(getBuildSdkInt() >= 4) {
                this.mboundView10.setContentDescription(TextItem3);
            }
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView11, TextItem3);
        }
        // A null srcItem3 reaches the helper as resource id 0.
        if ((dirtyFlags & 0x500L) != 0) {
            garvovex.salud.utils.UtilsDataBinding.setImageResource(this.mboundView10, androidxDatabindingViewDataBindingSafeUnboxSrcItem3);
        }
        // nombrePaciente (bit 0x200) and apellidosPaciente (bit 0x40) go to separate text views.
        if ((dirtyFlags & 0x600L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, nombrePaciente);
        }
        if ((dirtyFlags & 0x440L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, apellidosPaciente);
        }
        // Item 1 uses text bit 0x20 for mboundView6 and mboundView7 and icon bit 0x2 for
        // mboundView6.
        if ((dirtyFlags & 0x420L) != 0) {
            if(getBuildSdkInt() >= 4) {
                this.mboundView6.setContentDescription(TextItem1);
            }
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, TextItem1);
        }
        if ((dirtyFlags & 0x402L) != 0) {
            garvovex.salud.utils.UtilsDataBinding.setImageResource(this.mboundView6, androidxDatabindingViewDataBindingSafeUnboxSrcItem1);
        }
        // Item 2 uses text bit 0x4 for mboundView8 and mboundView9 and icon bit 0x10.
        if ((dirtyFlags & 0x404L) != 0) {
            if(getBuildSdkInt() >= 4) {
                this.mboundView8.setContentDescription(TextItem2);
            }
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView9, TextItem2);
        }
        if ((dirtyFlags & 0x410L) != 0) {
            garvovex.salud.utils.UtilsDataBinding.setImageResource(this.mboundView8, androidxDatabindingViewDataBindingSafeUnboxSrcItem2);
        }
        // The agenda binding runs its own pending bindings at the end of this same pass.
        executeBindingsOn(mboundView13);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
