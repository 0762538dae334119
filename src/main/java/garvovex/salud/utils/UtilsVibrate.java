/*
 * Vibrates the device once for a given duration through the application-wide context from App,
 * using the one-shot VibrationEffect API on Android 8.0 (API 26) and newer and the older duration
 * call below that.
 */
package garvovex.salud.utils;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import garvovex.salud.application.App;

/**
 * Utility class for vibration requests.
 */
public class UtilsVibrate {

    /**
     * Vibrate the device.
     *
     * @param milliseconds Duration in milliseconds.
     */
    public static void vibrate(int milliseconds) {
        Vibrator vibrator = (Vibrator) App.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // With no vibrator service available, the request is skipped.
        if (vibrator != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(milliseconds);
            }
        }
    }

}
