/*
 * Has the same shape as the patient symptom request but is keyed by project. The URL carries the
 * project id, and the response parses into an ArrayList of SymptomREST rather than of register
 * objects. Equality compares only the project id.
 */
package garvovex.salud.net.request.symptoms;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.ws_rest.clases.symptoms.SymptomREST;

public class RequestSymptomProject extends RequestAbstract<ArrayList<SymptomREST>> {
    private static final long serialVersionUID = 1L;

    private long m_projectId;

    public RequestSymptomProject(long projectId) {
        m_projectId = projectId;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof RequestSymptomProject) {
            RequestSymptomProject requestSymptomList = (RequestSymptomProject) o;
            return requestSymptomList.m_projectId == m_projectId;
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
        // Example: project 3 gives ".../symptoms/project/3/list"; the id is appended as a plain
        // decimal number.
        return UtilsSesion.host.getUrl_v3() + "symptoms/" + "project/" + m_projectId + "/list";
    }

    @Override
    protected Type generateTypedToken() {
        // The empty-bodied anonymous subclass captures ArrayList<SymptomREST> so the parser builds
        // typed elements.
        return new TypeToken<ArrayList<SymptomREST>>() {
        }.getType();
    }

}
