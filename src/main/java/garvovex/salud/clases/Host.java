/*
 * Describes a backend server by an int id, a legacy web-service base URL, a v3 API base URL and a
 * display name. The constructor maps each of the six environment constants, TEST through CUSTOM,
 * to these values. PROD also branches on the app target, PRE_LIVE on the package name, and CUSTOM
 * builds on a configurable base URL. The static getUrlAndLocale separately lists the selectable
 * servers for the current app target, each with a label, icon and Locale. The selection held in
 * UtilsSesion.urlAndLocale supplies the PROD v3 URL for two targets.
 */
package garvovex.salud.clases;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import garvovex.salud.R;
import garvovex.salud.application.App;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.utils.UtilsSesion;

public class Host implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Each environment pairs a display name with the int id that is passed to the constructor and
     * returned by getId.
     */
    public static final String TESTname = "TEST";
    public static final int TEST = 0;
    public static final String DESAname = "DESA";
    public static final int DESA = 1;
    public static final String DEMOname = "DEMO";
    public static final int DEMO = 2;
    public static final String PRODname = "PROD";
    public static final int PROD = 3;
    public static final String PRELIVEname = "PRE-LIVE";
    public static final int PRE_LIVE = 4;
    public static final String CUSTOMname = "CUSTOM";
    public static final int CUSTOM = 5;

    private String url;
    private String url_v3;
    private String name;
    private int id;

    /**
     * Starts with a single default entry. The two targets handled in the switch replace the whole
     * list, and every other target keeps the default.
     */
    public static ArrayList<UrlAndLocale> getUrlAndLocale() {
        ArrayList<UrlAndLocale> urlAndLocale = new ArrayList<>(Arrays.asList(
                new UrlAndLocale(0, "Default", R.mipmap.ic_launcher_round, "https://main.example/", new Locale("es", "ES"))
        ));

        switch (GlobalVariables.appTarget) {
            case ICONNECTA:
                urlAndLocale = new ArrayList<>(Arrays.asList(
                        new UrlAndLocale(0, "Centro Asociado A",
                                R.mipmap.ic_launcher_round, "https://partner-a.example/", new Locale("es", "ES")),
                        new UrlAndLocale(1, "Portugal",
                                R.drawable.pt, "https://partner-b.example/", new Locale("pt", "ES"))
                ));
                break;
            case ACTIVE_HIP:
                urlAndLocale = new ArrayList<>(Arrays.asList(
                        new UrlAndLocale(0, "Castellano",
                                R.drawable.es, "https://www.partner-c.example/app/", new Locale("es", "ES")),
                        new UrlAndLocale(2, "Nederlands",
                                R.drawable.nl, "https://partner-d.example/", new Locale("nl", "ES"))
                ));
                break;
        }
        // Non-production builds get an extra developer entry with id -2, so a target that defines
        // two entries lists three, ending with id -2.
        if (!GlobalVariables.isPRODversion)
            urlAndLocale.add(new UrlAndLocale(-2, "Dev", R.mipmap.ic_launcher, "https://main.example/", new Locale("es", "ES")));
        return urlAndLocale;
    }

    public Host() {
    }

    public Host(int versionHost) {
        // An id outside the six constants matches no case, which leaves url, url_v3 and name null
        // while getId still returns that id.
        this.id = versionHost;
        switch (versionHost) {
            case Host.TEST:
                url = "http://test.legacy.example/ws_salud_2/";
                url_v3 = "http://test.legacy.example/apiv3/";
                name = Host.TESTname;
                break;
            case Host.DESA:
                url = "http://desa.legacy.example/ws_salud_2/";
                url_v3 = "https://desa2.main.example/";
                name = Host.DESAname;
                break;
            case Host.DEMO:
                url = "http://demo.legacy.example/ws_salud_2/";
                url_v3 = "http://demo.legacy.example/apiv3/";
                name = Host.DEMOname;
                break;
            case Host.PROD:
                url = "https://main.example/ws_salud_2/";
                name = Host.PRODname;
                switch (GlobalVariables.appTarget) {
                    case ICONNECTA:
                    case ACTIVE_HIP:
                        // These targets take the URL of the server chosen from getUrlAndLocale, so
                        // UtilsSesion.urlAndLocale must be set before a PROD Host is built for
                        // them.
                        url_v3 = UtilsSesion.urlAndLocale.url;
                        break;
                    case SAUDE_EM_CASA:
                        url_v3 = "https://www.partner-e.example/";
                        break;
                    case SALUD_EN_CASA:
                        url_v3 = "https://home.main.example/";
                        break;
                    case ENSAYO_DANONE:
                        url_v3 = "https://research.main.example/";
                        break;
                    case AUNA:
                        url_v3 = "https://clinic.main.example/";
                        break;
                    default:
                        url_v3 = "https://main.example/";
                }
                break;
            case Host.PRE_LIVE:
                url = "http://test.legacy.example/ws_salud_2/";
                url_v3 = "https://pre.main.example:8443/";
                name = Host.PRELIVEname;
                // Reads the package name from App's application context, so that context must be
                // available. One package gets its own pre-live v3 URL, and the other branch keeps
                // the default set above.
                if ("garvovex.iconnecta".equals(App.getContext().getPackageName()))
                    url_v3 = "https://pre.partner-a.example/";
                else if ("garvovex.alimentando".equals(App.getContext().getPackageName())) {
                    // Usa la URL de pre-live por defecto
                }
                break;
            case Host.CUSTOM:
                // The legacy API of the custom server lives beside its v3 API.
                url = GlobalVariables.wsv3Url_Host_CUSTOM + "ws_salud_2/";
                // The configured base is used as-is, so it must end with a slash for the legacy
                // path appended above to form a valid URL.
                url_v3 = GlobalVariables.wsv3Url_Host_CUSTOM;
                name = Host.CUSTOMname;
                break;
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl_v3() {
        return url_v3;
    }

    public void setUrl_v3(String url_v3) {
        this.url_v3 = url_v3;
    }
}
