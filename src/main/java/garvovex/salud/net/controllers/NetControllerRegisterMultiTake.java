/*
 * Registers a batch of dose events with the server one after another and reports one result to a
 * single listener. request starts at the first event. requestAux sends the call for the current
 * event, chosen by the "treatmentsV4" preference: V4 validation, or the V3 drug or other-compound
 * register. manageResult then marks the event done in AgendaManager and either moves on or stops.
 * mRequested is true while a batch runs, and stopUntilEnd polls it, so it must be cleared on every
 * exit path.
 */
package garvovex.salud.net.controllers;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;
import java.util.List;

import garvovex.salud.clases.Evento;
import garvovex.salud.clases.Toma;
import garvovex.salud.managers.AgendaManager;
import garvovex.salud.net.NetServiceCalls;
import garvovex.salud.net.request.treatments.RequestTreatmentRegisterAdd;
import garvovex.salud.net.request.treatmentsV4.RequestTreatmentV4Validate;
import garvovex.salud.utils.UtilsAlarms;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.ws_rest.clases.v4treatments.events.PharmacologicalEventREST;
import garvovex.salud.ws_rest.converters.events.EventConverter;

public class NetControllerRegisterMultiTake {

    private Context mContext;
    private List<Evento> mEventos;
    private NetControllerSimpleAbstract.OnNetControllerEndListener mOnNetControllerEndListener;
    /**
     * Index of the event whose answer is awaited; every event before it has already been marked
     * done.
     */
    private int mEventoOffset;
    private boolean mRequested;

    public NetControllerRegisterMultiTake(Context context, List<Evento> events) {
        mContext = context;
        mEventos = events;
    }

    /**
     * Ignored while a batch is running. The list must hold at least one event, because requestAux
     * reads index 0 right away.
     */
    public void request() {
        if (!mRequested) {
            mEventoOffset = 0;
            requestAux();
        }
    }

    private void requestAux() {
        // Set before any early exit, so the failure path in manageResult always finds it true and
        // clears it.
        mRequested = true;
        // El tipo de evento 5 corresponde a otros compuestos
        boolean esOtroCompuesto = mEventos.get(mEventoOffset)
                .getIdTipoEvento() == 5;
        Toma toma = mEventos.get(mEventoOffset).getToma();
        // An event without a Toma fails the whole batch at this point, and the events after it are
        // not sent.
        if (toma == null) {
            manageResult(false, null);
            return;
        }
        boolean valuesOk = false;
        Boolean treatmentV4 = null;
        if (mContext != null) {
            SharedPreferences sp = mContext.getSharedPreferences("Garvovex_Preferences", Context.MODE_PRIVATE);
            treatmentV4 = sp.getBoolean("treatmentsV4", false);
        }
        Evento evento = mEventos.get(mEventoOffset);
        // Without a validation date the scheduled date is used, so the getTime calls below have a
        // value.
        if (evento.getFechaValidacion() == null) {
            evento.setFechaValidacion(evento.getFechaProgramada());
        }
        if (treatmentV4 != null && treatmentV4) {
            // manageResult is registered as the handler for this request class before the call is
            // sent.
            NetServiceCalls.manageResponse(RequestTreatmentV4Validate.class, valuesOk,
                    (isSuccess, result) -> manageResult(isSuccess, result));
            PharmacologicalEventREST event = EventConverter.toPHarmacologicalEventREST(evento);
            NetServiceCalls.TreatmentsV4.validate(
                    mContext,
                    evento.getIdTratamiento(),
                    evento.getToma().getIdHoraInt(),
                    UtilsSesion.user_id,
                    UtilsSesion.tokenFCM,
                    event);
        } else {
            NetServiceCalls.manageResponse(RequestTreatmentRegisterAdd.class, valuesOk,
                    (isSuccess, result) -> manageResult(isSuccess, result));
            if (esOtroCompuesto) {
                // Validation date, then scheduled date. A reason id is sent only for a dose
                // not taken; a taken dose sends -1.
                NetServiceCalls.Treatment.registerOtherCompountAdd(
                        mContext,
                        evento.getToma().getIdHoraInt(),
                        new Date(),
                        evento.getFechaValidacion().getTime(),
                        evento.getFechaProgramada().getTime(),
                        evento.getToma().getDosis(),
                        true,
                        !evento.isTomado() ? evento.getIdMotivo() : -1,
                        evento.getIdFarmaco(),
                        evento.getObservaciones(),
                        UtilsSesion.patient_id,
                        UtilsSesion.tokenFCM,
                        UtilsSesion.user_id);
            } else {
                NetServiceCalls.Treatment.registerDrugAdd(
                        mContext,
                        evento.getToma().getIdHoraInt(),
                        new Date(),
                        evento.getFechaValidacion().getTime(),
                        evento.getFechaProgramada().getTime(),
                        evento.getToma().getDosis(),
                        true,
                        !evento.isTomado() ? evento.getIdMotivo() : -1,
                        evento.getIdFarmaco(),
                        evento.getObservaciones(),
                        UtilsSesion.patient_id,
                        UtilsSesion.tokenFCM,
                        UtilsSesion.user_id);
            }
        }
    }

    private boolean manageResult(boolean operationSuccess, Object response) {
        if (operationSuccess) {
            Evento ev = mEventos.get(mEventoOffset);
            AgendaManager.getInstance().setDone(ev, true);
            ev.setAlreadyDone(true);
            // Example with 3 events: after the third success the offset is 3, alarms are refreshed
            // once and the listener gets true.
            mEventoOffset++;
            if (mEventoOffset >= mEventos.size()) {
                // Se han acabado los eventos
                UtilsAlarms.updateAllAlarms(new Date());
                notifyListeners(true);
                mRequested = false;
            } else {
                // Waits 120 ms on the calling thread before the next event is sent.
                try { Thread.sleep(120); } catch (InterruptedException e) { }
                requestAux();
            }
        } else {
            // Error
            if (mEventoOffset > 0) {
                UtilsAlarms.updateAllAlarms(new Date());
            }
            notifyListeners(false);
            mRequested = false;
        }
        return operationSuccess;
    }

    private void notifyListeners(boolean ok) {
        if (mOnNetControllerEndListener != null) {
            mOnNetControllerEndListener.onEnd(ok);
        }
    }

    /**
     * Blocks the calling thread and polls mRequested every 40 ms. Returns false at once when
     * nothing is running, and true when the batch ends within maxMillis.
     */
    public boolean stopUntilEnd(int maxMillis) {
        if (!mRequested) {
            return false;
        }
        long startTs = System.currentTimeMillis(), now;
        while (mRequested) {
            now = System.currentTimeMillis();
            // If the clock moves backwards, the start is reset, so the wait is measured from the
            // new reading.
            if (now < startTs) { startTs = now; }
            // On timeout the listener is told false but mRequested stays true, so a later answer
            // can still run manageResult and notify the listener again.
            if (now - startTs > maxMillis) {
                notifyListeners(false);
                return false;
            }
            try { Thread.sleep(40);} catch (InterruptedException e) { }
        }
        return true;
    }

    public void setOnEndListener(NetControllerSimpleAbstract.OnNetControllerEndListener listener) {
        mOnNetControllerEndListener = listener;
    }

}
