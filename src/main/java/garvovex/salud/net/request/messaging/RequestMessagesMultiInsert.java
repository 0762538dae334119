/*
 * Sends one message to several receivers in a single POST to messages/multinsert. The constructor
 * converts the app Message to its REST form, fills its receiver-name field with the receivers'
 * names joined by commas, and attaches the receiver list. getRequestBody then serializes that
 * wrapper through MessageConverter. The reply is a JSONObject, and no retry is made.
 */
package garvovex.salud.net.request.messaging;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import garvovex.salud.clases.Message;
import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.ws_rest.clases.messages.MessageReceiverREST;
import garvovex.salud.ws_rest.clases.messages.ReceiverREST;
import garvovex.salud.ws_rest.converters.MessageConverter;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestMessagesMultiInsert extends RequestAbstract<JSONObject>
{
	private static final long	serialVersionUID	= -6154375476970849567L;

	private MessageReceiverREST	mMessage			= new MessageReceiverREST();
	private String				mCallerToken;

	public RequestMessagesMultiInsert(Message message, List<ReceiverREST> receivers, String callerToken)
	{
		// setMessage must run first, because the next line reads the message back through
		// getMessage to set the joined names.
		mMessage.setMessage(MessageConverter.toMessageREST(message));
		mMessage.getMessage().setNameReceiver(getFullNames(receivers));
		mMessage.setReceivers(receivers);
		mCallerToken = callerToken;
	}

	@Override
	protected Type generateTypedToken()
	{
		return new TypeToken<JSONObject>()
		{
		}.getType();
	}

	private String getFullNames(List<ReceiverREST> receivers)
	{
		// Joins the names with a comma and a space: receivers named A, B, C give "A, B, C", and an
		// empty list gives an empty string.
		String names = "";
		boolean isFirst = true;

		for (ReceiverREST r : receivers)
		{
			if (isFirst)
			{
				isFirst = false;
			}
			else
			{
				names += ", ";
			}
			names += r.getName();
		}
		return names;
	}

	@Override
	public boolean equals(Object obj)
	{
		if ((obj != null) && (obj instanceof RequestMessagesMultiInsert))
		{
			return ((RequestMessagesMultiInsert) obj).mMessage.equals(mMessage);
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
			return MessageConverter.toJSONObject(mMessage).toString();
		}
		catch (JSONException e)
		{
			return null;
		}
	}

	@Override
	public String getUrl()
	{
		return UtilsSesion.host.getUrl_v3() + "messages/multinsert?callerOS=Android&callerToken=" + mCallerToken;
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
			// The reply counts as valid only when result is true; if the field is missing or not a
			// boolean, getBoolean throws and the reply is treated as invalid.
			return r.getBoolean("result");
		}
		catch (JSONException e)
		{
			return false;
		}
	}
}
