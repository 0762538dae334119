/*
 * POSTs a stop of one drug for a patient, with patient id, drug id, user id and caller token all
 * carried in the URL and no body. The JSONObject reply counts as valid only when its "result"
 * field is true, and zero retries are reported. Equality uses the drug and patient ids, not the
 * user or token.
 */
package garvovex.salud.net.request.drugs;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.utils.UtilsSesion;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestFarmacoInterrumpir extends RequestAbstract<JSONObject> {
	private static final long serialVersionUID = -8508613802505893450L;

	// Datos del paciente conectado en la sesion
	private int mId_patient;
	private int mId_user;

	// Datos del fármaco
    private int mId_drug;

    private String mCallerToken;

    public RequestFarmacoInterrumpir(int id_patient, int id_drug, int id_user, String callerToken) {
		this.mId_drug = id_drug;
		this.mId_patient = id_patient;
		this.mId_user = id_user;
        this.mCallerToken = callerToken;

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
		if(obj instanceof RequestFarmacoInterrumpir) {
			RequestFarmacoInterrumpir request = (RequestFarmacoInterrumpir)obj;
			if( (mId_drug == request.mId_drug)&&(mId_patient == request.mId_patient) )
				iguales = true;
		}
		return iguales;
	}

    @Override
    protected Type generateTypedToken() {
        return new TypeToken<JSONObject>(){}.getType();
    }

    @Override
    protected boolean isResponseValid(JSONObject json) {
        try {
            // getBoolean throws JSONException when "result" is missing or is neither a boolean nor
            // a true/false string, and the catch turns that into false.
            return json.getBoolean("result");
        }
        catch (JSONException e) {
            return false;
        }
    }

    @Override
    public String getRequestBody() {
        return null;
    }

    @Override
	public String getUrl() {
        return UtilsSesion.host.getUrl_v3() + "treatments/treatment/patient/" + mId_patient + "/drug/" + mId_drug + "/stop/" + mId_user + "?callerOS=Android&callerToken=" + mCallerToken;
	}

    @Override
    public int getMaxRetry() {
        // Zero is handed to the base request as the maximum retry count.
        return(0);
	}
}
