/*
 * GET request for a patient's precio_paquete_tabaco clinical-data value within a project, with the
 * pathology id as a query parameter. The reply is parsed into PatientClinicalDataREST through a
 * Gson TypeToken.
 */
package garvovex.salud.net.request.greatDay;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.ws_rest.clases.patients.PatientClinicalDataREST;

public class RequestPrecioCigar extends RequestAbstract<PatientClinicalDataREST> {
    /**
     * These are boxed from primitive constructor arguments, so they are never null when equals
     * compares them.
     */
    private Long patientId, projectId;
    private String pathologyId;

    public RequestPrecioCigar(long patientId, long projectId, String pathologyId) {
        this.patientId = patientId;
        this.projectId = projectId;
        this.pathologyId = pathologyId;
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getRequestBody() {
        return null;
    }

    @Override
    public String getUrl() {
        // For example, patient 7, project 3 and pathology "B" give
        // patients/7/clinical_data/precio_paquete_tabaco/project/3/pathology?pathology_id=B after
        // the host prefix.
        return UtilsSesion.host.getUrl_v3()  +  "patients/" + patientId +"/clinical_data/precio_paquete_tabaco/project/" + projectId +"/pathology?pathology_id=" + pathologyId;
    }

    @Override
    protected Type generateTypedToken() {
        return new TypeToken<PatientClinicalDataREST>() {
        }.getType();
    }


    @Override
    public boolean equals(Object o) {
        boolean getCigarRequest = o instanceof RequestPrecioCigar;
        if (getCigarRequest) {
            RequestPrecioCigar getCarResquestToCompareWith = (RequestPrecioCigar) o;

            return getCarResquestToCompareWith.patientId.equals(this.patientId)
                    &&
                    getCarResquestToCompareWith.projectId.equals(this.projectId)
                    && (this.pathologyId == null ? getCarResquestToCompareWith.pathologyId == null
                    : this.pathologyId.equals(getCarResquestToCompareWith.pathologyId));
        }

        return false;
    }
}
