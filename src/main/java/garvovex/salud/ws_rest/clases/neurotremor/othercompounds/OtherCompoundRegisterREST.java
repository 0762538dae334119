/*
 * Serializable data carrier for one register entry of an other compound. It holds identifiers,
 * three dates, the dose taken as text, a validation flag, remarks and an untaken-reason code. It
 * has no logic: each getter returns its field and each setter overwrites it, so any check on these
 * values happens elsewhere.
 */
package garvovex.salud.ws_rest.clases.neurotremor.othercompounds;

import java.io.Serializable;
import java.util.Date;

public class OtherCompoundRegisterREST implements Serializable {

	private Long otherCompoundRegisterId;
	private Long otherTimeId;
	private Date processDate;
	private Date validationDate;
	private Date scheduledDate;
	/**
	 * Kept as free text rather than a number, so no unit or format is enforced here.
	 */
	private String takenDose;
	/**
	 * Primitive, so it reads false until set and can never be null, unlike the Long and Date
	 * fields around it.
	 */
	private boolean validated;
	private String remarks;
	private Long otherCompoundId;
	private Long untakenReason;
	private Long dosageId;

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
	 * Returns the stored Date itself, not a copy, so changing the returned object changes this
	 * register too; the other Date getters behave the same way.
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

	public Long getOtherCompoundId() {
		return otherCompoundId;
	}

	public void setOtherCompoundId(Long otherCompoundId) {
		this.otherCompoundId = otherCompoundId;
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

}
