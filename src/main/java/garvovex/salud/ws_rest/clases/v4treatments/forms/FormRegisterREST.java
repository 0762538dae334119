/*
 * Groups one form register id with the list of its variable values; the list is held by reference,
 * so the getter returns the same list the setter was given, and it may be null.
 */
package garvovex.salud.ws_rest.clases.v4treatments.forms;

import java.io.Serializable;
import java.util.List;

/**
 * Register of a treatment form: its id and the values of its variables.
 */
public class FormRegisterREST implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long registerId;
    private List<VariableFormRegisterREST> variableRegisters;

    public Long getRegisterId() {
        return registerId;
    }

    public void setRegisterId(Long registerId) {
        this.registerId = registerId;
    }

    public List<VariableFormRegisterREST> getVariableRegisters() {
        return variableRegisters;
    }

    public void setVariableRegisters(List<VariableFormRegisterREST> variableRegisters) {
        this.variableRegisters = variableRegisters;
    }
}
