/*
 * Holds one drug record as a mutable bean: identifiers, names, dosage text, an amount in content
 * with its contentUnit, fictecURL and prospURL, dates, flags, the titular and commercial
 * Laboratory, and sets of active ingredients, administration ways and excipients. The long
 * constructor takes only ids for the laboratories and the content unit and builds stub objects
 * around them, while the sets and dates are stored as passed. VademecumDrugList.toVademecumDrugs
 * reads getId, getCommercialName, getActiveIngredients, getContentUnit and getAdministrationWays
 * to build the flattened VademecumDrug view, so those values, and whether contentUnit is null,
 * decide what that view contains.
 */
package garvovex.salud.ws_rest.clases.vademecum;

import java.util.Date;
import java.util.Set;

public class Drug {
    
    private String id;
    private String commercialName;
    private boolean generic;
    private String dosageDescription;
    /**
     * Amount of the drug, measured in the unit held by contentUnit; 0 until set.
     */
    private int content;
    private String fictecURL;
    private String prospURL;
    private Date authorizationDate;
    private boolean commercialized;
    private Laboratory titular;
    private Laboratory commercial;
    private ContentUnit contentUnit;
    /**
     * The three sets are stored and returned by reference, not copied, so a caller that changes a
     * returned set changes this drug.
     */
    private Set<ActiveIngredient> activeIngredients;
    private Set<AdministrationWay> administrationWays;
    private Set<Excipient> excipients;
    private Date lastUpdatedDate;
    private boolean active;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCommercialName() {
        return commercialName;
    }

    public void setCommercialName(String commercialName) {
        this.commercialName = commercialName;
    }

    public boolean isGeneric() {
        return generic;
    }

    public void setGeneric(boolean generic) {
        this.generic = generic;
    }

    public String getDosageDescription() {
        return dosageDescription;
    }

    public void setDosageDescription(String dosageDescription) {
        this.dosageDescription = dosageDescription;
    }

    public int getContent() {
        return content;
    }

    public void setContent(int content) {
        this.content = content;
    }

    public String getFictecURL() {
        return fictecURL;
    }

    public void setFictecURL(String fictecURL) {
        this.fictecURL = fictecURL;
    }

    public String getProspURL() {
        return prospURL;
    }

    public void setProspURL(String prospURL) {
        this.prospURL = prospURL;
    }

    public Date getAuthorizationDate() {
        return authorizationDate;
    }

    public void setAuthorizationDate(Date authorizationDate) {
        this.authorizationDate = authorizationDate;
    }

    public boolean isCommercialized() {
        return commercialized;
    }

    public void setCommercialized(boolean commercialized) {
        this.commercialized = commercialized;
    }

    public Laboratory getTitular() {
        return titular;
    }

    public void setTitular(Laboratory titular) {
        this.titular = titular;
    }

    public Laboratory getCommercial() {
        return commercial;
    }

    public void setCommercial(Laboratory commercial) {
        this.commercial = commercial;
    }

    public ContentUnit getContentUnit() {
        return contentUnit;
    }

    public void setContentUnit(ContentUnit contentUnit) {
        this.contentUnit = contentUnit;
    }

    public Set<ActiveIngredient> getActiveIngredients() {
        return activeIngredients;
    }

    public void setActiveIngredients(Set<ActiveIngredient> activeIngredients) {
        this.activeIngredients = activeIngredients;
    }

    public Set<AdministrationWay> getAdministrationWays() {
        return administrationWays;
    }

    public void setAdministrationWays(Set<AdministrationWay> administrationWays) {
        this.administrationWays = administrationWays;
    }

    public Set<Excipient> getExcipients() {
        return excipients;
    }

    public void setExcipients(Set<Excipient> excipients) {
        this.excipients = excipients;
    }

    public Date getLastUpdatedDate() {
        return lastUpdatedDate;
    }

    public void setLastUpdatedDate(Date lastUpdatedDate) {
        this.lastUpdatedDate = lastUpdatedDate;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Leaves every reference field null, booleans false and content 0; the sets stay null until
     * their setters run, and VademecumDrug iterates them without a null check.
     */
    public Drug() {
    }

    /**
     * Takes Long ids for the related laboratories and content unit instead of objects; each stub
     * receives the id and null for every other argument.
     */
    public Drug(String id, String commercialName, boolean generic, String dosageDescription, int content, String fictecURL, String prospURL, Date authorizationDate, boolean commercialized, Long titularId, Long commercialId, Long contentUnitId, Set<ActiveIngredient> activeIngredients, Set<AdministrationWay> administrationWays, Set<Excipient> excipients, Date lastUpdatedDate, boolean active) {
        this.id = id;
        this.commercialName = commercialName;
        this.generic = generic;
        this.dosageDescription = dosageDescription;
        this.content = content;
        this.fictecURL = fictecURL;
        this.prospURL = prospURL;
        this.authorizationDate = authorizationDate;
        this.commercialized = commercialized;
        // Both laboratories are built even when the id is null, so getTitular and getCommercial
        // never return null after this constructor.
        this.titular = new Laboratory(titularId, null, null, null, null);
        this.commercial = new Laboratory(commercialId, null, null, null, null);
        // Unlike the laboratories, the content unit is left null when its id is null;
        // VademecumDrugList checks for that and writes an empty unit name instead.
        if (contentUnitId != null) {
            this.contentUnit = new ContentUnit(contentUnitId, null);
        }
        this.activeIngredients = activeIngredients;
        this.administrationWays = administrationWays;
        this.excipients = excipients;
        this.lastUpdatedDate = lastUpdatedDate;
        this.active = active;
    }
    
    
       
}
