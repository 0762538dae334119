/*
 * Converts an ArrayList result into a TreatmentsV4 collection and passes it to
 * TratamientosV4Manager with the mAskEvents flag. A result that is not an ArrayList is treated as
 * a failure and leaves the manager untouched.
 */
package garvovex.salud.net.controllers.treatmentsV4;

import android.content.Context;

import java.util.ArrayList;

import garvovex.salud.clases.treatments.TreatmentsV4;
import garvovex.salud.managers.TratamientosV4Manager;
import garvovex.salud.net.controllers.NetControllerSimpleAbstract;
import garvovex.salud.net.request.treatmentsV4.RequestTreatmentDetailV4;
import garvovex.salud.ws_rest.converters.treatmentsV4.TreatmentV4Converter;

public class NetControllerGetTreatmentDetailV4 extends NetControllerSimpleAbstract {	
	private boolean mAskEvents = true;
	private int mTreatmentId;

	public NetControllerGetTreatmentDetailV4(Context context, int treatment_id) {
		super(RequestTreatmentDetailV4.class, context);
		mTreatmentId = treatment_id;
	}

	/**
	 * Read only in manageResult, so it has to be set before a result is handled.
	 */
	public void setAskEvents(boolean ask) {
		mAskEvents = ask;
	}

	@Override
	protected void makeRequest() {
	}


	@SuppressWarnings("unchecked")
	@Override
	protected boolean manageResult(boolean ok, Object result) {
		ArrayList response = null;
		try{
			response = (ArrayList) result; 
		} catch (Exception e){			
			ok = false;
		}

		if(ok) {			
			TreatmentsV4 mListaTreatments = TreatmentV4Converter.toArrayListTreatmentV4(response);			
			TratamientosV4Manager.getInstance().setTreatments(mListaTreatments, mAskEvents);
		}

		return ok;
	}
}
