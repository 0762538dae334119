/*
 * Deletes the authorization request for a patient's drug on behalf of a user by sending a DELETE
 * with no body. The reply is a ReturnREST, and it counts as valid only when its result flag is
 * true.
 */
package garvovex.salud.net.request.treatments;

import java.lang.reflect.Type;

import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.ws_rest.clases.errors.ReturnREST;

public class RequestAuthorizationDelete extends RequestAbstract<ReturnREST> {

    private static final long serialVersionUID = 1L;

    private long mPatientId;
    private long mDrugId;
    private long mUserId;

    private String mCallerToken;

    public RequestAuthorizationDelete(long patientId, long drugId, long userId, String callerToken) {
        mPatientId = patientId;
        mDrugId = drugId;
        mUserId = userId;
        mCallerToken = callerToken;
    }

    @Override
    public boolean equals(Object v) {
        if (v instanceof RequestAuthorizationDelete) {
            RequestAuthorizationDelete aux = (RequestAuthorizationDelete) v;
            // Only the three ids decide equality, and the caller token is ignored.
            return aux.mPatientId == mPatientId && aux.mDrugId == mDrugId && aux.mUserId == mUserId;
        }
        return false;
    }

    @Override
    protected boolean isResponseValid(ReturnREST object) {
        // The reply is valid only when the server's result flag is set.
        return object.isResult();
    }

    @Override
    public String getUrl() {
        // This is the same path as the authorization request, with "/delete" inserted before the
        // user id. For example, patient 3, drug 8 and user 9 give
        // ".../patient/3/drug/8/request/delete/9".
        return UtilsSesion.host.getUrl_v3() + "treatments/treatment/patient/" + mPatientId + "/drug/" + mDrugId + "/request/delete/" + mUserId +
                "?callerOS=Android&callerToken=" + mCallerToken;
    }

    @Override
    public int getMethod() {
        // DELETE
        return 3;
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
        return ReturnREST.class;
    }
}
