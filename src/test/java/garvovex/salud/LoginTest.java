package garvovex.salud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;

import garvovex.salud.activities.HomeActivity;

/** J02: login of the seeded patient, and the errors the login screen tells. */
public class LoginTest extends AppTest {
    @Test
    public void seededPatientReachesTheLanding() throws Exception {
        Activity landing = loginAsPatient();
        screenshot(landing, "landing");
        assertEquals(HomeActivity.class, landing.getClass());
        assertTrue(prefs().getBoolean("sesionAbierta", false));
    }

    @Test
    public void emptyPasswordIsToldAndNothingStored() {
        Activity login = startProgram();
        typeLogin(login, "paciente", "");
        idle(500);
        assertNotNull(((TextView) login.findViewById(R.id.txtContrasenya)).getError());
        assertFalse(prefs().getBoolean("sesionAbierta", false));
    }
}
