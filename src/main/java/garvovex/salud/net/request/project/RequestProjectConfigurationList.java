/*
 * Builds the request that fetches the configuration variables of one project. The URL is made from
 * the session host's v3 base and the project id, and no body is sent. The response is parsed into
 * a List of ConfigurationVariableREST. Two such requests are equal when they target the same
 * project id.
 */
package garvovex.salud.net.request.project;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.ws_rest.clases.projects.ConfigurationVariableREST;

public class RequestProjectConfigurationList extends RequestAbstract<List<ConfigurationVariableREST>> {
    private static final long serialVersionUID = 1L;

    private int mIdProject;

    public RequestProjectConfigurationList(int idProject) {
        mIdProject = idProject;
    }

    @Override
    protected Type generateTypedToken() {
        // The anonymous TypeToken subclass keeps the List element type at runtime, which a plain
        // List.class could not carry.
        return new TypeToken<List<ConfigurationVariableREST>>() {}.getType();
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof RequestProjectConfigurationList) {
            RequestProjectConfigurationList requestProjectConfigurationList = (RequestProjectConfigurationList) o;
            return requestProjectConfigurationList.mIdProject == mIdProject;
        }
        return false;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getRequestBody() {
        return null;
    }

    @Override
    public String getUrl() {
        return UtilsSesion.host.getUrl_v3() + "projects/project/" + mIdProject + "/configuration/list";
    }
}
