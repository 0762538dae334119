/*
 * Fetches all treatments of one patient with a GET to a path that holds only the patient id. The
 * reply is parsed into an ArrayList of TreatmentREST.
 */
package garvovex.salud.net.request.treatments;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.ws_rest.clases.treatments.TreatmentREST;

/**
 * Obtiene el listado de tratamientos de un paciente.
 *
 */
public class RequestTreatmentsList extends RequestAbstract<ArrayList<TreatmentREST>> {

    private static final long serialVersionUID = 1L;

    private int mPatientId;

    public RequestTreatmentsList(int patientId){
        mPatientId = patientId;
        // This sets a fixed timeout of 3000L on the request.
        setTimeout(3000L);
    }

    @Override
    protected Type generateTypedToken() {
        return new TypeToken<ArrayList<TreatmentREST>>() {}.getType();
    }

    @Override
    public boolean equals(Object v) {
        if (!(v instanceof RequestTreatmentsList)) {
            return false;
        }

        // Two requests are equal when they have the same patient id.
        return ((RequestTreatmentsList) v).mPatientId == mPatientId;
    }

    @Override
    public String getUrl() {
        String url = UtilsSesion.host.getUrl_v3() + "treatments/patient/" + mPatientId;
        return url;
    }

    @Override
    public int getMethod() {
        // GET
        return 0;
    }

    @Override
    public String getRequestBody() {
        // There is no body, because the patient id in the path is the only input.
        return null;
    }
}
