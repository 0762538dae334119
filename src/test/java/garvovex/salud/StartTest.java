package garvovex.salud;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;

import garvovex.salud.activities.LoginActivity;

/** J01: a fresh install starts at the login screen. */
public class StartTest extends AppTest {
    @Test
    public void freshInstallReachesLogin() throws Exception {
        Activity screen = startProgram();
        screenshot(screen, "login");
        assertEquals(LoginActivity.class, screen.getClass());
    }
}
