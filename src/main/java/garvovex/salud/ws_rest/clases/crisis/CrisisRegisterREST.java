/*
 * Serializable holder for one crisis register: its own id, the id and display text of the variable
 * it records, and the recorded values as CrisisRegisterValueREST objects.
 */
package garvovex.salud.ws_rest.clases.crisis;

import java.io.Serializable;
import java.util.List;

public class CrisisRegisterREST implements Serializable
{
	
	private static final long serialVersionUID = 1L;
	private Long 	crisisRegisterId;
	private Long 	crisisVariableId;
	private String 	crisisVariableDisplayText;
	/**
	 * Null until setValues is called; unlike the list in CrisisListViewREST, no empty list is
	 * created here, so readers must check for null.
	 */
	private List<CrisisRegisterValueREST> values;
	
	public Long getCrisisRegisterId()
	{
		return crisisRegisterId;
	}
	public void setCrisisRegisterId(Long crisisRegisterId)
	{
		this.crisisRegisterId = crisisRegisterId;
	}
	public Long getCrisisVariableId()
	{
		return crisisVariableId;
	}
	public void setCrisisVariableId(Long crisisVariableId)
	{
		this.crisisVariableId = crisisVariableId;
	}
	public String getCrisisVariableDisplayText()
	{
		return crisisVariableDisplayText;
	}
	public void setCrisisVariableDisplayText(String crisisVariableDisplayText)
	{
		this.crisisVariableDisplayText = crisisVariableDisplayText;
	}
	public List<CrisisRegisterValueREST> getValues()
	{
		return values;
	}
	public void setValues(List<CrisisRegisterValueREST> values)
	{
		this.values = values;
	}

}
