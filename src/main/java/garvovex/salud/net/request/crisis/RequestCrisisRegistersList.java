/*
 * GET request for one patient's crisis registers. The patient id goes into the URL path, no body
 * is sent, and the reply is read as a single CrisisListViewREST. Two instances are equal when
 * their patient ids match.
 */
package garvovex.salud.net.request.crisis;

import java.lang.reflect.Type;

import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.ws_rest.clases.crisis.CrisisListViewREST;

public class RequestCrisisRegistersList extends RequestAbstract<CrisisListViewREST> {
    private static final long serialVersionUID = 1L;

    private int mPatientId;

    public RequestCrisisRegistersList(int id_patient) {
        this.mPatientId = id_patient;
    }

    @Override
    public int getMethod() {
        // GET
        return 0;
    }

    @Override
    protected Type generateTypedToken() {
        // A plain class literal is enough here because the response type is not generic, unlike
        // the list type used for pathology configurations.
        return CrisisListViewREST.class;
    }

    @Override
    public String getRequestBody() {
        return null;
    }

    @Override
    public String getUrl() {
        return UtilsSesion.host.getUrl_v3() + "crisis/patients/" + mPatientId + "/registers/list";
    }

    @Override
    protected boolean getRequestBodyIsJson() {
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof RequestCrisisRegistersList)) {
            return false;
        }

        RequestCrisisRegistersList other = (RequestCrisisRegistersList)obj;
        return other.mPatientId == mPatientId;
    }
}
