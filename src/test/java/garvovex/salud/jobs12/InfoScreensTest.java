package garvovex.salud.jobs12;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import garvovex.salud.R;

/** J14: advice, help, about, conditions, tour. */
public class InfoScreensTest extends Base12 {
    @Test
    public void explore() throws Exception {
        Activity home = loginAsPatient();
        Activity screen = open(home, R.id.linBtnConsejos);
        System.out.println("SCREEN " + screen.getClass().getSimpleName() + " " + describe(screen.findViewById(R.id.webView1)));
        screen = open(screen, R.id.linBtnAyuda);
        System.out.println("SCREEN " + screen.getClass().getSimpleName() + " " + describe(screen.findViewById(R.id.webViewAyuda)));
        screen = open(screen, R.id.linBtnAcercaDe);
        System.out.println("SCREEN " + screen.getClass().getSimpleName() + " " + describe(screen.findViewById(R.id.webViewAcercaDe)));
        screen.findViewById(R.id.linBtnCondiciones).performClick();
        idle(2000);
        System.out.println("DIALOG " + ShadowAlertDialog.getLatestAlertDialog());
        screen = open(screen, R.id.linBtnTour);
        System.out.println("SCREEN " + screen.getClass().getSimpleName());
        screenshot(screen, "j14-tour");
    }

    private Activity open(Activity from, int menuItem) throws Exception {
        System.out.println("VIS " + from.findViewById(menuItem).getVisibility());
        from.findViewById(menuItem).performClick();
        Activity a = followWhenStarted();
        idle(1000);
        screenshot(a, "j14-" + a.getClass().getSimpleName());
        return a;
    }

    static String describe(Object o) {
        if (!(o instanceof WebView)) return String.valueOf(o);
        ShadowWebView s = shadowOf((WebView) o);
        ShadowWebView.LoadDataWithBaseURL d = s.getLastLoadDataWithBaseURL();
        return "url=" + s.getLastLoadedUrl() + " headers=" + s.getLastAdditionalHttpHeaders() + " data=" + (d == null ? null : d.baseUrl + " " + d.data.substring(0, Math.min(200, d.data.length())));
    }
}
