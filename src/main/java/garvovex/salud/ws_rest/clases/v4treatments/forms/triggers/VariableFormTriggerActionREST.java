/*
 * Serializable link record that ties one trigger, one VariableFormREST and one ActionREST together
 * under its own id. It holds references only and computes nothing. Each field is null until it is
 * set.
 */
package garvovex.salud.ws_rest.clases.v4treatments.forms.triggers;

import java.io.Serializable;

import garvovex.salud.ws_rest.clases.v4treatments.forms.VariableFormREST;

public class VariableFormTriggerActionREST implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long triggerActionId;

	/**
	 * Together with variableForm and action, this forms the triple the record stores. None of the
	 * three is checked here, so any of them can stay null.
	 */
	private VariableFormTriggerREST variableFormTrigger;

	private VariableFormREST variableForm;

	private ActionREST action;

	public Long getTriggerActionId() {
		return triggerActionId;
	}

	public void setTriggerActionId(Long triggerActionId) {
		this.triggerActionId = triggerActionId;
	}

	public VariableFormTriggerREST getVariableFormTrigger() {
		return variableFormTrigger;
	}

	public void setVariableFormTrigger(VariableFormTriggerREST variableFormTrigger) {
		this.variableFormTrigger = variableFormTrigger;
	}

	public VariableFormREST getVariableForm() {
		return variableForm;
	}

	public void setVariableForm(VariableFormREST variableForm) {
		this.variableForm = variableForm;
	}

	public ActionREST getAction() {
		return action;
	}

	public void setAction(ActionREST action) {
		this.action = action;
	}


}
