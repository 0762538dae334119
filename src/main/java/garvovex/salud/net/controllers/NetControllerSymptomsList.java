package garvovex.salud.net.controllers;

import android.content.Context;

import java.util.ArrayList;

import garvovex.salud.clases.Descompensaciones;
import garvovex.salud.net.NetServiceCalls;
import garvovex.salud.net.request.symptoms.RequestSymptomProject;
import garvovex.salud.ws_rest.converters.symptoms.SymptomsConverter;

/**
 * Controller to obtain symptoms for a project list.
 */
public class NetControllerSymptomsList extends NetControllerSimpleAbstract {

    private long mProjectId;

    /**
     * Default constructor
     *
     * @param context   app context
     * @param projectId Project identification number to ask for symptoms
     */
    public NetControllerSymptomsList(Context context, long projectId) {
        super(RequestSymptomProject.class, context);
        mProjectId = projectId;
    }

    @Override
    protected void makeRequest() {
        NetServiceCalls.Symptoms.getByProject(mContext, mProjectId);
    }

    @Override
    protected boolean manageResult(boolean success, Object o) {
        ArrayList response = null;
        try {
            // A payload of another type marks the call as failed; a null payload passes the cast.
            response = (ArrayList) o;
        } catch (Exception e) {
            success = false;
        }

        if (success) {
            Descompensaciones descompensaciones = SymptomsConverter.toDescompensaciones(response);
            descompensaciones.saveObject("descompensacionesSintomas");
        }

        // Reports the outcome, so the listener sees failure when nothing was saved.
        return success;
    }
}
