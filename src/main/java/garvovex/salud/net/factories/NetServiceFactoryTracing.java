/*
 * Builds the tracing requests from the extras of an Intent: self-control tracings, tracing
 * patterns and tracing lists, plus the Buhlmann token, task and patient queries. Every method is
 * static and stateless. Each one reads fixed keys, casts serializable extras to the expected types
 * and passes everything to a single request constructor. Numeric extras default to 0, except the
 * unvalidated flag, which defaults to true; absent objects and strings become null.
 */
package garvovex.salud.net.factories;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import garvovex.salud.clases.Autocontrol;
import garvovex.salud.clases.Evento;
import garvovex.salud.net.request.tracings.RequestAutocontrolRegisterTracings;
import garvovex.salud.net.request.tracings.RequestAutocontrolTracings;
import garvovex.salud.net.request.tracings.RequestBuhlmannApiToken;
import garvovex.salud.net.request.tracings.RequestBuhlmannPatients;
import garvovex.salud.net.request.tracings.RequestTracingBuhlmannTask;
import garvovex.salud.net.request.tracings.RequestTracingInformation;
import garvovex.salud.net.request.tracings.RequestTracingPatternAdd;
import garvovex.salud.net.request.tracings.RequestTracingPatternInterrupt;
import garvovex.salud.net.request.tracings.RequestTracingPatternsList;
import garvovex.salud.net.request.tracings.RequestTracingsList;
import garvovex.salud.ws_rest.clases.tracings.FilterREST;

public class NetServiceFactoryTracing
{
    public static RequestAutocontrolTracings getRequestAutocontrolTracings(Intent iIntent)
    {
        // The type is an int while the frequency beside it is a long, and each must be stored with
        // the matching putExtra type or the default 0 comes back.
        int nType = iIntent.getIntExtra("service:extra_int_1", 0);
        long nFrequency = iIntent.getLongExtra("service:extra_long_1", 0);
        Autocontrol oAutocontrol = (Autocontrol) iIntent.getSerializableExtra("service:extra_object_1");
        Evento oEvento = (Evento) iIntent.getSerializableExtra("service:extra_object_2");
        Calendar calStart = (Calendar) iIntent.getSerializableExtra("service:extra_object_3");
        Calendar calEnd = (Calendar) iIntent.getSerializableExtra("service:extra_object_4");
        String strProfileId = iIntent.getStringExtra("service_extra_string_1");

        return new RequestAutocontrolTracings(nType, nFrequency, oAutocontrol, oEvento, calStart, calEnd, strProfileId);

    }

    public static RequestAutocontrolRegisterTracings getRequestAutocontrolRegisterTracings(Intent iIntent)
    {
        long nTracingPatternId = iIntent.getLongExtra("service:extra_long_1", 0);
        long nTracingId = iIntent.getLongExtra("service:extra_long_2", 0);
        // The list is taken as a raw List with no check on its elements, so a wrong element type
        // only shows up where the request reads it.
        List lstSymptomTimeTrackingRESTs = (List) iIntent.getSerializableExtra("service:extra_object_1");
        Evento oEvento = (Evento) iIntent.getSerializableExtra("service:extra_object_2");
        // Real hour and expected hour come from object extras 3 and 4 in that order, so swapping
        // them at the sender silently swaps the times.
        Calendar calRealHour = (Calendar) iIntent.getSerializableExtra("service:extra_object_3");
        Calendar calExpectedHour = (Calendar) iIntent.getSerializableExtra("service:extra_object_4");

        return new RequestAutocontrolRegisterTracings(nTracingPatternId, nTracingId, lstSymptomTimeTrackingRESTs, oEvento, calRealHour, calExpectedHour);
    }

    public static RequestBuhlmannApiToken geRequestBuhlmannApiToken(Intent iIntent)
    {
        // The four string extras, in key order name, password, host and project, are passed
        // unchanged, and any missing one becomes null.
        String strName = iIntent.getStringExtra("service_extra_string_1");
        String strPassword = iIntent.getStringExtra("service_extra_string_2");
        String strHost = iIntent.getStringExtra("service_extra_string_3");
        String strProject = iIntent.getStringExtra("service_extra_string_4");

        return new RequestBuhlmannApiToken(strName, strPassword, strHost, strProject);
    }

