package garvovex.salud.ws_rest.clases.tracings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Clase para los registros.
 */
public class TracingRegisterREST implements Serializable {

	/**
	 * Version 2 of the serialized form. Changing it rejects earlier serialized registers.
	 */
	private static final long serialVersionUID = 2L;

	private Long registerId;
	private Long variableId;
	private String variableDisplayText;
	/** Valor. */
	private List<String> values;

	/** Fecha de validación del registro */
	private Date validationDate;

	/** Hora para registros de cumplimiento. */
	private Long hourId;
	/** Fecha específica para rgistros por eventos. */
	private Date dateEvent;

	/** Identificador del tipo de variable. */
	private Long variableDataTypeId;

	/** Nombre del tipo de variable. */
	private String variableDataTypeName;

	/** Propiedad temporal para mostrar el ordenado en Android */
	private Integer order;
	/**
	 * The underscore in this name carries into the accessor names, and so into the bean property
	 * name.
	 */
	private Integer semaforo_validado;
	private Long registerValId;
	
	/** Indica si el registro ha sido creado por el paciente */
	private Boolean registerByPatient;
	
	/**
	 * The full variable configuration is set separately from variableId. Nothing here keeps the
	 * two consistent.
	 */
	private VariableConfigurationREST variable;
	
	private Long registerUserId;
	
	/**
	 * Starts as an empty list, while values starts null. setValuesInfo can still store null.
	 */
	private List<TracingRegisterValueREST> valuesInfo = new ArrayList<TracingRegisterValueREST>();
	
	/**
	 * Holds only the id. DataOriginREST pairs such an id with a name.
	 */
	private Long dataOriginId;

	public Long getRegisterId() {
		return registerId;
	}

	public void setRegisterId(Long registerId) {
		this.registerId = registerId;
	}

	public Long getVariableId() {
		return variableId;
	}

	public void setVariableId(Long variableId) {
		this.variableId = variableId;
	}

	public String getVariableDisplayText() {
		return variableDisplayText;
	}

	public void setVariableDisplayText(String variableDisplayText) {
		this.variableDisplayText = variableDisplayText;
	}

	public Date getValidationDate() {
		return validationDate;
	}

	public void setValidationDate(Date validationDate) {
		this.validationDate = validationDate;
	}

	/**
	 * The field is values, but the accessors are getValue and setValue, so the bean property is
	 * value. Renaming either side changes what accessor-based mappers see.
	 */
	public List<String> getValue() {
		return values;
	}

	public void setValue(List<String> values) {
		this.values = values;
	}

	public Long getHourId() {
		return hourId;
	}

	public void setHourId(Long hourId) {
		this.hourId = hourId;
	}

	public Date getDateEvent() {
		return dateEvent;
	}

	public void setDateEvent(Date dateEvent) {
		this.dateEvent = dateEvent;
	}

	public Long getVariableDataTypeId() {
		return variableDataTypeId;
	}

	public void setVariableDataTypeId(Long variableDataTypeId) {
		this.variableDataTypeId = variableDataTypeId;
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

	public String getVariableDataTypeName() {
		return variableDataTypeName;
	}

	public void setVariableDataTypeName(String variableDataTypeName) {
		this.variableDataTypeName = variableDataTypeName;
	}

	/**
	 * @return the semaforo_validado
	 */
	public Integer getSemaforo_validado() {
		return semaforo_validado;
	}

	/**
	 * @param semaforo_validado
	 *            the semaforo_validado to set
	 */
	public void setSemaforo_validado(Integer semaforo_validado) {
		this.semaforo_validado = semaforo_validado;
	}

	/**
	 * @return the registerValId
	 */
	public Long getRegisterValId() {
		return registerValId;
	}

	/**
	 * @param registerValId
	 *            the registerValId to set
	 */
	public void setRegisterValId(Long registerValId) {
		this.registerValId = registerValId;
	}

	/**
	 * @return the registerByPatient
	 */
	public Boolean getRegisterByPatient() {
		return registerByPatient;
	}

	/**
	 * @param registerByPatient the registerByPatient to set
	 */
	public void setRegisterByPatient(Boolean registerByPatient) {
		this.registerByPatient = registerByPatient;
	}

	/**
	 * @return the variable
	 */
	public VariableConfigurationREST getVariable() {
		return variable;
	}

	/**
	 * @param variable the variable to set
	 */
	public void setVariable(VariableConfigurationREST variable) {
		this.variable = variable;
	}

	/**
	 * @return the registerUserId
	 */
	public Long getRegisterUserId() {
		return registerUserId;
	}

	/**
	 * @param registerUserId the registerUserId to set
	 */
	public void setRegisterUserId(Long registerUserId) {
		this.registerUserId = registerUserId;
	}

	/**
	 * @return the valuesInfo
	 */
	public List<TracingRegisterValueREST> getValuesInfo() {
		return valuesInfo;
	}

	/**
	 * @param valuesInfo the valuesInfo to set
	 */
	public void setValuesInfo(List<TracingRegisterValueREST> valuesInfo) {
		this.valuesInfo = valuesInfo;
	}

	/**
	 * @return the dataOriginId
	 */
	public Long getDataOriginId() {
		return dataOriginId;
	}

	/**
	 * @param dataOriginId the dataOriginId to set
	 */
	public void setDataOriginId(Long dataOriginId) {
		this.dataOriginId = dataOriginId;
	}
}
