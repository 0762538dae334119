/*
 * Builds a bodiless POST that stops a treatment for a user and expects a ResultREST reply.
 * Treatment id, user id and caller token are the whole state: all three go into the URL, and all
 * three decide equality.
 */
package garvovex.salud.net.request.treatmentsV4;

import java.lang.reflect.Type;

import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.utils.UtilsString;
import garvovex.salud.ws_rest.clases.ResultREST;

//POST
public class RequestTreatmentV4Stop extends RequestAbstract<ResultREST> {
    private static final long serialVersionUID = 1L;
    private int mTreatmentId;
    private int mUserId;
    private String mCallerToken;
    public RequestTreatmentV4Stop(int treatmentId, int userId, String callerToken) {
        mTreatmentId = treatmentId;
        mUserId = userId;
        mCallerToken = callerToken;
    }
    @Override
    protected Type generateTypedToken() {
        return ResultREST.class;
    }
    @Override
    public boolean equals(Object o) {
        if(o instanceof RequestTreatmentV4Stop){
            RequestTreatmentV4Stop request = (RequestTreatmentV4Stop) o;
            return request.mTreatmentId == mTreatmentId && request.mUserId == mUserId && UtilsString.equal(request.mCallerToken, mCallerToken);
        }else{
            return false;
        }
    }
    @Override
    public String getRequestBody() {
        return null;//sin body
    }
    @Override
    public int getMethod() {
        // This returns the same method code as the other POST-labelled requests here, even though
        // the body is empty.
        return 1;
    }
    @Override
    public String getUrl() {
        // For example, treatment 12 and user 3 give
        // .../v4-treatments/treatment/12/stop/3/?callerOS=Android&callerToken= followed by the
        // token.
        return UtilsSesion.host.getUrl_v3()+"v4-treatments/treatment/"+mTreatmentId+"/stop/"+mUserId+"/"+"?callerOS=Android&callerToken="+mCallerToken;
    }
}
