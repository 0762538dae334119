/*
 * Groups a patient, a drug, an other-compound text, a RemoteAuthorizationStateREST state, a
 * request date, remarks, a description and two Long ids into one serializable object with one
 * getter and setter per field.
 */
package garvovex.salud.ws_rest.clases.drugs;

import java.io.Serializable;
import java.util.Date;

import garvovex.salud.ws_rest.clases.patients.PatientREST;

public class RemoteAuthorizationREST implements Serializable
{
	private static final long serialVersionUID = 6847889904173210634L;
	
	private PatientREST									patient;
	private DrugREST									drug;
	/**
	 * A String here, while DrugREST holds otherCompound as a boolean; this class does not link the
	 * two.
	 */
	private String										otherCompound;
	private RemoteAuthorizationStateREST				state;
	/**
	 * Held as a Date under the name request; getRequest returns that stored object itself rather
	 * than a copy.
	 */
	private Date										request;
	private String 										remarks;
	private String 										description;
	/**
	 * id and remoteAuthorizationId are separate fields with separate accessors; setting one leaves
	 * the other unchanged, so each must be set on its own.
	 */
	private Long										id;
	private Long							remoteAuthorizationId;
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public PatientREST getPatient() {
		return patient;
	}
	public void setPatient(PatientREST patient) {
		this.patient = patient;
	}
	public DrugREST getDrug() {
		return drug;
	}
	public void setDrug(DrugREST drug) {
		this.drug = drug;
	}
	public String getOtherCompound() {
		return otherCompound;
	}
	public void setOtherCompound(String otherCompound) {
		this.otherCompound = otherCompound;
	}
	public RemoteAuthorizationStateREST getState() {
		return state;
	}
	public void setState(RemoteAuthorizationStateREST state) {
		this.state = state;
	}
	public Date getRequest() {
		return request;
	}
	public void setRequest(Date request) {
		this.request = request;
	}
	public String getRemarks() {
		return remarks;
	}
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public Long getRemoteAuthorizationId()
	{
		return remoteAuthorizationId;
	}
	public void setRemoteAuthorizationId(Long remoteAuthorizationId)
	{
		this.remoteAuthorizationId = remoteAuthorizationId;
	}

}
