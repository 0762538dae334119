/*
 * Builds a bodiless POST that stops one pattern within a treatment for a user, with a ResultREST
 * reply. Treatment id, pattern id, user id and caller token make up both the URL and the equality
 * check.
 */
package garvovex.salud.net.request.treatmentsV4;

import java.lang.reflect.Type;

import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.utils.UtilsString;
import garvovex.salud.ws_rest.clases.ResultREST;

//POST
public class RequestTreatmentV4StopPattern extends RequestAbstract<ResultREST> {
    private static final long serialVersionUID = 1L;
    private int mTreatmentId;
    /**
     * This is a primitive int, so this request can never carry a missing pattern id; the caller
     * must supply a concrete one.
     */
    private int mPatternId;
    private int mUserId;
    private String mCallerToken;

    public RequestTreatmentV4StopPattern(int treatmentId, int patternId, int userId, String callerToken) {
        mTreatmentId = treatmentId;
        mPatternId = patternId;
        mUserId = userId;
        mCallerToken = callerToken;
    }

    @Override
    protected Type generateTypedToken() {
        return ResultREST.class;
    }

    @Override
    public boolean equals(Object o) {
        if(o instanceof RequestTreatmentV4StopPattern) {
            RequestTreatmentV4StopPattern request = (RequestTreatmentV4StopPattern) o;
            return request.mTreatmentId == mTreatmentId && request.mPatternId == mPatternId && request.mUserId == mUserId && UtilsString.equal(request.mCallerToken, mCallerToken);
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
        return 1;
    }
    @Override
    public String getUrl() {
        // For example, treatment 12, pattern 5 and user 3 give
        // .../treatment/12/pattern/5/stop/3/?callerOS=Android&callerToken= followed by the token.
        String url = UtilsSesion.host.getUrl_v3()+"v4-treatments/treatment/"+mTreatmentId+"/pattern/"+mPatternId+"/stop/"+mUserId+"/"+"?callerOS=Android&callerToken="+mCallerToken;
        return url;
    }
}
