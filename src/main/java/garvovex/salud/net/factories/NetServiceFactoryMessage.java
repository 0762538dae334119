/*
 * Builds messaging requests from Intent extras: fetching by an int id, upserting one message,
 * inserting one message for several receivers, and marking a message as read. Messages arrive as
 * serializable objects and are cast to their classes, so an object of the wrong type throws
 * ClassCastException.
 */
package garvovex.salud.net.factories;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import garvovex.salud.clases.Message;
import garvovex.salud.net.request.messaging.RequestMessageAsRead;
import garvovex.salud.net.request.messaging.RequestMessagesGet;
import garvovex.salud.net.request.messaging.RequestMessagesMultiInsert;
import garvovex.salud.net.request.messaging.RequestMessagesUpsert;
import garvovex.salud.ws_rest.clases.messages.MessageREST;
import garvovex.salud.ws_rest.clases.messages.ReceiverREST;

public final class NetServiceFactoryMessage
{
    public static RequestMessagesGet getRequestMessagesGet(Intent iIntent)
    {
        return new RequestMessagesGet(iIntent.getIntExtra("service:extra_int_1", 0));
    }

    public static RequestMessagesUpsert getRequestMessagesUpsert(Intent iIntent)
    {
        Message oMessage = (Message) iIntent.getSerializableExtra("service:extra_object_1");
        String strRemitterProfileId = iIntent.getStringExtra("service_extra_string_1");

        return new RequestMessagesUpsert(oMessage, strRemitterProfileId);
    }

    public static RequestMessagesMultiInsert getRequestMessagesMultiInsert(Intent iIntent)
    {
        Message oMessage = (Message) iIntent.getSerializableExtra("service:extra_object_1");
        String strRemitterProfileId = iIntent.getStringExtra("service_extra_string_1");
        // The receivers are read as a plain Object array and copied one by one into a typed list,
        // keeping their order. The extra must be present, since iterating a null array throws
        // NullPointerException, and every element must be a ReceiverREST or its cast fails.
        Object[] arrReceivers = (Object[]) iIntent.getSerializableExtra("service:extra_object_2");
        List<ReceiverREST> lstReceivers = new ArrayList<>();

        for (Object currentReceiver : arrReceivers)
        {
            lstReceivers.add((ReceiverREST) currentReceiver);
        }

        return new RequestMessagesMultiInsert(oMessage, lstReceivers, strRemitterProfileId);
    }

    public static RequestMessageAsRead getRequestMessageAsRead(Intent iIntent)
    {
        MessageREST oMessageREST = (MessageREST) iIntent.getSerializableExtra("service:extra_object_1");

        return new RequestMessageAsRead(oMessageREST);
    }
}
