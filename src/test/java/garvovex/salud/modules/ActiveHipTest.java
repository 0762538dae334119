package garvovex.salud.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import garvovex.salud.R;
import garvovex.salud.activities.ActiveHipActivity;
import garvovex.salud.activities.ProgresoActivity;
import garvovex.salud.utils.AppTarget;

/** ACTIVE_HIP: the rehabilitation progress with a week's sessions, and the videos, as the server holds them. */
public class ActiveHipTest extends ModuleTest {
    @Test
    public void progressSessionsAndVideos() throws Exception {
        useTarget(AppTarget.ACTIVE_HIP);
        prefs().edit().putInt("ICOLanguageSelected", 0).commit(); // the centre picked on an earlier start
        Activity progress = openFromMenu(loginAsPatient(), R.id.linBtnProgreso);
        assertEquals(ProgresoActivity.class, progress.getClass());
        // The twelve weeks are drawn once the server's progress arrives; week 1 holds one 30-minute session, 15 days ago.
        waitFor("the weeks", () -> texts(content(progress).getView()).startsWith("12|11|"));
        screenshot(progress, "progress");
        tapText(content(progress).getView(), "1");
        String week = texts(dialog().getWindow().getDecorView());
        String day = LocalDate.now().minusDays(15).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        assertTrue(week, week.startsWith("Semana 1|") && week.contains("Fecha: " + day + "|Duración: 30 minutos"));
        dialog().dismiss();

        // The daily-living videos of the project.
        Activity videos = openFromMenu(progress, R.id.linBtnAvd);
        assertEquals(ActiveHipActivity.class, videos.getClass());
        waitFor("the videos", () -> texts(videos.findViewById(R.id.listView)).equals("Vestirse sin forzar la cadera|Entrar y salir de la ducha|"));
        screenshot(videos, "videos");
    }
}
