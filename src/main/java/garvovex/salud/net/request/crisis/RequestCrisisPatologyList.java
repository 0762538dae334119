/*
 * Describes a GET request for the crisis variable configurations of one pathology. The pathology
 * id goes into the URL path, no body is sent, and the reply is parsed as a list of
 * CrisisVariableConfigurationREST. Equality depends only on the pathology id.
 */
package garvovex.salud.net.request.crisis;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.ws_rest.clases.crisis.CrisisVariableConfigurationREST;

public class RequestCrisisPatologyList extends RequestAbstract<List<CrisisVariableConfigurationREST>>{
    private static final long serialVersionUID = 1L;

    private String mPatologyId;

    public RequestCrisisPatologyList(String patologyId) {
        this.mPatologyId = patologyId;
    }

    @Override
    public int getMethod() {
        // GET
        return 0;
    }

    @Override
    protected Type generateTypedToken() {
        // An anonymous TypeToken subclass keeps the full List<CrisisVariableConfigurationREST>
        // type, which a plain class literal would lose to erasure.
        return new TypeToken<List<CrisisVariableConfigurationREST>>(){}.getType();
    }

    @Override
    public String getRequestBody() {
        return null;
    }

    @Override
    public String getUrl() {
        return UtilsSesion.host.getUrl_v3() + "crisis/configuration/pathology/" + mPatologyId + "/list";
    }

    @Override
    protected boolean getRequestBodyIsJson() {
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof RequestCrisisPatologyList)) {
            return false;
        }

        RequestCrisisPatologyList other = (RequestCrisisPatologyList)obj;
        // The comparison is null-safe: two requests with null ids are equal, and a null id on only
        // one side makes them differ.
        return mPatologyId == null ? other.mPatologyId == null : mPatologyId.equals(other.mPatologyId);
    }
}
