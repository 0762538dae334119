/*
 * Pairs one PatternREST with its list of specific-pattern variable values in a serializable
 * container. Both are stored and returned as the same references, and nothing checks that the
 * values belong to the pattern.
 */
package garvovex.salud.ws_rest.clases.patterns;

import java.io.Serializable;
import java.util.List;

import garvovex.salud.ws_rest.clases.registers.PatternREST;

public class PatternListREST implements Serializable {

	private static final long serialVersionUID = 1L;

	private PatternREST pattern;

	private List<SpecificPatternVariableValueREST> variableValues;

	public List<SpecificPatternVariableValueREST> getVariableValues() {
		return variableValues;
	}

	public void setVariableValues(List<SpecificPatternVariableValueREST> variableValues) {
		this.variableValues = variableValues;
	}

	public PatternREST getPattern() {
		return pattern;
	}

	public void setPattern(PatternREST pattern) {
		this.pattern = pattern;
	}

}
