/*
 * Loads the signed-in user's session from the "Garvovex_Preferences" file into static fields that
 * any code in the process can read, and tears that session down on logout. The host and the
 * URL/locale entry are read once when the class loads. After that, updateUtilsSesion reloads the
 * user, credential, id and host fields. invalidateSesion either only marks the session closed, or
 * also wipes preferences, configurations, alarms, the database and the user's folder. The folder
 * it deletes is whatever SDcardPathGarvovexUser holds, so updateUtilsSesion must run first for the
 * path to name the current user.
 */
package garvovex.salud.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import garvovex.salud.application.App;
import garvovex.salud.clases.Configurations;
import garvovex.salud.clases.Host;
import garvovex.salud.clases.UrlAndLocale;
import garvovex.salud.database.DatabaseHandler;
import garvovex.salud.retrofit.PreferencesHelper;

/**
 * Session state kept in static fields, filled from the "Garvovex_Preferences" file by
 * updateUtilsSesion and shared process-wide.
 */
public class UtilsSesion {

    public Context context;

    public static List<String> images = new ArrayList<>();
    /**
     * Stays true until updateUtilsSesion reads "usesFingerprint", which also defaults to true when
     * the key was never stored.
     */
    public static boolean uses_fingerprint = true;


    public static String username = "";
    public static String usernameFormatted = "";
    public static String password = "";
    public static String tokenFCM = "";

    /**
     * These four ids are 0 before the first updateUtilsSesion call and -1 afterwards when their
     * key is missing.
     */
    public static int user_id;
    public static int project_id;
    public static int patient_id;
    public static int medical_center_id;

    /**
     * Placeholder folder used until updateUtilsSesion replaces it with the per-user folder.
     */
    public static String SDcardPathGarvovexUser = GlobalVariables.SDcardPathGarvovex + "user/";
    public static String TAG = "UtilsSesion";

    /**
     * Computed once at class load; updateUtilsSesion does not refresh it, while UtilsTranslate
     * calls getUrlAndLocale directly to get the current value.
     */
    public static UrlAndLocale urlAndLocale = UtilsSesion.getUrlAndLocale();
    /**
     * Initial host at class load, read through the App instance because no Context is passed in
     * yet; each updateUtilsSesion call replaces it.
     */
    public static Host host = new Host(App.getInstance().getSharedPreferences("Garvovex_Preferences", Context.MODE_PRIVATE).getInt("idHost", GlobalVariables.defaultHost));





    public static void updateUtilsSesion(Context context, String from) {
        SharedPreferences preferences = context.getSharedPreferences("Garvovex_Preferences", Context.MODE_PRIVATE);

        // The lowercase username builds the per-user folder, while usernameFormatted keeps the
        // stored case for display. For example, "Ana" gives SDcardPathGarvovex + "ana/".
        username = preferences.getString("usuario", "").toLowerCase();
        usernameFormatted = preferences.getString("usuario", "");
        SDcardPathGarvovexUser = GlobalVariables.SDcardPathGarvovex + username + "/";

        // The password comes from PreferencesHelper, not from this preferences file.
        password = PreferencesHelper.getPass();
        tokenFCM = preferences.getString("registration_id", "");
        medical_center_id = preferences.getInt("idMedicalCenter", -1);
        patient_id = preferences.getInt("idPatient", -1);
        project_id = preferences.getInt("idProject", -1);
        user_id = preferences.getInt("idUser", -1);
        uses_fingerprint = preferences.getBoolean("usesFingerprint", true);

        // Cargo el Host
        host = new Host(preferences.getInt("idHost", GlobalVariables.defaultHost));
        // Sustituyo la URL del host si hay una URL maestra guardada
        if (preferences.contains("masterUrl")) {
            // The null check covers a key that exists but holds null; the URL is only overwritten
            // when it differs from the host's own URL.
            String masterUrl = preferences.getString("masterUrl", null);
            if (masterUrl != null) {
                if (!host.getUrl_v3().equals(masterUrl)) { host.setUrl_v3(masterUrl); }
            }
        }

        // Session details are logged only outside production builds, and the password is always
        // masked.
        if(!GlobalVariables.isPRODversion) {
            Log.i(TAG, "/*********** UPDATE UtilsSesion ***********/");
            Log.i(TAG, "VariablesGlobales.SDcardPathGarvovexUser: " + SDcardPathGarvovexUser);
            Log.i(TAG, "VariablesGlobales.usuario: " + username);
            Log.i(TAG, "VariablesGlobales.pass: ****");
            Log.i(TAG, "VariablesGlobales.host: " + host.getUrl());
            Log.i(TAG, "/*********** From " + from + " ***********/");
        }
    }

    /**
     * With no flag, logout does the full wipe.
     */
    public static void invalidateSesion(Context context) {
        invalidateSesion(context, true);
    }

    /**
     * With clearAllData false, only "sesionAbierta" flips to false, so the credentials, ids and
     * files stay in place for the next login.
     */
    public static void invalidateSesion(Context context, boolean clearAllData) {
        SharedPreferences preferences = context.getSharedPreferences("Garvovex_Preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("sesionAbierta", false);
        if (!clearAllData) {
            editor.commit();
        } else {
            PreferencesHelper.clear();
            // The reads of versionAPP and idHost still see the old values, because the clear is
            // not applied until commit; those two keys are therefore the only ones that survive.
            editor.clear()
                    .putString("versionAPP", preferences.getString("versionAPP", ""))
                    .putInt("idHost", preferences.getInt("idHost", GlobalVariables.defaultHost))
                    .commit();

            // Elimino la data de configuraciones
            Configurations configurations = new Configurations().loadObject(context, "configuraciones");
            // A missing saved object falls back to a default one, so the removal step still runs.
            if (configurations == null) {
                configurations = new Configurations();
            }
            UtilsConfigurations.removeConfigurationsOnSharedPreferences(context, configurations);


            // Elimino las alarmas
            try {
                // A failure while deleting alarms is swallowed so that the database and file
                // cleanup below still run.
                UtilsAlarms.deleteAllAlarmas(context);
            } catch (Exception ignored) {
            }

            // Elimino la data de la base de datos
            DatabaseHandler.clearDB(context);

            // Elimino todos los archivos de la carpeta de usuario
            File dir = new File(SDcardPathGarvovexUser);
            UtilsSesion.deleteDirectory(dir);
        }
    }

    /**
     * Deletes depth-first, because File.delete only removes empty directories. It returns only
     * whether dir itself was removed; a child that fails to delete leaves dir non-empty, and the
     * method then returns false.
     */
    private static boolean deleteDirectory(File dir) {
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        deleteDirectory(files[i]);
                    } else {
                        files[i].delete();
                    }
                }
            }
        }
        return (dir.delete());
    }

    /**
     * Picks the Host entry at the index stored under "ICOLanguageSelected"; for example, a stored
     * 2 gives urls.get(2). The default -1, or any index out of range, makes get throw, and the
     * catch then falls back to the first entry.
     */
    static UrlAndLocale getUrlAndLocale() {
        ArrayList<UrlAndLocale> urls = Host.getUrlAndLocale();
        UrlAndLocale urlLoc;
        try {
            int position = App.getContext().getSharedPreferences("Garvovex_Preferences", Context.MODE_PRIVATE).getInt("ICOLanguageSelected", -1);
            urlLoc = urls.get(position);

        } catch (Exception e) {
            urlLoc =  urls.get(0);
        }

        return urlLoc;
    }

}
