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
        // Always reports success. When the cast fails or the result is null, the stored reasons
        // are left as they were.
        return true;
    }
}
