/*
 * Serializable record of one drug event, with ids tying it to a drug, a dosage and other
 * registers, dates for scheduling, processing and validation, and text for the taken dose and
 * remarks. Each accessor reads or writes one field with no checks.
 */
package garvovex.salud.ws_rest.clases.drugs;

import java.io.Serializable;
import java.util.Date;

public class DrugEventREST implements Serializable
{

	private static final long serialVersionUID = 1L;
	/**
	 * All five ids are boxed Longs and start as null; untakenReason is an id as well, not text.
	 */
	private Long otherCompoundRegisterId, otherTimeId, dosageId, drugId, untakenReason;
	/**
	 * Primitive, so an event reads as not validated (false) until setValidated(true) is called.
	 */
	private boolean validated;
	private Date processDate, validationDate, scheduledDate;
	/**
	 * The taken dose is text, not a number like DosageREST's float dosage.
	 */
	private String takenDose, remarks;
	

	public Long getOtherCompoundRegisterId() {
		return otherCompoundRegisterId;
	}
	public void setOtherCompoundRegisterId(Long otherCompoundRegisterId) {
		this.otherCompoundRegisterId = otherCompoundRegisterId;
	}
	public Long getOtherTimeId() {
		return otherTimeId;
	}
	public void setOtherTimeId(Long otherTimeId) {
		this.otherTimeId = otherTimeId;
	}
	/**
	 * Returns the stored Date object itself, so changing it through the returned reference alters
	 * this event; the other two date getters behave the same way.
	 */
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
	public Long getUntakenReason() {
		return untakenReason;
	}
	public void setUntakenReason(Long untakenReason) {
		this.untakenReason = untakenReason;
	}
	public Long getDosageId() {
		return dosageId;
	}
	public void setDosageId(Long dosageId) {
		this.dosageId = dosageId;
	}
	public Long getDrugId() {
		return drugId;
	}
	public void setDrugId(Long drugId) {
		this.drugId = drugId;
	}
}
