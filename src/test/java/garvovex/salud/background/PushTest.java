/*
 * Checks what the app does with push messages from the server. Each test builds a Bundle, wraps it
 * in a RemoteMessage and passes it straight to onMessageReceived of a FCMIntentServiceInner built
 * by Robolectric. It then waits until the stub server has served the expected requests. Only
 * requests logged after the push count, so the requests made during login are left out. Three
 * things are checked: each code's refresh request with the unread count and the notification it
 * opens, the release of the push's wake lock, and the replacement of one new-message notification
 * by a later one.
 */
package garvovex.salud.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;
import android.os.PowerManager;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import garvovex.salud.R;
import garvovex.salud.activities.MensajesActivity;
import garvovex.salud.screens.RealTabHost;
import garvovex.salud.services.FCMIntentService;
import garvovex.salud.services.FCMIntentServiceInner;
import garvovex.salud.utils.UtilsNotifications;

/**
 * A push message of the server reaches the Firebase service as a RemoteMessage; each code it
 * carries refreshes its data from the server through its push_events class; the new-message code
 * stores the unread count, and its notification opens the messages in shortcut mode.
 */
@Config(instrumentedPackages = "garvovex.salud.background.push", shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class PushTest extends BackgroundTest {

    /** Push code -> the request it makes (DWN-PIN calls the legacy host, which the CUSTOM host does not set). */
    private static final Map<String, String> REFRESH = new LinkedHashMap<>();

    static {
        // A LinkedHashMap keeps these in insertion order, so the joined message lists the codes in
        // this order. DWN-EV and DWN-CAL-EV expect the same request, so one such request satisfies
        // both.
        REFRESH.put("DWN-FA-PT", "GET /v4-treatments/patient/1/list");
        REFRESH.put("DWN-AC-PT", "POST /tracings/project/1/pathology/1/patient/1/list");
        REFRESH.put("DWN-EV", "GET /v4-treatments/events/patient/1/list");
        REFRESH.put("DWN-FA-PR", "GET /projects/project/1/preferred_drugs/list");
        REFRESH.put("DWN-DC", "GET /patients/1/clinical_data/user/1");
        REFRESH.put("DWN-DP", "GET /patients/user/1");
        REFRESH.put("DWN-DES-SINT", "GET /symptoms/project/1/list");
        REFRESH.put("DWN-DES-AB", "GET /symptoms/patient/1/list");
        REFRESH.put("DWN-CONF", "GET /projects/project/1/configuration/list");
        REFRESH.put("DWN-MOT", "GET /reasons/list");
        REFRESH.put("DWN-MSG", "GET /messages/users/1");
        REFRESH.put("DWN-CAL-EV", "GET /v4-treatments/events/patient/1/list");
        REFRESH.put("DWN-FA", "POST /drugs/aemps/list/page/0");
        REFRESH.put("DWN-CRIS", "GET /crisis/configuration/pathology/1/list");
    }

    @Test
    public void eachPushCodeRefreshesItsData() throws Exception {
        loginAsPatient();
        // The count stored by the login's own fetch becomes the baseline. The later check expects
        // exactly one more.
        await("the unread count", () -> prefs().contains("mensajesNoLeidos"));
        int unread = prefs().getInt("mensajesNoLeidos", -1);
        // Another user's login sends a message to user 1, so the DWN-MSG refresh should find one
        // more unread message.
        Reminders.call(server, "dra.lopez", "Medica123", "messages/upsert",
                "{\"issue\":\"Analítica\",\"content\":\"Ya están sus resultados\",\"receiver\":{\"userId\":\"1\"}}");
        // This is the size of the server's request log before the push. Only entries from here on
        // are searched.
        int from = server.served().size();

        Bundle data = new Bundle();
        data.putString("google.message_id", "0:1");
        data.putString("from", "1234");
        // All fourteen codes are joined with "##", so a single push carries every code.
        data.putString("message", String.join("##", REFRESH.keySet()));
        data.putString("badge", "1");
        Robolectric.buildService(FCMIntentServiceInner.class).create().get().onMessageReceived(new RemoteMessage(data));

        // The wait ends only when every expected request appears after the push and the unread
        // count has grown by one.
        await("every refresh", () -> server.served().subList(from, server.served().size()).containsAll(REFRESH.values())
                && prefs().getInt("mensajesNoLeidos", -1) == unread + 1);
        List<String> asked = server.served().subList(from, server.served().size());
        for (Map.Entry<String, String> e : REFRESH.entrySet()) assertTrue(e.getKey(), asked.contains(e.getValue()));

        // The new-message notification opens the messages as the launcher shortcut does
        Notification n = Reminders.notification(app, UtilsNotifications.Tipo.FCM);
        assertNotNull(n);
        assertEquals(app.getString(R.string.notify_mensaje_nuevo_text), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        n.contentIntent.send();
        // The cast fails if the notification opened an activity other than the messages screen.
        MensajesActivity messages = (MensajesActivity) follow();
        assertTrue(messages.isFromShortcut());
    }

    @Test
    public void aHandledPushLetsTheDeviceSleep() {
        loginAsPatient();
        int from = server.served().size();

        // This push has id 2 and carries a single code and no badge.
        push("2", "DWN-MOT", null);
        // This is the newest wake lock right after the push. If none exists it is null, which the
        // final assertion accepts.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();

        // FCMIntentService must also have no pending or running intent, so the lock is checked
        // only after its work ends.
        await("the push handled", () -> server.served().subList(from, server.served().size()).contains(REFRESH.get("DWN-MOT"))
                && SerialIntentService.idle(FCMIntentService.class));
        assertFalse("the push's wake lock is still held", lock != null && lock.isHeld());
    }

    @Test
    public void aLaterMessagePushReplacesTheEarlierNotification() throws Exception {
        loginAsPatient();
        await("the unread count", () -> prefs().contains("mensajesNoLeidos"));
        push("1", "DWN-MSG", "1");
        await("the first notification", () -> Reminders.notification(app, UtilsNotifications.Tipo.FCM) != null);
        idle(5100); // one notification at most every 5 s

        // The badge is "2", so the expected text is the plural string formatted with "2".
        push("2", "DWN-MSG", "2");
        String two = app.getString(R.string.notify_mensajes_nuevos_text, "2");
        await("the second notification", () -> messageNotifications().contains(two));
        // A singleton list shows the first notification was replaced, not joined by a second.
        assertEquals(java.util.Collections.singletonList(two), messageNotifications());
    }

    /** The texts of the new-message notifications shown. */
    private List<String> messageNotifications() {
        List<String> texts = new java.util.ArrayList<>();
        // Only notifications on channel notif_0000 count. String.valueOf turns a missing text into
        // "null" instead of throwing.
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications())
            if ("notif_0000".equals(n.getChannelId())) texts.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        return texts;
    }

    /** A push message with these codes, and a badge when one is given, reaching the Firebase service. */
    private void push(String id, String codes, String badge) {
        Bundle data = new Bundle();
        // The id gives each push its own google.message_id.
        data.putString("google.message_id", "0:" + id);
        data.putString("from", "1234");
        data.putString("message", codes);
        // With a null badge, the bundle has no badge key at all.
        if (badge != null) data.putString("badge", badge);
        Robolectric.buildService(FCMIntentServiceInner.class).create().get().onMessageReceived(new RemoteMessage(data));
    }
}
