/*
 * Loads crisis data through a chain of requests: first the patient's crisis registers, then one
 * configuration list per pathology, in order. Each step installs its response handler before
 * sending its request, and each successful reply calls requestAux to send the next step. When the
 * chain ends, the gathered configurations and registers are converted and stored in CrisisManager,
 * and the listener receives the outcome. mRequested blocks overlapping runs and lets stopUntilEnd
 * poll until the chain has ended.
 */
package garvovex.salud.net.controllers;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import garvovex.salud.clases.Crisis;
import garvovex.salud.clases.CrisisList;
import garvovex.salud.clases.Patologias;
import garvovex.salud.managers.CrisisManager;
import garvovex.salud.net.NetServiceCalls;
import garvovex.salud.net.request.crisis.RequestCrisisPatologyList;
import garvovex.salud.net.request.crisis.RequestCrisisRegistersList;
import garvovex.salud.ws_rest.clases.crisis.CrisisListViewREST;
import garvovex.salud.ws_rest.clases.crisis.CrisisVariableConfigurationREST;
import garvovex.salud.ws_rest.converters.crisis.CrisisConverter;

public class NetControllerCrisisList {
    /**
     * The registers reply from the patient step, combined with the configurations in the final
     * conversion.
     */
    private CrisisListViewREST mRegisters;
    private Context mContext;
    private volatile boolean mRequested;
    private NetServiceCalls.NetListener mListener;
    private String[] mPathologyId;
    private ArrayList<CrisisVariableConfigurationREST> mCrisisLoading;
    /**
     * Index of the next pathology to request. It advances only on a successful reply.
     */
    private int mPathologyIndex;
    private int mPatientId;
    /**
     * Stays false until the patient request has been sent, and makes requestAux start with that
     * request.
     */
    private boolean mAskedTemplate = false;

    public NetControllerCrisisList(Context context, Patologias pathologies, int patientID) {
        mContext = context;
        mPathologyId = new String[pathologies.size()];
        for (int i = 0; i < pathologies.size(); i++) {
            mPathologyId[i] = pathologies.get(i).getIdPatologia();
        }
        mPatientId = patientID;
        mPathologyIndex = 0;
        mCrisisLoading = new ArrayList<>();
    }

    //=================================================================================================
    public NetControllerCrisisList setOnResult(NetServiceCalls.NetListener listener) {

        mListener = listener;
        return this;
    }

    //=================================================================================================
    public void request() {

        // A call while a run is in progress is ignored. Only manageResult clears mRequested.
        if (mRequested == false) {

            mPathologyIndex = 0;
            mRequested = true;
            mAskedTemplate = false;
            // Clears earlier results so that a new run does not append to them.
            mCrisisLoading.clear();

            requestAux();
        }
    }

    //=================================================================================================
    private void requestAux() {

        // With 2 pathologies the sends are patient, pathology 0, pathology 1. The reply to
        // pathology 1 ends the chain in catchListByPathology, so the final else here is reached
        // only when there are no pathologies.
        if (!mAskedTemplate) {
            mAskedTemplate = true;
            catchListByPatient();
            NetServiceCalls.Crisis.listByPatient(mContext, mPatientId);
        } else if (mPathologyId != null && mPathologyId.length > mPathologyIndex) {
            catchListByPathology();
            NetServiceCalls.Crisis.listByPatology(mContext, mPathologyId[mPathologyIndex]);
        } else {
            manageResult(true, null);
        }
    }

    //================================================================================================
    private void catchListByPathology() {

        // The response handler is installed before the matching request is sent. A failed reply
        // ends the chain and reports the failure to the listener.
        NetServiceCalls.manageResponse(RequestCrisisPatologyList.class, false, (correcto, extras) -> {
            List<CrisisVariableConfigurationREST> lista = null;
            try {
                // The cast only checks that extras is a List; the element types are not checked.
                lista = (List<CrisisVariableConfigurationREST>) extras;
            } catch (Exception e) {
                correcto = false;
            }

            if (correcto) {
                mCrisisLoading.addAll(lista);
                mPathologyIndex++;
                if (mPathologyIndex < mPathologyId.length) {
                    requestAux();
                } else {
                    manageResult(true, null);
                }
            } else {
                manageResult(false, extras);
            }
            return false;
        });
    }

    //=================================================================================================
    private void catchListByPatient() {

        NetServiceCalls.manageResponse(RequestCrisisRegistersList.class, false, (correcto, extras) -> {
            try {
                // A reply of the wrong type makes this step fail.
                mRegisters = (CrisisListViewREST) extras;
            } catch (Exception e) {
                correcto = false;
            }

            if (correcto) {
                requestAux();
            } else {
                // On failure this passes mRegisters, which is the reply if the cast worked and the
                // earlier value if it did not.
                manageResult(false, mRegisters);
            }
            return false;
        });
    }

    //=================================================================================================
    private void manageResult(boolean correcto, Object datos) {
        if (correcto) {
            // Builds two lists: crisis entries that combine configurations with registers, and a
            // one-item template list made from the configurations alone.
            CrisisList crisisList = CrisisConverter.toCrisis(mCrisisLoading, mRegisters);
            Crisis plantilla = CrisisConverter.toCrisis(mCrisisLoading);
            CrisisList plantillaList = new CrisisList();
            plantillaList.add(plantilla);
            CrisisManager.getInstance().setCrisisList(crisisList);
            CrisisManager.getInstance().setPlantilla(plantillaList);
        }

        // The listener runs before mRequested is cleared, so stopUntilEnd keeps waiting until the
        // callback has returned.
        if (mListener != null) mListener.onResult(correcto, datos);
        mRequested = false;
    }

    //=================================================================================================
    public boolean stopUntilEnd(final int timeout) {

        // Returns false at once when nothing is running. Otherwise it polls every 40 ms and
        // returns true when the chain ends, or false once more than timeout ms have passed.
        if (mRequested == false) return false;

        long startTime = System.currentTimeMillis();

        while (mRequested == true) {
            long currentTime = System.currentTimeMillis();
            // If the clock goes backwards, the start moves with it and the wait restarts, so
            // elapsed time never goes negative.
            if (currentTime < startTime) startTime = currentTime;
            if ((currentTime - startTime) > timeout) return false;
            try {
                // Interrupts are swallowed, so the wait only ends on completion or timeout.
                Thread.sleep(40);
            } catch (InterruptedException ie) {
            }
        }
        return true;
    }
}
