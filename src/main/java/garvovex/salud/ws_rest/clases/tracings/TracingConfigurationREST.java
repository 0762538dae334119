package garvovex.salud.ws_rest.clases.tracings;

import java.io.Serializable;
import java.util.List;

import garvovex.salud.ws_rest.clases.registers.PatternREST;

/**
 * Clase para configuraci?n de registros.
 */
public class TracingConfigurationREST implements Serializable {
	/**
	 * Boxed Long that stays null until set, with no default day count.
	 */
	private Long filterDays;
	private Long tracingConfigurationId;
	/** Nombre del registro. */
	private String tracingName;
	/** Texto del registro. */
	private String displayText;
	/** Imagen del registro. */
	private String image;
	/** Template para la visualizaci?n de los datos cl?nicos. */
	private String template;
	/** Tipo de la gr?fica. */
	private Long chartType;
	/** Configuraciones de las variables. */
	private List<VariableConfigurationREST> variables;
	/** Si se muestra en la lista de registros o no. */
	private Boolean displayOnApps;
	/** Patrones de la configuraci?n. */
	private List<PatternREST> patterns;
	/** Si es un registro de tratamiento. */
	private Boolean isTreatment;
	/** Si solo pueden interactuar los m?dicos con ?l. */
	private Boolean onlyPhysician;
	/** Si el registro se han podido definir patrones. */
	private Boolean activePatterns;
	/** Si el registro tiene el resumen de registros. */
	private boolean showRegistersSummary;
	
	/**
	 * Null until set. Compare with equals rather than == when sorting by it.
	 */
	private Integer order;
	
	private List<DataOriginREST> dataOrigins;

	public Long getFilterDays() {
		return filterDays;
	}

	public void setFilterDays(Long filterDays) {
		this.filterDays = filterDays;
	}

	public Long getTracingConfigurationId() {
		return this.tracingConfigurationId;
	}

	public void setTracingConfigurationId(final Long tracingConfigurationId) {
		this.tracingConfigurationId = tracingConfigurationId;
	}

	public String getTracingName() {
		return this.tracingName;
	}

	public void setTracingName(final String tracingName) {
		this.tracingName = tracingName;
	}

	public String getDisplayText() {
		return this.displayText;
	}

	public void setDisplayText(final String displayText) {
		this.displayText = displayText;
	}

	public String getImage() {
		return this.image;
	}

	public void setImage(final String image) {
		this.image = image;
	}

	public String getTemplate() {
		return this.template;
	}

	public void setTemplate(final String template) {
		this.template = template;
	}

	public Long getChartType() {
		return this.chartType;
	}

	public void setChartType(final Long chartType) {
		this.chartType = chartType;
	}

	public List<VariableConfigurationREST> getVariables() {
		return this.variables;
	}

	public void setVariables(
			final List<VariableConfigurationREST> variables) {
		this.variables = variables;
	}

	/**
	 * Boxed flags displayOnApps, isTreatment and onlyPhysician may be null. Unboxing them directly
	 * throws NullPointerException.
	 */
	public Boolean getDisplayOnApps() {
		return this.displayOnApps;
	}

	public void setDisplayOnApps(final Boolean displayOnApps) {
		this.displayOnApps = displayOnApps;
	}

	/**
	 * Returns the live list or null, as stored by setPatterns.
	 */
	public List<PatternREST> getPatterns() {
		return this.patterns;
	}

	public void setPatterns(final List<PatternREST> patterns) {
		this.patterns = patterns;
	}

	/**
	 * With this getter, the bean property is named isTreatment.
	 */
	public Boolean getIsTreatment() {
		return this.isTreatment;
	}

	public void setIsTreatment(final Boolean isTreatment) {
		this.isTreatment = isTreatment;
	}

	public Boolean getOnlyPhysician() {
		return this.onlyPhysician;
	}

	public void setOnlyPhysician(final Boolean onlyPhysician) {
		this.onlyPhysician = onlyPhysician;
	}

	/**
	 * Treats an unset (null) value as false, so this never throws on unboxing.
	 */
	public boolean isActivePatterns() {
		return activePatterns != null && activePatterns;
	}

	/**
	 * Takes a primitive, so once set the field is never null again.
	 */
	public void setActivePatterns(final boolean activePatterns) {
		this.activePatterns = activePatterns;
	}

	/**
	 * Primitive, so it defaults to false and is never null.
	 */
	public boolean isShowRegistersSummary() {
		return showRegistersSummary;
	}

	public void setShowRegistersSummary(boolean showRegistersSummary) {
		this.showRegistersSummary = showRegistersSummary;
	}

	/**
	 * @return the order
	 */
	public Integer getOrder() {
		return order;
	}

	/**
	 * @param order the order to set
	 */
	public void setOrder(Integer order) {
		this.order = order;
	}

	/**
	 * @return the dataOrigins
	 */
	public List<DataOriginREST> getDataOrigins() {
		return dataOrigins;
	}

	/**
	 * @param dataOrigins the dataOrigins to set
	 */
	public void setDataOrigins(List<DataOriginREST> dataOrigins) {
		this.dataOrigins = dataOrigins;
	}

}
