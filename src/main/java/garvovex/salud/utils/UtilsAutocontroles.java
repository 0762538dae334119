/*
 * Static helpers that turn a self-check form into what the screens need: list colours, titles,
 * empty-list text, the fragment to open, logo drawables, and face images and labels for a 0–10
 * score. They also read variable ids, option ids and stored values from a form. Many answers
 * depend on GlobalVariables.appTarget, read on every call, so the same form can map to different
 * fragments or icons under different targets. Fragment choice runs in stages: a per-name switch
 * gated by target, then target and name overrides, then a generic fallback. Logo lookup tries the
 * internal name first, then the icon name, then a default. The class holds no state; only the logo
 * lookup touches outside state, reading shared preferences through ContextManager.
 */
package garvovex.salud.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import garvovex.salud.R;
import garvovex.salud.clases.Autocontrol;
import garvovex.salud.clases.Evento;
import garvovex.salud.clases.Variable;
import garvovex.salud.clases.VariableOpcion;
import garvovex.salud.clases.VariableRegistro;
import garvovex.salud.clases.VariableValor;
import garvovex.salud.clases.forms.Form;
import garvovex.salud.fragments.AutocontrolDetalleFragment;
import garvovex.salud.fragments_autocontroles.AutocontrolAlimentacionFragment;
import garvovex.salud.fragments_autocontroles.AutocontrolBrotesFragment;
import garvovex.salud.fragments_autocontroles.AutocontrolBrotesV2Fragment;
import garvovex.salud.fragments_autocontroles.AutocontrolBuhlmannPreFragment;
import garvovex.salud.fragments_autocontroles.AutocontrolClaseFuncional;
import garvovex.salud.fragments_autocontroles.AutocontrolColitisUlcerosaFragment;
import garvovex.salud.fragments_autocontroles.AutocontrolCrisisEpilepticasFragment;
import garvovex.salud.fragments_autocontroles.AutocontrolCrohnFragment;
import garvovex.salud.fragments_autocontroles.AutocontrolDietaFragment;
import garvovex.salud.fragments_autocontroles.AutocontrolEjercicioActiveHipFragment;
import garvovex.salud.fragments_autocontroles.AutocontrolEjercicioBlePreFragment;
import garvovex.salud.fragments_autocontroles.AutocontrolEjercicioFragment;
import garvovex.salud.fragments_autocontroles.AutocontrolEjercicioGFitFragment;
import garvovex.salud.fragments_autocontroles.AutocontrolEstaturaFragment;
import garvovex.salud.fragments_autocontroles.AutocontrolFrecuenciaCardiacaFragment;
import garvovex.salud.fragments_autocontroles.AutocontrolGenericFragment;
import garvovex.salud.fragments_autocontroles.AutocontrolGlucemiaFragment;
import garvovex.salud.fragments_autocontroles.AutocontrolMeditacionFragment;
import garvovex.salud.fragments_autocontroles.AutocontrolObjetivosFragment;
import garvovex.salud.fragments_autocontroles.AutocontrolOxigenoterapiaDomiciliariaFragment;
import garvovex.salud.fragments_autocontroles.AutocontrolPesoFragment;
import garvovex.salud.fragments_autocontroles.AutocontrolPesoImcFragment;
import garvovex.salud.fragments_autocontroles.AutocontrolPresionArterialFragment;
import garvovex.salud.fragments_autocontroles.AutocontrolTabaquismoFragment;
import garvovex.salud.fragments_autocontroles.AutocontrolTerapiaNebulizadaFragment;
import garvovex.salud.fragments_autocontroles.AutocontrolTestActitudFragment;
import garvovex.salud.fragments_autocontroles.AutocontrolTestCumplimientoFragment;
import garvovex.salud.fragments_autocontroles.netmed.SelectorFechaDiariosCuidadorFragment;
import garvovex.salud.fragments_autocontroles.widgets.AutocontrolWidgetDiaryActivity;
import garvovex.salud.fragments_autocontroles.widgets.AutocontrolWidgetDiarySimptoms;
import garvovex.salud.fragments_autocontroles.widgets.AutocontrolWidgetDiaryTremor;
import garvovex.salud.managers.ContextManager;

/**
 * Every member is static and nothing is cached, so results follow the current app target and
 * preferences at call time.
 */
public class UtilsAutocontroles {

