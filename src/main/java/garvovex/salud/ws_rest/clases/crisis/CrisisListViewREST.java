/*
 * Wraps a list of crisis register entries in a serializable object whose constructor installs an
 * empty ArrayList, so getRegisters returns a list even before setRegisters is called.
 */
package garvovex.salud.ws_rest.clases.crisis;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CrisisListViewREST implements Serializable
{

	private static final long serialVersionUID = 1L;
	private List<CrisisRegistersListREST> registers;

	public CrisisListViewREST()
	{
		setRegisters(new ArrayList<CrisisRegistersListREST>());
	}

	public List<CrisisRegistersListREST> getRegisters()
	{
		// Returns the stored list itself, not a copy, so entries that callers add end up in this
		// object.
		return registers;
	}

	public void setRegisters(List<CrisisRegistersListREST> registers) {
		this.registers = registers;
	}

}
