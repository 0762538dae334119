/*
 * Names a form type with a single string, null until set; there is no id field, so the name alone
 * identifies it here.
 */
package garvovex.salud.ws_rest.clases.v4treatments.forms;

import java.io.Serializable;

/**
 * Type of a form, by name.
 */
public class FormTypeREST implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
