/*
 * Describes one crisis variable as a flat bean: its data type, order and label, a default value,
 * limits, a required flag, a parent variable id, its list options and its triggers. Every field is
 * a reference type, so each reads null when it is not set, and no getter or setter checks or
 * converts anything.
 */
package garvovex.salud.ws_rest.clases.crisis;

import java.io.Serializable;
import java.util.List;

import garvovex.salud.ws_rest.clases.tracings.triggers.TriggerREST;

/**
 * Configuration of one crisis variable of a pathology, turned into a Variable by CrisisConverter.
 */
public class CrisisVariableConfigurationREST implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long variableId;
    private String dataType;
    private Integer order;
    private String displayText;
    private String defaultValue;
    private Integer maxLength;
    /**
     * Kept as text, unlike maxLength and decimals, which are Integer; reading them as numbers
     * means parsing them, which fails on text that is not numeric.
     */
    private String minValue;
    private String maxValue;
    private Integer decimals;
    /**
     * Boxed Boolean: using it directly in a condition unboxes it and throws NullPointerException
     * when it was never set.
     */
    private Boolean required;
    /**
     * Boxed Long: compare it with another id through equals, since == on two Long objects compares
     * references and can be false for equal values outside the small cached range.
     */
    private Long parentVariableId;
    /**
     * Both lists are stored and returned by reference, not copied, so changing a list after
     * passing it to a setter or taking it from a getter changes what this object holds.
     */
    private List<CrisisVariableConfigurationListValueREST> options;
    private List<TriggerREST> triggers;

    public Long getVariableId() {
        return variableId;
    }

    public void setVariableId(Long variableId) {
        this.variableId = variableId;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public String getDisplayText() {
        return displayText;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public Integer getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(Integer maxLength) {
        this.maxLength = maxLength;
    }

    public String getMinValue() {
        return minValue;
    }

    public void setMinValue(String minValue) {
        this.minValue = minValue;
    }

    public String getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(String maxValue) {
        this.maxValue = maxValue;
    }

    public Integer getDecimals() {
        return decimals;
    }

    public void setDecimals(Integer decimals) {
        this.decimals = decimals;
    }

    public Boolean getRequired() {
        return required;
    }

    public void setRequired(Boolean required) {
        this.required = required;
    }

    public Long getParentVariableId() {
        return parentVariableId;
    }

    public void setParentVariableId(Long parentVariableId) {
        this.parentVariableId = parentVariableId;
    }

    public List<CrisisVariableConfigurationListValueREST> getOptions() {
        return options;
    }

    public void setOptions(List<CrisisVariableConfigurationListValueREST> options) {
        this.options = options;
    }

    public List<TriggerREST> getTriggers() {
        return triggers;
    }

    public void setTriggers(List<TriggerREST> triggers) {
        this.triggers = triggers;
    }
}
