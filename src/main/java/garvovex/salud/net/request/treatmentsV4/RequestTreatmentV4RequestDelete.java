/*
 * Describes a call that removes the requests attached to a treatment for a user, sending no body
 * and expecting a ReturnREST reply. Treatment id, user id and caller token are stored once. They
 * build the URL, and all three are compared in equals.
 */
package garvovex.salud.net.request.treatmentsV4;

import java.lang.reflect.Type;

import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.utils.UtilsString;
import garvovex.salud.ws_rest.clases.errors.ReturnREST;

//DELETE borra los requests (no los tratamientos)
public class RequestTreatmentV4RequestDelete extends RequestAbstract<ReturnREST> {
    private static final long serialVersionUID = 1L;
    private int mTreatmentId;
    private int mUserId;
    private String mCallerToken;

    public RequestTreatmentV4RequestDelete(int treatmentId, int userId, String callerToken) {
        mTreatmentId = treatmentId;
        mUserId = userId;
        mCallerToken = callerToken;
    }
    @Override
    protected Type generateTypedToken() {
        // A plain class literal is enough here because ReturnREST is not generic.
        return ReturnREST.class;
    }
    @Override
    public boolean equals(Object o) {
        if(o instanceof  RequestTreatmentV4RequestDelete){
            RequestTreatmentV4RequestDelete request = (RequestTreatmentV4RequestDelete) o;
            return request.mTreatmentId == mTreatmentId && request.mUserId == mUserId && UtilsString.equal(request.mCallerToken, mCallerToken);
        }else{
            return false;
        }
    }
    @Override
    public String getRequestBody() {
        return null;
    }
    @Override
    public int getMethod() {
        // This is the only request in this package that returns 3; the others return 0 or 1.
        return 3;
    }
    @Override
    public String getUrl() {
        // For example, treatment 7, user 3 and token abc give the base URL plus
        // v4-treatments/delete/requests/treatment/7/3/?callerOS=Android&callerToken=abc.
        String url = UtilsSesion.host.getUrl_v3()+"v4-treatments/delete/requests/treatment/"+mTreatmentId+"/"+mUserId+"/"+"?callerOS=Android"+"&callerToken="+mCallerToken;
        return url;
    }
    @Override
    protected boolean getRequestBodyIsJson() {
        return true;
    }
}
