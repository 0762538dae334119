/*
 * POSTs to the drug save URL for a patient, drug and user with no body, so only the URL carries
 * data. The JSONObject reply is valid when its "result" is true, and anything else counts as
 * failure. Zero retries are reported. Equality compares the drug and patient ids.
 */
package garvovex.salud.net.request.drugs;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.utils.UtilsSesion;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestFarmacoPautasInsertar extends RequestAbstract<JSONObject> {
	private static final long serialVersionUID = -2503344515919093866L;

	// Datos del paciente conectado en la sesion
	private int mId_patient;
	private int mId_user;

	// Datos del fármaco
    private int mId_drug;

    private String mCallerToken;

    @Override
	public int getMethod() {
		// POST
		return 1;
	}

	public RequestFarmacoPautasInsertar(int id_patient, int id_drug, int id_user, String callerToken) {
		super();
		this.mId_drug = id_drug;
		this.mId_patient = id_patient;
		this.mId_user = id_user;
        this.mCallerToken = callerToken;
	}

	@Override
	public boolean equals(Object obj) {
		boolean iguales = false;
		if(obj != null)
		if(obj instanceof RequestFarmacoPautasInsertar) {
			RequestFarmacoPautasInsertar request = (RequestFarmacoPautasInsertar)obj;
			// User id and token are ignored, so requests from different users for the same drug
			// and patient are equal.
			if( (mId_drug == request.mId_drug)&&(mId_patient == request.mId_patient) )
				iguales = true;
		}
		return iguales;
	}

    @Override
    protected boolean isResponseValid(JSONObject data) {
		try {
			return data.getBoolean("result");
    }
		catch (JSONException ex) {
        return false;
		}
    }

	@Override
	public String getUrl() {
        // This is the same path as the full drug insert and edit,
        // ".../patient/{patient}/drug/{drug}/save/{user}"; here it differs only in having no body
        // and an int drug id.
        return UtilsSesion.host.getUrl_v3() + "treatments/treatment/patient/" + mId_patient + "/drug/" + mId_drug + "/save/" + mId_user + "?callerOS=Android&callerToken=" + mCallerToken;
	}

    @Override
    protected Type generateTypedToken() {
        return new TypeToken<JSONObject>(){}.getType();
    }

    @Override
	public String getRequestBody() {
		return null;
	}

    @Override
    public int getMaxRetry() {
        return(0);
	}
}
