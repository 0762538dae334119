package garvovex.salud.broadcast_receivers;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.legacy.content.WakefulBroadcastReceiver;

import garvovex.salud.net.NetServiceCalls;
import garvovex.salud.services.QueuedRequestsIntentService;
import garvovex.salud.utils.UtilsNetwork;

/**
 * Recibe los cambios de conectividad.
 * <p/>
 * Ejecuta {@link QueuedRequestsIntentService} y asegura que se mantendrá despierta la CPU
 * durante la ejecución, usando un WakeLock.
 */
public class ConnectivityChangeBroadcastReceiver extends WakefulBroadcastReceiver {
    private final static String TAG = "ConnecChangeReceiver";

    Context context;
    Intent service;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;

        // Acts only when a connection is reported. Otherwise it just logs.
        if (UtilsNetwork.hasConnected(context)) {

            service = new Intent(context, QueuedRequestsIntentService.class);

            try {
                // An exception here is swallowed so that flushAndWake below still runs.
                startWakefulService(context, service);
            } catch (Exception e) {
            }

            NetServiceCalls.flushAndWake(context);

        } else {
            // No hay conexión.
            Log.i(TAG, "Sin conexion");
        }
    }
}
