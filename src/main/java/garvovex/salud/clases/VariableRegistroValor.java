package garvovex.salud.clases;

import java.io.Serializable;

/**
 * One value inside a register of a variable (VariableRegistro.getValuesInfo), with the server id
 * of that value and the name of the chosen option.
 */
public class VariableRegistroValor implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long tracingRegisterValueId;
    private String value;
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
