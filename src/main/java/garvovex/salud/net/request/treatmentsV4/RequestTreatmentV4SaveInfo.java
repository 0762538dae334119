/*
 * Builds a POST to the info variant of the add-treatment endpoint for a patient and pathology,
 * with a TreatmentV4REST reply. Unlike RequestTreatmentV4Save, it serializes the treatment exactly
 * as given, with no pattern-id clearing. A reply counts as valid only when it carries a treatment
 * id.
 */
package garvovex.salud.net.request.treatmentsV4;

import java.lang.reflect.Type;

import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.net.request.utils.JsonUtils;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.utils.UtilsString;
import garvovex.salud.ws_rest.clases.ResultREST;
import garvovex.salud.ws_rest.clases.v4treatments.treatments.TreatmentV4REST;

//POST
public class RequestTreatmentV4SaveInfo extends RequestAbstract<TreatmentV4REST> {
    private static final long serialVersionUID = 1L;
    private int mPatientId;
    private String mPathologyId;
    private int mUserId;
    private String mCallerToken;
    private TreatmentV4REST mTreatment;

    public RequestTreatmentV4SaveInfo(int patientId, String pathologyId, int userId, String callerToken, TreatmentV4REST treatment) {
        mPatientId = patientId;
        mPathologyId = pathologyId;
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
        if(o instanceof RequestTreatmentV4SaveInfo) {
            RequestTreatmentV4SaveInfo request = (RequestTreatmentV4SaveInfo) o;
            // The caller token and the treatment are not compared, so two requests for the same
            // patient, user and pathology are equal even when their bodies differ.
            return request.mPatientId == mPatientId && request.mUserId == mUserId && UtilsString.equal(request.mPathologyId, mPathologyId);
        }else{
            return false;
        }
    }
    @Override
    public String getRequestBody() {
        String json = JsonUtils.getGson().toJson(mTreatment);
        return json;
    }
    @Override
    protected boolean isResponseValid(TreatmentV4REST treatmentV4REST) {//valida los campos obligatorios que tiene que tener la respuesta
        return treatmentV4REST.getTreatmentId() != null;
    }
    @Override
    public int getMethod() {
        return 1;
    }
    @Override
    public String getUrl() {
        // For example, patient 4, pathology P1 and user 9 give
        // .../treatment/patient/4/pathology/P1/add/9/info?callerOS=Android&callerToken= followed
        // by the token. There is no slash before the query string.
        String url = UtilsSesion.host.getUrl_v3() + "v4-treatments/treatment/patient/" + mPatientId + "/pathology/" + mPathologyId + "/add/" + mUserId + "/info" + "?callerOS=Android&callerToken=" + mCallerToken;
        return url;
    }
    @Override
    protected boolean getRequestBodyIsJson() {
        return true;
    }
}
