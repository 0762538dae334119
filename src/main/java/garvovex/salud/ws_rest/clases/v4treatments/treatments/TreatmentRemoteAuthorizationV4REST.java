/*
 * Serializable record of one remote authorization request for a treatment. It holds its id, the
 * treatment id as a plain Long, a state object, the request date, remarks and a description. There
 * is no logic; each field is null until set.
 */
package garvovex.salud.ws_rest.clases.v4treatments.treatments;

import java.io.Serializable;
import java.util.Date;

import garvovex.salud.ws_rest.clases.drugs.RemoteAuthorizationStateREST;

public class TreatmentRemoteAuthorizationV4REST  implements Serializable 
{
	private static final long serialVersionUID = 1L;
	
	private Long remoteAuthorizationId;

	/**
	 * Holds only the treatment's id, not a TreatmentV4REST, so this object can nest inside a
	 * treatment without a reference cycle.
	 */
	private Long treatmentId;
	
	private RemoteAuthorizationStateREST state;
	
	private Date request;
	
	private String remarks;
	
	private String description;

	/**
	 * The accessor pair is named getRemoteAuthorizationV4Id and setRemoteAuthorizationV4Id while
	 * the field is remoteAuthorizationId. Bean-based mappers therefore expose the property as
	 * remoteAuthorizationV4Id, and field-based ones use the field name.
	 */
	public Long getRemoteAuthorizationV4Id() {
		return remoteAuthorizationId;
	}

	public void setRemoteAuthorizationV4Id(Long remoteAuthorizationId) {
		this.remoteAuthorizationId = remoteAuthorizationId;
	}

	public Long getTreatmentId() {
		return treatmentId;
	}

	public void setTreatmentId(Long treatmentId) {
		this.treatmentId = treatmentId;
	}

	public RemoteAuthorizationStateREST getState() {
		return state;
	}

	public void setState(RemoteAuthorizationStateREST state) {
		this.state = state;
	}

	public Date getRequest() {
		return request;
	}

	public void setRequest(Date request) {
		this.request = request;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	
}
