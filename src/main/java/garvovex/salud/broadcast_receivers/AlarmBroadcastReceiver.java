/*
 * Receives an alarm broadcast, rebuilds an Alarma from its extras only to read the event type, and
 * forwards the intent to the intent service for that type under a wake lock. Type 0 goes to the
 * nocturnal service, 1 to the autocontrol service, 3 to the event/appointment service, and 2, 4, 5
 * and 6 all go to the pharmaco service. If starting the service on the received intent throws, a
 * second attempt builds a new explicit intent.
 */
package garvovex.salud.broadcast_receivers;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.legacy.content.WakefulBroadcastReceiver;

import garvovex.salud.clases.Alarma;
import garvovex.salud.services.AlarmaAutocontrolIntentService;
import garvovex.salud.services.AlarmaEventoCitaIntentService;
import garvovex.salud.services.AlarmaFarmacoIntentService;
import garvovex.salud.services.AlarmaNocturnaIntentService;

public class AlarmBroadcastReceiver extends WakefulBroadcastReceiver {

    Alarma alarma;
    Context context;

    @SuppressWarnings("deprecation")
    @Override
    public void onReceive(Context _c, Intent _i) {

        context = _c;
        // This lets any app-defined Parcelable or Serializable extras unmarshal with the app's
        // class loader rather than the system one.
        _i.setExtrasClassLoader(Alarma.class.getClassLoader());
        // The type comes from the int extra written by Alarma.write. A missing extra reads as 0,
        // so it takes the case 0 route.
        alarma = new Alarma(_i.getExtras());
        Log.e("GARVOVEX", "ENTRAMOS EN ALARMA !!! -- Tipo: " + alarma.getIdTipoEvento());

        ComponentName name = null;
        Class serviceClass;
        // Any type outside 0–6 leaves both name and serviceClass null.
        switch (alarma.getIdTipoEvento()) {
            case 0:
                serviceClass = AlarmaNocturnaIntentService.class;
                name = new ComponentName(_c.getPackageName(), AlarmaNocturnaIntentService.class.getName());
                break;
            case 1:
                serviceClass = AlarmaAutocontrolIntentService.class;
                name = new ComponentName(_c.getPackageName(), AlarmaAutocontrolIntentService.class.getName());
                break;
            case 2:
            case 6:
                serviceClass = AlarmaFarmacoIntentService.class;
                name = new ComponentName(_c.getPackageName(), AlarmaFarmacoIntentService.class.getName());
                break;
            case 3:
                serviceClass = AlarmaEventoCitaIntentService.class;
                name = new ComponentName(_c.getPackageName(), AlarmaEventoCitaIntentService.class.getName());
                break;
            case 4:
                serviceClass = AlarmaFarmacoIntentService.class;
                name = new ComponentName(_c.getPackageName(), AlarmaFarmacoIntentService.class.getName());
                break;
            case 5:
                serviceClass = AlarmaFarmacoIntentService.class;
                name = new ComponentName(_c.getPackageName(), AlarmaFarmacoIntentService.class.getName());
                break;
            default:
                serviceClass = null;
                break;
        }

        try {
            // This reuses the received intent with its component replaced, so every extra reaches
            // the service unchanged. startWakefulService holds a wake lock that the started
            // service is expected to release.
            startWakefulService(_c, _i.setComponent(name));
        } catch (Exception e1) {
            // Si falla, se lanza el servicio con un intent explicito nuevo que copia los extras
            try {
                Intent serviceIntent = new Intent(_c, serviceClass);
                serviceIntent.putExtras(_i.getExtras());
                startWakefulService(_c, serviceIntent);
            } catch (Exception e2) {
                Log.e(AlarmBroadcastReceiver.class.toString(), "Error starting wakefulservice");
            }
        }

        // The result is reported as OK to an ordered-broadcast sender whether or not either start
        // attempt succeeded.
        this.setResultCode(Activity.RESULT_OK);

    }

}
