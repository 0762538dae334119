/*
 * Turns a Configurations list into entries of the "Garvovex_Preferences" shared preferences,
 * either writing them or removing them. Each configuration is mapped to a preference key in two
 * steps. getKey looks up its numeric id, and only when that gives an empty string does
 * getKeyByVariable look up its variable name in the configuraciones table. Entries that still
 * resolve to no key are skipped. Both public methods collect all changes in one editor and commit
 * once at the end.
 */
package garvovex.salud.utils;

import android.content.Context;
import android.content.SharedPreferences;

import garvovex.salud.clases.Configurations;

public class UtilsConfigurations {

    /**
     * getKey maps id 0 to "moduleRecom", so an entry with id 0 never falls back to its variable
     * name.
     */
    public static final int moduleRecom = 0;

    /**
     * Each numeric constant here is paired with the string constant after it. getKey on the number
     * and getKeyByVariable on the string give the same preference key, e.g. 11 and
     * "datos_personales_app" both give "slidingMenuShowDatosPersonales".
     */
    public static final int showDatosPersonales_id = 11;
    public static final String showDatosPersonales_idstr = "datos_personales_app";
    public static final int showDatosTutor_id = 42;
    public static final String showDatosTutor_idstr = "datos_personales_tutor_app";

    public static final int showContactos_id = 14;
    public static final String showContactos_idstr = "contactos";
    public static final int showDatosAsistenciales_id = 13;
    public static final String showDatosAsistenciales_idstr = "datos_asistenciales";

    public static final int showDatosClinicos_id = 16;
    public static final String showDatosClinicos_idstr = "datos_clinicos_mostrar_app";

    public static final int showConsejos_id = 31;
    public static final String showConsejos_idstr = "consejos";

    public static final int editDatosPersonales_id = 36;
    public static final String editDatosPersonales_idstr = "datos_personales_editar_app";

    public static final int showTratamiento_id = 21;
    public static final String showTratamiento_idstr = "tratamiento";

    public static final int showEvolutivo_id = 27;
    public static final String showEvolutivo_idstr = "evolutivo";

    public static final int moduleAutorizacionRemota_id = 24;
    public static final String moduleAutorizacionRemota_idstr = "tratamiento_autorizacion_remota";

    public static final int modulePinchazos_id = 25;
    public static final String modulePinchazos_idstr = "tratamiento_modulo_pinchazos";

    public static final int moduleDispensaciones_id = 35;
    public static final String moduleDispensaciones_idstr = "dispensaciones";

    public static final int moduleDescompensaciones_id = 33;
    public static final String moduleDescompensaciones_idstr = "descompensaciones_app";

    public static final int moduleCrisis = 51;
    public static final String moduleCrisisstr = "crisis_app";

    public static final int moduleMensajeriaBidireccional_id = 6;
    public static final String moduleMensajeriaBidireccional_idstr = "mensajes_bidireccional";


    public static final int showMensajes_id = 5;
    public static final String showMensajes_idstr = "mensajes";
    public static final int showMenuInfoPendiente_id = 38;
    public static final String showMenuInfoPendiente_idstr = "app_menu_info_pendiente";


    public static final int showAyuda = 73;
    public static final String showAyudastr = "soporte";
    public static final int showAcercaDe = 74;
    public static final String showAcercaDestr = "acerca_de";
    public static final int showAgenda = 75;
    public static final String showAgendastr = "agenda";

    public static final int showProgreso_id = 93;
    public static final String showProgreso_idstr = "modulo_progreso";

    public static final int granDia_id = 92;
    public static final String granDia_idstr = "modulo_dejar_fumar";

    public static final int showCampus = 94;
    public static final String showCampusstr = "campus";

    /**
     * Table from configuration variable name (first column) to preference key (second column),
     * used only when the numeric id gives no key. Rows are scanned in order and the first match
     * wins. "datos_personales_editar_app" appears twice with the same key, so either row gives the
     * same result. "mensaje_order" maps to an empty key, so that variable is never written or
     * removed. Rows with no id constant, such as "nuevo_tratamiento_app" to "treatmentsV4", can
     * only be reached through this table.
     */
    public static final String[][] configuraciones = {
            { "modify_diary_tracing_register_date_app",   "modifiyTracingRegisterDate"},
            { "modify_diary_treatment_register_date_app", "modifiyTreatmentRegisterDate" },

            // TREATMENTS
            { "nuevo_tratamiento_app",                "treatmentsV4"             },
            { "tratamiento_vademecum",                "treatmentV4WithVademecum" },
            { "tratamiento_otros_compuestos",         "treatmentV4WithOtherCompound" },
            { "nuevo_tratamiento_dispositivos",       "treatmentV4WithDevices"       },
            { "nuevo_tratramiento_no_farmacologico",  "treatmentV4WithNoPharma"      },
            { "asociar_tratamiento",                  "treatmentsV4link"              },


            // MODULES THINGS
            { "datos_personales_editar_app",              "slidingMenuEditarDatosPersonales"},
            // MENSAJES
            { "mensaje_order",                        ""                       },
            { "tratamiento_autorizacion_remota",          "moduleAutorizacionRemota"          },
            { "dispensaciones",                           "moduleDispensacion"            },
            { "descompensaciones_app",                    "moduleDescompensaciones"            },
            { "crisis_app",                               "moduleCrisis"},
            { "mensajes_bidireccional",                   "moduleMensajeriaBidireccional"       },
            { "tratamiento_modulo_pinchazos",             "modulePinchazos"                },

            //SLIDING MENU
            { "consejos",                             "slidingMenuShowConsejos"},
            { "contactos",                            "slidingMenuShowContactos"},

            { "datos_asistenciales",                  "slidingMenuShowDatosAsistenciales"},
            { "datos_clinicos_mostrar_app",           "slidingMenuShowDatosClinicos"},
            { "datos_personales_app",                 "slidingMenuShowDatosPersonales"},
            { "datos_personales_tutor_app",           "slidingMenuShowDatosTutor"},
            { "agenda",                               "slidingMenuShowAgenda"},
            { "evolutivo",                            "slidingMenuShowEvolutivo"},
            { "mensajes",                             "slidingMenuShowMensajes"},
            { "app_menu_info_pendiente",              "slidingMenuShowInfoPendiente"},
            { "tratamiento",                          "slidingMenuShowTratamiento"},
            { "datos_personales_editar_app",          "slidingMenuEditarDatosPersonales"},
            { "modulo_dejar_fumar",                   "granDia"},

            { "modulo_progreso",                      "slidingMenuShowProgreso"},
            { "campus",                               "slidingMenuShowCampus"},
            { "soporte",                              "slidingMenuShowAyuda"},
            { "acerca_de",                            "slidingMenuShowAcercaDe"},
    };

