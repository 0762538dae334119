/*
 * Carries the configuration of one tracing variable across the REST layer as a serializable bean,
 * covering display text, limits, data type, options, masks, triggers, images, data sources,
 * registers, and chart and list display flags. It holds no logic beyond get and set. Every list is
 * stored and returned by reference, so a caller that changes a returned list changes this object's
 * state. The two flags required and hasChildren are kept as nullable Boolean wrappers behind
 * primitive accessors.
 */
package garvovex.salud.ws_rest.clases.tracings;

import java.io.Serializable;
import java.util.List;

import garvovex.salud.ws_rest.clases.projects.ImageREST;
import garvovex.salud.ws_rest.clases.tracings.triggers.TriggerREST;

public class VariableConfigurationREST implements Serializable{

	/**
	 * Explicit serialization version: streams written with a different value fail to deserialize
	 * into this class, so change it only when old serialized forms must be rejected.
	 */
	private static final long serialVersionUID = 2L;
	private Long variableId;
	private String displayText;
	private String defaultValue;
	private Integer maxLength;
	/**
	 * Limits are held as text, not numbers, and this class never parses or compares them against
	 * each other, against defaultValue or against decimals.
	 */
	private String minValue;
	private String maxValue;
	private Integer decimals;
	private Integer order;
	private String dataType;
	private Long parentVariableId;
	private List<VariableTracingListValueREST> options;
	private List<String> masks;
	private List<TriggerREST> triggers;
	private String tracingName;
	private String variableName;
	private List<ImageREST> images;
	private String alias;
	private Boolean hasChildren;
	private String tracingTemplate;
	private List<String> dataSources;
	/**
	 * Wrapper that stays null until setRequired is called; isRequired reads null as false.
	 */
	private Boolean required;
	private List<TracingRegisterREST> registers;
	/**
	 * These primitive flags default to false when never set, unlike the wrapper flags above, which
	 * stay null.
	 */
	private boolean showInChart;
	private String chartColor;
	private Long chartOrder;
	private boolean showInSummaryPatient;
	private boolean showInRegistersList;
	
	
	public String getChartColor() {
		return chartColor;
	}
	public void setChartColor(String chartColor) {
		this.chartColor = chartColor;
	}
	public Long getChartOrder() {
		return chartOrder;
	}
	public void setChartOrder(Long chartOrder) {
		this.chartOrder = chartOrder;
	}
	public boolean isShowInChart() {
		return showInChart;
	}
	public void setShowInChart(boolean showInChart) {
		this.showInChart = showInChart;
	}
	public boolean isShowInRegistersList() {
		return showInRegistersList;
	}
	public void setShowInRegistersList(boolean showInRegistersList) {
		this.showInRegistersList = showInRegistersList;
	}
	public boolean isShowInSummaryPatient() {
		return showInSummaryPatient;
	}
	public void setShowInSummaryPatient(boolean showInSummaryPatient) {
		this.showInSummaryPatient = showInSummaryPatient;
	}
	public Long getVariableId() {
		return variableId;
	}
	public void setVariableId(Long variableId) {
		this.variableId = variableId;
	}
	public String getDisplayText() {
		return displayText;
	}
	public void setDisplayText(String displayTex) {
		this.displayText = displayTex;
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
	/**
	 * Boolean.TRUE.equals returns false for both null and FALSE, so an unset value reads as not
	 * required instead of throwing on unboxing.
	 */
	public boolean isRequired() {
		return Boolean.TRUE.equals(required);
	}
	/**
	 * The primitive argument is autoboxed, so once this is called the field is never null again
	 * and cannot be reset to null through this class.
	 */
	public void setRequired(boolean required) {
		this.required = required;
	}
	public Integer getOrder() {
		return order;
	}
	public void setOrder(Integer order) {
		this.order = order;
	}
	public String getDataType() {
		return dataType;
	}
	public void setDataType(String dataType) {
		this.dataType = dataType;
	}
	public Long getParentVariableId() {
		return parentVariableId;
	}
	public void setParentVariableId(Long parentVariableId) {
		this.parentVariableId = parentVariableId;
	}
	/**
	 * Returns the stored list itself, not a copy; it is null when setOptions was never called.
	 */
	public List<VariableTracingListValueREST> getOptions() {
		return options;
	}
	public void setOptions(List<VariableTracingListValueREST> options) {
		this.options = options;
	}
	public List<TracingRegisterREST> getRegisters() {
		return registers;
	}
	public void setRegisters(List<TracingRegisterREST> registers) {
		this.registers = registers;
	}
	public List<String> getMasks() {
		return masks;
	}
	public void setMasks(List<String> masks) {
		this.masks = masks;
	}
	public List<TriggerREST> getTriggers() {
		return triggers;
	}
	public void setTriggers(List<TriggerREST> triggers) {
		this.triggers = triggers;
	}
	public String getTracingName() {
		return tracingName;
	}
	public void setTracingName(String tracingName) {
		this.tracingName = tracingName;
	}
	public String getVariableName() {
		return variableName;
	}
	public void setVariableName(String variableName) {
		this.variableName = variableName;
	}
	public List<ImageREST> getImages() {
		return images;
	}
	public void setImages(List<ImageREST> images) {
		this.images = images;
	}
	public String getAlias() {
		return alias;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}
	/**
	 * Same null-to-false rule as isRequired, so an unset hasChildren reads false.
	 */
	public boolean isHasChildren() {
		return Boolean.TRUE.equals(hasChildren);
	}
	/**
	 * Autoboxes like setRequired; with isHasChildren, introspection sees a bean property named
	 * hasChildren.
	 */
	public void setHasChildren(boolean hasChildren) {
		this.hasChildren = hasChildren;
	}
	public String getTracingTemplate() {
		return tracingTemplate;
	}
	public void setTracingTemplate(String tracingTemplate) {
		this.tracingTemplate = tracingTemplate;
	}
	public List<String> getDataSources() {
		return dataSources;
	}
	public void setDataSources(List<String> dataSources) {
		this.dataSources = dataSources;
	}

}
