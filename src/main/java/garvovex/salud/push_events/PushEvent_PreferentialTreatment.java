/*
 * Handles the DWN-FA-PR push by requesting the preferred drug list for the session's project_id.
 */
package garvovex.salud.push_events;

import android.content.Context;

import java.io.Serializable;

import garvovex.salud.interfaces.PushEvent;
import garvovex.salud.net.controllers.NetControllerDrugPreferredList;
import garvovex.salud.utils.UtilsSesion;

public class PushEvent_PreferentialTreatment implements PushEvent, Serializable {
    private static String TAG = PushEvent_PreferentialTreatment.class.getSimpleName();
    private static final long  serialVersionUID = 1L;

    @Override
    public void startRequest(Context context) {
        NetControllerDrugPreferredList netControllerSPDrugList;
        // The controller receives the application context rather than the context passed in.
        // request is called without a following stopUntilEnd.
        netControllerSPDrugList = new NetControllerDrugPreferredList(context.getApplicationContext(),
                UtilsSesion.project_id);
        netControllerSPDrugList.request();
    }

    @Override
    public String typeEvent() {
        return "DWN-FA-PR";
    }
}
