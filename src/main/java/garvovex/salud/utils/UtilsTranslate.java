/*
 * Handles app language. setLocaleAndRefresh pushes a new locale into an activity's resources and
 * redraws its sliding menu so the text changes at once. The getString overloads resolve a string
 * resource in a chosen locale, or by default in the locale from UtilsSesion.getUrlAndLocale. They
 * do this by building a separate Resources object, which leaves the app's configuration as it is.
 */
package garvovex.salud.utils;

import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

import garvovex.salud.activities.BaseActivity;
import garvovex.salud.application.App;

public class UtilsTranslate {

    public static void setLocaleAndRefresh(BaseActivity activity, Locale locale) {
        if(activity != null) {
            try {
                // An activity whose resources are unavailable or throw when read is skipped
                // silently.
                if (activity.getResources() == null) {
                    return;
                }
            } catch(Exception e) {
                return;
            }

            // el objeto 'locale' es de tipo java.util.Locale
            Configuration config = new Configuration();
            // The configuration is new, so only the locale is set, and every other field keeps its
            // default value.
            config.locale = locale;
            activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());

            // refrescar para que se actualice el texto
            activity.getSlidingMenu().invalidate();
        }
    }


    public static String getString(int resId) {
        // Calls getUrlAndLocale each time instead of using the cached UtilsSesion.urlAndLocale, so
        // a newly chosen language takes effect without reloading the session.
        Locale currentLocale = UtilsSesion.getUrlAndLocale().locale;
        return UtilsTranslate.getString(currentLocale, resId);
    }

    public static String getString(int resId, Object... formatArgs) {
        Locale currentLocale = UtilsSesion.getUrlAndLocale().locale;
        return UtilsTranslate.getString(currentLocale, resId, formatArgs);
    }

    public static String getString( Locale locale, int resId, Object... formatArgs) {

        Locale actualLocale = locale;
        // A null locale falls back to the language currently selected in preferences.
        if(actualLocale == null) {
            actualLocale = UtilsSesion.getUrlAndLocale().locale;
        }

        Configuration config = new Configuration();
        config.setLocale(actualLocale);

        // Recursos con el idioma indicado, sin cambiar el de la app
        Resources res = new Resources(App.getContext().getAssets(), App.getContext().getResources().getDisplayMetrics(), config);
        // Resolves the string and formats it with the arguments; the resId-only overload passes an
        // empty argument array.
        return res.getString(resId, formatArgs);
    }

}
