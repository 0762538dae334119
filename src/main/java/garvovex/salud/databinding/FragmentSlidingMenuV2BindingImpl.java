/*
 * Binds the sliding menu layout to four variables (a patient, a SharedPreferences instance, a
 * profile bitmap and an unread message count) and to global state read from
 * GlobalVariables.appTarget and LandingManager. Each setter stores its value, sets one bit in
 * mDirtyFlags and requests a rebind. executeBindings later snapshots and clears those bits, then
 * recomputes only the view properties whose inputs changed. Bit 0x10 means everything is dirty,
 * and it is the only bit that refreshes the target-dependent label, icons, logo, font and home
 * button. Button rows are shown or hidden from preference flags, two text views show the patient's
 * name and town, and the count drives a badge.
 */
package garvovex.salud.databinding;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import java.util.Arrays;

import garvovex.salud.R;
import garvovex.salud.clases.Paciente;
import garvovex.salud.managers.LandingManager;
import garvovex.salud.utils.AppTarget;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.utils.UtilsDataBinding;

/**
 * The superclass constructor receives the named views. This subclass adds private fields for bound
 * views that have no id, along with the dirty-flag bookkeeping and the rebind logic.
 */
public class FragmentSlidingMenuV2BindingImpl extends FragmentSlidingMenuV2Binding {

