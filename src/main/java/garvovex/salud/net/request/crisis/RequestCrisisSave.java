/*
 * POSTs a CrisisRegistersListREST for a patient and user, serializing it with the shared Gson
 * builder as the body. Both ids and the caller token are put into the URL. The reply is parsed
 * back into CrisisRegistersListREST. Equality compares patient, user and register list, and
 * ignores the caller token.
 */
package garvovex.salud.net.request.crisis;

import java.lang.reflect.Type;

import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.ws_rest.clases.crisis.CrisisRegistersListREST;
import garvovex.salud.ws_rest.converters.ConverterUtils;

public class RequestCrisisSave extends RequestAbstract<CrisisRegistersListREST> {

    private static final long serialVersionUID = 1L;

    private CrisisRegistersListREST mRegistersList;
	private int mPatientId;
	private int mUserId;
    private String mCallerToken;

    public RequestCrisisSave(CrisisRegistersListREST registersList, int patientId, int userId, String callerToken) {
        this.mRegistersList = registersList;
		this.mPatientId = patientId;
		this.mUserId = userId;
        this.mCallerToken = callerToken;
	}

    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    @Override
    public String getRequestBody() {
        // The body is serialized anew on each call from the held reference, so changes made to
        // that register list after construction appear in the JSON sent.
        return ConverterUtils.buildGson().toJson(mRegistersList);
    }

    @Override
    public String getUrl() {
        // Example: patient 7 and user 3 give
        // ".../crisis/registers/add/patients/7/3?callerOS=Android&callerToken=" followed by the
        // token exactly as given.
        return UtilsSesion.host.getUrl_v3() + "crisis/registers/add/patients/" + mPatientId + "/" + mUserId + "?callerOS=Android&callerToken=" + mCallerToken;
    }

    @Override
    protected Type generateTypedToken() {
        return CrisisRegistersListREST.class;
    }

    @Override
    protected boolean getRequestBodyIsJson() {
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof RequestCrisisSave)) {
            return false;
        }

        RequestCrisisSave other = (RequestCrisisSave)obj;
        // The register list's own equals decides list equality; because the token is left out,
        // requests that differ only by token count as equal.
        return other.mPatientId == mPatientId &&
               other.mUserId == mUserId &&
               other.mRegistersList.equals(mRegistersList);
    }
}
