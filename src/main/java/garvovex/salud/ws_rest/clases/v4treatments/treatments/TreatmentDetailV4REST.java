/*
 * Serializable record of one scheduled intake: an id, scheduled and validation dates kept as
 * strings, remarks, a cron-job flag, a dose, the hour id and the creating user.
 */
package garvovex.salud.ws_rest.clases.v4treatments.treatments;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class structure. Any
 * change to the fields alters it and breaks reading older serialized streams.
 */
public class TreatmentDetailV4REST  implements Serializable 
{
	private Long intakeId;

	/**
	 * Both dates are plain strings, so no format is enforced here and comparisons are textual, not
	 * chronological.
	 */
	private String scheduledDate;

	private String validationDate;

	private String remarks;

	private boolean cronJob;

	/**
	 * Primitive ints default to 0, so an unset dose, hour id or user cannot be told apart from a
	 * real 0. The dose is whole-number only, unlike the float dosage in HourV4REST.
	 */
	private int dose;

	private int v4HourId;

	private int userCreate;

	public Long getIntakeId() {
		return intakeId;
	}

	public void setIntakeId(Long intakeId) {
		this.intakeId = intakeId;
	}

	public String getScheduledDate() {
		return scheduledDate;
	}

	public void setScheduledDate(String scheduledDate) {
		this.scheduledDate = scheduledDate;
	}

	public String getValidationDate() {
		return validationDate;
	}

	public void setValidationDate(String validationDate) {
		this.validationDate = validationDate;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public int getDose() {
		return dose;
	}

	public void setDose(int dose) {
		this.dose = dose;
	}

	public boolean isCronJob() {
		return cronJob;
	}

	public void setCronJob(boolean cronJob) {
		this.cronJob = cronJob;
	}

	public int getV4HourId() {
		return v4HourId;
	}

	public void setV4HourId(int v4HourId) {
		this.v4HourId = v4HourId;
	}

	public int getUserCreate() {
		return userCreate;
	}

	public void setUserCreate(int userCreate) {
		this.userCreate = userCreate;
	}




}
