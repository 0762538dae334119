/*
 * Describes how a patient drug is scheduled: start, end and interruption dates, a continuous flag,
 * a frequency text, a day interval, week days and a list of DosageREST entries, plus the
 * administration way and physician remarks. Accessors only read or replace each field, so nothing
 * here enforces date order or keeps frequency, interval and week days consistent.
 */
package garvovex.salud.ws_rest.clases.drugs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import garvovex.salud.ws_rest.clases.users.patients.PatientDrugREST;

public class DrugPatternREST implements Serializable{				

	private Long	patternId;
	private Date	startDate;
	private Date	endDate;
	private Date	interruptionDate;
	/**
	 * Primitive flag, false by default; its accessors are spelled isContinuos and setContinuos, so
	 * bean tools see a property named continuos.
	 */
	private boolean continuos;
	private String	frequency;
	/**
	 * Null until setHours is called, unlike weekDays, which starts as an empty list.
	 */
	private List<DosageREST> hours;
	private Long	daysInterval;
	/**
	 * An int that reads 0 when never set.
	 */
	private int 	alert;
	private PatientDrugREST patientDrug;
	private AdministrationWayREST administrationWay;
	private String 	physicianRemarks;
	/**
	 * Starts as an empty ArrayList so callers can add days to getWeekDays directly; setWeekDays
	 * replaces the list, and passing null makes getWeekDays return null.
	 */
	private List<String> weekDays=new ArrayList<String>();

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
	public boolean isContinuos() {
		return continuos;
	}
	public void setContinuos(boolean continuos) {
		this.continuos = continuos;
	}

	public String getFrequency() {
		return frequency;
	}
	public void setFrequency(String frequency) {
		this.frequency = frequency;
	}
	public List<DosageREST> getHours() {
		return hours;
	}
	public void setHours(List<DosageREST> hours) {
		this.hours = hours;
	}
	public Long getDaysInterval() {
		return daysInterval;
	}
	public void setDaysInterval(Long daysInterval) {
		this.daysInterval = daysInterval;
	}
	public int getAlert() {
		return alert;
	}
	public void setAlert(int alert) {
		this.alert = alert;
	}
	public AdministrationWayREST getAdministrationWay() {
		return administrationWay;
	}
	public void setAdministrationWay(AdministrationWayREST administrationWay) {
		this.administrationWay = administrationWay;
	}
	public PatientDrugREST getPatientDrug() {
		return patientDrug;
	}
	public void setPatientDrug(PatientDrugREST patientDrug) {
		this.patientDrug = patientDrug;
	}
	public String getPhysicianRemarks()
	{
		return physicianRemarks;
	}
	public void setPhysicianRemarks(String physicianRemarks)
	{
		this.physicianRemarks = physicianRemarks;
	}
	public List<String> getWeekDays()
	{
		return weekDays;
	}
	public void setWeekDays(List<String> weekDays)
	{
		this.weekDays = weekDays;
	}
	public Date getInterruptionDate()
	{
		return interruptionDate;
	}
	public void setInterruptionDate(Date interruptionDate)
	{
		this.interruptionDate = interruptionDate;
	}
	
}
