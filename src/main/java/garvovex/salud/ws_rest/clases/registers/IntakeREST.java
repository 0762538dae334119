/*
 * Intake record carrying scheduled and validation dates, remarks, a dose, a flag and links by id
 * to a dosage, an hour and the creating user. Unlike most neighbouring types it does not implement
 * Serializable.
 */
package garvovex.salud.ws_rest.clases.registers;

import java.util.Date;

public class IntakeREST {
	private Long intakeId;
	/**Fecha programada*/
	private Date scheduledDate;
	/**Fecha Validaci?n*/
	private Date valdiationDate;
	/**Remarks*/
	private String remarks;
	/** Dosis */
	private float dose;

	/**
	 * Primitive boolean, so it reads false when never set, while the Long ids below read null.
	 */
	private boolean cronJob;
	
	/**
	 * The related dosage, hour and user are held only as Long ids, not as embedded objects, and
	 * null means not set.
	 */
	private Long dosageId;
	
	private Long v4HourId;
	
	private Long userCreate;

	public Long getIntakeId() {
		return intakeId;
	}

	public void setIntakeId(Long intakeId) {
		this.intakeId = intakeId;
	}

	public Date getScheduledDate() {
		return scheduledDate;
	}

	public void setScheduledDate(Date scheduledDate) {
		this.scheduledDate = scheduledDate;
	}

	/**
	 * The accessors keep the field's spelling, so bean-based mapping exposes a property named
	 * valdiationDate.
	 */
	public Date getValdiationDate() {
		return valdiationDate;
	}

	public void setValdiationDate(Date valdiationDate) {
		this.valdiationDate = valdiationDate;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	/**
	 * Primitive float, so an unset dose reads 0.0 and values carry about seven significant digits.
	 */
	public float getDose() {
		return dose;
	}

	public void setDose(float dose) {
		this.dose = dose;
	}

	public boolean isCronJob() {
		return cronJob;
	}

	public void setCronJob(boolean cronJob) {
		this.cronJob = cronJob;
	}

	public Long getDosageId() {
		return dosageId;
	}

	public void setDosageId(Long dosageId) {
		this.dosageId = dosageId;
	}

	public Long getV4HourId() {
		return v4HourId;
	}

	public void setV4HourId(Long v4HourId) {
		this.v4HourId = v4HourId;
	}

	/**
	 * @return the userCreate
	 */
	public Long getUserCreate() {
		return userCreate;
	}

	/**
	 * @param userCreate the userCreate to set
	 */
	public void setUserCreate(Long userCreate) {
		this.userCreate = userCreate;
	}

	
	
	
}
