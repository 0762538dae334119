/*
 * Handles the DWN-CONF push by building a configuration list request for the session's project_id,
 * sending it, and then calling stopUntilEnd with 60000 on the same controller.
 */
package garvovex.salud.push_events;

import android.content.Context;

import java.io.Serializable;

import garvovex.salud.interfaces.PushEvent;
import garvovex.salud.net.controllers.NetControllerProjectConfigurationList;
import garvovex.salud.utils.UtilsSesion;

public class PushEvent_Configurations implements PushEvent, Serializable {
    private static final long  serialVersionUID = 1L;

    @Override
    public void startRequest(Context context) {
        NetControllerProjectConfigurationList netProjectConfigurationList
            = new NetControllerProjectConfigurationList(context,
                                                        UtilsSesion.project_id);
        // request runs first, and stopUntilEnd on the same controller follows it.
        netProjectConfigurationList.request();
        netProjectConfigurationList.stopUntilEnd(60000);
    }

    @Override
    public String typeEvent() {
        return "DWN-CONF";
    }
}
