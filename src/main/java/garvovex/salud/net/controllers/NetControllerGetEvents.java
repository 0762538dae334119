/*
 * At construction, picks the V3 or V4 events controller from the treatmentsV4 preference and
 * forwards request, stopUntilEnd and setOnEndListener to it.
 */
package garvovex.salud.net.controllers;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

import garvovex.salud.net.controllers.treatmentsV3.NetControllerGetEventsV3;
import garvovex.salud.net.controllers.treatmentsV4.NetControllerGetEventsV4;

public class NetControllerGetEvents {
    private NetControllerSimpleAbstract mController;
    /**
     * Null until the preference is read. It stays null with a null context, which selects V3.
     */
    private Boolean mTreatmentV4 = null;

    public NetControllerGetEvents(Context c, Date datum, int duracion) {
        initPreferences(c);
        if (mTreatmentV4 != null && mTreatmentV4)
            mController = new NetControllerGetEventsV4(c, datum, duracion);
        else
            mController = new NetControllerGetEventsV3(c, datum, duracion);
    }

    public NetControllerGetEvents(Context c, Date from, Date to) {
        initPreferences(c);
        if (mTreatmentV4 != null && mTreatmentV4)
            mController = new NetControllerGetEventsV4(c, from, to);
        else
            mController = new NetControllerGetEventsV3(c, from, to);
    }

    public NetControllerGetEvents(Context c, Date fecha) {
        initPreferences(c);
        if (mTreatmentV4 != null && mTreatmentV4)
            mController = new NetControllerGetEventsV4(c, fecha);
        else
            mController = new NetControllerGetEventsV3(c, fecha);
    }

    private void initPreferences(Context c) {
        // The preference is read once per instance. A missing key counts as false, so V3 is
        // chosen.
        if (mTreatmentV4 == null && c != null) {
            SharedPreferences prefs = c.getSharedPreferences("Garvovex_Preferences", Context.MODE_PRIVATE);
            mTreatmentV4 = prefs.getBoolean("treatmentsV4", false);
        }
    }

    public void request() {
        mController.request();
    }

    public boolean stopUntilEnd(int timeout) {
        return mController.stopUntilEnd(timeout);
    }

    /**
     * Returns the inner controller rather than this wrapper, so chained calls go straight to the
     * V3 or V4 controller.
     */
    public NetControllerSimpleAbstract setOnEndListener(NetControllerSimpleAbstract.OnNetControllerEndListener l) {
        return mController.setOnEndListener(l);
    }
}
