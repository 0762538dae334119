package garvovex.salud.broadcast_receivers;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.legacy.content.WakefulBroadcastReceiver;

import garvovex.salud.services.BootCompletedIntentService;

/**
 * Al arrancar el dispositivo (BOOT_COMPLETED) ejecuta {@link BootCompletedIntentService}, que
 * vuelve a programar las alarmas de una sesión abierta, manteniendo despierta la CPU con un
 * WakeLock mientras se inicia.
 */
public class BootCompletedBroadcastReceiver extends WakefulBroadcastReceiver {
    private final static String TAG = "BootCompletedBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, BootCompletedIntentService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From O a background app may only start a foreground service; the service calls
            // startForeground in its onCreate.
            context.startForegroundService(service);
        } else {
            startWakefulService(context, service);
        }
    }
}
