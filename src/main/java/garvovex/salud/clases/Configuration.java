/*
 * A plain serializable holder for one configuration entry: an integer id plus name, variable and
 * value strings. Each field is read and written only through its getter and setter, with no
 * checks, so unset strings stay null and the id stays 0.
 */
package garvovex.salud.clases;

import java.io.Serializable;

/**
 * One project configuration entry (module flags such as "mensajes_masivos"), kept in the file
 * "configuraciones" through Configurations.
 */
public class Configuration implements Serializable {
    /**
     * Java serialization rejects stored objects whose serialVersionUID differs from this one, so
     * changing it makes entries saved earlier unreadable.
     */
    private static final long serialVersionUID = 1L;
    private int idConfigurationVariable;
    private String name;
    private String variable;
    private String value;

    public int getIdConfigurationVariable() {
        return idConfigurationVariable;
    }

    public void setIdConfigurationVariable(int idConfigurationVariable) {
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