    public static RequestTracingBuhlmannTask getRequestTracingBuhlmannTask(Intent iIntent)
    {
        String strToken = iIntent.getStringExtra("service_extra_string_1");
        long nPatientId = iIntent.getLongExtra("service:extra_long_1", 0);
        // Missing date extras reach the request as null bounds.
        Date dateMin = (Date) iIntent.getSerializableExtra("service:extra_object_1");
        Date dateMax = (Date) iIntent.getSerializableExtra("service:extra_object_2");

        return new RequestTracingBuhlmannTask(strToken, nPatientId, dateMin, dateMax);
    }

    public static RequestBuhlmannPatients getRequestBuhlmannPatients(Intent iIntent)
    {
        String strToken = iIntent.getStringExtra("service_extra_string_1");

        return new RequestBuhlmannPatients(strToken);
    }

    public static RequestTracingsList getRequestTracingsList(Intent iIntent)
    {
        // The profile id appears twice here, as a long from long extra 1 and as a string from
        // string extra 1, and both are handed to the request.
        long nProfileId = iIntent.getLongExtra("service:extra_long_1", 0);
        String strPatientProfileId = iIntent.getStringExtra("service_extra_string_1");
        long nProjectConfId = iIntent.getLongExtra("service:extra_long_2", 0);
        // Defaults to true, so leaving the flag out has the same effect as passing true; only an
        // explicit false changes it.
        boolean bGetUnvalidated = iIntent.getBooleanExtra("service:extra_bool_1", true);
        FilterREST oFilterREST = (FilterREST) iIntent.getSerializableExtra("service:extra_object_1");

        return new RequestTracingsList(nProfileId, strPatientProfileId, nProjectConfId, bGetUnvalidated, oFilterREST);
    }

    public static RequestTracingPatternsList getRequestTracingPatternsList(Intent iIntent)
    {
        long nProjectConfigurationId = iIntent.getLongExtra("service:extra_long_1", 0);
        long nPatientId = iIntent.getLongExtra("service:extra_long_2", 0);

        return new RequestTracingPatternsList(nProjectConfigurationId, nPatientId);
    }

    public static RequestTracingPatternAdd getRequestTraccingPatternAdd(Intent iIntent)
    {
        long nProjectConfigurationId = iIntent.getLongExtra("service:extra_long_1", 0);
        long nPatientId = iIntent.getLongExtra("service:extra_long_2", 0);
        long nEventId = iIntent.getLongExtra("service:extra_long_3", 0);
        // Read as a raw ArrayList, so the extra must have been stored as an ArrayList or a
        // subclass of it; any other List type throws ClassCastException.
        ArrayList lstAutocontrolTimeTrackings = (ArrayList) iIntent.getSerializableExtra("service:extra_object_1");
        String strProfileId = iIntent.getStringExtra("service_extra_string_1");

        return new RequestTracingPatternAdd(nProjectConfigurationId, nPatientId, nEventId, lstAutocontrolTimeTrackings, strProfileId);
    }

    public static RequestTracingPatternInterrupt getRequestTracingPatternInterrupt(Intent iIntent)
    {
        long nProjectConfigurationId = iIntent.getLongExtra("service:extra_long_1", 0);
        long nPatientId = iIntent.getLongExtra("service:extra_long_2", 0);
        // Carries the same two ids as the pattern list builder, plus the profile id string.
        String strProfileId = iIntent.getStringExtra("service_extra_string_1");

        return new RequestTracingPatternInterrupt(nProjectConfigurationId, nPatientId, strProfileId);
    }

    public static RequestTracingInformation getRequestTracingInformation(Intent iIntent)
    {
        long nTracingId = iIntent.getLongExtra("service:extra_long_1", 0);
        long nCaregiverId = iIntent.getLongExtra("service:extra_long_2", 0);
        // The trend range comes from object extras 1 and 2, start then end, and a missing date is
        // passed as null.
        Date dateFromTrend = (Date) iIntent.getSerializableExtra("service:extra_object_1");
        Date dateToTrend = (Date) iIntent.getSerializableExtra("service:extra_object_2");

        return new RequestTracingInformation(nTracingId, nCaregiverId, dateFromTrend, dateToTrend);
    }
}
