package garvovex.salud.ws_rest.clases.weeks_hip;

import java.io.Serializable;

/**
 * Rehabilitation progress of one week: its status (1 = completed), start date (server date
 * string) and the sessions done.
 */
public class ProgressREST implements Serializable {

    private static final long serialVersionUID = 1L;

    private int weekId;
    private int week;
    private int status;
    private String initialDate;
    private SessionREST[] sessions;

    public ProgressREST() {
    }

    public ProgressREST(int weekId, int week, int status, String initialDate, SessionREST[] sessions) {
        this.weekId = weekId;
        this.week = week;
        this.status = status;
        this.initialDate = initialDate;
        this.sessions = sessions;
    }

    public int getWeekId() {
        return weekId;
    }

    public void setWeekId(int weekId) {
        this.weekId = weekId;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getInitialDate() {
        return initialDate;
    }

    public void setInitialDate(String initialDate) {
        this.initialDate = initialDate;
    }

    public SessionREST[] getSessions() {
        return sessions;
    }

    public void setSessions(SessionREST[] sessions) {
        this.sessions = sessions;
    }
}
