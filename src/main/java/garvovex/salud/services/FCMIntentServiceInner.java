/*
 * Acts as the Firebase messaging entry point. onNewToken stores the refreshed token and repeats a
 * full login with the session credentials to send it. onMessageReceived copies the message, badge
 * and reserved values from the data payload into an intent for FCMIntentService. In the foreground
 * that intent runs under a wake lock; in the background only a notification is posted, for a badge
 * of 1 or more, and the event codes are not run. Non-production builds log the message details
 * first.
 */
package garvovex.salud.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.legacy.content.WakefulBroadcastReceiver;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.List;

import garvovex.salud.R;
import garvovex.salud.activities.LoginActivity;
import garvovex.salud.activities.MensajesActivity;
import garvovex.salud.application.App;
import garvovex.salud.managers.ContextManager;
import garvovex.salud.net.controllers.NetControllerFullLogin;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.utils.UtilsNotifications;
import garvovex.salud.utils.UtilsParsers;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.utils.UtilsTranslate;

public class FCMIntentServiceInner extends FirebaseMessagingService {

	private String TAG = FCMIntentServiceInner.class.getSimpleName();
	private Intent intent;
	private Context context = this;

	@Override
	public void onNewToken(String token) {
		Log.d(TAG, "Refreshed token: " + token);
		// Kept as the session's push token (UtilsSesion.tokenFCM, read again once the login below ends).
		getSharedPreferences("Garvovex_Preferences", Context.MODE_PRIVATE).edit().putString(GlobalVariables.preferencesFCM_PROPERTY_REG_ID, token).commit();

		// Una vez refrescado el token, tambien hay que enviarlo al servidor
		new NetControllerFullLogin(context, UtilsSesion.username, UtilsSesion.password, token)
				.setOnEndListener(ok -> Log.e(TAG, ok + ": he registrado el token"))
				.request();
	}

	@Override
	public void onMessageReceived(RemoteMessage message) {
		// Debug logging only. The inner try swallows the failure when the message has no
		// notification part. With data {message: X} the builder gives [{"message":"X"}], and with
		// empty data the logged string is just "]".
		if(!GlobalVariables.isPRODversion) {
			Log.e(TAG, "Ha llegado una notificacion PUSH de Firebase!!!");
			List<String> data = new ArrayList<>();
			try {
				data.add(message.getMessageId());
				data.add(message.getCollapseKey());
				try {
					data.add(message.getNotification().getBody());
					data.add(message.getNotification().getTitle());
				} catch (Exception ex) {
				}
				StringBuilder sb = new StringBuilder();
				if (!message.getData().isEmpty())
					for (String key : message.getData().keySet())
						sb.append(String.format((sb.length() == 0 ? "[" : ",") + "{\"%s\":\"%s\"}", key, message.getData().get(key)));
				data.add(sb.append("]").toString());
			} catch (Exception ex) {
			}
			Log.e("ASDF-onMessageReceived", "->" + data);
		}

		// Rebuilt for each message, so extras from an earlier message are not carried over.
		intent = new Intent(context, FCMIntentService.class);

		if(!message.getData().isEmpty()) {
			if(message.getData().containsKey("message")) {
				intent.putExtra("message", message.getData().get("message"));
			}
			if(message.getData().containsKey("badge")) {
				intent.putExtra("badge", message.getData().get("badge"));
			}
			if(message.getData().containsKey("reserved")) {
				intent.putExtra("reserved", message.getData().get("reserved"));
			}

			//Claves con formato de notificacion de GCM
			if(message.getData().containsKey("gcm.notification.title")) {
				intent.putExtra("message", message.getData().get("gcm.notification.title"));
			}
			if(message.getData().containsKey("gcm.notification.body")) {
				intent.putExtra("badge", message.getData().get("gcm.notification.body"));
			}

			if(message.getData().containsKey("title")) {
				intent.putExtra("message", message.getData().get("title"));
			}
			if(message.getData().containsKey("body")) {
				intent.putExtra("badge", message.getData().get("body"));
			}
		}

		try {
			// getExtras is null when no extra was put. The exception that follows is caught below,
			// so a message without known keys ends silently.
			if(!intent.getExtras().keySet().isEmpty()) {
				if (App.isAppOnForeground(context)) {
					// The wake lock taken here is released by FCMIntentService when it finishes
					// the intent.
					WakefulBroadcastReceiver.startWakefulService(context, intent);
				} else {
					//Mostramos la notificacion en la barra de tareas
					SharedPreferences prefs = getSharedPreferences("Garvovex_Preferences", Context.MODE_PRIVATE);
					boolean sesionAbierta = prefs.getBoolean("sesionAbierta", false);
					// On this path the event codes in the message are never run; only the
					// notification is posted.
					int pushBadge = 0;

					Bundle extras = intent.getExtras();
					if (extras != null) {
						if (extras.containsKey("badge")) {
							pushBadge = UtilsParsers.parseInteger(extras.getString("badge"));
						}
					}

					String mensaje1 = UtilsTranslate.getString(R.string.app_name);
					final String mensaje2;
					if (pushBadge == 1) {
						mensaje2 = UtilsTranslate.getString(R.string.notify_mensaje_nuevo_text);
					} else if (pushBadge > 1) {
						mensaje2 = UtilsTranslate.getString(R.string.notify_mensajes_nuevos_text, pushBadge + "");
					} else {
						// A badge of 0, or one that cannot be parsed to a positive number, posts
						// nothing. Returning here also skips the super call at the end.
						return;
					}

					getSharedPreferences("Garvovex_Preferences", Context.MODE_PRIVATE).edit().putInt("mensajesNoLeidos", pushBadge).apply();

					NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
							.setContentTitle(mensaje1)
							.setContentText(mensaje2)
							.setTicker(mensaje1 + " " + mensaje2)
							.setDefaults(Notification.DEFAULT_ALL)
							.setAutoCancel(true);

					// The open-session flag decides whether a tap opens the messages screen or the
					// login screen.
					if (sesionAbierta) {
						Intent notificationIntent = new Intent(context, MensajesActivity.class);
						//avisamos a la actividad para que sepa que se llega por un acceso directo
						notificationIntent.putExtra("atajo_mensajes", true);
						PendingIntent pendingNotificationIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
						mBuilder.setContentIntent(pendingNotificationIntent);
					} else {
						Intent notificationIntent = new Intent(context, LoginActivity.class);
						PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
								notificationIntent, 0);
						mBuilder.setContentIntent(contentIntent);
					}

					if (ContextManager.getContext() == null) {
						ContextManager.setContext(context);
					}

					UtilsNotifications.showNotification(mBuilder, 0);
					Log.e(TAG, "Notificacion Barra de Tareas enviada");
				}
			}
		} catch (Exception ex){
		}
		super.onMessageReceived(message);
	}
}
