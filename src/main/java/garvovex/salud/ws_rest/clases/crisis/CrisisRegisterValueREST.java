/*
 * Serializable holder for one value of a crisis register, pairing its own id with an item id and
 * the value kept as text.
 */
package garvovex.salud.ws_rest.clases.crisis;

import java.io.Serializable;

public class CrisisRegisterValueREST implements Serializable
{

	/**
	 * Changing this number makes instances serialized with the old number fail to deserialize with
	 * an InvalidClassException.
	 */
	private static final long serialVersionUID = 2L;
	private Long 		crisisRegisterValueId;
	private Long 		valueItemId;
	private String 		value;
	
	public Long getCrisisRegisterValueId()
	{
		return crisisRegisterValueId;
	}
	public void setCrisisRegisterValueId(Long crisisRegisterValueId)
	{
		this.crisisRegisterValueId = crisisRegisterValueId;
	}
	public String getValue()
	{
		return value;
	}
	public void setValue(String value)
	{
		this.value = value;
	}
	public Long getValueItemId()
	{
		return valueItemId;
	}
	public void setValueItemId(Long valueItemId)
	{
		this.valueItemId = valueItemId;
	}
	
}
