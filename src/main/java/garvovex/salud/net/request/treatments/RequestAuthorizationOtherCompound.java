/*
 * Posts an authorization request for a compound that is not in the drug catalogue. The compound
 * text is taken from the RemoteAuthorizationREST and sent as the request body, and the reply is a
 * TreatmentREST that is accepted only when its status is not 0.
 */
package garvovex.salud.net.request.treatments;

import java.lang.reflect.Type;

import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.ws_rest.clases.drugs.RemoteAuthorizationREST;
import garvovex.salud.ws_rest.clases.treatments.TreatmentREST;

public class RequestAuthorizationOtherCompound extends RequestAbstract<TreatmentREST> {

    private static final long serialVersionUID = 1L;

    private long mPatientId;
    private long mUserId;

    private String mCallerToken;

    private RemoteAuthorizationREST mRequestAuth;

    public RequestAuthorizationOtherCompound(long patientId, long userId, RemoteAuthorizationREST requestAuth, String callerToken) {
        mPatientId = patientId;
        mUserId = userId;
        mCallerToken = callerToken;
        mRequestAuth = requestAuth;
    }

    @Override
    public boolean equals(Object v) {
        if (v instanceof RequestAuthorizationOtherCompound) {
            RequestAuthorizationOtherCompound aux = (RequestAuthorizationOtherCompound) v;
            // Equality needs the same patient, the same user and equal authorization objects. The
            // other request's authorization must not be null.
            return aux.mPatientId == mPatientId && aux.mUserId == mUserId && aux.mRequestAuth.equals(mRequestAuth);
        }
        return false;
    }

    @Override
    protected boolean isResponseValid(TreatmentREST object) {
        // Any status except 0 is accepted, and a null status would fail on longValue.
        return object.getStatus().longValue() != 0L;
    }

    @Override
    public String getUrl() {
        // No drug id appears in the path. The "othercompound" segment takes its place, and the
        // compound itself travels in the body.
        return UtilsSesion.host.getUrl_v3() + "treatments/treatment/patient/" + mPatientId + "/othercompound/request/" + mUserId +
                "?callerOS=Android&callerToken=" + mCallerToken;
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    @Override
    public String getRequestBody() {
        // The string from getOtherCompound is sent as it is, not re-serialized, while
        // getRequestBodyIsJson marks the body as JSON.
        return mRequestAuth.getOtherCompound();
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
