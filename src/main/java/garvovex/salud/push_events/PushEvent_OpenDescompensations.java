/*
 * Handles the DWN-DES-AB push by requesting the open decompensations of the session's patient_id.
 * It then calls stopUntilEnd with 20000 on that controller.
 */
package garvovex.salud.push_events;

import android.content.Context;

import java.io.Serializable;

import garvovex.salud.interfaces.PushEvent;
import garvovex.salud.net.controllers.NetControllerSymptomsPatient;
import garvovex.salud.utils.UtilsSesion;

public class PushEvent_OpenDescompensations implements PushEvent, Serializable {
    private static final long  serialVersionUID = 1L;

    public PushEvent_OpenDescompensations() {
    }

    @Override
    public void startRequest(Context context) {
        // Descargo descompensaciones abiertas
        NetControllerSymptomsPatient netDescompensaciones;
        netDescompensaciones = new NetControllerSymptomsPatient(context,
                                                                UtilsSesion.patient_id);
        // request comes first, and stopUntilEnd with 20000 follows it.
        netDescompensaciones.request();
        netDescompensaciones.stopUntilEnd(20000);
    }

    @Override
    public String typeEvent() {
        return "DWN-DES-AB";
    }
}
