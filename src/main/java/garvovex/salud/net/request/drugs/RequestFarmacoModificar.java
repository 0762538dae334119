/*
 * Saves an edited drug treatment. generateBody converts the Farmaco and its Pautas through
 * TreatmentConverter into a TreatmentREST, marks it as added by the patient, serializes it with
 * the shared Gson builder and parses it again as a JSONObject. That body is POSTed to the same
 * save URL the insert request uses. The reply is parsed into TreatmentREST and is valid only when
 * its pattern list is non-null. Zero retries are reported.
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

public class RequestFarmacoModificar extends RequestAbstract<TreatmentREST> {
	private static final long serialVersionUID = -2503344515919093866L;

	// Datos del paciente conectado en la sesion
	private int mId_patient;
	private int mId_user;

	// Datos del fármaco
	private Farmaco mFarmaco;
	private Pautas mPautas;
	private String mId_drug;

	private String mCallerToken;

	public RequestFarmacoModificar(int id_patient, int id_user, Farmaco farmaco, Pautas pautas, String callerToken) {
        this.mId_patient = id_patient;
		this.mId_user = id_user;
		this.mFarmaco = farmaco;
		this.mPautas = pautas;
        // The drug id is captured from the Farmaco at construction time for use in the URL and in
        // equals.
        this.mId_drug = farmaco.getIdFarmaco();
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
		if(obj != null)
		if(obj instanceof RequestFarmacoModificar) {
			RequestFarmacoModificar request = (RequestFarmacoModificar) obj;
			// getRequestBody runs for both sides, so each comparison repeats the full conversion.
			// Two bodies that both failed to build are null and count as equal.
			if (java.util.Objects.equals(mId_drug, request.mId_drug) &&
                    (mId_patient == request.mId_patient) && java.util.Objects.equals(getRequestBody(), request.getRequestBody()))
				iguales = true;
		}
		return iguales;
	}

	private JSONObject generateBody() throws JSONException {
        TreatmentREST treatmentREST = TreatmentConverter.toTreatmentREST(mFarmaco, mPautas);
        treatmentREST.setAddedByPatient(true);
        String body = ConverterUtils.buildGson().toJson(treatmentREST);
		// Because the JSON passes through JSONObject, Gson output that org.json cannot parse ends
		// in a JSONException, which getRequestBody turns into null.
		return new JSONObject(body);
	}

    @Override
    protected boolean isResponseValid(TreatmentREST data) {
        return data.getPatterns() != null;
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
        return UtilsSesion.host.getUrl_v3() + "treatments/treatment/patient/" + mId_patient + "/drug/" + mId_drug + "/save/" + mId_user + "?callerOS=Android&callerToken=" + mCallerToken;
	}

    @Override
    public int getMaxRetry() {
        return(0);
	}
}
