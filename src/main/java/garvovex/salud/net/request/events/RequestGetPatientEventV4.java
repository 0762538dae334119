/*
 * Lists a patient's calendar events from the v4-treatments path and decodes them as a list of
 * CalendarEventREST. It uses the same 30 * 1000 timeout and the same "2015-1-1" and "3000-1-1"
 * date defaults as the v3 list. The URL also asks for validated events with a fixed flag. The
 * effective patient id and dates decide both the URL and equals.
 */
package garvovex.salud.net.request.events;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.utils.UtilsString;
import garvovex.salud.ws_rest.clases.calendars.CalendarEventREST;

public class RequestGetPatientEventV4 extends RequestAbstract<ArrayList<CalendarEventREST>>{

	private static final long serialVersionUID = 1L;
	
	private long mPatientId;
	private String mStartDate;
	private String mEndDate;
	
	public RequestGetPatientEventV4(long patientId, String startDate, String endDate){
		super();
		mPatientId = patientId;
				
		// This overrides the base timeout for this request only.
		setTimeout(30 * 1000);
		
		// A null start becomes "2015-1-1", so for example (4, null, "2022-1-1") sends
		// start=2015-1-1&end=2022-1-1.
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
		
		if(!(o instanceof RequestGetPatientEventV4))
			return false;
		
		RequestGetPatientEventV4 request = (RequestGetPatientEventV4) o;
		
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
		
		// withValidatedEvents=1 is always appended, so callers cannot turn it off through this
		// class.
		return UtilsSesion.host.getUrl_v3() +"v4-treatments/events/patient/"+mPatientId+"/list"+"?start="+mStartDate+"&end="+mEndDate+"&withValidatedEvents=1";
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
