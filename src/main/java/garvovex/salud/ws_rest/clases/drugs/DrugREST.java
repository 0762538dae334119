/*
 * Carries one drug for transfer: its id and commercial name, holder lab, dosage and content unit
 * text, lists of active ingredients, excipients, administration ways and dosage units, links,
 * remarks and status flags. Every accessor reads or writes one field directly, so lists come back
 * as the stored objects and stay null until their setter runs.
 */
package garvovex.salud.ws_rest.clases.drugs;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import garvovex.salud.ws_rest.clases.drugs.dosage.DosageUnitREST;

public class DrugREST implements Serializable
{

	/**
	 * Explicit version; changing it makes instances serialized with the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 2L;
	/**
	 * A String here, while DrugEventREST keeps drugId as a Long, so code moving ids between them
	 * must convert.
	 */
	private String		drugId;
	private String		commercialName;
	private String		titularLab; 
	/**
	 * Text, not a number; compare the float dosage in DosageREST and the Long dosage in
	 * DrugDosageUnitREST.
	 */
	private String 		dosage; 
	private String 		contentUnitName;
	private List<ActiveIngredientREST> activeIngredients;
	private List<ExcipientREST> excipients;
	private List<AdministrationWayREST> administrationWays;
	private String		physicianRemarks;
	private String		moreInfoLink;
	private String 		leafletLink;
	/**
	 * The field is named isContinuous, but its accessors are isContinuous and setContinuous, so
	 * bean tools see a property named continuous; like the other boolean flags it defaults to
	 * false.
	 */
	private boolean		isContinuous;
	/**
	 * Boolean here, whereas RemoteAuthorizationREST stores otherCompound as a String.
	 */
	private boolean		otherCompound;
	/**
	 * getLastUpdateAemps returns this stored Date object as is, so changes made through that
	 * reference show up in this drug.
	 */
	private Date		lastUpdateAemps;
	private List<DosageUnitREST>	dosageUnits;
	private String			displayTemplate;
	private boolean 		commercialized;
	private	String			imagen; 
	

	
	public String getLeafletLink()
	{
		return leafletLink;
	}
	public void setLeafletLink(String leafletLink)
	{
		this.leafletLink = leafletLink;
	}
	public String getDrugId() {
		return drugId;
	}
	public void setDrugId(String drugId) {
		this.drugId = drugId;
	}
	public String getCommercialName() {
		return commercialName;
	}
	public void setCommercialName(String commercialName) {
		this.commercialName = commercialName;
	}
	public String getTitularLab() {
		return titularLab;
	}
	public void setTitularLab(String titularLab) {
		this.titularLab = titularLab;
	}
	public String getDosage() {
		return dosage;
	}
	public void setDosage(String dosage) {
		this.dosage = dosage;
	}
	public String getContentUnitName() {
		return contentUnitName;
	}
	public void setContentUnitName(String contentUnitName) {
		this.contentUnitName = contentUnitName;
	}
	public List<ActiveIngredientREST> getActiveIngredients() {
		return activeIngredients;
	}
	public void setActiveIngredients(List<ActiveIngredientREST> activeIngredients) {
		this.activeIngredients = activeIngredients;
	}
	public List<ExcipientREST> getExcipients() {
		return excipients;
	}
	public void setExcipients(List<ExcipientREST> excipients) {
		this.excipients = excipients;
	}	
	public List<AdministrationWayREST> getAdministrationWays() {
		return administrationWays;
	}

	public void setAdministrationWays(List<AdministrationWayREST> administrationWays) {
		this.administrationWays = administrationWays;
	}
	public String getPhysicianRemarks() {
		return physicianRemarks;
	}
	public void setPhysicianRemarks(String physicianRemarks) {
		this.physicianRemarks = physicianRemarks;
	}
	public String getMoreInfoLink() {
		return moreInfoLink;
	}
	public void setMoreInfoLink(String moreInfoLink) {
		this.moreInfoLink = moreInfoLink;
	}
	public boolean isOtherCompound() {
		return otherCompound;
	}
	/**
	 * Writes the same field as setOtherCompound below, so either name sets the flag returned by
	 * isOtherCompound.
	 */
	public void setOtherCompund(boolean otherCompound) {
		this.otherCompound = otherCompound;
	}
	public void setOtherCompound(boolean otherCompound) {
		this.otherCompound = otherCompound;
	}
	public boolean isContinuous() {
		return isContinuous;
	}
	public void setContinuous(boolean isContinuous) {
		this.isContinuous = isContinuous;
	}
	public Date getLastUpdateAemps() {
		return lastUpdateAemps;
	}
	public void setLastUpdateAemps(Date lastUpdateAemps) {
		this.lastUpdateAemps = lastUpdateAemps;
	}
	public List<DosageUnitREST> getDosageUnits() {
		return dosageUnits;
	}
	public void setDosageUnits(List<DosageUnitREST> dosageUnits) {
		this.dosageUnits = dosageUnits;
	}
	public String getDisplayTemplate() {
		return displayTemplate;
	}
	public void setDisplayTemplate(String displayTemplate) {
		this.displayTemplate = displayTemplate;
	}
	public boolean isCommercialized() {
		return commercialized;
	}
	public void setCommercialized(boolean commercialized) {
		this.commercialized = commercialized;
	}
	public String getImagen() {
		return imagen;
	}
	public void setImagen(String imagen) {
		this.imagen = imagen;
	}

}
