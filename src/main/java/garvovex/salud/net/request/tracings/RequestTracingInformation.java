/*
 * Fetches one tracing configuration for one patient and parses it into a single
 * TracingConfigurationREST. It posts a FilterREST holding the date range as the JSON body and
 * appends getting_register=true to the query. equals compares the configuration and patient ids
 * but not the dates. Two requests with the same ids and different ranges are therefore equal.
 */
package garvovex.salud.net.request.tracings;

import java.lang.reflect.Type;
import java.util.Date;

import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.net.request.utils.JsonUtils;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.ws_rest.clases.tracings.FilterREST;
import garvovex.salud.ws_rest.clases.tracings.TracingConfigurationREST;

public class RequestTracingInformation extends RequestAbstract<TracingConfigurationREST> {
    private static final long serialVersionUID = 1L;

    private Long mTracingConfigurationId;
    private Long mPatientId;

    private FilterREST mFilterREST;

    public RequestTracingInformation(Long tracingConfigurationId, Long patientId, Date dateFrom, Date dateTo) {
        super();
        mPatientId = patientId;
        mTracingConfigurationId = tracingConfigurationId;
        // The filter is built once here, so getRequestBody returns the same JSON on every call.
        mFilterREST = new FilterREST();
        mFilterREST.setDateFrom(dateFrom);
        mFilterREST.setDateTo(dateTo);
    }

    @Override
    public boolean equals(Object o) {
        boolean equals = false;
        if (o instanceof RequestTracingInformation) {
            RequestTracingInformation requestTracingInformation = (RequestTracingInformation) o;
            try {
                // Each Long id is compared with a null check and then equals, so two null ids
                // match. The try/catch leaves equals false if any exception occurs.
                if ((requestTracingInformation.mTracingConfigurationId == null ? this.mTracingConfigurationId == null
                                : requestTracingInformation.mTracingConfigurationId.equals(this.mTracingConfigurationId))
                        && (requestTracingInformation.mPatientId == null ? this.mPatientId == null
                                : requestTracingInformation.mPatientId.equals(this.mPatientId))) {
                    equals = true;
                }
            } catch (Exception e) {
            }
        }
        return equals;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getRequestBody() {
        return JsonUtils.getGson().toJson(mFilterREST);
    }

    @Override
    public String getUrl() {
        // Example: configuration 8 and patient 42 give
        // ".../tracings/tracing/8/patient/42?getting_register=true". A null id is written as
        // "null".
        return UtilsSesion.host.getUrl_v3() + "tracings/" + "tracing/" + mTracingConfigurationId + "/patient/" + mPatientId + "?getting_register=true";
    }

    @Override
    protected boolean getRequestBodyIsJson() {
        return true;
    }

    @Override
    protected Type generateTypedToken() {
        return TracingConfigurationREST.class;
    }
}
