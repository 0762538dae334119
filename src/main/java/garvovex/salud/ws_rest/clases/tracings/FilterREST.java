package garvovex.salud.ws_rest.clases.tracings;

import java.io.Serializable;
import java.util.Date;

/**
 * Date filter of the tracing calls; null dates are left out of the JSON.
 */
public class FilterREST implements Serializable {

    private static final long serialVersionUID = 1L;

    private Date dateFrom;
    private Date dateTo;

    public Date getDateFrom() {
        return dateFrom;
    }

    public void setDateFrom(Date dateFrom) {
        this.dateFrom = dateFrom;
    }

    public Date getDateTo() {
        return dateTo;
    }

    public void setDateTo(Date dateTo) {
        this.dateTo = dateTo;
    }
}
