/*
 * Handles the DWN-DP push by requesting the personal data of the session's user_id.
 */
package garvovex.salud.push_events;

import android.content.Context;

import java.io.Serializable;

import garvovex.salud.interfaces.PushEvent;
import garvovex.salud.net.controllers.NetControllerPatientPersonalData;
import garvovex.salud.utils.UtilsSesion;

public class PushEvent_PatientPersonalData implements PushEvent, Serializable {
    private static final long  serialVersionUID = 1L;

    public PushEvent_PatientPersonalData() {
    }

    @Override
    public void startRequest(Context context) {
        NetControllerPatientPersonalData netControllerPatientPersonalData;
            netControllerPatientPersonalData = new NetControllerPatientPersonalData(
                    context,
                    UtilsSesion.user_id);
            // request is the only call made, and no stopUntilEnd follows it.
            netControllerPatientPersonalData.request();
    }

    @Override
    public String typeEvent() {
        return "DWN-DP";
    }
}
