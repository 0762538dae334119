/*
 * Serializable transfer bean for one tracing register as exchanged with apps, holding an hour id,
 * three dates, remarks and the list of its values; it only stores and returns what it is given.
 */
package garvovex.salud.ws_rest.clases.tracings.apps;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class TracingRegisterAppREST implements Serializable {

	/**
	 * Explicit serialization version; it must stay the same for previously serialized instances to
	 * remain readable.
	 */
	private static final long serialVersionUID = 4388814869502771392L;
	private Long hourId;
	private Date processDate;
	private Date scheduledDate;
	private Date validationDate;
	private String remarks;
	private List<TracingRegisterValueAppREST> values;
	
	
	public Long getHourId() {
		return hourId;
	}
	public void setHourId(Long hourId) {
		this.hourId = hourId;
	}
	/**
	 * Hands back the stored Date itself, and since Date is mutable, changing it changes this
	 * register; the same holds for the other two dates.
	 */
	public Date getProcessDate() {
		return processDate;
	}
	public void setProcessDate(Date processDate) {
		this.processDate = processDate;
	}
	public Date getScheduledDate() {
		return scheduledDate;
	}
	public void setScheduledDate(Date scheduledDate) {
		this.scheduledDate = scheduledDate;
	}
	public Date getValidationDate() {
		return validationDate;
	}
	public void setValidationDate(Date validationDate) {
		this.validationDate = validationDate;
	}
	public String getRemarks() {
		return remarks;
	}
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	public List<TracingRegisterValueAppREST> getValues() {
		return values;
	}
	public void setValues(List<TracingRegisterValueAppREST> values) {
		this.values = values;
	}	
	
	
}
