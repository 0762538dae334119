/*
 * Serializable holder for an id and a display name, used by TreatmentV4REST as its otherCompound.
 */
package garvovex.salud.ws_rest.clases.v4treatments.treatments;

import java.io.Serializable;

public class OtherCompoundV4REST implements Serializable 
{
	private static final long serialVersionUID = 1L;

	private Long otherCompoundId;


	private String name;

	public Long getOtherCompoundId() {
		return otherCompoundId;
	}

	public void setOtherCompoundId(Long otherCompoundId) {
		this.otherCompoundId = otherCompoundId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}




}
