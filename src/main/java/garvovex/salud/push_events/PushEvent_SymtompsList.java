/*
 * Handles the DWN-DES-SINT push with one NetServiceCalls.Symptoms.getByProject call for the
 * session's project_id.
 */
package garvovex.salud.push_events;

import android.content.Context;

import java.io.Serializable;

import garvovex.salud.interfaces.PushEvent;
import garvovex.salud.net.NetServiceCalls;
import garvovex.salud.utils.UtilsSesion;

public class PushEvent_SymtompsList implements PushEvent, Serializable {
    private static String TAG = PushEvent_SymtompsList.class.getSimpleName();
    private static final long  serialVersionUID = 1L;

    @Override
    public void startRequest(Context context) {
        NetServiceCalls.Symptoms.getByProject(context, UtilsSesion.project_id);
    }

    @Override
    public String typeEvent() {
        return "DWN-DES-SINT";
    }
}
