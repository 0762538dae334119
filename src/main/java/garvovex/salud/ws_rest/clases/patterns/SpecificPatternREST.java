/*
 * Serializable description of one specific pattern: identifier, name, display text, two visibility
 * flags, an order and its list of variables. Only the two flags have defaults; every other field
 * starts null.
 */
package garvovex.salud.ws_rest.clases.patterns;

import java.io.Serializable;
import java.util.List;

public class SpecificPatternREST implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long specificPatternId;
	private String specificPatternName;
	/**
	 * A new instance starts as not limited to physicians and shown on apps, so a source that never
	 * calls these setters gets those values.
	 */
	private boolean onlyPhysician = false;
	private String displayText;
	private boolean displayOnApps = true;
	/**
	 * A Long wrapper, so an entry with no order is null; nothing in this class sorts by it.
	 */
	private Long order;
	private List<SpecificPatternVariableREST> variables;

	public Long getSpecificPatternId() {
		return specificPatternId;
	}

	public void setSpecificPatternId(Long specificPatternId) {
		this.specificPatternId = specificPatternId;
	}

	public String getSpecificPatternName() {
		return specificPatternName;
	}

	public void setSpecificPatternName(String specificPatternName) {
		this.specificPatternName = specificPatternName;
	}

	public boolean isOnlyPhysician() {
		return onlyPhysician;
	}

	public void setOnlyPhysician(boolean onlyPhysician) {
		this.onlyPhysician = onlyPhysician;
	}

	public String getDisplayText() {
		return displayText;
	}

	public void setDisplayText(String displayText) {
		this.displayText = displayText;
	}

	public boolean isDisplayOnApps() {
		return displayOnApps;
	}

	public void setDisplayOnApps(boolean displayOnApps) {
		this.displayOnApps = displayOnApps;
	}

	public Long getOrder() {
		return order;
	}

	public void setOrder(Long order) {
		this.order = order;
	}

	public List<SpecificPatternVariableREST> getVariables() {
		return variables;
	}

	public void setVariables(List<SpecificPatternVariableREST> variables) {
		this.variables = variables;
	}

}
