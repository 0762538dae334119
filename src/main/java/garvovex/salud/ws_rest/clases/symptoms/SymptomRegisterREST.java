/*
 * Records one occurrence of a symptom for the patient, pointing at the catalogue symptom through
 * symptomId rather than holding a SymptomREST.
 */
package garvovex.salud.ws_rest.clases.symptoms;

import java.io.Serializable;
import java.util.Date;

/**
 * A symptom the patient registered; it is open while endDate is null.
 */
public class SymptomRegisterREST implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Id of this register itself, separate from symptomId, which names the symptom.
     */
    private Long symptomRegisterId;
    private Long symptomId;
    private Date startDate;
    /**
     * No check keeps it after startDate; setting it closes the register and setting it back to
     * null reopens it.
     */
    private Date endDate;
    private String comments;

    public Long getSymptomRegisterId() {
        return symptomRegisterId;
    }

    public void setSymptomRegisterId(Long symptomRegisterId) {
        this.symptomRegisterId = symptomRegisterId;
    }

    public Long getSymptomId() {
        return symptomId;
    }

    public void setSymptomId(Long symptomId) {
        this.symptomId = symptomId;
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

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }
}
