/*
 * Serializable holder for a single center id, which stays null until it is set.
 */
package garvovex.salud.ws_rest.clases.messages;

import java.io.Serializable;

public class CenterREST implements Serializable {

	private Long centerId;
	
	public Long getCenterId() {
		return centerId;
	}
	
	public void setCenterId(Long centerId) {
		this.centerId = centerId;
	}
	
}
