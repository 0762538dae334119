/*
 * Refreshes the agenda after a push. It parses the pushed date, marks agenda data from that date
 * as invalid, and then requests appointments and reminders from that date. typeEvent reports
 * DWN-CAL-EV.
 */
package garvovex.salud.push_events;

import android.content.Context;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import garvovex.salud.interfaces.PushEvent;
import garvovex.salud.managers.AgendaManager;
import garvovex.salud.net.controllers.NetControllerGetEvents;

public class PushEvent_Calendar implements PushEvent, Serializable {
    private static final long  serialVersionUID = 1L;

    private String             mReserved;

    public PushEvent_Calendar(String reserved) {
        mReserved = reserved;
    }

    @Override
    public void startRequest(Context context) {
        SimpleDateFormat      dateFormat =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZ", Locale.getDefault());
        Date                  filterDate;

        try {
            filterDate = dateFormat.parse(mReserved);
        } catch (Exception e) {
            // Any parse failure, including a null mReserved, falls back to the current moment.
            filterDate = new Date();
        }

        // Invalidation happens before the download, using the same date that the request filters
        // on.
        AgendaManager.getInstance().invalidate(filterDate);
        // Descargo citas y recordatorios
        NetControllerGetEvents netCalendar = new NetControllerGetEvents(context, filterDate, 0);
        netCalendar.request();
        // Called on the same controller right after request, with 15000.
        netCalendar.stopUntilEnd(15000);
    }

    @Override
    public String typeEvent() {
        return "DWN-CAL-EV";
    }
}
