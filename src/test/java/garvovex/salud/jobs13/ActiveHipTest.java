package garvovex.salud.jobs13;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.After;
import org.junit.Test;

import garvovex.salud.R;
import garvovex.salud.activities.ActiveHipActivity;
import garvovex.salud.activities.ProgresoActivity;
import garvovex.salud.utils.AppTarget;
import garvovex.salud.utils.GlobalVariables;

/** J19 (ACTIVE_HIP): the rehabilitation progress with a week's sessions, and the videos, as the server holds them. */
public class ActiveHipTest extends Jobs13Test {
    private final AppTarget target = GlobalVariables.appTarget;

    @After
    public void restoreTarget() {
        GlobalVariables.appTarget = target;
    }

    @Test
    public void progressSessionsAndVideos() throws Exception {
        GlobalVariables.appTarget = AppTarget.ACTIVE_HIP;
        prefs().edit().putInt("ICOLanguageSelected", 0).commit(); // the centre picked on an earlier start
        Activity progress = openFromMenu(loginAsPatient(), R.id.linBtnProgreso);
        assertEquals(ProgresoActivity.class, progress.getClass());
        // The twelve weeks are drawn once the server's progress arrives; week 1 holds one 30-minute session.
        waitFor("the weeks", () -> texts(content(progress).getView()).startsWith("12|11|"));
        screenshot(progress, "j19-progress");
        tapInside(content(progress).getView(), "1");
        String week = texts(dialog().getWindow().getDecorView());
        assertTrue(week, week.startsWith("Semana 1|") && week.contains("Duración: 30 minutos"));
        dialog().dismiss();

        // The daily-living videos of the project.
        Activity videos = openFromMenu(progress, R.id.linBtnAvd);
        assertEquals(ActiveHipActivity.class, videos.getClass());
        waitFor("the videos", () -> texts(videos.findViewById(R.id.listView)).equals("Vestirse sin forzar la cadera|Entrar y salir de la ducha|"));
        screenshot(videos, "j19-videos");
    }

    /** Taps the clickable view around the one that shows the text. */
    private static void tapInside(View root, String text) {
        View v = findText(root, text);
        while (v != null && !v.hasOnClickListeners()) v = (View) v.getParent();
        if (v == null) throw new AssertionError("nothing to tap around " + text);
        v.performClick();
    }

    private static View findText(View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) return v;
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View f = findText(((android.view.ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }
}
