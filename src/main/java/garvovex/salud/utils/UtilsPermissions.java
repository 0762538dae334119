package garvovex.salud.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import garvovex.salud.managers.ContextManager;

/**
 * Runtime permission helper. Callers check hasPermissions, ask again while shouldWeAsk is true
 * (otherwise they explain how to grant it in the settings) and pass the answer through
 * onRequestPermissionsResult.
 */
public class UtilsPermissions {

    /**
     * Preferences key prefix recording that a permission was already requested once.
     */
    private static final String PREF_ASKED = "utilspermissions:asked:";

    /**
     * True when every permission is granted. Below API 23 they are granted at install time.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || permissions == null) {
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True while the system dialog can still be shown for the missing permissions: a permission
     * never requested before, or one denied without "don't ask again". False when a missing
     * permission was denied for good.
     */
    public static boolean shouldWeAsk(Activity activity, String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || permissions == null) {
            return true;
        }
        SharedPreferences prefs = getPreferences(activity);
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                continue;
            }
            if (prefs.getBoolean(PREF_ASKED + permission, false) && !activity.shouldShowRequestPermissionRationale(permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads the answer to a request. Returns null when the answer is not for expectedCode or the
     * request was interrupted (no results), true when every permission of perms was granted and
     * false otherwise. The answered permissions are recorded as asked.
     */
    public static Boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                     int expectedCode, String[] perms) {
        if (requestCode != expectedCode || permissions == null || grantResults == null || grantResults.length == 0) {
            return null;
        }
        SharedPreferences.Editor editor = getPreferences(null).edit();
        for (String permission : permissions) {
            editor.putBoolean(PREF_ASKED + permission, true);
        }
        editor.apply();

        for (String perm : perms) {
            boolean granted = false;
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (perm.equals(permissions[i])) {
                    granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                    break;
                }
            }
            if (!granted) {
                return false;
            }
        }
        return true;
    }

    private static SharedPreferences getPreferences(Context context) {
        Context ctx = context != null ? context : ContextManager.getContext();
        return ctx.getSharedPreferences("Garvovex_Preferences", Context.MODE_PRIVATE);
    }
}
