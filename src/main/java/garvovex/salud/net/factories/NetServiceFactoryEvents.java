/*
 * Builds the event-types request from the project id carried as a long extra, defaulting to 0 when
 * absent.
 */
package garvovex.salud.net.factories;

import android.content.Intent;

import garvovex.salud.net.request.events.RequestGetEventTypes;

public class NetServiceFactoryEvents {
    public static RequestGetEventTypes getRequestGetEventTypes(Intent intentService){
        long idProject = intentService.getLongExtra("service:extra_long_1", 0L);
        return new RequestGetEventTypes(idProject);
    }
}
