package garvovex.salud.wereable;

import java.io.Serializable;
import java.util.Date;

/**
 * One reading of a wearable: when it was taken and its value.
 */
public class WereableData implements Serializable {
    private static final long serialVersionUID = 1L;

    private final Date date;
    private final double value;

    public WereableData(Date date, double value) {
        this.date = date;
        this.value = value;
    }

    public Date getDate() {
        return date;
    }

    public double getValue() {
        return value;
    }
}
