/*
 * Manages the launcher's dynamic shortcuts for the messages and self-check screens. addShortcut
 * builds a ShortcutInfo through getShortcutInfo and publishes it, removeShortcut drops one by its
 * id, and removeAllShorcuts drops them all. Each method returns at once below API 25, where
 * ShortcutManager does not exist. Adding also does nothing when GlobalVariables.ATAJO_ENABLED is
 * false. A null activity makes the methods use the application context instead.
 */
package garvovex.salud.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import java.util.Collections;

import garvovex.salud.R;
import garvovex.salud.activities.AutocontrolesActivity;
import garvovex.salud.activities.MensajesActivity;
import garvovex.salud.application.App;

public class UtilsShortcut {

    public static void addShortcut(Activity activity, String name) {
        // ShortcutManager was added in API 25 (N_MR1), so older systems skip shortcut handling
        // entirely.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return;
        }
        if (!GlobalVariables.ATAJO_ENABLED) {
            return;
        }

        // Callers may pass null, for example from a background path, and the application context
        // serves instead.
        Context context = activity;
        if (activity == null) {
            context = App.getContext();
        }
        ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
        ShortcutInfo shortcutInfo = getShortcutInfo(context, name);
        // getShortcutInfo returns null for an unknown name, when shortcuts are disabled, or when
        // building fails, and nothing is published in those cases.
        if (shortcutInfo != null) {
            try {
                // Any exception other than the missing-method case is dropped, so a rejected
                // shortcut never breaks the calling screen.
                shortcutManager.pushDynamicShortcut(shortcutInfo);
            } catch (NoSuchMethodError e) {
                // pushDynamicShortcut no existe en versiones antiguas
                shortcutManager.addDynamicShortcuts(Collections.singletonList(shortcutInfo));
            } catch (Exception ignored) {
            }
        }
    }


    public static void removeShortcut(Activity activity, String name) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return;
        }

        Context context = activity;
        if (activity == null) {
            context = App.getContext();
        }
        ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
        try {
            // The name must match the id used when building the shortcut, for example
            // "atajo_mensajes".
            shortcutManager.removeDynamicShortcuts(Collections.singletonList(name));
        } catch (Exception ignored) {
        }
    }


    public static void removeAllShorcuts(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return;
        }

        Context context = activity;
        if (activity == null) {
            context = App.getContext();
        }
        ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
        try {
            shortcutManager.removeAllDynamicShortcuts();
        } catch (Exception ignored) {
        }
    }

    //***************************************************************************************************************************
    private static ShortcutInfo getShortcutInfo(Context context, String name) {
        ShortcutInfo shortcutInfo = null;
        try {
            // The same flag is checked here again, so this builder also returns null when
            // shortcuts are disabled.
            if (!GlobalVariables.ATAJO_ENABLED) {
                return null;
            }

            Intent intent = new Intent("android.intent.action.VIEW", null);
            // The shortcut name becomes a boolean extra set to true; for example, "atajo_mensajes"
            // is put as true.
            intent.putExtra(name, true);
            // NEW_TASK together with CLEAR_TASK makes a launch from the shortcut discard the app's
            // existing task and start the target activity in a fresh one.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            ShortcutInfo.Builder si = null;

            // Only these two names are recognised; any other name leaves si null, and the method
            // returns null.
            switch (name) {
                case "atajo_mensajes":
                    intent.setClass(context, MensajesActivity.class);
                    // shortcut
                    si = new ShortcutInfo.Builder(context, "atajo_mensajes")
                            .setShortLabel(context.getString(R.string.shortcutShort_mensajes))
                            .setLongLabel(context.getString(R.string.shortcutLong_mensajes));
                    break;
                case "atajo_autocontroles":
                    intent.setClass(context, AutocontrolesActivity.class);

                    si = new ShortcutInfo.Builder(context, "atajo_autocontroles")
                            .setShortLabel(context.getString(R.string.shortcutShort_autocontroles))
                            .setLongLabel(context.getString(R.string.shortcutLong_autocontroles));
                    break;
            }

            if (si != null) {
                shortcutInfo = si.setIcon(Icon.createWithResource(context, R.mipmap.ic_launcher))
                        .setIntent(intent)
                        .build();
            }
        } catch (Exception e) { }
        // Null whenever building threw, because the catch above leaves shortcutInfo unset.
        return shortcutInfo;

    }

}
