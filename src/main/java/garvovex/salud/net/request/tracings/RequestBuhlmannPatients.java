/*
 * Lists patients from a fixed external endpoint, authorised by a bearer token passed to the
 * constructor. It sends no body and parses the response as a JSONArray. Two requests are equal
 * when their tokens match, including when both are null.
 */
package garvovex.salud.net.request.tracings;

import java.lang.reflect.Type;
import java.util.Map;

import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.utils.UtilsString;

import org.json.JSONArray;

public class RequestBuhlmannPatients extends RequestAbstract<JSONArray> {
    private static final long serialVersionUID = -206088063499179518L;

    private String mAuthorization;

    public RequestBuhlmannPatients (String authorization){
        super();
        mAuthorization = authorization;
    }
    @Override
    public boolean equals(Object o) {
        if(o != null && o instanceof  RequestBuhlmannPatients){
            RequestBuhlmannPatients requestBuhlmannPatients = (RequestBuhlmannPatients) o;
            return UtilsString.equal(requestBuhlmannPatients.mAuthorization, this.mAuthorization);
        }
        return false;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getRequestBody() {
        return null;
    }

    @Override
    public String getUrl() {
        return "https://ibdoc-portal.net:443/api/2.0/patients/";
    }

    @Override
    protected Type generateTypedToken() {
        return JSONArray.class;
    }

    @Override
    protected Map<String, String> getRequestHeaders() {
        // Takes the base class header map and extends it in place, so the base headers are kept. A
        // token "abc" produces "Authorization: Bearer abc", and a null token produces "Bearer
        // null".
        Map<String, String> headers = super.getRequestHeaders();
        headers.put("Authorization", "Bearer " + mAuthorization);
        return headers;
    }
}
