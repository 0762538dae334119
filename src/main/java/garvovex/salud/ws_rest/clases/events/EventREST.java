/*
 * Serializable bean for one event: an id, title, observations, process date, an importance string
 * and an event type object. It can also carry a list of uploaded files.
 */
package garvovex.salud.ws_rest.clases.events;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import garvovex.salud.ws_rest.clases.files.UploadedFileREST;

public class EventREST implements Serializable {

	/**
	 * A fixed serialization version. Changing it makes instances serialized under the old value
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = 2;

	private Long eventId;

	private String observations;

	private Date processDate;

	private String importance;

	private EventTypeREST eventTypeREST;

	private String title;

	/**
	 * The accessors for this field are named getEventFilesREST and setEventFilesREST. Under bean
	 * naming the property is therefore "eventFilesREST", not "uploadedFilesREST".
	 */
	private List<UploadedFileREST> uploadedFilesREST;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Long getEventId() {
		return eventId;
	}

	public void setEventId(Long eventId) {
		this.eventId = eventId;
	}

	public String getObservations() {
		return observations;
	}

	public void setObservations(String observations) {
		this.observations = observations;
	}

	public Date getProcessDate() {
		return processDate;
	}

	public void setProcessDate(Date processDate) {
		this.processDate = processDate;
	}

	public String getImportance() {
		return importance;
	}

	public void setImportance(String importance) {
		this.importance = importance;
	}

	public EventTypeREST getEventTypeREST() {
		return eventTypeREST;
	}

	public void setEventTypeREST(EventTypeREST eventTypeREST) {
		this.eventTypeREST = eventTypeREST;
	}

	/**
	 * Returns the list that was stored, or null if none was set.
	 */
	public List<UploadedFileREST> getEventFilesREST() {
		return uploadedFilesREST;
	}

	public void setEventFilesREST(List<UploadedFileREST> uploadedFilesREST) {
		this.uploadedFilesREST = uploadedFilesREST;
	}
}
