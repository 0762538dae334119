/*
 * Marks one entry of a sliding menu layout as the current one, chosen by a single String screen
 * name. The public constructor has mapBindings gather the layout's views into 114 slots, hands
 * most of them to the base class, keeps the rest as fields and schedules a first bind.
 * setCurrentActivity, or setVariable with id 4, stores the name, sets a dirty bit and requests a
 * rebind. executeBindings then snapshots and clears the bits under the object's lock. If bit 0x1
 * or 0x2 was set, it compares the name with 23 fixed strings and writes each entry's indicator
 * visibility, label decoration and left padding.
 */
package garvovex.salud.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;

import garvovex.salud.R;
import garvovex.salud.utils.UtilsDataBinding;

/**
 * Every view update here is driven by mCurrentActivity alone. No observable object is watched, so
 * the base constructor is given a local field count of 0 and onFieldChange returns false without
 * looking at its arguments.
 */
public class FragmentSlidingMenuBindingImpl extends FragmentSlidingMenuBinding  {

    /**
     * No included layouts are mapped, so mapBindings receives null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view resource ids to binding-array slots 70 through 113, and mapBindings uses it to
     * place views that it finds by id. Slots 0 to 69 are not listed here and are filled by
     * mapBindings from the views' own binding tags.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each put pairs one R.id with a distinct slot. Every slot must stay below the 114 passed
        // to mapBindings and must match the index the private constructor reads for that view, for
        // example 79 for imgMiPerfil or 73 for the progress bar.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.relativeLayoutBloque1, 70);
        sViewsWithIds.put(R.id.lblNombrePaciente, 71);
        sViewsWithIds.put(R.id.linearLayoutBarraProgreso, 72);
        sViewsWithIds.put(R.id.progressBarEventosCumplidos, 73);
        sViewsWithIds.put(R.id.linearLayoutInfoPendientes, 74);
        sViewsWithIds.put(R.id.lblContadorAutocontroles, 75);
        sViewsWithIds.put(R.id.viewSeparadorBlancoMiPerfilAutocontroles, 76);
        sViewsWithIds.put(R.id.lblContadorFarmacos, 77);
        sViewsWithIds.put(R.id.viewSeparadorBlancoMiPerfil, 78);
        sViewsWithIds.put(R.id.imgMiPerfil, 79);
        sViewsWithIds.put(R.id.viewSeparadorBloque1, 80);
        sViewsWithIds.put(R.id.scrollViewBloque2YBloque3, 81);
        sViewsWithIds.put(R.id.linScrollViewBloque2YBloque3, 82);
        sViewsWithIds.put(R.id.linearLayoutBloque2, 83);
        sViewsWithIds.put(R.id.viewSeparadorBlancoAgenda, 84);
        sViewsWithIds.put(R.id.viewSeparadorBlancoAutocontroles, 85);
        sViewsWithIds.put(R.id.viewSeparadorBlancoTratamiento, 86);
        sViewsWithIds.put(R.id.viewSeparadorBlancoProgreso, 87);
        sViewsWithIds.put(R.id.viewSeparadorBlancoDescompensaciones, 88);
        sViewsWithIds.put(R.id.viewSeparadorBlancoSintomas, 89);
        sViewsWithIds.put(R.id.viewSeparadorBlancoLogros, 90);
        sViewsWithIds.put(R.id.viewSeparadorBlancoCrisis, 91);
        sViewsWithIds.put(R.id.viewSeparadorBlancoMensajes, 92);
        sViewsWithIds.put(R.id.lblMensajesNoLeidos, 93);
        sViewsWithIds.put(R.id.viewSeparadorBloque2, 94);
        sViewsWithIds.put(R.id.linearLayoutBloque3, 95);
        sViewsWithIds.put(R.id.viewSeparadorBlancoDispensaciones, 96);
        sViewsWithIds.put(R.id.viewSeparadorBlancoTour, 97);
        sViewsWithIds.put(R.id.viewSeparadorBlancoConsejos, 98);
        sViewsWithIds.put(R.id.viewSeparadorBlancoCampus, 99);
        sViewsWithIds.put(R.id.imageViewCampus, 100);
        sViewsWithIds.put(R.id.viewSeparadorBlancoDatosPersonales, 101);
        sViewsWithIds.put(R.id.imageViewDatosPersonales, 102);
        sViewsWithIds.put(R.id.viewSeparadorBlancoDatosAsistenciales, 103);
        sViewsWithIds.put(R.id.imageViewDatosAsistenciales, 104);
        sViewsWithIds.put(R.id.viewSeparadorBlancoTestimonios, 105);
        sViewsWithIds.put(R.id.viewSeparadorBlancoAvd, 106);
        sViewsWithIds.put(R.id.viewSeparadorBlancoRecom, 107);
        sViewsWithIds.put(R.id.viewSeparadorBlancoCuidadores, 108);
        sViewsWithIds.put(R.id.viewSeparadorBlancoAyuda, 109);
        sViewsWithIds.put(R.id.viewSeparadorBlancoAcercaDe, 110);
        sViewsWithIds.put(R.id.viewSeparadorBlancoCondiciones, 111);
        sViewsWithIds.put(R.id.viewSeparadorBloque4, 112);
        // Slot 113 is the highest index used anywhere in the class, which is why the array size
        // requested at construction is 114.
        sViewsWithIds.put(R.id.linBtnCerrarSesion, 113);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Shown only while the screen name equals "Tratamiento"; its paired label mboundView12
     * receives the same tratamiento flag through UtilsDataBinding.setDecoration.
     */
    @NonNull
    private final android.widget.ImageView mboundView11;
    @NonNull
    private final android.widget.TextView mboundView12;
    /**
     * mboundView14 and its label mboundView15 follow the "Progreso" match flag, becoming VISIBLE
     * and decorated only for that name.
     */
    @NonNull
    private final android.widget.ImageView mboundView14;
    @NonNull
    private final android.widget.TextView mboundView15;
    /**
     * mboundView17 and its label mboundView18 follow the "Descompensaciones" match flag.
     */
    @NonNull
    private final android.widget.ImageView mboundView17;
    @NonNull
    private final android.widget.TextView mboundView18;
    /**
     * mboundView2 and its label mboundView3 follow the "Home" match flag, the entry whose button
     * is linBtnHome.
     */
    @NonNull
    private final android.widget.ImageView mboundView2;
    /**
     * mboundView20 and its label mboundView21 follow the "Sintomas" match flag.
     */
    @NonNull
    private final android.widget.ImageView mboundView20;
    @NonNull
    private final android.widget.TextView mboundView21;
    /**
     * mboundView23 and its label mboundView24 follow the "Logros" match flag.
     */
    @NonNull
    private final android.widget.ImageView mboundView23;
    @NonNull
    private final android.widget.TextView mboundView24;
    /**
     * mboundView26 and its label mboundView27 follow the "Crisis" match flag.
     */
    @NonNull
    private final android.widget.ImageView mboundView26;
    @NonNull
    private final android.widget.TextView mboundView27;
    /**
     * mboundView29 and its label mboundView30 follow the "Mensajes" match flag.
     */
    @NonNull
    private final android.widget.ImageView mboundView29;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView30;
    /**
     * mboundView32 and its label mboundView33 follow the "Dispensaciones" match flag.
     */
    @NonNull
    private final android.widget.ImageView mboundView32;
    @NonNull
    private final android.widget.TextView mboundView33;
    /**
     * mboundView35 and its label mboundView36 follow the "Tour" match flag.
     */
    @NonNull
    private final android.widget.ImageView mboundView35;
    @NonNull
    private final android.widget.TextView mboundView36;
    /**
     * mboundView39 is only the label for "Consejos"; that entry's indicator image is the base
     * field imageViewConsejos, not a field declared here.
     */
    @NonNull
    private final android.widget.TextView mboundView39;
    /**
     * mboundView41, mboundView44 and mboundView47 are the indicator images for "Campus",
     * "MiPerfil1" and "MiPerfil2". Their labels are the base fields lblCampus, lblDatosPersonales
     * and lblDatosAsistenciales, decorated from the same flags.
     */
    @NonNull
    private final android.widget.ImageView mboundView41;
    @NonNull
    private final android.widget.ImageView mboundView44;
    @NonNull
    private final android.widget.ImageView mboundView47;
    /**
     * mboundView5 and its label mboundView6 follow the "Agenda" match flag.
     */
    @NonNull
    private final android.widget.ImageView mboundView5;
    /**
     * mboundView50 and its label mboundView51 follow the "Testimonios" match flag.
     */
    @NonNull
    private final android.widget.ImageView mboundView50;
    @NonNull
    private final android.widget.TextView mboundView51;
    /**
     * mboundView53 and its label mboundView54 follow the "Avd" match flag.
     */
    @NonNull
    private final android.widget.ImageView mboundView53;
    @NonNull
    private final android.widget.TextView mboundView54;
    /**
     * mboundView56 and its label mboundView57 follow the "Recom" match flag.
     */
    @NonNull
    private final android.widget.ImageView mboundView56;
    @NonNull
    private final android.widget.TextView mboundView57;
    /**
     * mboundView59 and its label mboundView60 follow the "Cuidadores" match flag.
     */
    @NonNull
    private final android.widget.ImageView mboundView59;
    @NonNull
    private final android.widget.TextView mboundView6;
    @NonNull
    private final android.widget.TextView mboundView60;
    /**
     * mboundView62 and its label mboundView63 follow the "Ayuda" match flag.
     */
    @NonNull
    private final android.widget.ImageView mboundView62;
    @NonNull
    private final android.widget.TextView mboundView63;
    /**
     * mboundView65 and its label mboundView66 follow the "AcercaDe" match flag.
     */
    @NonNull
    private final android.widget.ImageView mboundView65;
    @NonNull
    private final android.widget.TextView mboundView66;
    /**
     * mboundView68 and its label mboundView69 follow the "Condiciones" match flag, the last pair
     * written in each bind pass.
     */
    @NonNull
    private final android.widget.ImageView mboundView68;
    @NonNull
    private final android.widget.TextView mboundView69;

