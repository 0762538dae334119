/*
 * Converts dosage unit REST entries into DosisUnidad objects, copying the id and the unit text.
 */
package garvovex.salud.ws_rest.converters.drugs;

import java.util.ArrayList;
import java.util.List;

import garvovex.salud.clases.DosisUnidad;
import garvovex.salud.utils.UtilsTypeCast;
import garvovex.salud.ws_rest.clases.drugs.dosage.DosageUnitREST;

public class DosageUnitsConverter {

	public static List<DosisUnidad>	toDosisUnidades(List<DosageUnitREST> rest) {
		List<DosisUnidad> dosages = new ArrayList<DosisUnidad>();
		
		if (rest != null) {
			for (DosageUnitREST r : rest) {
				DosisUnidad dosage = toDosisUnidad(r);
				if (dosage != null) {
					dosages.add(dosage);
				}
			}
		}
		return dosages;
	}

	public static DosisUnidad	toDosisUnidad(DosageUnitREST rest) {
		DosisUnidad unidad = new DosisUnidad();
		
		unidad.setId(UtilsTypeCast.toInt(rest.getId()));
		unidad.setUnidad(rest.getUnit());
		
		return unidad;
	}
	
}
