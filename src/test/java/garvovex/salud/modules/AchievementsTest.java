package garvovex.salud.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;

import java.util.Locale;

import garvovex.salud.R;
import garvovex.salud.activities.LogrosActivity;

/** The achievements screen counts from the great day and the cigarette data the server holds; the great day is removed. */
public class AchievementsTest extends ModuleTest {
    @Test
    public void achievementsFromTheGreatDay() throws Exception {
        Activity screen = openFromMenu(loginForSelfControls(), R.id.linBtnLogros);
        assertEquals(LogrosActivity.class, screen.getClass());
        // Great day 10 days ago, 15 cigarettes a day, 20 a pack at 5,20 €, no relapse since.
        View money = screen.findViewById(R.id.llValorDinero);
        waitFor("the figures", () -> texts(money).startsWith(String.format(Locale.getDefault(), "%.2f€", 39f)));
        screenshot(screen, "logros");
        assertTrue(texts(((View) screen.findViewById(R.id.ivCopa).getParent())).startsWith("10|"));
        assertTrue(texts(screen.findViewById(R.id.llValorCigarrillos)).startsWith("150|"));
        assertTrue(texts(screen.findViewById(R.id.llValorVida)).startsWith("1d|"));
        assertTrue(texts(screen.findViewById(R.id.llValorErrores)).startsWith("0|"));

        // The great day is removed: the server marks it deleted and the figures go blank.
        menuItem(screen, R.id.action_gran_dia);
        confirm();
        waitFor("the great day deleted", () -> held("greatDays", g -> true).get(0).has("greatDayDateDelete")
                && !held("greatDays", g -> true).get(0).get("greatDayDateDelete").isJsonNull());
        String none = screen.getString(R.string.guion_guion);
        waitFor("the figures blank", () -> texts(money).startsWith(none + "|"));
    }
}
