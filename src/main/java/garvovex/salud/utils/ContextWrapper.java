package garvovex.salud.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Context whose resources use a given locale, for Activity.attachBaseContext. It shares its name
 * with android.content.ContextWrapper, which it extends.
 */
public class ContextWrapper extends android.content.ContextWrapper {

    public ContextWrapper(Context base) {
        super(base);
    }

    /**
     * Wraps context with its configuration set to locale, so its resources use that language. A
     * null locale wraps the context unchanged.
     */
    public static ContextWrapper wrap(Context context, Locale locale) {
        if (locale == null) {
            return new ContextWrapper(context);
        }
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return new ContextWrapper(context.createConfigurationContext(configuration));
    }
}
