/*
 * Handles the DWN-DC push by sending two requests with the pathologies stored under "patologias".
 * The first is a tracings list for the session's project and patient. The second is the patient's
 * clinical data, keyed by patient, project and user ids. If nothing is stored under that key,
 * neither request is made.
 */
package garvovex.salud.push_events;

import android.content.Context;

import java.io.Serializable;

import garvovex.salud.clases.Patologias;
import garvovex.salud.interfaces.PushEvent;
import garvovex.salud.net.controllers.NetControllerPatientClinicalData;
import garvovex.salud.net.controllers.NetControllerTracingsList;
import garvovex.salud.utils.UtilsSesion;

public class PushEvent_PatientClinicalData implements PushEvent, Serializable {
    private static final long  serialVersionUID = 1L;

    public PushEvent_PatientClinicalData() {
    }

    @Override
    public void startRequest(Context context) {
        Patologias            patologias = new Patologias().loadObject(context, "patologias");
        
        // Both requests depend on the stored pathologies, so a null load skips them both.
        if (patologias != null) {
            // Descargo riesgo y objetivos
            NetControllerTracingsList       netTracingsList;
            // Unlike the DWN-AC-PT handler, this passes the whole Patologias object rather than an
            // array of ids, and it sets no event flag.
            netTracingsList = new NetControllerTracingsList(context,
                                                            UtilsSesion.project_id,
                                                            patologias,
                                                            UtilsSesion.patient_id,
                                                            true);
            netTracingsList.request();
            // Issued right after the tracings request. No stopUntilEnd is called before it or
            // after it.
            NetControllerPatientClinicalData  netGetRisk;
            netGetRisk = new NetControllerPatientClinicalData(context,
                                                              UtilsSesion.patient_id,
                                                              UtilsSesion.project_id,
                                                              patologias,
                                                              UtilsSesion.user_id);
            netGetRisk.request();
        }
    }

    @Override
    public String typeEvent() {
        return "DWN-DC";
    }
}
