/*
 * Serializable bean that pairs a group id and a filter id with a text value in valor. All three
 * start as null and are changed only through plain setters.
 */
package garvovex.salud.ws_rest.clases.messages;

import java.io.Serializable;

public class FilterGroupREST implements Serializable {
	
	private Long groupId;
	private Long filterId;
	private String valor;
	
	
	public Long getGroupId() {
		return groupId;
	}
	public void setGroupId(Long groupId) {
		this.groupId = groupId;
	}
	public Long getFilterId() {
		return filterId;
	}
	public void setFilterId(Long filterId) {
		this.filterId = filterId;
	}
	public String getValor() {
		return valor;
	}
	public void setValor(String valor) {
		this.valor = valor;
	}

}
