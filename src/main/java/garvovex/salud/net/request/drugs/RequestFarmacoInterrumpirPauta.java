/*
 * Interrupts a single dosing pattern by POSTing to a URL built from the pattern id, the user id
 * and the caller token. The body is the string passed as is_drug, sent unchanged. Validity comes
 * from the reply's boolean "result", and equality looks only at the pattern id.
 */
package garvovex.salud.net.request.drugs;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.utils.UtilsSesion;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Interrumpo una pauta concreta
 *
 */
public class RequestFarmacoInterrumpirPauta extends RequestAbstract<JSONObject> {
    private static final long serialVersionUID = -8508613802505893450L;

    private int mId_user;
    private int mId_pattern;
    private String mIs_drug;
    private String mCallerToken;

    public RequestFarmacoInterrumpirPauta(int id_patern, int id_user, String is_drug, String callerToken) {
        this.mId_pattern = id_patern;
        this.mId_user = id_user;
        this.mIs_drug = is_drug;
        this.mCallerToken = callerToken;
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    @Override
    protected boolean getRequestBodyIsJson() {
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        boolean iguales = false;
        if(obj != null) {
            if (obj instanceof RequestFarmacoInterrumpirPauta) {
                RequestFarmacoInterrumpirPauta request = (RequestFarmacoInterrumpirPauta) obj;
                // Only the pattern id counts: user, token and the is_drug body are ignored, so two
                // interrupts of one pattern compare equal.
                if (mId_pattern == request.mId_pattern)
                    iguales = true;
            }
        }
        return iguales;
    }

    @Override
    protected Type generateTypedToken() {
        return new TypeToken<JSONObject>(){}.getType();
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
    public String getRequestBody() {
        // The string is returned as given with no JSON conversion, so a null is_drug means a null
        // body.
        return mIs_drug;
    }

    @Override
    public String getUrl() {
        // Unlike the drug and compound stops, no patient id appears here; the pattern id alone
        // names what is interrupted.
        return UtilsSesion.host.getUrl_v3() + "treatments/patterns/pattern/" + mId_pattern + "/interrupt/" + mId_user + "?callerOS=Android&callerToken=" + mCallerToken;
    }

    @Override
    public int getMaxRetry() {
        return(0);
    }
}
