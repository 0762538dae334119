/*
 * Fetches the patient's treatments through one of two controllers, picked by the "treatmentsV4"
 * flag in "Garvovex_Preferences", and reports one end result to the caller's listener. With the
 * flag off, the V3 controller's result is passed straight through. With it on, a successful
 * treatment download starts a chain: first the non-pharmacological templates for the stored
 * pathologies, then the devices. Each step is started from the previous step's listener. The
 * caller hears only the last outcome or the first failure. Callers set their listener, may call
 * stopUntilEnd, then call request.
 */
package garvovex.salud.net.controllers;

import android.content.Context;
import android.content.SharedPreferences;

import garvovex.salud.application.App;
import garvovex.salud.clases.Farmacos;
import garvovex.salud.clases.Patologias;
import garvovex.salud.net.controllers.treatmentsV3.NetControllerGetTreatmentsV3;
import garvovex.salud.net.controllers.treatmentsV4.NetControllerGetDevices;
import garvovex.salud.net.controllers.treatmentsV4.NetControllerGetTreatmentsV4;
import garvovex.salud.net.controllers.treatmentsV4.NetControllerNoPharmacologicalTemplate;
import garvovex.salud.utils.UtilsSesion;

public class NetControllerGetTreatments {

    /**
     * Read once in the constructor; a missing preference reads as false, so V3 is the default.
     */
    private Boolean mTreatmentV4 = null;
    private Context mContext;
    private NetControllerSimpleAbstract mController;
    private NetControllerSimpleAbstract.OnNetControllerEndListener mEndListener;
    /**
     * Timeout in milliseconds given to the template controller in the V4 chain; it stays 60000
     * until stopUntilEnd replaces it.
     */
    private int mTimeout = 60000;
    public Farmacos mListaFarmacos;

    public NetControllerGetTreatments(Context context) {
        // A null context falls back to the application context, which is then used for the
        // preferences and for every controller built later.
        if (context == null) {
            context = App.getContext();
        }
        mContext = context;
        if (mTreatmentV4 == null) {
            SharedPreferences sp = context.getSharedPreferences("Garvovex_Preferences", Context.MODE_PRIVATE);
            mTreatmentV4 = sp.getBoolean("treatmentsV4", false);
        }
        if (mTreatmentV4 != null && mTreatmentV4) {
            mController = new NetControllerGetTreatmentsV4(context, UtilsSesion.patient_id);
        } else {
            mController = new NetControllerGetTreatmentsV3(context);
        }
        // The inner controller always reports here first, so the V4 follow-up steps can run before
        // the caller is told anything.
        mController.setOnEndListener(mOnControllerEnded);
    }

    /**
     * Forwards the flag only to the two treatment controllers; no other controller type receives
     * it.
     */
    public void setAskEvents(boolean ask) {
        if (mController instanceof NetControllerGetTreatmentsV3) {
            ((NetControllerGetTreatmentsV3) mController).setAskEvents(ask);
        }
        if (mController instanceof NetControllerGetTreatmentsV4) {
            ((NetControllerGetTreatmentsV4) mController).setAskEvents(ask);
        }
    }

    public void request() {
        mController.request();
    }

    public void setOnEndListener(NetControllerSimpleAbstract.OnNetControllerEndListener listener) {
        mEndListener = listener;
    }

    private NetControllerSimpleAbstract.OnNetControllerEndListener mOnControllerEnded
            = new NetControllerSimpleAbstract.OnNetControllerEndListener() {

        @Override
        public void onEnd(boolean ok) {
            // V3 path: no follow-up requests, and the result goes straight to the caller.
            if (mTreatmentV4 == null || !mTreatmentV4) {
                if (mEndListener != null) {
                    mEndListener.onEnd(ok);
                }
                return;
            } else {
                if (ok) {
                    // Vamos a lanzar los nuevos controladores para los tratamientos de no farmacológicos y dispositivos
                    Patologias pats = new Patologias().loadObject(mContext, "patologias");
                    // A missing saved "patologias" object is treated as an empty list, which ends
                    // the chain with the treatment result and skips the extra requests.
                    if (pats == null) {
                        pats = new Patologias();
                    }
                    final Patologias patologias = pats;
                    if (patologias.size() <= 0) {
                        if (mEndListener != null) {
                            mEndListener.onEnd(ok);
                        }
                        return;
                    }
                    NetControllerNoPharmacologicalTemplate controller
                            = new NetControllerNoPharmacologicalTemplate(mContext, UtilsSesion.project_id, patologias);
                    controller.setOnEndListener(new NetControllerSimpleAbstract.OnNetControllerEndListener() {
                        @Override
                        public void onEnd(boolean ok) {
                            // A template failure stops the chain here, so devices are not
                            // requested and the caller gets false.
                            if (!ok) {
                                if (mEndListener != null) {
                                    mEndListener.onEnd(ok);
                                }
                                return;
                            }
                            // Se continúa el proceso
                            NetControllerGetDevices controller
                                    = new NetControllerGetDevices(mContext, UtilsSesion.project_id, patologias);
                            controller.setOnEndListener(new NetControllerSimpleAbstract.OnNetControllerEndListener() {
                                @Override
                                public void onEnd(boolean ok) {
                                    if (mEndListener != null) {
                                        mEndListener.onEnd(ok);
                                    }
                                }
                            });
                            controller.request();
                        }
                    });
                    // Only the template controller gets the stored timeout; the devices controller
                    // is started without stopUntilEnd.
                    controller.stopUntilEnd(mTimeout);
                    controller.request();
                } else {
                    if (mEndListener != null) {
                        mEndListener.onEnd(ok);
                    }
                }
            }
        }
    };

    /**
     * Delegates to the treatment controller first, then keeps the value for the later template
     * step of the V4 chain.
     */
    public void stopUntilEnd(int timeout) {
        mController.stopUntilEnd(timeout);
        mTimeout = timeout;
    }

}
