/*
 * Serializable pair linking a variable configuration id to an action string, used as an element of
 * a trigger's actions list.
 */
package garvovex.salud.ws_rest.clases.tracings.triggers;

import java.io.Serializable;

public class TriggerActionREST implements Serializable {

	private static final long serialVersionUID = 1L;
	private Long variableConfigurationId;
	/**
	 * Free text; the class places no limit on what it holds.
	 */
	private String action;

	public Long getVariableConfigurationId() {
		return variableConfigurationId;
	}

	public void setVariableConfigurationId(Long variableConfigurationId) {
		this.variableConfigurationId = variableConfigurationId;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

}
