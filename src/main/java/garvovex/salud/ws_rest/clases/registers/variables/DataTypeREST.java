package garvovex.salud.ws_rest.clases.registers.variables;

import java.io.Serializable;

/**
 * Data type of a form variable, by name.
 */
public class DataTypeREST implements Serializable {

    private static final long serialVersionUID = 1L;

    private String typeName;

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
