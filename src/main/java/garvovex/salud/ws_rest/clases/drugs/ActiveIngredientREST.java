/*
 * Holds a single name string; it is Serializable with a fixed version id.
 */
package garvovex.salud.ws_rest.clases.drugs;

import java.io.Serializable;

/**
 * Active ingredient of a drug.
 */
public class ActiveIngredientREST implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
