/*
 * Serializable bean grouping one tracing's clinical data: its id and name, the variables it
 * defines and the registers recorded for it, with both lists stored and returned by reference.
 */
package garvovex.salud.ws_rest.clases.tracings.clinicaldata;

import java.io.Serializable;
import java.util.List;

public class TracingClinicalDataREST implements Serializable {

	private Long tracingId;
	private String name;
	private List<TracingVariableClinicalDataREST> variables;
	private List<TracingRegisterClinicalDataREST> registers;
	
	
	
	public Long getTracingId() {
		return tracingId;
	}
	public void setTracingId(Long tracingId) {
		this.tracingId = tracingId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * Null until setVariables is called; registers behaves the same way with setRegisters.
	 */
	public List<TracingVariableClinicalDataREST> getVariables() {
		return variables;
	}
	public void setVariables(List<TracingVariableClinicalDataREST> variables) {
		this.variables = variables;
	}
	public List<TracingRegisterClinicalDataREST> getRegisters() {
		return registers;
	}
	public void setRegisters(List<TracingRegisterClinicalDataREST> registers) {
		this.registers = registers;
	}

	
	
}
