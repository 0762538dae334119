/*
 * Holds a remote authorization state as a mutable bean of three nullable values, filled through
 * setters and read back through getters with no checks or conversion.
 */
package garvovex.salud.ws_rest.clases.drugs;

import java.io.Serializable;

/**
 * State of a remote authorization request of a treatment.
 */
public class RemoteAuthorizationStateREST implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    /**
     * Kept apart from id; no code here ties the two together, so either may be null or they may
     * differ.
     */
    private Long remoteAuthorizationStateId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getRemoteAuthorizationStateId() {
        return remoteAuthorizationStateId;
    }

    public void setRemoteAuthorizationStateId(Long remoteAuthorizationStateId) {
        this.remoteAuthorizationStateId = remoteAuthorizationStateId;
    }
}
