/*
 * Builds symptom requests from Intent extras: one keyed by patient id, one by project
 * configuration id, and a save request that carries three ids, a SymptomRegisterREST and a profile
 * id string.
 */
package garvovex.salud.net.factories;

import android.content.Intent;

import garvovex.salud.net.request.symptoms.RequestSymptomPatient;
import garvovex.salud.net.request.symptoms.RequestSymptomProject;
import garvovex.salud.net.request.symptoms.RequestSymptomSave;
import garvovex.salud.ws_rest.clases.symptoms.SymptomRegisterREST;

public class NetServiceFactorySymptom
{
    public static RequestSymptomPatient getRequestSymptomPatient(Intent iIntent)
    {
        long nPatientId = iIntent.getLongExtra("service:extra_long_1", 0);
        return new RequestSymptomPatient(nPatientId);

    }

    /**
     * Reads the same key as the patient builder above, so the meaning of long extra 1 depends on
     * which builder the caller dispatches to.
     */
    public static RequestSymptomProject getRequestSymptomProject(Intent iIntent)
    {
        long nProjectConfigurationId = iIntent.getLongExtra("service:extra_long_1", 0);
        return new RequestSymptomProject(nProjectConfigurationId);
    }

    public static RequestSymptomSave getRequestSymptomSave(Intent iIntent)
    {
        long nProjectConfigurationId = iIntent.getLongExtra("service:extra_long_1", 0);
        long nPatientId = iIntent.getLongExtra("service:extra_long_2", 0);
        long nConfigurationId = iIntent.getLongExtra("service:extra_long_3", 0);
        // A missing register object is passed on as null, and an object of another class throws
        // ClassCastException here.
        SymptomRegisterREST oSymptomRegisterREST = (SymptomRegisterREST) iIntent.getSerializableExtra("service:extra_object_1");
        String strPatientProfileId = iIntent.getStringExtra("service_extra_string_1");
        return new RequestSymptomSave(nProjectConfigurationId, nPatientId, nConfigurationId, oSymptomRegisterREST, strPatientProfileId);
    }
}
