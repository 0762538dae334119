/*
 * Plain holder, not Serializable, for a date entry tied to a patient. Its four fields are strings:
 * an id, a patient value, a date and a delete date. Each constructor fills a different subset of
 * the fields.
 */
package garvovex.salud.ws_rest.clases.events;

public class GreatDayREST {
	private String greatDayId;
	private String patientRest;
	private String greatDayDate;
	private String greatDayDateDelete;

	public GreatDayREST() {
		super();
	}

	public GreatDayREST(String greatDayId, String patientRest,
			String greatDayDate, String greatDayDateDelete) {
		super();
		this.greatDayId = greatDayId;
		this.patientRest = patientRest;
		this.greatDayDate = greatDayDate;
		this.greatDayDateDelete = greatDayDateDelete;
	}

	/**
	 * Sets only the date; the id, patient and delete date stay null.
	 */
	public GreatDayREST(String greatDayDate) {
		super();
		this.greatDayDate = greatDayDate;
	}
	
	/**
	 * Used when only the id and a delete date are known. Unlike the one-argument constructor, it
	 * sets patient and date to empty strings rather than leaving them null.
	 */
	public GreatDayREST(String greatDayId, String greatDayDateDelete) {
		super();
		this.greatDayId = greatDayId;
		this.patientRest = "";
		this.greatDayDate = "";
		this.greatDayDateDelete = greatDayDateDelete;
	}

	/**
	 * The accessor uses underscores, so under bean naming the id property is "great_day_id" rather
	 * than "greatDayId".
	 */
	public String getGreat_day_id() {
		return greatDayId;
	}

	public void setGreat_day_id(String greatDayId) {
		this.greatDayId = greatDayId;
	}

	public String getPatientRest() {
		return patientRest;
	}

	public void setPatientRest(String patientRest) {
		this.patientRest = patientRest;
	}

	public String getGreatDayDate() {
		return greatDayDate;
	}

	public void setGreatDayDate(String greatDayDate) {
		this.greatDayDate = greatDayDate;
	}

	public String getGreatDayDateDelete() {
		return greatDayDateDelete;
	}

	public void setGreatDayDateDelete(String greatDayDateDelete) {
		this.greatDayDateDelete = greatDayDateDelete;
	}
}
