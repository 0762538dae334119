/*
 * Processes a push payload forwarded by FCMIntentServiceInner. The "message" extra is trimmed and
 * split on "##" into event codes, and each code is run in order with a 500 ms pause between them.
 * Most codes start DownloadDataSourceIntentService with the matching PushEvent, while "DWN-EV"
 * requests events directly. "DWN-MSG" also stores the unread count, updates the home fragment and
 * shows a notification when a session is open and the badge is positive. pushBadge and mReserved
 * are read once per intent and shared by every event in that message.
 */
package garvovex.salud.services;

import android.app.Activity;
import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;
import androidx.legacy.content.WakefulBroadcastReceiver;

import java.util.Date;

import garvovex.salud.R;
import garvovex.salud.activities.BaseHomeActivity;
import garvovex.salud.activities.LoginActivity;
import garvovex.salud.activities.MensajesActivity;
import garvovex.salud.application.Foreground;
import garvovex.salud.fragments.BaseHome2Fragment;
import garvovex.salud.managers.ContextManager;
import garvovex.salud.net.controllers.NetControllerGetEvents;
import garvovex.salud.push_events.PushEvent_AEMPS;
import garvovex.salud.push_events.PushEvent_Calendar;
import garvovex.salud.push_events.PushEvent_Configurations;
import garvovex.salud.push_events.PushEvent_Crisis;
import garvovex.salud.push_events.PushEvent_EvolutiveControls;
import garvovex.salud.push_events.PushEvent_HistoricalInjections;
import garvovex.salud.push_events.PushEvent_Messages;
import garvovex.salud.push_events.PushEvent_OpenDescompensations;
import garvovex.salud.push_events.PushEvent_PatientClinicalData;
import garvovex.salud.push_events.PushEvent_PatientPersonalData;
import garvovex.salud.push_events.PushEvent_PreferentialTreatment;
import garvovex.salud.push_events.PushEvent_ReasonsNoTakenDrugs;
import garvovex.salud.push_events.PushEvent_SymtompsList;
import garvovex.salud.push_events.PushEvent_Treatment;
import garvovex.salud.utils.UtilsNotifications;
import garvovex.salud.utils.UtilsParsers;
import garvovex.salud.utils.UtilsTranslate;

public class FCMIntentService extends IntentService  {

	/**
	 * Static, so the last notification time carries over between intents and service instances in
	 * the same process. -1 means nothing has been sent yet.
	 */
	private static long LAST_SENT = -1;
	private String TAG = FCMIntentService.class.getSimpleName();
	private Context context = this;
	private boolean sesionAbierta = false;
	private SharedPreferences prefs;
	private String pushMessage;
	private int pushBadge;
	private String mReserved;
	private String[] pushEventsArray;

