/*
 * Drives the self-control module end to end through the ModuleTest helpers. It logs in, opens the
 * list from the menu, taps the "Peso" row and waits for the detail fragment to chart that
 * control's registers. It then adds a pattern with a single 21:15 take, checks the hour that
 * reaches the server and checks that the detail lists it. The steps run in a fixed order: each
 * waitFor or waitForContent blocks until an asynchronous screen or server state appears, so the
 * next tap finds its views.
 */
package garvovex.salud.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TimePicker;

import org.junit.Test;

import java.util.List;

import com.google.gson.JsonObject;

import garvovex.salud.R;
import garvovex.salud.activities.AutocontrolesActivity;
import garvovex.salud.fragments.AutocontrolDetalleFragment;
import garvovex.salud.fragments.AutocontrolPautaFragment;
import garvovex.salud.widgets.AutocontrolViewGraphic;

/** The self-control list, a self-control's detail with its history chart, and its pattern editor. */
public class SelfControlTest extends ModuleTest {
    @Test
    public void listDetailChartAndNewPattern() throws Exception {
        Activity screen = openFromMenu(loginForSelfControls(), R.id.linBtnAutocontroles);
        assertEquals(AutocontrolesActivity.class, screen.getClass());
        ListView list = screen.findViewById(R.id.generic_listView);
        screenshot(screen, "self-control-list");
        tapRow(list, "Peso");

        // The detail asks the server for the registers and charts them: the seed holds 72.4 and 72.1 kg.
        AutocontrolDetalleFragment detail = waitForContent(screen, AutocontrolDetalleFragment.class);
        AutocontrolViewGraphic chart = detail.getView().findViewById(R.id.autocontrolViewGraphic1);
        // The data set stays null until the registers arrive, so the test polls for it; reading
        // the entries earlier would fail on null.
        waitFor("the chart", () -> chart.getLineDataSet() != null);
        screenshot(screen, "self-control-detail");
        assertEquals(View.VISIBLE, chart.getLineChart().getVisibility());
        // The entries keep the seeded order, index 0 holding 72.4 and index 1 holding 72.1; the
        // 0.01 tolerance absorbs float rounding.
        assertEquals(2, chart.getLineDataSet().getEntries().size());
        assertEquals(72.4f, chart.getLineDataSet().getEntries().get(0).getY(), 0.01f);
        assertEquals(72.1f, chart.getLineDataSet().getEntries().get(1).getY(), 0.01f);

        // A new pattern with one hour at 21:15 goes to the server.
        screen.findViewById(R.id.btnAnyadirPauta).performClick();
        waitForContent(screen, AutocontrolPautaFragment.class);
        screen.findViewById(R.id.btnAnyadirToma).performClick();
        // The pause lets the time dialog open before dialog() fetches the latest one.
        idle(300);
        Dialog hour = dialog();
        TimePicker picker = hour.findViewById(R.id.timePicker1);
        picker.setHour(21);
        picker.setMinute(15);
        hour.findViewById(R.id.btnListo).performClick();
        menuItem(screen, R.id.action_accept);
        confirm();
        // The filter on configuration 400 and patient 1 waits for a count of two, and the pattern
        // just sent is read at index 1, so one matching pattern exists before the accept.
        waitFor("the new pattern on the server", () -> held("tracingPatterns", p -> p.get("tracingConfigurationId").getAsLong() == 400
                && p.get("patientId").getAsLong() == 1).size() == 2);
        List<JsonObject> patterns = held("tracingPatterns", p -> p.get("tracingConfigurationId").getAsLong() == 400 && p.get("patientId").getAsLong() == 1);
        JsonObject sent = patterns.get(1).getAsJsonObject("pattern");
        String at = sent.getAsJsonArray("hours").get(0).getAsJsonObject().get("hour").getAsString();
        // The hour travels as an ISO-8601 instant; converting it back in the default zone must
        // give 21:15, so the check holds in whatever zone the test runs.
        assertEquals(java.time.LocalTime.of(21, 15), java.time.Instant.parse(at).atZone(java.time.ZoneId.systemDefault()).toLocalTime());
        // After the send the detail fragment returns, and its pattern list must show the new hour.
        waitForContent(screen, AutocontrolDetalleFragment.class);
        assertTrue(texts(screen.findViewById(R.id.listView__pautas)).contains("21:15"));
        screenshot(screen, "self-control-patterns");
    }
}
