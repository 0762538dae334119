package garvovex.salud.landing;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import garvovex.salud.BuildConfig;
import garvovex.salud.activities.AgendaActivity;
import garvovex.salud.utils.AppTarget;
import garvovex.salud.utils.GlobalVariables;

/** Login for a target without home (its own sandbox: LandingManager fixes the home when it loads): the landing is the agenda. */
@Config(instrumentedPackages = "garvovex.salud.landing.nohome")
public class NoHomeTest extends LandingTest {
    @Before
    public void targetWithoutHome() {
        GlobalVariables.appTarget = AppTarget.HIPERTENSION_PULMONAR;
    }

    @After
    public void defaultTarget() {
        GlobalVariables.appTarget = BuildConfig.appTarget;
    }

    @Test
    public void landingIsTheAgenda() {
        assertEquals(AgendaActivity.class, loginAsPatient().getClass());
    }
}
