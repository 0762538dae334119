/*
 * Handles the DWN-PIN push by sending an asynchronous HTTP request to the host's
 * farmaco_localizados_historico endpoint, with the current time as the "fecha" parameter. It
 * passes a non-empty reply to FarmacosLocalizadosHistoricoParser.getPinchazos.
 */
package garvovex.salud.push_events;

import android.content.Context;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import garvovex.salud.interfaces.PushEvent;
import garvovex.salud.parsers.FarmacosLocalizadosHistoricoParser;
import garvovex.salud.utils.UtilsFechas;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.web_services.AsyncHttpRequestClass;

public class PushEvent_HistoricalInjections implements PushEvent, Serializable {
    private static String TAG = PushEvent_HistoricalInjections.class.getSimpleName();
    private static final long serialVersionUID = 1L;

    public PushEvent_HistoricalInjections() {}

    @Override
    public void startRequest(Context context) {
        // Runs when the request completes. A null context, a null result or an empty result is
        // ignored.
        AsyncHttpRequestClass.OnTaskCompleted listener = result -> {
            if (context != null && result != null && !result.equals("")) {
                FarmacosLocalizadosHistoricoParser.getPinchazos(context, result);
            }
        };
        Map<String, String> parametros = new HashMap<>();
        // The current time, formatted by UtilsFechas in its universal format.
        parametros.put("fecha", UtilsFechas.fechaToUniversalFormatString(Calendar.getInstance()));

        // The URL is the session host URL followed directly by "farmaco_localizados_historico". No
        // wait follows execute.
        new AsyncHttpRequestClass(context, listener, UtilsSesion.host.getUrl() + "farmaco_localizados_historico", parametros).execute();
    }

    @Override
    public String typeEvent() {
        return "DWN-PIN";
    }
}
