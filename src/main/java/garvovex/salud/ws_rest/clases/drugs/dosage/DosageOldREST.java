/*
 * Serializable bean for one dosage record: an amount, a timestamp, a unit object and the id of a
 * related pattern. It has only getters and setters and does no validation.
 */
package garvovex.salud.ws_rest.clases.drugs.dosage;

import java.io.Serializable;
import java.util.Date;

public class DosageOldREST implements Serializable {
	private Long dosageId;
	/**
	 * Primitive float, so an unset dosage reads as 0.0. The Long ids and the object fields read as
	 * null instead.
	 */
	private float dosage;
	private Date dateTime;
	private DosageUnitREST dosageUnit;
	private Long patternId;
	
	public Long getDosageId() {
		return dosageId;
	}
	public void setDosageId(Long dosageId) {
		this.dosageId = dosageId;
	}
	public float getDosage() {
		return dosage;
	}
	public void setDosage(float dosage) {
		this.dosage = dosage;
	}
	public Date getDateTime() {
		return dateTime;
	}
	public void setDateTime(Date dateTime) {
		this.dateTime = dateTime;
	}
	public DosageUnitREST getDosageUnit() {
		return dosageUnit;
	}
	public void setDosageUnit(DosageUnitREST dosageUnit) {
		this.dosageUnit = dosageUnit;
	}

	public Long getPatternId() {
		return patternId;
	}

	public void setPatternId(Long patternId) {
		this.patternId = patternId;
	}
	

}
