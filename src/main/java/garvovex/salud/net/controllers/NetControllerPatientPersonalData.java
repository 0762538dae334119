/*
 * Sends one patient query for the given user id and, on a valid answer, converts and stores it.
 * Callers see true only after both the preferences and the saved object are written.
 */
package garvovex.salud.net.controllers;

import android.content.Context;
import android.content.SharedPreferences;

import garvovex.salud.clases.Paciente;
import garvovex.salud.net.NetServiceCalls;
import garvovex.salud.net.request.patient.RequestPatientQuery;
import garvovex.salud.ws_rest.clases.patients.PatientREST;
import garvovex.salud.ws_rest.converters.users.PatientConverter;

/**
 * Downloads the patient's personal data. It stores name, surnames, sex and id in
 * "Garvovex_Preferences" and saves the Paciente under "paciente".
 */
public class NetControllerPatientPersonalData extends NetControllerSimpleAbstract {

    private long mUserId;

    public NetControllerPatientPersonalData(Context context, long userId) {
        super(RequestPatientQuery.class, context);
        mUserId = userId;
    }


    @Override
    protected void makeRequest() {
        NetServiceCalls.Patients.query(mContext, mUserId);
    }

    @Override
    protected boolean manageResult(boolean operationSuccess, Object result) {
        PatientREST paciente = null;
        try {
            // A result of the wrong type makes the cast throw and is reported as a failed
            // operation.
            paciente = (PatientREST) result;
        } catch (Exception e) {
            operationSuccess = false;
        }
        if (operationSuccess) {
            // A missing or non-positive patient id counts as failure, and nothing is written.
            if (paciente.getPatientId() == null || paciente.getPatientId() <= 0) {
                return false;
            }
            Paciente pat = PatientConverter.toPaciente(paciente);
            // commit writes synchronously, so the preferences are stored before the object is
            // saved and true is returned.
            SharedPreferences.Editor editor = mContext.getSharedPreferences("Garvovex_Preferences", Context.MODE_PRIVATE).edit();
            // Parts are joined with single spaces: nombre "A", apellido1 "B" and apellido2 "C"
            // give "A B C".
            editor.putString("nombreApellidosPaciente",
                    pat.getNombre() + " " + pat.getApellido1() + " " + pat.getApellido2());
            editor.putString("nombrePaciente", pat.getNombre());
            editor.putString("apellidosPaciente", pat.getApellido1() + " " + pat.getApellido2());
            editor.putInt("sexoPaciente", pat.getIdSexo());
            editor.putInt("idPatient", pat.getIdPaciente());
            editor.commit();
            pat.saveObject("paciente");
            return true;
        }
        return false;
    }

}
