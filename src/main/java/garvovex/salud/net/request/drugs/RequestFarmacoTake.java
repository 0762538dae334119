/*
 * Sends one drug-event record as a JSON body to a path that ends in the hour id, and allows up to
 * 20 retries. The constructor cleans the event before anything reads it, so getRequestBody always
 * serializes the cleaned object. equals treats two requests as duplicates when they have the same
 * hour and equal events.
 */
package garvovex.salud.net.request.drugs;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.ws_rest.clases.drugs.DrugEventREST;
import garvovex.salud.ws_rest.converters.ConverterUtils;

import org.json.JSONObject;

public class RequestFarmacoTake extends RequestAbstract<JSONObject> {

	private static final long serialVersionUID = 1L;

	/**
	 * The hour id appears only as the last URL segment and is never part of the JSON body.
	 */
	private int mIdHour;
	private DrugEventREST mDrugEvent;
	
	public RequestFarmacoTake(int idHour, DrugEventREST drugEvent){
		super();
		setTimeout(-1);
		mIdHour = idHour;
		mDrugEvent = drugEvent;
		
		// controlamos que no vayan informados ids con -1
		if(mDrugEvent.getOtherCompoundRegisterId() != null && mDrugEvent.getOtherCompoundRegisterId().longValue() == -1)
			mDrugEvent.setOtherCompoundRegisterId(null);

		// The same -1-to-null rule applies to each of the three optional ids. The setters act on
		// the object the caller passed in, so the caller sees the nulls as well.
		if(mDrugEvent.getOtherTimeId() != null && mDrugEvent.getOtherTimeId().longValue() == -1)
			mDrugEvent.setOtherTimeId(null);

		if(mDrugEvent.getUntakenReason() != null && mDrugEvent.getUntakenReason().longValue() == -1)
			mDrugEvent.setUntakenReason(null);
	}

	@Override
	public boolean equals(Object o) {
		boolean parent = false;
			
		if(!(o instanceof RequestFarmacoTake))
			return false;
		RequestFarmacoTake request =(RequestFarmacoTake) o;
			
		// Both parts must match, so the same event sent for two different hours gives two distinct
		// requests.
		if((request.mIdHour == mIdHour) && (request.mDrugEvent.equals(mDrugEvent)))
			parent = true;
		
		return parent;
	}

	@Override
	public String getRequestBody() {
		
		 String json = null;

	        // Any failure while serializing is printed and swallowed, so the method returns null
	        // instead of throwing.
	        try {
	        	json = ConverterUtils.buildGson().toJson(mDrugEvent);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }

	        return json;
	}
	
	@Override
	public String getUrl() {
		
		// For example, idHour 7 yields the v3 host URL followed by drugs/drug/insert/7.
		return UtilsSesion.host.getUrl_v3()+ "drugs/drug/insert/"+mIdHour;

	}

	@Override
	protected Type generateTypedToken() {
		TypeToken<JSONObject> type = new TypeToken<JSONObject>() {};
		return type.getType();
	}

    @Override
    public int getMaxRetry(){
    	return 20;
    }

	@Override
	protected boolean getRequestBodyIsJson() {
		return true;
	}


	@Override
	public int getMethod() {
		return 1;
	}
    
}
