/*
 * Carries one alert as three plain strings, with no fixed set of actions or alert types enforced
 * here; any value, including null, is stored as given.
 */
package garvovex.salud.ws_rest.clases.tracings.triggers;

import java.io.Serializable;

/**
 * Alert raised by a tracing trigger: the action, the message and the alert type.
 */
public class AlertREST implements Serializable {

    private static final long serialVersionUID = 1L;

    private String action;
    private String message;
    /**
     * Free text rather than an enum, so callers compare it by string.
     */
    private String alertType;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAlertType() {
        return alertType;
    }

    public void setAlertType(String alertType) {
        this.alertType = alertType;
    }
}
