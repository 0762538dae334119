/*
 * Describes a bodiless GET call that lists the devices for a project and pathology pair, which
 * Gson parses into DeviceREST elements. The two constructor values are the only state: both go
 * into the URL path, and both decide equality.
 */
package garvovex.salud.net.request.treatmentsV4;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.utils.UtilsString;
import garvovex.salud.ws_rest.clases.v4treatments.devices.DeviceREST;

//GET
public class RequestTreatmentV4Devices extends RequestAbstract<List<DeviceREST>> {
    private static final long serialVersionUID = 1L;
    /**
     * Pathology is a string, so equals compares it with UtilsString.equal instead of ==.
     */
    private String mPathologyId;
    private int mProjectId;
    public RequestTreatmentV4Devices(int projectId, String pathologyId) {
        mPathologyId = pathologyId;
        mProjectId = projectId;
    }
    @Override
    protected Type generateTypedToken() {
        // The anonymous TypeToken subclass keeps the element type, which a plain class literal
        // would lose to erasure, so the JSON array is read as an ArrayList of DeviceREST.
        return new TypeToken<ArrayList<DeviceREST>>(){}.getType();
    }
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof RequestTreatmentV4Devices) {
            RequestTreatmentV4Devices request = (RequestTreatmentV4Devices) obj;
            return request.mProjectId == mProjectId && UtilsString.equal(request.mPathologyId, mPathologyId);
        }else{
            return false;
        }
    }
    @Override
    public String getRequestBody() {
        return null;//No lleva body
    }
    @Override
    public int getMethod() {
        return 0;
    }
    @Override
    public String getUrl() {
        return UtilsSesion.host.getUrl_v3()+"v4-treatments/devices/project/"+mProjectId+"/pathology/"+mPathologyId+"/list";
    }
    @Override
    protected boolean getRequestBodyIsJson() {
        return true;
    }
}
