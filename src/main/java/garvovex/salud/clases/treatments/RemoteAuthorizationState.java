/*
 * Serializable state value for remote authorizations, holding two ids and a name. TreatmentV4
 * counts an authorization as pending when this remoteAuthorizationStateId is non-null and above
 * zero.
 */
package garvovex.salud.clases.treatments;

import java.io.Serializable;

public class RemoteAuthorizationState implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long id;
	private Long remoteAuthorizationStateId;
	private String name;
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public Long getRemoteAuthorizationStateId() {
		return remoteAuthorizationStateId;
	}
	public void setRemoteAuthorizationStateId(Long remoteAuthorizationStateId) {
		this.remoteAuthorizationStateId = remoteAuthorizationStateId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
