/*
 * Pair of dates, min and max, held as public mutable fields.
 */
package garvovex.salud.clases;

import java.util.Date;

public class DateRange {
    public Date max;
    public Date min;
}
