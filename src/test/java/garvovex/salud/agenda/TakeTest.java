package garvovex.salud.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import garvovex.salud.R;
import garvovex.salud.adapters.HomeAdapter;
import garvovex.salud.clases.Alarma;
import garvovex.salud.clases.Evento;
import garvovex.salud.fragments.HomeAgendaFragmentAbstract;
import garvovex.salud.services.ScheduleAlarms;
import garvovex.salud.utils.AppTarget;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.utils.UtilsAlarms;

/**
 * A take is registered as taken, or as not taken with a reason of the reasons list, from the
 * take form (v1 from the home list, v2 from the agenda), by swiping a home row and from the
 * reminder's notification; the agenda then shows it done.
 */
public class TakeTest extends DayTest {
    @Test
    public void takesFromTheFormsTheSwipeAndTheNotification() throws Exception {
        Activity home = homeOfPatient();

        // Form v1 (home row): not taken, reason "Efectos adversos" (id 2 of the reasons list)
        shownRow(home, seedHour("08:00"), "Metformina 850 mg comprimidos").performClick();
        idle(1000);
        home.findViewById(R.id.radioBtnNoTomado).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(home).clickMenuItem(R.id.action_send);
        DaySteps.confirm(); // asked when the take is later than now
        waitFor("the not-taken take", () -> DaySteps.intake(server, 112) != null);
        JsonObject notTaken = DaySteps.intake(server, 112);
        assertEquals(2, notTaken.get("untakenReasonId").getAsInt());
        assertEquals(0f, notTaken.get("takenDose").getAsFloat(), 0f);
        waitFor("the home list back", () -> home.findViewById(R.id.recyclerDias) != null);
        idle(1000);
        assertNull(homeRow(home, seedHour("08:00"), "Metformina 850 mg comprimidos"));

        // Home list: swiping the 09:00 Enalapril row registers it as taken and removes the row
        View enalapril = shownRow(home, seedHour("09:00"), "Enalapril 10 mg comprimidos");
        swipeLeft(home.findViewById(R.id.recyclerDias), enalapril);
        waitFor("the swiped take", () -> DaySteps.intake(server, 102) != null);
        assertTrue(DaySteps.intake(server, 102).get("untakenReasonId").isJsonNull());
        assertEquals(1f, DaySteps.intake(server, 102).get("takenDose").getAsFloat(), 0f);
        idle(1000);
        assertNull(homeRow(home, seedHour("09:00"), "Enalapril 10 mg comprimidos"));

        // Form v2 (agenda row of a drug with a display template): taken
        home.findViewById(R.id.linBtnAgenda).performClick();
        Activity agenda = followWhenStarted();
        waitFor("the agenda's row", () -> !DaySteps.rows(agenda, R.id.row_lista_dias__bloque_der_abajo, "Enalapril 10 mg comprimidos").isEmpty());
        DaySteps.rows(agenda, R.id.row_lista_dias__bloque_der_abajo, "Enalapril 10 mg comprimidos").get(0).performClick();
        idle(1000);
        agenda.findViewById(R.id.radioBtnTomado).performClick();
        shadowOf(agenda).clickMenuItem(R.id.action_send);
        DaySteps.confirm();
        waitFor("the v2 take", () -> DaySteps.intake(server, 103) != null);
        assertTrue(DaySteps.intake(server, 103).get("untakenReasonId").isJsonNull());
        idle(2000);

        // The agenda (back on screen after sending) shows the three as registered
        assertEquals(java.util.Arrays.asList("Metformina 850 mg comprimidos", "Enalapril 10 mg comprimidos", "Enalapril 10 mg comprimidos"),
                DaySteps.names(DaySteps.rows(agenda, R.id.row_lista_dias__bloque_der_abajo_registradas, null)));
        screenshot(agenda, "agenda-take-done");

        // The reminder of the 14:00 Metformina rings; "not taken" on its notification, answering
        // "Me encontraba mejor" (id 3), registers it with that reason
        waitFor("the reminders", () -> !ScheduleAlarms.running.get() && reminder(113) != null);
        shadowOf(app.getSystemService(AlarmManager.class)).fireAlarm(reminder(113));
        waitFor("the notification", () -> drugNotification() != null);
        NotificationCompat.Action notTakenAction = new NotificationCompat.WearableExtender(drugNotification()).getActions().get(1);
        assertEquals(app.getString(R.string.no_tomado), notTakenAction.getTitle().toString());
        Intent answer = new Intent();
        Bundle chosen = new Bundle();
        chosen.putCharSequence(notTakenAction.getRemoteInputs()[0].getResultKey(), "Me encontraba mejor");
        RemoteInput.addResultsToIntent(notTakenAction.getRemoteInputs(), answer, chosen);
        notTakenAction.getActionIntent().send(app, 0, answer);
        waitFor("the take from the notification", () -> DaySteps.intake(server, 113) != null);
        assertEquals(3, DaySteps.intake(server, 113).get("untakenReasonId").getAsInt());
    }