    /**
     * Linear search in table order. It returns "" when no row matches, which the callers treat as
     * no key.
     */
    private static String getKeyByVariable(String variable) {
        for (String[] conf : configuraciones )
            if (UtilsString.equal(conf[0], variable))
                return conf[1];
        return "";
    }

    /**
     * Returns "" for any id not listed, e.g. 99, and the callers then try the variable name
     * instead.
     */
    public static String getKey(int id) {
        switch (id) {
            case moduleRecom: return "moduleRecom";

            case showDatosPersonales_id: return "slidingMenuShowDatosPersonales";
            case showDatosTutor_id: return "slidingMenuShowDatosTutor";
            case showContactos_id: return "slidingMenuShowContactos";

            case showDatosAsistenciales_id: return "slidingMenuShowDatosAsistenciales";

            case showDatosClinicos_id: return "slidingMenuShowDatosClinicos";
            case showConsejos_id: return "slidingMenuShowConsejos";

            case editDatosPersonales_id: return "slidingMenuEditarDatosPersonales";

            case showTratamiento_id: return "slidingMenuShowTratamiento";

            case showEvolutivo_id: return "slidingMenuShowEvolutivo";

            case moduleAutorizacionRemota_id: return "moduleAutorizacionRemota";
            case modulePinchazos_id: return "modulePinchazos";
            case moduleDispensaciones_id: return "moduleDispensacion";

            case moduleDescompensaciones_id: return "moduleDescompensaciones";
            case moduleCrisis: return "moduleCrisis";

            case moduleMensajeriaBidireccional_id: return "moduleMensajeriaBidireccional";

            case showMensajes_id: return "slidingMenuShowMensajes";
            case showMenuInfoPendiente_id: return "slidingMenuShowInfoPendiente";

            case showAyuda: return "slidingMenuShowAyuda";
            case showAcercaDe: return "slidingMenuShowAcercaDe";
            case showAgenda: return "slidingMenuShowAgenda";

            case showProgreso_id: return "slidingMenuShowProgreso";
            case granDia_id: return "granDia";
            case showCampus: return "slidingMenuShowCampus";

            default:
                return "";
        }
    }


    /**
     * Removes the key of every entry that resolves to one. Stored values are not read, so removal
     * works whether a key was saved as a boolean or as a string.
     */
    public static void removeConfigurationsOnSharedPreferences(Context context, Configurations configurations) {
        SharedPreferences psP = context.getSharedPreferences ("Garvovex_Preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = psP.edit();
        String _key = "";

        // Walks the list from last to first; for removal the order makes no difference.
        for (int i = configurations.getListaConfigurations().size()-1; i >= 0; i--) {
            _key = getKey(configurations.get(i).getIdConfigurationVariable());

            // The variable name is used only when the id gives no key.
            if (UtilsString.empty(_key))
                _key = getKeyByVariable(configurations.get(i).getVariable());

            if (! _key.equals("")) {
                edit.remove(_key);
            }
        }

        edit.commit();
    }

    /**
     * Writes every entry that resolves to a key, as a boolean when its value converts and as the
     * raw string otherwise.
     */
    public static void saveConfigurationsOnSharedPreferences(Context context, Configurations configurations) {
        SharedPreferences psP = context.getSharedPreferences ("Garvovex_Preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = psP.edit();

        String _key = "";
        // The loop runs from the last index to the first. If two entries resolve to the same key,
        // the put for the lower index happens last, and its value is the one kept.
        for (int i = configurations.getListaConfigurations().size()-1; i >= 0; i--) {
            _key = getKey(configurations.get(i).getIdConfigurationVariable());

            if (UtilsString.empty(_key))
                _key = getKeyByVariable(configurations.get(i).getVariable());

            // For example, an entry with variable "mensaje_order" and an unlisted id resolves to
            // "" and is skipped here.
            if (_key.equals("")) continue;

           // Values that UtilsParsers.castingIntToBoolean accepts are stored as booleans. When the
           // conversion throws, the same key gets the raw string, so a reader must know which type
           // each key holds.
           try {
               edit.putBoolean(_key, UtilsParsers.castingIntToBoolean(configurations.get(i).getValue()));
           } catch (Exception E) {
               edit.putString(_key, configurations.get(i).getValue());
           }
        }
        // commit writes to storage synchronously on the calling thread and applies every put from
        // the loop together.
        edit.commit();
    }
}
