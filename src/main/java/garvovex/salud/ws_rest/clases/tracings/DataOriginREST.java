/*
 * Serializable pairing of a data-origin identifier with its name, both set and read through plain
 * accessors.
 */
package garvovex.salud.ws_rest.clases.tracings;

import java.io.Serializable;

public class DataOriginREST implements Serializable {
	private Long dataOriginId;
	private String name;

	public Long getDataOriginId() {
		return dataOriginId;
	}

	public void setDataOriginId(Long dataOriginId) {
		this.dataOriginId = dataOriginId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
