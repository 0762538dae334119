/*
 * Builds the three crisis requests from Intent extras, each builder reading only its own keys and
 * passing them straight to the request constructor; absent int extras default to 0.
 */
package garvovex.salud.net.factories;

import android.content.Intent;

import garvovex.salud.net.request.crisis.RequestCrisisPatologyList;
import garvovex.salud.net.request.crisis.RequestCrisisRegistersList;
import garvovex.salud.net.request.crisis.RequestCrisisSave;
import garvovex.salud.ws_rest.clases.crisis.CrisisRegistersListREST;

public class NetServiceFactoryCrisis {
    public static RequestCrisisPatologyList getRequestCrisisPatologyList(Intent intentService){
        String url = intentService.getStringExtra("service_extra_string_1");
        return new RequestCrisisPatologyList(url);
    }

    public static RequestCrisisRegistersList getRequestCrisisRegistersList(Intent intentService){
        // Here the first int extra carries the patient id, whereas in the save request it carries
        // the project id.
        int idPatient = intentService.getIntExtra("service:extra_int_1", 0);
        return new RequestCrisisRegistersList(idPatient);
    }

    public static RequestCrisisSave getRequestCrisisSave(Intent intentService){
        // The cast throws if the extra holds another Serializable type; a missing extra gives null
        // data.
        CrisisRegistersListREST data = (CrisisRegistersListREST) intentService.getSerializableExtra("service:extra_object_1");
        int idProject = intentService.getIntExtra("service:extra_int_1", 0);
        int idPatient = intentService.getIntExtra("service:extra_int_2", 0);
        String token = intentService.getStringExtra("service_extra_string_1");
        return new RequestCrisisSave(data, idProject, idPatient, token);
    }

}
