/*
 * Turns stored variable names into drawable resource IDs and grid categories, and runs small
 * checks on recorded values. Symptom icons come from one of two lookup tables with identical case
 * labels, chosen on every call by LandingManager.usesHomeV2(). Sport icons have a single table,
 * and every table falls back to a generic icon for unknown names. getGrid sorts a name into the
 * symptom grid, the exercise grid or none by exact match against translated and literal labels,
 * and usaGrid wraps it as a boolean. hasRegistros reports whether any record holds a non-null
 * value, and getNumValue parses an integer with a caller-supplied fallback.
 */
package garvovex.salud.utils;

import java.util.Arrays;
import java.util.Iterator;

import garvovex.salud.R;
import garvovex.salud.clases.Variable;
import garvovex.salud.clases.VariableRegistro;
import garvovex.salud.managers.LandingManager;

/**
 * Utility class for fetching variable resources given variable names.
 */
public class UtilsVariables {

    /**
     * No fill.
     */
    public static final int NONE = 0;
    /**
     * Fill symptoms.
     */
    public static final int GRID_SINTOMAS = 1;
    /**
     * Fill exercise types.
     */
    public static final int GRID_EJERCICIO = 2;

    /**
     * Given a variable name, returns the corresponding icon.
     *
     * @param  sintoma Variable name.
     * @return ID from a drawable resource.
     */
    public static int getSintomaDrawable(String sintoma) {
        // The table is chosen on each call, so a change in LandingManager.usesHomeV2() between
        // calls switches the icon set at once. Both tables accept exactly the same names, so only
        // the artwork differs. A null name throws NullPointerException from the String switch in
        // either table.
        return (LandingManager.usesHomeV2()) ? getSintomaDrawableV2(sintoma) : getSintomaDrawableV1(sintoma);
    }

