/*
 * Posts a list of PatternREST for one tracing and patient on behalf of a user, serialized as a
 * JSON array by the shared Gson, and expects the list of patterns back. The caller OS and token go
 * in the query string. equals needs all three ids and the pattern lists to match. ArrayList.equals
 * compares the lists element by element, in order, using PatternREST.equals.
 */
package garvovex.salud.net.request.tracings;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.net.request.utils.JsonUtils;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.ws_rest.clases.registers.PatternREST;

public class RequestTracingPatternAdd extends RequestAbstract<ArrayList<PatternREST>> {

    private static final long serialVersionUID = 1L;

    private long mTracingId;
    private long mPatientId;
    private long mUserId;
    private ArrayList<PatternREST> mPatternREST;
    private String mCallerToken;

    public RequestTracingPatternAdd (long tracingId, long patientId, long userId, ArrayList<PatternREST> patternREST, String callerToken) {
        super();
        this.mTracingId = tracingId;
        this.mPatientId = patientId;
        this.mUserId = userId;
        // The list is stored by reference, so changes the caller makes to it before sending change
        // the body.
        this.mPatternREST = patternREST;
        this.mCallerToken = callerToken;
    }

    @Override
    public boolean equals(Object o) {
        boolean equals = false;
        if (o instanceof RequestTracingPatternAdd) {
            RequestTracingPatternAdd requestTracingPatternAdd = (RequestTracingPatternAdd) o;
            // The other request's pattern list is dereferenced, so it must be non-null. The caller
            // token is left out of the comparison.
            if (requestTracingPatternAdd.mTracingId == mTracingId && requestTracingPatternAdd.mPatientId == mPatientId && requestTracingPatternAdd.mUserId == mUserId && requestTracingPatternAdd.mPatternREST.equals(mPatternREST)) {
                equals = true;
            }
        }
        return equals;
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
        return JsonUtils.getGson().toJson(mPatternREST);
    }
    @Override
    public String getUrl() {
        // Example: tracing 8, patient 42, user 7 and token "t" give
        // ".../tracings/8/patients/42/patterns/add/7?callerOS=Android&callerToken=t". The token is
        // appended without URL encoding.
        String url =  UtilsSesion.host.getUrl_v3()+"tracings/" + mTracingId+"/patients/" + mPatientId+"/patterns/add"+ "/" + mUserId + "?callerOS=Android&callerToken=" + mCallerToken;
        return  url;
    }

    @Override
    protected Type generateTypedToken() {
        return new TypeToken<ArrayList<PatternREST>>() {
        }.getType();
    }

}
