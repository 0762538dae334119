/*
 * Fetches a patient's symptom registers through the base controller's request flow, converts the
 * returned list and saves only the entries whose isCerrada() is false under the key
 * "descompensacionesAbiertas". makeRequest sends the call, and manageResult handles the response
 * routed back for RequestSymptomPatient; its return value becomes the listener's onEnd result.
 */
package garvovex.salud.net.controllers;

import android.content.Context;

import java.util.ArrayList;

import garvovex.salud.clases.Descompensaciones;
import garvovex.salud.net.NetServiceCalls;
import garvovex.salud.net.request.symptoms.RequestSymptomPatient;
import garvovex.salud.ws_rest.converters.symptoms.SymptomsConverter;

/**
 * Controller to obtain symptoms for a patient.
 */
public class NetControllerSymptomsPatient extends NetControllerSimpleAbstract {

    private long mPatientId;

    /**
     * Default constructor
     *
     * @param context    app context
     * @param idPaciente Patient identification number to ask for symptoms
     */
    public NetControllerSymptomsPatient(Context context, long idPaciente) {
        // The request class given to the base class is the one whose responses are delivered to
        // manageResult.
        super(RequestSymptomPatient.class, context);
        mPatientId = idPaciente;
    }

    @Override
    protected void makeRequest() {
        NetServiceCalls.Symptoms.getByPatient(mContext, mPatientId);
    }

    @Override
    protected boolean manageResult(boolean success, Object o) {
        ArrayList response = null;
        try {
            // A payload of another type throws ClassCastException, which is caught and turns the
            // outcome into failure so nothing is saved.
            response = (ArrayList) o;
        } catch (Exception e) {
            success = false;
        }

        if (success) {
            Descompensaciones descompensaciones = SymptomsConverter.toDescompensacionesFromRegister(response);

            Descompensaciones descompensacionesAbiertas = new Descompensaciones();
            // Keeps the order of the converted list; for example three entries with only the
            // second closed save the first and third.
            for (int i = 0; i < descompensaciones.size(); i++) {
                if (!descompensaciones.get(i).isCerrada())
                    descompensacionesAbiertas.add(descompensaciones.get(i));
            }
            // Reached only on success, so a failed call leaves whatever was saved before under
            // this key untouched.
            descompensacionesAbiertas.saveObject("descompensacionesAbiertas");
        }

        // Reports whether the call succeeded and the payload was usable.
        return success;
    }

}
