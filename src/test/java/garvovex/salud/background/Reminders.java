package garvovex.salud.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import garvovex.salud.broadcast_receivers.AlarmBroadcastReceiver;
import garvovex.salud.clases.Alarma;
import garvovex.salud.utils.UtilsAlarms;
import garvovex.stubserver.StubServer;

/** Helpers of the background tests: the alarm rows and the system alarms of the app, the patient's web calls. */
final class Reminders {
    private Reminders() {
    }

    /** The stored alarm row of the given event type, or null. */
    static Alarma rowOfType(Context app, int type) {
        for (Alarma a : UtilsAlarms.getAllAlarmas(app)) if (a.getIdTipoEvento() == type) return a;
        return null;
    }

    /** The system alarms that ring AlarmBroadcastReceiver. */
    static List<ScheduledAlarm> scheduled(Context app) {
        List<ScheduledAlarm> out = new ArrayList<>();
        for (ScheduledAlarm s : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if (s.operation != null && shadowOf(s.operation).getSavedIntent().getComponent() != null
                    && AlarmBroadcastReceiver.class.getName().equals(shadowOf(s.operation).getSavedIntent().getComponent().getClassName())) out.add(s);
        }
        return out;
    }

    /** The stored alarm row of the given name, or null. */
    static Alarma rowNamed(Context app, String name) {
        for (Alarma a : UtilsAlarms.getAllAlarmas(app)) if (name.equals(a.getNombreAlarma())) return a;
        return null;
    }

    /**
     * Every stored row has its system alarm at its time (to the second); the nightly row is at the
     * next midnight, the others after the test began and within 24 hours of now. With alone, no
     * other alarm rings the receiver.
     */
    static void assertRowsAreScheduled(Context app, long testStart, boolean alone) {
        List<Alarma> rows = UtilsAlarms.getAllAlarmas(app);
        if (alone) assertEquals(rows.size(), scheduled(app).size());
        long limit = System.currentTimeMillis() + 24 * 3600_000L;
        for (Alarma a : rows) {
            assertEquals(a.getFechaProgramada().getTime() / 1000, scheduledFor(app, a).getTriggerAtMs() / 1000);
            java.util.Calendar c = java.util.Calendar.getInstance();
            c.setTime(a.getFechaProgramada());
            if (a.getIdTipoEvento() == 0) assertEquals(0, c.get(java.util.Calendar.HOUR_OF_DAY) + c.get(java.util.Calendar.MINUTE));
            else assertTrue(a.getNombreAlarma() + " " + a.getFechaProgramada(), c.getTimeInMillis() > testStart - 60_000 && c.getTimeInMillis() <= limit);
        }
    }

    /** The takes the server holds for the given hour of a pattern, oldest first. */
    static List<JsonObject> intakes(StubServer server, long hourId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : server.getStore().snapshot("intakes"))
            if (e.getAsJsonObject().get("hourId").getAsLong() == hourId) found.add(e.getAsJsonObject());
        return found;
    }

    /** The system alarm of a stored row: its request code is the row id. */
    static ScheduledAlarm scheduledFor(Context app, Alarma row) {
        for (ScheduledAlarm s : scheduled(app)) if (shadowOf(s.operation).getRequestCode() == row.getIdAlarma()) return s;
        throw new AssertionError("no system alarm for row " + row.getIdAlarma());
    }

    /** The system alarm, if any, that rings for the same event as the row (whatever id a later rescheduling gave it). */
    static ScheduledAlarm scheduledLike(Context app, Alarma row) {
        for (ScheduledAlarm s : scheduled(app)) {
            Alarma a = new Alarma(shadowOf(s.operation).getSavedIntent().getExtras());
            if (a.getIdTipoEvento() == row.getIdTipoEvento() && a.getIdPauta() == row.getIdPauta()
                    && a.getFechaProgramada().getTime() / 60000 == row.getFechaProgramada().getTime() / 60000) return s;
        }
        return null;
    }

    /** The notification the app posted on the channel of the given UtilsNotifications.Tipo, or null. */
    static android.app.Notification notification(Context app, int tipo) {
        for (android.app.Notification n : shadowOf(app.getSystemService(android.app.NotificationManager.class)).getAllNotifications())
            if (String.format(java.util.Locale.getDefault(), "notif_%04d", tipo).equals(n.getChannelId())) return n;
        return null;
    }

    /** The patient adds an appointment from another device. */
    static void addAppointmentOnServer(StubServer server, String title, long at) throws Exception {
        call(server, "paciente", "Paciente1", "user_events/event_type/1/patient/1/user_create/1/upsert",
                "{\"title\":\"" + title + "\",\"processDate\":" + at + ",\"importance\":\"1\"}");
    }

    /** A call to the server's API by another client of the given user (its own login). */
    static String call(StubServer server, String user, String password, String path, String body) throws Exception {
        String login = call(server.getBaseUrl() + "users/login", null, "{\"userName\":\"" + user + "\",\"password\":\"" + password + "\"}");
        String token = login.replaceAll("(?s).*\"token\"\\s*:\\s*\"([^\"]+)\".*", "$1");
        return call(server.getBaseUrl() + path, token, body);
    }

    private static String call(String url, String token, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null) c.setRequestProperty("Authority", token);
        try (OutputStream o = c.getOutputStream()) {
            o.write(body.getBytes(StandardCharsets.UTF_8));
        }
        if (c.getResponseCode() != 200) throw new AssertionError(url + " -> " + c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
