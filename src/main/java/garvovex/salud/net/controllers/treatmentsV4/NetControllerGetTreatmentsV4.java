/*
 * Requests the treatment list for the patient id passed to the constructor, not the session one.
 * On success it converts the ArrayList result into TreatmentsV4 and hands it to
 * TratamientosV4Manager with mAskEvents. A result that is not an ArrayList counts as failure and
 * leaves the manager unchanged.
 */
package garvovex.salud.net.controllers.treatmentsV4;

import android.content.Context;

import java.util.ArrayList;

import garvovex.salud.clases.treatments.TreatmentsV4;
import garvovex.salud.managers.TratamientosV4Manager;
import garvovex.salud.net.NetServiceCalls;
import garvovex.salud.net.controllers.NetControllerSimpleAbstract;
import garvovex.salud.net.request.treatmentsV4.RequestTreatmentsV4List;
import garvovex.salud.ws_rest.converters.treatmentsV4.TreatmentV4Converter;

public class NetControllerGetTreatmentsV4 extends NetControllerSimpleAbstract {

	private boolean mAskEvents = true;
	private int mPatientId;

	public NetControllerGetTreatmentsV4(Context context, int patientId) {
		super(RequestTreatmentsV4List.class, context);
		mPatientId = patientId;
	}
	
	@Override
	protected void makeRequest() {
		NetServiceCalls.TreatmentsV4.list(mContext, mPatientId);
	}
	
	/**
	 * Defaults to true and is read only in manageResult, so it must be set before the response is
	 * processed.
	 */
	public void setAskEvents(boolean ask) {
		mAskEvents = ask;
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
