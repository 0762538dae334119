/*
 * Retrieves the contacts associated with a patient in one project and medical center, read as a
 * list of PhysicianREST. It uses a GET that sends no body and makes no retries. Equality compares
 * all three ids.
 */
package garvovex.salud.net.request.patient;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.ws_rest.clases.physicians.PhysicianREST;

public class RequestPatientList extends RequestAbstract<ArrayList<PhysicianREST>>
{
	private static final long	serialVersionUID	= -9070873768143394624L;
	private int					mPatientId;
	private int					mProjectId;
	private int					mMedicalCenterId;

	@Override
	protected Type generateTypedToken()
	{
		// The anonymous TypeToken subclass keeps the generic ArrayList<PhysicianREST> type, which
		// ArrayList.class alone cannot express.
		return new TypeToken<ArrayList<PhysicianREST>>()
		{
		}.getType();
	}

	public RequestPatientList(int patientId, int projectId, int medicalCenterId)
	{
		mPatientId = patientId;
		mProjectId = projectId;
		mMedicalCenterId = medicalCenterId;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof RequestPatientList)
		{
			RequestPatientList list = (RequestPatientList) obj;
			return (mPatientId == list.mPatientId && //
					mProjectId == list.mProjectId && //
					mMedicalCenterId == list.mMedicalCenterId);
		}
		else
		{
			return false;
		}
	}

	@Override
	public String getUrl()
	{
		// Patient 5, project 2 and center 9 give
		// .../patients/5/project/2/center/9/contacts/associated/, keeping the trailing slash.
		return UtilsSesion.host.getUrl_v3() + "patients/" + mPatientId + "/project/" + mProjectId + "/center/" + mMedicalCenterId + "/contacts/associated/" ;
	}

	@Override
	public int getMaxRetry()
	{
		return 0;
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
