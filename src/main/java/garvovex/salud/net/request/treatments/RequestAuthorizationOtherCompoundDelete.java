/*
 * Deletes the authorization request for a compound that is not in the drug catalogue. The compound
 * name is wrapped in a DrugREST flagged as another compound, and that object is posted as JSON.
 * The reply is a ReturnREST that counts as valid only when its result flag is true.
 */
package garvovex.salud.net.request.treatments;

import java.lang.reflect.Type;

import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.net.request.utils.JsonUtils;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.ws_rest.clases.drugs.DrugREST;
import garvovex.salud.ws_rest.clases.errors.ReturnREST;

public class RequestAuthorizationOtherCompoundDelete extends RequestAbstract<ReturnREST> {

    private static final long serialVersionUID = 1L;

    private long mPatientId;
    private long mUserId;

    private String mCallerToken;

    private DrugREST mDrugREST;

    public RequestAuthorizationOtherCompoundDelete(long patientId, String otherCompound, long userId, String callerToken) {
        mPatientId = patientId;
        mUserId = userId;
        // The compound name is stored as the commercial name and the other-compound flag is set.
        // Gson serializes the object, so these two fields are what the body carries for the
        // server.
        mDrugREST = new DrugREST();
        mDrugREST.setCommercialName(otherCompound);
        mDrugREST.setOtherCompund(true);
        mCallerToken = callerToken;
    }

    @Override
    public boolean equals(Object v) {
        if (v instanceof RequestAuthorizationOtherCompoundDelete) {
            RequestAuthorizationOtherCompoundDelete aux = (RequestAuthorizationOtherCompoundDelete) v;
            // Equality compares commercial names with String.equals, so the other request's
            // compound name must not be null. The caller token is not compared.
            return aux.mPatientId == mPatientId && aux.mDrugREST.getCommercialName().equals(mDrugREST.getCommercialName()) && aux.mUserId == mUserId;
        }
        return false;
    }

    @Override
    protected boolean isResponseValid(ReturnREST object) {
        return object.isResult();
    }

    @Override
    public String getUrl() {
        // The path matches the add request with "/delete" before the user id, and the compound is
        // identified by the body rather than the path.
        return UtilsSesion.host.getUrl_v3() + "treatments/treatment/patient/" + mPatientId + "/othercompound/request/delete/" + mUserId +
                "?callerOS=Android&callerToken=" + mCallerToken;
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    @Override
    public String getRequestBody() {
        // Uses the shared JsonUtils Gson, so the JSON field names follow however DrugREST is
        // mapped there.
        return JsonUtils.getGson().toJson(mDrugREST);
    }

    @Override
    protected boolean getRequestBodyIsJson() {
        return true;
    }

    @Override
    protected Type generateTypedToken() {
        return ReturnREST.class;
    }
}
