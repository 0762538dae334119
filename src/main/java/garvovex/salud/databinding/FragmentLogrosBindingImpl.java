/*
 * Pushes the five bindable values of FragmentLogrosBinding into the fragment_logros views. Each
 * setter stores its value, ORs one bit into mDirtyFlags and requests a rebind. executeBindings
 * later takes and clears those bits under the object lock and updates only the views whose bits
 * are set. For each value, the progress bar is VISIBLE while the value is null and GONE once it is
 * non-null, and the value is also passed on to a text view. Bit 0x20 marks a full refresh:
 * invalidateAll sets it, every update mask contains it, and only it applies the fonts and the
 * formatted date.
 */
package garvovex.salud.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import garvovex.salud.R;

public class FragmentLogrosBindingImpl extends FragmentLogrosBinding {

    /**
     * The layout has no included layouts, so mapBindings gets null here.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps views that have an id but no bound expression to slots 16 to 31 of the bindings
        // array. Slots 0 to 15 hold the root and the views that carry expressions.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.guidelineV, 16);
        sViewsWithIds.put(R.id.ivCopa, 17);
        sViewsWithIds.put(R.id.tvSinFumar, 18);
        sViewsWithIds.put(R.id.llStats, 19);
        sViewsWithIds.put(R.id.llCigarrillos, 20);
        sViewsWithIds.put(R.id.ivCigarrillos, 21);
        sViewsWithIds.put(R.id.llValorCigarrillos, 22);
        sViewsWithIds.put(R.id.llDinero, 23);
        sViewsWithIds.put(R.id.ivDinero, 24);
        sViewsWithIds.put(R.id.llValorDinero, 25);
        sViewsWithIds.put(R.id.llVida, 26);
        sViewsWithIds.put(R.id.ivVida, 27);
        sViewsWithIds.put(R.id.llValorVida, 28);
        sViewsWithIds.put(R.id.llErrores, 29);
        sViewsWithIds.put(R.id.ivErrores, 30);
        sViewsWithIds.put(R.id.llValorErrores, 31);
    }
    /**
     * The root LinearLayout from slot 0; it has no public field.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentLogrosBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 32 is the length of the bindings array, covering slots 0 to 31.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 32, sIncludes, sViewsWithIds));
    }
    private FragmentLogrosBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each index must match the slot mapBindings filled. For example, tvFecha comes from slot
        // 1 and progressDiasSinFumar from slot 3. A wrong index yields the wrong view or a
        // ClassCastException. The local field count is 0 because no observable field is watched.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Guideline) bindings[16]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.ImageView) bindings[30]
            , (android.widget.ImageView) bindings[27]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[20]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[23]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[29]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.LinearLayout) bindings[31]
            , (android.widget.LinearLayout) bindings[28]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[26]
            , (android.widget.ProgressBar) bindings[4]
            , (android.widget.ProgressBar) bindings[3]
            , (android.widget.ProgressBar) bindings[7]
            , (android.widget.ProgressBar) bindings[13]
            , (android.widget.ProgressBar) bindings[10]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[11]
            );
        // These views were located through their binding tags. Once they are resolved, the tags
        // are cleared.
        this.lblCigarrillo.setTag(null);
        this.lblDinero.setTag(null);
        this.lblErrores.setTag(null);
        this.lblVida.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.progressCigarrillos.setTag(null);
        this.progressDiasSinFumar.setTag(null);
        this.progressDinero.setTag(null);
        this.progressErrores.setTag(null);
        this.progressVida.setTag(null);
        this.tvCigarrillos.setTag(null);
        this.tvDiasSinFumar.setTag(null);
        this.tvDinero.setTag(null);
        this.tvErrores.setTag(null);
        this.tvFecha.setTag(null);
        this.tvVida.setTag(null);
        // Stores this binding on the root view so bind() can find it again for the same view.
        setRootTag(root);
        // Starts with a full refresh, so the first pass sets fonts and the date and shows every
        // progress bar while all values are null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags rather than ORing into them. Because 0x20 is part of every
                // block mask (0x21, 0x22, 0x24, 0x28, 0x30), it alone reruns all blocks.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any unprocessed bit, whether from a setter or from invalidateAll, counts as pending.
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
        if (29 == variableId) {
            setVidaConseguida((java.lang.String) variable);
        }
        else if (6 == variableId) {
            setDinAhorrado((java.lang.String) variable);
        }
        else if (7 == variableId) {
            setErrores((java.lang.Long) variable);
        }
        else if (5 == variableId) {
            setDiasSinFumar((java.lang.Long) variable);
        }
        else if (3 == variableId) {
            setCigEvitados((java.lang.Long) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Every setter follows the same order. It stores the value, sets its bit under the lock,
     * notifies listeners with the same id that setVariable uses, then requests a rebind. The bits
     * are 0x1 here, 0x2 for dinAhorrado, 0x4 for errores, 0x8 for diasSinFumar and 0x10 for
     * cigEvitados.
     */
    public void setVidaConseguida(@Nullable java.lang.String VidaConseguida) {
        this.mVidaConseguida = VidaConseguida;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }
    public void setDinAhorrado(@Nullable java.lang.String DinAhorrado) {
        this.mDinAhorrado = DinAhorrado;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    public void setErrores(@Nullable java.lang.Long Errores) {
        this.mErrores = Errores;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    public void setDiasSinFumar(@Nullable java.lang.Long DiasSinFumar) {
        this.mDiasSinFumar = DiasSinFumar;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    public void setCigEvitados(@Nullable java.lang.Long CigEvitados) {
        this.mCigEvitados = CigEvitados;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears under the lock, so a setter that runs during this pass sets a new bit
        // and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Local copies make every block of this pass use the same values even if a setter runs
        // meanwhile.
        java.lang.String vidaConseguida = mVidaConseguida;
        java.lang.String dinAhorrado = mDinAhorrado;
        java.lang.Long errores = mErrores;
        java.lang.Long diasSinFumar = mDiasSinFumar;
        java.lang.Long cigEvitados = mCigEvitados;
        int vidaConseguidaProgressVidaVisibility = 0;
        int dinAhorradoProgressDineroVisibility = 0;
        int erroresProgressErroresVisibility = 0;
        int diasSinFumarProgressDiasSinFumarVisibility = 0;
        int cigEvitadosProgressCigarrillosVisibility = 0;
        boolean diasSinFumarNotNegative = false;
        java.lang.String diasSinFumarToString = null;
        java.lang.String diasSinFumarText = null;

        // each progress bar stays visible until its value is set
        if ((dirtyFlags & 0x21L) != 0) {
            // Runs when vidaConseguida changed (0x1) or on a full refresh (0x20). Any non-null
            // string, even an empty one, gives GONE.
            boolean vidaConseguidaNotNull = (vidaConseguida) != (null);
            if((dirtyFlags & 0x21L) != 0) {
                if(vidaConseguidaNotNull) {
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                }
            }
            vidaConseguidaProgressVidaVisibility = ((vidaConseguidaNotNull) ? (View.GONE) : (View.VISIBLE));
        }
        if ((dirtyFlags & 0x22L) != 0) {
            // Mask 0x22 is dinAhorrado's bit plus the full-refresh bit; null keeps progressDinero
            // visible.
            boolean dinAhorradoNotNull = (dinAhorrado) != (null);
            if((dirtyFlags & 0x22L) != 0) {
                if(dinAhorradoNotNull) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
            dinAhorradoProgressDineroVisibility = ((dinAhorradoNotNull) ? (View.GONE) : (View.VISIBLE));
        }
        if ((dirtyFlags & 0x24L) != 0) {
            // Errores is a Long, so 0 is non-null and hides the bar just as any other number does.
            boolean erroresNotNull = (errores) != (null);
            if((dirtyFlags & 0x24L) != 0) {
                if(erroresNotNull) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            erroresProgressErroresVisibility = ((erroresNotNull) ? (View.GONE) : (View.VISIBLE));
        }
        if ((dirtyFlags & 0x28L) != 0) {
                // safeUnbox turns null into 0, so a null count passes the non-negative test. Its
                // text still ends up null because toString is skipped below. For example, 12 gives
                // "12", -3 gives "", and null gives null with the progress bar visible.
                long diasSinFumarUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(diasSinFumar);
                boolean diasSinFumarNotNull = (diasSinFumar) != (null);
            if((dirtyFlags & 0x28L) != 0) {
                if(diasSinFumarNotNull) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
                diasSinFumarNotNegative = (diasSinFumarUnboxed) >= (0L);
                diasSinFumarProgressDiasSinFumarVisibility = ((diasSinFumarNotNull) ? (View.GONE) : (View.VISIBLE));
            // 0x800 is the derived bit tested later, where it decides whether the string is built.
            if((dirtyFlags & 0x28L) != 0) {
                if(diasSinFumarNotNegative) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
        }
        if ((dirtyFlags & 0x30L) != 0) {
            boolean cigEvitadosNotNull = (cigEvitados) != (null);
            if((dirtyFlags & 0x30L) != 0) {
                if(cigEvitadosNotNull) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }
            cigEvitadosProgressCigarrillosVisibility = ((cigEvitadosNotNull) ? (View.GONE) : (View.VISIBLE));
        }

        // The string is built only for a count of 0 or more; for -5 it is never created.
        if ((dirtyFlags & 0x800L) != 0) {

                if (diasSinFumar != null) {
                    diasSinFumarToString = diasSinFumar.toString();
                }
        }
        // a negative day count is shown as empty text
        if ((dirtyFlags & 0x28L) != 0) {
                // When 0x28 is clear, diasSinFumarNotNegative keeps its false default, but this
                // line and the setText that uses it are then both skipped.
                diasSinFumarText = ((diasSinFumarNotNegative) ? (diasSinFumarToString) : (""));
        }

        // Only a full refresh restyles the labels and writes the date, so setting a single
        // variable leaves them untouched. The date pattern comes from
        // R.string.dia_mes_anyo_format.
        if ((dirtyFlags & 0x20L) != 0) {
            garvovex.salud.utils.UtilsDataBinding.setFont(this.lblCigarrillo, "exo");
            garvovex.salud.utils.UtilsDataBinding.setFont(this.lblDinero, "exo");
            garvovex.salud.utils.UtilsDataBinding.setFont(this.lblErrores, "exo");
            garvovex.salud.utils.UtilsDataBinding.setFont(this.lblVida, "exo");
            garvovex.salud.utils.UtilsDataBinding.setFont(this.tvFecha, "exo");
            garvovex.salud.utils.UtilsDataBinding.setFormatedDate(this.tvFecha, tvFecha.getResources().getString(R.string.dia_mes_anyo_format));
        }
        // Each of these blocks pairs a progress bar's visibility with the text of the same value.
        // LogrosFragment.setFixedText receives the raw value, null included.
        if ((dirtyFlags & 0x30L) != 0) {
            this.progressCigarrillos.setVisibility(cigEvitadosProgressCigarrillosVisibility);
            garvovex.salud.fragments.LogrosFragment.setFixedText(this.tvCigarrillos, cigEvitados);
        }
        if ((dirtyFlags & 0x28L) != 0) {
            this.progressDiasSinFumar.setVisibility(diasSinFumarProgressDiasSinFumarVisibility);
            // tvDiasSinFumar uses the standard TextViewBindingAdapter instead, with the string
            // already filtered for negatives.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDiasSinFumar, diasSinFumarText);
        }
        if ((dirtyFlags & 0x22L) != 0) {
            this.progressDinero.setVisibility(dinAhorradoProgressDineroVisibility);
            garvovex.salud.fragments.LogrosFragment.setFixedText(this.tvDinero, dinAhorrado);
        }
        if ((dirtyFlags & 0x24L) != 0) {
            this.progressErrores.setVisibility(erroresProgressErroresVisibility);
            garvovex.salud.fragments.LogrosFragment.setFixedText(this.tvErrores, errores);
        }
        if ((dirtyFlags & 0x21L) != 0) {
            this.progressVida.setVisibility(vidaConseguidaProgressVidaVisibility);
            garvovex.salud.fragments.LogrosFragment.setFixedText(this.tvVida, vidaConseguida);
        }
    }
    /**
     * Starts with every bit set; the constructor's invalidateAll narrows it to 0x20 before the
     * first pass.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vidaConseguida
        flag 1 (0x2L): dinAhorrado
        flag 2 (0x4L): errores
        flag 3 (0x8L): diasSinFumar
        flag 4 (0x10L): cigEvitados
        flag 5 (0x20L): null
        flag 6 (0x40L): errores != null
        flag 7 (0x80L): errores != null
        flag 8 (0x100L): diasSinFumar != null
        flag 9 (0x200L): diasSinFumar != null
        flag 10 (0x400L): diasSinFumar >= 0
        flag 11 (0x800L): diasSinFumar >= 0
        flag 12 (0x1000L): dinAhorrado != null
        flag 13 (0x2000L): dinAhorrado != null
        flag 14 (0x4000L): cigEvitados != null
        flag 15 (0x8000L): cigEvitados != null
        flag 16 (0x10000L): vidaConseguida != null
        flag 17 (0x20000L): vidaConseguida != null
    flag mapping end*/
}
