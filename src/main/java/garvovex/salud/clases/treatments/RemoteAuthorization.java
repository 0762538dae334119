/*
 * Serializable holder for a remote authorization request with getters and setters only. It holds
 * two ids, the compound as plain text, a state object, the request date, remarks and a
 * description.
 */
package garvovex.salud.clases.treatments;

import java.io.Serializable;
import java.util.Date;

public class RemoteAuthorization implements Serializable {
	private static final long serialVersionUID = 6847889904173210634L;

	/**
	 * id and remoteAuthorizationId are separate fields; nothing here links them or checks one
	 * against the other.
	 */
	private Long id;
	private Long remoteAuthorizationId;
	/**
	 * Holds the compound as a String, unlike TreatmentV4, which keeps an OtherCompoundV4 object.
	 */
	private String otherCompound;
	/**
	 * May be null; no code here requires a state to be set.
	 */
	private RemoteAuthorizationState state;
	private Date request; //fechaPeticion
	private String remarks;
	private String description;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getRemoteAuthorizationId() {
		return remoteAuthorizationId;
	}

	public void setRemoteAuthorizationId(Long remoteAuthorizationId) {
		this.remoteAuthorizationId = remoteAuthorizationId;
	}

	public String getOtherCompound() {
		return otherCompound;
	}

	public void setOtherCompound(String otherCompound) {
		this.otherCompound = otherCompound;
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
