/*
 * Converts other-compound objects between the REST form and the local form, copying only the name
 * and the id. A null input gives null in both directions.
 */
package garvovex.salud.clases.othercompounds;

import android.util.Log;

import garvovex.salud.clases.drugs.OtherCompoundV4;
import garvovex.salud.ws_rest.clases.v4treatments.treatments.OtherCompoundV4REST;

public class OtherCompountConverter {

	public static OtherCompoundV4 toOtherCompound(OtherCompoundV4REST compuestoRemoto) {
		OtherCompoundV4 compuesto = null;
		
		try {
			if(compuestoRemoto!=null) {
				compuesto = new OtherCompoundV4();
				compuesto.setName(compuestoRemoto.getName());
				compuesto.setOtherCompoundId(compuestoRemoto.getOtherCompoundId());
			}
		}catch(Exception e) {
			// Any exception during the copy is logged and the result set to null, so callers see
			// the same outcome as for a null input.
			Log.e(OtherCompountConverter.class.getSimpleName(), "Error convirtiendo OtherCompountV4REST a OtherCompound", e);
			compuesto = null;
		}
		
		return compuesto;
	}

	public static OtherCompoundV4REST toOtherCompountRest(OtherCompoundV4 compuesto) {
		OtherCompoundV4REST compuestoRemoto = null;
		if(compuesto!=null) {
			compuestoRemoto = new OtherCompoundV4REST();
			compuestoRemoto.setName(compuesto.getName());
			// The id is copied only when present and above zero; e.g. an id of 0 or -1 is not
			// passed to the REST object.
			if(compuesto.getOtherCompoundId()!=null && compuesto.getOtherCompoundId()>0) {
				compuestoRemoto.setOtherCompoundId(compuesto.getOtherCompoundId());
			}
		}
		return compuestoRemoto;
	}

}
