/*
 * Step-data source whose retrieveData converts both range bounds to epoch milliseconds through a
 * Calendar but returns null instead of a list.
 */
package garvovex.salud.wereable;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WereableDataStep extends WereableDataAbstract{
    @Override
    public List<WereableData> retrieveData(Date dateFrom, Date dateTo) {

        Calendar temp = Calendar.getInstance();
        temp.setTime(dateTo);
        long tempDateTo = temp.getTimeInMillis();
        temp.setTime(dateFrom);

        long tempDateFrom = temp.getTimeInMillis();

        return null;
    }
}
