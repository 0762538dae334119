/*
 * Serializable bean for a message between users. It holds send, read and remove dates, sender and
 * receiver user objects with separate display names, the subject both as an id and as an object,
 * the text content and attached files. A message can refer to another message as its parent. The
 * accessors copy values in and out only, so none of the paired fields are kept in step by this
 * class.
 */
package garvovex.salud.ws_rest.clases.messages;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import garvovex.salud.ws_rest.clases.files.UploadedFileREST;
import garvovex.salud.ws_rest.clases.users.UserREST;

public class MessageREST implements Serializable {

	private static final long serialVersionUID = -3656251116486256948L;

	/**
	 * The two type constants differ in type: one is an int and the other a Long. A caller has to
	 * compare each one with a value of the matching kind.
	 */
	public static final int TYPE_EMAIL_CONTACTS = 2;
	public static final Long TYPE_EMAIL_REMOTE_AUTHORIZATION = 1L;

	private Long messageId;

	/**
	 * All three dates stay null until set. For example, a message that has been sent but not yet
	 * read has dateSend set and dateRead null.
	 */
	private Date dateSend, dateRead, dateRemove;
	private UserREST sender;
	private UserREST receiver;
	/**
	 * These names are kept apart from the sender and receiver objects. Setting a sender does not
	 * change nameSender.
	 */
	private String nameSender, nameReceiver;
	private boolean reply;
	/**
	 * The parent has this same type, so one message can hold a chain of earlier messages. The
	 * reply flag is set on its own and is not derived from whether a parent is present.
	 */
	private MessageREST parent;
	/**
	 * Kept apart from messageSubject. Setting one does not update the other, so a caller that
	 * fills both must keep them consistent.
	 */
	private Long messageSubjectId;

	private String issue;

	private SubjectREST messageSubject;

	private String content;
	private List<UploadedFileREST> files;

	public String getIssue() {
		return issue;
	}

	public void setIssue(String issue) {
		this.issue = issue;
	}

	public SubjectREST getMessageSubject() {
		return messageSubject;
	}

	public void setMessageSubject(SubjectREST messageSubject) {
		this.messageSubject = messageSubject;
	}

	public Long getMessageSubjectId() {
		return messageSubjectId;
	}

	public void setMessageSubjectId(Long messageSubjectId) {
		this.messageSubjectId = messageSubjectId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getDateSend() {
		return dateSend;
	}

	public void setDateSend(Date dateSend) {
		this.dateSend = dateSend;
	}

	public Date getDateRead() {
		return dateRead;
	}

	public void setDateRead(Date dateRead) {
		this.dateRead = dateRead;
	}

	public Date getDateRemove() {
		return dateRemove;
	}

	public void setDateRemove(Date dateRemove) {
		this.dateRemove = dateRemove;
	}

	public UserREST getSender() {
		return sender;
	}

	public void setSender(UserREST sender) {
		this.sender = sender;
	}

	public UserREST getReceiver() {
		return receiver;
	}

	public void setReceiver(UserREST receiver) {
		this.receiver = receiver;
	}

	public String getNameSender() {
		return nameSender;
	}

	public void setNameSender(String nameSender) {
		this.nameSender = nameSender;
	}

	public String getNameReceiver() {
		return nameReceiver;
	}

	public void setNameReceiver(String nameReceiver) {
		this.nameReceiver = nameReceiver;
	}

	public boolean isReply() {
		return reply;
	}

	public void setReply(boolean reply) {
		this.reply = reply;
	}

	public MessageREST getParent() {
		return parent;
	}

	public void setParent(MessageREST parent) {
		this.parent = parent;
	}

	public Long getMessageId() {
		return messageId;
	}

	public void setMessageId(Long messageId) {
		this.messageId = messageId;
	}

	public List<UploadedFileREST> getFiles() {
		return files;
	}

	public void setFiles(List<UploadedFileREST> files) {
		this.files = files;
	}
}
