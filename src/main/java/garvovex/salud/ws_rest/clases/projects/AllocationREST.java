package garvovex.salud.ws_rest.clases.projects;

import java.io.Serializable;

/**
 * Pairs a project id with a medical center id. Both ids are Long and stay null until set, while
 * hidePatientClinicalData defaults to false.
 */
public class AllocationREST implements Serializable{

	/**Proyecto**/
	private Long projectId;
	/**CS*/
	private Long medicalCenterId;
	
	private boolean hidePatientClinicalData;
	
	private String medicalCenterName;
	
	/**
	 * No-argument constructor leaves every reference field null and the flag false.
	 */
	public AllocationREST(){}

	/**
	 * @return the projectId
	 */
	public Long getProjectId() {
		return projectId;
	}

	/**
	 * @param projectId the projectId to set
	 */
	public void setProjectId(Long projectId) {
		this.projectId = projectId;
	}

	/**
	 * @return the medicalCenterId
	 */
	public Long getMedicalCenterId() {
		return medicalCenterId;
	}

	/**
	 * @param medicalCenterId the medicalCenterId to set
	 */
	public void setMedicalCenterId(Long medicalCenterId) {
		this.medicalCenterId = medicalCenterId;
	}

	/**
	 * @return the hidePatientClinicalData
	 */
	public boolean isHidePatientClinicalData() {
		return hidePatientClinicalData;
	}

	/**
	 * @param hidePatientClinicalData the hidePatientClinicalData to set
	 */
	public void setHidePatientClinicalData(boolean hidePatientClinicalData) {
		this.hidePatientClinicalData = hidePatientClinicalData;
	}

	/**
	 * @return the medicalCenterName
	 */
	public String getMedicalCenterName() {
		return medicalCenterName;
	}

	/**
	 * @param medicalCenterName the medicalCenterName to set
	 */
	public void setMedicalCenterName(String medicalCenterName) {
		this.medicalCenterName = medicalCenterName;
	}
}
