/*
 * Runs on a wakeful alarm intent, checks the stored session and then either refreshes the day's
 * data and alarms or ends an expired session. For an open, unexpired session it starts
 * QueuedRequestsIntentService, makes sure the user folder, session statics and database exist, and
 * fetches today's events when AgendaManager has none, blocking for up to 15 s. It then reschedules
 * the alarms and holds the worker thread for 50 s. An expired session is closed instead: its
 * preference keys are cleared, its alarms deleted, and a notification opens LoginActivity. Every
 * method reads the prefs field, so initialize has to run first in onHandleIntent.
 */
package garvovex.salud.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

import garvovex.salud.R;
import garvovex.salud.activities.LoginActivity;
import garvovex.salud.broadcast_receivers.AlarmBroadcastReceiver;
import garvovex.salud.database.DatabaseHandler;
import garvovex.salud.managers.AgendaManager;
import garvovex.salud.managers.ContextManager;
import garvovex.salud.net.NetServiceCalls;
import garvovex.salud.net.controllers.NetControllerGetEvents;
import garvovex.salud.net.controllers.NetControllerSimpleAbstract;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.utils.UtilsAlarms;
import garvovex.salud.utils.UtilsNetwork;
import garvovex.salud.utils.UtilsNotifications;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.utils.UtilsTranslate;

public class AlarmaNocturnaIntentService extends IntentService {

	/**
	 * Used both as the IntentService worker-thread name and as the log tag.
	 */
	private static String TAG = "AlarmaNocturnaIntentService";
	Context context = this;

	/**
	 * Null until initialize runs at the start of onHandleIntent.
	 */
	private SharedPreferences prefs;
	private String loginUser;
	private boolean sesionAbierta;

	public AlarmaNocturnaIntentService() {
		super(TAG);
		sesionAbierta = false;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.e(TAG, TAG);

		initialize();
		// Runs before the session check, so the splash flag is set even when no session is open.
		forzarPantallaSplash();

		if (tieneSesionAbierta()) {
			if (!tieneSesionCaducada()) {
				Intent intentService = new Intent(this, QueuedRequestsIntentService.class);
				// Exceptions are swallowed so that a failure to start the queue service does not
				// stop the sync and alarm steps below.
				try{
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						startForegroundService(intentService);
					} else {
						startService(intentService);
					}
				}catch (Exception e){}

				// loginUser has to be read before tareasDatabaseEnLogin builds the folder path
				// from it.
				getDatosPreferences();
				tareasDatabaseEnLogin();

				//Sincronizamos la lista de eventos
				if(!AgendaManager.getInstance().has(new Date()) && UtilsNetwork.hasConnected(context)) {
					// The listener sets attended when the request ends, and the loop below polls
					// it every 100 ms. This turns the asynchronous request into a blocking wait on
					// this worker thread.
					final NetServiceCalls.WaitSemaphore waitSemaphore = new NetServiceCalls.WaitSemaphore();
					NetControllerGetEvents controller = new NetControllerGetEvents(context, new Date(), 0);
					controller.setOnEndListener(new NetControllerSimpleAbstract.OnNetControllerEndListener() {
						@Override
						public void onEnd(boolean b) {
							waitSemaphore.attended = true;
						}
					});
					controller.request();
					long timeInit = System.currentTimeMillis();
					// The loop gives up after 15 s, which is about 150 polls if the request never
					// ends. An interrupt also stops the wait early.
					while (!waitSemaphore.attended && System.currentTimeMillis() - timeInit < 15 * 1000){
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							break;
						}
					}
				}

				// Runs after the wait, whether the sync finished, timed out or was skipped.
				UtilsAlarms.updateAllAlarms(new Date());

				//Esperamos a que se ejecuten todas las alarmas...
				Log.i(TAG, "Start sleep...");
				try {
					// The wake lock is only released at the end of onHandleIntent, so this sleep
					// also keeps the device awake for the 50 s.
					Thread.sleep(50 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Log.i(TAG, "End sleep...");
			}else{
				closeSession();
			}
		}

		// Releases the wake lock for this intent. It runs whether the session was open, expired or
		// absent.
		AlarmBroadcastReceiver.completeWakefulIntent(intent);
	}

