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
 * Servicio que muestra las alarmas de eventos y citas en una notificación
 */
public class AlarmaEventoCitaIntentService extends IntentService {


    /**
     * Initialised at construction, so it refers to this service instance.
     */
    Context context = this;
    private String TAG = "AlarmaEventoCitaIntentService";
    private boolean sesionAbierta = false;
    private SharedPreferences prefs;
    Alarma alarma ;

    /**
     * Tiene que llevar un constructor sin argumentos.
     */
    public AlarmaEventoCitaIntentService() {
        // The name is given to the worker thread that handles intents one at a time.
        super("AlarmaEventoCitaIntentService");
    }

    /**
     * El IntentService crea un trabajador asíncrono y llama este método con el intent
     * dentro desde el bucle de eventos cuando lo recibe.
     *
     * @param intent El intent que se envía desde el BroadcastReceiver
     *         que puede tener parametros con los datos de la Alarma
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        // The alarm is built first because the log line reads it on every path, and initialize
        // must run before prefs is read.
        createAlarmFromIntent(intent);
        initialize();

        // A missing sesionAbierta key counts as false, so nothing is shown.
        if (tieneSesionAbierta()) {
            mostramosNotificacion();
        }

        // Logged whether or not the notification was shown.
        Log.i(TAG , "Alarma (" + alarma.getIdAlarma() + ") título: " + alarma.getNombreAlarma() + " Date: " + UtilsFechas.fechaToUniversalFormatString(alarma.getFechaProgramada()));

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        AlarmBroadcastReceiver.completeWakefulIntent(intent);

    }

    private void initialize() {
        // Preference file shared with the other alarm services.
        prefs = getSharedPreferences("Garvovex_Preferences", Context.MODE_PRIVATE);
    }

    /**
     * Método que obtiene los datos de la Alarma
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
        // Re-read on each call rather than cached from an earlier alarm.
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
        // The date is the single format argument of notify_evento_pendiente_text.
        String text = UtilsTranslate.getString(R.string.notify_evento_pendiente_text, new Object[]{date});

        // create the builder
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentTitle(title)
                .setContentText(text)
                .setTicker(date)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true);

        // Explicit Intent
        Intent resultIntent = new Intent(context, LandingManager.getLandingActivity());

        // Request code 0 and the same landing activity give the PendingIntent used by the other
        // alarm services.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, 0);
        builder.setContentIntent(resultPendingIntent);

        // Only fills ContextManager when it has no context yet.
        if(ContextManager.getContext() == null)
            ContextManager.setContext(context);

        // Id 2 keeps these notifications apart from ids 1 and 3 of the other alarm services.
        UtilsNotifications.showNotification(builder, 2);
    }

}
