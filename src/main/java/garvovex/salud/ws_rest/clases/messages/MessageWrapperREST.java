/*
 * Groups a list of messages under one type, SENDER or RECEIVER. Type values outside these two are
 * ignored.
 */
package garvovex.salud.ws_rest.clases.messages;

import java.util.List;

public class MessageWrapperREST {

	public final static int SENDER = 1;
	public final static int RECEIVER = 2;

	private Integer type;
	private List<MessageREST> messages;

	/**
	 * With any other type, for example 3, the constructor sets neither field, so both type and
	 * messages stay null.
	 */
	public MessageWrapperREST(int messageType, List<MessageREST> messages) {
		super();
		if (messageType == SENDER || messageType == RECEIVER) {
			this.type = messageType;
			this.messages = messages;
		}
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		// A value other than SENDER or RECEIVER leaves the current type as it was. The argument
		// must be non-null, because comparing it with the int constants unboxes it.
		if (type == SENDER || type == RECEIVER) {
			this.type = type;
		}
	}

	public List<MessageREST> getMessages() {
		return messages;
	}

	public void setMessages(List<MessageREST> messages) {
		this.messages = messages;
	}
}
