/*
 * Serializable transfer bean for one treatment: the drug, its dose patterns, an authorization
 * status, an adherence figure and date, and several flags. Status and adherence start with
 * defaults, while the other fields stay null or false until set.
 */
package garvovex.salud.ws_rest.clases.treatments;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import garvovex.salud.ws_rest.clases.drugs.DrugPatternREST;
import garvovex.salud.ws_rest.clases.drugs.DrugREST;

public class TreatmentREST implements Serializable {
	
	/**
	 * Status codes 0 to 4; setStatus accepts any Long, including values outside this range and
	 * null.
	 */
	public static final long STATUS_WITHOUT_AUTHORIZATION = 0;
	public static final long STATUS_WAITING = 1;
	public static final long STATUS_AUTHORIZED = 2;
	public static final long STATUS_AUTHORIZED_WITH_PRECAUTIONS = 3;
	public static final long STATUS_UNAUTHORIZED = 4;
	
	/**
	 * Starts as 0 boxed to Long. Comparing getStatus() with one of the long constants using ==
	 * unboxes it, so if status was set to null, that comparison throws NullPointerException.
	 */
	private Long status = STATUS_WITHOUT_AUTHORIZATION;
	private DrugREST drug;
	/**
	 * Starts at 0f rather than null, so a new treatment reports zero adherence until set.
	 */
	private Float adherence = 0f;
	private List<DrugPatternREST> patterns;
	private boolean addedByPatient;
	private boolean activePatterns;
	private boolean sheltered;
	private String remoteAuthRemarks;
	private Date lastAdherenceDate;
	private boolean isContinuous;
	
	public boolean isAddedByPatient() {
		return addedByPatient;
	}
	public void setAddedByPatient(boolean addedByPatient) {
		this.addedByPatient = addedByPatient;
	}
	public Long getStatus() {
		return status;
	}
	public void setStatus(Long status) {
		this.status = status;
	}
	public Float getAdherence() {
		return adherence;
	}
	public void setAdherence(Float adherence) {
		this.adherence = adherence;
	}
	public DrugREST getDrug() {
		return drug;
	}
	public void setDrug(DrugREST drug) {
		this.drug = drug;
	}
	public List<DrugPatternREST> getPatterns() {
		return patterns;
	}
	public void setPatterns(List<DrugPatternREST> patterns) {
		this.patterns = patterns;
	}
	public boolean isActivePatterns() {
		return activePatterns;
	}
	public void setActivePatterns(boolean activePatterns) {
		this.activePatterns = activePatterns;
	}
	public boolean isSheltered() {
		return sheltered;
	}
	public void setSheltered(boolean sheltered) {
		this.sheltered = sheltered;
	}
	public String getRemoteAuthRemarks() {
		return remoteAuthRemarks;
	}
	public void setRemoteAuthRemarks(String remoteAuthRemarks) {
		this.remoteAuthRemarks = remoteAuthRemarks;
	}
	/**
	 * Introspection derives the property name lastAdhereceDate from these accessors, not the field
	 * name lastAdherenceDate.
	 */
	public Date getLastAdhereceDate() {
		return lastAdherenceDate;
	}
	public void setLastAdhereceDate(Date lastAdherenceDate) {
		this.lastAdherenceDate = lastAdherenceDate;
	}
	public boolean isContinuous() {
		return isContinuous;
	}
	/**
	 * Together with isContinuous, this setter gives a bean property named continuous.
	 */
	public void setContinuous(boolean isContinuous) {
		this.isContinuous = isContinuous;
	}
}
