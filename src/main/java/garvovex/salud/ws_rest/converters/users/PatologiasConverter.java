/*
 * Turns the pathologies listed on a REST user into domain Patologias, one Patologia per
 * convertible entry, each marked active and carrying the description as its only translation.
 */
package garvovex.salud.ws_rest.converters.users;

import garvovex.salud.clases.Patologia;
import garvovex.salud.clases.Patologias;
import garvovex.salud.clases.Traduccion;
import garvovex.salud.clases.Traducciones;
import garvovex.salud.ws_rest.clases.pathology.PathologyREST;
import garvovex.salud.ws_rest.clases.users.UserREST;

public class PatologiasConverter {

	/**
	 * userREST must be non-null. A null pathology list gives an empty collection, and entries
	 * whose conversion fails are dropped, so the result can be shorter than the input.
	 */
	public static Patologias toPatologias(UserREST userREST) {
		
		Patologias patologias = new Patologias();
		
		if(userREST.getPathologies() != null) {
			
			for (PathologyREST pathologyREST : userREST.getPathologies()) {
				
				Patologia patologia = toPatologia(pathologyREST);
				
				if(patologia != null) {
					
					patologias.add(patologia);
				}	
			}
		}
		
		return patologias;
	}
	
	public static Patologia toPatologia(PathologyREST pathologyREST) {
		
		// Any exception, such as one from a null entry, is caught and turned into a null result,
		// which toPatologias skips.
		try {
			
			Patologia patologia = new Patologia();
			patologia.setEsActiva(true);
			patologia.setIdPatologia(pathologyREST.getPathologyId());
			Traducciones translaciones = new Traducciones();
			// The description is stored as a single translation under id 1.
			translaciones.add(new Traduccion(1, pathologyREST.getDescription()));
			patologia.setTraduccionesPatologia(translaciones);
			
			return patologia;
			
		} catch (Exception e) {
			
			return null;
		}
	}
}
