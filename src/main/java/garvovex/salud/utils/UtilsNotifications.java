/*
 * Posts app notifications through the system NotificationManager, each tagged with a Tipo value
 * that picks a channel id of the form "notif_000N" and a translated description. showNotification
 * first drops posts made less than 5 seconds after the previous call, using a timestamp kept in
 * shared preferences. It then clears earlier FCM notifications when posting an FCM one, creates
 * the channel on Android O and later, sets the icon and posts. getServiceNotification only builds
 * a low-importance progress notification on the SERVICE channel; the caller must post it.
 */
package garvovex.salud.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Date;
import java.util.Locale;

import garvovex.salud.R;
import garvovex.salud.managers.ContextManager;

public class UtilsNotifications {
    /**
     * Source-only annotation that marks int parameters meant to hold Tipo constants; it performs
     * no check itself.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface TipoDef {
    }

    /**
     * These ints become the channel id suffix and select the description, e.g. FCM 0 gives
     * "notif_0000".
     */
    public static final class Tipo {
        public static final int FCM = 0;
        public static final int AUTOCONTROL = 1;
        public static final int EVENTO = 2;
        public static final int TOMA = 3;
        public static final int NOCTURNA = 4;
        public static final int SERVICE = 5;
    }

    /**
     * Preference key holding the epoch milliseconds of the last showNotification call.
     */
    private static final String PREF_LASTNOTIFIED = "utilsnotifications:lastnotified";

    public static void showNotification(NotificationCompat.Builder notificationBuilder, @TipoDef int tipo) {

        // Evitamos notificaciones redundantes
        try {
            SharedPreferences prefs = ContextManager.getContext().getSharedPreferences(
                    "Garvovex_Preferences", Context.MODE_PRIVATE);

            // Defaults to -1 when nothing is stored, so the first call's difference is large and
            // it is never dropped.
            long lastNotified = prefs.getLong(PREF_LASTNOTIFIED, -1);
            boolean cancel = ((System.currentTimeMillis() - lastNotified) < 5000);

            // The timestamp is stored even when this call is dropped, so calls under 5 s apart
            // keep being dropped: shown at 0 s, dropped at 3 s, and dropped again at 7 s because 7
            // − 3 = 4.
            long currentTime = System.currentTimeMillis();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(PREF_LASTNOTIFIED, currentTime);
            // commit writes synchronously, so the timestamp is stored before the early return.
            editor.commit();

            if (cancel)
                return;
        } catch (Exception e) {
            // If reading or writing preferences fails, the error is logged and the notification is
            // still posted without throttling.
            Log.e("UtilsNotification", "Exception guardando preferencia");
        }

        String CHANNEL_ID;
        String CHANNEL_DESCRIPTION;

        NotificationManager mNotificationManager = (NotificationManager) ContextManager.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        if (mNotificationManager != null) {
            // Old notifications are cancelled before the new one is posted, so the new one is
            // never removed by this step.
            cancelNotificationsIfNecessary(mNotificationManager, tipo);

            // Channel ID and description
            CHANNEL_ID = String.format(Locale.getDefault(), "notif_%04d", tipo);
            CHANNEL_DESCRIPTION = getDescription(tipo);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_HIGH;

                // Creating a channel whose id already exists only updates its name and
                // description; the importance set when it was first created is kept.
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, getDescription(tipo), importance);
                mChannel.setDescription(CHANNEL_DESCRIPTION);

                mNotificationManager.createNotificationChannel(mChannel);

                notificationBuilder.setChannelId(mChannel.getId());
            }

            notificationBuilder.setSmallIcon(R.drawable.icono_garvovex_notify);

            // The tag is the app name and the id is the low 32 bits of the current millisecond
            // time, so posts at different milliseconds get separate entries instead of replacing
            // one another.
            mNotificationManager.notify(UtilsTranslate.getString(R.string.app_name), (int) new Date().getTime(), notificationBuilder.build());
        }
    }

    /**
     * SERVICE and any unknown value fall through to the generic description.
     */
    private static String getDescription(@TipoDef int tipo) {
        switch (tipo) {
            case Tipo.FCM:
                return UtilsTranslate.getString(R.string.notify_description_mensajes);
            case Tipo.AUTOCONTROL:
                return UtilsTranslate.getString(R.string.notify_description_autocontroles_text);
            case Tipo.EVENTO:
                return UtilsTranslate.getString(R.string.notify_description_evento_pendiente_text);
            case Tipo.TOMA:
                return UtilsTranslate.getString(R.string.notify_description_farmaco_text);
            case Tipo.NOCTURNA:
                return UtilsTranslate.getString(R.string.notify_description_nocturna);
            default:
                return UtilsTranslate.getString(R.string.notify_description);
        }
    }

    /**
     * Acts only for FCM; other types return without cancelling anything.
     */
    private static void cancelNotificationsIfNecessary(NotificationManager mNotificationManager, @TipoDef int tipo) {
        String previousID;
        int previousTipoResId;

        switch (tipo) {
            case Tipo.FCM:
                for (StatusBarNotification statusBarNotification : mNotificationManager.getActiveNotifications()) {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                            previousID = statusBarNotification.getNotification().getChannelId();
                        else
                            previousID = "0";

                        // The last character of the channel id is read as the type, so
                        // "notif_0000" gives 0. Before Android O the id is forced to "0", so every
                        // active notification counts as FCM and is cancelled. A parse failure or
                        // null channel id skips that entry through the empty catch.
                        previousTipoResId = Integer.parseInt(previousID.substring(previousID.length() - 1));
                        if (previousTipoResId == Tipo.FCM)
                            mNotificationManager.cancel(statusBarNotification.getTag(), statusBarNotification.getId());
                    } catch (Exception e) {
                    }
                }
                break;
        }
    }

    /**
     * Builds the notification without posting it; the channel uses low importance.
     */
    public static NotificationCompat.Builder getServiceNotification(Context context) {
        String title, contentText;
        int tipoService = Tipo.SERVICE;

        String NOTIFICATION_CHANNEL_ID_SERVICE = String.format(Locale.getDefault(), "notif_%04d", tipoService);
        String NOTIFICATION_DESCRIPTION_SERVICE = getDescription(tipoService);
        NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID_SERVICE, NOTIFICATION_DESCRIPTION_SERVICE, NotificationManager.IMPORTANCE_LOW);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null)
            mNotificationManager.createNotificationChannel(notificationChannel);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID_SERVICE);
        title = "";
        contentText = "";

        // If a translation lookup throws, title and text stay empty, and the small icon may not be
        // set.
        try {
            title = UtilsTranslate.getString(R.string.notify_sync);
            contentText = UtilsTranslate.getString(R.string.notify_sync_data);
            notificationBuilder.setSmallIcon(R.drawable.icono_garvovex_notify);
        } catch (Exception ignored) {

        }

        // setProgress with indeterminate true shows an animated bar, so the max of 1 and progress
        // of 0 have no visible effect.
        notificationBuilder.setContentTitle(title)
                .setContentText(contentText)
                .setProgress(1, 0, true);

        return notificationBuilder;
    }

}