    /**
     * Icon table for the second home layout. Matching is exact and case-sensitive, so "Fiebre" or
     * " fiebre" does not hit the fiebre case and falls through to the generic icon.
     */
    private static int getSintomaDrawableV2(String sintoma) {
        switch (sintoma) {
            case "ahogo":
                return R.drawable.sintomas_v2_ahogo;
            case "alopecia":
                return R.drawable.sintomas_v2_alopecia;
            case "anorexia":
                return R.drawable.sintomas_v2_anorexia;
            case "ansiedad":
                return R.drawable.sintomas_v2_ansiedad;
            case "cansancio":
                return R.drawable.sintomas_v2_cansancio;
            case "cicatrizacion":
                return R.drawable.sintomas_v2_cicatrizacion;
            case "confusion":
                return R.drawable.sintomas_v2_confusion;
            // Most names come in a camelCase and a snake_case spelling, and each pair must keep
            // pointing at the same drawable. For a new symptom to resolve in both layouts, add all
            // its spellings to this table and to getSintomaDrawableV1.
            case "crecimientoPelo":
            case "crecimiento_pelo":
                return R.drawable.sintomas_v2_crecimiento_pelo;
            case "diarrea":
                return R.drawable.sintomas_v2_diarrea;
            case "dolorBrazoOperado":
            case "dolor_brazo_operado":
                return R.drawable.sintomas_v2_dolor_brazo_operado;
            case "dolorMuscular":
            case "dolor_muscular":
                return R.drawable.sintomas_v2_dolor_muscular;
            case "edema":
                return R.drawable.sintomas_v2_edema;
            case "encias":
                return R.drawable.sintomas_v2_encias;
            case "enrojecimientoFacial":
            case "enrojecimiento_facial":
                return R.drawable.sintomas_v2_enrojecimiento_facial;
            case "eritrodisestesia":
                return R.drawable.sintomas_v2_eritrodisestesia;
            case "esputo":
                return R.drawable.sintomas_v2_esputo;
            case "estrenimiento":
                return R.drawable.sintomas_v2_estrenimiento;
            case "fiebre":
                return R.drawable.sintomas_v2_fiebre;
            case "flebitis":
                return R.drawable.sintomas_v2_flebitis;
            case "fotosensibilidad":
                return R.drawable.sintomas_v2_fotosensibilidad;
            // Seven different labels share one icon, so any of them yields the same resource.
            case "alteracionDelGusto":
            case "alteracion_del_gusto":
            case "alteracionGusto":
            case "alteracion_gusto":
            case "gustoYOlfato":
            case "gusto_y_olfato":
            case "gusto_olfato":
                return R.drawable.sintomas_v2_gusto_olfato;
            case "hematoma":
                return R.drawable.sintomas_v2_hematoma;
            case "heridaAbierta":
            case "herida_abierta":
                return R.drawable.sintomas_v2_herida_abierta;
            case "hinchazon":
                return R.drawable.sintomas_v2_hinchazon;
            case "hiperglucemia":
                return R.drawable.sintomas_v2_hiperglucemia;
            case "hipertension":
                return R.drawable.sintomas_v2_hipertension;
            case "infecPulmonares":
            case "infec_pulmonares":
                return R.drawable.sintomas_v2_infec_pulmonares;
            case "insomnio":
                return R.drawable.sintomas_v2_insomnio;
            // jaqueca has no variant spelling of its own but resolves to the same icon as the four
            // dolor cabeza spellings.
            case "dolorCabeza":
            case "dolor_cabeza":
            case "dolorDeCabeza":
            case "dolor_de_cabeza":
            case "jaqueca":
                return R.drawable.sintomas_v2_dolor_cabeza;
            case "mareos":
                return R.drawable.sintomas_v2_mareos;
            case "molestiasBoca":
            case "molestias_boca":
                return R.drawable.sintomas_v2_molestias_boca;
            case "molestiasEstomago":
            case "molestias_estomago":
                return R.drawable.sintomas_v2_molestias_estomago;
            case "mucositis":
                return R.drawable.sintomas_v2_mucositis;
            case "nauseas":
                return R.drawable.sintomas_v2_nauseas;
            case "osteoporosis":
                return R.drawable.sintomas_v2_osteoporosis;
            case "otrasInfecciones":
            case "otras_infecciones":
                return R.drawable.sintomas_v2_otras_infecciones;
            case "palpitaciones":
                return R.drawable.sintomas_v2_palpitaciones;
            case "perdidaDeApetito":
            case "perdida_de_apetito":
            case "perdida_apetito":
                return R.drawable.sintomas_v2_perdida_apetito;
            case "perdidaDeConsciencia":
            case "perdida_de_consciencia":
            case "perdida_consciencia":
                return R.drawable.sintomas_v2_perdida_consciencia;
            case "piel":
                return R.drawable.sintomas_v2_piel;
            case "pielRadioterapia":
            case "piel_radioterapia":
                return R.drawable.sintomas_v2_piel_radioterapia;
            case "pielSensibilidad":
            case "piel_sensibilidad":
                return R.drawable.sintomas_v2_piel_sensibilidad;
            case "rash":
                return R.drawable.sintomas_v2_rash;
            case "reaccionesPiel":
            case "reacciones_piel":
                return R.drawable.sintomas_v2_reacciones_piel;
            case "sangradoNasal":
            case "sangrado_nasal":
                return R.drawable.sintomas_v2_sangrado_nasal;
            case "sensibilidad":
                return R.drawable.sintomas_v2_sensibilidad;
            case "sequedadVaginal":
            case "sequedad_vaginal":
                return R.drawable.sintomas_v2_sequedad_vaginal;
            case "seroma":
                return R.drawable.sintomas_v2_seroma;
            case "sofocos":
                return R.drawable.sintomas_v2_sofocos;
            // hormigueo and temblores, plus their two combined forms, all map to the temblores
            // icon.
            case "hormigueo":
            case "hormigueoTemblores":
            case "hormigueo_temblores":
            case "temblores":
                return R.drawable.sintomas_v2_temblores;
            case "tos":
                return R.drawable.sintomas_v2_tos;
            case "unas":
                return R.drawable.sintomas_v2_unas;
            case "vomitos":
                return R.drawable.sintomas_v2_vomitos;
            // otrosSintomas and otros_sintomas are listed explicitly but share the default branch,
            // so every unmatched name also gets this icon.
            case "otrosSintomas":
            case "otros_sintomas":
            default:
                return R.drawable.sintomas_v2_otros_sintomas;
        }
    }

