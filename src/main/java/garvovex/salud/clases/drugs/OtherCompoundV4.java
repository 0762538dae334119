/*
 * Holds the id and name of an "other compound" and converts them into a Farmaco marked as another
 * compound.
 */
package garvovex.salud.clases.drugs;

import java.io.Serializable;

import garvovex.salud.clases.Farmaco;
import garvovex.salud.utils.UtilsTypeCast;

public class OtherCompoundV4 implements Serializable {
	
	private static final long serialVersionUID = 1L;

	private Long otherCompoundId;
	private String name;
	
	public OtherCompoundV4() {
		
	}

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
	
	public Farmaco toFarmaco(){
		Farmaco farmaco = new Farmaco();
		
		farmaco.setEsOtroCompuesto(true);
		// With a null id the Farmaco's id setter is not called, so it keeps whatever default
		// Farmaco gives it.
		if(otherCompoundId!=null) farmaco.setIdFarmaco(UtilsTypeCast.toString(otherCompoundId));
		farmaco.setNombre(name);
		
		return farmaco;
	}

}
