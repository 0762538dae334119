/*
 * Serializable recurrence configuration: start, end and interruption dates, a frequency string,
 * week days coded by the constants below, a day interval, an alert value, a continuity flag,
 * HourREST hours and specific variable values. Every accessor reads or replaces a field directly,
 * so a list returned by a getter is the stored instance and changes made through it show up in
 * this object.
 */
package garvovex.salud.ws_rest.clases.registers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import garvovex.salud.ws_rest.clases.patterns.SpecificPatternVariableValueREST;

/** Clase para configuración de registros. */
public class PatternREST implements Serializable {

	/**
	 * Week-day codes kept in weekDays, Monday "1" through Sunday "7"; a Monday and Friday pattern
	 * holds ["1", "5"]. The Thursday constant keeps the spelling THRUSDAY.
	 */
	public final static String MONDAY = "1";
	public final static String TUESDAY = "2";
	public final static String WEDNESDAY = "3";
	public final static String THRUSDAY = "4";
	public final static String FRIDAY = "5";
	public final static String SATURDAY = "6";
	public final static String SUNDAY = "7";

	/**
	 * Explicit version so serialized forms stay readable while the fields are unchanged.
	 */
	private static final long serialVersionUID = 2L;

	private Long patternId;
	/** Fecha de inicio. */
	private Date startDate;
	/** Fecha de fin. */
	private Date endDate;
	/** Fecha de interrupción. */
	private Date interruptionDate;
	/** Frecuencia. */
	private String frequency;
	/**
	 * Starts as an empty list, so getWeekDays returns non-null until setWeekDays is given null;
	 * hours and specificPatternVariableValues start null.
	 */
	private List<String> weekDays = new ArrayList<String>();
	/** Intervalo de días. */
	private Long daysInterval;
	/** Rango */
	 private Long alert = 0l;
	/**
	 * Boxed Boolean, so it has three states: true, false, or null when never set.
	 */
	private Boolean continuos;
	private List<HourREST> hours;
	
	private List<SpecificPatternVariableValueREST> specificPatternVariableValues;

	public Long getPatternId() {
		return this.patternId;
	}

	public void setPatternId(final Long patternId) {
		this.patternId = patternId;
	}

	public Date getStartDate() {
		return this.startDate;
	}

	public void setStartDate(final Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return this.endDate;
	}

	public void setEndDate(final Date endDate) {
		this.endDate = endDate;
	}

	public Date getInterruptionDate() {
		return this.interruptionDate;
	}

	public void setInterruptionDate(final Date interruptionDate) {
		this.interruptionDate = interruptionDate;
	}

	public List<HourREST> getHours() {
		return this.hours;
	}

	public void setHours(final List<HourREST> hours) {
		this.hours = hours;
	}

	public String getFrequency() {
		return this.frequency;
	}

	public void setFrequency(final String frequency) {
		this.frequency = frequency;
	}

	public List<String> getWeekDays() {
		return this.weekDays;
	}

	/**
	 * Stores the given list itself, replacing the initial empty one.
	 */
	public void setWeekDays(final List<String> weekDays) {
		this.weekDays = weekDays;
	}

	public Long getDaysInterval() {
		return daysInterval;
	}

	public void setDaysInterval(final Long daysInterval) {
		this.daysInterval = daysInterval;
	}

	/**
	 * alert starts at 0 rather than null, but setAlert can still store null.
	 */
	public Long getAlert() {
		return alert;
	}

	public void setAlert(final Long alert) {
		this.alert = alert;
	}

	public Boolean getContinuos() {
		return continuos;
	}

	public void setContinuos(Boolean continuos) {
		this.continuos = continuos;
	}

	public List<SpecificPatternVariableValueREST> getSpecificPatternVariableValues() {
		return specificPatternVariableValues;
	}

	public void setSpecificPatternVariableValues(List<SpecificPatternVariableValueREST> specificPatternVariableValues) {
		this.specificPatternVariableValues = specificPatternVariableValues;
	}
}
