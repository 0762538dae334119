/*
 * Posts a request for authorization of a drug for a patient on behalf of a user. The reply is
 * parsed into a TreatmentREST, and the reply is accepted only when its status is not 0.
 */
package garvovex.salud.net.request.treatments;

import java.lang.reflect.Type;

import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.ws_rest.clases.drugs.RemoteAuthorizationREST;
import garvovex.salud.ws_rest.clases.treatments.TreatmentREST;

public class RequestAuthorization extends RequestAbstract<TreatmentREST> {

    private static final long serialVersionUID = 1L;

    private long mPatientId;
    private long mDrugId;
    private long mUserId;
    private RemoteAuthorizationREST mRequestAuth;

    private String mCallerToken;

    public RequestAuthorization(long patientId, long drugId, long userId, RemoteAuthorizationREST requestAuth, String callerToken) {
        mPatientId = patientId;
        mDrugId = drugId;
        mUserId = userId;
        mRequestAuth = requestAuth;
        mCallerToken = callerToken;
    }

    @Override
    public boolean equals(Object v) {
        if (v instanceof RequestAuthorization) {
            RequestAuthorization aux = (RequestAuthorization) v;
            return aux.mPatientId == mPatientId &&
                    aux.mDrugId == mDrugId &&
                    aux.mUserId == mUserId &&
                    aux.mRequestAuth.equals(mRequestAuth);
        }
        return false;
    }

    @Override
    protected boolean isResponseValid(TreatmentREST object) {
        // A status of 0 marks the reply as invalid, and any other value is accepted. For example,
        // a status of 2 passes. getStatus returns a boxed number, so longValue requires it to be
        // non-null.
        return object.getStatus().longValue() != 0L;
    }

    @Override
    public String getUrl() {
        // The patient, drug and user ids are path segments, in that order, and the caller token
        // goes in the query string.
        return UtilsSesion.host.getUrl_v3() + "treatments/treatment/patient/" + mPatientId + "/drug/" + mDrugId + "/request/" + mUserId +
            "?callerOS=Android&callerToken=" + mCallerToken;
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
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
    protected Type generateTypedToken() {
        return TreatmentREST.class;
    }
}
