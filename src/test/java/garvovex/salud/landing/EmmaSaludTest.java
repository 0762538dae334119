/*
 * Walks the EMMA_SALUD target from the news pages through the login to its landing. It checks the
 * v2 home fragment and the v2 sliding menu with its entries, then the profile opened from the
 * menu. The target is a static global, so it is set before the test and put back to the build's
 * value afterwards, leaving later tests in the same run with the default.
 */
package garvovex.salud.landing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TabHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import garvovex.salud.BuildConfig;
import garvovex.salud.R;
import garvovex.salud.activities.BaseActivity;
import garvovex.salud.activities.BaseHomeActivity;
import garvovex.salud.activities.LoginActivity;
import garvovex.salud.activities.MensajesActivity;
import garvovex.salud.activities.MiPerfilActivity;
import garvovex.salud.activities.NewsActivity_;
import garvovex.salud.fragments.BaseHome2Fragment;
import garvovex.salud.fragments.SlidingMenuV2Fragment;
import garvovex.salud.utils.AppTarget;
import garvovex.salud.utils.GlobalVariables;

/**
 * EMMA_SALUD (its own sandbox: LandingManager fixes the target's home when it loads): the news
 * pages before the login, the landing BaseHomeActivity with the home v2 and the menu v2.
 */
@Config(instrumentedPackages = "garvovex.salud.landing.emma")
public class EmmaSaludTest extends LandingTest {
    @Before
    public void emmaSalud() {
        GlobalVariables.appTarget = AppTarget.EMMA_SALUD;
    }

    @After
    public void defaultTarget() {
        GlobalVariables.appTarget = BuildConfig.appTarget;
    }

    @Test
    public void newsLoginHomeV2AndMenuV2() throws Exception {
        // Under this target the program starts on the news pages, and the quit control leaves them
        // for the login.
        Activity news = startProgram();
        assertEquals(NewsActivity_.class, news.getClass());
        news.findViewById(R.id.ivQuitPage).performClick();
        Activity login = followWhenStarted();
        assertEquals(LoginActivity.class, login.getClass());

        typeLogin(login, "paciente", "Paciente1");
        Activity home = followWhenStarted();
        assertEquals(BaseHomeActivity.class, home.getClass());
        BaseActivity landing = (BaseActivity) home;
        assertTrue(landing.getMContent() instanceof BaseHome2Fragment);
        idle(2000);
        screenshot(home, "landing-emma");

        home.findViewById(R.id.ivMenu).performClick();
        idle(500);
        assertTrue(landing.getSlidingMenuFragment() instanceof SlidingMenuV2Fragment);
        screenshot(home, "menu-emma");
        View messages = home.findViewById(R.id.linBtnMensajes);
        assertEquals(View.VISIBLE, messages.getVisibility());
        // The campus and dispensation rows must be visible exactly when the server configuration
        // turns them on.
        assertEquals(configOn("campus"), home.findViewById(R.id.linBtnCampus).getVisibility() == View.VISIBLE);
        assertEquals(configOn("dispensaciones"), home.findViewById(R.id.linBtnDispensaciones).getVisibility() == View.VISIBLE);
        messages.performClick();
        // The messages row must start the messages activity, which startedActivity reads from what
        // was launched.
        assertEquals(MensajesActivity.class, startedActivity());

        // The profile under the menu v2: a tab change is remembered (the v2 menu marks no row).
        home.findViewById(R.id.relativeLayoutBloque1).performClick();
        Activity profile = follow();
        assertEquals(MiPerfilActivity.class, profile.getClass());
        idle(500);
        TabHost tabs = profile.findViewById(android.R.id.tabhost);
        // Switching to the assistance tab must write its key into the profile's menu_item intent
        // extra, which is checked straight after.
        tabs.setCurrentTabByTag("tab_datosAsistenciales");
        assertEquals("asistenciales", profile.getIntent().getStringExtra("menu_item"));
    }
}
