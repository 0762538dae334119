/*
 * Holds one week entry for a patient as a serializable bean, filled through the all-arguments
 * constructor or the setters and read through the getters.
 */
package garvovex.salud.ws_rest.clases.weeks_hip;

import java.io.Serializable;

public class WeekREST implements Serializable {

	/**
	 * Fields are package-private, so classes in the same package can read them directly as well as
	 * through the accessors.
	 */
	Long weekId;
    Long patientId;
    String week ;
    /**
     * Both dates are plain strings, and nothing here parses or checks their format.
     */
    String createDate;
    String initialDate;

    /**
     * Leaves every field null until a setter runs.
     */
    public WeekREST() {
    }

    public WeekREST(Long weekId, Long patientId, String week, String createDate, String initialDate) {
        this.weekId = weekId;
        this.patientId = patientId;
        this.week = week;
        this.createDate = createDate;
        this.initialDate = initialDate;
    }

    public Long getWeekId() {
        return weekId;
    }

    public void setWeekId(Long weekId) {
        this.weekId = weekId;
    }

    public Long getPatientId() {
        return patientId;
    }

    public void setPatientId(Long patientId) {
        this.patientId = patientId;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getInitialDate() {
        return initialDate;
    }

    public void setInitialDate(String initialDate) {
        this.initialDate = initialDate;
    }
}
