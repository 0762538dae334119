/*
 * Serializable data holder for one alert on a form trigger. It pairs an id and a free-text action
 * with an alert type, the owning trigger and the message. It has no logic, and every field starts
 * null until a setter fills it.
 */
package garvovex.salud.ws_rest.clases.v4treatments.forms.triggers;

import java.io.Serializable;

public class AlertFormREST  implements Serializable 
{
	private static final long serialVersionUID = 1L;

	private Long alertFormId;

	private String action;
	
	private AlertTypeREST alertType;
	
	/**
	 * Back-reference to the trigger. That trigger's alerts list can hold this object in turn, so a
	 * serializer walking both links can loop.
	 */
	private VariableFormTriggerREST variableTrigger;

	private AlertMessageREST  alertMessage;

	public Long getAlertFormId() {
		return alertFormId;
	}

	public void setAlertFormId(Long alertFormId) {
		this.alertFormId = alertFormId;
	}

	public AlertTypeREST getAlertType() {
		return alertType;
	}

	public void setAlertType(AlertTypeREST alertType) {
		this.alertType = alertType;
	}

	public VariableFormTriggerREST getVariableTrigger() {
		return variableTrigger;
	}

	public void setVariableTrigger(VariableFormTriggerREST variableTrigger) {
		this.variableTrigger = variableTrigger;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public AlertMessageREST getAlertMessage() {
		return alertMessage;
	}

	public void setAlertMessage(AlertMessageREST alertMessage) {
		this.alertMessage = alertMessage;
	}
}
