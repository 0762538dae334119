/*
 * Serializable schedule for a treatment. It holds a start date, an end date and an interruption
 * date, a frequency string and a list of hours. It also holds week-day codes, cycle, rest and
 * interval day counts, an all-day flag, comments and an administration way. The class computes
 * nothing: it stores what its setters receive. Two fields start non-null: weekDays as an empty
 * list and alertOn as 0. Every other object field starts null.
 */
package garvovex.salud.ws_rest.clases.v4treatments.patterns;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import garvovex.salud.ws_rest.clases.drugs.AdministrationWayREST;

public class PatternV4REST  implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Day codes are strings, numbered from Monday as "1" up to Sunday as "7", so they can be
	 * compared directly with String entries such as those in weekDays.
	 */
	public final static String MONDAY     = "1";
	public final static String TUESDAY    = "2";
	public final static String WEDNESDAY  = "3";
	public final static String THRUSDAY   = "4";
	public final static String FRIDAY     = "5";
	public final static String SATURDAY   = "6";
	public final static String SUNDAY     = "7";

	private Long patternId;

	private Date startDate;
		
	private Date endDate;

	private Date interruptionDate;

	private String frequency;
	
	private Long alertOn;
	
	/**
	 * Left null by default, unlike weekDays below, so callers must null-check hours before
	 * iterating.
	 */
	private List<HourV4REST> hours;

	/**
	 * Starts as an empty ArrayList so a new pattern returns an empty list instead of null.
	 * setWeekDays replaces the whole list with whatever it is given, null included.
	 */
	private List<String> weekDays = new ArrayList<String>();

	/**
	 * These three day counts are boxed Longs and read null when unset. Nothing here checks that
	 * they are positive or consistent with each other.
	 */
	private Long daysCycle;

	private Long daysRest;

	private Long daysInterval;

	/**
	 * A primitive boolean, so it reads false until set.
	 */
	private boolean allDay;

	private String comments;

	private AdministrationWayREST administrationWay;

	/**
	 * Presets alertOn to 0L so getAlertOn returns 0 rather than null on a fresh object. A later
	 * setAlertOn(null) can still make it null.
	 */
	public PatternV4REST()
	{
		this.alertOn = 0L;
	}
	
	public Long getPatternId() {
		return patternId;
	}
	
	public void setPatternId(Long patternId) {
		this.patternId = patternId;
	}
	
	public Date getStartDate() {
		return startDate;
	}
	
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}
	
	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public Date getInterruptionDate() {
		return interruptionDate;
	}
	
	public void setInterruptionDate(Date interruptionDate) {
		this.interruptionDate = interruptionDate;
	}

	
	public List<HourV4REST> getHours() {
		return hours;
	}

	public void setHours(List<HourV4REST> hours) {
		this.hours = hours;
	}

	public String getFrequency() {
		return frequency;
	}

	public void setFrequency(String frequency) {
		this.frequency = frequency;
	}

	public List<String>  getWeekDays() {
		return weekDays;
	}

	public void setWeekDays(List<String>  weekDays) {
		this.weekDays = weekDays;
	}

	public Long getDaysInterval() {
		return daysInterval;
	}

	public void setDaysInterval(Long daysInterval) {
		this.daysInterval = daysInterval;
	}

	public Long getDaysRest() {
		return daysRest;
	}

	public void setDaysRest(Long daysRest) {
		this.daysRest = daysRest;
	}

	public Long getDaysCycle() {
		return daysCycle;
	}

	public void setDaysCycle(Long daysCycle) {
		this.daysCycle = daysCycle;
	}

	public Long getAlertOn() {
		return alertOn;
	}

	public void setAlertOn(Long alertOn) {
		this.alertOn = alertOn;
	}

	public boolean isAllDay() {
		return allDay;
	}

	public void setAllDay(boolean allDay) {
		this.allDay = allDay;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public AdministrationWayREST getAdministrationWay() {
		return administrationWay;
	}

	public void setAdministrationWay(AdministrationWayREST administrationWay) {
		this.administrationWay = administrationWay;
	}
	
}
