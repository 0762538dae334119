/*
 * Serializable pair of a clinical data value held as a string and an optional item identifier,
 * with plain accessors and no checks.
 */
package garvovex.salud.ws_rest.clases.pathology;

import java.io.Serializable;

public class ClinicalDataValueREST implements Serializable {

	private String value;
	private Long valueItemId;

	public Long getValueItemId() {
		return valueItemId;
	}

	public void setValueItemId(Long valueItemId) {
		this.valueItemId = valueItemId;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
