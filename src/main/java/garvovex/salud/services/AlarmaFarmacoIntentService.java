package garvovex.salud.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import java.text.SimpleDateFormat;
import java.util.Locale;

import garvovex.salud.R;
import garvovex.salud.broadcast_receivers.AlarmBroadcastReceiver;
import garvovex.salud.clases.Alarma;
import garvovex.salud.clases.Evento;
import garvovex.salud.clases.Motivos;
import garvovex.salud.managers.ContextManager;
import garvovex.salud.managers.LandingManager;
import garvovex.salud.utils.UtilsFechas;
import garvovex.salud.utils.UtilsNotifications;
import garvovex.salud.utils.UtilsTranslate;

/**
 * Servicio que muestra las alarmas de fármacos en una notificación
 */
public class AlarmaFarmacoIntentService extends IntentService {


	/**
	 * Replaced by the ContextManager context, when one is registered, once a notification is built.
	 */
	Context context = this;
	private String TAG = "AlarmaFarmacoIntentService";
	private boolean sesionAbierta = false ;
	private SharedPreferences prefs;
    /**
     * Public so the service handling the reply can read the chosen motivo under the same key.
     */
    public static final String EXTRA_VOICE_REPLY = "extra_voice_reply";

	Alarma alarma ;

	/**
	 * Tiene que llevar un constructor sin argumentos.
	 */
	public AlarmaFarmacoIntentService() {
		super("AlarmaFarmacoIntentService");
	}

	/**
	 * El IntentService crea un trabajador asíncrono y llama este método con el intent
	 * dentro desde el bucle de eventos cuando lo recibe.
     *
     * @param intent El intent que se envía desde el BroadcastReceiver
	 *         que puede tener parametros con los datos de Alarma
	 */
	@Override
	protected void onHandleIntent(Intent intent) {

		// The alarm must exist before the log line, and prefs is null until initialize runs.
		createAlarmFromIntent(intent);
		initialize();

		// Notifies only when the stored flag is true; the default is false.
		if (tieneSesionAbierta()) {
			mostramosNotificacion();
		}

		Log.i(TAG, "Alarma ("+alarma.getIdAlarma()+") título: " + alarma.getNombreAlarma() + " Date: " + UtilsFechas.fechaToUniversalFormatString(alarma.getFechaProgramada())  );

		// Release the wake lock provided by the WakefulBroadcastReceiver.
        AlarmBroadcastReceiver.completeWakefulIntent(intent);
    
	}

	private void initialize() {
		prefs = getSharedPreferences("Garvovex_Preferences", Context.MODE_PRIVATE );
	}

	/**
	 * Método que obtiene los datos de la Alarma de Fármaco
	 * Los datos contendrán la siguiente información:
	 * idAlarma, recomendaciones, idAutocontrol, idTipoEvento, nombreAlarma, idPauta, idFarmaco, toma, fechaProgramada
	 * @param intent - Intent con información de la Alarma
	 */
	private void createAlarmFromIntent(Intent intent) {
		intent.getExtras().setClassLoader(Alarma.class.getClassLoader());
		this.alarma = new Alarma(intent.getExtras());
	}

	/**
	 *
	 * @return boolean si la app Abierta / en segundo plano
	 */
	public boolean tieneSesionAbierta() {
		// Read fresh on each call.
		sesionAbierta = prefs.getBoolean("sesionAbierta", false);
		return sesionAbierta;
	}

    private String[] obtenerMotivos(){

        // Motivos stored under the key motivos; nothing stored or an empty list gives an empty
        // choice array.
        Motivos motivos = new Motivos().loadObject(context, "motivos");
        if( motivos != null && motivos.size() != 0 ) {

            String[] myMotivos = new String[motivos.size()];
            for (int i = 0; i < motivos.size(); i++)
                myMotivos[i] = motivos.get(i).getTraduccionesMotivos().getTraduccionByIdIdioma(1).getTitulo();

            return myMotivos;

        }

        return new String[]{};

    }

