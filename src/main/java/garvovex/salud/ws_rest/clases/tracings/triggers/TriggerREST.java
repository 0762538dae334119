/*
 * Serializable description of one trigger: a symbol with up to two string operands, the actions
 * and alerts it carries, an optional parent trigger, an event code, a priority, and a start and
 * end. The parent reference lets triggers form a chain in which each node points to its parent. No
 * logic runs here; values are only stored and returned.
 */
package garvovex.salud.ws_rest.clases.tracings.triggers;

import java.io.Serializable;
import java.util.List;

public class TriggerREST implements Serializable{
	
	/**
	 * Plain int codes 0, 1 and 2; nothing in this class checks that triggerEvent holds one of
	 * them, and that field may also be null.
	 */
	public static final int SERVER_SAVE = 0;
	public static final int CHANGE = 1;
	public static final int CLIENT_SAVE = 2;
	
	private static final long serialVersionUID = 3L;
	private String symbol;
	private String value1;
	private String value2;
	private List<TriggerActionREST> actions;
	private List<AlertREST> alerts;
	/**
	 * Self reference to another trigger; null when this trigger has no parent.
	 */
	private TriggerREST parentTrigger;
	private Integer triggerEvent;
	private Long priority;
	/**
	 * The accessors for this field are isTree and setTree, so introspection sees a property named
	 * tree, not isTree.
	 */
	private boolean isTree;
	private Long start;
	private Long end;
	
	
	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public String getValue1() {
		return value1;
	}

	public void setValue1(String value1) {
		this.value1 = value1;
	}

	public String getValue2() {
		return value2;
	}

	public void setValue2(String value2) {
		this.value2 = value2;
	}

	public Long getPriority() {
		return priority;
	}

	public void setPriority(Long priority) {
		this.priority = priority;
	}

	public boolean isTree() {
		return isTree;
	}

	public void setTree(boolean tree) {
		this.isTree = tree;
	}

	public List<AlertREST> getAlerts() {
		return alerts;
	}

	public void setAlerts(List<AlertREST> alerts) {
		this.alerts = alerts;
	}
	

	public Integer getTriggerEvent() {
		return triggerEvent;
	}

	public void setTriggerEvent(Integer triggerEvent) {
		this.triggerEvent = triggerEvent;
	}

	/**		GETTERS Y SETTERS		**/


	public List<TriggerActionREST> getActions() {
		return actions;
	}

	public void setActions(List<TriggerActionREST> actions) {
		this.actions = actions;
	}

	public TriggerREST getParentTrigger() {
		return parentTrigger;
	}

	public void setParentTrigger(TriggerREST parentTrigger) {
		this.parentTrigger = parentTrigger;
	}

	public Long getStart() {
		return start;
	}

	public void setStart(Long start) {
		this.start = start;
	}

	public Long getEnd() {
		return end;
	}

	public void setEnd(Long end) {
		this.end = end;
	}

	
	
}
