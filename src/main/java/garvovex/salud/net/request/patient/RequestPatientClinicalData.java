/*
 * Fetches a patient's clinical data as a ClinicalDataListREST with a GET that sends no body. The
 * request is identified by patient, user, project and pathology. Two requests are equal only when
 * all four values match, with the pathology string compared through UtilsString.equal.
 */
package garvovex.salud.net.request.patient;

import java.lang.reflect.Type;

import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.utils.UtilsString;
import garvovex.salud.ws_rest.clases.pathology.ClinicalDataListREST;

public class RequestPatientClinicalData extends RequestAbstract<ClinicalDataListREST>
{

	private static final long	serialVersionUID	= 1L;
	private long				mPatientId;
	private long				mProjectId;
	private String				mPathology;
	private long				mUserId;

	public RequestPatientClinicalData(long patientId, long project_id, String pathology_id, long userId)
	{
		mPatientId = patientId;
		mProjectId = project_id;
		mPathology = pathology_id;
		mUserId = userId;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof RequestPatientClinicalData)
		{
			RequestPatientClinicalData data = (RequestPatientClinicalData) obj;
			return (data.mPatientId == mPatientId && //
					data.mProjectId == mProjectId && //
					UtilsString.equal(data.mPathology, mPathology) && //
					data.mUserId == mUserId);

		}
		else
		{
			return false;
		}
	}

	@Override
	public String getUrl()
	{
		// Patient and user go in the path, project and pathology in the query: patient 7, user 3,
		// project 2 and pathology "x" give
		// .../patients/7/clinical_data/user/3?project_id=2&pathology_id=x.
		return UtilsSesion.host.getUrl_v3() + "patients/" + mPatientId + "/clinical_data/user/" + mUserId + "?project_id=" + mProjectId + "&pathology_id=" + mPathology;
	}

	@Override
	protected Type generateTypedToken()
	{
		return ClinicalDataListREST.class;
	}

	// GET
	@Override
	public int getMethod()
	{
		return 0;
	}

	@Override
	public String getRequestBody()
	{
		return null;
	}
}