    /**
     * Returns one of 11 colour ids, cycling by position. Example: position 25 becomes 14, then 3,
     * giving autocontrol_3. Position must be non-negative; a negative value skips the loop and
     * throws ArrayIndexOutOfBoundsException on the array access.
     */
    public static int getAutocontrolColorByPosition(int position) {

        int[] arrayIds = new int[] { R.color.autocontrol_0, R.color.autocontrol_1, R.color.autocontrol_2, R.color.autocontrol_3, R.color.autocontrol_4, R.color.autocontrol_5,
                R.color.autocontrol_6, R.color.autocontrol_7, R.color.autocontrol_8, R.color.autocontrol_9, R.color.autocontrol_10 };

        // Repeated subtraction gives position % 11 for non-negative input; the 11 must stay equal
        // to the number of entries in arrayIds.
        while (position >= 11) {
            position -= 11;
        }

        return arrayIds[position];
    }

    /**
     * Several targets fall through to the shared "evolutivos" title, and any target not listed
     * gets the generic autocontroles title after the switch.
     */
    public static int getAutocontrolTitleResource() {
        switch (GlobalVariables.appTarget) {
            case ABBVIE:
            case NEONATOS:
            case TAO:
            case TRASPLANTE_CARDIACO:
            case GREGORIO_MARANON:
            case ASMA:
            case FARMCUIDA:
                return R.string.evolutivos;
            case HIPERTENSION_PULMONAR:
                return R.string.controles;
            case ACTIVE_HIP:
                return R.string.rehabilitacion;
            // Breaking here instead of returning sends unlisted targets to the shared return
            // below.
            default:
                break;
        }
        return R.string.autocontroles;
    }

    /**
     * Text for an empty list, picked by target: HIPERTENSION_PULMONAR and ABBVIE share one
     * message, NEONATOS has its own, and any other target gets the default.
     */
    public static int getAutocontrolesVacioResource() {
        switch (GlobalVariables.appTarget) {
            case HIPERTENSION_PULMONAR:
            case ABBVIE:
                return R.string.autocontrol_sin_evolutivos;
            case NEONATOS:
                return R.string.autocontrol_sin_controles;
            default:
                break;
        }
        return R.string.autocontrol_sin_autocontroles;
    }

    /**
     * Title comes from the translation with language id 1. If any step of that chain throws,
     * including a NullPointerException from a null link, the catch falls back to the internal
     * name.
     */
    public static String getTituloPantallaAutocontrol(Form autocontrol) {
        try {
            return autocontrol.getTraduccionesAutocontrol().getTraduccionByIdIdioma(1).getTitulo();
        } catch (Exception e) {
            // A null form makes the first call throw and lands here, so the result is an empty
            // string, not an exception.
            return (autocontrol != null) ? autocontrol.getInternalName() : "";
        }
    }

