/*
 * Builds a POST that adds a treatment for a patient and pathology on behalf of a user and expects
 * the saved TreatmentV4REST back. Before serializing, getRequestBody walks the patterns and clears
 * the pattern id of any pattern that holds an hour without an id. isResponseValid accepts a reply
 * only when it carries a treatment id. Equality uses only patient, user and pathology.
 */
package garvovex.salud.net.request.treatmentsV4;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.net.request.utils.JsonUtils;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.utils.UtilsString;
import garvovex.salud.ws_rest.clases.v4treatments.patterns.HourV4REST;
import garvovex.salud.ws_rest.clases.v4treatments.patterns.PatternV4REST;
import garvovex.salud.ws_rest.clases.v4treatments.treatments.TreatmentV4REST;

//POST
public class RequestTreatmentV4Save extends RequestAbstract<TreatmentV4REST> {
    private static final long serialVersionUID = 1L;
    private int mPatientId;
    private String mPathologyId;
    private int mUserId;
    private String mCallerToken;
    private TreatmentV4REST mTreatment;
    public RequestTreatmentV4Save(int patientId, String pathologyId, int userId, String callerToken, TreatmentV4REST treatment) {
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
        if(o instanceof RequestTreatmentV4Save) {
            RequestTreatmentV4Save request = (RequestTreatmentV4Save) o;
            return request.mPatientId == mPatientId && request.mUserId == mUserId && UtilsString.equal(request.mPathologyId, mPathologyId);
        }else{
            return false;
        }
    }
    @Override
    public String getRequestBody() {
        //limpia el treatment antes de serializarlo
        Gson gson = JsonUtils.getGson();

        // This is the caller's own object, not a copy, so pattern ids cleared here stay cleared on
        // that treatment after the body is built.
        TreatmentV4REST treatment = mTreatment;
        // The patterns list and each hours list must be non-null, because both are iterated
        // without checks.
        for(PatternV4REST p : treatment.getPatterns()){
            boolean isNewHours = false;
            for(HourV4REST h : p.getHours()){
                if(h.getHourId() == null){
                    isNewHours = true;
                    break;
                }
            }
            // For example, a pattern with hour ids 5 and null loses its pattern id, and one with
            // ids 5 and 7 keeps it. A pattern with no hours also keeps it, because the inner loop
            // never runs.
            if(isNewHours){
                p.setPatternId(null);
            }
        }

        String json = gson.toJson(treatment);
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
        String url = UtilsSesion.host.getUrl_v3()+"v4-treatments/treatment/patient/"+mPatientId+"/pathology/"+mPathologyId+"/add/"+mUserId+"?callerOS=Android&callerToken="+mCallerToken;
        return url;
    }
    @Override
    protected boolean getRequestBodyIsJson() {
        return true;
    }
}
