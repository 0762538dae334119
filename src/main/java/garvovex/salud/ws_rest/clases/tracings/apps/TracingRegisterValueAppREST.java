package garvovex.salud.ws_rest.clases.tracings.apps;

import java.io.Serializable;

/**
 * Value of one variable in a tracing register sent by the app.
 */
public class TracingRegisterValueAppREST implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long variableId;
    private String value;

    public Long getVariableId() {
        return variableId;
    }

    public void setVariableId(Long variableId) {
        this.variableId = variableId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
