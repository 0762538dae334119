/*
 * Fetches the symptom registers of one patient and parses them into an ArrayList of
 * SymptomRegisterREST. getUrl joins the session host's v3 base with the patient id, so id 42 gives
 * ".../symptoms/patient/42/list". Equality rests only on the patient id.
 */
package garvovex.salud.net.request.symptoms;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.ws_rest.clases.symptoms.SymptomRegisterREST;

public class RequestSymptomPatient extends RequestAbstract<ArrayList<SymptomRegisterREST>>{
    private static final long serialVersionUID = 1L;

    private long m_patientId;

    public RequestSymptomPatient(long patientId) {
        m_patientId = patientId;

    }

    @Override
    public boolean equals(Object o) {
        if(o instanceof RequestSymptomPatient){
            RequestSymptomPatient requestSymptomList = (RequestSymptomPatient) o;
            return requestSymptomList.m_patientId == m_patientId;
        }
        return false;
    }

    @Override
    public int getMethod() {
        // Method code 0 goes with the null body below; the requests in these files that send a
        // body return 1.
        return 0;
    }

    @Override
    public String getRequestBody() {
        return null;
    }


    @Override
    public String getUrl() {
        return UtilsSesion.host.getUrl_v3() + "symptoms/" + "patient/" + m_patientId+"/list";
    }

    @Override
    protected Type generateTypedToken() {
        return new TypeToken<ArrayList<SymptomRegisterREST>>() {
        }.getType();
    }

}
