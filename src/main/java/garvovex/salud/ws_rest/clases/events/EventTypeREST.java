/*
 * Pairs an event type id with its display name in a mutable Serializable bean; the setters store
 * values as given, so either value may be null.
 */
package garvovex.salud.ws_rest.clases.events;

import java.io.Serializable;

/**
 * Type of a private event configured for the project.
 */
public class EventTypeREST implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long eventTypeId;
    private String typeName;

    public Long getEventTypeId() {
        return eventTypeId;
    }

    public void setEventTypeId(Long eventTypeId) {
        this.eventTypeId = eventTypeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
