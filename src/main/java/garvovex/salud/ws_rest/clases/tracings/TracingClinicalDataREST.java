/*
 * Serializable bundle for one tracing: its id, name, variable definitions and existing registers,
 * both lists typed with clinical-data classes. All fields start null, and setters store the given
 * lists themselves while getters return them, so callers share the same list instances.
 */
package garvovex.salud.ws_rest.clases.tracings;

import java.io.Serializable;
import java.util.List;

import garvovex.salud.ws_rest.clases.tracings.clinicaldata.TracingRegisterClinicalDataREST;
import garvovex.salud.ws_rest.clases.tracings.clinicaldata.TracingVariableClinicalDataREST;

/**
 * Clase donde se mandan los datos para los registros de Pacientes.
 */
public class TracingClinicalDataREST implements Serializable {
	private Long tracingId;
	/** Nombre del registro. */
	private String name;
	/** Variables del registro. */
	private List<TracingVariableClinicalDataREST> variables;
	/** Registros existentes. */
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
	 * variables and registers are independent lists; nothing here links a register to its
	 * variable, so callers must match them.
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
