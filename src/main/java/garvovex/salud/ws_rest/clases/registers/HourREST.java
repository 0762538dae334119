/*
 * Serializable pair of an hour identifier and its Date value; the getter returns the stored Date
 * instance itself.
 */
package garvovex.salud.ws_rest.clases.registers;

import java.io.Serializable;
import java.util.Date;

public class HourREST implements Serializable {

	private Long hourId;

	private Date hour;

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

}
