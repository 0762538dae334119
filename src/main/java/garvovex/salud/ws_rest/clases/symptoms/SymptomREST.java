/*
 * Describes a symptom with an id, a name, an information text, an internal alert text and a
 * critical flag; SymptomRegisterREST points back to it through symptomId.
 */
package garvovex.salud.ws_rest.clases.symptoms;

import java.io.Serializable;

/**
 * Symptom configured for the project.
 */
public class SymptomREST implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long symptomId;
    private String name;
    private String informationText;
    /**
     * Kept as text apart from the critical flag; nothing here ties the two together.
     */
    private String internalAlert;
    /**
     * A primitive, so it reads false until set and can never be null, unlike the other fields.
     */
    private boolean critical;

    public Long getSymptomId() {
        return symptomId;
    }

    public void setSymptomId(Long symptomId) {
        this.symptomId = symptomId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInformationText() {
        return informationText;
    }

    public void setInformationText(String informationText) {
        this.informationText = informationText;
    }

    public String getInternalAlert() {
        return internalAlert;
    }

    public void setInternalAlert(String internalAlert) {
        this.internalAlert = internalAlert;
    }

    public boolean isCritical() {
        return critical;
    }

    public void setCritical(boolean critical) {
        this.critical = critical;
    }
}
