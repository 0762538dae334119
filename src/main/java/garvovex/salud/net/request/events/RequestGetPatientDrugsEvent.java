/*
 * Reads a patient's drug calendar events between two dates and decodes them as a list of
 * CalendarEventREST. A date left null falls back to a fixed bound in the constructor. The
 * resulting patient id and date strings drive both the URL query and equals.
 */
package garvovex.salud.net.request.events;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.utils.UtilsString;
import garvovex.salud.ws_rest.clases.calendars.CalendarEventREST;

public class RequestGetPatientDrugsEvent extends RequestAbstract<ArrayList<CalendarEventREST>>{

	private static final long serialVersionUID = 1L;
	
	private long mPatientId;
	private String mStartDate;
	private String mEndDate;
	
	public RequestGetPatientDrugsEvent(long patientId, String startDate, String endDate){
		super();
		mPatientId = patientId;
		
		// Filling in the defaults here keeps the URL free of "null". For example, (3, null,
		// "2021-5-1") queries start=1970-1-1&end=2021-5-1.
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
		
		if(!(o instanceof RequestGetPatientDrugsEvent))
			return false;
		
		RequestGetPatientDrugsEvent request = (RequestGetPatientDrugsEvent) o;
		
		// Matching happens on the filled-in values, so an omitted date and its explicit default
		// count as equal.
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
		
		// The patient id is a path segment, while the two dates are query parameters.
		return UtilsSesion.host.getUrl_v3() +"events/getPatientDrugsEvents/"+mPatientId+"?start="+mStartDate+"&end="+mEndDate;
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
