/*
 * Serializable holder for one time entry: its own identifier, a pattern identifier, a time as a
 * Date and a numeric dose, with plain accessors and no checks.
 */
package garvovex.salud.ws_rest.clases.neurotremor.othercompounds;

import java.io.Serializable;
import java.util.Date;

public class OtherTimeREST implements Serializable {

	private Long otherTimeId;
	private Long otherPatternId;
	private Date time;
	/**
	 * A Long wrapper, so null means the dose was never set.
	 */
	private Long dose;

	public Long getOtherTimeId() {
		return otherTimeId;
	}

	public void setOtherTimeId(Long otherTimeId) {
		this.otherTimeId = otherTimeId;
	}

	public Long getOtherPatternId() {
		return otherPatternId;
	}

	public void setOtherPatternId(Long otherPatternId) {
		this.otherPatternId = otherPatternId;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public Long getDose() {
		return dose;
	}

	public void setDose(Long dose) {
		this.dose = dose;
	}

}
