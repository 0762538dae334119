/*
 * Wraps a public ArrayList of CalendarEventREST together with the inherited invalidated flag. The
 * constructor starts with an empty list that is not invalidated, and clone copies both the flag
 * and the list.
 */
package garvovex.salud.ws_rest.clases.calendars;

import java.io.Serializable;
import java.util.ArrayList;

import garvovex.salud.clases.InvalidableItem;

public class CalendarEvents extends InvalidableItem implements Serializable {

	private static final long serialVersionUID = 1L;

	@Override
	public CalendarEvents clone() {
		CalendarEvents rv = new CalendarEvents();
		rv.invalidated = invalidated;
		// ArrayList.clone is shallow: the copy gets its own list, but it shares the event objects
		// with this one.
		if (this.events != null)
			rv.events = (ArrayList<CalendarEventREST>) events.clone();

		return rv;
	}

	public ArrayList<CalendarEventREST> events;
	
	public CalendarEvents(){
		this.invalidated = false;
		events = new ArrayList<CalendarEventREST>();
	}

	public void addAll(CalendarEvents ev) {
		if (ev != null)
			events.addAll(ev.events);
		
	}

	public int size() {
		return events.size();
	}

	public CalendarEventREST get(int i) {
		return events.get(i);
	}

	public void remove(int id) {
		// Removes by position, not by event id, because an int argument selects remove(int index).
		events.remove(id);
	}
	
	@Override
	public String toString() 
	{
		StringBuilder sb = new StringBuilder();
		sb.append(super.toString() + "\n");
		sb.append("Eventos: " + this.events.size() + "\n");
		for(CalendarEventREST e : this.events)
			sb.append(e.getStart().toString() + " ... " + e.getEventTypeID() + "\n");
		
		return sb.toString();
	}
}