	private void initialize() {
		prefs = getSharedPreferences("Garvovex_Preferences", 0);
	}

	private void forzarPantallaSplash() {
		//Modificamos el shared tag antes de nada para que se muestre el splash de la app la primera vez que se entre
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("slidingMenuShowSplash", true);
		editor.commit();
	}

	public boolean tieneSesionAbierta() {
		sesionAbierta = prefs.getBoolean("sesionAbierta", false);
		return sesionAbierta;
	}

	/**
	 * A missing lastAccessDate defaults to now, which counts as not expired. Example: a last
	 * access on day 1 at 10:00 plus 29 days gives day 30 at 10:00, and the session expires once
	 * the current time is later than that.
	 */
	public boolean tieneSesionCaducada(){
		long lastAccessDate = prefs.getLong("lastAccessDate",
                Calendar.getInstance().getTimeInMillis());

		Calendar lastAccessCalendar = Calendar.getInstance();
		lastAccessCalendar.setTimeInMillis(lastAccessDate);

		lastAccessCalendar.add(Calendar.DAY_OF_YEAR, 29);

		Calendar calendarNow = Calendar.getInstance();

		return calendarNow.after(lastAccessCalendar);
	}

	public void closeSession(){
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("sesionAbierta", false);
		editor.remove("fechaUltimaNotificacion");
		editor.remove("dispensacionCodigoAlbaran");
		// This removes the splash flag that forzarPantallaSplash set to true moments earlier, so
		// after a session expires the key is absent.
		editor.remove("slidingMenuShowSplash");
		editor.commit();

		//Ordenamos eliminar todos los recordatorios de nuestro teléfono
		UtilsAlarms.deleteAllAlarmas(context);

		showNotification();
	}

	private void getDatosPreferences() {
		loginUser = prefs.getString("usuario", "");
	}

	private void tareasDatabaseEnLogin() {
		// Crear carpeta en la tarjeta SD si no existe
		File fileAux = new File(GlobalVariables.SDcardPathGarvovex + loginUser + "/");
		boolean result = fileAux.mkdirs();
		Log.i(TAG, "Carpeta " + GlobalVariables.SDcardPathGarvovex + loginUser + "/" + " creada: " + result);

		//ACTUALIZAMOS LA CLASE ESTATICA DE LA SESION
		UtilsSesion.updateUtilsSesion(context, TAG);
		
		//CREA LA BD Y TABLAS vacias si no se habían creado previamente
		DatabaseHandler dbvar = new DatabaseHandler(context);
		dbvar.createDataBase();
	}

	/**
	 * Uses the context from ContextManager when one is set, and otherwise this service. When
	 * ContextManager has none, this service is registered with it before UtilsNotifications is
	 * called, and the notification is posted with id 4.
	 */
	private void showNotification(){
		if (ContextManager.getContext() != null)
			context = ContextManager.getContext();
		String mensaje1 = UtilsTranslate.getString(R.string.app_name);
		String mensaje2 = UtilsTranslate.getString(R.string.notify_session_has_expired);
		
		// Creación de la notificación
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
				.setContentTitle(mensaje1)
				.setContentText(mensaje2)
				.setTicker(mensaje1 + " " + mensaje2)
				.setDefaults(Notification.DEFAULT_ALL)
				.setAutoCancel(true);
		Intent notificationIntent = new Intent(context, LoginActivity.class);
		// Uses request code 0 and no flags. Tapping the notification opens LoginActivity.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,notificationIntent, 0);
		mBuilder.setContentIntent(contentIntent);

		if(ContextManager.getContext() == null){
			ContextManager.setContext(context);
		}
		
		//Mostramos la notificacion en la barra de tareas
		UtilsNotifications.showNotification(mBuilder, 4);
	}
}
