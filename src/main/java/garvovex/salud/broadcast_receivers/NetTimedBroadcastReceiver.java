package garvovex.salud.broadcast_receivers;

import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import garvovex.salud.net.NetServiceCalls;
import garvovex.salud.services.QueuedRequestsIntentService;

/**
 * Ejecuta {@link QueuedRequestsIntentService} y asegura que se mantendrá despierta la CPU
 * durante la ejecución, usando un WakeLock.
 */
public class NetTimedBroadcastReceiver extends WakefulBroadcastReceiver {
    private final static String TAG = "NetTimedBroadcastReceiver";

    Context context;
    Intent service;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;

        service = new Intent(context, QueuedRequestsIntentService.class);

        // Runs on every broadcast without checking connectivity. Unlike the connectivity receiver,
        // an exception from this start is not caught, so flushAndWake would be skipped.
        startWakefulService(context, service);

        NetServiceCalls.flushAndWake(context);

    }
}
