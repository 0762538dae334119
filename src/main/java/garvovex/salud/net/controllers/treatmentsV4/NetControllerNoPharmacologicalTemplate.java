/*
 * Gathers non-pharmacological form templates for one project, sending one request per pathology id
 * in array order. Each successful result is converted and appended to mForms, the index advances,
 * and request() is issued for the next id. After the last id, the combined forms go to
 * TratamientosV4Manager. A failure stops the chain with the index unchanged. Unlike the device
 * collector, running out of ids in makeRequest reports the end to the listener.
 */
package garvovex.salud.net.controllers.treatmentsV4;

import android.content.Context;

import java.util.ArrayList;

import garvovex.salud.clases.Patologias;
import garvovex.salud.clases.forms.Form;
import garvovex.salud.clases.forms.Forms;
import garvovex.salud.managers.TratamientosV4Manager;
import garvovex.salud.net.NetServiceCalls;
import garvovex.salud.net.controllers.NetControllerSimpleAbstract;
import garvovex.salud.net.request.treatmentsV4.RequestTreatmentsV4NoPharmacologicalList;
import garvovex.salud.ws_rest.converters.forms.FormConverter;

public class NetControllerNoPharmacologicalTemplate extends NetControllerSimpleAbstract {

	private int mProjectId;
	private String[] mPathologyId;
	private Forms mForms;
	private int mPathologyIndex;

	public NetControllerNoPharmacologicalTemplate(Context context, int projectId, String[] pathologyId) {
		super(RequestTreatmentsV4NoPharmacologicalList.class, context);
		mProjectId = projectId;
		mPathologyId = pathologyId;
		mForms = new Forms();
		mPathologyIndex = 0;
	}
	
	/**
	 * Copies the pathology ids into a new array when the controller is built.
	 */
	public NetControllerNoPharmacologicalTemplate(Context context, int projectId, Patologias patologias) {
		super(RequestTreatmentsV4NoPharmacologicalList.class, context);
		mProjectId = projectId;
		mPathologyId = new String[patologias.size()];
		for(int i=0; i< patologias.size(); i++) {
			mPathologyId[i] = patologias.get(i).getIdPatologia();
		}
		mPathologyIndex = 0;
		mForms = new Forms();
	}
	
	@Override
	protected void makeRequest() {
		// If no ids were given or all have been requested, the end listener, when set, receives
		// false instead of a call being sent.
		if(mPathologyId != null && mPathologyId.length > mPathologyIndex) {
			NetServiceCalls.TreatmentsV4.noPharmacologicalTemplate(mContext, mProjectId, mPathologyId[mPathologyIndex]);	
		}else {
			if(mOnNetControllerEndListener != null) {
	            mOnNetControllerEndListener.onEnd(false);
	        }
		}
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
			Forms form = FormConverter.toForms(response);			
			if(form!=null){
				for(Form f:form)
					mForms.add(f);
			}
			mPathologyIndex++;
			if(mPathologyIndex <mPathologyId.length)
				request();
			else
				TratamientosV4Manager.getInstance().setNoPharmacological(mForms);
		}

		return ok;
	}
}
