/*
 * Inserts or updates a single message through a POST to messages/upsert, with callerOS=Android and
 * the caller's token in the URL. The app Message is converted to MessageREST once, in the
 * constructor. getRequestBody turns it into JSON via MessageConverter and returns null if that
 * conversion throws. Requests with equal messages are equal, and no retries are made.
 */
package garvovex.salud.net.request.messaging;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import garvovex.salud.clases.Message;
import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.ws_rest.clases.messages.MessageREST;
import garvovex.salud.ws_rest.converters.MessageConverter;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestMessagesUpsert extends RequestAbstract<JSONObject>
{
	private static final long	serialVersionUID	= -6154375476970849567L;

	private MessageREST			message;
	private String				mCallerToken;

	public RequestMessagesUpsert(Message m, String callerToken)
	{
		message = MessageConverter.toMessageREST(m);
		mCallerToken = callerToken;
	}

	@Override
	protected Type generateTypedToken()
	{
		return new TypeToken<JSONObject>()
		{
		}.getType();
	}

	@Override
	public boolean equals(Object obj)
	{
		if ((obj != null) && (obj instanceof RequestMessagesUpsert))
		{
			return ((RequestMessagesUpsert) obj).message.equals(message);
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
		try
		{
			return MessageConverter.toJSONObject(message).toString();
		}
		catch (JSONException e)
		{
			return null;
		}
	}

	@Override
	public String getUrl()
	{
		return UtilsSesion.host.getUrl_v3() + "messages/upsert?callerOS=Android&callerToken=" + mCallerToken;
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

	@Override
	protected boolean isResponseValid(JSONObject r)
	{
		try
		{
			// The reply is accepted only when its result field is boolean true; a missing or
			// non-boolean field throws JSONException and is reported as invalid.
			return r.getBoolean("result");
		}
		catch (JSONException e)
		{
			return false;
		}
	}
}
