/*
 * Describes one scheduled drug-dose event as a serializable bean, linking it to a treatment and an
 * hour slot alongside its dates, dose text, validation flag, remarks and untaken reason. It holds
 * the same fields as DrugEventV4REST plus treatmentId and hourId, and unlike that class its
 * identifier is written through setRegisterId. PharmacologicalEventsREST groups these events into
 * a list.
 */
package garvovex.salud.ws_rest.clases.v4treatments.events;

import java.io.Serializable;
import java.util.Date;

public class PharmacologicalEventREST implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private Long registerId;
	private Long treatmentId;
	/**
	 * Date is mutable and the setters store the caller's instance, so later changes to that Date
	 * object alter this event's value too.
	 */
	private Date processDate;
	private Date validationDate;
	private Date scheduledDate;
	private String takenDose;
	private boolean validated;
	private String remarks;
	private Long untakenReasonId;
	private Long hourId;
	
	public Long getRegisterId() {
		return registerId;
	}
	public void setRegisterId(Long registerId) {
		this.registerId = registerId;
	}
	public Date getProcessDate() {
		return processDate;
	}
	public void setProcessDate(Date processDate) {
		this.processDate = processDate;
	}
	public Date getValidationDate() {
		return validationDate;
	}
	public void setValidationDate(Date validationDate) {
		this.validationDate = validationDate;
	}
	public Date getScheduledDate() {
		return scheduledDate;
	}
	public void setScheduledDate(Date scheduledDate) {
		this.scheduledDate = scheduledDate;
	}
	public String getTakenDose() {
		return takenDose;
	}
	public void setTakenDose(String takenDose) {
		this.takenDose = takenDose;
	}
	public boolean isValidated() {
		return validated;
	}
	public void setValidated(boolean validated) {
		this.validated = validated;
	}
	public String getRemarks() {
		return remarks;
	}
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	public Long getUntakenReasonId() {
		return untakenReasonId;
	}
	public void setUntakenReasonId(Long untakenReasonId) {
		this.untakenReasonId = untakenReasonId;
	}
	public Long getTreatmentId() {
		return treatmentId;
	}
	public void setTreatmentId(Long treatmentId) {
		this.treatmentId = treatmentId;
	}
	public Long getHourId() {
		return hourId;
	}
	public void setHourId(Long hourId) {
		this.hourId = hourId;
	}


}
