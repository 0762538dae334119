/*
 * Wraps a list of PharmacologicalEventREST so that a batch of events travels as one object; the
 * list is null until set.
 */
package garvovex.salud.ws_rest.clases.v4treatments.events;

import java.util.List;

public class PharmacologicalEventsREST {
	
	private List<PharmacologicalEventREST> events;

	public List<PharmacologicalEventREST> getEvents() {
		return events;
	}

	public void setEvents(List<PharmacologicalEventREST> events) {
		this.events = events;
	}




}
