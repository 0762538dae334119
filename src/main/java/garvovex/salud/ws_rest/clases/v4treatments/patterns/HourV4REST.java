/*
 * Serializable entry for one scheduled time in a pattern: an id, a time as a Date and the amount
 * given at that time.
 */
package garvovex.salud.ws_rest.clases.v4treatments.patterns;

import java.io.Serializable;
import java.util.Date;

public class HourV4REST implements Serializable  {

	private static final long serialVersionUID = 1L;
	
	private Long hourId;
	
	private Date hour;
	
	/**
	 * A primitive float, so an unset dosage reads as 0.0 rather than null, and fractional amounts
	 * such as 0.5 fit.
	 */
	private float dosage;

	public Long getHourId() {
		return hourId;
	}

	public void setHourId(Long hourId) {
		this.hourId = hourId;
	}

	public Date getHour() {
		return hour;
	}

	public void setHour(Date hour) {
		this.hour = hour;
	}

	public float getDosage() {
		return dosage;
	}

	public void setDosage(float dosage) {
		this.dosage = dosage;
	}
	

}
