/*
 * Serializable bean for one clinical-data register, holding its process and validation times and
 * the list of recorded values.
 */
package garvovex.salud.ws_rest.clases.tracings.clinicaldata;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class TracingRegisterClinicalDataREST implements Serializable {

	private Date processHour;
	private Date validationHour;
	private List<TracingRegisterValueClinicalDataREST> values;
	
	
	public Date getValidationHour() {
		return validationHour;
	}
	public void setValidationHour(Date validationHour) {
		this.validationHour = validationHour;
	}
	/**
	 * Returns the mutable Date stored by setProcessHour, not a copy, so edits by a caller show up
	 * here.
	 */
	public Date getProcessHour() {
		return processHour;
	}
	public void setProcessHour(Date processHour) {
		this.processHour = processHour;
	}
	public List<TracingRegisterValueClinicalDataREST> getValues() {
		return values;
	}
	public void setValues(List<TracingRegisterValueClinicalDataREST> values) {
		this.values = values;
	}	
}
