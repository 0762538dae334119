/*
 * Reads a patient's tracing calendar events between two dates and decodes them as a list of
 * CalendarEventREST. Null dates become "1970-1-1" and "3000-1-1" in the constructor. Those values,
 * together with the patient id, decide both the URL and equals.
 */
package garvovex.salud.net.request.events;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.utils.UtilsString;
import garvovex.salud.ws_rest.clases.calendars.CalendarEventREST;

public class RequestGetTracingsEvent extends RequestAbstract<ArrayList<CalendarEventREST>>{

	private static final long serialVersionUID = 1L;
	
	private long mPatientId;
	private String mStartDate;
	private String mEndDate;
	
	public RequestGetTracingsEvent(long patientId, String startDate, String endDate){
		super();
		mPatientId = patientId;
		
		// For example, (2, null, null) sends start=1970-1-1&end=3000-1-1 and equals a request
		// built with those two strings.
		if(startDate == null)
			mStartDate = "1970-1-1";
		else
			mStartDate = startDate;
		
		if(endDate == null)
			mEndDate = "3000-1-1";
		else
			mEndDate = endDate;
	}
	
	@Override
	public boolean equals(Object o) {
		
		if(!(o instanceof RequestGetTracingsEvent))
			return false;
		
		RequestGetTracingsEvent request = (RequestGetTracingsEvent) o;
		
		// The comparison is on the filled-in values, so passing the default dates explicitly or
		// leaving them null gives equal requests.
		return (request.mPatientId == mPatientId) &&
				(UtilsString.equal(request.mStartDate, mStartDate))
				&& (UtilsString.equal(request.mEndDate, mEndDate));
		
	}

	@Override
	public String getRequestBody() {
		return null;
	}




	@Override
	public String getUrl() {
		
		// The path adds an /old segment after the patient id, before the query string.
		return UtilsSesion.host.getUrl_v3() +"events/getTracingsEvents/"+mPatientId+"/old"+"?start="+mStartDate+"&end="+mEndDate;
	}

	@Override
	protected Type generateTypedToken() {
		TypeToken<ArrayList<CalendarEventREST>> type = new TypeToken<ArrayList<CalendarEventREST>>() {};
		return type.getType();
	}

	@Override
	public int getMethod() {
		return 0;
	}

	@Override
	protected boolean getRequestBodyIsJson() {
		return true;
	}

}
