/*
 * Records a patient's acceptance from the mobile app by POSTing, with no body, to
 * patients/patient/{id}/accept/mobile under the v3 base URL. Requests for the same patient id are
 * equal.
 */
package garvovex.salud.net.request.patient;

import java.lang.reflect.Type;

import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.ws_rest.clases.ResultREST;
import garvovex.salud.ws_rest.clases.errors.ReturnREST;

public class RequestPatientConditionsAccept extends RequestAbstract<ReturnREST>
{

	private static final long	serialVersionUID	= 1L;
	private long				mPatientId;

	public RequestPatientConditionsAccept(long patientId)
	{
		// The -1 timeout is set in the constructor, so it applies to every instance.
		setTimeout(-1L);
		this.mPatientId = patientId;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof RequestPatientConditionsAccept)
		{
			return mPatientId == (((RequestPatientConditionsAccept) obj).mPatientId);
		}
		return false;
	}

	@Override
	public String getUrl()
	{
		return UtilsSesion.host.getUrl_v3() + "patients/patient/" + mPatientId + "/accept/mobile";
	}

	@Override
	protected Type generateTypedToken()
	{
		return ResultREST.class;
	}

	// POST
	@Override
	public int getMethod()
	{
		return 1;
	}

	@Override
	public String getRequestBody()
	{
		return null;
	}

}
