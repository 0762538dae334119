/*
 * Holds one project configuration variable as a Long id, a name, a variable key and its value,
 * each stored as given by its setter and null until set.
 */
package garvovex.salud.ws_rest.clases.projects;

import java.io.Serializable;

/**
 * One configuration variable of the project (projects/project/{id}/configuration/list).
 */
public class ConfigurationVariableREST implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long idConfigurationVariable;
    private String name;
    /**
     * Separate from name; the bean keeps both and does not tie them together.
     */
    private String variable;
    /**
     * Always text; any number or flag must be parsed by the caller.
     */
    private String value;

    public Long getIdConfigurationVariable() {
        return idConfigurationVariable;
    }

    public void setIdConfigurationVariable(Long idConfigurationVariable) {
        this.idConfigurationVariable = idConfigurationVariable;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVariable() {
        return variable;
    }

    public void setVariable(String variable) {
        this.variable = variable;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
