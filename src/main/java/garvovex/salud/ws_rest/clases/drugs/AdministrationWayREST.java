/*
 * Serializable pair of an administration way id and its name, used inside DrugREST and
 * DrugPatternREST and listed by AempsREST.
 */
package garvovex.salud.ws_rest.clases.drugs;

import java.io.Serializable;

public class AdministrationWayREST implements Serializable
{

	private Long administrationWayId;
	private String name;

	public Long getAdministrationWayId() {
		return administrationWayId;
	}

	public void setAdministrationWayId(Long administrationWayId) {
		this.administrationWayId = administrationWayId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
