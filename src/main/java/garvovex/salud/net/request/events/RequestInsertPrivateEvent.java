/*
 * Creates or updates a private user event for a patient by posting the event as JSON. The
 * constructor moves the event type out of the event and into mEventType. The type then travels in
 * the URL with the patient, user and caller token, while the body holds the rest. equals compares
 * the patient, the type and that serialized body.
 */
package garvovex.salud.net.request.events;

import java.lang.reflect.Type;

import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.net.request.utils.JsonUtils;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.ws_rest.clases.events.EventREST;

public class RequestInsertPrivateEvent extends RequestAbstract<EventREST>{

	private static final long serialVersionUID = 1L;
	
	private long mPatientId;
	private EventREST mEventRest;
	private long mUserId;
	private long mEventType;
	private String mCallerToken;
	
	public RequestInsertPrivateEvent(long patientId, long userId, EventREST eventRest, String callerToken){
		super();
		mPatientId = patientId;
		mEventRest = eventRest;
		mUserId = userId;
		// The type id must be read before the next line clears it. With no type object, the id
		// falls back to 0, which gives the URL segment event_type/0.
		mEventType = (mEventRest.getEventTypeREST() != null)?mEventRest.getEventTypeREST().getEventTypeId():0;
		// Clearing the type keeps it out of the JSON body. The change is made on the caller's own
		// event object, so the caller sees it too.
		mEventRest.setEventTypeREST(null);
		mCallerToken = callerToken;
	}


	@Override
	public boolean equals(Object o) {
		boolean parent = false;
			
		if(!(o instanceof RequestInsertPrivateEvent))
			return false;
		RequestInsertPrivateEvent request =(RequestInsertPrivateEvent) o;
			
		// Same patient, event type and event body.
		if(request.mPatientId == mPatientId && request.mEventType == mEventType && getRequestBody().equals(request.getRequestBody()))
			parent = true;
		
		return parent;
	}

	@Override
	public String getRequestBody() {

		// The body is serialized anew on each call, so equals builds both bodies and reflects any
		// later change to either event.
		return JsonUtils.getGson().toJson(mEventRest);
	}


	@Override
	public String getUrl() {
		
		// The caller token goes in the query string, together with the patient id and the creating
		// user id in the path.
		return UtilsSesion.host.getUrl_v3()+ "user_events/event_type/"+mEventType+"/patient/"+mPatientId+"/user_create/"+mUserId+"/upsert/?callerOS=Android&callerToken="+mCallerToken;
	}


	@Override
	protected Type generateTypedToken() {
		return EventREST.class;
	}


	@Override
	public int getMethod() {
		return 1;
	}

	@Override
	protected boolean getRequestBodyIsJson() {
		return true;
	}

	@Override
	protected boolean isResponseValid(EventREST response) {
		// A response counts as valid only when the server returned an event id.
		if(response.getEventId() != null)
			return true;
		else
			return false;
	}
	
}
