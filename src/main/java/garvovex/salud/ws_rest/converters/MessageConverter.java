/*
 * Moves messages between the app's Message model, the MessageREST transport shape and org.json
 * JSONObjects. JSON output goes through the converter Gson and is echoed to standard output when
 * GlobalVariables.isPRODversion is false. Both directions recurse through the parent message and
 * pass users to UserConverter and files to EventConverter. Inbound wrappers are split into sent
 * and received lists by type, with 1 for sent and 2 for received.
 */
package garvovex.salud.ws_rest.converters;

import java.util.ArrayList;
import java.util.List;

import garvovex.salud.clases.Message;
import garvovex.salud.clases.Messages;
import garvovex.salud.clases.User;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.utils.UtilsTypeCast;
import garvovex.salud.ws_rest.clases.messages.MessageREST;
import garvovex.salud.ws_rest.clases.messages.MessageReceiverREST;
import garvovex.salud.ws_rest.clases.messages.MessageWrapperREST;
import garvovex.salud.ws_rest.clases.messages.SubjectREST;
import garvovex.salud.ws_rest.converters.events.EventConverter;
import garvovex.salud.ws_rest.converters.users.UserConverter;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageConverter {

	/**
	 * Round-trips through a JSON string: Gson writes the Message and JSONObject parses it back, so
	 * only the fields Gson serialises appear.
	 */
	public static JSONObject toJSONObject(Message mensaje) throws JSONException {
		if (mensaje == null) {
			return null;
		}
		String jsonMensaje = ConverterUtils.buildGson().toJson(mensaje);
		if (!GlobalVariables.isPRODversion)
			System.out.println(jsonMensaje);
		return new JSONObject(jsonMensaje);
	}

	public static JSONObject toJSONObject(MessageREST messageREST)
			throws JSONException {
		if (messageREST == null) {
			return null;
		}
		String jsonMensaje = ConverterUtils.buildGson().toJson(messageREST);
		if (!GlobalVariables.isPRODversion)
			System.out.println(jsonMensaje);
		return new JSONObject(jsonMensaje);
	}

	public static MessageREST toMessageREST(Message mensaje) {
		if (mensaje != null) {
			MessageREST messageREST = new MessageREST();
			messageREST.setMessageId(mensaje.getId());
			messageREST.setIssue(mensaje.getIssue());
			// The subject is set only when an id exists, both as the raw id and as a SubjectREST
			// built from it; otherwise both stay unset.
			if (mensaje.getMessageSubjectId() != null) {
				messageREST.setMessageSubjectId(mensaje.getMessageSubjectId());
				messageREST.setMessageSubject(new SubjectREST(mensaje
						.getMessageSubjectId()));
			}

			messageREST.setContent(mensaje.getContent());
			messageREST.setDateSend(mensaje.getDateSend());
			// The read date is sent only for messages flagged as read, so an unread message sends
			// null even when a read date is stored.
			messageREST.setDateRead(UtilsTypeCast.toBoolean(mensaje.isLeido()) ? mensaje
					.getDateRead() : null);
			messageREST.setDateRemove(mensaje.getDateRemove());
			messageREST.setSender(UserConverter.toUserREST(mensaje.getSender()));

			messageREST.setFiles(EventConverter.toUploadedFileREST(mensaje
					.getArchivos()));
			// Solo se envia el primer destinatario
			messageREST.setReceiver(mensaje.getReceivers() != null
					&& mensaje.getReceivers().size() > 0 ? UserConverter
					.toUserREST(mensaje.getReceivers().get(0)) : null);

			messageREST.setReply(UtilsTypeCast.toBoolean(mensaje.isReply()));
			messageREST.setNameSender(mensaje.getNameSender());
			messageREST.setNameReceiver(mensaje.getNameReceiver());
			messageREST.setParent(toMessageREST(mensaje.getParent()));

			return messageREST;
		} else {
			return null;
		}
	}

	public static Message toMensaje(MessageREST messageREST) {
		if (messageREST != null) {
			ArrayList<User> usuarios = new ArrayList<User>();
			usuarios.add(UserConverter.toUser(messageREST.getReceiver()));
			Message mensaje = new Message();
			mensaje.setId(messageREST.getMessageId());
			mensaje.setIssue(messageREST.getIssue());
			mensaje.setMessageSubjectId(messageREST.getMessageSubjectId());
			// The explicit subject id takes precedence; the nested subject's id is used only when
			// the explicit one is null.
			if (mensaje.getMessageSubjectId() == null
					&& messageREST.getMessageSubject() != null) {
				mensaje.setMessageSubjectId(messageREST.getMessageSubject()
						.getSubjectId());
			}
			mensaje.setContent(messageREST.getContent());
			mensaje.setDateSend(messageREST.getDateSend());
			mensaje.setDateRead(messageREST.getDateRead());
			mensaje.setDateRemove(messageREST.getDateRemove());
			mensaje.setSender(UserConverter.toUser(messageREST.getSender()));
			mensaje.setReceivers(usuarios);
			mensaje.setReply(messageREST.isReply());
			mensaje.setNameSender(messageREST.getNameSender());
			mensaje.setNameReceiver(messageREST.getNameReceiver());
			mensaje.setParent(toMensaje(messageREST.getParent()));
			// Read state is derived from the read date: any non-null date marks the message as
			// read.
			mensaje.setLeido(messageREST.getDateRead() != null);
			mensaje.setArchivos(EventConverter.toArchivos(messageREST
					.getFiles()));

			return mensaje;
		} else {
			return null;
		}
	}

	public static Messages toMensajes(List<MessageWrapperREST> messageWrapperRESTs) {
		// Null or empty input returns null. The first wrapper's type decides which of the first
		// two wrappers holds sent messages. Type 1 first means sent, then received; any other
		// value means received, then sent.
		if (messageWrapperRESTs != null && messageWrapperRESTs.size() > 0) {
			Messages messages = new Messages();
			if (messageWrapperRESTs.size() > 0) {
				// El tipo 1 corresponde a los mensajes enviados
				if (messageWrapperRESTs.get(0).getType()
						.intValue() == 1) {
					messages.setListaMensajesEnviados(toMensajeList(messageWrapperRESTs
							.get(0)));
					messages.setListaMensajesRecibidos(toMensajeList(messageWrapperRESTs
							.get(1)));
				} else {
					// El primero es de mensajes recibidos
					messages.setListaMensajesRecibidos(toMensajeList(messageWrapperRESTs
							.get(0)));
					messages.setListaMensajesEnviados(toMensajeList(messageWrapperRESTs
							.get(1)));
				}
			}
			return messages;
		} else {
			return null;
		}
	}

	public static ArrayList<Message> toMensajeList(
			MessageWrapperREST messageWrapperREST) {
		if (messageWrapperREST != null) {

			// El tipo 2 corresponde a los mensajes recibidos
			Boolean isReceived = false;
			// Only type 2 marks messages as received; type 1 and any other value leave isReceived
			// false.
			if (messageWrapperREST.getType().intValue() == 2) {
				isReceived = true;
			}
			ArrayList<Message> mensajes = new ArrayList<Message>();
			// Walks from the last message down but inserts each one at index 0, so the result
			// keeps the REST order. For example, [m1, m2, m3] is visited as m3, m2, m1 and ends as
			// [m1, m2, m3]. Null conversions are skipped.
			for (int i = messageWrapperREST.getMessages().size(); i > 0; i--) {
				MessageREST messageREST = messageWrapperREST.getMessages().get(
						i - 1);
				Message mensaje = toMensaje(messageREST);
				if (mensaje != null) {
					mensaje.setReceived(isReceived);
					mensajes.add(0, mensaje);
				}
			}
			return mensajes;
		} else {
			return null;
		}
	}

	public static JSONObject toJSONObject(MessageReceiverREST messageREST)
			throws JSONException {
		if (messageREST == null) {
			return null;
		}
		String jsonMensaje = ConverterUtils.buildGson().toJson(messageREST);
		if (!GlobalVariables.isPRODversion)
			System.out.println(jsonMensaje);
		return new JSONObject(jsonMensaje);
	}
}
