/*
 * Asks the server to interrupt one tracing pattern for a user, by sending a POST with no body and
 * reading the reply as a ResultREST. The pattern id, user id and caller token are all part of the
 * URL.
 */
package garvovex.salud.net.request.tracings;

import java.lang.reflect.Type;

import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.ws_rest.clases.ResultREST;

public class RequestTracingPatternInterrupt extends RequestAbstract<ResultREST>{

    private static final long serialVersionUID = 1L;

    private long mPatternId;
    private long mUserId;

    private String mCallerToken;

    public RequestTracingPatternInterrupt(long patternId, long userId, String callerToken){
        mPatternId = patternId;
        mUserId = userId;
        mCallerToken = callerToken;
    }

    @Override
    public String getUrl() {
        // The pattern id and user id are path segments, and the caller token is a query parameter.
        // For example, pattern 4 and user 9 give
        // "tracings/patterns/pattern/4/interrupt/9?callerOS=Android&callerToken=…" after the v3
        // base URL.
        return UtilsSesion.host.getUrl_v3() + "tracings/patterns/pattern/" + mPatternId + "/interrupt/" + mUserId +
                "?callerOS=Android&callerToken=" + mCallerToken;
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    @Override
    public String getRequestBody() {
        return null;
    }

    @Override
    protected boolean getRequestBodyIsJson() {
        return true;
    }

    @Override
    protected Type generateTypedToken() {
        return ResultREST.class;
    }

    @Override
    public boolean equals(Object v) {
        if (v instanceof RequestTracingPatternInterrupt) {
            RequestTracingPatternInterrupt aux = (RequestTracingPatternInterrupt) v;
            // Two requests are equal when they have the same pattern and user, even if their
            // caller tokens differ.
            return aux.mPatternId == mPatternId && aux.mUserId == mUserId;
        }
        return false;
    }

}
