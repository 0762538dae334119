/*
 * Describes a form as a serializable bean: its identifier, name, type, tracing configuration and
 * list of VariableFormREST entries.
 */
package garvovex.salud.ws_rest.clases.v4treatments.forms;

import java.io.Serializable;
import java.util.List;

import garvovex.salud.ws_rest.clases.tracings.TracingConfigurationREST;

public class FormREST implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private Long formId;
	private String name;
	/**
	 * Each VariableFormREST can point back to its form through getForm, so the form and its
	 * variables form a cycle. Code that walks both directions must stop at objects it has already
	 * visited.
	 */
	private List<VariableFormREST> variables;
	private FormTypeREST formType;
	private TracingConfigurationREST tracingConfiguration;

	public Long getFormId() {
		return formId;
	}

	public void setFormId(Long formId) {
		this.formId = formId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<VariableFormREST> getVariables() {
		return variables;
	}

	public void setVariables(List<VariableFormREST> variables) {
		this.variables = variables;
	}

	public TracingConfigurationREST getTracingConfiguration() {
		return tracingConfiguration;
	}

	public void setTracingConfiguration(TracingConfigurationREST tracingConfiguration) {
		this.tracingConfiguration = tracingConfiguration;
	}

	public FormTypeREST getFormType() {
		return formType;
	}

	public void setFormType(FormTypeREST formType) {
		this.formType = formType;
	}






}
