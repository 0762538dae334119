/*
 * Lists the tracing configurations of a project for one pathology and one patient, optionally with
 * their registers. The global app target decides both the HTTP method and the URL shape: the
 * ACTIVE_HIP target uses GET and an "active_hip" path segment, and any other target uses POST. The
 * filter is serialized to JSON as the request body. The token and cookie stored in preferences are
 * added as headers.
 */
package garvovex.salud.net.request.tracings;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.net.request.utils.JsonUtils;
import garvovex.salud.retrofit.PreferencesHelper;
import garvovex.salud.utils.AppTarget;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.utils.UtilsString;
import garvovex.salud.ws_rest.clases.tracings.FilterREST;
import garvovex.salud.ws_rest.clases.tracings.TracingConfigurationREST;

/**
 * Solicitud de seguimientos configurados de un proyecto.
 *
 */
public class RequestTracingsList extends RequestAbstract<ArrayList<TracingConfigurationREST>> {

    private static final long serialVersionUID = 1L;

    private long mProjectId;
    private String mPathologyId;
    private long mPatientId;
    private boolean mWithRegisters;

    /**
     * The filter is only used as the JSON body. It is not part of the URL or of equals.
     */
    private FilterREST mFilterREST;

    public RequestTracingsList(long projectId, String pathologyId, long patientId, boolean withRegisters, FilterREST filter) {
        mProjectId = projectId;
        mPathologyId = pathologyId;
        mPatientId = patientId;
        mWithRegisters = withRegisters;
        mFilterREST = filter;
    }

    @Override
    public boolean equals(Object v) {
        if (v instanceof RequestTracingsList) {
            RequestTracingsList aux = (RequestTracingsList) v;
            // Equality ignores the withRegisters flag and the filter, so two lists that differ
            // only in those count as the same request. UtilsString.equal is used for the pathology
            // id because it is a String.
            return aux.mProjectId == mProjectId && UtilsString.equal(aux.mPathologyId, mPathologyId) && aux.mPatientId == mPatientId;
        }
        return false;
    }

    @Override
    public int getMethod() {
        // GET for ACTIVE_HIP, POST otherwise
        return GlobalVariables.appTarget.equals(AppTarget.ACTIVE_HIP) ? 0 : 1;
    }

    @Override
    public String getRequestBody() {
        // The filter is serialized with the shared Gson from JsonUtils, whatever method getMethod
        // picks.
        return JsonUtils.getGson().toJson(mFilterREST);
    }

    @Override
    public String getUrl() {
        String url = "";
        // The two branches differ only in the "active_hip/" segment. Both write withRegisters as
        // the literal "true" or "false". A null pathology id is concatenated as the text "null".
        if (GlobalVariables.appTarget.equals(AppTarget.ACTIVE_HIP)) {
            url = UtilsSesion.host.getUrl_v3() + "tracings/project/active_hip/" + mProjectId +
                    "/pathology/" + mPathologyId +
                    "/patient/" + mPatientId +
                    "/list?withRegisters=" + ((!mWithRegisters) ? "false" : "true");
        }else{
            url = UtilsSesion.host.getUrl_v3() + "tracings/project/" + mProjectId +
                    "/pathology/" + mPathologyId +
                    "/patient/" + mPatientId +
                    "/list?withRegisters=" + ((mWithRegisters) ? "true" : "false");
        }
        return url;
    }

    @Override
    protected Type generateTypedToken() {
        return new TypeToken<ArrayList<TracingConfigurationREST>>(){}.getType();
    }

    @Override
    protected boolean getRequestBodyIsJson() {
        return true;
    }

    /**
     * The map returned by the superclass is modified in place, so it must be mutable. The
     * Authority and Cookie headers are added only when the stored value is not empty, and each
     * stored value is read twice.
     */
    protected Map<String, String> getRequestHeaders(){
        Map<String, String> headers = super.getRequestHeaders();
        headers.put("Content-Type", PROTOCOL_CONTENT_TYPE_JSON);
        if(PreferencesHelper.getToken("").length()>0) {
            headers.put("Authority", PreferencesHelper.getToken(""));
        }
        if (PreferencesHelper.getCookie("").length()>0) {
            headers.put("Cookie", PreferencesHelper.getCookie(""));
        }
        return headers;
    }

}
