/*
 * Defines one field of a form as a serializable bean: display text, input limits, default value,
 * order, data type, mask, dropdown options and triggers, plus links to its form, its parent
 * variable and the registers recorded against it. It sits in the middle of the form model,
 * pointing up to FormREST and down to VariableFormRegisterREST, and each of those can point back
 * to it. Accessors only store and return references.
 */
package garvovex.salud.ws_rest.clases.v4treatments.forms;

import java.io.Serializable;
import java.util.List;

import garvovex.salud.ws_rest.clases.registers.variables.DataTypeREST;
import garvovex.salud.ws_rest.clases.v4treatments.forms.triggers.VariableFormTriggerREST;

public class VariableFormREST implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private Long variableFormId;
	private String displayText;
	/**
	 * Nullable Integer, so an unset value reads null, which is distinct from zero.
	 */
	private Integer decimals;
	private String defaultValue;
	private Integer maxLength;
	/**
	 * Limits are held as Strings. Nothing here parses them or checks that minValue does not exceed
	 * maxValue.
	 */
	private String minValue;
	private String maxValue;
	/**
	 * Primitive flags such as required and hasChildren read false when never set.
	 */
	private boolean required;
	private Integer order;
	private String alias;
	/**
	 * The parent is held only by its identifier, not as an object, and hasChildren is a separate
	 * flag that is not derived from any list in this class.
	 */
	private Long parentVariableId;
	private DataTypeREST dataType;
	private FormREST form;
	private MaskREST mask;
	/**
	 * Each VariableFormRegisterREST can hold this variable again through getVariable, so this list
	 * and those back-references form a cycle.
	 */
	private List<VariableFormRegisterREST> variableFormRegisters;
	private List<VariableFormDropdownREST> options;
	private List<VariableFormTriggerREST> triggers;
	private boolean hasChildren;
	/**
	 * tracingName and tracingTemplate are plain Strings with no link in this class to the tracing
	 * configuration held on FormREST.
	 */
	private String tracingName;
	private String tracingTemplate;

	public Long getVariableFormId() {
		return variableFormId;
	}

	public void setVariableFormId(Long variableFormId) {
		this.variableFormId = variableFormId;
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

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public Integer getOrder() {
		return order;
	}

	public void setOrder(Integer order) {
		this.order = order;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public DataTypeREST getDataType() {
		return dataType;
	}

	public void setDataType(DataTypeREST dataType) {
		this.dataType = dataType;
	}

	public Long getParentVariableId() {
		return parentVariableId;
	}

	public void setParentVariableId(Long parentVariableId) {
		this.parentVariableId = parentVariableId;
	}

	public FormREST getForm() {
		return form;
	}

	public void setForm(FormREST form) {
		this.form = form;
	}

	public MaskREST getMask() {
		return mask;
	}

	public void setMask(MaskREST mask) {
		this.mask = mask;
	}

	public List<VariableFormRegisterREST> getVariableFormRegisters() {
		return variableFormRegisters;
	}

	public void setVariableFormRegisters(List<VariableFormRegisterREST> variableFormRegisters) {
		this.variableFormRegisters = variableFormRegisters;
	}

	public List<VariableFormDropdownREST> getOptions() {
		return options;
	}

	public void setOptions(List<VariableFormDropdownREST> options) {
		this.options = options;
	}

	public List<VariableFormTriggerREST> getTriggers() {
		return triggers;
	}

	public void setTriggers(List<VariableFormTriggerREST> triggers) {
		this.triggers = triggers;
	}

	public boolean isHasChildren() {
		return hasChildren;
	}

	public void setHasChildren(boolean hasChildren) {
		this.hasChildren = hasChildren;
	}

	public String getTracingName() {
		return tracingName;
	}

	public void setTracingName(String tracingName) {
		this.tracingName = tracingName;
	}

	public String getTracingTemplate() {
		return tracingTemplate;
	}

	public void setTracingTemplate(String tracingTemplate) {
		this.tracingTemplate = tracingTemplate;
	}






}
