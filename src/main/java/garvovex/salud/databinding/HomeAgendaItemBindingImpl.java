/*
 * Turns one Evento into an agenda row. The constructor maps the root card to index 0, the item
 * icon to 1, three text views to 2 to 4 and the drag icon to 5, then marks everything dirty.
 * setEvento stores the event, sets dirty bit 0x1, notifies property listeners and asks for a
 * rebind, while invalidateAll sets bit 0x2. executeBindings takes and clears the flags under the
 * instance lock, reads the event's fields once, works out visibility, text, icon and tint, and
 * writes them to the views whenever either bit is set.
 */
package garvovex.salud.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import java.util.Calendar;

import garvovex.salud.clases.Evento;
import garvovex.salud.clases.Toma;
import garvovex.salud.custom_controls.ItemHoraSeparadorAsunto;
import garvovex.salud.utils.UtilsDataBinding;
import garvovex.salud.utils.UtilsFechas;
import garvovex.salud.utils.UtilsString;

public class HomeAgendaItemBindingImpl extends HomeAgendaItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;
    /**
     * Bit 0x1 marks a changed event and 0x2 a full rebind; the initial -1 is replaced by 0x2 when
     * the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public HomeAgendaItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has six slots, 0 to 5, which the private constructor casts to the card, the
        // icons and the text views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private HomeAgendaItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[0]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[1]
            );
        this.base.setTag(null);
        this.dragIcon.setTag(null);
        this.itemIcon.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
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

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any id other than 8 gets false and leaves the event unchanged.
        if (8 == variableId) {
            setEvento((Evento) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setEvento(@Nullable Evento Evento) {
        this.mEvento = Evento;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Property listeners hear about id 8 at once, while the views only change when the
        // scheduled rebind runs.
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and clearing under the lock means a setEvento that arrives during this pass sets
        // fresh bits and causes another rebind, so its change is not lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean eventoDraggable = false;
        boolean eventoTomaContinua = false;
        Calendar eventoFechaProgramada = null;
        String eventoDosisString = null;
        Toma eventoToma = null;
        int eventoIdTipoEvento = 0;
        int eventoTipoEventoIcon = 0;
        String eventoNombre = null;
        int eventoDraggableViewVISIBLEViewGONE = 0;
        boolean notTomaContinua = false;
        String eventoHoraToString = null;
        boolean eventoTomaNotNull = false;
        int eventoColorByTipoEvento = 0;
        String capitalizeEventoNombre = null;
        int notTomaContinuaViewVISIBLEViewGONE = 0;
        boolean eventoTomaDosisNotZero = false;
        int eventoTomaDosisViewVISIBLEViewGONE = 0;
        // mEvento is read once, so every value in this pass comes from the same event even if
        // setEvento runs meanwhile.
        Evento evento = mEvento;

        if ((dirtyFlags & 0x3L) != 0) {
                // With a null event every local keeps its default. The drag icon then ends GONE,
                // the hour text VISIBLE and the dose text GONE.
                if (evento != null) {
                    eventoDraggable = evento.isDraggable();
                    eventoTomaContinua = evento.isTomaContinua();
                    eventoFechaProgramada = evento.getFechaProgramada();
                    eventoDosisString = evento.getDosisString();
                    eventoToma = evento.getToma();
                    eventoIdTipoEvento = evento.getIdTipoEvento();
                    eventoTipoEventoIcon = evento.getTipoEventoIcon();
                    eventoNombre = evento.getNombre();
                }
            // The bits set here and at the checks below record which branch each condition took;
            // only 0x8 is read afterwards.
            if((dirtyFlags & 0x3L) != 0) {
                if(eventoDraggable) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }

            eventoDraggableViewVISIBLEViewGONE = ((eventoDraggable) ? (View.VISIBLE) : (View.GONE));
            notTomaContinua = !(eventoTomaContinua);
            // These helpers run even for a null event, which gives them a null date, type id 0 and
            // a null name.
            eventoHoraToString = UtilsFechas.horaToString(eventoFechaProgramada);
            eventoTomaNotNull = (eventoToma) != (null);
            eventoColorByTipoEvento = ItemHoraSeparadorAsunto.getColorByTipoEvento(eventoIdTipoEvento);
            capitalizeEventoNombre = UtilsString.capitalize(eventoNombre);
            if((dirtyFlags & 0x3L) != 0) {
                if(notTomaContinua) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(eventoTomaNotNull) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }

            notTomaContinuaViewVISIBLEViewGONE = ((notTomaContinua) ? (View.VISIBLE) : (View.GONE));
        }
        // only evaluated when the event has a dose
        if ((dirtyFlags & 0x8L) != 0) {
                // A dose of exactly 0.0f gives false and hides the dose text; a dose of 2.5f gives
                // true.
                eventoTomaDosisNotZero = ((eventoToma != null) ? (eventoToma.getDosis()) : (0.0f)) != (0.0f);
        }

        if ((dirtyFlags & 0x3L) != 0) {
                // Without a toma the flag is forced to false, whatever the step above left in it.
                eventoTomaDosisNotZero = ((eventoTomaNotNull) ? (eventoTomaDosisNotZero) : (false));
            if((dirtyFlags & 0x3L) != 0) {
                if(eventoTomaDosisNotZero) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }

                // The dose text is VISIBLE only when a toma exists and its dose is non-zero;
                // otherwise it is GONE, so it takes no space.
                eventoTomaDosisViewVISIBLEViewGONE = ((eventoTomaDosisNotZero) ? (View.VISIBLE) : (View.GONE));
        }

        if ((dirtyFlags & 0x3L) != 0) {
            // mboundView2 shows the formatted hour and is hidden for a continuous toma,
            // mboundView3 shows the capitalized name, and mboundView4 shows the dose string. The
            // icon resource is set before its tint.
            this.dragIcon.setVisibility(eventoDraggableViewVISIBLEViewGONE);
            UtilsDataBinding.setImageResource(this.itemIcon, eventoTipoEventoIcon);
            UtilsDataBinding.setImageTint(this.itemIcon, eventoColorByTipoEvento);
            TextViewBindingAdapter.setText(this.mboundView2, eventoHoraToString);
            this.mboundView2.setVisibility(notTomaContinuaViewVISIBLEViewGONE);
            TextViewBindingAdapter.setText(this.mboundView3, capitalizeEventoNombre);
            TextViewBindingAdapter.setText(this.mboundView4, eventoDosisString);
            this.mboundView4.setVisibility(eventoTomaDosisViewVISIBLEViewGONE);
        }
    }
}
