/*
 * Fetches the message wrappers for one user with a GET to messages/users/{user_id} under the v3
 * base URL, sending no body. The response is read as an ArrayList of MessageWrapperREST, and up to
 * five retries are allowed.
 */
package garvovex.salud.net.request.messaging;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.ws_rest.clases.messages.MessageWrapperREST;

public class RequestMessagesGet extends RequestAbstract<ArrayList<MessageWrapperREST>>
{

	private static final long	serialVersionUID	= 1L;
	private int					user_id;

	public RequestMessagesGet(int user_id)
	{
		setTimeout(20000L);
		this.user_id = user_id;
	}

	@Override
	protected Type generateTypedToken()
	{
		// An anonymous TypeToken subclass keeps the generic element type, which a plain class
		// literal would lose to erasure.
		return new TypeToken<ArrayList<MessageWrapperREST>>()
		{
		}.getType();
	}

	@Override
	public String getRequestBody()
	{
		return null;
	}

	@Override
	public boolean equals(Object obj)
	{
		return (obj != null) && ((obj instanceof RequestMessagesGet) && (((RequestMessagesGet) obj).user_id == user_id));
	}

	@Override
	public String getUrl()
	{
		return UtilsSesion.host.getUrl_v3() + "messages/users/" + user_id;
	}

	@Override
	public int getMaxRetry()
	{
		return 5;
	}

	// GET
	@Override
	public int getMethod()
	{
		return 0;
	}
}
