/*
 * Describes a GET request for the non-pharmacological treatment forms of one project and
 * pathology, parsed into an ArrayList of FormREST. The two ids fixed at construction are the only
 * state, and both equality and the URL are built from them.
 */
package garvovex.salud.net.request.treatmentsV4;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.utils.UtilsString;
import garvovex.salud.ws_rest.clases.v4treatments.forms.FormREST;

public class RequestTreatmentsV4NoPharmacologicalList extends RequestAbstract<ArrayList<FormREST>> {
	private static final long serialVersionUID = 1L;

	private int mProjectId;
	private String mPathologyId;

	public RequestTreatmentsV4NoPharmacologicalList(int projectId, String pathologyId) {
		mProjectId = projectId;
		mPathologyId = pathologyId;
	}

	@Override
	public boolean equals(Object o) {
		// Pathology ids are compared through UtilsString.equal, while the project id is compared
		// as an int.
		if (o instanceof RequestTreatmentsV4NoPharmacologicalList
				&& ((RequestTreatmentsV4NoPharmacologicalList) o).mProjectId == mProjectId
				&& UtilsString.equal(mPathologyId, (((RequestTreatmentsV4NoPharmacologicalList) o).mPathologyId)))
			return true;
		else
			return false;
	}

	@Override
	public String getUrl() {
		// The pathology id is concatenated as given, so a null id becomes the text "null" in the
		// path.
		return UtilsSesion.host.getUrl_v3() + "v4-treatments/nonpharmacological/project/" + mProjectId + "/pathology/" + mPathologyId + "/list";
	}

	@Override
	protected Type generateTypedToken() {
		return new TypeToken<ArrayList<FormREST>>() {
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
