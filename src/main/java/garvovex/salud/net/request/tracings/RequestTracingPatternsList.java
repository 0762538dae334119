/*
 * Fetches the list of tracing patterns for one tracing configuration and one patient with a GET.
 * The server's JSON array is parsed into an ArrayList of PatternREST through a Gson TypeToken.
 */
package garvovex.salud.net.request.tracings;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.ws_rest.clases.registers.PatternREST;

public class RequestTracingPatternsList extends RequestAbstract<ArrayList<PatternREST>>{

    private static final long serialVersionUID = 1L;

    /**
     * The ids are stored boxed, but the constructor takes primitives, so they are never null and
     * equals can call Long.equals on them directly.
     */
    private Long mTracingConfigurationId;
    private Long mPatientId;

    public RequestTracingPatternsList(long tracingConfigurationId, long patientId){
        mTracingConfigurationId = tracingConfigurationId;
        mPatientId = patientId;
    }

    @Override
    public boolean equals(Object v) {
        if (v instanceof RequestTracingPatternsList) {
            RequestTracingPatternsList aux = (RequestTracingPatternsList) v;
            // Long.equals compares the values, not the boxed objects, so two requests built with
            // the same ids are equal.
            return aux.mTracingConfigurationId.equals(mTracingConfigurationId) && aux.mPatientId.equals(mPatientId);
        }
        return false;
    }

    @Override
    public String getUrl() {
        // For example, configuration 5 and patient 12 give
        // "tracings/tracing/5/patient/12/patterns/list" after the v3 base URL.
        return UtilsSesion.host.getUrl_v3() + "tracings/tracing/" + mTracingConfigurationId +
                "/patient/" + mPatientId +
                "/patterns/list";
    }

    @Override
    public int getMethod() {
        // GET
        return 0;
    }

    @Override
    public String getRequestBody() {
        return null;
    }

    @Override
    protected Type generateTypedToken() {
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // PatternREST items rather than untyped maps.
        return new TypeToken<ArrayList<PatternREST>>(){}.getType();
    }

}
