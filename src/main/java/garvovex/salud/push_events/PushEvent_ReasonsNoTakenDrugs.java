/*
 * Handles the DWN-MOT push by requesting the list of reasons for not taking drugs.
 */
package garvovex.salud.push_events;

import android.content.Context;

import java.io.Serializable;

import garvovex.salud.interfaces.PushEvent;
import garvovex.salud.net.controllers.NetControllerReasonsNoTakenDrugs;

public class PushEvent_ReasonsNoTakenDrugs implements PushEvent, Serializable {
    private static final long  serialVersionUID = 1L;

    public PushEvent_ReasonsNoTakenDrugs() {
    }

    @Override
    public void startRequest(Context context) {
        // Descarga de motivos de no toma de fármacos
        NetControllerReasonsNoTakenDrugs		netControllerReasonsNoTakenDrugs;
        netControllerReasonsNoTakenDrugs = new NetControllerReasonsNoTakenDrugs(context);
        netControllerReasonsNoTakenDrugs.request();
        // Called on the same controller after request, with 30000.
        netControllerReasonsNoTakenDrugs.stopUntilEnd(30000);
    }

    @Override
    public String typeEvent() {
        return "DWN-MOT";
    }
}
