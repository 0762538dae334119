/*
 * Describes a bodiless GET call that fetches the intake list of one treatment and has Gson read
 * the reply as a single TreatmentDetailV4REST. The treatment id given to the constructor is the
 * only state. It builds the URL and alone decides equality, so two instances for the same id
 * compare equal.
 */
package garvovex.salud.net.request.treatmentsV4;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.ws_rest.clases.v4treatments.treatments.TreatmentDetailV4REST;

//GET
public class RequestTreatmentDetailV4 extends RequestAbstract<TreatmentDetailV4REST> {
    private static final long serialVersionUID = 1L;
    private int mTreatmentId;

    public RequestTreatmentDetailV4(int treatmentId) {
        mTreatmentId = treatmentId;
    }
    @Override
    protected Type generateTypedToken() {
        return new TypeToken<TreatmentDetailV4REST>(){}.getType();
    }
    @Override
    public boolean equals(Object obj) {
        return (obj instanceof RequestTreatmentDetailV4) && ((RequestTreatmentDetailV4)obj).mTreatmentId == mTreatmentId;
    }
    @Override
    public String getRequestBody() {
        return null;
    }
    @Override
    public int getMethod() {
        return 0;
    }
    @Override
    public String getUrl() {
        // For example, treatment id 12 gives the v3 base URL followed by
        // v4-treatments/treatment/12/intakes/list.
        return UtilsSesion.host.getUrl_v3()+"v4-treatments/treatment/"+mTreatmentId+"/intakes/list";
    }
}
