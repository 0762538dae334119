/*
 * Handles the DWN-AC-PT push by requesting tracings for the session's project and patient. The
 * request is limited to the ids of the stored pathologies and has event fetching turned on. It
 * logs the start and end of the fetch.
 */
package garvovex.salud.push_events;

import android.content.Context;
import android.util.Log;

import java.io.Serializable;

import garvovex.salud.clases.Patologias;
import garvovex.salud.interfaces.PushEvent;
import garvovex.salud.net.controllers.NetControllerTracingsList;
import garvovex.salud.utils.UtilsSesion;

public class PushEvent_EvolutiveControls implements PushEvent, Serializable {
    private static String TAG = PushEvent_EvolutiveControls.class.getSimpleName();
    private static final long  serialVersionUID = 1L;

    @Override
    public void startRequest(Context context) {

        Patologias patologias = new Patologias().loadObject(
                context,
                "patologias");
        // A missing stored list becomes an empty Patologias. The request is still sent, but with
        // an empty id array.
        if(patologias == null) patologias = new Patologias();

        Log.d(TAG, "Starting fetching tracing");
        // The ids keep the list order: position i holds getIdPatologia of the pathology at index
        // i.
        String[] ids = new String[patologias.size()];
        for(int i = 0; i < ids.length; i++) {
            ids[i] = patologias.get(i).getIdPatologia();
        }
        NetControllerTracingsList netTracingsList =
            new NetControllerTracingsList(context,
                    UtilsSesion.project_id,
                    ids,
                    UtilsSesion.patient_id,
                    true);
        // The flag is set before request so that it applies to this request.
        netTracingsList.setAskEvents(true);
        netTracingsList.request();
        netTracingsList.stopUntilEnd(60000);
        Log.d(TAG, "End fetching tracing");
    }

    @Override
    public String typeEvent() {
        return "DWN-AC-PT";
    }
}
