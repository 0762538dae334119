/*
 * Two end-to-end checks that a patient session ends: one through the action-bar menu and its
 * confirmation dialog, the other through the alarm the program schedules for its nightly service
 * once the last access is pushed back. Both read the app's shared preferences and the test server
 * the base class runs, and use await because the close and its server call finish asynchronously.
 * The nightly helper picks that alarm out of the alarm shadow, and status probes the server's
 * token path directly over HTTP.
 */
package garvovex.salud.landing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import garvovex.salud.R;
import garvovex.salud.activities.LoginActivity;
import garvovex.salud.clases.Alarma;
import garvovex.salud.retrofit.PreferencesHelper;

/** Logout from the menu, and the nightly service closing a session left idle too long. */
public class LogoutTest extends LandingTest {
    @Test
    public void logoutFromTheMenuWipesTheSession() throws Exception {
        Activity home = loginAsPatient();
        // Read before logging out, because afterwards the stored token is empty and could no
        // longer be used to probe the server.
        String token = PreferencesHelper.getToken("");
        tapActionBarHome(home);
        home.findViewById(R.id.linBtnCerrarSesion).performClick();
        assertEquals(app.getString(R.string.cerrar_sesion_message), dialogMessage());
        // The positive button confirms; followWhenStarted then builds whichever activity the
        // confirmation started.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity login = followWhenStarted();
        assertEquals(LoginActivity.class, login.getClass());
        assertFalse(prefs().getBoolean("sesionAbierta", true));
        assertFalse(prefs().contains("usuario"));
        assertFalse(prefs().contains("idPatient"));
        assertFalse(prefs().contains("slidingMenuShowConsejos"));
        assertFalse(new File(app.getFilesDir(), "Garvovex_v98/paciente/paciente").exists());
        assertEquals("", PreferencesHelper.getToken(""));
        // The server closed the session: the old token is refused.
        await("the logout", () -> status("users/token/" + token, token) == 401);
    }

    @Test
    public void nightlyServiceClosesAnIdleSession() {
        loginAsPatient();
        // Moving the last access back 30 × 24 × 3600 × 1000 ms, thirty days, makes the session
        // idle long enough for the nightly service to close it.
        prefs().edit().putLong("lastAccessDate", System.currentTimeMillis() - 30L * 24 * 3600 * 1000).commit();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        await("the nightly alarm", () -> nightly(alarms) != null);
        alarms.fireAlarm(nightly(alarms));
        await("the session to close", () -> !prefs().getBoolean("sesionAbierta", true));
        // Its notification opens the login.
        await("the notification", () -> {
            boolean told = false;
            for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications())
                told |= n.contentIntent != null && LoginActivity.class.getName().equals(shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
            return told;
        });
        // Unlike the menu logout, this close keeps the stored user name, and the next launch still
        // lands on the login.
        assertTrue(prefs().contains("usuario"));
        assertEquals(LoginActivity.class, startProgram().getClass());
    }

    private static ShadowAlarmManager.ScheduledAlarm nightly(ShadowAlarmManager alarms) {
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            // An alarm counts as the nightly one when its saved intent carries extras that Alarma
            // reads as event type 0; alarms without extras are skipped.
            if (i.getExtras() != null && new Alarma(i.getExtras()).getIdTipoEvento() == 0) return a;
        }
        return null;
    }

    private int status(String path, String token) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
            c.setRequestProperty("Authority", token);
            // Opening the connection sends nothing yet; getResponseCode performs the request, and
            // any I/O failure becomes a test failure instead of a status.
            return c.getResponseCode();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
