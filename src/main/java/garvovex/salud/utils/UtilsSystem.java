/*
 * Builds text descriptions of the device and the app, for diagnostics or display. The OS string is
 * found by scanning Build.VERSION_CODES by reflection for the running API level. The device name
 * is built from the manufacturer and the model. The app version comes from PackageManager, and a
 * successful read also updates GlobalVariables.versionApp_Oficial.
 */
package garvovex.salud.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Field;

public class UtilsSystem {


    public static String getSystemVersion() {
        StringBuilder builder = new StringBuilder();

        builder.append("android ").append(Build.VERSION.RELEASE);

        // Each public constant whose value equals SDK_INT is appended; for example, release "13"
        // on API 33 gives "android 13, TIRAMISU, sdk:33".
        Field[] fields = Build.VERSION_CODES.class.getFields();
        for (Field field : fields) {
            String fieldName = field.getName();
            int fieldValue = -1;

            try {
                // The constants are static, so the object argument is ignored; a failed read
                // leaves -1, which never equals SDK_INT, so that field is skipped.
                fieldValue = field.getInt(new Object());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            if (fieldValue == Build.VERSION.SDK_INT) {
                builder.append(", ").append(fieldName).append(", ").append("sdk:").append(fieldValue);
            }
        }

        return builder.toString();
    }


    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;

        // Avoids repeating the brand. The comparison is case-sensitive, so "Google" with "Pixel 7"
        // gives "Google Pixel 7", while a model that already starts with "Google" is used alone.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Upper-cases the first letter after the start and after each whitespace character;
     * non-letters keep the flag set, so "1abc def" becomes "1Abc Def".
     */
    private static String capitalize(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        char[] arr = str.toCharArray();
        boolean capitalizeNext = true;
        StringBuilder phrase = new StringBuilder();
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase.append(Character.toUpperCase(c));
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase.append(c);
        }

        return phrase.toString();
    }

    public static String getAppVersion(Context context) {
        // Fallback used when the package lookup fails, for example "<official version> (s24,
        // N/A)"; on success the result looks like "2.3 (s24, 57)".
        String versionApp = GlobalVariables.versionApp_Oficial + " (s24, N/A)";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionApp = pInfo.versionName + " (s24, " + pInfo.versionCode + ")";
            GlobalVariables.versionApp_Oficial = pInfo.versionName;

        } catch (Exception ignored) {
        }
        return versionApp;
    }

}
