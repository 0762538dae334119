/*
 * Holds one list option as four nullable fields with plain getters and setters and no other logic.
 */
package garvovex.salud.ws_rest.clases.crisis;

import java.io.Serializable;

/**
 * One option of a list-type crisis variable.
 */
public class CrisisVariableConfigurationListValueREST implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long valueItemId;
    private String option;
    /**
     * Boxed Integer, so it stays null when unset; unboxing it to an int, for example to compare
     * two orders, throws NullPointerException in that case.
     */
    private Integer order;
    private String value;

    public Long getValueItemId() {
        return valueItemId;
    }

    public void setValueItemId(Long valueItemId) {
        this.valueItemId = valueItemId;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
