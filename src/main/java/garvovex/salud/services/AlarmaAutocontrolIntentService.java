package garvovex.salud.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.text.SimpleDateFormat;
import java.util.Locale;

import garvovex.salud.R;
import garvovex.salud.broadcast_receivers.AlarmBroadcastReceiver;
import garvovex.salud.clases.Alarma;
import garvovex.salud.managers.ContextManager;
import garvovex.salud.managers.LandingManager;
import garvovex.salud.utils.UtilsFechas;
import garvovex.salud.utils.UtilsNotifications;
import garvovex.salud.utils.UtilsTranslate;

/**
 * Servicio que muestra las alarmas de autocontrol en una notificación
 */
public class AlarmaAutocontrolIntentService extends IntentService {


    /**
     * Initialised at construction, so it always refers to this service instance.
     */
    Context context = this;
    private String TAG = "AlarmaAutocontrolIntentService";
    private boolean sesionAbierta = false;
    private SharedPreferences prefs;
    Alarma alarma ;

    /**
     * Tiene que llevar un constructor sin argumentos.
     */
    public AlarmaAutocontrolIntentService() {
        // The name is used for the worker thread that runs onHandleIntent.
        super("AlarmaAutocontrolIntentService");
    }

    /**
     * El IntentService crea un trabajador asíncrono y llama este método con el intent
     * dentro desde el bucle de eventos cuando lo recibe.
     *
     * @param intent El intent que se envía desde el BroadcastReceiver
     *         que puede tener parametros con los datos de Autocontrol
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        // The alarm must exist before the log line below, which reads it even when no notification
        // is shown; initialize must run before tieneSesionAbierta because prefs is null until
        // then.
        createAlarmFromIntent(intent);
        initialize();

        // With the preference missing, the default false means no notification.
        if (tieneSesionAbierta()) {
            mostramosNotificacion();
        }

        // Logged for every alarm, whether or not a notification was shown.
        Log.i(TAG, "Alarma (" + alarma.getIdAlarma() + ") título: " + alarma.getNombreAlarma() + " Date: " + UtilsFechas.fechaToUniversalFormatString(alarma.getFechaProgramada()));

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        AlarmBroadcastReceiver.completeWakefulIntent(intent);

    }

    private void initialize() {
        // Same preference file and key as the other alarm services, so all three follow one
        // session flag.
        prefs = getSharedPreferences("Garvovex_Preferences", Context.MODE_PRIVATE);
    }

    /**
     * Método que obtiene los datos de la Alarma de Autocontrol
     * Los datos contendrán la siguiente información:
     * idAlarma, recomendaciones, idAutocontrol, idTipoEvento, nombreAlarma, idPauta, idFarmaco, toma, fechaProgramada
     * @param intent - Intent con información de la Alarma
     */
    private void createAlarmFromIntent(Intent intent) {
        this.alarma = new Alarma(intent.getExtras());
    }

    /**
     *
     * @return boolean si la app Abierta / en segundo plano
     */
    public boolean tieneSesionAbierta() {
        // Read fresh on every call, so a change since the last alarm is seen.
        sesionAbierta = prefs.getBoolean("sesionAbierta", false);
        return sesionAbierta;
    }

    private void mostramosNotificacion() {

        // Mostramos la notificación
        // Creamos el SimpleDateFormat
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm dd/MM/yyyy", Locale.getDefault());
        // Obtenemos el Titulo de la App
        String title = UtilsTranslate.getString(R.string.app_name);
        // Obtenemos la fecha formateada
        String date = sdf.format(alarma.getFechaProgramada());
        // The formatted date is the only format argument of this string.
        String text = UtilsTranslate.getString(R.string.notify_autocontroles_text, new Object[]{date});

        // create the builder
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentTitle(title)
                .setContentText(text)
                .setTicker(date)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true);

        // Explicit Intent
        Intent resultIntent = new Intent(context, LandingManager.getLandingActivity());
        // Request code 0 with the same target activity matches the PendingIntent built by the
        // other alarm services, which is reused.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, 0);
        builder.setContentIntent(resultPendingIntent);

        // An existing context is kept; this service is set only when none is held.
        if(ContextManager.getContext() == null)
            ContextManager.setContext(context);

        // Each service passes its own id: 1 here, 2 for events and appointments, 3 for drugs.
        UtilsNotifications.showNotification(builder, 1);

    }

}
