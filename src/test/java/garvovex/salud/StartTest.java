/*
 * Two tests of where the start leads: one from a clean install, and one after loginAsPatient has
 * already opened a session.
 */
package garvovex.salud;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;

import java.util.Arrays;

import garvovex.salud.activities.HomeActivity;
import garvovex.salud.activities.LoginActivity;
import garvovex.salud.activities.SplashActivity;
import garvovex.salud.landing.LandingTest;
import garvovex.salud.test.TestActivity;

/** A fresh install starts at the login screen; with a session open the start goes to the landing. */
public class StartTest extends LandingTest {
    @Test
    public void freshInstallReachesLogin() throws Exception {
        Activity screen = startProgram();
        screenshot(screen, "login");
        assertEquals(LoginActivity.class, screen.getClass());
    }

    @Test
    public void openSessionReachesTheLandingWithoutLogin() {
        loginAsPatient();
        java.util.List<Class<?>> path = new java.util.ArrayList<>();
        for (Activity screen : startProgramScreens()) path.add(screen.getClass());
        // The exact list shows that the start goes from the splash straight to the home screen and
        // never opens the login screen.
        assertEquals(Arrays.asList(TestActivity.class, SplashActivity.class, HomeActivity.class), path);
    }
}
