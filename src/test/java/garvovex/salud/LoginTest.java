/*
 * Tests of the login screen, run against the test server kept by LandingTest, which act on the
 * screen and then check the preferences, files and server records left behind. Several tests
 * assign the static GlobalVariables.appTarget, and the @After method restores it from BuildConfig
 * so that each following test starts from the build's own target. The shows and collect helpers
 * walk a dialog's view tree recursively, either to find a text or to gather its edit fields.
 */
package garvovex.salud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;

import java.io.File;

import garvovex.salud.activities.HomeActivity;
import garvovex.salud.application.Foreground;
import garvovex.salud.clases.Host;
import garvovex.salud.dialogs.ActiveHipSelectActivity;
import garvovex.salud.dialogs.ICOSelectActivity;
import garvovex.salud.landing.LandingTest;
import garvovex.salud.services.FCMIntentServiceInner;
import garvovex.salud.utils.AppTarget;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.utils.UtilsSesion;

/**
 * Login of the seeded patient, what the login screen tells and sends, the student registration
 * (ENSAYO_DANONE) and the centre and language pick (ICONNECTA, ACTIVE_HIP).
 */
public class LoginTest extends LandingTest {
    @Test
    public void seededPatientReachesTheLanding() throws Exception {
        Activity landing = loginAsPatient();
        screenshot(landing, "landing");
        assertEquals(HomeActivity.class, landing.getClass());
        // The defaults false and -1 make a missing key fail the assertion, so the check proves the
        // session flag and the seeded patient id 1 were written.
        assertTrue(prefs().getBoolean("sesionAbierta", false));
        assertEquals(1, prefs().getInt("idPatient", -1));
        assertTrue(prefs().contains("registration_id"));
        // The project configuration's switches as the server holds them.
        assertEquals(configOn("consejos"), prefs().getBoolean("slidingMenuShowConsejos", !configOn("consejos")));
        assertEquals(configOn("campus"), prefs().getBoolean("slidingMenuShowCampus", !configOn("campus")));
        // The patient and the user's database are in the user's folder.
        File folder = new File(app.getFilesDir(), "Garvovex_v98/paciente");
        assertTrue(new File(folder, "paciente").isFile());
        // The size bound requires more than an empty database file.
        assertTrue(new File(folder, "garvovex.db").length() > 15000);
    }

    @Test
    public void newPushTokenIsKeptAndSent() {
        loginAsPatient();
        // The service is built and created directly, and onNewToken is called on it as the
        // platform would on a token refresh.
        org.robolectric.Robolectric.buildService(FCMIntentServiceInner.class).create().get().onNewToken("token-nuevo");
        assertEquals("token-nuevo", prefs().getString("registration_id", ""));
        // The login made again with it tells the server, and the session's requests carry it.
        await("the token at the server", () -> "token-nuevo".equals(server.getStore().snapshot("users").get(0).getAsJsonObject().get("tokenId").getAsString()));
        // The session's copy is polled with await too, rather than read once.
        await("the session's token", () -> "token-nuevo".equals(UtilsSesion.tokenFCM));
    }

    @Test
    public void emptyFieldsAreToldAndNothingStored() {
        Activity login = startProgram();
        typeLogin(login, "", "");
        idle(500);
        // With both fields empty, the error is set on the username field.
        assertNotNull(((TextView) login.findViewById(R.id.txtUsuario)).getError());
        typeLogin(login, "paciente", "");
        idle(500);
        // Once a username is typed, the error moves to the password field.
        assertNotNull(((TextView) login.findViewById(R.id.txtContrasenya)).getError());
        assertFalse(prefs().getBoolean("sesionAbierta", false));
    }

    @Test
    public void wrongPasswordIsToldAndNothingStored() {
        Activity login = startProgram();
        typeLogin(login, "paciente", "Otra1234");
        // The refusal comes in a dialog, so the test waits for that dialog to show before reading
        // its message.
        await("the refusal", () -> dialog() != null && dialog().isShowing());
        assertEquals(app.getString(R.string.inicio_login_incorrecto), dialogMessage());
        assertFalse(prefs().getBoolean("sesionAbierta", false));
        assertFalse(prefs().contains("usuario"));
        assertFalse(prefs().contains("idPatient"));
        // A null next activity means the refused login started no other screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void rememberPasswordSendsItsRequest() {
        Activity login = startProgram();
        ((TextView) login.findViewById(R.id.txtUsuario)).setText("paciente");
        // Only the username is typed before the link is tapped, because the reminder request needs
        // no password.
        login.findViewById(R.id.txtRecordarContrasenya).performClick();
        await("the answer", () -> dialog() != null && dialog().isShowing());
        assertEquals(app.getString(R.string.inicio_recordar_contrasenya_OK), dialogMessage());
        // Index 0 of the users snapshot is the seeded patient, and the server marks it with
        // passwordReminderSent.
        JsonObject user = server.getStore().snapshot("users").get(0).getAsJsonObject();
        assertEquals("paciente", user.get("userName").getAsString());
        assertTrue(user.has("passwordReminderSent"));
    }

