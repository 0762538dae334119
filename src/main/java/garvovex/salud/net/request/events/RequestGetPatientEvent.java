/*
 * Lists a patient's calendar events between two dates and decodes them as a list of
 * CalendarEventREST. The constructor sets a 30 * 1000 timeout and fills in missing dates. It uses
 * a start default of "2015-1-1", unlike the other event requests, which use "1970-1-1". The
 * effective patient id and dates drive both the URL and equals.
 */
package garvovex.salud.net.request.events;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.utils.UtilsString;
import garvovex.salud.ws_rest.clases.calendars.CalendarEventREST;

public class RequestGetPatientEvent extends RequestAbstract<ArrayList<CalendarEventREST>>{

	private static final long serialVersionUID = 1L;
	
	private long mPatientId;
	private String mStartDate;
	private String mEndDate;
	
	public RequestGetPatientEvent(long patientId, String startDate, String endDate){
		super();
		mPatientId = patientId;
				
		// This overrides the base timeout for this request only, before the dates are set.
		setTimeout(30 * 1000);
		
		// A null start becomes "2015-1-1" and a null end becomes "3000-1-1". For example, (9,
		// null, null) sends start=2015-1-1&end=3000-1-1.
		if(startDate == null)
			mStartDate = "2015-1-1";
		else
			mStartDate = startDate;
		
		if(endDate == null)
			mEndDate = "3000-1-1";
		else
			mEndDate = endDate;
	}
	
	@Override
	public boolean equals(Object o) {
		
		if(!(o instanceof RequestGetPatientEvent))
			return false;
		
		RequestGetPatientEvent request = (RequestGetPatientEvent) o;
		
		// The patient id is compared first, and then both dates are compared as strings.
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
		
		// The path puts /list after the patient id and then appends the query string.
		return UtilsSesion.host.getUrl_v3() +"events/patients/"+mPatientId+"/list"+"?start="+mStartDate+"&end="+mEndDate;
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
