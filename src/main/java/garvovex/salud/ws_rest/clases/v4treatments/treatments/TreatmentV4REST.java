/*
 * Serializable top-level treatment record. It combines flags, an adherence figure and its date,
 * and a list of PatternV4REST schedules, each with its own hours and week days. It also holds
 * related treatments, the treated item (a drug, device, other compound or non-pharmacological
 * form) and remote authorization info. Treatments can contain other TreatmentV4REST objects
 * through associatedTreatments, so a serializer may walk a nested graph. The class only stores and
 * returns what its setters receive; no field is derived from another.
 */
package garvovex.salud.ws_rest.clases.v4treatments.treatments;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import garvovex.salud.ws_rest.clases.drugs.DrugREST;
import garvovex.salud.ws_rest.clases.v4treatments.devices.DeviceREST;
import garvovex.salud.ws_rest.clases.v4treatments.forms.FormREST;
import garvovex.salud.ws_rest.clases.v4treatments.patterns.PatternV4REST;

public class TreatmentV4REST implements Serializable 
{
	/**
	 * Java serialization compares this value on reading, so a stream written with a different
	 * serialVersionUID fails with InvalidClassException.
	 */
	private static final long serialVersionUID = 2L;
	
	private Long treatmentId;
	
	private boolean addedByPatient;
	
	private boolean sheltered;
	
	/**
	 * A primitive float that reads 0.0 when unset, so "no adherence computed" and "zero adherence"
	 * look alike. lastAdherenceDate is null in the first case.
	 */
	private float adherence;
	
	private Date lastAdherenceDate;
	
	/**
	 * Starts null, and activePatterns is stored on its own. Nothing here recomputes that flag when
	 * patterns change.
	 */
	private List<PatternV4REST> patterns;
	
	private boolean activePatterns;
	
	private String lastUserName;
	
	/**
	 * Self-typed list. An entry may in turn carry its own associated treatments, and nothing stops
	 * a treatment from listing itself, so recursive walks need a visited check.
	 */
	private List<TreatmentV4REST> associatedTreatments;

	/**
	 * Drug, device, other compound and non-pharmacological form are four separate references. The
	 * class does not require exactly one of them to be set.
	 */
	private DrugREST drug;
	
	private DeviceREST device;

	private OtherCompoundV4REST otherCompound;
	
	private FormREST nonpharmacological;
	
	private String treatmentName;
	
	/**
	 * Holds the authorization object, which refers back to the treatment only by id.
	 */
	private TreatmentRemoteAuthorizationV4REST remoteAuthorizationInfo;
	
	public Long getTreatmentId() {
		return treatmentId;
	}

	public void setTreatmentId(Long treatmentId) {
		this.treatmentId = treatmentId;
	}
	
	/**
	 * JavaBeans maps isAddedByPatient, isSheltered and isActivePatterns to properties named
	 * addedByPatient, sheltered and activePatterns.
	 */
	public boolean isAddedByPatient() {
		return addedByPatient;
	}
	
	public void setAddedByPatient(boolean addedByPatient) {
		this.addedByPatient = addedByPatient;
	}

	public boolean isSheltered() {
		return sheltered;
	}

	public void setSheltered(boolean sheltered) {
		this.sheltered = sheltered;
	}

	public float getAdherence() {
		return adherence;
	}
	
	public void setAdherence(float adherence) {
		this.adherence = adherence;
	}

	public Date getLastAdherenceDate() {
		return lastAdherenceDate;
	}

	public void setLastAdherenceDate(Date lastAdherenceDate) {
		this.lastAdherenceDate = lastAdherenceDate;
	}

	public List<PatternV4REST> getPatterns() {
		return patterns;
	}
	
	public void setPatterns(List<PatternV4REST> patterns) {
		this.patterns = patterns;
	}
	
	public boolean isActivePatterns() {
		return activePatterns;
	}

	public void setActivePatterns(boolean activePatterns) {
		this.activePatterns = activePatterns;
	}

	public String getLastUserName() {
		return lastUserName;
	}
	
	public void setLastUserName(String lastUserName) {
		this.lastUserName = lastUserName;
	}
	
	public List<TreatmentV4REST> getAssociatedTreatments() {
		return associatedTreatments;
	}
	
	public void setAssociatedTreatments(List<TreatmentV4REST> associatedTreatments) {
		this.associatedTreatments = associatedTreatments;
	}
	
	public DrugREST getDrug() {
		return drug;
	}

	public void setDrug(DrugREST drug) {
		this.drug = drug;
	}

	public DeviceREST getDevice() {
		return device;
	}

	public void setDevice(DeviceREST device) {
		this.device = device;
	}

	public OtherCompoundV4REST getOtherCompound() {
		return otherCompound;
	}

	public void setOtherCompound(OtherCompoundV4REST otherCompound) {
		this.otherCompound = otherCompound;
	}
	
	public FormREST getNonpharmacological() {
		return nonpharmacological;
	}
	
	public void setNonpharmacological(FormREST nonpharmacological) {
		this.nonpharmacological = nonpharmacological;
	}
	
	public String getTreatmentName() {
		return treatmentName;
	}
	
	public void setTreatmentName(String treatmentName) {
		this.treatmentName = treatmentName;
	}
	
	public TreatmentRemoteAuthorizationV4REST getRemoteAuthorizationInfo() {
		return remoteAuthorizationInfo;
	}
	
	public void setRemoteAuthorizationInfo(TreatmentRemoteAuthorizationV4REST remoteAuthorizationInfo) {
		this.remoteAuthorizationInfo = remoteAuthorizationInfo;
	}
	

}
