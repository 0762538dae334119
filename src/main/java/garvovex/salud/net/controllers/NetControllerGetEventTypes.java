/*
 * Fetches a project's event types and caches them through EventosTipo when the call succeeds.
 */
package garvovex.salud.net.controllers;

import android.content.Context;

import java.util.ArrayList;

import garvovex.salud.clases.EventosTipo;
import garvovex.salud.net.NetServiceCalls;
import garvovex.salud.net.request.events.RequestGetEventTypes;

public class NetControllerGetEventTypes extends NetControllerSimpleAbstract {

    private long mProjectId;

    public NetControllerGetEventTypes(Context c, long projectId) {
        super(RequestGetEventTypes.class, c);
        mProjectId = projectId;
    }

    @Override
    protected void makeRequest() {
        NetServiceCalls.Events.getEventTypes(mContext, mProjectId);
    }

    @Override
    protected boolean manageResult(boolean correcto, Object extras) {

        ArrayList lista = null;
        try {
            // A reply that is not a list leaves lista null, so nothing is cached, but the result
            // still follows correcto.
            lista = (ArrayList) extras;
        } catch (Exception ignored) {
        }

        if (correcto && lista != null) {
            EventosTipo tipos = new EventosTipo(mContext);
            tipos.storeInCache(lista);
        }

        return correcto;
    }
}
