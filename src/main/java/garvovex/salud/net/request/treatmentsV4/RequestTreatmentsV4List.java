/*
 * Describes a GET request for a patient's list of V4 treatments. The URL is the session host's v3
 * base plus the patient id, there is no body, and the reply is parsed as an ArrayList of
 * TreatmentV4REST.
 */
package garvovex.salud.net.request.treatmentsV4;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.ws_rest.clases.v4treatments.treatments.TreatmentV4REST;

public class RequestTreatmentsV4List extends RequestAbstract<ArrayList<TreatmentV4REST>> {

	private static final long serialVersionUID = 1L;
	
	private int mPatientId;

	public RequestTreatmentsV4List(int patientId) {
		mPatientId = patientId;
	}

	@Override
	public boolean equals(Object o) {
		// Two requests are equal whenever they target the same patient id; nothing else is
		// compared.
		if (o instanceof RequestTreatmentsV4List
				&& ((RequestTreatmentsV4List) o).mPatientId == mPatientId)
			return true;
		else
			return false;
	}

	@Override
	public String getUrl() {
		return UtilsSesion.host.getUrl_v3()
				+ "v4-treatments/patient/" + mPatientId + "/list";
	}

	@Override
	protected Type generateTypedToken() {
		return new TypeToken<ArrayList<TreatmentV4REST>>() {
		}.getType();
	}

	@Override
	public int getMethod() {
		return Request.Method.GET;
	}

	@Override
	public String getRequestBody() {
		return null;
	}
}
