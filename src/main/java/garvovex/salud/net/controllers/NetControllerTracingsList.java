package garvovex.salud.net.controllers;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;

import garvovex.salud.R;
import garvovex.salud.clases.Autocontrol;
import garvovex.salud.clases.Autocontroles;
import garvovex.salud.clases.Patologias;
import garvovex.salud.clases.Traduccion;
import garvovex.salud.clases.Traducciones;
import garvovex.salud.managers.TracingManager;
import garvovex.salud.net.NetService;
import garvovex.salud.net.NetServiceCalls;
import garvovex.salud.net.request.tracings.RequestTracingsList;
import garvovex.salud.net.request.utils.JsonUtils;
import garvovex.salud.utils.UtilsFiles;
import garvovex.salud.ws_rest.clases.tracings.FilterREST;
import garvovex.salud.ws_rest.clases.tracings.TracingConfigurationREST;
import garvovex.salud.ws_rest.converters.tracings.TracingConverter;

/**
 * Controller to obtain the tracing configuration from the server and manage results.
 */
public class NetControllerTracingsList extends NetControllerSimpleAbstract {

    private long mProjectId;
    private String[] mPathologyId;
    private boolean mAskEvents = false;
    private long mPatientId;
    /**
     * Collects tracings across all pathology requests; it is only created in the constructors.
     */
    private Autocontroles mAutocontrolesLoading;
    /**
     * Position in mPathologyId of the pathology being requested. Each successful result advances
     * it and asks again, so 3 pathologies mean requests at 0, 1 and 2.
     */
    private int mPathologyIndex;
    private boolean withRegisters = true;

    /**
     * Default constructor.
     *
     * @param context             app context
     * @param projectId           Project identification number to ask for the tracing configuration
     * @param patologias          a list of the pathologies to retrieve data for
     * @param patientId           Patient identification number to ask for the tracing configuration
     * @param withRegistersInPast if the tracing configuration should contain the tracing register data
     */
    public NetControllerTracingsList(Context context, long projectId, Patologias patologias, long patientId, boolean withRegistersInPast) {
        super(RequestTracingsList.class, context);
        mProjectId = projectId;
        mPathologyId = new String[patologias.size()];
        for (int i = 0; i < patologias.size(); i++) {
            mPathologyId[i] = patologias.get(i).getIdPatologia();
        }
        mPatientId = patientId;
        mPathologyIndex = 0;
        withRegisters = withRegistersInPast;
        mAutocontrolesLoading = new Autocontroles();
    }

    public NetControllerTracingsList(Context context, long projectId, String[] pathologysID, long patientId, boolean withRegistersInPast) {
        super(RequestTracingsList.class, context);
        mProjectId = projectId;
        // The array is kept as given. An empty array still yields one round with an empty result,
        // which stores an empty set.
        mPathologyId = pathologysID;
        mPatientId = patientId;
        mPathologyIndex = 0;
        withRegisters = withRegistersInPast;
        mAutocontrolesLoading = new Autocontroles();
    }

    /**
     * Method to set if the tracing events should be recalculated.
     *
     * @param value is the tracing event calculation needed?
     */
    public void setAskEvents(boolean value) {
        this.mAskEvents = value;
    }

    @Override
    protected void makeRequest() {
        FilterREST filter = new FilterREST();

        // When no id is left to ask for, an empty successful result is posted instead, so the
        // callback still runs.
        if (mPathologyId != null && mPathologyId.length > mPathologyIndex) {
            NetServiceCalls.Tracings.list(mContext, mProjectId, mPathologyId[mPathologyIndex], mPatientId, withRegisters, filter);
        } else {
            NetService.mockBus(mClass, true, new ArrayList<>());
        }
    }

    private void mockRequest() {
        InputStream inputStream = mContext.getResources().openRawResource(R.raw.tracingslist);
        String json = UtilsFiles.loadFromInput(inputStream);
        Gson gson = JsonUtils.getGson();
        Type collectionType = new TypeToken<ArrayList<TracingConfigurationREST>>() {
        }.getType();
        ArrayList<TracingConfigurationREST> result = null;
        try {
            result = gson.fromJson(json, collectionType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mPathologyIndex = mPathologyId.length + 1;
        NetService.mockBus(mClass, true, result);
    }


    /**
     * Tracings are compared by their title in language 1 only. If either lacks that translation,
     * they count as different.
     */
    private boolean isTraduccionIgual(Traducciones t1, Traducciones t2) {
        //Comprobamos si son iguales
        Traduccion traduccion1 = t1.getTraduccionByIdIdioma(1);
        Traduccion traduccion2 = t2.getTraduccionByIdIdioma(1);

        if (traduccion1 == null || traduccion2 == null) return false;
        return traduccion1.getTitulo().equals(traduccion2.getTitulo());
    }

    /**
     * Method to manage multiple tracing configuration calls.
     *
     * @param destionatario tracings collected so far, receiving the new ones
     * @param originales    tracings to add when no tracing with the same title exists
     */
    private void mixAutocontroles(Autocontroles destionatario, Autocontroles originales) {
        boolean igual;

        // The first tracing with a given title wins. The destination grows inside the loop, so
        // duplicates within the same batch are dropped too. For example, collected {A} plus new
        // {A, B, B} gives {A, B}.
        for (Autocontrol nuevoAutocontrol : originales.getListaAutocontroles()) {
            igual = false;
            for (Autocontrol viejoAutocontrol : destionatario.getListaAutocontroles()) {
                igual = isTraduccionIgual(viejoAutocontrol.getTraduccionesAutocontrol(), nuevoAutocontrol.getTraduccionesAutocontrol());
                if (igual) break;
            }

            if (!igual) {
                destionatario.add(nuevoAutocontrol);
            }
        }
    }

    @Override
    protected boolean manageResult(boolean success, Object o) {
        ArrayList result = null;
        try {
            result = (ArrayList) o;
        } catch (Exception e) {
            success = false;
        }
        if (success) {
            Autocontroles loadedAutocontroles = TracingConverter.toAutocontroles(result);
            mixAutocontroles(mAutocontrolesLoading, loadedAutocontroles);

            // Advanced before the next request() so makeRequest() picks the next id.
            mPathologyIndex++;

            if (mPathologyIndex < mPathologyId.length) {
                // The next pathology is requested from inside this result handler; the listener's
                // onEnd runs only after the last step.
                request();
            } else {
                // The merged set is published only after the last pathology, together with the
                // event recalculation flag.
                TracingManager.getInstance().setAutocontroles(mAutocontrolesLoading, mAskEvents);
            }
        }

        // A failed step ends the chain, and the partial set is never published.
        return success;
    }

}
