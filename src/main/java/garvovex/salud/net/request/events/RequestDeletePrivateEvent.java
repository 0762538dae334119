/*
 * Deletes one private user event by id and decodes the reply as a ReturnREST. The event id and the
 * caller token both go into the URL, and no body is sent. equals compares only the event id, so
 * two deletes of the same event with different tokens count as the same request.
 */
package garvovex.salud.net.request.events;

import java.lang.reflect.Type;

import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.ws_rest.clases.errors.ReturnREST;

public class RequestDeletePrivateEvent extends RequestAbstract<ReturnREST>{

	private static final long serialVersionUID = 1L;
	
	private long mEventId;
	private String mCallerToken;
	
	public RequestDeletePrivateEvent(long eventId, String callerToken){
		super();
		mEventId = eventId;
		mCallerToken = callerToken;
	}


	@Override
	public boolean equals(Object o) {
		boolean parent = false;
			
		if(!(o instanceof RequestDeletePrivateEvent))
			return false;
		RequestDeletePrivateEvent request =(RequestDeletePrivateEvent) o;
			
		if(request.mEventId == mEventId)
			parent = true;
		
		return parent;
	}

	@Override
	public String getRequestBody() {
		return null;
	}


	@Override
	public String getUrl() {
		
		return UtilsSesion.host.getUrl_v3()+ "user_events/delete/"+mEventId+"?callerOS=Android&callerToken="+mCallerToken;
	}


	@Override
	protected Type generateTypedToken() {
		// A plain class is enough here because the reply type is not generic.
		return ReturnREST.class;
	}


	@Override
	public int getMethod() {
		return 3;
	}

	@Override
	protected boolean getRequestBodyIsJson() {
		return true;
	}

}