    /**
     * Builds a new Evento on each call, so the two intents below get separate instances.
     */
    private Evento generarEvento() {
        Evento evento = new Evento();
        evento.setFechaProgramada(UtilsFechas.castingDateToCalendar(alarma.getFechaProgramada()));
        evento.setIdTipoEvento(alarma.getIdTipoEvento());
        evento.setIdPauta(alarma.getIdPauta());
        evento.setIdAutocontrol(alarma.getIdAutocontrol());
        evento.setToma(alarma.getToma());
        evento.setRecomendaciones(alarma.getRecomendaciones());
        evento.setIdFarmaco(alarma.getIdFarmaco());
        evento.setIdTratamiento(alarma.getIdTratamiento());
        return evento;
    }

	private void mostramosNotificacion() {

        // From here on, context is the ContextManager context when one is registered, else this service.
        if (ContextManager.getContext() != null)
            context = ContextManager.getContext();

		// Mostramos la notificación
        // Creamos el SimpleDateFormat
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm dd/MM/yyyy", Locale.getDefault());
		// Obtenemos el Titulo de la App
		String title = UtilsTranslate.getString(R.string.app_name);
		// Obtenemos la fecha formateada
        String date = sdf.format(alarma.getFechaProgramada());
		// Two format arguments: the alarm name, then the formatted date.
		String text = UtilsTranslate.getString(R.string.notify_farmaco_text, new Object[]{ alarma.getNombreAlarma(), date });

		// create the builder
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setContentTitle(title)
				.setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
				.setTicker(date)
				.setDefaults(Notification.DEFAULT_ALL)
				.setAutoCancel(true);

        // Intents para registrar la toma o la no toma del evento
        Intent intentTomado = new Intent(context, RegisterTakesService.class);
        // The extra key names must match the ones RegisterTakesService reads; they are used as
        // spelled.
        intentTomado.putExtra("Evento", generarEvento());
        intentTomado.putExtra("bundleRegistroToma",true);

        Intent intentNoTomado = new Intent(context, RegisterTakesService.class);
        intentNoTomado.putExtra("Evento", generarEvento());
        intentNoTomado.putExtra("bubdleRegistroNoToma",true);

        RemoteInput remoteInput = new RemoteInput.Builder(EXTRA_VOICE_REPLY)
                .setLabel(context.getString(R.string.motivo))
                .setChoices(obtenerMotivos())
                .build();

        // The two intents differ only in extras, which PendingIntent ignores when matching, so
        // distinct request codes keep them from resolving to one PendingIntent; FLAG_UPDATE_CURRENT
        // gives it this reminder's event instead of the one of an earlier reminder.
        PendingIntent intentTomado2 = PendingIntent.getService(context, 3430281, intentTomado, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent intentNoTomado2 = PendingIntent.getService(context, 22820, intentNoTomado, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Action actionTomado =
                new NotificationCompat.Action.Builder(R.drawable.ic_action_accept,
                        context.getString(R.string.tomado), intentTomado2)
                        .build();

        // The RemoteInput is attached only to the not-taken action, so a motivo is asked for only
        // then.
        NotificationCompat.Action actionNoTomado =
                new NotificationCompat.Action.Builder(R.drawable.ic_action_cancel,
                        context.getString(R.string.no_tomado), intentNoTomado2)
                        .addRemoteInput(remoteInput)
                        .build();

        // Extend the notification builder with the action.
        builder.extend(new NotificationCompat.WearableExtender()
                .addAction(actionTomado)
                .addAction(actionNoTomado)
        );


		// Explicit Intent
		Intent resultIntent = new Intent(context, LandingManager.getLandingActivity());
		// Request code 0 reuses the landing PendingIntent shared with the other alarm services.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, 0);
		builder.setContentIntent(resultPendingIntent);

        if(ContextManager.getContext() == null)
            ContextManager.setContext(context);

		// Id 3, distinct from the 1 and 2 used by the other alarm services.
		UtilsNotifications.showNotification(builder, 3);

	}

}
