/*
 * Records one entry made against a form variable as a serializable bean: register and value
 * identifiers, the variable's data type and display text, timing fields, an Integer status field,
 * and a list of stored values. It has the same fields as NoPharmacologicalEventREST, but its
 * values are VariableFormRegisterValueREST items and it can also hold the full VariableFormREST it
 * belongs to.
 */
package garvovex.salud.ws_rest.clases.v4treatments.forms;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class VariableFormRegisterREST implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private Long registerId;
	/**
	 * variableId and the variable object are set separately and nothing keeps them in agreement,
	 * so code that fills one should fill the other to match.
	 */
	private Long variableId;
	private boolean registerByPatient;
	private Long registerValId;
	private Long variableDataTypeId;
	private String variableDataTypeName;
	private String variableDisplayText;
	private Long hourId;
	private Date validationDate;
	private Date dateEvent;
	private Integer order;
	private Integer semaforo_validado;
	/**
	 * Each item holds a value as text plus an optional item identifier; the list reference is
	 * stored as given.
	 */
	private List<VariableFormRegisterValueREST> valuesInfo;
	/**
	 * It has no access modifier, so classes in this package can read and write it directly without
	 * going through getVariable and setVariable.
	 */
	VariableFormREST variable;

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

	public Long getVariableDataTypeId() {
		return variableDataTypeId;
	}

	public void setVariableDataTypeId(Long variableDataTypeId) {
		this.variableDataTypeId = variableDataTypeId;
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

	public Integer getSemaforo_validado() {
		return semaforo_validado;
	}

	public void setSemaforo_validado(Integer semaforo_validado) {
		this.semaforo_validado = semaforo_validado;
	}

	public Integer getOrder() {
		return order;
	}

	public void setOrder(Integer order) {
		this.order = order;
	}

	public String getVariableDataTypeName() {
		return variableDataTypeName;
	}

	public void setVariableDataTypeName(String variableDataTypeName) {
		this.variableDataTypeName = variableDataTypeName;
	}

	public Long getRegisterValId() {
		return registerValId;
	}

	public void setRegisterValId(Long registerValId) {
		this.registerValId = registerValId;
	}

	public boolean isRegisterByPatient() {
		return registerByPatient;
	}

	public void setRegisterByPatient(boolean registerByPatient) {
		this.registerByPatient = registerByPatient;
	}

	public VariableFormREST getVariable() {
		return variable;
	}

	public void setVariable(VariableFormREST variable) {
		this.variable = variable;
	}

	public List<VariableFormRegisterValueREST> getValuesInfo() {
		return valuesInfo;
	}

	public void setValuesInfo(List<VariableFormRegisterValueREST> valuesInfo) {
		this.valuesInfo = valuesInfo;
	}





}
