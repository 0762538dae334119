/*
 * Drives one logged-in patient through the information screens in a single chain. Each menu tap
 * goes through open, and the activity it returns becomes the source of the next tap. Pages handed
 * to a web view as HTML data are read back with page. The about page's URL and headers are fetched
 * again over HTTP with get, because the shadow records only what was asked for. The helpers
 * conditions, web, page and get only read shadows or the network and keep no state of their own.
 */
package garvovex.salud.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import garvovex.salud.R;
import garvovex.salud.activities.AcercaDeActivity;
import garvovex.salud.activities.AyudaActivity;
import garvovex.salud.activities.CampusActivity;
import garvovex.salud.activities.ConsejosActivity;
import garvovex.salud.utils.UtilsSesion;

/** Advice, campus, help, about, the legal conditions and the tour, each opened from the menu. */
public class InfoScreensTest extends ScreenTest {
    @Test
    public void informationScreensShowTheirContent() throws Exception {
        // the project of this patient switches advice, campus, help and about on
        Activity screen = open(loginAs("paciente2", "Paciente2"), R.id.linBtnConsejos, ConsejosActivity.class);
        // The advice screen loads a URL rather than HTML data, so its last loaded URL is checked
        // instead of page contents.
        assertEquals("http://trasplante.learning.example/index/", web(screen, R.id.webView1).getLastLoadedUrl());

        screen = open(screen, R.id.linBtnCampus, CampusActivity.class);
        // page asserts that loadDataWithBaseURL was called, so this fails on a null check if the
        // campus screen loaded a URL instead of data.
        assertTrue(page(screen, R.id.webView1).contains("<titulo>Tome bien su medicación</titulo>"));

        screen = open(screen, R.id.linBtnAyuda, AyudaActivity.class);
        assertTrue(page(screen, R.id.webViewAyuda).contains("<h1>Ayuda</h1>"));
        // a link in the help page carries the session only to the service's own host
        WebView help = screen.findViewById(R.id.webViewAyuda);
        // Calling the client's shouldOverrideUrlLoading directly stands in for a tap on a link,
        // and the shadow records the headers of the load the client starts. For a host outside the
        // service, that header map must be empty.
        shadowOf(help).getWebViewClient().shouldOverrideUrlLoading(help, "https://www.example.org/guia");
        assertTrue(shadowOf(help).getLastAdditionalHttpHeaders().isEmpty());
        // The same call with a URL built on the session host's base makes the client add an
        // Authority header; only its presence is checked, not its value.
        shadowOf(help).getWebViewClient().shouldOverrideUrlLoading(help, UtilsSesion.host.getUrl_v3() + "ayuda");
        assertTrue(shadowOf(help).getLastAdditionalHttpHeaders().containsKey("Authority"));

        // the about page comes from the server, with the session's headers
        screen = open(screen, R.id.linBtnAcercaDe, AcercaDeActivity.class);
        ShadowWebView about = web(screen, R.id.webViewAcercaDe);
        // The shadow records the URL and headers but fetches nothing, so get repeats the request
        // itself; any answer but 200 fails inside get.
        String html = get(about.getLastLoadedUrl(), about.getLastAdditionalHttpHeaders());
        // The fetched HTML is the assertion message, so a failure shows what the server sent.
        assertTrue(html, html.contains("<h2>Asma</h2>") && html.contains("Hospital General"));

        screen.findViewById(R.id.textViewCondiciones).performClick();
        // The dialog can appear after the click is handled, so conditions() is polled until a
        // showing dialog holding a web view exists.
        waitFor("conditions dialog", () -> conditions() != null);
        android.app.Dialog conditions = conditions();
        // find by text matches only shown views, and it searches the dialog's own window, not the
        // activity's.
        assertNotNull(find(conditions.getWindow().getDecorView(), app.getString(R.string.condiciones_uso_title)));
        WebView text = find(conditions.getWindow().getDecorView(), WebView.class);
        assertTrue(shadowOf(text).getLastLoadDataWithBaseURL().data.contains("Programa de seguimiento del asma"));
        // Once dismissed, the dialog is no longer showing, so conditions() would skip it.
        conditions.dismiss();

        // the tour: its pages, read from the app's assets
        View tour = screen.findViewById(R.id.linBtnTour);
        assertEquals(View.VISIBLE, tour.getVisibility());
        tour.performClick();
        Activity pages = next();
        ViewPager pager = find(pages.getWindow().getDecorView(), ViewPager.class);
        // The tour has three pages, read from the app's assets.
        assertEquals(3, pager.getAdapter().getCount());
        ImageView first = find(pager, ImageView.class);
        // The first page's image is set after the pager builds it, so the test waits for a
        // drawable before reading the caption.
        waitFor("first page", () -> first.getDrawable() != null);
        // find by type returns the first TextView in depth-first order, so the caption must be the
        // first text view in the tour's layout; the double space is part of the expected text.
        assertEquals("Agenda  1/3", find(pages.getWindow().getDecorView(), android.widget.TextView.class).getText().toString());
        screenshot(pages, "tour");
    }

    /**
     * Each screen's menu entry must be visible on the previous screen before the tap. The started
     * activity must be exactly the expected class, and a screenshot is named after that class.
     */
    private Activity open(Activity from, int menuItem, Class<? extends Activity> expected) throws Exception {
        assertEquals(View.VISIBLE, from.findViewById(menuItem).getVisibility());
        from.findViewById(menuItem).performClick();
        Activity a = next();
        assertEquals(expected, a.getClass());
        screenshot(a, "info-" + a.getClass().getSimpleName());
        return a;
    }

    /** The dialog shown with a web page in it. */
    private static android.app.Dialog conditions() {
        // getShownDialogs also lists dialogs shown earlier and since dismissed, hence the
        // isShowing check. The web view inside is what tells the conditions dialog apart from
        // others; the first match is returned, or null.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && find(d.getWindow().getDecorView(), WebView.class) != null) return d;
        }
        return null;
    }

    /**
     * The view with this id must be a WebView, or the cast throws.
     */
    private static ShadowWebView web(Activity a, int id) {
        return shadowOf((WebView) a.findViewById(id));
    }

    /** The HTML the screen's web view was given. */
    private static String page(Activity a, int id) {
        ShadowWebView.LoadDataWithBaseURL data = web(a, id).getLastLoadDataWithBaseURL();
        assertNotNull(data);
        return data.data;
    }

    /**
     * get sends a plain HTTP request that copies every header the web view was given, fails unless
     * the status is 200, and returns the whole body.
     */
    private static String get(String url, Map<String, String> headers) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        for (Map.Entry<String, String> h : headers.entrySet()) c.setRequestProperty(h.getKey(), h.getValue());
        assertEquals(200, c.getResponseCode());
        // The stream is closed by try-with-resources, and the body is decoded as UTF-8 whatever
        // the response declares.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
