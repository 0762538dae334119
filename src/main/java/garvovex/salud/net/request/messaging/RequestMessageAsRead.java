/*
 * Marks a message as read by POSTing it to the messages/update/read path under the session host's
 * v3 base URL. The message is serialized as a JSON body with the shared Gson instance. Two
 * requests are equal when they carry equal messages.
 */
package garvovex.salud.net.request.messaging;

import java.lang.reflect.Type;

import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.net.request.utils.JsonUtils;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.ws_rest.clases.errors.ReturnREST;
import garvovex.salud.ws_rest.clases.messages.MessageREST;

public class RequestMessageAsRead extends RequestAbstract<ReturnREST>
{

	private static final long	serialVersionUID	= 1L;
	private MessageREST			mMessage;

	public RequestMessageAsRead(MessageREST message)
	{
		setTimeout(-1L);
		this.mMessage = message;
	}

	@Override
	public boolean equals(Object obj)
	{
		if ((obj != null) && (obj instanceof RequestMessageAsRead))
		{
			// Equality delegates to MessageREST.equals, so two requests built from different but
			// equal message objects count as the same request.
			return ((RequestMessageAsRead) obj).mMessage.equals(mMessage);
		}
		return false;
	}

	@Override
	protected boolean getRequestBodyIsJson()
	{
		return true;
	}

	@Override
	public String getRequestBody()
	{
		return JsonUtils.getGson().toJson(mMessage);
	}

	@Override
	public String getUrl()
	{
		return UtilsSesion.host.getUrl_v3() + "messages/update/read";
	}

	@Override
	protected Type generateTypedToken()
	{
		return ReturnREST.class;
	}

	// POST
	@Override
	public int getMethod()
	{
		return 1;
	}
}
