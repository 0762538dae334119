/*
 * POSTs a stop for an "other compound" of a patient, with the compound id taking the place of a
 * drug id in the URL path. No body is sent. Validity comes from the boolean "result" field of the
 * JSONObject reply, and a missing field counts as failure. Two instances are equal when their
 * compound and patient ids match.
 */
package garvovex.salud.net.request.drugs;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.utils.UtilsSesion;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestFarmacoInterrumpirOtroCompuesto extends RequestAbstract<JSONObject> {
    private static final long serialVersionUID = -8508613802505893450L;

    private int mId_patient;
    private int mId_user;
    private int mId_compound;
    private String mCallerToken;

    public RequestFarmacoInterrumpirOtroCompuesto(int id_patient, int id_compound, int id_user, String callerToken) {
        this.mId_compound = id_compound;
        this.mId_patient = id_patient;
        this.mId_user = id_user;
        this.mCallerToken = callerToken;
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    @Override
    public boolean equals(Object obj) {
        boolean iguales = false;
        if(obj != null)
            if(obj instanceof RequestFarmacoInterrumpirOtroCompuesto) {
                RequestFarmacoInterrumpirOtroCompuesto request = (RequestFarmacoInterrumpirOtroCompuesto)obj;
                // User id and caller token take no part here, so the same stop requested by
                // different users compares equal.
                if( (mId_compound == request.mId_compound)&&(mId_patient == request.mId_patient) )
                    iguales = true;
            }
        return iguales;
    }

    @Override
    protected boolean isResponseValid(JSONObject data) {
        try {
            return data.getBoolean("result");
        }
        catch (JSONException ex) {
            return false;
        }
    }

    @Override
    public String getUrl() {
        // Example: patient 5, compound 12 and user 2 give
        // ".../treatments/treatment/patient/5/othercompound/12/stop/2?callerOS=Android&callerToken="
        // plus the token.
        return UtilsSesion.host.getUrl_v3() + "treatments/treatment/patient/" + mId_patient + "/othercompound/" + mId_compound + "/stop/" + mId_user + "?callerOS=Android&callerToken=" + mCallerToken;
    }

    @Override
    protected Type generateTypedToken() {
        return new TypeToken<JSONObject>(){}.getType();
    }

    @Override
    public String getRequestBody() {
        return null;
    }

    @Override
    public int getMaxRetry() {
        // Zero is reported as the maximum retry count.
        return(0);
    }
}
