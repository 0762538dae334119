/*
 * Serializable remote authorization record tied to a treatment through treatmentId instead of a
 * compound name. It keeps the state, request date, remarks and description, reached only through
 * getters and setters.
 */
package garvovex.salud.clases.treatments;

import java.io.Serializable;
import java.util.Date;

public class RemoteAuthorizationV4 implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long remoteAuthorizationId;
	/**
	 * Nothing here checks that this id matches the TreatmentV4 that holds the record.
	 */
	private Long treatmentId;
	/**
	 * May be null; TreatmentV4.isEsPendienteAutorizacionRemota checks for null before it reads the
	 * state id.
	 */
	private RemoteAuthorizationState state;
	private Date request; //fechaPeticion
	private String remarks;
	private String description;

	public Long getRemoteAuthorizationId() {
		return remoteAuthorizationId;
	}

	public void setRemoteAuthorizationId(Long remoteAuthorizationId) {
		this.remoteAuthorizationId = remoteAuthorizationId;
	}

	public Long getTreatmentId() {
		return treatmentId;
	}

	public void setTreatmentId(Long treatmentId) {
		this.treatmentId = treatmentId;
	}

	public RemoteAuthorizationState getState() {
		return state;
	}

	public void setState(RemoteAuthorizationState state) {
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