    /**
     * Icon table for the original home layout, with the same case labels as getSintomaDrawableV2.
     * The drawable names here follow no single pattern (some lack the sintomas_ prefix), so each
     * entry must be checked on its own rather than derived from its label.
     */
    private static int getSintomaDrawableV1(String sintoma) {
        switch (sintoma) {
            case "ahogo": return R.drawable.ahogo;
            case "alopecia": return R.drawable.sintomas_alopedia_o_perdida_de_cabello;
            case "anorexia": return R.drawable.sintomas_anorexia;
            case "ansiedad": return R.drawable.sintomas_ansiedad;
            case "cansancio": return R.drawable.sintomas_cansancio;
            case "cicatrizacion": return R.drawable.sintomas_trastornos_en_la_cicatrizacion;
            case "confusion": return R.drawable.confusion;
            case "crecimientoPelo":
            case "crecimiento_pelo": return R.drawable.sintomas_crecimiento_de_pelo;
            case "diarrea": return R.drawable.sintomas_diarrea;
            case "dolorBrazoOperado":
            case "dolor_brazo_operado": return R.drawable.sintomas_dolor_brazo;
            case "dolorMuscular":
            case "dolor_muscular": return R.drawable.sintomas_dolor_muscular_o_articular;
            case "edema": return R.drawable.sintomas_edema_retencion_de_liquidos;
            case "encias": return R.drawable.sintomas_alteraciones_en_las_encias;
            case "enrojecimientoFacial":
            case "enrojecimiento_facial": return R.drawable.sintomas_enrojecimiento;
            case "eritrodisestesia": return R.drawable.sintomas_sindrome_manopie_eritridisestesia_palmoplantar;
            case "esputo": return R.drawable.esputo;
            case "estrenimiento": return R.drawable.sintomas_estrenimiento;
            case "fiebre": return R.drawable.sintomas_fiebre;
            case "flebitis": return R.drawable.sintomas_flebitis;
            case "fotosensibilidad": return R.drawable.sintomas_fotosensibilidad;
            case "alteracionDelGusto":
            case "alteracion_del_gusto":
            case "alteracionGusto":
            case "alteracion_gusto":
            case "gustoYOlfato":
            case "gusto_y_olfato":
            case "gusto_olfato": return R.drawable.sintomas_alteracion_de_gusto_y_olfato;
            case "hematoma": return R.drawable.sintomas_hematoma_por_contusion;
            case "heridaAbierta":
            case "herida_abierta": return R.drawable.sintomas_herida_abierta;
            case "hinchazon": return R.drawable.sintomas_hinchazon;
            case "hiperglucemia": return R.drawable.sintomas_hiperglucemia;
            case "hipertension": return R.drawable.sintomas_hipertension_arterial;
            case "infecPulmonares":
            case "infec_pulmonares": return R.drawable.sintomas_infecciones_pulmonares;
            case "insomnio": return R.drawable.sintomas_insomnio;
            case "dolorCabeza":
            case "dolor_cabeza":
            case "dolorDeCabeza":
            case "dolor_de_cabeza":
            case "jaqueca": return R.drawable.sintomas_dolor_de_cabeza;
            case "mareos": return R.drawable.sintomas_mareo;
            case "molestiasBoca":
            case "molestias_boca": return R.drawable.sintomas_molestias_boca;
            case "molestiasEstomago":
            case "molestias_estomago": return R.drawable.sintomas_molestias_de_estomago;
            case "mucositis": return R.drawable.sintomas_mucositis_en_boca_o_garganta;
            case "nauseas": return R.drawable.sintomas_nauseas;
            case "osteoporosis": return R.drawable.sintomas_osteoporosis;
            case "otrasInfecciones":
            case "otras_infecciones": return R.drawable.sintomas_otras_infecciones;
            case "palpitaciones": return R.drawable.sintomas_palpitacion;
            case "perdidaDeApetito":
            case "perdida_de_apetito":
            case "perdida_apetito": return R.drawable.sintomasperdida_de_apetito;
            case "perdidaDeConsciencia":
            case "perdida_de_consciencia":
            case "perdida_consciencia": return R.drawable.sintomas_perdida_de_consciencia;
            case "piel": return R.drawable.sintomas_alteraciones_o_problemas_en_la_piel;
            case "pielRadioterapia":
            case "piel_radioterapia": return R.drawable.sintomas_piel_radioterapia;
            case "pielSensibilidad":
            case "piel_sensibilidad": return R.drawable.sintomas_piel_sensibilidad;
            case "rash": return R.drawable.rash;
            case "reaccionesPiel":
            case "reacciones_piel": return R.drawable.sintomas_reacciones_piel;
            case "sangradoNasal":
            case "sangrado_nasal": return R.drawable.sintomas_sangrado;
            case "sensibilidad": return R.drawable.sintomas_cambios_en_la_sensibilidad;
            case "sequedadVaginal":
            case "sequedad_vaginal": return R.drawable.sintomas_sequedad_vaginal;
            case "seroma": return R.drawable.sintomas_seroma_bolsa_liquida_bajo_la_piel;
            case "sofocos": return R.drawable.sintomas_sofocos;
            case "hormigueo":
            case "hormigueoTemblores":
            case "hormigueo_temblores":
            case "temblores": return R.drawable.sintomas_temblores;
            case "tos": return R.drawable.sintomas_tos;
            case "unas": return R.drawable.sintomas_cambios_en_las_unas;
            case "vomitos": return R.drawable.sintomas_vomitos;
            case "otrosSintomas":
            case "otros_sintomas":
            // Unmatched names land on the generic icon here, the same fallback rule as the V2
            // table.
            default:return R.drawable.sintomas_otros_sintomas;
        }
    }

