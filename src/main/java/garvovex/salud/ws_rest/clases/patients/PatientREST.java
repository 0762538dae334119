/*
 * Serializable record of one patient, carrying identity documents, birth date, health centers,
 * postal address, a linked user, family, physician contacts, pathology names, ethnicity,
 * adherence, region and a pharmacy phone. It also holds acceptance flags and dates for the web and
 * mobile conditions. It has no logic: each accessor reads or overwrites one field, and nested
 * objects and lists are stored and returned as the same references, so callers share them. Most
 * fields are wrapper or object types, so null marks a value that was never set.
 */
package garvovex.salud.ws_rest.clases.patients;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import garvovex.salud.ws_rest.clases.physicians.PhysicianREST;
import garvovex.salud.ws_rest.clases.users.UserREST;

public class PatientREST implements Serializable {

	private Long patientId;
	private Date birthdate;
	private String clinicHistoryNumber;
	private String clinicCard;
	private String dni;
	private String healthMedicalCenter;
	private UserREST user;
	private String address;
	private String postalCode;
	private String city;
	private String province;
	private FamilyREST family;
	/**
	 * A list of PhysicianREST that is null until set; the getter hands back the same list, so
	 * adding to it changes this patient.
	 */
	private List<PhysicianREST> contacts;
	/**
	 * Pathologies are held as plain strings, not as objects with identifiers.
	 */
	private List<String> pathologies;

	/*Indica si el paciente ha aceptado las condiciones de uso en la web*/
	private Boolean acceptWebConditions;

	/*Indica la fecha en la cual el paciente acepto las condiciones de uso en la web*/
	private Date dateAcceptWebConditions;

	/*Indica si el paciente ha aceptado las condiciones de uso en la aplicación movil*/
	private Boolean acceptMobileConditions;

	/*Indica la fecha en la cual el paciente acepto las condiciones de uso en la aplicación móvil*/
	private Date dateAcceptMobileConditions;

	private String healthPrimaryCenter;
	private Long blockCauseId;
	/**
	 * A nested PatientEtniaREST holding an ethnicity identifier and its name.
	 */
	private PatientEtniaREST patientEtnia;
	/**
	 * A Double wrapper, so a missing adherence is null rather than 0.0; no range is enforced.
	 */
	private Double adherence;
	private String healthOtherCenter;
	private String region;
	private String pharmacyOfficePhone;

	public Long getPatientId() {
		return patientId;
	}

	public void setPatientId(Long patientId) {
		this.patientId = patientId;
	}

	public Date getBirthdate() {
		return birthdate;
	}

	public void setBirthdate(Date birthdate) {
		this.birthdate = birthdate;
	}

	public String getDni() {
		return dni;
	}

	public void setDni(String dni) {
		this.dni = dni;
	}

	public String getClinicHistoryNumber() {
		return clinicHistoryNumber;
	}

	public void setClinicHistoryNumber(String clinicHistoryNumber) {
		this.clinicHistoryNumber = clinicHistoryNumber;
	}

	public String getClinicCard() {
		return clinicCard;
	}

	public void setClinicCard(String clinicCard) {
		this.clinicCard = clinicCard;
	}

	public String getHealthMedicalCenter() {
		return healthMedicalCenter;
	}

	/**
	 * The parameter is named healthCenter, but it writes healthMedicalCenter, not
	 * healthPrimaryCenter or healthOtherCenter.
	 */
	public void setHealthMedicalCenter(String healthCenter) {
		this.healthMedicalCenter = healthCenter;
	}

	public UserREST getUser() {
		return user;
	}

	public void setUser(UserREST user) {
		this.user = user;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public FamilyREST getFamily() {
		return family;
	}

	public void setFamily(FamilyREST family) {
		this.family = family;
	}

	public List<PhysicianREST> getContacts() {
		return contacts;
	}

	public void setContacts(List<PhysicianREST> contacts) {
		this.contacts = contacts;
	}

	public List<String> getPathologies() {
		return pathologies;
	}

	public void setPathologies(List<String> pathologies) {
		this.pathologies = pathologies;
	}

	/**
	 * Returns the wrapper, so a caller that unboxes it to boolean gets a NullPointerException when
	 * it was never set; isAcceptMobileConditions behaves the same way.
	 */
	public Boolean isAcceptWebConditions() {
		return acceptWebConditions;
	}

	public void setAcceptWebConditions(boolean acceptWebConditions) {
		this.acceptWebConditions = acceptWebConditions;
	}

	public Date getDateAcceptWebConditions() {
		return dateAcceptWebConditions;
	}

	public void setDateAcceptWebConditions(Date dateAcceptWebConditions) {
		this.dateAcceptWebConditions = dateAcceptWebConditions;
	}

	public Boolean isAcceptMobileConditions() {
		return acceptMobileConditions;
	}

	public void setAcceptMobileConditions(boolean acceptMobileConditions) {
		this.acceptMobileConditions = acceptMobileConditions;
	}

	public Date getDateAcceptMobileConditions() {
		return dateAcceptMobileConditions;
	}

	public void setDateAcceptMobileConditions(Date dateAcceptMobileConditions) {
		this.dateAcceptMobileConditions = dateAcceptMobileConditions;
	}

	public String getHealthPrimaryCenter() {
		return healthPrimaryCenter;
	}

	public void setHealthPrimaryCenter(String healthPrimaryCenter) {
		this.healthPrimaryCenter = healthPrimaryCenter;
	}

	public Long getBlockCauseId() {
		return blockCauseId;
	}

	public void setBlockCauseId(Long blockCauseId) {
		this.blockCauseId = blockCauseId;
	}

	public PatientEtniaREST getPatientEtnia() {
		return patientEtnia;
	}

	public void setPatientEtnia(PatientEtniaREST patientEtnia) {
		this.patientEtnia = patientEtnia;
	}

	public Double getAdherence() {
		return adherence;
	}

	public void setAdherence(Double adherence) {
		this.adherence = adherence;
	}

	public String getHealthOtherCenter() {
		return healthOtherCenter;
	}

	public void setHealthOtherCenter(String healthOtherCenter) {
		this.healthOtherCenter = healthOtherCenter;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getPharmacyOfficePhone() {
		return pharmacyOfficePhone;
	}

	public void setPharmacyOfficePhone(String pharmacyOfficePhone) {
		this.pharmacyOfficePhone = pharmacyOfficePhone;
	}
}
