/*
 * Serializable entry for one dose: an hour id, the amount, the hour as a Date and the id of a
 * pattern.
 */
package garvovex.salud.ws_rest.clases.drugs;

import java.io.Serializable;
import java.util.Date;

public class DosageREST implements Serializable
{

	private Long	hourId;
	/**
	 * A float, unlike the Long dosage of DrugDosageUnitREST and the String dosage of DrugREST; it
	 * reads 0.0 when never set.
	 */
	private	float	dosage;
	private Date	hour;
	private Long	patternId;
	
	public Long getHourId() {
		return hourId;
	}
	public void setHourId(Long hourId) {
		this.hourId = hourId;
	}
	public float getDosage() {
		return dosage;
	}
	public void setDosage(float dosage) {
		this.dosage = dosage;
	}
	public Date getHour() {
		return hour;
	}
	public void setHour(Date hour) {
		this.hour = hour;
	}
	public Long getPatternId() {
		return patternId;
	}
	public void setPatternId(Long patternId) {
		this.patternId = patternId;
	}

}
