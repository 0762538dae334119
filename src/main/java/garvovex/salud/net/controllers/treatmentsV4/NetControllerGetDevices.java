/*
 * Collects devices for one project across several pathologies, with one request per pathology id
 * in array order. Each successful result is converted and appended to mDevices, the index
 * advances, and request() is issued for the next id. After the last id, the combined list goes to
 * TratamientosV4Manager. A failed result stops the chain without advancing the index or updating
 * the manager.
 */
package garvovex.salud.net.controllers.treatmentsV4;

import android.content.Context;

import java.util.ArrayList;

import garvovex.salud.clases.Patologias;
import garvovex.salud.clases.devices.Device;
import garvovex.salud.clases.devices.Devices;
import garvovex.salud.managers.TratamientosV4Manager;
import garvovex.salud.net.NetServiceCalls;
import garvovex.salud.net.controllers.NetControllerSimpleAbstract;
import garvovex.salud.net.request.treatmentsV4.RequestTreatmentV4Devices;
import garvovex.salud.ws_rest.converters.devices.DeviceConverter;

public class NetControllerGetDevices extends NetControllerSimpleAbstract {

	private int mProjectId;
	private String[] mPathologyId;
	private int mPathologyIndex;
	private Devices mDevices;

	public NetControllerGetDevices(Context context, int projectId, String[] pathologyId) {
		super(RequestTreatmentV4Devices.class, context);
		mProjectId = projectId;
		mPathologyId = pathologyId;
		mDevices = new Devices();
		mPathologyIndex = 0;
	}
	
	/**
	 * Copies each pathology's id into a new array, so the requests use the ids present at
	 * construction.
	 */
	public NetControllerGetDevices(Context context, int projectId, Patologias patologias) {
		super(RequestTreatmentV4Devices.class, context);
		mProjectId = projectId;
		mPathologyId = new String[patologias.size()];
		for(int i=0; i< patologias.size(); i++) {
			mPathologyId[i] = patologias.get(i).getIdPatologia();
		}
		mPathologyIndex = 0;
		mDevices = new Devices();
	}
	
	@Override
	protected void makeRequest() {
		// Sends nothing when the array is null or empty, or once every id has been used. Example:
		// ids {a, b} give two calls, then one setDevices.
		if(mPathologyId != null && mPathologyId.length > mPathologyIndex) {
			NetServiceCalls.TreatmentsV4.devices(mContext, mProjectId, mPathologyId[mPathologyIndex]);	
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
			Devices d = DeviceConverter.toDevices(response);			
			if(d!=null){
				for(Device device:d)
				mDevices.add(device);
			}
			mPathologyIndex++;
			if(mPathologyIndex < mPathologyId.length)
				request();
			else
				TratamientosV4Manager.getInstance().setDevices(mDevices);
		}

		return ok;
	}
}
