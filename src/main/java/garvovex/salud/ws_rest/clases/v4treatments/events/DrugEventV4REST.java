/*
 * Carries one drug-intake event as a mutable serializable bean: an identifier, three dates, dose
 * text, a validation flag, remarks and a reason identifier for an untaken dose. Nothing is
 * computed. Each getter returns whatever its setter stored, with object fields null and validated
 * false until set.
 */
package garvovex.salud.ws_rest.clases.v4treatments.events;

import java.io.Serializable;
import java.util.Date;

public class DrugEventV4REST implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private Long registerId;
	private Date processDate;
	private Date validationDate;
	private Date scheduledDate;
	private String takenDose;
	private boolean validated;
	private String remarks;
	private Long untakenReasonId;
	
	public Long getRegisterId() {
		return registerId;
	}
	/**
	 * There is no setRegisterId here. This setter, under a different name, is the only writer of
	 * registerId, so code that fills the identifier must call it.
	 */
	public void setOtherCompoundRegisterId(Long registerId) {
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


}