    /**
     * Entry point used when the layout is inflated. mapBindings walks the view tree under root
     * once and returns an array of 114 slots, indexed as in sViewsWithIds for the id-only views
     * and by binding tag for the rest. The private constructor then unpacks that array.
     */
    public FragmentSlidingMenuBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 114 is one more than the highest slot, 113; a smaller size would leave the
        // later indices read by the private constructor outside the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 114, sIncludes, sViewsWithIds));
    }
    /**
     * Takes the already mapped array so every view below comes from a single lookup. Each cast
     * assumes its slot holds that view type; a slot holding another type fails here with
     * ClassCastException, while a null slot passes the cast as null.
     */
    private FragmentSlidingMenuBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observable local fields. The views that follow are given in the
        // order of the base constructor's parameters, not in slot order, so moving one argument
        // would store a view in the wrong base field.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[100]
            , (android.widget.ImageView) bindings[38]
            , (android.widget.ImageView) bindings[104]
            , (android.widget.ImageView) bindings[102]
            , (android.widget.ImageView) bindings[79]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[42]
            , (android.widget.TextView) bindings[75]
            , (android.widget.TextView) bindings[77]
            , (android.widget.TextView) bindings[48]
            , (android.widget.TextView) bindings[45]
            , (android.widget.TextView) bindings[93]
            , (android.widget.TextView) bindings[71]
            , (android.widget.LinearLayout) bindings[64]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[52]
            , (android.widget.LinearLayout) bindings[61]
            , (android.widget.LinearLayout) bindings[40]
            , (android.widget.LinearLayout) bindings[113]
            , (android.widget.LinearLayout) bindings[67]
            , (android.widget.LinearLayout) bindings[37]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.LinearLayout) bindings[58]
            , (android.widget.LinearLayout) bindings[46]
            , (android.widget.LinearLayout) bindings[43]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[31]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[28]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[55]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[49]
            , (android.widget.LinearLayout) bindings[34]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[82]
            , (android.widget.LinearLayout) bindings[72]
            , (android.widget.LinearLayout) bindings[83]
            , (android.widget.LinearLayout) bindings[95]
            , (android.widget.LinearLayout) bindings[74]
            , (android.widget.ProgressBar) bindings[73]
            , (android.widget.RelativeLayout) bindings[70]
            , (android.widget.ScrollView) bindings[81]
            , (android.view.View) bindings[110]
            , (android.view.View) bindings[84]
            , (android.view.View) bindings[85]
            , (android.view.View) bindings[106]
            , (android.view.View) bindings[109]
            , (android.view.View) bindings[99]
            , (android.view.View) bindings[111]
            , (android.view.View) bindings[98]
            , (android.view.View) bindings[91]
            , (android.view.View) bindings[108]
            , (android.view.View) bindings[103]
            , (android.view.View) bindings[101]
            , (android.view.View) bindings[88]
            , (android.view.View) bindings[96]
            , (android.view.View) bindings[90]
            , (android.view.View) bindings[92]
            , (android.view.View) bindings[78]
            , (android.view.View) bindings[76]
            , (android.view.View) bindings[87]
            , (android.view.View) bindings[107]
            , (android.view.View) bindings[89]
            , (android.view.View) bindings[105]
            , (android.view.View) bindings[97]
            , (android.view.View) bindings[86]
            , (android.view.View) bindings[80]
            , (android.view.View) bindings[94]
            , (android.view.View) bindings[112]
            );
        // Resets the tag of each bound view to null once mapBindings has located it. Code that
        // later reads getTag on these views sees null, unless a string is assigned below.
        this.imageViewAutocontroles.setTag(null);
        this.imageViewConsejos.setTag(null);
        this.lblAutocontroles.setTag(null);
        this.lblCampus.setTag(null);
        this.lblDatosAsistenciales.setTag(null);
        this.lblDatosPersonales.setTag(null);
        this.linBtnAcercaDe.setTag(null);
        this.linBtnAgenda.setTag(null);
        this.linBtnAutocontroles.setTag(null);
        // Six buttons receive fixed string tags instead of null: linBtnAvd, linBtnCuidadores,
        // linBtnDatosAsistenciales, linBtnDatosPersonales, linBtnRecom and linBtnTestimonios. Any
        // code that tells these buttons apart through getTag depends on these exact strings.
        this.linBtnAvd.setTag("avd");
        this.linBtnAyuda.setTag(null);
        this.linBtnCampus.setTag(null);
        this.linBtnCondiciones.setTag(null);
        this.linBtnConsejos.setTag(null);
        this.linBtnCrisis.setTag(null);
        this.linBtnCuidadores.setTag("cuidadores");
        this.linBtnDatosAsistenciales.setTag("asistenciales");
        this.linBtnDatosPersonales.setTag("personales");
        this.linBtnDescompensaciones.setTag(null);
        this.linBtnDispensaciones.setTag(null);
        this.linBtnHome.setTag(null);
        this.linBtnLogros.setTag(null);
        this.linBtnMensajes.setTag(null);
        this.linBtnProgreso.setTag(null);
        this.linBtnRecom.setTag("recom");
        this.linBtnSintomas.setTag(null);
        this.linBtnTestimonios.setTag("testimonios");
        this.linBtnTour.setTag(null);
        this.linBtnTratamiento.setTag(null);
        // Slot 0 is the root RelativeLayout of the menu. It is read and untagged like the other
        // views.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView11 = (android.widget.ImageView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.widget.TextView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView14 = (android.widget.ImageView) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView15 = (android.widget.TextView) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView17 = (android.widget.ImageView) bindings[17];
        this.mboundView17.setTag(null);
        this.mboundView18 = (android.widget.TextView) bindings[18];
        this.mboundView18.setTag(null);
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView20 = (android.widget.ImageView) bindings[20];
        this.mboundView20.setTag(null);
        this.mboundView21 = (android.widget.TextView) bindings[21];
        this.mboundView21.setTag(null);
        this.mboundView23 = (android.widget.ImageView) bindings[23];
        this.mboundView23.setTag(null);
        this.mboundView24 = (android.widget.TextView) bindings[24];
        this.mboundView24.setTag(null);
        this.mboundView26 = (android.widget.ImageView) bindings[26];
        this.mboundView26.setTag(null);
        this.mboundView27 = (android.widget.TextView) bindings[27];
        this.mboundView27.setTag(null);
        this.mboundView29 = (android.widget.ImageView) bindings[29];
        this.mboundView29.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView30 = (android.widget.TextView) bindings[30];
        this.mboundView30.setTag(null);
        this.mboundView32 = (android.widget.ImageView) bindings[32];
        this.mboundView32.setTag(null);
        this.mboundView33 = (android.widget.TextView) bindings[33];
        this.mboundView33.setTag(null);
        this.mboundView35 = (android.widget.ImageView) bindings[35];
        this.mboundView35.setTag(null);
        this.mboundView36 = (android.widget.TextView) bindings[36];
        this.mboundView36.setTag(null);
        this.mboundView39 = (android.widget.TextView) bindings[39];
        this.mboundView39.setTag(null);
        this.mboundView41 = (android.widget.ImageView) bindings[41];
        this.mboundView41.setTag(null);
        this.mboundView44 = (android.widget.ImageView) bindings[44];
        this.mboundView44.setTag(null);
        this.mboundView47 = (android.widget.ImageView) bindings[47];
        this.mboundView47.setTag(null);
        this.mboundView5 = (android.widget.ImageView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView50 = (android.widget.ImageView) bindings[50];
        this.mboundView50.setTag(null);
        this.mboundView51 = (android.widget.TextView) bindings[51];
        this.mboundView51.setTag(null);
        this.mboundView53 = (android.widget.ImageView) bindings[53];
        this.mboundView53.setTag(null);
        this.mboundView54 = (android.widget.TextView) bindings[54];
        this.mboundView54.setTag(null);
        this.mboundView56 = (android.widget.ImageView) bindings[56];
        this.mboundView56.setTag(null);
        this.mboundView57 = (android.widget.TextView) bindings[57];
        this.mboundView57.setTag(null);
        this.mboundView59 = (android.widget.ImageView) bindings[59];
        this.mboundView59.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView60 = (android.widget.TextView) bindings[60];
        this.mboundView60.setTag(null);
        this.mboundView62 = (android.widget.ImageView) bindings[62];
        this.mboundView62.setTag(null);
        this.mboundView63 = (android.widget.TextView) bindings[63];
        this.mboundView63.setTag(null);
        this.mboundView65 = (android.widget.ImageView) bindings[65];
        this.mboundView65.setTag(null);
        this.mboundView66 = (android.widget.TextView) bindings[66];
        this.mboundView66.setTag(null);
        this.mboundView68 = (android.widget.ImageView) bindings[68];
        this.mboundView68.setTag(null);
        this.mboundView69 = (android.widget.TextView) bindings[69];
        this.mboundView69.setTag(null);
        // Stores this binding on the root view so that the binding can later be looked up from
        // that view.
        setRootTag(root);
        // Schedules the first bind pass. If no name has been set by the time it runs, every
        // comparison is false, so every indicator becomes GONE and every button gets padding_x3
        // until setCurrentActivity is called.
        invalidateAll();
    }

    /**
     * Requests a full recompute by setting bit 0x2. executeBindings treats that bit the same as a
     * name change because it tests the mask 0x3.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so a pending 0x1 from setCurrentActivity is replaced.
                // No update is lost, because 0x2 alone also triggers the full recompute from the
                // current field value.
                mDirtyFlags = 0x2L;
                mDirtyFlags_1 = 0x0L;
        }
        // Called outside the lock. requestRebind only schedules executeBindings and does not run
        // it here.
        requestRebind();
    }

    /**
     * Returns true while either flag word has any bit set. Because the constructor's invalidateAll
     * leaves 0x2 in mDirtyFlags, a new binding reports pending work until its first
     * executeBindings clears both words.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            if (mDirtyFlags_1 != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Generic setter for callers that only know variable ids. Id 4 is routed to
     * setCurrentActivity, and every other id leaves all state unchanged and returns false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 4 is the binding id of currentActivity
        if (4 == variableId) {
            // The cast accepts null but throws ClassCastException for any non-String value, before
            // any field or flag changes.
            setCurrentActivity((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            // True only when id 4 was handled, so the caller can tell whether this binding
            // accepted the variable.
            return variableSet;
    }

    /**
     * Stores the screen name that decides which menu entry is marked current, then schedules a
     * rebind. Passing null or a name outside the 23 recognised strings leaves no entry marked.
     */
    @Override
    public void setCurrentActivity(@Nullable java.lang.String CurrentActivity) {
        // Written before the dirty bit and outside the lock. executeBindings reads the field after
        // taking its snapshot, so any pass that runs after this call sees the new name.
        this.mCurrentActivity = CurrentActivity;
        synchronized(this) {
            // Bit 0x1 means the name changed. It is ORed in, so an earlier 0x2 from invalidateAll
            // survives.
            mDirtyFlags |= 0x1L;
        }
        // Tells property-change listeners registered on this binding that property id 4 changed.
        notifyPropertyChanged(4);
        // A new pass is scheduled even when the same name is set twice; the comparisons are then
        // recomputed and identical values are written back to the views.
        super.requestRebind();
    }

    /**
     * Always false: with zero observable local fields there is nothing whose change could require
     * a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Runs the scheduled pass in three stages: compute 23 match flags from the name, derive a
     * visibility and a left padding per entry, then write them all. Every entry is therefore
     * updated together whenever the name changes, never just the old and new entries.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and zeroes both words under the same lock that the setters use. A name set while
        // this pass runs sets 0x1 again and is picked up by a later pass rather than lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
            mDirtyFlags_1 = 0;
        }
        // Read once into a local so all 23 comparisons see the same value, even if the setter runs
        // on another thread meanwhile.
        java.lang.String currentActivity = mCurrentActivity;
        // Either bit 0x1 (name set) or 0x2 (invalidateAll) leads to the full recompute. With
        // neither bit set, no view is touched.
        if ((dirtyFlags & 0x3L) != 0) {
            // Match flags, one per menu entry. At most one of them can end up true, because the 23
            // target strings all differ and equals compares them exactly.
            boolean cuidadores = false;
            boolean tratamiento = false;
            boolean autocontroles = false;
            boolean agenda = false;
            boolean recom = false;
            boolean acercaDe = false;
            boolean miPerfil1 = false;
            boolean dispensaciones = false;
            boolean descompensaciones = false;
            boolean progreso = false;
            boolean consejos = false;
            boolean mensajes = false;
            boolean condiciones = false;
            boolean testimonios = false;
            boolean crisis = false;
            boolean avd = false;
            boolean miPerfil2 = false;
            boolean campus = false;
            boolean logros = false;
            boolean tour = false;
            boolean sintomas = false;
            boolean home = false;
            boolean ayuda = false;
            // The visibility and padding holders start at 0, but the block that follows assigns
            // every one of them whenever this branch runs. These zero defaults therefore never
            // reach a view.
            int androidViewVisibilityMboundView59JavaLangObjectNullMboundView59VISIBLEViewGONE = 0;
            int androidViewVisibilityImageViewConsejosJavaLangObjectNullImageViewConsejosVISIBLEViewGONE = 0;
            float linBtnCuidadoresAndroidDimenPadding_x0LinBtnCuidadoresAndroidDimenPadding_x3 = 0;
            float linBtnTratamientoAndroidDimenPadding_x0LinBtnTratamientoAndroidDimenPadding_x3 = 0;
            int androidViewVisibilityMboundView11JavaLangObjectNullMboundView11VISIBLEViewGONE = 0;
            int androidViewVisibilityAutocontrolesJavaLangObjectNullAutocontrolesVISIBLEViewGONE = 0;
            float linBtnAutocontrolesAndroidDimenPadding_x0LinBtnAutocontrolesAndroidDimenPadding_x3 = 0;
            int androidViewVisibilityMboundView5JavaLangObjectNullMboundView5VISIBLEViewGONE = 0;
            float linBtnAgendaAndroidDimenPadding_x0LinBtnAgendaAndroidDimenPadding_x3 = 0;
            int androidViewVisibilityMboundView56JavaLangObjectNullMboundView56VISIBLEViewGONE = 0;
            float linBtnRecomAndroidDimenPadding_x0LinBtnRecomAndroidDimenPadding_x3 = 0;
            float linBtnAcercaDeAndroidDimenPadding_x0LinBtnAcercaDeAndroidDimenPadding_x3 = 0;
            int androidViewVisibilityMboundView65JavaLangObjectNullMboundView65VISIBLEViewGONE = 0;
            float linBtnDatosPersonalesAndroidDimenPadding_x0LinBtnDatosPersonalesAndroidDimenPadding_x3 = 0;
            int androidViewVisibilityMboundView44JavaLangObjectNullMboundView44VISIBLEViewGONE = 0;
            int androidViewVisibilityMboundView32JavaLangObjectNullMboundView32VISIBLEViewGONE = 0;
            float linBtnDispensacionesAndroidDimenPadding_x0LinBtnDispensacionesAndroidDimenPadding_x3 = 0;
            int androidViewVisibilityMboundView17JavaLangObjectNullMboundView17VISIBLEViewGONE = 0;
            float linBtnDescompensacionesAndroidDimenPadding_x0LinBtnDescompensacionesAndroidDimenPadding_x3 = 0;
            float linBtnProgresoAndroidDimenPadding_x0LinBtnProgresoAndroidDimenPadding_x3 = 0;
            int androidViewVisibilityMboundView14JavaLangObjectNullMboundView14VISIBLEViewGONE = 0;
            float linBtnConsejosAndroidDimenPadding_x0LinBtnConsejosAndroidDimenPadding_x3 = 0;
            int androidViewVisibilityMboundView29JavaLangObjectNullMboundView29VISIBLEViewGONE = 0;
            float linBtnMensajesAndroidDimenPadding_x0LinBtnMensajesAndroidDimenPadding_x3 = 0;
            int androidViewVisibilityMboundView68JavaLangObjectNullMboundView68VISIBLEViewGONE = 0;
            float linBtnCondicionesAndroidDimenPadding_x0LinBtnCondicionesAndroidDimenPadding_x3 = 0;
            float linBtnTestimoniosAndroidDimenPadding_x0LinBtnTestimoniosAndroidDimenPadding_x3 = 0;
            int androidViewVisibilityMboundView50JavaLangObjectNullMboundView50VISIBLEViewGONE = 0;
            int androidViewVisibilityMboundView26JavaLangObjectNullMboundView26VISIBLEViewGONE = 0;
            float linBtnCrisisAndroidDimenPadding_x0LinBtnCrisisAndroidDimenPadding_x3 = 0;
            float linBtnAvdAndroidDimenPadding_x0LinBtnAvdAndroidDimenPadding_x3 = 0;
            int androidViewVisibilityMboundView53JavaLangObjectNullMboundView53VISIBLEViewGONE = 0;
            int androidViewVisibilityMboundView47JavaLangObjectNullMboundView47VISIBLEViewGONE = 0;
            float linBtnDatosAsistencialesAndroidDimenPadding_x0LinBtnDatosAsistencialesAndroidDimenPadding_x3 = 0;
            int androidViewVisibilityMboundView41JavaLangObjectNullMboundView41VISIBLEViewGONE = 0;
            float linBtnCampusAndroidDimenPadding_x0LinBtnCampusAndroidDimenPadding_x3 = 0;
            float linBtnLogrosAndroidDimenPadding_x0LinBtnLogrosAndroidDimenPadding_x3 = 0;
            int androidViewVisibilityMboundView23JavaLangObjectNullMboundView23VISIBLEViewGONE = 0;
            float linBtnTourAndroidDimenPadding_x0LinBtnTourAndroidDimenPadding_x3 = 0;
            int androidViewVisibilityMboundView35JavaLangObjectNullMboundView35VISIBLEViewGONE = 0;
            int androidViewVisibilityMboundView20JavaLangObjectNullMboundView20VISIBLEViewGONE = 0;
            float linBtnSintomasAndroidDimenPadding_x0LinBtnSintomasAndroidDimenPadding_x3 = 0;
            float linBtnHomeAndroidDimenPadding_x0LinBtnHomeAndroidDimenPadding_x3 = 0;
            int androidViewVisibilityMboundView2JavaLangObjectNullMboundView2VISIBLEViewGONE = 0;
            int androidViewVisibilityMboundView62JavaLangObjectNullMboundView62VISIBLEViewGONE = 0;
            float linBtnAyudaAndroidDimenPadding_x0LinBtnAyudaAndroidDimenPadding_x3 = 0;

            // Uses the same mask as the enclosing test, so whenever execution reaches this point,
            // this block runs.
            if ((dirtyFlags & 0x3L) != 0) {
                // The literal is the receiver, so a null name gives false instead of a
                // NullPointerException. Matching is case-sensitive and exact: "Cuidadores"
                // matches, but "cuidadores" or "Cuidadores " does not.
                cuidadores = "Cuidadores".equals(currentActivity);
                tratamiento = "Tratamiento".equals(currentActivity);
                autocontroles = "Autocontroles".equals(currentActivity);
                agenda = "Agenda".equals(currentActivity);
                recom = "Recom".equals(currentActivity);
                acercaDe = "AcercaDe".equals(currentActivity);
                // The two profile entries use the names "MiPerfil1" and "MiPerfil2". Further down,
                // the first drives the DatosPersonales button, label and image, and the second
                // drives the DatosAsistenciales ones.
                miPerfil1 = "MiPerfil1".equals(currentActivity);
                dispensaciones = "Dispensaciones".equals(currentActivity);
                descompensaciones = "Descompensaciones".equals(currentActivity);
                progreso = "Progreso".equals(currentActivity);
                consejos = "Consejos".equals(currentActivity);
                mensajes = "Mensajes".equals(currentActivity);
                condiciones = "Condiciones".equals(currentActivity);
                testimonios = "Testimonios".equals(currentActivity);
                crisis = "Crisis".equals(currentActivity);
                avd = "Avd".equals(currentActivity);
                miPerfil2 = "MiPerfil2".equals(currentActivity);
                campus = "Campus".equals(currentActivity);
                logros = "Logros".equals(currentActivity);
                tour = "Tour".equals(currentActivity);
                sintomas = "Sintomas".equals(currentActivity);
                home = "Home".equals(currentActivity);
                ayuda = "Ayuda".equals(currentActivity);
                // Each block from here ORs one or two bits into the local snapshot, recording
                // whether its flag came out true or false; for cuidadores these are 0x200000000
                // and 0x8000000000 when true. All such bits lie above the 0x3 mask, so no later
                // 0x3 test changes outcome because of them.
                if((dirtyFlags & 0x3L) != 0) {
                    if(cuidadores) {
                            dirtyFlags |= 0x200000000L;
                            dirtyFlags |= 0x8000000000L;
                    }
                    else {
                            dirtyFlags |= 0x100000000L;
                            dirtyFlags |= 0x4000000000L;
                    }
                }
                if((dirtyFlags & 0x3L) != 0) {
                    if(tratamiento) {
                            dirtyFlags |= 0x20L;
                            dirtyFlags |= 0x800000000000L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                            dirtyFlags |= 0x400000000000L;
                    }
                }
                if((dirtyFlags & 0x3L) != 0) {
                    if(autocontroles) {
                            dirtyFlags |= 0x8L;
                            dirtyFlags |= 0x2000000L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                            dirtyFlags |= 0x1000000L;
                    }
                }
                // Entries with a single bit mark only one: agenda sets 0x800000000000000 when true
                // and 0x400000000000000 when false.
                if((dirtyFlags & 0x3L) != 0) {
                    if(agenda) {
                            dirtyFlags |= 0x800000000000000L;
                    }
                    else {
                            dirtyFlags |= 0x400000000000000L;
                    }
                }
                if((dirtyFlags & 0x3L) != 0) {
                    if(recom) {
                            dirtyFlags |= 0x2000000000000L;
                    }
                    else {
                            dirtyFlags |= 0x1000000000000L;
                    }
                }
                if((dirtyFlags & 0x3L) != 0) {
                    if(acercaDe) {
                            dirtyFlags |= 0x80000000000L;
                    }
                    else {
                            dirtyFlags |= 0x40000000000L;
                    }
                }
                if((dirtyFlags & 0x3L) != 0) {
                    if(miPerfil1) {
                            dirtyFlags |= 0x20000000000000L;
                    }
                    else {
                            dirtyFlags |= 0x10000000000000L;
                    }
                }
                if((dirtyFlags & 0x3L) != 0) {
                    if(dispensaciones) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }
                if((dirtyFlags & 0x3L) != 0) {
                    if(descompensaciones) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }
                if((dirtyFlags & 0x3L) != 0) {
                    if(progreso) {
                            dirtyFlags |= 0x20000000000L;
                            dirtyFlags |= 0x200000000000L;
                    }
                    else {
                            dirtyFlags |= 0x10000000000L;
                            dirtyFlags |= 0x100000000000L;
                    }
                }
                if((dirtyFlags & 0x3L) != 0) {
                    if(consejos) {
                            dirtyFlags |= 0x800L;
                            dirtyFlags |= 0x8000000000000L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                            dirtyFlags |= 0x4000000000000L;
                    }
                }
                if((dirtyFlags & 0x3L) != 0) {
                    if(mensajes) {
                            dirtyFlags |= 0x8000000000000000L;
                    }
                    else {
                            dirtyFlags |= 0x4000000000000000L;
                    }
                }
                if((dirtyFlags & 0x3L) != 0) {
                    if(condiciones) {
                            dirtyFlags |= 0x800000000L;
                    }
                    else {
                            dirtyFlags |= 0x400000000L;
                    }
                }
                if((dirtyFlags & 0x3L) != 0) {
                    if(testimonios) {
                            dirtyFlags |= 0x8000000L;
                    }
                    else {
                            dirtyFlags |= 0x4000000L;
                    }
                }
                if((dirtyFlags & 0x3L) != 0) {
                    if(crisis) {
                            dirtyFlags |= 0x2000000000L;
                    }
                    else {
                            dirtyFlags |= 0x1000000000L;
                    }
                }
                if((dirtyFlags & 0x3L) != 0) {
                    if(avd) {
                            dirtyFlags |= 0x20000L;
                            dirtyFlags |= 0x800000L;
                    }
                    else {
                            dirtyFlags |= 0x10000L;
                            dirtyFlags |= 0x400000L;
                    }
                }
                if((dirtyFlags & 0x3L) != 0) {
                    if(miPerfil2) {
                            dirtyFlags |= 0x80000000000000L;
                    }
                    else {
                            dirtyFlags |= 0x40000000000000L;
                    }
                }
                if((dirtyFlags & 0x3L) != 0) {
                    if(logros) {
                            dirtyFlags |= 0x200L;
                            dirtyFlags |= 0x200000L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                            dirtyFlags |= 0x100000L;
                    }
                }
                if((dirtyFlags & 0x3L) != 0) {
                    if(tour) {
                            dirtyFlags |= 0x80000L;
                            dirtyFlags |= 0x200000000000000L;
                    }
                    else {
                            dirtyFlags |= 0x40000L;
                            dirtyFlags |= 0x100000000000000L;
                    }
                }
                if((dirtyFlags & 0x3L) != 0) {
                    if(sintomas) {
                            dirtyFlags |= 0x2000000000000000L;
                    }
                    else {
                            dirtyFlags |= 0x1000000000000000L;
                    }
                }
                if((dirtyFlags & 0x3L) != 0) {
                    if(home) {
                            dirtyFlags |= 0x20000000L;
                    }
                    else {
                            dirtyFlags |= 0x10000000L;
                    }
                }
                if((dirtyFlags & 0x3L) != 0) {
                    if(ayuda) {
                            dirtyFlags |= 0x80L;
                            dirtyFlags |= 0x80000000L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                            dirtyFlags |= 0x40000000L;
                    }
                }
                // read cuidadores ? View.VISIBLE : View.GONE
                androidViewVisibilityMboundView59JavaLangObjectNullMboundView59VISIBLEViewGONE = ((cuidadores) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // Left padding for the Cuidadores button is padding_x0 when it is the current
                // entry and padding_x3 otherwise. getDimension returns the resource value in
                // pixels as a float, already scaled for the display, so the actual number depends
                // on the device.
                if(cuidadores) {
                    // read @dimen/padding_x0
                    linBtnCuidadoresAndroidDimenPadding_x0LinBtnCuidadoresAndroidDimenPadding_x3 = linBtnCuidadores.getResources().getDimension(R.dimen.padding_x0);
                }
                else {
                    // read @dimen/padding_x3
                    linBtnCuidadoresAndroidDimenPadding_x0LinBtnCuidadoresAndroidDimenPadding_x3 = linBtnCuidadores.getResources().getDimension(R.dimen.padding_x3);
                }
                // read tratamiento ? @dimen/padding_x0 : @dimen/padding_x3
                linBtnTratamientoAndroidDimenPadding_x0LinBtnTratamientoAndroidDimenPadding_x3 = ((tratamiento) ? (linBtnTratamiento.getResources().getDimension(R.dimen.padding_x0)) : (linBtnTratamiento.getResources().getDimension(R.dimen.padding_x3)));
                // read tratamiento ? View.VISIBLE : View.GONE
                androidViewVisibilityMboundView11JavaLangObjectNullMboundView11VISIBLEViewGONE = ((tratamiento) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read autocontroles ? View.VISIBLE : View.GONE
                androidViewVisibilityAutocontrolesJavaLangObjectNullAutocontrolesVISIBLEViewGONE = ((autocontroles) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // With the name "Autocontroles", imageViewAutocontroles was set to VISIBLE just
                // above and this branch picks padding_x0. With any other name that image is GONE
                // and padding_x3 is used.
                if(autocontroles) {
                    // read @dimen/padding_x0
                    linBtnAutocontrolesAndroidDimenPadding_x0LinBtnAutocontrolesAndroidDimenPadding_x3 = linBtnAutocontroles.getResources().getDimension(R.dimen.padding_x0);
                }
                else {
                    // read @dimen/padding_x3
                    linBtnAutocontrolesAndroidDimenPadding_x0LinBtnAutocontrolesAndroidDimenPadding_x3 = linBtnAutocontroles.getResources().getDimension(R.dimen.padding_x3);
                }
                // read agenda ? View.VISIBLE : View.GONE
                androidViewVisibilityMboundView5JavaLangObjectNullMboundView5VISIBLEViewGONE = ((agenda) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // Worked case: the name "Agenda" makes agenda true, so mboundView5 gets VISIBLE
                // and linBtnAgenda gets padding_x0. The 22 other flags are false, so their images
                // get GONE and their buttons get padding_x3.
                if(agenda) {
                    // read @dimen/padding_x0
                    linBtnAgendaAndroidDimenPadding_x0LinBtnAgendaAndroidDimenPadding_x3 = linBtnAgenda.getResources().getDimension(R.dimen.padding_x0);
                }
                else {
                    // read @dimen/padding_x3
                    linBtnAgendaAndroidDimenPadding_x0LinBtnAgendaAndroidDimenPadding_x3 = linBtnAgenda.getResources().getDimension(R.dimen.padding_x3);
                }
                // read recom ? View.VISIBLE : View.GONE
                androidViewVisibilityMboundView56JavaLangObjectNullMboundView56VISIBLEViewGONE = ((recom) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read recom ? @dimen/padding_x0 : @dimen/padding_x3
                linBtnRecomAndroidDimenPadding_x0LinBtnRecomAndroidDimenPadding_x3 = ((recom) ? (linBtnRecom.getResources().getDimension(R.dimen.padding_x0)) : (linBtnRecom.getResources().getDimension(R.dimen.padding_x3)));
                // The "AcercaDe" entry uses the same rule: padding_x0 for linBtnAcercaDe only when
                // the name matches, with mboundView65 shown in the same case.
                if(acercaDe) {
                    // read @dimen/padding_x0
                    linBtnAcercaDeAndroidDimenPadding_x0LinBtnAcercaDeAndroidDimenPadding_x3 = linBtnAcercaDe.getResources().getDimension(R.dimen.padding_x0);
                }
                else {
                    // read @dimen/padding_x3
                    linBtnAcercaDeAndroidDimenPadding_x0LinBtnAcercaDeAndroidDimenPadding_x3 = linBtnAcercaDe.getResources().getDimension(R.dimen.padding_x3);
                }
                // read acercaDe ? View.VISIBLE : View.GONE
                androidViewVisibilityMboundView65JavaLangObjectNullMboundView65VISIBLEViewGONE = ((acercaDe) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // The DatosPersonales button is driven by miPerfil1, not by a flag matching its
                // own name; a name of "DatosPersonales" would match no entry at all.
                if(miPerfil1) {
                    // read @dimen/padding_x0
                    linBtnDatosPersonalesAndroidDimenPadding_x0LinBtnDatosPersonalesAndroidDimenPadding_x3 = linBtnDatosPersonales.getResources().getDimension(R.dimen.padding_x0);
                }
                else {
                    // read @dimen/padding_x3
                    linBtnDatosPersonalesAndroidDimenPadding_x0LinBtnDatosPersonalesAndroidDimenPadding_x3 = linBtnDatosPersonales.getResources().getDimension(R.dimen.padding_x3);
                }
                // read miPerfil1 ? View.VISIBLE : View.GONE
                androidViewVisibilityMboundView44JavaLangObjectNullMboundView44VISIBLEViewGONE = ((miPerfil1) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read dispensaciones ? View.VISIBLE : View.GONE
                androidViewVisibilityMboundView32JavaLangObjectNullMboundView32VISIBLEViewGONE = ((dispensaciones) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read dispensaciones ? @dimen/padding_x0 : @dimen/padding_x3
                linBtnDispensacionesAndroidDimenPadding_x0LinBtnDispensacionesAndroidDimenPadding_x3 = ((dispensaciones) ? (linBtnDispensaciones.getResources().getDimension(R.dimen.padding_x0)) : (linBtnDispensaciones.getResources().getDimension(R.dimen.padding_x3)));
                // read descompensaciones ? View.VISIBLE : View.GONE
                androidViewVisibilityMboundView17JavaLangObjectNullMboundView17VISIBLEViewGONE = ((descompensaciones) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // "Descompensaciones" selects padding_x0 for linBtnDescompensaciones; any other
                // value, including null, gives padding_x3.
                if(descompensaciones) {
                    // read @dimen/padding_x0
                    linBtnDescompensacionesAndroidDimenPadding_x0LinBtnDescompensacionesAndroidDimenPadding_x3 = linBtnDescompensaciones.getResources().getDimension(R.dimen.padding_x0);
                }
                else {
                    // read @dimen/padding_x3
                    linBtnDescompensacionesAndroidDimenPadding_x0LinBtnDescompensacionesAndroidDimenPadding_x3 = linBtnDescompensaciones.getResources().getDimension(R.dimen.padding_x3);
                }
                // "Progreso" selects padding_x0 for linBtnProgreso, and the matching image
                // mboundView14 is made VISIBLE just below.
                if(progreso) {
                    // read @dimen/padding_x0
                    linBtnProgresoAndroidDimenPadding_x0LinBtnProgresoAndroidDimenPadding_x3 = linBtnProgreso.getResources().getDimension(R.dimen.padding_x0);
                }
                else {
                    // read @dimen/padding_x3
                    linBtnProgresoAndroidDimenPadding_x0LinBtnProgresoAndroidDimenPadding_x3 = linBtnProgreso.getResources().getDimension(R.dimen.padding_x3);
                }
                // read progreso ? View.VISIBLE : View.GONE
                androidViewVisibilityMboundView14JavaLangObjectNullMboundView14VISIBLEViewGONE = ((progreso) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read consejos ? View.VISIBLE : View.GONE
                androidViewVisibilityImageViewConsejosJavaLangObjectNullImageViewConsejosVISIBLEViewGONE = ((consejos) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read consejos ? @dimen/padding_x0 : @dimen/padding_x3
                linBtnConsejosAndroidDimenPadding_x0LinBtnConsejosAndroidDimenPadding_x3 = ((consejos) ? (linBtnConsejos.getResources().getDimension(R.dimen.padding_x0)) : (linBtnConsejos.getResources().getDimension(R.dimen.padding_x3)));
                // read mensajes ? View.VISIBLE : View.GONE
                androidViewVisibilityMboundView29JavaLangObjectNullMboundView29VISIBLEViewGONE = ((mensajes) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read mensajes ? @dimen/padding_x0 : @dimen/padding_x3
                linBtnMensajesAndroidDimenPadding_x0LinBtnMensajesAndroidDimenPadding_x3 = ((mensajes) ? (linBtnMensajes.getResources().getDimension(R.dimen.padding_x0)) : (linBtnMensajes.getResources().getDimension(R.dimen.padding_x3)));
                // read condiciones ? View.VISIBLE : View.GONE
                androidViewVisibilityMboundView68JavaLangObjectNullMboundView68VISIBLEViewGONE = ((condiciones) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // "Condiciones" selects padding_x0 for linBtnCondiciones; mboundView68 was already
                // given VISIBLE or GONE from the same flag above.
                if(condiciones) {
                    // read @dimen/padding_x0
                    linBtnCondicionesAndroidDimenPadding_x0LinBtnCondicionesAndroidDimenPadding_x3 = linBtnCondiciones.getResources().getDimension(R.dimen.padding_x0);
                }
                else {
                    // read @dimen/padding_x3
                    linBtnCondicionesAndroidDimenPadding_x0LinBtnCondicionesAndroidDimenPadding_x3 = linBtnCondiciones.getResources().getDimension(R.dimen.padding_x3);
                }
                // read testimonios ? @dimen/padding_x0 : @dimen/padding_x3
                linBtnTestimoniosAndroidDimenPadding_x0LinBtnTestimoniosAndroidDimenPadding_x3 = ((testimonios) ? (linBtnTestimonios.getResources().getDimension(R.dimen.padding_x0)) : (linBtnTestimonios.getResources().getDimension(R.dimen.padding_x3)));
                // read testimonios ? View.VISIBLE : View.GONE
                androidViewVisibilityMboundView50JavaLangObjectNullMboundView50VISIBLEViewGONE = ((testimonios) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read crisis ? View.VISIBLE : View.GONE
                androidViewVisibilityMboundView26JavaLangObjectNullMboundView26VISIBLEViewGONE = ((crisis) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // "Crisis" selects padding_x0 for linBtnCrisis; otherwise padding_x3 is used.
                if(crisis) {
                    // read @dimen/padding_x0
                    linBtnCrisisAndroidDimenPadding_x0LinBtnCrisisAndroidDimenPadding_x3 = linBtnCrisis.getResources().getDimension(R.dimen.padding_x0);
                }
                else {
                    // read @dimen/padding_x3
                    linBtnCrisisAndroidDimenPadding_x0LinBtnCrisisAndroidDimenPadding_x3 = linBtnCrisis.getResources().getDimension(R.dimen.padding_x3);
                }
                // read avd ? @dimen/padding_x0 : @dimen/padding_x3
                linBtnAvdAndroidDimenPadding_x0LinBtnAvdAndroidDimenPadding_x3 = ((avd) ? (linBtnAvd.getResources().getDimension(R.dimen.padding_x0)) : (linBtnAvd.getResources().getDimension(R.dimen.padding_x3)));
                // read avd ? View.VISIBLE : View.GONE
                androidViewVisibilityMboundView53JavaLangObjectNullMboundView53VISIBLEViewGONE = ((avd) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read miPerfil2 ? View.VISIBLE : View.GONE
                androidViewVisibilityMboundView47JavaLangObjectNullMboundView47VISIBLEViewGONE = ((miPerfil2) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // The DatosAsistenciales button follows miPerfil2, so the name "MiPerfil2" is what
                // gives it padding_x0 and shows mboundView47.
                if(miPerfil2) {
                    // read @dimen/padding_x0
                    linBtnDatosAsistencialesAndroidDimenPadding_x0LinBtnDatosAsistencialesAndroidDimenPadding_x3 = linBtnDatosAsistenciales.getResources().getDimension(R.dimen.padding_x0);
                }
                else {
                    // read @dimen/padding_x3
                    linBtnDatosAsistencialesAndroidDimenPadding_x0LinBtnDatosAsistencialesAndroidDimenPadding_x3 = linBtnDatosAsistenciales.getResources().getDimension(R.dimen.padding_x3);
                }
                // read campus ? View.VISIBLE : View.GONE
                androidViewVisibilityMboundView41JavaLangObjectNullMboundView41VISIBLEViewGONE = ((campus) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // "Campus" selects padding_x0 for linBtnCampus and shows mboundView41; lblCampus
                // is decorated from the same flag.
                if(campus) {
                    // read @dimen/padding_x0
                    linBtnCampusAndroidDimenPadding_x0LinBtnCampusAndroidDimenPadding_x3 = linBtnCampus.getResources().getDimension(R.dimen.padding_x0);
                }
                else {
                    // read @dimen/padding_x3
                    linBtnCampusAndroidDimenPadding_x0LinBtnCampusAndroidDimenPadding_x3 = linBtnCampus.getResources().getDimension(R.dimen.padding_x3);
                }
                // read logros ? @dimen/padding_x0 : @dimen/padding_x3
                linBtnLogrosAndroidDimenPadding_x0LinBtnLogrosAndroidDimenPadding_x3 = ((logros) ? (linBtnLogros.getResources().getDimension(R.dimen.padding_x0)) : (linBtnLogros.getResources().getDimension(R.dimen.padding_x3)));
                // read logros ? View.VISIBLE : View.GONE
                androidViewVisibilityMboundView23JavaLangObjectNullMboundView23VISIBLEViewGONE = ((logros) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // "Tour" selects padding_x0 for linBtnTour, and mboundView35 becomes VISIBLE just
                // below.
                if(tour) {
                    // read @dimen/padding_x0
                    linBtnTourAndroidDimenPadding_x0LinBtnTourAndroidDimenPadding_x3 = linBtnTour.getResources().getDimension(R.dimen.padding_x0);
                }
                else {
                    // read @dimen/padding_x3
                    linBtnTourAndroidDimenPadding_x0LinBtnTourAndroidDimenPadding_x3 = linBtnTour.getResources().getDimension(R.dimen.padding_x3);
                }
                // read tour ? View.VISIBLE : View.GONE
                androidViewVisibilityMboundView35JavaLangObjectNullMboundView35VISIBLEViewGONE = ((tour) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read sintomas ? View.VISIBLE : View.GONE
                androidViewVisibilityMboundView20JavaLangObjectNullMboundView20VISIBLEViewGONE = ((sintomas) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // "Sintomas" selects padding_x0 for linBtnSintomas; mboundView20 was already set
                // from the same flag above.
                if(sintomas) {
                    // read @dimen/padding_x0
                    linBtnSintomasAndroidDimenPadding_x0LinBtnSintomasAndroidDimenPadding_x3 = linBtnSintomas.getResources().getDimension(R.dimen.padding_x0);
                }
                else {
                    // read @dimen/padding_x3
                    linBtnSintomasAndroidDimenPadding_x0LinBtnSintomasAndroidDimenPadding_x3 = linBtnSintomas.getResources().getDimension(R.dimen.padding_x3);
                }
                // "Home" is treated like every other entry. With a null or unrecognised name, home
                // is false too, so the Home button also gets padding_x3 and no entry is marked at
                // all.
                if(home) {
                    // read @dimen/padding_x0
                    linBtnHomeAndroidDimenPadding_x0LinBtnHomeAndroidDimenPadding_x3 = linBtnHome.getResources().getDimension(R.dimen.padding_x0);
                }
                else {
                    // read @dimen/padding_x3
                    linBtnHomeAndroidDimenPadding_x0LinBtnHomeAndroidDimenPadding_x3 = linBtnHome.getResources().getDimension(R.dimen.padding_x3);
                }
                // read home ? View.VISIBLE : View.GONE
                androidViewVisibilityMboundView2JavaLangObjectNullMboundView2VISIBLEViewGONE = ((home) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read ayuda ? View.VISIBLE : View.GONE
                androidViewVisibilityMboundView62JavaLangObjectNullMboundView62VISIBLEViewGONE = ((ayuda) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read ayuda ? @dimen/padding_x0 : @dimen/padding_x3
                linBtnAyudaAndroidDimenPadding_x0LinBtnAyudaAndroidDimenPadding_x3 = ((ayuda) ? (linBtnAyuda.getResources().getDimension(R.dimen.padding_x0)) : (linBtnAyuda.getResources().getDimension(R.dimen.padding_x3)));
            }
            // Applies the computed values. The whole set is written in every pass, so views of
            // entries whose flags did not change are rewritten with the same values.
            if ((dirtyFlags & 0x3L) != 0) {
                // imageViewAutocontroles and imageViewConsejos are the base-class indicator images
                // for the "Autocontroles" and "Consejos" entries.
                this.imageViewAutocontroles.setVisibility(androidViewVisibilityAutocontrolesJavaLangObjectNullAutocontrolesVISIBLEViewGONE);
                this.imageViewConsejos.setVisibility(androidViewVisibilityImageViewConsejosJavaLangObjectNullImageViewConsejosVISIBLEViewGONE);
                // Each label is passed to UtilsDataBinding.setDecoration together with its entry's
                // match flag; how a current label looks is decided there, not here.
                UtilsDataBinding.setDecoration(this.lblAutocontroles, autocontroles);
                UtilsDataBinding.setDecoration(this.lblCampus, campus);
                // lblDatosAsistenciales follows miPerfil2 and lblDatosPersonales follows
                // miPerfil1, matching the pairing used for the buttons' padding.
                UtilsDataBinding.setDecoration(this.lblDatosAsistenciales, miPerfil2);
                UtilsDataBinding.setDecoration(this.lblDatosPersonales, miPerfil1);
                // ViewBindingAdapter.setPaddingLeft changes only the left padding and keeps the
                // top, right and bottom values. The float pixel value is converted to a whole
                // pixel size there.
                ViewBindingAdapter.setPaddingLeft(this.linBtnAcercaDe, linBtnAcercaDeAndroidDimenPadding_x0LinBtnAcercaDeAndroidDimenPadding_x3);
                ViewBindingAdapter.setPaddingLeft(this.linBtnAgenda, linBtnAgendaAndroidDimenPadding_x0LinBtnAgendaAndroidDimenPadding_x3);
                ViewBindingAdapter.setPaddingLeft(this.linBtnAutocontroles, linBtnAutocontrolesAndroidDimenPadding_x0LinBtnAutocontrolesAndroidDimenPadding_x3);
                ViewBindingAdapter.setPaddingLeft(this.linBtnAvd, linBtnAvdAndroidDimenPadding_x0LinBtnAvdAndroidDimenPadding_x3);
                ViewBindingAdapter.setPaddingLeft(this.linBtnAyuda, linBtnAyudaAndroidDimenPadding_x0LinBtnAyudaAndroidDimenPadding_x3);
                ViewBindingAdapter.setPaddingLeft(this.linBtnCampus, linBtnCampusAndroidDimenPadding_x0LinBtnCampusAndroidDimenPadding_x3);
                ViewBindingAdapter.setPaddingLeft(this.linBtnCondiciones, linBtnCondicionesAndroidDimenPadding_x0LinBtnCondicionesAndroidDimenPadding_x3);
                ViewBindingAdapter.setPaddingLeft(this.linBtnConsejos, linBtnConsejosAndroidDimenPadding_x0LinBtnConsejosAndroidDimenPadding_x3);
                ViewBindingAdapter.setPaddingLeft(this.linBtnCrisis, linBtnCrisisAndroidDimenPadding_x0LinBtnCrisisAndroidDimenPadding_x3);
                // linBtnCuidadores receives the padding picked by the explicit if/else branch
                // above. The result is the same as the ternary form used for entries such as
                // tratamiento.
                ViewBindingAdapter.setPaddingLeft(this.linBtnCuidadores, linBtnCuidadoresAndroidDimenPadding_x0LinBtnCuidadoresAndroidDimenPadding_x3);
                ViewBindingAdapter.setPaddingLeft(this.linBtnDatosAsistenciales, linBtnDatosAsistencialesAndroidDimenPadding_x0LinBtnDatosAsistencialesAndroidDimenPadding_x3);
                ViewBindingAdapter.setPaddingLeft(this.linBtnDatosPersonales, linBtnDatosPersonalesAndroidDimenPadding_x0LinBtnDatosPersonalesAndroidDimenPadding_x3);
                ViewBindingAdapter.setPaddingLeft(this.linBtnDescompensaciones, linBtnDescompensacionesAndroidDimenPadding_x0LinBtnDescompensacionesAndroidDimenPadding_x3);
                ViewBindingAdapter.setPaddingLeft(this.linBtnDispensaciones, linBtnDispensacionesAndroidDimenPadding_x0LinBtnDispensacionesAndroidDimenPadding_x3);
                ViewBindingAdapter.setPaddingLeft(this.linBtnHome, linBtnHomeAndroidDimenPadding_x0LinBtnHomeAndroidDimenPadding_x3);
                ViewBindingAdapter.setPaddingLeft(this.linBtnLogros, linBtnLogrosAndroidDimenPadding_x0LinBtnLogrosAndroidDimenPadding_x3);
                ViewBindingAdapter.setPaddingLeft(this.linBtnMensajes, linBtnMensajesAndroidDimenPadding_x0LinBtnMensajesAndroidDimenPadding_x3);
                ViewBindingAdapter.setPaddingLeft(this.linBtnProgreso, linBtnProgresoAndroidDimenPadding_x0LinBtnProgresoAndroidDimenPadding_x3);
                ViewBindingAdapter.setPaddingLeft(this.linBtnRecom, linBtnRecomAndroidDimenPadding_x0LinBtnRecomAndroidDimenPadding_x3);
                ViewBindingAdapter.setPaddingLeft(this.linBtnSintomas, linBtnSintomasAndroidDimenPadding_x0LinBtnSintomasAndroidDimenPadding_x3);
                ViewBindingAdapter.setPaddingLeft(this.linBtnTestimonios, linBtnTestimoniosAndroidDimenPadding_x0LinBtnTestimoniosAndroidDimenPadding_x3);
                ViewBindingAdapter.setPaddingLeft(this.linBtnTour, linBtnTourAndroidDimenPadding_x0LinBtnTourAndroidDimenPadding_x3);
                ViewBindingAdapter.setPaddingLeft(this.linBtnTratamiento, linBtnTratamientoAndroidDimenPadding_x0LinBtnTratamientoAndroidDimenPadding_x3);
                // Indicator images and their labels are written in pairs from the same flag, so an
                // image is VISIBLE exactly when its label is decorated as current.
                this.mboundView11.setVisibility(androidViewVisibilityMboundView11JavaLangObjectNullMboundView11VISIBLEViewGONE);
                UtilsDataBinding.setDecoration(this.mboundView12, tratamiento);
                this.mboundView14.setVisibility(androidViewVisibilityMboundView14JavaLangObjectNullMboundView14VISIBLEViewGONE);
                UtilsDataBinding.setDecoration(this.mboundView15, progreso);
                this.mboundView17.setVisibility(androidViewVisibilityMboundView17JavaLangObjectNullMboundView17VISIBLEViewGONE);
                UtilsDataBinding.setDecoration(this.mboundView18, descompensaciones);
                // mboundView2 has no label call beside it; its label mboundView3 is decorated
                // further down, from the same home flag.
                this.mboundView2.setVisibility(androidViewVisibilityMboundView2JavaLangObjectNullMboundView2VISIBLEViewGONE);
                this.mboundView20.setVisibility(androidViewVisibilityMboundView20JavaLangObjectNullMboundView20VISIBLEViewGONE);
                UtilsDataBinding.setDecoration(this.mboundView21, sintomas);
                this.mboundView23.setVisibility(androidViewVisibilityMboundView23JavaLangObjectNullMboundView23VISIBLEViewGONE);
                UtilsDataBinding.setDecoration(this.mboundView24, logros);
                this.mboundView26.setVisibility(androidViewVisibilityMboundView26JavaLangObjectNullMboundView26VISIBLEViewGONE);
                UtilsDataBinding.setDecoration(this.mboundView27, crisis);
                this.mboundView29.setVisibility(androidViewVisibilityMboundView29JavaLangObjectNullMboundView29VISIBLEViewGONE);
                UtilsDataBinding.setDecoration(this.mboundView3, home);
                UtilsDataBinding.setDecoration(this.mboundView30, mensajes);
                this.mboundView32.setVisibility(androidViewVisibilityMboundView32JavaLangObjectNullMboundView32VISIBLEViewGONE);
                UtilsDataBinding.setDecoration(this.mboundView33, dispensaciones);
                this.mboundView35.setVisibility(androidViewVisibilityMboundView35JavaLangObjectNullMboundView35VISIBLEViewGONE);
                UtilsDataBinding.setDecoration(this.mboundView36, tour);
                // mboundView39 is the Consejos label. The Consejos image was set at the top of
                // this block through imageViewConsejos.
                UtilsDataBinding.setDecoration(this.mboundView39, consejos);
                // These three images have no mboundView label; their labels lblCampus,
                // lblDatosPersonales and lblDatosAsistenciales were decorated at the top of this
                // block.
                this.mboundView41.setVisibility(androidViewVisibilityMboundView41JavaLangObjectNullMboundView41VISIBLEViewGONE);
                this.mboundView44.setVisibility(androidViewVisibilityMboundView44JavaLangObjectNullMboundView44VISIBLEViewGONE);
                this.mboundView47.setVisibility(androidViewVisibilityMboundView47JavaLangObjectNullMboundView47VISIBLEViewGONE);
                this.mboundView5.setVisibility(androidViewVisibilityMboundView5JavaLangObjectNullMboundView5VISIBLEViewGONE);
                this.mboundView50.setVisibility(androidViewVisibilityMboundView50JavaLangObjectNullMboundView50VISIBLEViewGONE);
                UtilsDataBinding.setDecoration(this.mboundView51, testimonios);
                this.mboundView53.setVisibility(androidViewVisibilityMboundView53JavaLangObjectNullMboundView53VISIBLEViewGONE);
                UtilsDataBinding.setDecoration(this.mboundView54, avd);
                this.mboundView56.setVisibility(androidViewVisibilityMboundView56JavaLangObjectNullMboundView56VISIBLEViewGONE);
                UtilsDataBinding.setDecoration(this.mboundView57, recom);
                this.mboundView59.setVisibility(androidViewVisibilityMboundView59JavaLangObjectNullMboundView59VISIBLEViewGONE);
                // mboundView6 is the Agenda label. Its image mboundView5 was set a few lines above
                // from the same agenda flag.
                UtilsDataBinding.setDecoration(this.mboundView6, agenda);
                UtilsDataBinding.setDecoration(this.mboundView60, cuidadores);
                this.mboundView62.setVisibility(androidViewVisibilityMboundView62JavaLangObjectNullMboundView62VISIBLEViewGONE);
                UtilsDataBinding.setDecoration(this.mboundView63, ayuda);
                this.mboundView65.setVisibility(androidViewVisibilityMboundView65JavaLangObjectNullMboundView65VISIBLEViewGONE);
                UtilsDataBinding.setDecoration(this.mboundView66, acercaDe);
                this.mboundView68.setVisibility(androidViewVisibilityMboundView68JavaLangObjectNullMboundView68VISIBLEViewGONE);
                // Condiciones is the last entry written; nothing else follows in the pass.
                UtilsDataBinding.setDecoration(this.mboundView69, condiciones);
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /**
     * Second flag word. invalidateAll and executeBindings zero it and hasPendingBindings checks
     * it. Both words start as all ones, so a binding counts as pending even before the
     * constructor's invalidateAll narrows them to 0x2 and 0.
     */
    private  long mDirtyFlags_1 = 0xffffffffffffffffL;
}