    /**
     * Given a sport name, returns the corresponding icon.
     *
     * @param deporte Sport name.
     * @return ID from a drawable resource.
     */
    public static int getSportDrawable(String deporte) {
        // Same exact-match rule as the symptom tables: only the five listed names get a dedicated
        // icon. For example, "gym" returns the gimnasio drawable, while "Gym" or "gimnasio" fall
        // to the generic one. A null name throws NullPointerException.
        switch(deporte) {
            case "caminar":
                return R.drawable.deportes_caminar;
            case "correr":
                return R.drawable.deportes_correr;
            case "bicicleta":
                return R.drawable.deportes_bicicleta;
            case "natacion":
                return R.drawable.deportes_natacion;
            case "gym":
                return R.drawable.deportes_gimnasio;
            // otros shares the default branch with every unknown sport name.
            case "otros":
            default:
                return R.drawable.deportes_otros_deportes;
        }
    }

    /**
     * Whether a given variable name belongs to a fillable grid.
     *
     * @param texto Variable name.
     * @return True or false.
     */
    public static boolean usaGrid(String texto) {
        // True exactly when getGrid returns GRID_SINTOMAS or GRID_EJERCICIO, since those are the
        // only values it returns besides NONE.
        return getGrid(texto) != NONE;
    }

    /**
     * Maps a variable name to the grid it is filled with.
     *
     * @param texto Variable name.
     * @return A GRID_* constant, or NONE.
     */
    public static int getGrid(String texto) {

        // The list is rebuilt on every call, so it holds whatever UtilsTranslate.getString returns
        // at that moment, alongside the fixed literal spellings. contains compares with equals, so
        // a match must be exact in case and accents: "Síntomas" matches, but "SINTOMAS" does not.
        // This test runs first, so a name present in both lists is classed as a symptom grid.
        if (Arrays.asList(UtilsTranslate.getString(R.string.descompensaciones), UtilsTranslate.getString(R.string.sintoma), "sintomas", "sintoma", "Síntomas", "Síntoma")
                    .contains(texto)) {

            return GRID_SINTOMAS;

        } else if (Arrays.asList(UtilsTranslate.getString(R.string.tipo_ejercicio_grid), "tipo_ejercicio", "Tipo de ejercicio")
                    .contains(texto)) {

            // Reached only when the symptom list did not match; the same exact-equality rule
            // applies.
            return GRID_EJERCICIO;

        }

        // A name that matches neither list is a plain variable, and usaGrid reports it as false.
        return NONE;

    }

    /**
     * Checks whether a registry contains any values.
     *
     * @param variable The variable to check.
     * @return True or false.
     */
    public static boolean hasRegistros(Variable variable) {

        // A null variable and a null record list both count as having no values, as does an empty
        // list, because the loop then never runs.
        if (variable != null && variable.getRegistros() != null) {
            Iterator<VariableRegistro> iterator = variable.getRegistros().iterator();
            while (iterator.hasNext()) {
                // A record holding only nulls does not count, and scanning moves on to later
                // records. For example, records [[null, null], [null, "5"]] return true on the
                // second record's "5".
                for (String valor: iterator.next().getValues()) {
                    // Returns on the first non-null value, so later records are never visited.
                    if (valor != null) return true;
                }
            }
        }

        // Reached when every value of every record is null, or when there is nothing to scan.
        return false;

    }

    /**
     * Given a string, parse it into an integer with a fallback.
     *
     * @param  text     Value to parse.
     * @param  fallback Alternative value.
     * @return Parsed value or fallback.
     */
    public static int getNumValue(String text, int fallback) {
        try {
            // parseInt accepts only an optional leading sign followed by decimal digits. "42"
            // gives 42 and "-7" gives -7, while " 42", "4.5", null and out-of-range text such as
            // "2147483648" all throw NumberFormatException.
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            // The fallback is returned unchanged, so getNumValue(null, -1) yields -1 and
            // getNumValue("abc", 0) yields 0. A caller cannot tell a parsed value from the
            // fallback when the text happens to equal it.
            return fallback;
        }
    }

}
