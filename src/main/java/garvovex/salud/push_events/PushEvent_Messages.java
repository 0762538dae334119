/*
 * Handles the DWN-MSG push by requesting the messages and then calling stopUntilEnd with 30000 on
 * the same controller.
 */
package garvovex.salud.push_events;

import android.content.Context;

import java.io.Serializable;

import garvovex.salud.interfaces.PushEvent;
import garvovex.salud.net.controllers.NetControllerGetMessages;

public class PushEvent_Messages implements PushEvent, Serializable {
    private static final long  serialVersionUID = 1L;

    public PushEvent_Messages() {
    }

    @Override
    public void startRequest(Context context) {
        // Descarga de mensajes
        NetControllerGetMessages netGetMessages = new NetControllerGetMessages(context);
        // request is called before stopUntilEnd on the same controller.
        netGetMessages.request();
        netGetMessages.stopUntilEnd(30000);
    }

    @Override
    public String typeEvent() {
        return "DWN-MSG";
    }
}
