/*
 * Serializable pair of an identifier and a text name. The serialVersionUID is fixed at 1, so
 * serialized forms stay compatible while the fields are unchanged.
 */
package garvovex.salud.ws_rest.clases.patients;

import java.io.Serializable;

public class PatientEtniaREST implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Identificador de la etnia
	 */
	private Long etniaId;
	
	/**
	 * Etnia
	 */
	private String etnia;

	public Long getEtniaId() {
		return etniaId;
	}

	public void setEtniaId(Long etniaId) {
		this.etniaId = etniaId;
	}

	public String getEtnia() {
		return etnia;
	}

	public void setEtnia(String etnia) {
		this.etnia = etnia;
	}

}