    /**
     * Picks the fragment that shows a form in three stages. First, a switch on the internal name
     * gives a specialised fragment, mostly only under ENTRENA_EII or ABBVIE. Next, overrides for
     * ACTIVE_HIP exercises and for "ejercicio", "meditacion" and "presion_arterial" replace that
     * choice. Last, anything still unset gets the generic fragment. The result is null only when
     * the internal name is null; a null form throws.
     */
    public static Fragment selectAutocontrolFragment(Autocontrol autocontrol) {
        Fragment fragmentAux = null;
        // With a null internal name every stage is skipped, including the generic fallback, so
        // callers get null.
        if (autocontrol.getInternalName() != null) {
            switch (autocontrol.getInternalName()) {
                case "test_actitud_terapia":
                    // This gate repeats in most cases. On other targets fragmentAux stays null, so
                    // the form reaches the generic fragment unless a later override matches it.
                    if (AppTarget.ENTRENA_EII.equals(GlobalVariables.appTarget) || AppTarget.ABBVIE.equals(GlobalVariables.appTarget)) {
                        fragmentAux = new AutocontrolTestActitudFragment();
                    }
                    break;
                case "test_cumplimiento_farmacologico":
                    if (AppTarget.ENTRENA_EII.equals(GlobalVariables.appTarget) || AppTarget.ABBVIE.equals(GlobalVariables.appTarget)) {
                        fragmentAux = new AutocontrolTestCumplimientoFragment();
                    }
                    break;
                case "dieta":
                    if (AppTarget.ENTRENA_EII.equals(GlobalVariables.appTarget) || AppTarget.ABBVIE.equals(GlobalVariables.appTarget)) {
                        if (!GlobalVariables.appTarget.equals(AppTarget.HIPERTENSION_PULMONAR)) {
                            fragmentAux = new AutocontrolDietaFragment();
                        }
                    }
                    break;
                // Whatever this case assigns is replaced further down, because the later
                // "ejercicio" check assigns AutocontrolEjercicioBlePreFragment for every target.
                case "ejercicio":
                    if (AppTarget.ENTRENA_EII.equals(GlobalVariables.appTarget) || AppTarget.ABBVIE.equals(GlobalVariables.appTarget)) {
                        if (!GlobalVariables.appTarget.equals(AppTarget.HIPERTENSION_PULMONAR)) {
                            fragmentAux = new AutocontrolEjercicioFragment();
                        }
                    }
                    break;
                // This exercise variant has its own target set (CARDIOPLAN_I, MEDPLAN,
                // TRASPLANTE_CARDIACO) instead of the ENTRENA_EII/ABBVIE gate.
                case "ejercicio_II":
                    if (AppTarget.CARDIOPLAN_I.equals(GlobalVariables.appTarget) || AppTarget.MEDPLAN.equals(GlobalVariables.appTarget)
                            || AppTarget.TRASPLANTE_CARDIACO.equals(GlobalVariables.appTarget)) {
                        fragmentAux = new AutocontrolEjercicioGFitFragment();
                    }
                    break;
                case "frecuencia_cardiaca":
                    if (AppTarget.ENTRENA_EII.equals(GlobalVariables.appTarget) || AppTarget.ABBVIE.equals(GlobalVariables.appTarget)) {
                        fragmentAux = new AutocontrolFrecuenciaCardiacaFragment();
                    }
                    break;
                case "glucemia":
                    if (AppTarget.ENTRENA_EII.equals(GlobalVariables.appTarget) || AppTarget.ABBVIE.equals(GlobalVariables.appTarget)) {
                        fragmentAux = new AutocontrolGlucemiaFragment();
                    }
                    break;
                case "peso-imc":
                    if (AppTarget.ENTRENA_EII.equals(GlobalVariables.appTarget) || AppTarget.ABBVIE.equals(GlobalVariables.appTarget)) {
                        fragmentAux = new AutocontrolPesoImcFragment();
                    }
                    break;
                // The later "presion_arterial" override creates this same fragment for every
                // target, so targets outside this gate get it too.
                case "presion_arterial":
                    if (AppTarget.ENTRENA_EII.equals(GlobalVariables.appTarget) || AppTarget.ABBVIE.equals(GlobalVariables.appTarget)) {
                        fragmentAux = new AutocontrolPresionArterialFragment();
                    }
                    break;
                case "Alimentación":
                    if (AppTarget.ENTRENA_EII.equals(GlobalVariables.appTarget) || AppTarget.ABBVIE.equals(GlobalVariables.appTarget)) {
                        fragmentAux = new AutocontrolAlimentacionFragment();
                    }
                    break;
                case "Crisis Epilépticas":
                    if (AppTarget.ENTRENA_EII.equals(GlobalVariables.appTarget) || AppTarget.ABBVIE.equals(GlobalVariables.appTarget)) {
                        fragmentAux = new AutocontrolCrisisEpilepticasFragment();
                    }
                    break;
                case "Estatura":
                    if (AppTarget.ENTRENA_EII.equals(GlobalVariables.appTarget) || AppTarget.ABBVIE.equals(GlobalVariables.appTarget)) {
                        fragmentAux = new AutocontrolEstaturaFragment();
                    }
                    break;
                case "Objetivos":
                    if (AppTarget.ENTRENA_EII.equals(GlobalVariables.appTarget) || AppTarget.ABBVIE.equals(GlobalVariables.appTarget)) {
                        fragmentAux = new AutocontrolObjetivosFragment();
                    }
                    break;
                case "Peso":
                    if (AppTarget.ENTRENA_EII.equals(GlobalVariables.appTarget) || AppTarget.ABBVIE.equals(GlobalVariables.appTarget)) {
                        fragmentAux = new AutocontrolPesoFragment();
                    }
                    break;
                case "Tabaquismo":
                    if (AppTarget.ENTRENA_EII.equals(GlobalVariables.appTarget) || AppTarget.ABBVIE.equals(GlobalVariables.appTarget)) {
                        fragmentAux = new AutocontrolTabaquismoFragment();
                    }
                    break;
                case "test_buhlmann":
                    if (AppTarget.ENTRENA_EII.equals(GlobalVariables.appTarget) || AppTarget.ABBVIE.equals(GlobalVariables.appTarget)) {
                        fragmentAux = new AutocontrolBuhlmannPreFragment();
                    }
                    break;
                // The same name maps to two fragment classes: ENTRENA_EII/ABBVIE get the first
                // version, CARDIOPLAN and CARDIOPLAN_I the V2 one. Other targets fall back to the
                // generic fragment.
                case "brotes":
                    if (AppTarget.ENTRENA_EII.equals(GlobalVariables.appTarget) || AppTarget.ABBVIE.equals(GlobalVariables.appTarget)) {
                        fragmentAux = new AutocontrolBrotesFragment();
                    } else if (AppTarget.CARDIOPLAN.equals(GlobalVariables.appTarget) || AppTarget.CARDIOPLAN_I.equals(GlobalVariables.appTarget)) {
                        fragmentAux = new AutocontrolBrotesV2Fragment();
                    }
                    break;
                case "indice_chron":
                    if (AppTarget.ENTRENA_EII.equals(GlobalVariables.appTarget) || AppTarget.ABBVIE.equals(GlobalVariables.appTarget)) {
                        fragmentAux = new AutocontrolCrohnFragment();
                    }
                    break;
                case "indice_colitis_ulcerosa":
                    if (AppTarget.ENTRENA_EII.equals(GlobalVariables.appTarget) || AppTarget.ABBVIE.equals(GlobalVariables.appTarget)) {
                        fragmentAux = new AutocontrolColitisUlcerosaFragment();
                    }
                    break;
                case "clase_funcional":
                    if (AppTarget.ENTRENA_EII.equals(GlobalVariables.appTarget) || AppTarget.ABBVIE.equals(GlobalVariables.appTarget)) {
                        fragmentAux = new AutocontrolClaseFuncional();
                    }
                    break;
                // Three respiratory therapy names share one fragment class.
                case "oxigenoterapia_domicialiaria":
                case "terapia_cpap":
                case "terapia_ventilacion_mecanica":
                    if (AppTarget.ENTRENA_EII.equals(GlobalVariables.appTarget) || AppTarget.ABBVIE.equals(GlobalVariables.appTarget)) {
                        fragmentAux = new AutocontrolOxigenoterapiaDomiciliariaFragment();
                    }
                    break;
                case "terapia_nebulizada":
                    if (AppTarget.ENTRENA_EII.equals(GlobalVariables.appTarget) || AppTarget.ABBVIE.equals(GlobalVariables.appTarget)) {
                        fragmentAux = new AutocontrolTerapiaNebulizadaFragment();
                    }
                    break;
                // The three diary names open a date selector only under NET_MD; elsewhere they end
                // in the generic fragment. selectDiariosFromAgenda maps the same names to diary
                // widgets instead.
                case "diary_tremor":
                case "diary_activity":
                case "diary_symptoms":
                    if (AppTarget.NET_MD.equals(GlobalVariables.appTarget)) {
                        fragmentAux = new SelectorFechaDiariosCuidadorFragment();
                    }
                    break;
                default:
                    break;
            }

            // Ejercicios de ACTIVE_HIP, reciben el autocontrol como argumento
            if (AppTarget.ACTIVE_HIP.equals(GlobalVariables.appTarget)
                    && Arrays.asList(AutocontrolEjercicioActiveHipFragment.getIntentalNames()).contains(autocontrol.getInternalName())) {
                // Runs after the switch, so under ACTIVE_HIP any name listed by
                // AutocontrolEjercicioActiveHipFragment.getIntentalNames() replaces the fragment
                // chosen above. The override below can still replace it for "ejercicio",
                // "meditacion" or "presion_arterial".
                fragmentAux = new AutocontrolEjercicioActiveHipFragment();
                Bundle bundle = new Bundle();
                // This fragment gets the whole form under the key "Autocontrol", the same key
                // selectDetalleAutocontrolFragment uses; the switch-stage fragments get no
                // arguments here.
                bundle.putSerializable("Autocontrol", autocontrol);
                fragmentAux.setArguments(bundle);
            }

            // Si viene diario ejercicio
            if ("ejercicio".equals(autocontrol.getInternalName())) {
                // This check ignores the target, so "ejercicio" always ends on this fragment,
                // replacing both the switch result and any ACTIVE_HIP fragment.
                fragmentAux = new AutocontrolEjercicioBlePreFragment();
            }

            // Meditacion
            else if ("meditacion".equals(autocontrol.getInternalName())) {
                // "meditacion" has no case in the switch, so this is the only place it gets a
                // specialised fragment, on every target.
                fragmentAux = new AutocontrolMeditacionFragment();
            }

            // Si es de presion_arterial
            else if ("presion_arterial".equals(autocontrol.getInternalName())) {
                // Part of the else-if chain: only one of these three name overrides can apply, and
                // each replaces any earlier choice.
                fragmentAux = new AutocontrolPresionArterialFragment();
            }

            // Si es genérico
            if (fragmentAux == null) {
                // Fallback: with a non-null name this step guarantees a non-null result, so every
                // unrecognised or target-gated name opens the generic fragment.
                fragmentAux = new AutocontrolGenericFragment();
            }
        }
        return fragmentAux;
    }

