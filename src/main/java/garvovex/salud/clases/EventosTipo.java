/*
 * Caches a list of EventTypeREST objects through UtilsCache, stored under the fixed name held in
 * FICHERO_EVENTOSTIPO.
 */
package garvovex.salud.clases;

import android.content.Context;

import java.util.ArrayList;

import garvovex.salud.utils.UtilsCache;
import garvovex.salud.ws_rest.clases.events.EventTypeREST;

public class EventosTipo extends UtilsCache<ArrayList<EventTypeREST>>{

	private static final String FICHERO_EVENTOSTIPO = "eventoTipos";
	public EventosTipo(Context context) {
		super(context, FICHERO_EVENTOSTIPO);
	}

}
