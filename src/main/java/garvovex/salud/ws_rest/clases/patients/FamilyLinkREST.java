/*
 * Identifies a relation kind by a Long id and a display name, both null until set; FamilyREST
 * holds one in its link field.
 */
package garvovex.salud.ws_rest.clases.patients;

import java.io.Serializable;

/**
 * Kind of relation of the patient's tutor (id and name).
 */
public class FamilyLinkREST implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long linkId;
    private String name;

    public Long getLinkId() {
        return linkId;
    }

    public void setLinkId(Long linkId) {
        this.linkId = linkId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