    /**
     * The layout includes no other binding layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Views that carry an id but no binding expression are found by id and placed in slots 26
        // to 35 of the bindings array. Slots 0 to 25 hold the views with bound expressions, so
        // these slot numbers must match the casts in the private constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.relativeLayoutBloque1, 26);
        sViewsWithIds.put(R.id.linBtnSintomas, 27);
        sViewsWithIds.put(R.id.imageViewAvd, 28);
        sViewsWithIds.put(R.id.lblAvd, 29);
        sViewsWithIds.put(R.id.imageViewCuidadores, 30);
        sViewsWithIds.put(R.id.linBtnAcercaDe, 31);
        sViewsWithIds.put(R.id.gl1, 32);
        sViewsWithIds.put(R.id.gl2, 33);
        sViewsWithIds.put(R.id.linBtnCondiciones, 34);
        sViewsWithIds.put(R.id.linBtnCerrarSesion, 35);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * The bound views without ids are kept by slot number. Slots 7, 17 and 19 receive icons, slots
     * 2 and 3 receive the patient name and town, and slot 20 receives a label.
     */
    @NonNull
    private final android.widget.ImageView mboundView17;
    @NonNull
    private final android.widget.ImageView mboundView19;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView20;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.ImageView mboundView7;
    // dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Scans the inflated tree into a 36-slot array, one slot per bound or id-carrying view, and
     * hands it to the private constructor.
     */
    public FragmentSlidingMenuV2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 36, sIncludes, sViewsWithIds));
    }
    private FragmentSlidingMenuV2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes zero observable local fields and the views in the superclass's parameter order,
        // each taken from the slot that sViewsWithIds or the layout assigned it.
        super(bindingComponent, root, 0
            , (Guideline) bindings[32]
            , (Guideline) bindings[33]
            , (android.widget.ImageView) bindings[28]
            , (android.widget.ImageView) bindings[30]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[1]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[14]
            , (android.widget.LinearLayout) bindings[31]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[35]
            , (android.widget.LinearLayout) bindings[34]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.LinearLayout) bindings[27]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[26]
            );
        // The tags on bound views only served to locate them during mapBindings, so they are
        // cleared here. The avd, cuidadores, recom and testimonios rows get string tags instead.
        this.ivProfile.setTag(null);
        this.lblMensajesCount.setTag(null);
        this.linBtnAgenda.setTag(null);
        this.linBtnAutocontroles.setTag(null);
        this.linBtnAvd.setTag("avd");
        this.linBtnAyuda.setTag(null);
        this.linBtnCampus.setTag(null);
        this.linBtnConsejos.setTag(null);
        this.linBtnCrisis.setTag(null);
        this.linBtnCuidadores.setTag("cuidadores");
        this.linBtnDescompensaciones.setTag(null);
        this.linBtnDispensaciones.setTag(null);
        this.linBtnHome.setTag(null);
        this.linBtnLogros.setTag(null);
        this.linBtnMensajes.setTag(null);
        this.linBtnProgreso.setTag(null);
        this.linBtnRecom.setTag("recom");
        this.linBtnTestimonios.setTag("testimonios");
        this.linBtnTratamiento.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView17 = (android.widget.ImageView) bindings[17];
        this.mboundView17.setTag(null);
        this.mboundView19 = (android.widget.ImageView) bindings[19];
        this.mboundView19.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView20 = (android.widget.TextView) bindings[20];
        this.mboundView20.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView7 = (android.widget.ImageView) bindings[7];
        this.mboundView7.setTag(null);
        // Links the root view to this binding so the binding can later be found from the view.
        setRootTag(root);
        // Marks everything dirty and schedules the first full bind, so the views are filled even
        // if no setter is ever called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bits 0x1, 0x2, 0x4 and 0x8 each mark one variable as changed: patient, prefs,
                // bitmap and count. Bit 0x10 stands for a full rebind and is part of every mask
                // that executeBindings tests, so this single bit refreshes every view.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit counts as pending, including the full-rebind bit.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Routes generic variable ids to the typed setters: 17 for the patient, 18 for prefs, 11
        // for the bitmap and 14 for the count. Any other id stores nothing and returns false, so
        // the caller learns the layout has no such variable.
        if (17 == variableId) {
            setPaciente((garvovex.salud.clases.Paciente) variable);
        }
        else if (18 == variableId) {
            setPrefs((android.content.SharedPreferences) variable);
        }
        else if (11 == variableId) {
            setImgPaciente((android.graphics.Bitmap) variable);
        }
        else if (14 == variableId) {
            setMensajesCount((java.lang.Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPaciente(@Nullable garvovex.salud.clases.Paciente Paciente) {
        // Each setter keeps the same order: store the value, set its dirty bit under the lock,
        // notify observers with the id that setVariable uses, then schedule a rebind. Null is
        // accepted and handled in executeBindings.
        this.mPaciente = Paciente;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }
    @Override
    public void setPrefs(@Nullable android.content.SharedPreferences Prefs) {
        // A null prefs object makes every preference-driven row hidden on the next pass.
        this.mPrefs = Prefs;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }
    @Override
    public void setImgPaciente(@Nullable android.graphics.Bitmap ImgPaciente) {
        // Only bit 0x4 is set, so a new bitmap updates the profile image and nothing else.
        this.mImgPaciente = ImgPaciente;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    @Override
    public void setMensajesCount(@Nullable java.lang.Integer MensajesCount) {
        // A null count is unboxed as 0 in executeBindings, which hides the badge.
        this.mMensajesCount = MensajesCount;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, since the local field count is 0, so there is never
        // a field change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing the flags under the lock means a setter that runs during this pass
        // sets fresh bits for another pass instead of having them lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The variables are read once into locals so the whole pass works from one consistent set
        // of values.
        Paciente paciente = mPaciente;
        SharedPreferences prefs = mPrefs;
        Bitmap imgPaciente = mImgPaciente;
        Integer mensajesCount = mMensajesCount;
        String pacientePoblacion = null;
        String pacienteNombreCompleto = null;
        int mboundView3Visibility = 0;
        AppTarget appTarget = null;
        boolean appTargetIsAbbvie = false;
        boolean appTargetIsEntrenaEii = false;
        String mboundView20Text = null;
        Drawable mboundView19Drawable = null;
        Drawable mboundView7Drawable = null;
        Drawable mboundView17Drawable = null;
        // Visibility locals start at 0, which equals View.VISIBLE. Each one is written to a view
        // only in a pass whose mask also computed it.
        int descompensacionesVisibility = 0;
        int mensajesVisibility = 0;
        int autocontrolesVisibility = 0;
        int agendaVisibility = 0;
        int consejosVisibility = 0;
        int dispensacionesVisibility = 0;
        int progresoVisibility = 0;
        int tratamientoVisibility = 0;
        int logrosVisibility = 0;
        int campusVisibility = 0;
        int recomVisibility = 0;
        int crisisVisibility = 0;
        int ayudaVisibility = 0;
        int mensajesCountValue = 0;
        boolean mensajesCountGt9 = false;
        int lblMensajesCountVisibility = 0;
        String stringValueOfMensajesCount = null;
        String mensajesCountText = null;

        // The patient text is rebuilt on bit 0x1 or on a full rebind. A null patient leaves the
        // name and town null, which empties both text views and hides the town.
        if ((dirtyFlags & 0x11L) != 0) {

                    if (paciente != null) {
                        // read paciente.nombreCompleto
                        pacienteNombreCompleto = paciente.getNombreCompleto();
                        // read paciente.poblacion
                        pacientePoblacion = paciente.getPoblacion();
                    }


                    // read paciente.poblacion != null
                    boolean pacientePoblacionNotNull = (pacientePoblacion) != (null);


                    // The branch taken is recorded as a bit in the local copy of the flags only;
                    // nothing is written back to mDirtyFlags.
                    if((dirtyFlags & 0x11L) != 0) {
                        if(pacientePoblacionNotNull) {
                                dirtyFlags |= 0x10000000000L;
                        }
                        else {
                                dirtyFlags |= 0x8000000000L;
                        }
                    }


                    // read paciente.poblacion != null ? View.VISIBLE : View.GONE
                    mboundView3Visibility = ((pacientePoblacionNotNull) ? (View.VISIBLE) : (View.GONE));
        }
        // Home availability is checked only on a full rebind, so a later change in LandingManager
        // shows up only after invalidateAll runs again.
        if ((dirtyFlags & 0x10L) != 0) {

                // read LandingManager.hasHome()
                if(LandingManager.hasHome()) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
        }
        // Preference-driven visibility is recomputed when prefs change or on a full rebind.
        // appTarget is read here because some preference defaults depend on it.
        if ((dirtyFlags & 0x12L) != 0) {

            // read GlobalVariables.appTarget
            appTarget = GlobalVariables.appTarget;

            // All flags start false, so with null prefs every row below stays hidden, including
            // those whose preference default is true.
            boolean moduleDescompensaciones = false;
            boolean slidingMenuShowMensajes = false;
            boolean slidingMenuShowEvolutivo = false;
            boolean slidingMenuShowAgenda = false;
            boolean slidingMenuShowConsejos = false;
            boolean moduleDispensacion = false;
            boolean slidingMenuShowProgreso = false;
            boolean slidingMenuShowTratamiento = false;
            boolean granDia = false;
            boolean campus = false;
                    // Defaults differ per key. Mensajes, evolutivo, agenda and tratamiento appear
                    // unless turned off, and the other keys read here appear only when turned on.
                    // For example, preferences holding none of these keys show the mensajes,
                    // autocontroles, agenda and tratamiento rows and hide the descompensaciones,
                    // consejos, dispensaciones, progreso, logros and campus rows.
                    if (prefs != null) {
                        // read prefs.getBoolean("moduleDescompensaciones", false)
                        moduleDescompensaciones = prefs.getBoolean("moduleDescompensaciones", false);
                        // read prefs.getBoolean("slidingMenuShowMensajes", true)
                        slidingMenuShowMensajes = prefs.getBoolean("slidingMenuShowMensajes", true);
                        // read prefs.getBoolean("slidingMenuShowEvolutivo", true)
                        slidingMenuShowEvolutivo = prefs.getBoolean("slidingMenuShowEvolutivo", true);
                        // read prefs.getBoolean("slidingMenuShowAgenda", true)
                        slidingMenuShowAgenda = prefs.getBoolean("slidingMenuShowAgenda", true);
                        // read prefs.getBoolean("slidingMenuShowConsejos", false)
                        slidingMenuShowConsejos = prefs.getBoolean("slidingMenuShowConsejos", false);
                        // read prefs.getBoolean("moduleDispensacion", false)
                        moduleDispensacion = prefs.getBoolean("moduleDispensacion", false);
                        // read prefs.getBoolean("slidingMenuShowProgreso", false)
                        slidingMenuShowProgreso = prefs.getBoolean("slidingMenuShowProgreso", false);
                        // read prefs.getBoolean("slidingMenuShowTratamiento", true)
                        slidingMenuShowTratamiento = prefs.getBoolean("slidingMenuShowTratamiento", true);
                        // read prefs.getBoolean("granDia", false)
                        granDia = prefs.getBoolean("granDia", false);
                        // read prefs.getBoolean("slidingMenuShowCampus", false)
                        campus = prefs.getBoolean("slidingMenuShowCampus", false);
                    }
            if((dirtyFlags & 0x12L) != 0) {
                if(moduleDescompensaciones) {
                        dirtyFlags |= 0x100000000000L;
                }
                else {
                        dirtyFlags |= 0x80000000000L;
                }
            }
            if((dirtyFlags & 0x12L) != 0) {
                if(slidingMenuShowMensajes) {
                        dirtyFlags |= 0x1000000000000L;
                }
                else {
                        dirtyFlags |= 0x800000000000L;
                }
            }
            if((dirtyFlags & 0x12L) != 0) {
                if(slidingMenuShowEvolutivo) {
                        dirtyFlags |= 0x400000L;
                }
                else {
                        dirtyFlags |= 0x200000L;
                }
            }
            if((dirtyFlags & 0x12L) != 0) {
                if(slidingMenuShowAgenda) {
                        dirtyFlags |= 0x4000000L;
                }
                else {
                        dirtyFlags |= 0x2000000L;
                }
            }
            if((dirtyFlags & 0x12L) != 0) {
                if(slidingMenuShowConsejos) {
                        dirtyFlags |= 0x10000000L;
                }
                else {
                        dirtyFlags |= 0x8000000L;
                }
            }
            if((dirtyFlags & 0x12L) != 0) {
                if(moduleDispensacion) {
                        dirtyFlags |= 0x10000L;
                }
                else {
                        dirtyFlags |= 0x8000L;
                }
            }
            if((dirtyFlags & 0x12L) != 0) {
                if(slidingMenuShowProgreso) {
                        dirtyFlags |= 0x400000000L;
                }
                else {
                        dirtyFlags |= 0x200000000L;
                }
            }
            if((dirtyFlags & 0x12L) != 0) {
                if(slidingMenuShowTratamiento) {
                        dirtyFlags |= 0x1000000L;
                }
                else {
                        dirtyFlags |= 0x800000L;
                }
            }
            if((dirtyFlags & 0x12L) != 0) {
                if(granDia) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
            if((dirtyFlags & 0x12L) != 0) {
                if(campus) {
                        dirtyFlags |= 0x400000000000L;
                }
                else {
                        dirtyFlags |= 0x200000000000L;
                }
            }

            // A null appTarget leaves both flags false, so the recom and crisis defaults become
            // hidden.
            boolean appTargetIsActiveHip = false;
            boolean appTargetIsAsma = false;
            if (appTarget != null) {
                // read GlobalVariables.appTarget.equals(AppTarget.ACTIVE_HIP)
                appTargetIsActiveHip = appTarget.equals(AppTarget.ACTIVE_HIP);
                // read GlobalVariables.appTarget.equals(AppTarget.ASMA)
                appTargetIsAsma = appTarget.equals(AppTarget.ASMA);
            }
            if((dirtyFlags & 0x10L) != 0) {
                if(appTargetIsActiveHip) {
                        dirtyFlags |= 0x40L | 0x1000000000L | 0x40000000000L;
                }
                else {
                        dirtyFlags |= 0x20L | 0x800000000L | 0x20000000000L;
                }
            }

            // read Arrays.asList(AppTarget.AUNA, AppTarget.ACTIVE_HIP).contains(GlobalVariables.appTarget)
            boolean appTargetInAunaOrActiveHip = Arrays.asList(AppTarget.AUNA, AppTarget.ACTIVE_HIP).contains(appTarget);

                    // Each flag maps directly to VISIBLE or GONE, and GONE also removes the row's
                    // space from the layout.
                    descompensacionesVisibility = ((moduleDescompensaciones) ? (View.VISIBLE) : (View.GONE));
                    mensajesVisibility = ((slidingMenuShowMensajes) ? (View.VISIBLE) : (View.GONE));
                    autocontrolesVisibility = ((slidingMenuShowEvolutivo) ? (View.VISIBLE) : (View.GONE));
                    agendaVisibility = ((slidingMenuShowAgenda) ? (View.VISIBLE) : (View.GONE));
                    consejosVisibility = ((slidingMenuShowConsejos) ? (View.VISIBLE) : (View.GONE));
                    dispensacionesVisibility = ((moduleDispensacion) ? (View.VISIBLE) : (View.GONE));
                    progresoVisibility = ((slidingMenuShowProgreso) ? (View.VISIBLE) : (View.GONE));
                    tratamientoVisibility = ((slidingMenuShowTratamiento) ? (View.VISIBLE) : (View.GONE));
                    logrosVisibility = ((granDia) ? (View.VISIBLE) : (View.GONE));
                    campusVisibility = ((campus) ? (View.VISIBLE) : (View.GONE));

            boolean moduleRecom = false;
            boolean moduleCrisis = false;
                    // When no value is stored, the app target decides: ACTIVE_HIP shows the recom
                    // row and ASMA shows the crisis row. A stored value overrides that default
                    // either way.
                    if (prefs != null) {
                        // read prefs.getBoolean("moduleRecom", (GlobalVariables.appTarget.equals(AppTarget.ACTIVE_HIP)))
                        moduleRecom = prefs.getBoolean("moduleRecom", appTargetIsActiveHip);
                        // read prefs.getBoolean("moduleCrisis", (GlobalVariables.appTarget.equals(AppTarget.ASMA)))
                        moduleCrisis = prefs.getBoolean("moduleCrisis", appTargetIsAsma);
                    }
            if((dirtyFlags & 0x12L) != 0) {
                if(moduleRecom) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }
            if((dirtyFlags & 0x12L) != 0) {
                if(moduleCrisis) {
                        dirtyFlags |= 0x100000L;
                }
                else {
                        dirtyFlags |= 0x80000L;
                }
            }

            boolean slidingMenuShowAyuda = false;
                    // The help row defaults to shown except for the AUNA and ACTIVE_HIP targets. A
                    // null appTarget is in neither list, so its default is also shown.
                    if (prefs != null) {
                        // read prefs.getBoolean("slidingMenuShowAyuda", !(appTarget in AUNA, ACTIVE_HIP))
                        slidingMenuShowAyuda = prefs.getBoolean("slidingMenuShowAyuda", !appTargetInAunaOrActiveHip);
                    }
            if((dirtyFlags & 0x12L) != 0) {
                if(slidingMenuShowAyuda) {
                        dirtyFlags |= 0x4000000000L;
                }
                else {
                        dirtyFlags |= 0x2000000000L;
                }
            }

                    // The single moduleRecom flag drives four rows in the view writes below: avd,
                    // cuidadores, recom and testimonios.
                    recomVisibility = ((moduleRecom) ? (View.VISIBLE) : (View.GONE));
                    crisisVisibility = ((moduleCrisis) ? (View.VISIBLE) : (View.GONE));
                    ayudaVisibility = ((slidingMenuShowAyuda) ? (View.VISIBLE) : (View.GONE));

            // This block sits inside the prefs block and is gated by 0x10, so it runs only on a
            // full rebind. ACTIVE_HIP gets the contenidos_educ label with the didactico and rehab
            // icons. Any other target, null included, gets the campus label with the campus and
            // autocontrol icons.
            if ((dirtyFlags & 0x10L) != 0) {
                    // read (GlobalVariables.appTarget.equals(AppTarget.ACTIVE_HIP)) ? @string/contenidos_educ : @string/campus
                    mboundView20Text = ((appTargetIsActiveHip) ? (mboundView20.getResources().getString(R.string.contenidos_educ)) : (mboundView20.getResources().getString(R.string.campus)));
                    // read (GlobalVariables.appTarget.equals(AppTarget.ACTIVE_HIP)) ? didactico_icon : campus_icon
                    mboundView19Drawable = ((appTargetIsActiveHip) ? (AppCompatResources.getDrawable(mboundView19.getContext(), R.drawable.didactico_icon)) : (AppCompatResources.getDrawable(mboundView19.getContext(), R.drawable.campus_icon)));
                    // read (GlobalVariables.appTarget.equals(AppTarget.ACTIVE_HIP)) ? rehab_icon : autocontrol_icon
                    mboundView7Drawable = AppCompatResources.getDrawable(mboundView7.getContext(), ((appTargetIsActiveHip) ? (R.drawable.rehab_icon) : (R.drawable.autocontrol_icon)));

                    // The ABBVIE result feeds the logo choice below.
                    if (appTarget != null) {
                        // read GlobalVariables.appTarget.equals(AppTarget.ABBVIE)
                        appTargetIsAbbvie = appTarget.equals(AppTarget.ABBVIE);
                    }
                // Bit 0x20000 marks a non-ABBVIE target, which is the only case where the
                // ENTRENA_EII check is made.
                if(appTargetIsAbbvie) {
                        dirtyFlags |= 0x40000L;
                }
                else {
                        dirtyFlags |= 0x20000L;
                }
            }
        }
        // The badge is recomputed when the count changes or on a full rebind. safeUnbox turns a
        // null count into 0, so null behaves like zero and hides the badge.
        if ((dirtyFlags & 0x18L) != 0) {

                    // read mensajesCount
                    mensajesCountValue = ViewDataBinding.safeUnbox(mensajesCount);
                    // read mensajesCount > 9
                    mensajesCountGt9 = mensajesCountValue > 9;
                    // read mensajesCount > 0
                    boolean mensajesCountGt0 = mensajesCountValue > 0;
            if((dirtyFlags & 0x18L) != 0) {
                // Bit 0x800 marks a count of 9 or less, the only case that needs the numeric
                // string.
                if(mensajesCountGt9) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }
            if((dirtyFlags & 0x18L) != 0) {
                if(mensajesCountGt0) {
                        dirtyFlags |= 0x40000000L;
                }
                else {
                        dirtyFlags |= 0x20000000L;
                }
            }

                    // read mensajesCount > 0 ? View.VISIBLE : View.GONE
                    lblMensajesCountVisibility = ((mensajesCountGt0) ? (View.VISIBLE) : (View.GONE));
        }
        // For example, a count of 5 gives "5". A count of 12 leaves this null, and the text
        // becomes "9+" instead.
        if ((dirtyFlags & 0x800L) != 0) {

                // read String.valueOf(mensajesCount)
                stringValueOfMensajesCount = String.valueOf(mensajesCountValue);
        }
        // Runs only for a non-null target that is not ABBVIE, so at most one of the two target
        // checks can be true.
        if ((dirtyFlags & 0x20000L) != 0 && appTarget != null) {

                // read GlobalVariables.appTarget.equals(AppTarget.ENTRENA_EII)
                appTargetIsEntrenaEii = appTarget.equals(AppTarget.ENTRENA_EII);
        }
        if ((dirtyFlags & 0x18L) != 0) {

                // read mensajesCount > 9 ? "9+" : String.valueOf(mensajesCount)
                mensajesCountText = (mensajesCountGt9) ? "9+" : stringValueOfMensajesCount;
        }
        // The logo is chosen only on a full rebind. ABBVIE or ENTRENA_EII puts logo_entrenaii in
        // slot 17, and every other target gets consejos_icon.
        if ((dirtyFlags & 0x10L) != 0) {

                // ABBVIE and ENTRENA_EII both show the ENTRENA logo
                boolean showEntrenaLogo = appTargetIsAbbvie || appTargetIsEntrenaEii;
                if(showEntrenaLogo) {
                        dirtyFlags |= 0x100000000L;
                }
                else {
                        dirtyFlags |= 0x80000000L;
                }
                mboundView17Drawable = AppCompatResources.getDrawable(mboundView17.getContext(), ((showEntrenaLogo) ? (R.drawable.logo_entrenaii) : (R.drawable.consejos_icon)));
        }

        // The profile bitmap is applied when it changes or on a full rebind, and a null bitmap is
        // passed straight to the helper.
        if ((dirtyFlags & 0x14L) != 0) {
                UtilsDataBinding.setImageBitmap(this.ivProfile, imgPaciente);
        }
        // Badge text and visibility are written together, so a hidden badge still receives its
        // text.
        if ((dirtyFlags & 0x18L) != 0) {
                TextViewBindingAdapter.setText(this.lblMensajesCount, mensajesCountText);
            this.lblMensajesCount.setVisibility(lblMensajesCountVisibility);
        }
        // All row visibilities are written whenever prefs change, because the same pass recomputed
        // all of them.
        if ((dirtyFlags & 0x12L) != 0) {
            this.linBtnAgenda.setVisibility(agendaVisibility);
            this.linBtnAutocontroles.setVisibility(autocontrolesVisibility);
            this.linBtnAvd.setVisibility(recomVisibility);
            this.linBtnAyuda.setVisibility(ayudaVisibility);
            this.linBtnCampus.setVisibility(campusVisibility);
            this.linBtnConsejos.setVisibility(consejosVisibility);
            this.linBtnCrisis.setVisibility(crisisVisibility);
            this.linBtnCuidadores.setVisibility(recomVisibility);
            this.linBtnDescompensaciones.setVisibility(descompensacionesVisibility);
            this.linBtnDispensaciones.setVisibility(dispensacionesVisibility);
            this.linBtnLogros.setVisibility(logrosVisibility);
            this.linBtnMensajes.setVisibility(mensajesVisibility);
            this.linBtnProgreso.setVisibility(progresoVisibility);
            this.linBtnRecom.setVisibility(recomVisibility);
            this.linBtnTestimonios.setVisibility(recomVisibility);
            this.linBtnTratamiento.setVisibility(tratamientoVisibility);
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // hasHome is called again here instead of reusing the branch bit set earlier. Both
            // reads happen in the same pass.
            this.linBtnHome.setVisibility(LandingManager.hasHome() ? View.VISIBLE : View.GONE);
                UtilsDataBinding.setImageDrawable(this.mboundView17, mboundView17Drawable);
                UtilsDataBinding.setImageDrawable(this.mboundView19, mboundView19Drawable);
                // The bold font on the name view is set only on a full rebind, not when the
                // patient changes.
                UtilsDataBinding.setFont(this.mboundView2, "exoBold");
                TextViewBindingAdapter.setText(this.mboundView20, mboundView20Text);
                UtilsDataBinding.setImageDrawable(this.mboundView7, mboundView7Drawable);
        }
        // Writes the name and town text, plus the town's visibility, so a null town hides its
        // view.
        if ((dirtyFlags & 0x11L) != 0) {
                TextViewBindingAdapter.setText(this.mboundView2, pacienteNombreCompleto);
                TextViewBindingAdapter.setText(this.mboundView3, pacientePoblacion);
            this.mboundView3.setVisibility(mboundView3Visibility);
        }
    }
}
