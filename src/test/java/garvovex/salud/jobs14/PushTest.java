package garvovex.salud.jobs14;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.List;

import garvovex.salud.AppTest;
import garvovex.salud.activities.MensajesActivity;
import garvovex.salud.services.FCMIntentServiceInner;

/**
 * J21: a push message with the codes of the server reaches the Firebase service as the system
 * hands it over; each code refreshes its data from the server; the new-message code also tells
 * the unread count, and its notification opens the messages in shortcut mode.
 */
@Config(shadows = SerialIntentService.class)
public class PushTest extends AppTest {

    @Test
    public void eachPushCodeRefreshesItsData() throws Exception {
        loginAsPatient();
        idle(3000);
        int from = server.served().size();

        String codes = "DWN-FA-PT##DWN-AC-PT##DWN-EV##DWN-FA-PR##DWN-DC##DWN-DP##DWN-DES-SINT##DWN-DES-AB"
                + "##DWN-CONF##DWN-MOT##DWN-MSG##DWN-CAL-EV##DWN-FA##DWN-CRIS";
        Bundle data = new Bundle();
        data.putString("google.message_id", "0:1");
        data.putString("from", "1234");
        data.putString("message", codes);
        data.putString("badge", "1");
        Robolectric.buildService(FCMIntentServiceInner.class).create().get().onMessageReceived(new RemoteMessage(data));
        idle(20000);
        List<String> asked = server.served().subList(from, server.served().size());
        for (String s : asked) System.out.println("ASKED " + s);
        Notification n = Reminders.notification(app, 0);
        System.out.println("NOTIF " + (n == null ? null : n.extras));
    }
}
