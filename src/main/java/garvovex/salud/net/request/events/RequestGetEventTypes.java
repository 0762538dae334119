/*
 * Loads the event types configured for a project and decodes them as a list of EventTypeREST. The
 * project id is the only input and feeds both the URL and equals. isResponseValid rejects a reply
 * that carries no types.
 */
package garvovex.salud.net.request.events;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.ws_rest.clases.events.EventTypeREST;

public class RequestGetEventTypes extends RequestAbstract<ArrayList<EventTypeREST>>{

	private static final long serialVersionUID = 1L;
	
	
	/**
	 * This field is boxed, but the constructor sets it from a primitive long, so it is never null
	 * and equals can unbox it directly.
	 */
	private Long mProjectId;
	
	
	public RequestGetEventTypes(long projectId){
		super();
		mProjectId = projectId;
	}
	
	

	@Override
	public boolean equals(Object o) {
		
		if(!(o instanceof RequestGetEventTypes))
			return false;
		
		RequestGetEventTypes request = (RequestGetEventTypes) o;
		
		return request.mProjectId.longValue() == mProjectId.longValue();
		
	}



	@Override
	public String getRequestBody() {
		return null;
	}


	
	@Override
	protected boolean isResponseValid(ArrayList<EventTypeREST> response) {
		// An empty list is treated the same as null, and either one makes the response invalid.
		if(response == null || response.size() <= 0)
			return false;
		else
			return true;
	}



	@Override
	public String getUrl() {
		
		return UtilsSesion.host.getUrl_v3() +"projects/project/"+mProjectId+"/configured_event_types/list";
	}

	@Override
	protected Type generateTypedToken() {
		// The anonymous TypeToken subclass keeps the full generic type ArrayList<EventTypeREST>,
		// which ArrayList.class alone would lose to erasure.
		TypeToken<ArrayList<EventTypeREST>> type = new TypeToken<ArrayList<EventTypeREST>>() {};
		return type.getType();
	}

	@Override
	public int getMethod() {
		return 1;
	}


	@Override
	protected boolean getRequestBodyIsJson() {
		return true;
	}

}
