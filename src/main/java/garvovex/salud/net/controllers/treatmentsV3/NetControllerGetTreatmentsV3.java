/*
 * Requests the session patient's treatment list. On success it converts the list into a Farmacos
 * object, keeps it in the public mListaFarmacos field, and passes it to TratamientosManager
 * together with mAskEvents. A result that is not a List is treated as a failure and changes
 * nothing.
 */
package garvovex.salud.net.controllers.treatmentsV3;

import android.content.Context;

import java.util.List;

import garvovex.salud.clases.Farmacos;
import garvovex.salud.managers.TratamientosManager;
import garvovex.salud.net.NetServiceCalls;
import garvovex.salud.net.controllers.NetControllerSimpleAbstract;
import garvovex.salud.net.request.treatments.RequestTreatmentsList;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.ws_rest.converters.treatments.TreatmentConverter;

public class NetControllerGetTreatmentsV3 extends NetControllerSimpleAbstract {

	public Farmacos mListaFarmacos;
	/**
	 * Read only in manageResult, so it must be set before the result arrives.
	 */
	private boolean mAskEvents = true;
	
	public NetControllerGetTreatmentsV3(Context context) {
		super(RequestTreatmentsList.class, context);
	}
	
	public void setAskEvents(boolean ask) {
		mAskEvents = ask;
	}

	@Override
	protected void makeRequest() {
		NetServiceCalls.Treatment.getList(mContext, UtilsSesion.patient_id);
	}


	@SuppressWarnings("unchecked")
	@Override
	protected boolean manageResult(boolean ok, Object result) {
		List response = null;
		try{
			response = (List) result; 
		} catch (Exception e){			
			ok = false;
		}

		if(ok) {			
			mListaFarmacos = TreatmentConverter.toFarmacos(response);			
			TratamientosManager.getInstance().setFarmacos(mListaFarmacos, mAskEvents);
		}

		return ok;
	}
}
