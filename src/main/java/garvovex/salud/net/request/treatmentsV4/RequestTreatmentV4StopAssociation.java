/*
 * Builds a bodiless POST that ends the link between a parent and a child treatment, recorded
 * against a user, with a ReturnREST reply. The three ids are the only state, and equals compares
 * all of them.
 */
package garvovex.salud.net.request.treatmentsV4;

import java.lang.reflect.Type;

import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.ws_rest.clases.errors.ReturnREST;

//POST
public class RequestTreatmentV4StopAssociation extends RequestAbstract<ReturnREST> {
    private static final long serialVersionUID = 1L;

    /**
     * The parent id goes before stop-association in the URL and the child id after it. Swapping
     * the two constructor arguments therefore targets a different association.
     */
    private int mTreatmentIdParent;
    private int mTreatmentIdChild;
    private int mUserId;

    public RequestTreatmentV4StopAssociation(int treatmentIdParent, int treatmentIdChild, int userId) {
        mTreatmentIdParent = treatmentIdParent;
        mTreatmentIdChild = treatmentIdChild;
        mUserId = userId;
    }

    @Override
    protected Type generateTypedToken() {
        return ReturnREST.class;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof RequestTreatmentV4StopAssociation){
            RequestTreatmentV4StopAssociation request = (RequestTreatmentV4StopAssociation) obj;
            return (request.mTreatmentIdChild == mTreatmentIdChild && request.mTreatmentIdParent == mTreatmentIdParent && request.mUserId == mUserId);
        }
        return false;
    }

    @Override
    public String getRequestBody() {
        return null;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        // Unlike the other write requests in this package, no callerOS or callerToken query is
        // added here; the URL ends at the user id.
        return UtilsSesion.host.getUrl_v3()+"v4-treatments/treatment/"+mTreatmentIdParent+"/stop-association/"+mTreatmentIdChild+"/by/"+mUserId;
    }

    @Override
    protected boolean getRequestBodyIsJson() {
        return true;
    }
}
