/*
 * Receives Firebase push broadcasts and copies a few known string extras into a fresh explicit
 * intent for FCMIntentService, which is then started under a wake lock. If nothing could be
 * forwarded, or starting throws, the incoming extras are dumped to the log, but only in
 * non-production builds.
 */
package garvovex.salud.broadcast_receivers;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.legacy.content.WakefulBroadcastReceiver;

import java.util.ArrayList;

import garvovex.salud.services.FCMIntentService;
import garvovex.salud.utils.GlobalVariables;

public class FCMBroadcastReceiver extends WakefulBroadcastReceiver {

    private String TAG = "FCMBroadcastReceiver";

    Intent intent;

    @Override
    public void onReceive(Context context, Intent intent) {

        if (!GlobalVariables.isPRODversion) Log.e(TAG,
                "Ha llegado una notificacion PUSH de Firebase!!!");

        this.intent = new Intent(context, FCMIntentService.class);

        // Without this guard, a null intent or missing extras would throw. In that case no key is
        // copied.
        if (intent!=null && intent.getExtras() != null && !intent.getExtras().isEmpty()) {

            if (intent.getExtras().containsKey("message"))
                this.intent.putExtra("message", intent.getExtras().getString("message"));
            if (intent.getExtras().containsKey("badge"))
                this.intent.putExtra("badge", intent.getExtras().getString("badge"));
            if (intent.getExtras().containsKey("reserved"))
                this.intent.putExtra("reserved", intent.getExtras().getString("reserved"));

            // Notification title and body are written after the data keys, so they overwrite them.
            // For example, with both "message" and "gcm.notification.title" present, the service
            // receives the title as "message".
            if (intent.getExtras().containsKey("gcm.notification.title"))
                this.intent.putExtra("message", intent.getExtras().getString("gcm.notification.title"));
            if (intent.getExtras().containsKey("gcm.notification.body"))
                this.intent.putExtra("badge", intent.getExtras().getString("gcm.notification.body"));

        }

        try {
            // When no key was copied, the new intent has no extras bundle, so getExtras() returns
            // null. The resulting exception sends control to the catch branch.
            if (!this.intent.getExtras().keySet().isEmpty()) {
                startWakefulService(context, this.intent);
            } else {
                debugIntent(intent);
            }
        } catch (Exception e) {
            debugIntent(intent);
        }

    }

    /**
     * Logs every key and its value from the incoming extras when not in production. Any failure,
     * such as null extras, is caught and logged instead.
     */
    void debugIntent (Intent data) {
        if (!GlobalVariables.isPRODversion) Log.e("ASDF-EntroDebug", "Intent sin extras");
        try {
            new ArrayList<>();
            for (String key : data.getExtras().keySet()) {
                if (!GlobalVariables.isPRODversion) Log.e("ASDF-Mapa", String.format("Key(%s)   " +
                        "value(%s)", key, data.getExtras().get(key)));
            }
        } catch (Exception e) {
            if (!GlobalVariables.isPRODversion) Log.e("ASDF-Excep", "Error sacando mapa");
        }
    }

}
