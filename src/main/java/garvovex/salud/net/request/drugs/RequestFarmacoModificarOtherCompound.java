/*
 * Saves an edited "other compound" treatment for a patient, building its body the same way as the
 * drug edit. TreatmentConverter turns the Farmaco and Pautas into a TreatmentREST, addedByPatient
 * is set true, Gson serializes it and org.json parses it again. The URL holds the patient and user
 * ids but no compound id, so the body is the only part of the request that describes the
 * treatment. The reply is a TreatmentREST, accepted when it has patterns, and zero retries are
 * reported.
 */
package garvovex.salud.net.request.drugs;

import java.lang.reflect.Type;

import garvovex.salud.clases.Farmaco;
import garvovex.salud.clases.Pautas;
import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.ws_rest.clases.treatments.TreatmentREST;
import garvovex.salud.ws_rest.converters.ConverterUtils;
import garvovex.salud.ws_rest.converters.treatments.TreatmentConverter;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestFarmacoModificarOtherCompound extends RequestAbstract<TreatmentREST> {
    private static final long serialVersionUID = -2503344515919093866L;

    // Datos del paciente conectado en la sesion
    private long mId_patient;
    /**
     * The ids are long here, unlike the int ids of the other drug requests; they are printed into
     * the URL as decimal numbers.
     */
    private long mId_user;

    // Datos del fármaco
    private Farmaco mFarmaco;
    private Pautas mPautas;
    private String mCallerToken;

    public RequestFarmacoModificarOtherCompound(long id_patient, long id_user, Farmaco farmaco, Pautas pautas, String callerToken) {
        this.mId_patient = id_patient;
        this.mId_user = id_user;
        this.mFarmaco = farmaco;
        this.mPautas = pautas;
        this.mCallerToken = callerToken;
    }

    @Override
    protected Type generateTypedToken() {
        return TreatmentREST.class;
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    @Override
    protected boolean getRequestBodyIsJson() {
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        boolean iguales = false;
        if(obj != null) {
            if (obj instanceof RequestFarmacoModificarOtherCompound) {
                // getRequestBody rebuilds both JSON strings on every comparison; user id and token
                // are left out.
                RequestFarmacoModificarOtherCompound request = (RequestFarmacoModificarOtherCompound) obj;
                // Same patient and same treatment body.
                if (mId_patient == request.mId_patient && java.util.Objects.equals(getRequestBody(), request.getRequestBody()))
                    iguales = true;
            }
        }
        return iguales;
    }

    private JSONObject generateBody() throws JSONException {
        TreatmentREST treatmentREST = TreatmentConverter.toTreatmentREST(mFarmaco, mPautas);
        treatmentREST.setAddedByPatient(true);
        String body = ConverterUtils.buildGson().toJson(treatmentREST);
        return new JSONObject(body);
    }

    @Override
    protected boolean isResponseValid(TreatmentREST treatmentRest) {
        // A response with a null pattern list is rejected, while an empty list still passes.
        return treatmentRest.getPatterns() != null;
    }

    @Override
    public String getRequestBody() {
        try {
            return generateBody().toString();
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String getUrl() {
        return UtilsSesion.host.getUrl_v3() + "treatments/treatment/patient/" + mId_patient + "/othercompound/save/" + mId_user + "?callerOS=Android&callerToken=" + mCallerToken;
    }

    @Override
    public int getMaxRetry() {
        return(0);
    }
}
