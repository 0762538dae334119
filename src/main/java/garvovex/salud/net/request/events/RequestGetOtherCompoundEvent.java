/*
 * Reads a patient's other-compound calendar events within a date window and decodes them as a list
 * of CalendarEventREST. The constructor replaces missing dates with fixed bounds. Those filled-in
 * values feed both the URL query and equals, so requests are matched on patient id and the
 * effective dates.
 */
package garvovex.salud.net.request.events;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.utils.UtilsString;
import garvovex.salud.ws_rest.clases.calendars.CalendarEventREST;

public class RequestGetOtherCompoundEvent extends RequestAbstract<ArrayList<CalendarEventREST>>{

	private static final long serialVersionUID = 1L;
	
	private long mPatientId;
	private String mStartDate;
	private String mEndDate;
	
	public RequestGetOtherCompoundEvent(long patientId, String startDate, String endDate){
		super();
		mPatientId = patientId;
		
		// A null start becomes "1970-1-1" and a null end becomes "3000-1-1". For example, (5,
		// null, null) equals (5, "1970-1-1", "3000-1-1"), and both send the same query.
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
		
		if(!(o instanceof RequestGetOtherCompoundEvent))
			return false;
		
		RequestGetOtherCompoundEvent request = (RequestGetOtherCompoundEvent) o;
		
		// The dates are compared as strings, so "2020-1-1" and "2020-01-01" count as different
		// requests.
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
		
		// The stored date strings are concatenated exactly as held, so whatever form the caller
		// passed is the form that reaches start and end.
		return UtilsSesion.host.getUrl_v3() +"events/getOtherCompoundsEvents/"+mPatientId+"?start="+mStartDate+"&end="+mEndDate;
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
