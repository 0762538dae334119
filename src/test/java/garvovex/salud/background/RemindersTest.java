package garvovex.salud.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.List;

import garvovex.salud.R;
import garvovex.salud.clases.Alarma;
import garvovex.salud.managers.AgendaManager;
import garvovex.salud.services.ScheduleAlarms;
import garvovex.salud.utils.UtilsAlarms;
import garvovex.salud.utils.UtilsNotifications;

/**
 * After login the reminders of the next 24 hours (and no later) are stored and set in the
 * AlarmManager; a drug reminder rings, its notification's "taken" action registers the take on the
 * server; the appointment reminder rings; the nightly alarm refreshes events and reminders; after a
 * reboot the reminders are set again.
 */
@Config(instrumentedPackages = "garvovex.salud.background.reminders")
public class RemindersTest extends BackgroundTest {

    @Test
    public void remindersRingTakeIsRegisteredNightlyAndBootReschedule() throws Exception {
        long now = System.currentTimeMillis();
        Reminders.addAppointmentOnServer(server, "Análisis de sangre", now + 3 * 3600_000L);
        loginAsPatient();
        await("the reminders", () -> !ScheduleAlarms.running.get() && SerialIntentService.idle(ScheduleAlarms.class) && Reminders.rowOfType(app, 3) != null);

        // Self-controls, drugs and the appointment are set, each row in the AlarmManager at its time
        Reminders.assertRowsAreScheduled(app, now, false);
        assertNotNull(Reminders.rowOfType(app, 1));
        assertEquals("Análisis de sangre", Reminders.rowOfType(app, 3).getNombreAlarma());

        // The drug reminder rings: its notification offers "taken" / "not taken"
        Alarma drug = Reminders.rowOfType(app, 2);
        ring(drug);
        await("the drug notification", () -> Reminders.notification(app, UtilsNotifications.Tipo.TOMA) != null);
        long shown = System.currentTimeMillis();
        Notification n = Reminders.notification(app, UtilsNotifications.Tipo.TOMA);
        assertTrue(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains(drug.getNombreAlarma()));
        List<NotificationCompat.Action> actions = new NotificationCompat.WearableExtender(n).getActions();
        assertEquals(app.getString(R.string.tomado), actions.get(0).getTitle().toString());
        assertEquals(app.getString(R.string.no_tomado), actions.get(1).getTitle().toString());

        // "taken": the take of that hour is on the server, the notification is gone
        int takes = Reminders.intakes(server, drug.getIdPauta()).size();
        actions.get(0).getActionIntent().send();
        await("the take on the server", () -> Reminders.intakes(server, drug.getIdPauta()).size() > takes);
        JsonObject intake = Reminders.intakes(server, drug.getIdPauta()).get(takes);
        assertTrue(intake.get("untakenReasonId") == null || intake.get("untakenReasonId").isJsonNull());
        assertTrue(shadowOf(app.getSystemService(android.app.NotificationManager.class)).getAllNotifications().isEmpty());

        // The appointment reminder rings (the app posts one notification at most every 5 s)
        idle(Math.max(0, shown + 5100 - System.currentTimeMillis()));
        ring(Reminders.rowOfType(app, 3));
        await("the appointment notification", () -> Reminders.notification(app, UtilsNotifications.Tipo.EVENTO) != null);
        String when = new java.text.SimpleDateFormat("HH:mm dd/MM/yyyy").format(Reminders.rowOfType(app, 3).getFechaProgramada());
        assertEquals(app.getString(R.string.notify_evento_pendiente_text, when),
                Reminders.notification(app, UtilsNotifications.Tipo.EVENTO).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Nightly alarm (as at the turn of a month: the agenda is no longer cached): events fetched
        // again, so an appointment added meanwhile on the server gets its reminder
        Reminders.addAppointmentOnServer(server, "Revisión", now + 5 * 3600_000L);
        AgendaManager.getInstance().invalidateToday();
        ring(Reminders.rowOfType(app, 0));
        await("the nightly refresh", () -> Reminders.rowNamed(app, "Revisión") != null);
        await("the reminders rescheduled after the events", () -> ScheduleAlarms.running.get());
        await("the reminders rescheduled after the events", () -> !ScheduleAlarms.running.get() && SerialIntentService.idle(ScheduleAlarms.class));
        Reminders.assertRowsAreScheduled(app, now, false);

        // Reboot: the system has forgotten the alarms; BOOT_COMPLETED sets them again
        AlarmManager am = app.getSystemService(AlarmManager.class);
        int rows = UtilsAlarms.getAllAlarmas(app).size();
        for (ScheduledAlarm s : shadowOf(am).getScheduledAlarms()) am.cancel(s.operation);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        await("the reminders after boot", () -> Reminders.scheduled(app).size() == rows && UtilsAlarms.getAllAlarmas(app).size() == rows);
        Reminders.assertRowsAreScheduled(app, now, true);
    }

    /** The system rings the reminder of the row (set again, maybe under another id, when the list was rebuilt meanwhile). */
    private void ring(Alarma row) {
        await("the reminder set", () -> Reminders.scheduledLike(app, row) != null);
        shadowOf(app.getSystemService(AlarmManager.class)).fireAlarm(Reminders.scheduledLike(app, row));
    }
}