    @After
    public void defaultTarget() {
        // This runs after every test, because studentRegistersAndLogsIn and centreAndLanguagePick
        // leave another target in the static field.
        GlobalVariables.appTarget = BuildConfig.appTarget;
    }

    @Test
    public void studentRegistersAndLogsIn() {
        GlobalVariables.appTarget = AppTarget.ENSAYO_DANONE;
        Activity login = startProgram();
        login.findViewById(R.id.txtRegistrar).performClick();
        await("the centres", () -> dialog() != null && dialog().isShowing());
        android.app.AlertDialog form = dialog();
        java.util.List<EditText> fields = new java.util.ArrayList<>();
        // collect adds fields in depth-first layout order, so indexes 0, 1 and 2 are the form's
        // first three edit fields as they are laid out.
        collect(form.getWindow().getDecorView(), fields);
        // A wrong consent key is refused: the form stays open, tells it, and nobody is registered.
        fields.get(0).setText("ALUMNOS-1999");
        fields.get(1).setText("alumno1");
        fields.get(2).setText("Alumno2024");
        // The user count is taken before the refused submit so that it can be compared afterwards.
        int users = server.getStore().snapshot("users").size();
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait also ends if the form closes, so a wrongly closed form makes the next assertion
        // fail instead of leaving the test waiting.
        await("the refusal", () -> !form.isShowing() || shows(form.getWindow().getDecorView(), app.getString(R.string.inicio_registro_KO)));
        assertTrue(form.isShowing());
        assertEquals(users, server.getStore().snapshot("users").size());
        // Only the first field is corrected, and the username and password typed before are kept
        // for the second submit.
        fields.get(0).setText("ALUMNOS-2024");
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("the registration", () -> app.getString(R.string.inicio_registro_OK).equals(dialogMessage()));
        boolean registered = false;
        for (JsonElement u : server.getStore().snapshot("users"))
            registered |= "alumno1".equals(u.getAsJsonObject().get("userName").getAsString());
        assertTrue(registered);
        // The form keeps the new credentials.
        login.findViewById(R.id.tvIniciarSesion).performClick();
        assertEquals(HomeActivity.class, followWhenStarted().getClass());
        assertEquals("alumno1", prefs().getString("usuario", ""));
    }

    @Test
    public void centreAndLanguagePick() {
        for (AppTarget target : new AppTarget[]{AppTarget.ICONNECTA, AppTarget.ACTIVE_HIP}) {
            GlobalVariables.appTarget = target;
            // Removing the stored language makes the start show the picker on every pass of the
            // loop.
            prefs().edit().remove("ICOLanguageSelected").commit();
            java.util.List<Activity> screens = startProgramScreens();
            // The picker is the last screen started and the login is the one under it.
            Activity login = screens.get(screens.size() - 2);
            ListActivity picker = (ListActivity) screens.get(screens.size() - 1);
            assertEquals(target == AppTarget.ICONNECTA ? ICOSelectActivity.class : ActiveHipSelectActivity.class, picker.getClass());
            // Item 1 is tapped, and the dialog that follows is confirmed.
            shadowOf(picker.getListView()).performItemClick(1);
            dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle(300);
            assertTrue(picker.isFinishing());
            // The system hands the choice back to the login.
            shadowOf(login).receiveResult(new Intent(login, picker.getClass()), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            idle(500);
            // The stored index 1 matches the tapped item, and the session's locale must equal
            // entry 1 of Host's list.
            assertEquals(1, prefs().getInt("ICOLanguageSelected", -1));
            assertEquals(Host.getUrlAndLocale().get(1).locale, UtilsSesion.urlAndLocale.locale);
        }
        // The login, on the screen made again in the chosen language, goes to the server of the setting.
        typeLogin(Foreground.get().lastCreatedActivity, "paciente", "Paciente1");
        assertEquals(HomeActivity.class, followWhenStarted().getClass());
    }

    /**
     * Depth-first search that returns true at the first TextView whose whole text equals the given
     * string.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /**
     * The fields are appended in depth-first pre-order, which gives the field indexes used in
     * studentRegistersAndLogsIn.
     */
    private static void collect(View v, java.util.List<EditText> out) {
        if (v instanceof EditText) out.add((EditText) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
