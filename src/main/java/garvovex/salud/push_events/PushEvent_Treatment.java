package garvovex.salud.push_events;

import android.content.Context;
import android.util.Log;

import java.io.Serializable;

import garvovex.salud.interfaces.PushEvent;
import garvovex.salud.net.controllers.NetControllerGetTreatments;

/**
 * Handles the DWN-FA-PT push by requesting treatments and then calling stopUntilEnd with 30000. A
 * verbose log entry is written before and after.
 */
public class PushEvent_Treatment implements PushEvent, Serializable {
    private static String TAG = PushEvent_Treatment.class.getSimpleName();
    private static final long  serialVersionUID = 1L;

    @Override
    public void startRequest(Context context) {
        Log.v(TAG, "Starting request");
        NetControllerGetTreatments netGetTreatments;
        netGetTreatments = new NetControllerGetTreatments(context);
        netGetTreatments.request();
        // The "End request" log entry comes after this call returns.
        netGetTreatments.stopUntilEnd(30000);
        Log.v(TAG, "End request");
    }

    @Override
    public String typeEvent() {
        return "DWN-FA-PT";
    }
}
