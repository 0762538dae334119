package garvovex.salud.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.io.File;
import java.util.List;

import garvovex.salud.broadcast_receivers.NetTimedBroadcastReceiver;
import garvovex.salud.clases.Alarma;
import garvovex.salud.net.stack.RequestStackBase;
import garvovex.salud.services.ScheduleAlarms;
import garvovex.salud.utils.UtilsNotifications;

/**
 * Takes registered from the reminder while the server is out of reach are kept in the
 * request stack (file "netstack"); the first is sent when the retry alarm rings after the server is
 * back, the second when the device reports its connection back; the server then holds both.
 */
@Config(instrumentedPackages = "garvovex.salud.background.offline")
public class OfflineQueueTest extends BackgroundTest {

    @Test
    public void takesMadeOfflineAreKeptAndSentByRetryAlarmAndOnReconnect() throws Exception {
        loginAsPatient();
        await("the reminders", () -> !ScheduleAlarms.running.get() && SerialIntentService.idle(ScheduleAlarms.class)
                && Reminders.rowOfType(app, 2) != null);
        RequestStackBase stack = RequestStackBase.getInstance(app);
        AlarmManager am = app.getSystemService(AlarmManager.class);

        // 1. Out of reach: "not taken" with a reason, from the reminder, is kept
        server.setReachable(false);
        setOnline(false);
        Alarma first = Reminders.rowOfType(app, 2);
        Alarma second = otherDrug(first);
        int firstTakes = Reminders.intakes(server, first.getIdPauta()).size();
        NotificationCompat.Action notTaken = ring(first).get(1);
        RemoteInput input = notTaken.getRemoteInputs()[0];
        String reason = input.getChoices()[0].toString();
        Intent reply = new Intent();
        Bundle answer = new Bundle();
        answer.putCharSequence(input.getResultKey(), reason);
        RemoteInput.addResultsToIntent(notTaken.getRemoteInputs(), reply, answer);
        notTaken.getActionIntent().send(app, 0, reply);
        await("the take kept with its retry alarm", () -> stack.count() == 1 && retryAlarm(am) != null);
        assertTrue(new File(app.getFilesDir(), "netstack").length() > 0);
        assertEquals(firstTakes, Reminders.intakes(server, first.getIdPauta()).size());

        // 2. The server is back; the retry alarm rings: the take is sent
        server.setReachable(true);
        setOnline(true);
        shadowOf(am).fireAlarm(retryAlarm(am));
        await("the first take on the server", () -> Reminders.intakes(server, first.getIdPauta()).size() > firstTakes && stack.count() == 0);
        List<JsonObject> takes = Reminders.intakes(server, first.getIdPauta());
        assertEquals(reasonId(reason), takes.get(takes.size() - 1).get("untakenReasonId").getAsLong());

        // 3. Out of reach again: "taken" of another reminder is kept; the connection comes back
        server.setReachable(false);
        setOnline(false);
        int secondTakes = Reminders.intakes(server, second.getIdPauta()).size();
        ring(second).get(0).getActionIntent().send();
        await("the second take kept", () -> stack.count() == 1);
        assertEquals(secondTakes, Reminders.intakes(server, second.getIdPauta()).size());
        server.setReachable(true);
        setOnline(true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).setPackage(app.getPackageName()));
        await("the second take on the server", () -> Reminders.intakes(server, second.getIdPauta()).size() > secondTakes && stack.count() == 0);
    }

    private long lastRing;

    /** Rings the reminder and returns its notification's actions ("taken", "not taken"). */
    private List<NotificationCompat.Action> ring(Alarma row) {
        idle(Math.max(0, lastRing + 5100 - System.currentTimeMillis())); // one notification at most every 5 s
        await("the reminder set", () -> Reminders.scheduledLike(app, row) != null);
        shadowOf(app.getSystemService(AlarmManager.class)).fireAlarm(Reminders.scheduledLike(app, row));
        await("the notification", () -> Reminders.notification(app, UtilsNotifications.Tipo.TOMA) != null);
        lastRing = System.currentTimeMillis();
        return new NotificationCompat.WearableExtender(Reminders.notification(app, UtilsNotifications.Tipo.TOMA)).getActions();
    }

    private Alarma otherDrug(Alarma first) {
        for (Alarma a : garvovex.salud.utils.UtilsAlarms.getAllAlarmas(app))
            if (a.getIdTipoEvento() == 2 && a.getIdPauta() != first.getIdPauta()) return a;
        throw new AssertionError("no second drug reminder");
    }

    private static ScheduledAlarm retryAlarm(AlarmManager am) {
        for (ScheduledAlarm s : shadowOf(am).getScheduledAlarms())
            if (s.operation != null && NetTimedBroadcastReceiver.class.getName().equals(shadowOf(s.operation).getSavedIntent().getComponent().getClassName())) return s;
        return null;
    }

    private long reasonId(String name) {
        for (com.google.gson.JsonElement e : server.getStore().snapshot("reasons"))
            if (name.equals(e.getAsJsonObject().get("name").getAsString())) return e.getAsJsonObject().get("id").getAsLong();
        throw new AssertionError("unknown reason " + name);
    }
}
