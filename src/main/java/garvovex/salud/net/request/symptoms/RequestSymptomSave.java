/*
 * Sends one SymptomRegisterREST for a patient within a project and expects the saved register back
 * as a single object. The register is serialized as JSON by the shared Gson from JsonUtils. The
 * URL path carries the project, patient and user ids, and the query string adds the caller OS and
 * caller token. equals reuses getRequestBody, so two saves match when their serialized bodies and
 * patient ids match.
 */
package garvovex.salud.net.request.symptoms;

import java.lang.reflect.Type;

import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.net.request.utils.JsonUtils;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.ws_rest.clases.symptoms.SymptomRegisterREST;

public class RequestSymptomSave extends RequestAbstract<SymptomRegisterREST> {
    private static final long serialVersionUID = 1L;

    private long mPatientId;
    private long mProjectId;
    private long mUserId;
    private   SymptomRegisterREST mRegisterREST;
    private String mCallerToken;

    public RequestSymptomSave (long patientId, long projectId, long userId, SymptomRegisterREST register, String callerToken) {
        super();
        mPatientId = patientId;
        mProjectId = projectId;
        mUserId = userId;
        mRegisterREST = register;
        mCallerToken = callerToken;
    }

    @Override
    public boolean equals(Object o) {
        // Same patient and same register body; projects and users are not compared.
        if(o instanceof RequestSymptomSave){
            RequestSymptomSave requestSymptomList = (RequestSymptomSave) o;
            return requestSymptomList.mPatientId == mPatientId && getRequestBody().equals(requestSymptomList.getRequestBody());
        }
        return false;
    }

    @Override
    protected boolean getRequestBodyIsJson() {
        return true;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getRequestBody() {
        return JsonUtils.getGson().toJson(mRegisterREST);
    }
    @Override
    public String getUrl() {
        // Example: project 3, patient 42, user 7 and token "t" give
        // ".../symptoms/project/3/patient/42/save/7?callerOS=Android&callerToken=t". The token is
        // concatenated as is, without URL encoding.
        String url =  UtilsSesion.host.getUrl_v3() + "symptoms/" + "project/"+mProjectId+"/patient/" + mPatientId+"/save/"+mUserId +"?callerOS=Android&callerToken="+mCallerToken;
        return  url;
    }

    @Override
    protected Type generateTypedToken() {
        // A plain Class serves as the Type because the response is a single non-generic object.
        return SymptomRegisterREST.class;
    }

}
