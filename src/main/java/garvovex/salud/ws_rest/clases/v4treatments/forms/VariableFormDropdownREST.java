/*
 * Holds one dropdown option with its own id, a stored value, a display text and an Integer
 * position, all set as given.
 */
package garvovex.salud.ws_rest.clases.v4treatments.forms;

import java.io.Serializable;

/**
 * One option of a dropdown form variable.
 */
public class VariableFormDropdownREST implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long variableFormDropdownId;
    private String value;
    /**
     * Boxed Integer, so an option with no position reads null; list-type tracing options use a
     * Long order instead.
     */
    private Integer order;
    /**
     * Separate from value; nothing here ties the shown text to the stored one.
     */
    private String option;

    public Long getVariableFormDropdownId() {
        return variableFormDropdownId;
    }

    public void setVariableFormDropdownId(Long variableFormDropdownId) {
        this.variableFormDropdownId = variableFormDropdownId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }
}
