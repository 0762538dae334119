/*
 * Serializable pair of one message and a list of receivers, so one message can be sent to several
 * recipients. Both fields are null until set.
 */
package garvovex.salud.ws_rest.clases.messages;

import java.io.Serializable;
import java.util.List;

public class MessageReceiverREST implements Serializable{
	
	private MessageREST message;
	private List<ReceiverREST> receivers;
	
	public MessageREST getMessage() {
		return message;
	}
	
	public void setMessage(MessageREST message) {
		this.message = message;
	}
	
	public List<ReceiverREST> getReceivers() {
		return receivers;
	}
	
	public void setReceivers(List<ReceiverREST> receivers) {
		this.receivers = receivers;
	}

}
