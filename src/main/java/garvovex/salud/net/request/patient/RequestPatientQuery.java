/*
 * Looks up the patient record that belongs to a user id with a GET to patients/user/{id} that
 * sends no body, reading the reply as a PatientREST. Requests are equal when their user ids match,
 * and instanceof also rejects null.
 */
package garvovex.salud.net.request.patient;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.ws_rest.clases.patients.PatientREST;

public class RequestPatientQuery extends RequestAbstract<PatientREST>
{
	private static final long	serialVersionUID	= -9070873768143394624L;
	private long				mUserId;

	public RequestPatientQuery(long userId)
	{
		// No timeout or retry override is set here, so whatever the base class uses for these
		// applies.
		this.mUserId = userId;
	}

	@Override
	protected Type generateTypedToken()
	{
		return new TypeToken<PatientREST>()
		{
		}.getType();
	}

	@Override
	public boolean equals(Object obj)
	{
		return obj instanceof RequestPatientQuery && ((RequestPatientQuery) obj).mUserId == mUserId;
	}

	@Override
	public String getUrl()
	{
		return UtilsSesion.host.getUrl_v3() + "patients/user/" + mUserId;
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
