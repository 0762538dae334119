package garvovex.salud.wereable;

import java.util.Date;
import java.util.List;

/**
 * A source of wearable readings (steps, heart rate...) that returns those taken between two dates.
 */
public abstract class WereableDataAbstract {

    /**
     * @param dateFrom start of the period, inclusive
     * @param dateTo end of the period, inclusive
     * @return the readings of the period, oldest first
     */
    public abstract List<WereableData> retrieveData(Date dateFrom, Date dateTo);
}
