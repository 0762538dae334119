/*
 * Fetches a project's preferred drugs through the simple-controller flow. makeRequest sends the
 * call, and manageResult converts the returned list and stores it in PreferredDrugsManager.
 */
package garvovex.salud.net.controllers;

import android.content.Context;

import java.util.ArrayList;

import garvovex.salud.clases.Farmacos;
import garvovex.salud.managers.PreferredDrugsManager;
import garvovex.salud.net.NetServiceCalls;
import garvovex.salud.net.request.drugs.RequestFarmacosPreferentes;
import garvovex.salud.ws_rest.converters.drugs.DrugConverter;

public class NetControllerDrugPreferredList extends NetControllerSimpleAbstract {

    private long mProjectId;

    public NetControllerDrugPreferredList(Context c, long projectId) {
        super(RequestFarmacosPreferentes.class, c);
        mProjectId = projectId;
    }

    @Override
    protected void makeRequest() {
        NetServiceCalls.Drugs.getPreferred(mContext, mProjectId);
    }

    @Override
    protected boolean manageResult(boolean success, Object extras) {

        ArrayList lista = null;
        try {
            // A reply that is not an ArrayList throws here and is treated as a failure, so nothing
            // is stored.
            lista = (ArrayList) extras;
        } catch (Exception e) {
            success = false;
        }

        if (success) {
            Farmacos farmacos = DrugConverter.toFarmacos(lista);
            PreferredDrugsManager.getInstance().setDrugs(farmacos);
        }

        if (!success) System.err.println("No se pudo cargar la lista de fármacos preferentes");

        // Reports the outcome, so the listener sees failure when nothing was loaded.
        return success;
    }
}