	public FCMIntentService() {
		super("FCMIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.e("ASDF", "FCM onHandleIntent() called with: intent = [" + intent + "]");

		initialize();
		getDataFromIntent(intent);

		// Example: "DWN-FA-PT##DWN-MSG" gives two codes, run in that order. Spaces around "##" are
		// not trimmed, so "DWN-EV ## DWN-MSG" yields "DWN-EV " and " DWN-MSG", which fall to the
		// default case.
		pushEventsArray = extractPushEvents(pushMessage);
		if(pushEventsArray != null) {
			for(int cont = 0; cont < pushEventsArray.length; cont++) {
				Log.i(TAG, "Message " + cont + ": " + pushEventsArray[cont]);

				executePushEvent(pushEventsArray[cont]);

				//Pausa entre eventos push
				Log.i(TAG, "Start sleep...");
				try {
					// Spaces out the services and requests started by consecutive events.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Log.i(TAG, "End sleep...");
			}
		}

		// Release the wake lock taken by startWakefulService (FCMIntentServiceInner,
		// FCMBroadcastReceiver); an intent started without one is left as it is.
		WakefulBroadcastReceiver.completeWakefulIntent(intent);
	}

	/**
	 * The fields are reset first because queued intents reuse this instance, so values from an
	 * earlier intent must not leak into this one.
	 */
	private void getDataFromIntent(Intent intent) {
		pushMessage = null;
		pushBadge = 0;
		mReserved = null;
		Bundle extras = intent.getExtras();
		if (extras != null) {
			if(extras.containsKey("message")) {
				pushMessage = extras.getString("message");
				Log.i(TAG, "Message: " + pushMessage);
			}

			if(extras.containsKey("badge")) {
				pushBadge = UtilsParsers.parseInteger(extras.getString("badge"));
				Log.i(TAG, "Badge: " + pushBadge);
			}

			if(extras.containsKey("reserved")) {
				mReserved = extras.getString("reserved");
				Log.i(TAG, "Reserved: " + mReserved);
			}
		}
	}

	private void initialize() {
		prefs = getSharedPreferences("Garvovex_Preferences", Context.MODE_PRIVATE);
	}

	public boolean tieneSesionAbierta() {
		sesionAbierta = prefs.getBoolean("sesionAbierta", false);
		return sesionAbierta;
	}

	/**
	 * A null message returns null and the loop is skipped. An empty message gives [""], which
	 * matches only the default case.
	 */
	private String[] extractPushEvents(String pushMessage) {
		if(pushMessage != null) {
			pushMessage = pushMessage.trim();
			String[] pushEventsArray = pushMessage.split("##");
			return pushEventsArray;
		} else {
			return null;
		}
	}

	private void executePushEvent(String pushEventString) {
		// Built on every call, but it is only started by the cases that put a "pushEvent" extra.
		Intent intent = new Intent(context, DownloadDataSourceIntentService.class);

		switch(pushEventString) {
			case "DWN-FA-PT":
				intent.putExtra("pushEvent", new PushEvent_Treatment());
				context.startService(intent);
				break;
			case "DWN-AC-PT":
				intent.putExtra("pushEvent", new PushEvent_EvolutiveControls());
				context.startService(intent);
				break;
			case "DWN-EV":
				// The request runs with no listener and is not waited on.
				new NetControllerGetEvents(context, new Date(), null).request();
				break;
			case "DWN-FA-PR":
				intent.putExtra("pushEvent", new PushEvent_PreferentialTreatment());
				context.startService(intent);
				break;
			case "DWN-DC":
				intent.putExtra("pushEvent", new PushEvent_PatientClinicalData());
				context.startService(intent);
				break;
			case "DWN-DP":
				intent.putExtra("pushEvent", new PushEvent_PatientPersonalData());
				context.startService(intent);
				break;
			case "DWN-DES-SINT":
				intent.putExtra("pushEvent", new PushEvent_SymtompsList());
				context.startService(intent);
				break;
			case "DWN-DES-AB":
				intent.putExtra("pushEvent", new PushEvent_OpenDescompensations());
				context.startService(intent);
				break;
			case "DWN-CONF":
				intent.putExtra("pushEvent", new PushEvent_Configurations());
				context.startService(intent);
				break;
			case "DWN-MOT":
				intent.putExtra("pushEvent", new PushEvent_ReasonsNoTakenDrugs());
				context.startService(intent);
				break;
			case "DWN-PIN":
				intent.putExtra("pushEvent", new PushEvent_HistoricalInjections());
				context.startService(intent);
				break;
			case "DWN-MSG":
				if(tieneSesionAbierta()) {
					// With a badge of 0 or less no notification is shown, but PushEvent_Messages
					// is still started.
					if(pushBadge > 0) {
						// The argument is always true here because it was checked just above, so
						// the notification opens MensajesActivity.
						mostrarNotificacion(tieneSesionAbierta());
					}

					intent.putExtra("pushEvent", new PushEvent_Messages());
					context.startService(intent);
				}
				break;
			//Reserves:
			case "DWN-CAL-EV":
				// The "reserved" extra from this push is handed to the event.
				intent.putExtra("pushEvent", new PushEvent_Calendar(mReserved));
				context.startService(intent);
				break;
			case "DWN-FA":
				intent.putExtra("pushEvent", new PushEvent_AEMPS(mReserved));
				context.startService(intent);
				break;
			case "DWN-CRIS":
				intent.putExtra("pushEvent", new PushEvent_Crisis());
				context.startService(intent);
				break;
			default:
				break;
		}
	}

	/**
	 * A badge of exactly 1 uses the singular text, and any other value uses the plural text with
	 * the count. The count is saved as mensajesNoLeidos and pushed to the home fragment before the
	 * notification is built.
	 */
	private void mostrarNotificacion(boolean abrirMensajes) {
	    String mensaje1 = UtilsTranslate.getString(R.string.app_name);
	    final String mensaje2;

	    if (pushBadge == 1) {
	    	mensaje2 = UtilsTranslate.getString(R.string.notify_mensaje_nuevo_text);
	    } else {
	    	mensaje2 = UtilsTranslate.getString(R.string.notify_mensajes_nuevos_text, pushBadge + "");
	    }

		// apply writes asynchronously, so the call does not block this thread.
		prefs.edit().putInt("mensajesNoLeidos", pushBadge).apply();

		tryToNotifyHomeActivity();

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
		        .setContentTitle(mensaje1)
		        .setContentText(mensaje2)
		        .setTicker(mensaje1 + " " + mensaje2)
		        .setDefaults(Notification.DEFAULT_ALL)
		        .setAutoCancel(true);

		if (abrirMensajes) {
			Intent notificationIntent = new Intent(context, MensajesActivity.class);
			//avisamos a la actividad para que sepa que se llega por un acceso directo
			notificationIntent.putExtra("atajo_mensajes", true);
			// FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the same request code,
			// so the new extra takes effect.
			PendingIntent pendingNotificationIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			mBuilder.setContentIntent(pendingNotificationIntent);
		} else {
			Intent notificationIntent = new Intent(context, LoginActivity.class);
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
					notificationIntent, 0);
	
			mBuilder.setContentIntent(contentIntent);
		}

		// Protegemos contra las multiples llamadas casi simultaneas del servicio
        if (LAST_SENT != -1 && System.currentTimeMillis() - LAST_SENT < 2000) {
            mBuilder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
            Log.e(TAG, "Notificacion obviada");
        }
        LAST_SENT = System.currentTimeMillis();

		if (ContextManager.getContext() == null) {
			ContextManager.setContext(context);
		}

		UtilsNotifications.showNotification(mBuilder, 0);
		Log.e(TAG, "Notificacion Barra de Tareas enviada");
	}

	/**
	 * If no Foreground instance exists, or the checks below fail, the count is only kept in the
	 * preferences.
	 */
	private void tryToNotifyHomeActivity() {
		Foreground foreground = Foreground.get();
		if (foreground == null) {
			return;
		}

		// LastCreated DEBE ser BaseHomeActivity con un BaseHome2Fragment,
		// de lo contrario no se notificaría al fragmento
		Activity activity = foreground.lastCreatedActivity;
		if (!(activity instanceof BaseHomeActivity)) {
			return;
		}

		Fragment currentFragment = ((BaseHomeActivity)activity).getMContent();
		if (!(currentFragment instanceof BaseHome2Fragment)) {
			return;
		}

		((BaseHome2Fragment)currentFragment).setMensajesCount(pushBadge);
	}
}
