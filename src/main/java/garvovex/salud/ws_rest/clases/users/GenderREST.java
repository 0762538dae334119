/*
 * Gives a sex option as a Long id and a display name; UserREST holds one in its sex field, and
 * both values are null until set.
 */
package garvovex.salud.ws_rest.clases.users;

import java.io.Serializable;

/**
 * Sex of a user.
 */
public class GenderREST implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long sexId;
    private String name;

    public Long getSexId() {
        return sexId;
    }

    public void setSexId(Long sexId) {
        this.sexId = sexId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
