/*
 * Holds one stored value of a tracing register as text, with its own Long id and the option name,
 * all null until set.
 */
package garvovex.salud.ws_rest.clases.tracings;

import java.io.Serializable;

/**
 * One value of a tracing register, with the name of the option it stands for.
 */
public class TracingRegisterValueREST implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long tracingRegisterValueId;
    private String value;
    /**
     * value and optionName are independent strings; nothing here checks that they belong to the
     * same option.
     */
    private String optionName;

    public Long getTracingRegisterValueId() {
        return tracingRegisterValueId;
    }

    public void setTracingRegisterValueId(Long tracingRegisterValueId) {
        this.tracingRegisterValueId = tracingRegisterValueId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getOptionName() {
        return optionName;
    }

    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }
}
