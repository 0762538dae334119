/*
 * POST request with no body that fetches a patient's great day data and maps the reply to
 * GreatDayREST.
 */
package garvovex.salud.net.request.greatDay;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.ws_rest.clases.events.GreatDayREST;

public class RequestGreatDay extends RequestAbstract<GreatDayREST> {


    /**
     * This is boxed from a primitive argument, so it is never null when equals calls equals on it.
     */
    private Long patientId;

    public RequestGreatDay(long patientId) {
        this.patientId = patientId;
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getRequestBody() {
        return null;
    }
    @Override
    protected boolean getRequestBodyIsJson() {
        return true;
    }
    @Override
    public String getUrl() {
        // For example, patient 5 gives great_day/patient/5/get after the host prefix.
        return UtilsSesion.host.getUrl_v3()  +  "great_day/patient/" + patientId + "/get";
    }

    @Override
    protected Type generateTypedToken() {
        return new TypeToken<GreatDayREST>() {
        }.getType();
    }

    @Override
    protected boolean isResponseValid(GreatDayREST response) {
        return true;
    }

    @Override
    public boolean equals(Object o) {
        boolean getGreatDayRequest = o instanceof RequestGreatDay;
        if (getGreatDayRequest) {
            RequestGreatDay getGreatDayRequestToCompareWith = (RequestGreatDay) o;

            return getGreatDayRequestToCompareWith.patientId.equals(this.patientId);
        }

        return false;
    }
}
