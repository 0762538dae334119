package garvovex.salud.net.controllers;

import android.content.Context;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import garvovex.salud.clases.Evento;
import garvovex.salud.managers.AgendaManager;
import garvovex.salud.net.NetServiceCalls;
import garvovex.salud.net.request.tracings.RequestAutocontrolRegisterTracings;
import garvovex.salud.utils.UtilsAlarms;
import garvovex.salud.ws_rest.clases.tracings.TracingRegisterREST;

/**
 * Controller to upload tracing registers to the server.
 */
public class NetControllerTracingRegister extends NetControllerSimpleAbstract {

    private long mPatientId;
    private long mUserId;
    private List<TracingRegisterREST> mInfo;
    private Evento mEvento;
    private Calendar mFechaProceso;
    private Calendar mFechaValidacion;

    /**
     * Default constructor.
     *
     * @param context         app context
     * @param idPaciente      patient identification number
     * @param userId          user identification number
     * @param tracingRegister tracing data to upload
     * @param evento          tracing event data
     * @param fechaProceso    date the event ocured
     * @param fechaValidacion date the event was validated
     */
    public NetControllerTracingRegister(Context context, long idPaciente, long userId, List<TracingRegisterREST> tracingRegister, Evento evento, Calendar fechaProceso, Calendar fechaValidacion) {
        super(RequestAutocontrolRegisterTracings.class, context);
        mPatientId = idPaciente;
        mUserId = userId;
        mInfo = tracingRegister;
        mEvento = evento;
        mFechaProceso = fechaProceso;
        mFechaValidacion = fechaValidacion;
    }

    @Override
    protected void makeRequest() {
        NetServiceCalls.Tracings.register(mContext, mPatientId, mUserId, mInfo, mEvento, mFechaProceso, mFechaValidacion);
    }

    @Override
    protected boolean manageResult(boolean success, Object o) {
        if (success) {
            // A missing event still counts as success. Only a real event is marked done and
            // triggers an alarm refresh from the current time.
            if (mEvento != null) {
                AgendaManager.getInstance().setDone(mEvento, true);
                //refresh alarms
                UtilsAlarms.updateAllAlarms(new Date());
            }
        } else {
            // A failed upload leaves the event untouched and reports failure.
            return false;
        }
        return true;
    }

    @Override
    protected boolean workOffline() {
        // With no connection, request() runs makeRequest() and then manageResult(true, null). The
        // event is therefore marked done without any server answer.
        return true;
    }
}
