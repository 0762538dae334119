/*
 * Holds one stored value of a variable register: its identifier, the value as text, and a separate
 * item identifier.
 */
package garvovex.salud.ws_rest.clases.v4treatments.forms;

import java.io.Serializable;

public class VariableFormRegisterValueREST implements Serializable {

	private static final long serialVersionUID = 1L;
	private Long registerValueId;
	/**
	 * The value is kept as a String whatever the variable's data type; valueItemId is an
	 * independent field that may be set alongside it or left null.
	 */
	private String value;
	private Long valueItemId;
	
	public Long getRegisterValueId() {
		return registerValueId;
	}
	public void setRegisterValueId(Long registerValueId) {
		this.registerValueId = registerValueId;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public Long getValueItemId() {
		return valueItemId;
	}
	public void setValueItemId(Long valueItemId) {
		this.valueItemId = valueItemId;
	}



}
