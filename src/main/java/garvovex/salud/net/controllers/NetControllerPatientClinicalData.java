/*
 * Downloads clinical data for one patient for every pathology in the given list, one request at a
 * time, and merges the answers into one DatosClinicos saved under "datosClinicos". makeRequest
 * resets the index and the accumulator and sends the first request. Each successful answer in
 * manageResult is converted and merged, then either triggers the request for the next pathology or
 * the final save. mPathologyIndex ties each answer to the pathology it was asked for, so the
 * requests must stay strictly sequential.
 */
package garvovex.salud.net.controllers;

import android.content.Context;

import java.util.ArrayList;

import garvovex.salud.clases.DatoClinico;
import garvovex.salud.clases.DatosClinicos;
import garvovex.salud.clases.Patologias;
import garvovex.salud.net.NetServiceCalls;
import garvovex.salud.net.request.patient.RequestPatientClinicalData;
import garvovex.salud.ws_rest.clases.pathology.ClinicalDataListREST;
import garvovex.salud.ws_rest.converters.DatosClinicosConverter;

public class NetControllerPatientClinicalData extends NetControllerSimpleAbstract {

    private long mPatientId;
    private long mProjectId;
    private long mUserId;
    private Patologias mPatologies;
    private int mPathologyIndex = 0;
    private DatosClinicos mResult;
    /**
     * Static, so the merge-and-advance step is serialized across all instances of this controller,
     * not only within one.
     */
    private static final Object mSyncObj = new Object();

    public NetControllerPatientClinicalData(Context context, long patientId, long projectId, Patologias pats, long userId) {
        super(RequestPatientClinicalData.class, context);
        mPatientId = patientId;
        mProjectId = projectId;
        mPatologies = pats;
        mUserId = userId;
    }

    @Override
    protected void makeRequest() {
        // Reset here so a repeated request starts from the first pathology with an empty result
        // instead of adding to the previous run.
        mPathologyIndex = 0;
        mResult = new DatosClinicos();
        nextRequest();
    }

    private void nextRequest() {
        // With a null list nothing is sent and nothing is saved; with an empty list the empty
        // result is saved at once.
        if (mPatologies != null) {
            if (mPathologyIndex < mPatologies.size()) {
                NetServiceCalls.Patients.getClinicalData(
                        mContext,
                        mPatientId,
                        mProjectId,
                        mPatologies.get(mPathologyIndex).getIdPatologia(),
                        mUserId);
            } else {
                endRequest();
            }
        }
    }

    @Override
    protected boolean manageResult(boolean operationSuccess, Object result) {
        ClinicalDataListREST dataList = null;
        try {
            dataList = (ClinicalDataListREST) result;
        } catch (Exception e) {
            operationSuccess = false;
        }
        // On failure the index stays put and no further request or save happens, and false is
        // returned.
        if (operationSuccess) {
            synchronized (mSyncObj) {
                if (mPathologyIndex < mPatologies.size()) {
                    // The pathology title passed to the converter comes from the translation
                    // looked up with id 1.
                    DatosClinicos datos = DatosClinicosConverter.toDatosClinicos(dataList,
                            mPatologies.get(mPathologyIndex).getTraduccionesPatologia().getTraduccionByIdIdioma(1).getTitulo(),
                            mPatologies.get(mPathologyIndex).getIdPatologia());
                    mixWithResult(datos);
                    mPathologyIndex++;
                }
                if (mPathologyIndex < mPatologies.size()) {
                    // The base class takes one answer only, so the next pathology's answer needs
                    // its own listener.
                    NetServiceCalls.manageResponse(mClass, false, this::manageResult);
                    nextRequest();
                } else {
                    endRequest();
                }
            }
        }
        return operationSuccess;
    }

    private void endRequest() {
        mResult.saveObject("datosClinicos");
    }

    /**
     * Merges one pathology's data into mResult: common entries are added only when their id is
     * new, and active problems are appended with no duplicate check.
     */
    private void mixWithResult(DatosClinicos datos) {
        if (datos == null) {
            return;
        }
        // Se añaden los datos nuevos
        for (DatoClinico dato: datos.getListaDatosClinicos_Comunes()) {
            if (!hasDatoClinico(mResult.getListaDatosClinicos_Comunes(), dato)) {
                mResult.getListaDatosClinicos_Comunes().add(dato);
            }
        }
        for (ArrayList<DatoClinico> lista: datos.getListaDatosClinicos_NoComunes()) {
            // A non-common list is added whole or skipped whole. If the stored lists hold ids 3
            // and 4, an incoming list with ids 4 and 7 is skipped, so id 7 is not kept.
            if (!hasDatoClinico2(mResult.getListaDatosClinicos_NoComunes(), lista)) {
                mResult.getListaDatosClinicos_NoComunes().add(lista);
            }
        }
        if (datos.getListaDatosClinicos_ProblemasActivos() != null) {
            for (int i = 0; i < datos.getListaDatosClinicos_ProblemasActivos().size(); i++) {
                mResult.getListaDatosClinicos_ProblemasActivos().add(datos.getListaDatosClinicos_ProblemasActivos().get(i));
            }
        }
    }

    private boolean hasDatoClinico(ArrayList<DatoClinico> clinicos, DatoClinico dato) {
        for (DatoClinico temp: clinicos) {
            if (temp.getIdDatoClinico() == dato.getIdDatoClinico()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when any id in clinicos equals any id in any stored list; the work grows with the
     * product of the list sizes.
     */
    private boolean hasDatoClinico2(ArrayList<ArrayList<DatoClinico>> listas, ArrayList<DatoClinico> clinicos) {
        for (ArrayList<DatoClinico> temp: listas) {
            for (DatoClinico t1: temp) {
                for (DatoClinico ct: clinicos) {
                    if (t1.getIdDatoClinico() == ct.getIdDatoClinico()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
