package garvovex.salud.clases;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import garvovex.salud.utils.UtilsParsers;

/**
 * Message exchanged with the clinicians: received or sent by the patient, with its attachments
 * and, for a reply, its parent. Kept in the file "mensajes" through Messages.
 */
public class Message implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long id;
    private String issue;
    private String content;
    private Long messageSubjectId;
    private Date dateSend;
    private Date dateRead;
    private Date dateRemove;
    private User sender;
    private List<User> receivers;
    private String nameSender;
    private String nameReceiver;
    private List<Archivo> archivos;
    private Message parent;
    private boolean leido;
    private boolean reply;
    /**
     * true for a message the patient received, false for one the patient sent.
     */
    private boolean received;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Null or empty text gives a null id.
     */
    public void setId(String id) {
        this.id = UtilsParsers.parseLong(id);
    }

    public String getIssue() {
        return issue;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getMessageSubjectId() {
        return messageSubjectId;
    }

    public void setMessageSubjectId(Long messageSubjectId) {
        this.messageSubjectId = messageSubjectId;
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

    public User getSender() {
        return sender;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    public List<User> getReceivers() {
        return receivers;
    }

    public void setReceivers(List<User> receivers) {
        this.receivers = receivers;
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

    public List<Archivo> getArchivos() {
        return archivos;
    }

    public void setArchivos(List<Archivo> archivos) {
        this.archivos = archivos;
    }

    public Message getParent() {
        return parent;
    }

    public void setParent(Message parent) {
        this.parent = parent;
    }

    public boolean isLeido() {
        return leido;
    }

    public void setLeido(boolean leido) {
        this.leido = leido;
    }

    /**
     * "true" (any case) or "1" mark the message read; anything else, null included, unread.
     */
    public void setLeido(String leido) {
        this.leido = UtilsParsers.parseBoolean(leido);
    }

    public boolean isReply() {
        return reply;
    }

    public void setReply(boolean reply) {
        this.reply = reply;
    }

    public boolean isReceived() {
        return received;
    }

    public void setReceived(boolean received) {
        this.received = received;
    }

    /**
     * The sender's name, as shown in the "from" line when replying or forwarding; "" when unknown.
     */
    @Override
    public String toString() {
        return nameSender != null ? nameSender : "";
    }
}
