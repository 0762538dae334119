/*
 * Fetches the full list of reasons with a GET, with no parameters, and parses the reply into an
 * ArrayList of ReasonREST.
 */
package garvovex.salud.net.request.treatments;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.ws_rest.clases.drugs.ReasonREST;

public class RequestTreatmentReason extends RequestAbstract<ArrayList<ReasonREST>>{

    private static final long serialVersionUID = 1L;

    @Override
    public boolean equals(Object v) {
        if (v instanceof RequestTreatmentReason) {
            // The class has no fields, so any two instances ask for the same list and count as
            // equal.
            return true;
        }
        return false;
    }

    @Override
    public String getUrl() {
        return UtilsSesion.host.getUrl_v3() + "reasons/list";
    }

    @Override
    public int getMethod() {
        // GET
        return 0;
    }

    @Override
    public String getRequestBody() {
        return null;
    }

    @Override
    protected Type generateTypedToken() {
        return new TypeToken<ArrayList<ReasonREST>>(){}.getType();
    }
}
