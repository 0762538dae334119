/*
 * Holds one non-drug recorded event as a serializable bean: the variable and register it belongs
 * to, how that variable's data type is described, timing fields, and a list of tracing values. Its
 * fields match VariableFormRegisterREST one for one, except that valuesInfo holds
 * TracingRegisterValueREST items and there is no reference to a variable definition object. No
 * accessor validates or copies anything; each returns the stored reference.
 */
package garvovex.salud.ws_rest.clases.v4treatments.events;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import garvovex.salud.ws_rest.clases.tracings.TracingRegisterValueREST;

public class NoPharmacologicalEventREST implements Serializable {

	private static final long serialVersionUID = 1L;
	private Long registerId;
	private Long variableId;
	/**
	 * Primitive, so it reads false when never set, unlike the Long and Integer fields beside it,
	 * which read null.
	 */
	private boolean registerByPatient;
	private Long registerValId;
	private Long variableDataTypeId;
	private String variableDataTypeName;
	private String variableDisplayText;
	private Long hourId;
	private Date validationDate;
	/**
	 * Date is mutable and the setter stores the caller's instance, so later changes to that Date
	 * object also change this event.
	 */
	private Date dateEvent;
	private Integer order;
	/**
	 * Nullable Integer. The accessors keep the underscore in their names: getSemaforo_validado and
	 * setSemaforo_validado.
	 */
	private Integer semaforo_validado;
	/**
	 * The list is stored by reference, so changes a caller makes to it after setValuesInfo show up
	 * through getValuesInfo.
	 */
	private List<TracingRegisterValueREST> valuesInfo;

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

	public List<TracingRegisterValueREST> getValuesInfo() {
		return valuesInfo;
	}

	public void setValuesInfo(List<TracingRegisterValueREST> valuesInfo) {
		this.valuesInfo = valuesInfo;
	}




}
