/*
 * Builds a POST that records a pharmacological event against one scheduled hour of a treatment for
 * a user, with a ResultREST reply. The event is sent as Gson JSON. Treatment, hour and user ids
 * plus the caller token form the URL, and the event alone forms the body.
 */
package garvovex.salud.net.request.treatmentsV4;

import java.lang.reflect.Type;

import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.net.request.utils.JsonUtils;
import garvovex.salud.utils.UtilsFechas;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.utils.UtilsString;
import garvovex.salud.ws_rest.clases.ResultREST;
import garvovex.salud.ws_rest.clases.v4treatments.events.PharmacologicalEventREST;

//POST
public class RequestTreatmentV4Validate extends RequestAbstract<ResultREST> {
    private static final long serialVersionUID = 1L;
    private int mTreatmentId;
    private int mHourId;
    private int mUserId;
    private String mCallerToken;
    /**
     * This must be non-null on both sides of an equals call, because equals reads its scheduled
     * date directly.
     */
    private PharmacologicalEventREST mEvent;

    public RequestTreatmentV4Validate(int treatmentId, int hourId, int userId, String callerToken, PharmacologicalEventREST event) {
        mTreatmentId = treatmentId;
        mHourId = hourId;
        mUserId = userId;
        mCallerToken = callerToken;
        mEvent = event;
    }

    @Override
    protected Type generateTypedToken() {
        return ResultREST.class;
    }
    @Override
    public boolean equals(Object o) {
        if(o instanceof  RequestTreatmentV4Validate){
            RequestTreatmentV4Validate request = (RequestTreatmentV4Validate) o;
            // Apart from the ids and token, only the scheduled date of the event is compared. Two
            // validations of the same hour at the same scheduled time are equal, whatever else the
            // events hold.
            return request.mTreatmentId == mTreatmentId && request.mHourId == mHourId && request.mUserId == mUserId && UtilsString.equal(request.mCallerToken, mCallerToken) && UtilsFechas.equal(mEvent.getScheduledDate(), request.mEvent.getScheduledDate());
        }else{
            return false;
        }
    }
    @Override
    public String getRequestBody() {
        return JsonUtils.getGson().toJson(mEvent);
    }
    @Override
    public int getMethod() {
        return 1;
    }
    @Override
    public String getUrl() {
        return UtilsSesion.host.getUrl_v3()+"v4-treatments/treatment/"+mTreatmentId+"/hour/"+mHourId+"/validate/"+mUserId+"/"+"?callerOS=Android&callerToken="+mCallerToken;
    }
    @Override
    protected boolean getRequestBodyIsJson() {
        return true;
    }
}
