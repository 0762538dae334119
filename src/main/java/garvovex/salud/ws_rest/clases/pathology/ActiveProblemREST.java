/*
 * Records one active problem as an id, a description and a start and end date, and can be cloned
 * so a copy can be edited through its setters without changing which values the original holds.
 */
package garvovex.salud.ws_rest.clases.pathology;

import java.io.Serializable;
import java.util.Date;

/**
 * Active problem (diagnosed pathology) of the patient, part of the clinical data.
 */
public class ActiveProblemREST implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private Long activeProblemId;
    private String pathologyDescription;
    private Date startDate;
    /**
     * No rule here links endDate to startDate; either may be null, and their order is not checked.
     */
    private Date endDate;

    public Long getActiveProblemId() {
        return activeProblemId;
    }

    public void setActiveProblemId(Long activeProblemId) {
        this.activeProblemId = activeProblemId;
    }

    public String getPathologyDescription() {
        return pathologyDescription;
    }

    public void setPathologyDescription(String pathologyDescription) {
        this.pathologyDescription = pathologyDescription;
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

    /**
     * Shallow copy; the dates are shared with the original.
     */
    @Override
    public ActiveProblemREST clone() {
        try {
            return (ActiveProblemREST) super.clone();
        } catch (CloneNotSupportedException e) {
            // super.clone cannot throw here because the class implements Cloneable, so reaching
            // this catch means a broken class invariant, not bad input.
            throw new AssertionError(e);
        }
    }
}
