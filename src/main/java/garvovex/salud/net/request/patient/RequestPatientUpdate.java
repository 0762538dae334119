/*
 * Updates a patient by POSTing the PatientREST as Gson JSON to patients/update, with the caller
 * token, project id and medical center id passed as query parameters. The reply is a ResultREST
 * whose result flag decides validity, and the request is not retried.
 */
package garvovex.salud.net.request.patient;

import java.lang.reflect.Type;

import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.net.request.utils.JsonUtils;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.ws_rest.clases.ResultREST;
import garvovex.salud.ws_rest.clases.patients.PatientREST;

public class RequestPatientUpdate extends RequestAbstract<ResultREST>
{
	private static final long	serialVersionUID	= -9070873768143394624L;

	private PatientREST			mPatientREST;
	private String				mCallerToken;
	private Long				mProjectId;
	private Long				mMedicalCenterId;

	public RequestPatientUpdate(PatientREST patient, String callerToken, Long projectId, Long medicalCenterId)
	{
		mPatientREST = patient;
		mCallerToken = callerToken;
		mProjectId = projectId;
		mMedicalCenterId = medicalCenterId;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof RequestPatientUpdate)
		{
			RequestPatientUpdate list = (RequestPatientUpdate) obj;
			// Only the patient object is compared and the token, project and center are ignored,
			// so two updates for the same patient with different query values are equal.
			return mPatientREST.equals(list.mPatientREST);
		}
		else
		{
			return false;
		}
	}

	@Override
	protected boolean getRequestBodyIsJson()
	{
		return true;
	}

	@Override
	protected boolean isResponseValid(ResultREST r)
	{
		// Any exception from reading the flag, including a NullPointerException when r is null, is
		// reported as invalid rather than thrown.
		try
		{
			return r.isResult();
		}
		catch (Exception e)
		{
			return false;
		}
	}

	@Override
	public String getRequestBody()
	{
		return JsonUtils.getGson().toJson(mPatientREST);
	}

	@Override
	public String getUrl()
	{
		return UtilsSesion.host.getUrl_v3() + "patients/update?callerOS=Android&callerToken=" + mCallerToken + "&projectId=" + mProjectId + "&medicalCenterId=" + mMedicalCenterId;
	}

	@Override
	protected Type generateTypedToken()
	{
		return ResultREST.class;
	}

	@Override
	public int getMaxRetry()
	{
		return 0;
	}

	// POST
	@Override
	public int getMethod()
	{
		return 1;
	}
}
