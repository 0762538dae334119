package garvovex.salud.net.controllers;

import android.content.Context;

import java.util.ArrayList;

import garvovex.salud.net.NetServiceCalls;
import garvovex.salud.net.request.treatments.RequestTreatmentReason;
import garvovex.salud.ws_rest.converters.treatments.MotivosConverter;

/**
 * Downloads the reasons for a dose not taken and saves them under "motivos".
 */
public class NetControllerReasonsNoTakenDrugs extends NetControllerSimpleAbstract {

    public NetControllerReasonsNoTakenDrugs(Context context) {
        super(RequestTreatmentReason.class, context);
    }

    @Override
    protected void makeRequest() {
        NetServiceCalls.Treatment.getReasons(mContext);
    }

    @Override
    protected boolean manageResult(boolean ok, Object result) {
        ArrayList motivos = null;
        try {
            motivos = (ArrayList) result;
        } catch (Exception e) {
            ok = false;
        }
        if (ok && motivos != null) {
            MotivosConverter.toMotivos(motivos).saveObject("motivos");
        }
        // Reports failure when the call failed or the cast failed. The stored reasons are then
        // left as they were, as they are for a null result.
        return ok;
    }
}