    /**
     * Two home rows swiped one after the other while the first take's answer is still on its way:
     * both takes leave the list and every other event stays (on a phone tall enough to show both
     * rows at once).
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void twoSwipedTakesLeaveTheListTogether() {
        Activity home = homeOfPatient();
        RecyclerView list = home.findViewById(R.id.recyclerDias);
        CountDownLatch firstAnswer = server.hold("v4-treatments/treatment/{t}/hour/112/validate/{u}");
        swipeLeft(list, shownRow(home, seedHour("08:00"), "Metformina 850 mg comprimidos"));
        waitFor("the first take", () -> DaySteps.intake(server, 112) != null);
        List<Evento> others = new ArrayList<>(((HomeAdapter) list.getAdapter()).getItemList());
        others.removeIf(evento -> evento.getIdPauta() == 112 || evento.getIdPauta() == 102);

        swipeLeft(list, shownRow(home, seedHour("09:00"), "Enalapril 10 mg comprimidos"));
        waitFor("the second take", () -> DaySteps.intake(server, 102) != null);
        firstAnswer.countDown();
        settle();
        idle(1000);
        assertEquals(others, ((HomeAdapter) list.getAdapter()).getItemList());
    }

    /**
     * The same two swipes on the agenda panel of the home v2 (EMMA_SALUD, in its own sandbox:
     * LandingManager fixes the target's home when it loads; the news pages come before the login).
     */
    @Test
    @Config(instrumentedPackages = "garvovex.salud.agenda.emma")
    public void twoSwipedTakesLeaveTheAgendaPanelTogether() {
        GlobalVariables.appTarget = AppTarget.EMMA_SALUD;
        startProgram().findViewById(R.id.ivQuitPage).performClick();
        typeLogin(followWhenStarted(), "paciente", "Paciente1");
        Activity home = followWhenStarted();
        waitFor("the panel's takes", () -> panelRow(home, 112) != null && panelRow(home, 102) != null);
        CountDownLatch firstAnswer = server.hold("v4-treatments/treatment/{t}/hour/112/validate/{u}");
        swipeLeft(panel(home), panelRow(home, 112));
        waitFor("the first take", () -> DaySteps.intake(server, 112) != null);
        List<Evento> others = new ArrayList<>(panelEvents(home));
        others.removeIf(evento -> evento.getIdPauta() == 112 || evento.getIdPauta() == 102);

        swipeLeft(panel(home), panelRow(home, 102));
        waitFor("the second take", () -> DaySteps.intake(server, 102) != null);
        firstAnswer.countDown();
        settle();
        idle(1000);
        assertEquals(others, panelEvents(home));
    }

    /** The agenda panel's list: the one its fragment fills (the home's layout holds an empty one too), or null. */
    private static RecyclerView panel(Activity home) {
        for (View v : DaySteps.all(DaySteps.decor(home), R.id.rvAgenda))
            if (((RecyclerView) v).getAdapter() != null) return (RecyclerView) v;
        return null;
    }

    private static List<Evento> panelEvents(Activity home) {
        return ((HomeAgendaFragmentAbstract.AgendaHomeAdapter) panel(home).getAdapter()).getItemList();
    }

    /** The agenda panel's row of the take of a pattern hour, or null. */
    private static View panelRow(Activity home, int hourId) {
        if (panel(home) == null) return null;
        for (int i = 0; i < panelEvents(home).size(); i++)
            if (panelEvents(home).get(i).getIdPauta() == hourId) return panel(home).getLayoutManager().findViewByPosition(i);
        return null;
    }

    /** The notification of a drug reminder (the one with "taken" / "not taken" actions), or null. */
    private Notification drugNotification() {
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications())
            if (new NotificationCompat.WearableExtender(n).getActions().size() == 2) return n;
        return null;
    }

    /** The system alarm of the reminder of a pattern hour, or null. */
    private ShadowAlarmManager.ScheduledAlarm reminder(int hourId) {
        for (Alarma a : UtilsAlarms.getAllAlarmas(app)) {
            if (a.getIdTipoEvento() != 2 || a.getIdPauta() != hourId) continue;
            for (ShadowAlarmManager.ScheduledAlarm s : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms())
                if (s.operation != null && shadowOf(s.operation).getRequestCode() == a.getIdAlarma()) return s;
        }
        return null;
    }

    /** The home row of this take once the list shows it, scrolled back to its top: the list may have moved on to the next takes of the hour it is. */
    private View shownRow(Activity home, String hour, String name) {
        waitFor("the " + hour + " row", () -> {
            RecyclerView dias = home.findViewById(R.id.recyclerDias);
            if (dias != null) dias.scrollToPosition(0);
            return homeRow(home, hour, name) != null;
        });
        return homeRow(home, hour, name);
    }

    /** The home list row at the given hour with the given name, or null. */
    static View homeRow(Activity home, String hour, String name) {
        for (View r : DaySteps.all(DaySteps.decor(home), R.id.base)) {
            if (((TextView) r.findViewById(R.id.textHora)).getText().toString().equals(hour)
                    && ((TextView) r.findViewById(R.id.textElemento)).getText().toString().equals(name)) return r;
        }
        return null;
    }

    /** A finger drags the row to the left across the list and lifts. */
    private void swipeLeft(RecyclerView list, View row) {
        View item = row;
        while (item.getParent() != list) item = (View) item.getParent();
        float y = item.getTop() + item.getHeight() / 2f;
        float x = list.getWidth() * 0.9f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x - i * list.getWidth() * 0.08f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x - list.getWidth() * 0.8f, y, 0));
        idle(1000);
    }
}
