/*
 * Names a pathology by id and description in a mutable Serializable bean whose setters store
 * values as given.
 */
package garvovex.salud.ws_rest.clases.pathology;

import java.io.Serializable;

/**
 * Pathology the user is allocated to.
 */
public class PathologyREST implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A String id, unlike the Long ids of the active problem and clinical data classes, so
     * comparisons must use equals.
     */
    private String pathologyId;
    private String description;

    public String getPathologyId() {
        return pathologyId;
    }

    public void setPathologyId(String pathologyId) {
        this.pathologyId = pathologyId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
