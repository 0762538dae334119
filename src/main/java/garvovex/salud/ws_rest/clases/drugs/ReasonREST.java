/*
 * Pairs a boxed Long id with a name; the id reads null until set, so compare ids with equals, not
 * ==.
 */
package garvovex.salud.ws_rest.clases.drugs;

import java.io.Serializable;

/**
 * Reason for not taking a dose.
 */
public class ReasonREST implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;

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
}
