package garvovex.salud.ws_rest.clases.weeks_hip;

import java.io.Serializable;

/**
 * One rehabilitation session of a week: its date and its duration in minutes.
 */
public class SessionREST implements Serializable {

    private static final long serialVersionUID = 1L;

    private String date;
    private int duration;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
