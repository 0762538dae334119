/*
 * Serializable description of a rule attached to a form variable. It holds the variable it belongs
 * to, the shared TriggerREST, two string operands, a priority and an event code. It also holds the
 * actions and alerts to run. Triggers can nest: parentVariableFormTrigger points up and children
 * points down, so one object can be the root of a tree. AlertFormREST points back here through its
 * variableTrigger field, so the object graph can contain cycles. All behaviour lives elsewhere;
 * this class only carries values between setters and getters.
 */
package garvovex.salud.ws_rest.clases.v4treatments.forms.triggers;

import java.io.Serializable;
import java.util.List;

import garvovex.salud.ws_rest.clases.tracings.triggers.TriggerREST;
import garvovex.salud.ws_rest.clases.v4treatments.forms.VariableFormREST;

public class VariableFormTriggerREST implements Serializable 
{
	private static final long serialVersionUID = 1L;
	
	private Long triggerVariableFormId;

	private VariableFormREST parentVariableForm;

	private TriggerREST trigger;

	/**
	 * Primitive flags default to false, so an unset trigger reads as neither an alert nor a tree.
	 */
	private boolean isAlert;

	private boolean isTree;

	/**
	 * Both operands are kept as raw strings. Nothing here parses them or requires value2 to be
	 * set, so meaning and format depend on whatever reads the trigger.
	 */
	private String value1;

	private String value2;

	/**
	 * Boxed Integers stay null when unset, unlike the primitive flags above.
	 */
	private Integer priority;

	private Integer triggerEvent;
	
	/**
	 * None of the three lists has an initializer, so their getters return null, not an empty list,
	 * until a setter runs.
	 */
	private List<ActionREST> actions;

	/**
	 * Parent and children are set independently. Nothing keeps a child's parent pointing at the
	 * trigger whose children list holds it, and a tree walk that follows both links can revisit
	 * nodes.
	 */
	private VariableFormTriggerREST parentVariableFormTrigger;

	private List<VariableFormTriggerREST> children;
	
	private List<AlertFormREST> alerts;

	public Long getTriggerVariableFormId() {
		return triggerVariableFormId;
	}

	public void setTriggerVariableFormId(Long triggerVariableFormId) {
		this.triggerVariableFormId = triggerVariableFormId;
	}

	public VariableFormREST getParentVariableForm() {
		return parentVariableForm;
	}

	public void setParentVariableForm(VariableFormREST parentVariableForm) {
		this.parentVariableForm = parentVariableForm;
	}

	public TriggerREST getTrigger() {
		return trigger;
	}

	public void setTrigger(TriggerREST trigger) {
		this.trigger = trigger;
	}

	/**
	 * By JavaBeans rules, isAlert and setAlert expose a property named alert rather than isAlert.
	 * The same applies to isTree, so bean-based mappers use those shorter names.
	 */
	public boolean isAlert() {
		return isAlert;
	}

	public void setAlert(boolean isAlert) {
		this.isAlert = isAlert;
	}

	public boolean isTree() {
		return isTree;
	}

	public void setTree(boolean isTree) {
		this.isTree = isTree;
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

	public Integer getPriority() {
		return priority;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
	}

	public Integer getTriggerEvent() {
		return triggerEvent;
	}

	public void setTriggerEvent(Integer triggerEvent) {
		this.triggerEvent = triggerEvent;
	}

	public List<ActionREST> getActions() {
		return actions;
	}

	public void setActions(List<ActionREST> actions) {
		this.actions = actions;
	}

	public VariableFormTriggerREST getParentVariableFormTrigger() {
		return parentVariableFormTrigger;
	}

	public void setParentVariableFormTrigger(VariableFormTriggerREST parentVariableFormTrigger) {
		this.parentVariableFormTrigger = parentVariableFormTrigger;
	}

	public List<VariableFormTriggerREST> getChildren() {
		return children;
	}

	public void setChildren(List<VariableFormTriggerREST> children) {
		this.children = children;
	}

	public List<AlertFormREST> getAlerts() {
		return alerts;
	}

	public void setAlerts(List<AlertFormREST> alerts) {
		this.alerts = alerts;
	}
}
