/*
 * Handles the DWN-CRIS push by requesting the crisis list for the session's patient_id, using the
 * pathologies stored under the key "patologias".
 */
package garvovex.salud.push_events;

import android.content.Context;

import java.io.Serializable;

import garvovex.salud.clases.Patologias;
import garvovex.salud.interfaces.PushEvent;
import garvovex.salud.net.controllers.NetControllerCrisisList;
import garvovex.salud.utils.UtilsSesion;

public class PushEvent_Crisis implements PushEvent, Serializable {
    private static final long  serialVersionUID = 1L;


    public PushEvent_Crisis() {
    }

    @Override
    public void startRequest(Context context) {
        // loadObject is given the key "patologias", and its result decides whether any request
        // happens.
        Patologias            patologias = new Patologias().loadObject(context, "patologias");
        
        // With no stored pathologies nothing is requested and the method just returns. Otherwise
        // it calls stopUntilEnd with 60000 after request.
        if (patologias != null) {
            // Descargo crisis
            NetControllerCrisisList         netCrisis;
            netCrisis = new NetControllerCrisisList(context, 
                                                    patologias, 
                                                    UtilsSesion.patient_id);
            netCrisis.request();
            netCrisis.stopUntilEnd(60000);
        }
    }

    @Override
    public String typeEvent() {
        return "DWN-CRIS";
    }
}
