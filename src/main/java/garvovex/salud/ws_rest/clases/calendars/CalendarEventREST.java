/*
 * A Serializable holder for one calendar event, with fields for its type, start, dosage, tracing,
 * attachments and private-event details, read and written through plain getters and setters. The
 * type is a free string: the String constants name known kinds, but setType does not check values
 * against them. Only setAlreadyDone does more than store its value, because it also writes the
 * value to the debug log.
 */
package garvovex.salud.ws_rest.clases.calendars;

import android.util.Log;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import garvovex.salud.ws_rest.clases.files.UploadedFileREST;

public class CalendarEventREST implements Serializable {

    //Evento de Tratamiento
    public static final String DRUG = "DRUG";

    //evento tratamiento no medicamentoso
    public static final String OTHER_COMPOUNTS = "OTHER_COMPOUNDS";

    public static final String GREAT_DAY = "GREAT_DAY";

    //evento seguimiento
    public static final String TRACING = "TRACING";

    //evento propio
    public static final String PRIVATE_EVENT = "PRIVATE_EVENT";

    //evento seguimiento tratamiento
    public static final String TREATMENT_TRACING = "TREATMENT_TRACING";

    /**
     * Previously serialized events only read back while this value matches; if the fields change
     * incompatibly, change it, or reading old data fails with InvalidClassException.
     */
    private static final long serialVersionUID = 4L;
    private Long idHour;
    private String type;
    private String title;
    private String description;
    private Date start;
    /**
     * The primitive fields dosage, alert and alreadyDone default to 0 or false when unset, while
     * the boxed fields default to null.
     */
    private float dosage;
    private String units;
    private String drugId;
    private String tracingInternalName;
    private Long tracingID;
    private int alert;
    private Long eventID;
    private String observations;
    /**
     * CalendarEvents.toString prints this id next to the start date of each event.
     */
    private Long eventTypeID;
    private String importance;
    /**
     * Serializing an event also serializes this list, so both the list object and its elements
     * must be Serializable at runtime, or writeObject throws NotSerializableException.
     */
    private List<UploadedFileREST> uploadedFilesREST;
    private Boolean allDay;
    private Long treatmentId;
    private String typePrivateEvent;
    private boolean alreadyDone;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }

    public Date getStart() {
        // Returns the stored Date object itself, so a caller that mutates it also changes this
        // event's start.
        return start;
    }

    public void setStart(Date start) {
        this.start = start;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getIdHour() {
        return idHour;
    }

    public void setIdHour(Long idHour) {
        this.idHour = idHour;
    }

    public float getDosage() {
        return dosage;
    }

    public void setDosage(float dosage) {
        this.dosage = dosage;
    }

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public String getDrugId() {
        return drugId;
    }

    public void setDrugId(String drugId) {
        this.drugId = drugId;
    }

    public String getTracingInternalName() {
        return tracingInternalName;
    }

    public void setTracingInternalName(String tracingInternalName) {
        this.tracingInternalName = tracingInternalName;
    }

    public Long getTracingID() {
        return tracingID;
    }

    public void setTracingID(Long tracingID) {
        this.tracingID = tracingID;
    }

    public int getAlert() {
        return alert;
    }

    public void setAlert(int alert) {
        this.alert = alert;
    }

    public Long getEventID() {
        return eventID;
    }

    public void setEventID(Long eventID) {
        this.eventID = eventID;
    }

    public String getObservations() {
        return observations;
    }

    public void setObservations(String observations) {
        this.observations = observations;
    }

    public Long getEventTypeID() {
        return eventTypeID;
    }

    public void setEventTypeID(Long eventTypeID) {
        this.eventTypeID = eventTypeID;
    }

    public String getImportance() {
        return importance;
    }

    public void setImportance(String importance) {
        this.importance = importance;
    }

    public List<UploadedFileREST> getUploadedFilesREST() {
        return uploadedFilesREST;
    }

    public void setUploadedFilesREST(List<UploadedFileREST> uploadedFilesREST) {
        this.uploadedFilesREST = uploadedFilesREST;
    }

    /**
     * Returns the boxed flag, which is null until set; unboxing it in a condition then throws
     * NullPointerException.
     */
    public Boolean isAllDay() {
        return allDay;
    }

    public void setAllDay(Boolean allDay) {
        this.allDay = allDay;
    }

    public String getTypePrivateEvent() {
        return typePrivateEvent;
    }

    public void setTypePrivateEvent(String typePrivateEvent) {
        this.typePrivateEvent = typePrivateEvent;
    }

    public boolean isAlreadyDone() {
        return alreadyDone;
    }

    public void setAlreadyDone(boolean alreadyDone) {
        // Logs each value at debug level under the tag "setAlreadyDone" before storing it.
        Log.d("setAlreadyDone",alreadyDone+"");
        this.alreadyDone = alreadyDone;
    }

    public Long getTreatmentId() {
        return treatmentId;
    }

    public void setTreatmentId(Long treatmentId) {
        this.treatmentId = treatmentId;
    }
}
