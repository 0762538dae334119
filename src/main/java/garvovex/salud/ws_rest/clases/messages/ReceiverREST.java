package garvovex.salud.ws_rest.clases.messages;

import java.io.Serializable;

/**
 * Receiver of a message sent through messages/multinsert: a user id or an e-mail, and a name.
 */
public class ReceiverREST implements Serializable {

    private static final long serialVersionUID = 1L;

    private String receiverId;
    private String name;
    private String email;

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
