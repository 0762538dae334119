/*
 * Registers one dose of a treatment for a patient, either a catalogue drug or another compound.
 * The drug event is serialized with the converters' Gson and posted. The URL holds the patient,
 * the treatment id, the hour id and the user. The reply is valid only when its result flag is
 * true.
 */
package garvovex.salud.net.request.treatments;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.ws_rest.clases.ResultREST;
import garvovex.salud.ws_rest.clases.drugs.DrugEventREST;
import garvovex.salud.ws_rest.converters.ConverterUtils;

/**
 * Registra una toma prescrita o anotada de un tratamiento prescrito o personal mediante su Id y el registro de la toma.
 *
 */
public class RequestTreatmentRegisterAdd extends RequestAbstract<ResultREST> {

    private static final long serialVersionUID = 2L;

    private int mIdHour;
    /**
     * The dose registration that is serialized as the body.
     */
    private DrugEventREST mDrugEvent;
    /**
     * The treatment id is placed as text in the path after "/drug/" or "/othercompound/".
     */
    private String mId;
    /**
     * Chooses the path segment: false means a catalogue drug, true means another compound.
     */
    private boolean mOthercompound;

    private int mPatientId;
    private int mUserId;

    private String mCallerToken;

    public RequestTreatmentRegisterAdd(int idHour, DrugEventREST drugEvent, boolean others, String id, int patientId, int userId,
                                       String callerToken) {
        setTimeout(-1L);
        mIdHour = idHour;
        mDrugEvent = drugEvent;
        mOthercompound = others;
        mId = id;
        mPatientId = patientId;
        mCallerToken = callerToken;
        mUserId = userId;
    }

    @Override
    protected Type generateTypedToken() {
        return new TypeToken<ResultREST>() {}.getType();
    }

    @Override
    public boolean equals(Object v) {
        if (!(v instanceof RequestTreatmentRegisterAdd)) {
            return false;
        }

        RequestTreatmentRegisterAdd aux = (RequestTreatmentRegisterAdd) v;
        // Equality covers the hour, the event, the id and the compound flag, but not the patient,
        // the user or the token. mId is compared in a null-safe way, while mDrugEvent must be
        // non-null.
        return aux.mIdHour == mIdHour && aux.mDrugEvent.equals(mDrugEvent)
                && (aux.mId == null ? mId == null : aux.mId.equals(mId)) &&
                aux.mOthercompound == mOthercompound;
    }

    @Override
    protected boolean isResponseValid(ResultREST object) {
        return object.isResult();
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    @Override
    public String getRequestBody() {
        // If serialization throws, the stack trace is printed and an empty body is sent instead.
        String body = "";
        try {
            // ConverterUtils.buildGson is used here, not JsonUtils, so the event is written with
            // the converters' own type adapters.
            Gson gson = ConverterUtils.buildGson();
            body = gson.toJson(mDrugEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return body;
    }

    @Override
    protected boolean getRequestBodyIsJson() {
        return true;
    }

    @Override
    public String getUrl() {
        // For example, patient 7, a catalogue drug with id "42", hour 3 and user 9 give
        // ".../treatments/treatment/patient/7/drug/42/registers/add/3/9?callerOS=Android&callerToken=…".
        // With the compound flag set, "othercompound" replaces "drug".
        String url = UtilsSesion.host.getUrl_v3() + "treatments/treatment/patient/" + mPatientId;
        if (!mOthercompound) {
            url += "/drug/";
        } else {
            url += "/othercompound/";
        }
        url += mId + "/registers/add/" + mIdHour + "/" + mUserId +
                "?callerOS=Android&callerToken=" + mCallerToken;
        return url;
    }
}
