/*
 * Describes a POST that adds a treatment request for a patient on behalf of a user. It sends the
 * treatment as a Gson JSON body and reads back a TreatmentV4REST. Patient id, user id and caller
 * token form the URL. The treatment is serialized again on each getRequestBody call, so changes
 * made to that object after construction appear in the body.
 */
package garvovex.salud.net.request.treatmentsV4;

import java.lang.reflect.Type;

import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.net.request.utils.JsonUtils;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.utils.UtilsString;
import garvovex.salud.ws_rest.clases.v4treatments.treatments.TreatmentV4REST;

//POST
public class RequestTreatmentV4Request  extends RequestAbstract<TreatmentV4REST> {
    private static final long serialVersionUID = 1L;
    private int mPatientId;
    private int mUserId;
    private String mCallerToken;
    private TreatmentV4REST mTreatment;
    public RequestTreatmentV4Request(int patientId, int userId, String callerToken, TreatmentV4REST treatment) {
        mPatientId = patientId;
        mUserId = userId;
        mCallerToken = callerToken;
        mTreatment = treatment;
    }
    @Override
    protected Type generateTypedToken() {
        return TreatmentV4REST.class;
    }
    @Override
    public boolean equals(Object o) {
        if(o instanceof RequestTreatmentV4Request) {
            // To compare treatments, equals serializes both again and compares the JSON strings.
            // Two requests holding different treatment objects with identical field values
            // therefore count as equal.
            RequestTreatmentV4Request request = (RequestTreatmentV4Request) o;
            // Same patient, user, token and treatment body.
            return request.mPatientId == mPatientId && request.mUserId == mUserId && UtilsString.equal(request.mCallerToken, mCallerToken)
                    && getRequestBody().equals(request.getRequestBody());
        }else{
            return false;
        }
    }
    @Override
    public String getRequestBody() {
        return JsonUtils.getGson().toJson(mTreatment);
    }
    @Override
    public int getMethod() {
        return 1;
    }
    @Override
    public String getUrl() {
        // The caller token is appended to the query string exactly as given, after the fixed
        // callerOS=Android parameter.
        String url = UtilsSesion.host.getUrl_v3() + "v4-treatments/treatment/requests/add/patient/" + mPatientId + "/" + mUserId + "/" + "?callerOS=Android&callerToken=" + mCallerToken;
        return url;
    }
    @Override
    protected boolean getRequestBodyIsJson() {
        return true;
    }
}
