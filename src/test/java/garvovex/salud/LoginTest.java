package garvovex.salud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.io.File;

import garvovex.salud.activities.HomeActivity;
import garvovex.salud.jobs09.Base09;

/** J02: login of the seeded patient, and what the login screen tells and sends. */
public class LoginTest extends Base09 {
    @Test
    public void seededPatientReachesTheLanding() throws Exception {
        Activity landing = loginAsPatient();
        screenshot(landing, "landing");
        assertEquals(HomeActivity.class, landing.getClass());
        assertTrue(prefs().getBoolean("sesionAbierta", false));
        assertEquals(1, prefs().getInt("idPatient", -1));
        assertTrue(prefs().contains("registration_id"));
        // The project configuration as the server holds it: consejos on, campus off.
        JsonObject project = server.getStore().snapshot("projects").get(0).getAsJsonObject();
        for (JsonElement c : project.getAsJsonArray("configuration")) {
            String variable = c.getAsJsonObject().get("variable").getAsString();
            boolean on = "1".equals(c.getAsJsonObject().get("value").getAsString());
            if (variable.equals("consejos")) assertEquals(on, prefs().getBoolean("slidingMenuShowConsejos", !on));
            if (variable.equals("campus")) assertEquals(on, prefs().getBoolean("slidingMenuShowCampus", !on));
        }
        // The patient and the user's database are in the user's folder.
        File folder = new File(app.getFilesDir(), "Garvovex_v98/paciente");
        assertTrue(new File(folder, "paciente").isFile());
        assertTrue(new File(folder, "garvovex.db").length() > 15000);
    }

    @Test
    public void emptyFieldsAreToldAndNothingStored() {
        Activity login = startProgram();
        typeLogin(login, "", "");
        idle(500);
        assertNotNull(((TextView) login.findViewById(R.id.txtUsuario)).getError());
        typeLogin(login, "paciente", "");
        idle(500);
        assertNotNull(((TextView) login.findViewById(R.id.txtContrasenya)).getError());
        assertFalse(prefs().getBoolean("sesionAbierta", false));
    }

    @Test
    public void wrongPasswordIsToldAndNothingStored() {
        Activity login = startProgram();
        typeLogin(login, "paciente", "Otra1234");
        waitFor("the refusal", () -> dialog() != null && dialog().isShowing());
        assertEquals(app.getString(R.string.inicio_login_incorrecto), dialogMessage());
        assertFalse(prefs().getBoolean("sesionAbierta", false));
        assertFalse(prefs().contains("usuario"));
        assertFalse(prefs().contains("idPatient"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void rememberPasswordSendsItsRequest() {
        Activity login = startProgram();
        ((TextView) login.findViewById(R.id.txtUsuario)).setText("paciente");
        login.findViewById(R.id.txtRecordarContrasenya).performClick();
        waitFor("the answer", () -> dialog() != null && dialog().isShowing());
        assertEquals(app.getString(R.string.inicio_recordar_contrasenya_OK), dialogMessage());
        JsonObject user = server.getStore().snapshot("users").get(0).getAsJsonObject();
        assertEquals("paciente", user.get("userName").getAsString());
        assertTrue(user.has("passwordReminderSent"));
    }
}
