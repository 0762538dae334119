/*
 * Describes a GET request for a project's mobile legal conditions at a given center. It is keyed
 * by the center and project ids and returns the reply body as a String.
 */
package garvovex.salud.net.request.user;

import com.android.volley.Request;

import java.lang.reflect.Type;

import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.utils.UtilsSesion;

public class RequestUserLegalConditions extends RequestAbstract<String> {
	private static final long serialVersionUID = 1L;

	private int mCenterId;
	private int mProjectId;

	public RequestUserLegalConditions(int centerId, int projectId) {
		mCenterId = centerId;
		mProjectId = projectId;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof RequestUserLegalConditions
				&& ((RequestUserLegalConditions) o).mCenterId == mCenterId
				&& ((RequestUserLegalConditions) o).mProjectId == mProjectId)
			return true;
		else
			return false;
	}

	@Override
	public String getUrl() {
		return UtilsSesion.host.getUrl_v3()
				+ "projects/center/" + mCenterId + "/project/" + mProjectId + "/mobile_legal_conditions";
	}

	@Override
	protected Type generateTypedToken() {
		// A plain String.class is enough here because the expected result has no generic
		// parameters, unlike the list requests that need a TypeToken.
		return String.class;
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
