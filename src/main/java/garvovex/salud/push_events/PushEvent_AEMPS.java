/*
 * Downloads drug records page by page and stores each page in the local database. startRequest
 * resets the page counter and picks the filter date. It first tries the push payload, and if that
 * fails it uses the day after the newest drug already stored. downloadAemps then sends page
 * requests through one shared dispatcher. Each non-empty response is saved and triggers the
 * request for the next page. The first empty or failed response ends the chain. typeEvent reports
 * DWN-FA.
 */
package garvovex.salud.push_events;

import android.content.Context;
import android.util.Log;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import garvovex.salud.database.DatabaseHandler;
import garvovex.salud.interfaces.PushEvent;
import garvovex.salud.retrofit.apimanager2.DataWebService;
import garvovex.salud.retrofit.apimanager2.InteractDispatcherObject;
import garvovex.salud.utils.UtilsFechas;
import garvovex.salud.ws_rest.clases.drugs.AempsREST;
import garvovex.salud.ws_rest.clases.tracings.FilterREST2;
import garvovex.salud.ws_rest.converters.drugs.DrugConverter;

public class PushEvent_AEMPS implements PushEvent, Serializable {
    private static final long  serialVersionUID = 1L;

    /**
     * Date text received with the push, parsed in startRequest.
     */
    private String             mReserved;
    /**
     * Created on the first downloadAemps call and reused for every later page, so all page
     * responses pass through the same callback.
     */
    private InteractDispatcherObject dispatcher;
    /**
     * Index of the next page to request. startRequest resets it to 0, and each request advances it
     * by one.
     */
    private int page = 0;

    public PushEvent_AEMPS(String reserved) {
        mReserved = reserved;
    }

    /**
     * Opens the database, reads the newest stored drug date and closes the database again before
     * returning.
     */
    private Date getNewestDrugDate(Context context) {
        DatabaseHandler databaseHandler = new DatabaseHandler(context);
        databaseHandler.openDB();
        Date newestFarmaco = databaseHandler.getFarmacoMasNuevo();
        databaseHandler.closeDB();
        return newestFarmaco;
    }

    @Override
    public void startRequest(Context context) {
        // Reset so that each new push starts again from page 0, even if this instance already ran
        // a download.
        page = 0;
        // Expects milliseconds and a numeric zone offset. A null or differently shaped mReserved
        // throws, the error is logged, and filterDate stays null.
        SimpleDateFormat      dateFormat =
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZ", Locale.getDefault());
        Date filterDate = null;
        try {
            filterDate = dateFormat.parse(mReserved);
        } catch (Exception e) {
            Log.e("PUSHEVENT_AEMPS", "No se pudo parsear la fecha desde el push");
        }
        if (filterDate == null) {
            // Sin fecha en el push: se parte del día siguiente al fármaco más nuevo de la BD
            try {
                Calendar calFil = UtilsFechas.castingDateToCalendar(getNewestDrugDate(context));
                if (calFil != null) {
                    // Example: a newest stored drug on day D gives a filter of day D+1 at the same
                    // time of day. If the calendar conversion returns null, filterDate stays null
                    // and the download still runs with a null filter.
                    calFil.add(Calendar.DATE, 1);
                    filterDate = calFil.getTime();
                }
            } catch (Exception e) {
                Log.e("PUSHEVENT_AEMPS", "No se pudo obtener la ultima fecha de la BD");
            }
        }
        downloadAemps(context, filterDate);
    }

    // Descarga paginada: cada página con resultados guarda los fármacos y pide la siguiente
    private void downloadAemps(Context context, Date filterDate) {
        if (dispatcher == null) {
            dispatcher = new InteractDispatcherObject() {
                @Override
                public void response(int requestCode, Object data) {
                    // A page continues the chain only if it is an AempsREST with at least one drug
                    // and an OK request code. An empty page is how the loop ends.
                    if(data instanceof AempsREST && !((AempsREST) data).getFarmacos().isEmpty() && DataWebService.isCodeOK(requestCode)) {
                        DatabaseHandler databaseHandler = new DatabaseHandler(context);
                        try {
                            databaseHandler.openDB();
                            databaseHandler.addFarmacos(DrugConverter.toFarmacos(((AempsREST) data).getFarmacos())
                                    .getListaFarmacos());
                        } catch (Exception e) {
                            Log.e("NETCONTROLLERGETAEMPS", "Error", e);
                        } finally {
                            // The database is closed whether the conversion or insert succeeded or
                            // threw.
                            databaseHandler.closeDB();
                        }
                        // The next page is requested even when storing this page failed, because
                        // the exception is caught above.
                        downloadAemps(context, filterDate);
                    } else {
                        fail();
                    }
                }

                @Override
                public void fail() {}
            };
        }
        DataWebService ws = new DataWebService();
        // page++ sends the current index and then advances it, so the first call sends 0, the next
        // sends 1, and so on.
        ws.getAemps(page++, new FilterREST2.Builder(filterDate).build(), dispatcher);
    }

    @Override
    public String typeEvent() {
        return "DWN-FA";
    }
}
