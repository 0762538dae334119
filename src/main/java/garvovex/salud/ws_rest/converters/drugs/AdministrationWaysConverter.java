/*
 * Converts administration ways between REST objects and the app's ViaAdministracion model, either
 * a whole list or one item at a time.
 */
package garvovex.salud.ws_rest.converters.drugs;

import java.util.ArrayList;
import java.util.List;

import garvovex.salud.clases.ViaAdministracion;
import garvovex.salud.clases.ViasAdministracion;
import garvovex.salud.ws_rest.clases.drugs.AdministrationWayREST;

public class AdministrationWaysConverter {

	/**
	 * A null list yields an empty ViasAdministracion; a null element maps to null and is still
	 * added.
	 */
	public static ViasAdministracion	toViasAdministracion(List<AdministrationWayREST> rest) {
		
		ViasAdministracion vias = new ViasAdministracion();
		if (rest != null) {
			for (AdministrationWayREST v : rest) {
				vias.add(toViaAdministracion(v));
			}
		}
		
		return vias;
	}

	public static ViaAdministracion	toViaAdministracion(AdministrationWayREST rest) {
		if (rest != null) {
			ViaAdministracion via = new ViaAdministracion();
			// Id and name are copied only for a positive id; an id that is null, 0 or negative
			// gives an empty via.
			if (rest.getAdministrationWayId() != null && rest.getAdministrationWayId() > 0) {
				via.setIdViaAdministracion((int) rest.getAdministrationWayId().longValue());
				via.setNombreViaAdministracion(rest.getName());
			}
			return via;
		} else {
			return null;
		}
	}
	
	/**
	 * vias must be non-null; each via is converted in index order.
	 */
	public static List<AdministrationWayREST>	toAdministrationWayRest(ViasAdministracion vias) {
		List<AdministrationWayREST>	adminway = new ArrayList<>();
		
		for (int cont = 0; cont < vias.size(); cont++) {
			adminway.add(toAdministrationWayRest(vias.get(cont)));
		}
		
		return adminway;
	}

	private static AdministrationWayREST	toAdministrationWayRest(ViaAdministracion via) {
		AdministrationWayREST rest = new AdministrationWayREST();
		
		// An id of 0 counts as unset and is not sent; the name is always sent.
		if (via.getIdViaAdministracion() != 0)
			rest.setAdministrationWayId((long) via.getIdViaAdministracion());
		
		rest.setName(via.getNombreViaAdministracion());

		return rest;
	}

}
