/*
 * Registers one dose event with the server and, on success, marks it done in AgendaManager and
 * refreshes every alarm. The constructor reads the "treatmentsV4" preference and sets the request
 * class to match. makeRequest then sends either the V4 validation or the V3 drug or other-compound
 * register.
 */
package garvovex.salud.net.controllers;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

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

public class NetControllerRegisterTake extends NetControllerSimpleAbstract {

    private Boolean mTreatmentV4;
    private Evento mEvento;
    private boolean mEsOtroCompuesto;

    public NetControllerRegisterTake(Context context, boolean esOtroCompuesto, Evento evento) {
        // The class is passed as null and set a few lines below, once the preference is known.
        super(null, context);
        // With a null context the flag stays null and the V3 request class is used.
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("Garvovex_Preferences", Context.MODE_PRIVATE);
            mTreatmentV4 = sp.getBoolean("treatmentsV4", false);
        }
        if (mTreatmentV4 != null && mTreatmentV4) {
            setClass(RequestTreatmentV4Validate.class);
        } else {
            setClass(RequestTreatmentRegisterAdd.class);
        }
        mEsOtroCompuesto = esOtroCompuesto;
        mEvento = evento;
    }

    @Override
    protected boolean workOffline() {
        return false;
    }

    @Override
    protected void makeRequest() {
        if (mTreatmentV4 != null && mTreatmentV4) {
            // The REST event is built before a missing Toma is filled in, so the blank Toma only
            // supplies the hour id to the call, not to the event body.
            PharmacologicalEventREST event = EventConverter.toPHarmacologicalEventREST(mEvento);
            // Only the V4 path fills in a missing Toma; the V3 calls below need the event to
            // already have a Toma and a validation date.
            if (mEvento.getToma() == null) {
                mEvento.setToma(new Toma());
            }
            NetServiceCalls.TreatmentsV4.validate(
                    mContext,
                    mEvento.getIdTratamiento(),
                    mEvento.getToma().getIdHoraInt(),
                    UtilsSesion.user_id,
                    UtilsSesion.tokenFCM,
                    event);
            return;
        }
        // esOtroCompuesto is fixed by the caller at construction and is not read from the event
        // type here.
        if (mEsOtroCompuesto) {
            NetServiceCalls.Treatment.registerOtherCompountAdd(
                mContext,
                mEvento.getToma().getIdHoraInt(),
                new Date(),
                mEvento.getFechaValidacion().getTime(),
                mEvento.getFechaProgramada().getTime(),
                mEvento.getToma().getDosis(),
                true,
                !mEvento.isTomado() ? mEvento.getIdMotivo() : -1,
                mEvento.getIdFarmaco(),
                mEvento.getObservaciones(),
                UtilsSesion.patient_id,
                UtilsSesion.tokenFCM,
                UtilsSesion.user_id);
        } else {
            NetServiceCalls.Treatment.registerDrugAdd(
                    mContext,
                    mEvento.getToma().getIdHoraInt(),
                    new Date(),
                    mEvento.getFechaValidacion().getTime(),
                    mEvento.getFechaProgramada().getTime(),
                    mEvento.getToma().getDosis(),
                    true,
                    !mEvento.isTomado() ? mEvento.getIdMotivo() : -1,
                    mEvento.getIdFarmaco(),
                    mEvento.getObservaciones(),
                    UtilsSesion.patient_id,
                    UtilsSesion.tokenFCM,
                    UtilsSesion.user_id);
        }
    }

    @Override
    protected boolean manageResult(boolean operationSuccess, Object result) {
        // The event is flagged done on the object and in AgendaManager before alarms are rebuilt
        // from the current time.
        if (operationSuccess) {
            AgendaManager instance = AgendaManager.getInstance();
            mEvento.setAlreadyDone(true);
            instance.setDone(mEvento, true);
            UtilsAlarms.updateAllAlarms(new Date());
            return true;
        }
        // A failed call leaves the event and the alarms unchanged.
        return false;
    }
}