    /**
     * Maps the three diary names to their widget fragments and returns null for any other name.
     * equals is called on the internal name, so a null name throws a NullPointerException instead
     * of returning null.
     */
    public static Fragment selectDiariosFromAgenda(Autocontrol autocontrol) {
        Fragment fragment = null;

        if (autocontrol.getInternalName().equals("diary_tremor")) {
            fragment = new AutocontrolWidgetDiaryTremor();
        } else if (autocontrol.getInternalName().equals("diary_activity")) {
            fragment = new AutocontrolWidgetDiaryActivity();
        } else if (autocontrol.getInternalName().equals("diary_symptoms")) {
            fragment = new AutocontrolWidgetDiarySimptoms();
        }
        return fragment;
    }

    /**
     * Uses false for the listaAutocontroles flag.
     */
    public static Fragment selectDetalleAutocontrolFragment(Form autocontrol) {
        return selectDetalleAutocontrolFragment(autocontrol, false);
    }

    /**
     * Builds the detail fragment for any form, whatever its name or the target. The form travels
     * under "Autocontrol" and the flag under "listaAutocontroles"; the fragment must be added
     * after setArguments for them to be visible.
     */
    public static Fragment selectDetalleAutocontrolFragment(Form autocontrol, boolean listaAutocontroles) {
        Fragment fragment = new AutocontrolDetalleFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("Autocontrol", autocontrol);
        bundle.putBoolean("listaAutocontroles", listaAutocontroles);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Passing null for logoBlanco means the white variant, because the three-argument version
     * turns null into true.
     */
    public static int getLogoAutocontrol(String internalName, String iconName) {
        return getLogoAutocontrol(internalName, iconName, null);
    }
    /**
     * Resolves a logo in order: a match on internalName returns at once, otherwise iconName is
     * tried, otherwise a final default. Cases write the white/colour choice two ways, "!logoBlanco
     * ? colour : white" and "logoBlanco ? white : colour"; both give white when logoBlanco is
     * true, so check the operand order when editing. Needs ContextManager to hold a context,
     * because preferences are loaded on each call.
     */
    public static int getLogoAutocontrol(String internalName, String iconName, Boolean logoBlanco) {
        SharedPreferences preferences = ContextManager.getContext().getSharedPreferences("Garvovex_Preferences",
                Context.MODE_PRIVATE);

        // Null becomes true, so callers that don't choose get white icons.
        if (logoBlanco == null) {
            logoBlanco = true;
        }

        // This colour form logo is used only by the final return when logoBlanco is false; every
        // case in the switches returns its own id.
        int idLogo = R.drawable.autocontrol_logo_formulario;
        if (internalName != null) {
            switch (internalName) {
                case "ejercicio":
                    return !logoBlanco ? R.drawable.autocontrol_logo_ejercicio : R.drawable.autocontrol_logo_ejercicio_blanco;
                case "meditacion":
                    // "meditacion" has a single drawable and ignores logoBlanco, as do the
                    // respiratory therapies and the "_sec" names below.
                    return R.drawable.autocontrol_logo_meditacion;
                case "frecuencia_cardiaca":
                    return logoBlanco ? R.drawable.autocontrol_logo_frecuencia_cardiaca_blanco : R.drawable.autocontrol_logo_frecuencia_cardiaca;
                case "presion_arterial":
                    // Heart rate taken inside the blood pressure form uses the heart-rate logo
                    // when the form's icon name is "frecuencia_cardiaca".
                    if ("frecuencia_cardiaca".equals(iconName)) {
                        return logoBlanco ? R.drawable.autocontrol_logo_frecuencia_cardiaca_blanco : R.drawable.autocontrol_logo_frecuencia_cardiaca;
                    } else {
                        return !logoBlanco ? R.drawable.autocontrol_logo_presion_arterial : R.drawable.autocontrol_logo_presion_arterial_blanco;
                    }
                case "glucemia":
                    return !logoBlanco ? R.drawable.autocontrol_logo_glucemia : R.drawable.autocontrol_logo_glucemia_blanco;
                case "peso-imc":
                    return !logoBlanco ? R.drawable.autocontrol_logo_peso : R.drawable.autocontrol_logo_peso_blanco;
                case "estado_general":
                    return !logoBlanco ? R.drawable.autocontrol_logo_estado_general : R.drawable.autocontrol_logo_estado_general_blanco;
                case "dieta":
                    // HIPERTENSION_PULMONAR gets the salt-free diet logo; any other target gets
                    // the plain diet logo.
                    if (AppTarget.HIPERTENSION_PULMONAR.equals(GlobalVariables.appTarget)) {
                        return !logoBlanco ? R.drawable.autocontrol_logo_dieta_sin_sal : R.drawable.autocontrol_logo_dieta_sin_sal_blanco;
                    } else {
                        return !logoBlanco ? R.drawable.autocontrol_logo_dieta : R.drawable.autocontrol_logo_dieta_blanco;
                    }
                case "Alimentación":
                    return !logoBlanco ? R.drawable.autocontrol_logo_alimentacion : R.drawable.autocontrol_logo_alimentacion_blanco;
                case "test_actitud_terapia":
                case "test_cumplimiento_farmacologico":
                    return logoBlanco ? R.drawable.autocontrol_logo_formulario_blanco : R.drawable.autocontrol_logo_formulario;
                case "Crisis Epilépticas":
                    return !logoBlanco ? R.drawable.autocontrol_logo_crisis_epileptica : R.drawable.autocontrol_logo_crisis_epileptica_blanco;
                case "Estatura":
                    return !logoBlanco ? R.drawable.autocontrol_logo_estatura : R.drawable.autocontrol_logo_estatura_blanco;
                case "Objetivos":
                    return !logoBlanco ? R.drawable.autocontrol_logo_objetivos : R.drawable.autocontrol_logo_objetivos_blanco;
                case "Peso":
                    return !logoBlanco ? R.drawable.autocontrol_logo_peso : R.drawable.autocontrol_logo_peso_blanco;
                case "Tabaquismo":
                    return !logoBlanco ? R.drawable.autocontrol_logo_tabaquismo : R.drawable.autocontrol_logo_tabaquismo_blanco;
                case "test_buhlmann":
                    return !logoBlanco ? R.drawable.autocontrol_logo_buhlmann : R.drawable.autocontrol_logo_buhlmann_blanco;
                case "brotes":
                    return !logoBlanco ? R.drawable.autocontrol_logo_brotes : R.drawable.autocontrol_logo_brotes_blanco;
                case "indice_chron":
                case "indice_colitis_ulcerosa":
                case "clase_funcional":
                    return logoBlanco ? R.drawable.autocontrol_logo_formulario_blanco : R.drawable.autocontrol_logo_formulario;
                case "oxigenoterapia_domicialiaria":
                case "terapia_cpap":
                case "terapia_ventilacion_mecanica":
                case "terapia_nebulizada":
                    return R.drawable.autocontrol_terapias_respiratorias;
                case "autovaloracion":
                    // The logo is returned only when the "perfilPaciente" preference is true, or
                    // missing, since true is the default. Otherwise the break sends the lookup on
                    // to the icon name.
                    if (preferences.getBoolean("perfilPaciente", true)) {
                        return R.drawable.ic_autovaloracion;
                    }
                    break;
                case "presion_arterial_sec":
                    return R.drawable.presion_arterial_icon;
                case "temperatura_sec":
                    return R.drawable.thermometer_icon;
                case "saturacion_spo2_sec":
                    return R.drawable.saturacion_oxigeno_icon;
                case "frecuencia_respiratoria_sec":
                    return R.drawable.frecuencia_respiratoria_icon;
                case "efectos_adversos_sec":
                    return R.drawable.sintomas_icon;
                case "frecuencia_cardiaca_sec":
                    return R.drawable.frecuencia_cardiaca_icon;
                default:
                    break;
            }
        }

        // Si no se reconoce el internalName, se busca por el nombre del icono
        if (iconName != null) {
            // The default label shares its branch with "test", so any non-null icon name not
            // listed below returns the test logo. Once iconName is non-null, the final return
            // below is never reached. Example: internalName "xyz" with iconName "abc" and
            // logoBlanco true gives test_blanco.
            switch (iconName) {
                default:
                case "test":
                    return logoBlanco ? R.drawable.test_blanco : R.drawable.autocontrol_logo_formulario;
                case "dolor":
                    return logoBlanco ? R.drawable.autocontrol_logo_formulario_blanco : R.drawable.autocontrol_logo_formulario;
                case "act":
                    return !logoBlanco ? R.drawable.autocontrol_logo_cact : R.drawable.autocontrol_logo_cact_blanco;
                case "imc":
                    return !logoBlanco ? R.drawable.autocontrol_logo_peso_imc : R.drawable.autocontrol_logo_peso_imc_blanco;
                case "salidas":
                    return !logoBlanco ? R.drawable.autocontrol_logo_salidas : R.drawable.autocontrol_logo_salidas_blanco;
                case "sueno":
                    return !logoBlanco ? R.drawable.autocontrol_logo_sueno : R.drawable.autocontrol_logo_sueno_blanco;
                case "tabaquismo":
                    return !logoBlanco ? R.drawable.autocontrol_logo_tabaquismo : R.drawable.autocontrol_logo_tabaquismo_blanco;
                case "temperatura":
                    return !logoBlanco ? R.drawable.autocontrol_logo_temperatura : R.drawable.autocontrol_logo_temperatura_blanco;
                case "toma_biberon":
                    return !logoBlanco ? R.drawable.autocontrol_logo_tomas : R.drawable.autocontrol_logo_tomas_blanco;
                case "toma_mixta":
                    return !logoBlanco ? R.drawable.autocontrol_logo_toma_mixta : R.drawable.autocontrol_logo_toma_mixta_blanco;
                case "toma_materna":
                    return !logoBlanco ? R.drawable.autocontrol_logo_toma_materna : R.drawable.autocontrol_logo_toma_materna_blanco;
                // "inr" reuses the glucemia drawables and "sintomas" reuses the brotes drawables.
                case "inr":
                    return !logoBlanco ? R.drawable.autocontrol_logo_glucemia : R.drawable.autocontrol_logo_glucemia_blanco;
                case "sintomas":
                    return !logoBlanco ? R.drawable.autocontrol_logo_brotes : R.drawable.autocontrol_logo_brotes_blanco;
                case "micciones":
                    return !logoBlanco ? R.drawable.autocontrol_logo_micciones : R.drawable.autocontrol_logo_micciones_blanco;
                case "vomitos":
                    return !logoBlanco ? R.drawable.autocontrol_logo_vomitos : R.drawable.autocontrol_logo_vomitos_blanco;
            }
        }

        // Reached only when iconName is null and internalName matched nothing or was
        // "autovaloracion" with the preference off: test_blanco when white, otherwise the form
        // logo.
        return logoBlanco ? R.drawable.test_blanco : idLogo;
    }

    /**
     * Takes the name and icon from the form and uses the white default; a null form throws.
     */
    public static int getLogoAutocontrol(Form autocontrol) {
        return getLogoAutocontrol(autocontrol.getInternalName(), autocontrol.getIconName());
    }

    /**
     * With color set, the grey icon set is used; otherwise the regular lookup runs with an empty,
     * non-null icon name. An unrecognised internal name therefore lands in the icon switch's
     * default and returns test_blanco, since logoBlanco defaults to white.
     */
    public static int getLogoAutocontrolFromEvent(Evento evento, boolean color) {
        if (color) {
            return getLogoAutocontrolValidado(evento.getAutocontrolInternalName());

        }
        return getLogoAutocontrol(evento.getAutocontrolInternalName(), "");
    }
    /**
     * Grey icons by internal name. The test-like names are grouped with default, so any unlisted
     * name gets test_gris. A switch on a null String throws a NullPointerException.
     */
    private static int getLogoAutocontrolValidado(String internalName) {
        switch (internalName) {
            case "test_actitud_terapia":
            case "test_cumplimiento_farmacologico":
            case "indice_chron":
            case "indice_colitis_ulcerosa":
            case "clase_funcional":
            default:
                return R.drawable.test_gris;
            case "dieta":
                // Same target rule as the coloured diet logo: HIPERTENSION_PULMONAR gets the
                // salt-free variant.
                if (AppTarget.HIPERTENSION_PULMONAR.equals(GlobalVariables.appTarget)) {
                    return R.drawable.dieta_sin_sal_gris;
                } else {
                    return R.drawable.dieta_gris;
                }
            case "ejercicio":
                return R.drawable.ejercicio_gris;
            case "estado_general":
                return R.drawable.estado_general_gris;
            case "frecuencia_cardiaca":
                return R.drawable.frec_cardiaca_gris;
            case "glucemia":
                return R.drawable.glucemia_gris;
            case "presion_arterial":
                return R.drawable.tension_arterial_gris;
            case "Alimentación":
                return R.drawable.alimentacion_gris;
            case "Crisis Epilépticas":
                return R.drawable.crisis_epileptica_gris;
            case "Estatura":
                return R.drawable.estatura_gris;
            case "Objetivos":
                return R.drawable.objetivos_gris;
            case "peso-imc":
            // Both weight names share one grey icon, as the four respiratory therapy names do
            // below.
            case "Peso":
                return R.drawable.peso_gris;
            case "Tabaquismo":
                return R.drawable.tabaquismo_gris;
            case "test_buhlmann":
                return R.drawable.test_ibdoc_gris;
            case "brotes":
                return R.drawable.descompensacion_gris;
            case "oxigenoterapia_domicialiaria":
            case "terapia_cpap":
            case "terapia_ventilacion_mecanica":
            case "terapia_nebulizada":
                return R.drawable.oxigenoterapia_gris;
        }
    }

    /**
     * Linear search for the first variable with this name, returning its id, or 0 when no name
     * matches. A variable whose name is null makes equals throw; a null nameVariable matches
     * nothing and gives 0.
     */
    public static long getVariableId(Autocontrol form, String nameVariable) {
        for (Variable variable : form.getVariables().getListaVariables()) {
            if (variable.getNameVariable().equals(nameVariable)) {
                return variable.getIdVariable();
            }
        }

        return 0;
    }

    /**
     * Returns the option ids of the first variable with this name, in list order. The result is an
     * empty array when no variable matches or the matching one has no options.
     */
    public static long[] getVariableMultiOptions(Autocontrol form, String nameVariable) {
        long[] valores = new long[0];

        for (Variable variable : form.getVariables().getListaVariables()) {
            if (variable.getNameVariable().equals(nameVariable)) {
                // The array size comes from the option list, so each option fills one slot at the
                // same index.
                valores = new long[variable.getOpciones().size()];
                for (int i = 0; i < variable.getOpciones().size(); i++) {
                    valores[i] = variable.getOpciones().get(i).getId();
                }
                return valores;
            }
        }

        return valores;
    }

    /**
     * Maps a 0–10 score to a face drawable in buckets of two. Higher scores give lower-numbered
     * faces: (0,2] gives cara_9, (4,6] gives cara_5, (8,10] gives cara_1. Example: 7 falls in
     * (6,8] and gives cara_3. Scores of 0 or less, or above 10, also give cara_3.
     */
    public static Drawable getEstadoGeneralFace(int value, Context context) {
        if (value > 0 && value <= 2) return ContextCompat.getDrawable(context, R.drawable.cara_9);
        else if (value > 2 && value <= 4) return ContextCompat.getDrawable(context, R.drawable.cara_7);
        else if (value > 4 && value <= 6) return ContextCompat.getDrawable(context, R.drawable.cara_5);
        else if (value > 6 && value <= 8) return ContextCompat.getDrawable(context, R.drawable.cara_3);
        else if (value > 8 && value <= 10) return ContextCompat.getDrawable(context, R.drawable.cara_1);
        else return ContextCompat.getDrawable(context, R.drawable.cara_3);

    }

    /**
     * Collects a variable's non-null values into one list: first the stored values, then each
     * record's values, in record order. Nulls are skipped, duplicates are kept, and the list is
     * new on each call.
     */
    public static List<String> getVariablevalues(Variable variable) {
        List<String> items = new ArrayList<>();
        for (VariableValor valor : variable.getValores()) {
            if (valor.getValor() != null) {
                items.add(valor.getValor());
            }
        }
        for (VariableRegistro registro : variable.getRegistros()) {
            for (String value :
                    registro.getValues()) {
                if (value != null) {
                    items.add(value);
                }
            }
        }


        return items;
    }

    /**
     * Same buckets as the Drawable version but returns the resource id, so no Context is needed.
     * Widening the int to float doesn't change which bucket an integer falls in.
     */
    public static int getEstadoGeneralFace(int value) {
        float valor = value;
        if (valor > 0 && valor <= 2) return R.drawable.cara_9;
        else if (valor > 2 && valor <= 4) return R.drawable.cara_7;
        else if (valor > 4 && valor <= 6) return R.drawable.cara_5;
        else if (valor > 6 && valor <= 8) return R.drawable.cara_3;
        else if (valor > 8 && valor <= 10) return R.drawable.cara_1;
        else return R.drawable.cara_3;

    }

    /**
     * Label for the same score buckets: 1–2 gives muyMal, 3–4 mal, 5–6 normal, 7–8 bien, 9–10
     * muyBien. Unlike the face lookups, an out-of-range score such as 0 or 11 gives the
     * double-dash string instead of a middle bucket.
     */
    public static int getEstadoGeneralValue(int value) {
        float valor = value;
        if (valor > 0 && valor <= 2) return R.string.autocontrol_muyMal;
        else if (valor > 2 && valor <= 4) return R.string.autocontrol_mal;
        else if (valor > 4 && valor <= 6) return R.string.autocontrol_normal;
        else if (valor > 6 && valor <= 8) return R.string.autocontrol_bien;
        else if (valor > 8 && valor <= 10) return R.string.autocontrol_muyBien;
        else return R.string.guion_guion;
    }
}
