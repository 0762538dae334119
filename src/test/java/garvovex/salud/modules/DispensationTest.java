/*
 * Marks a delivery note as received, types its code and accepts, then checks the dispensation the
 * server stored and the code kept in shared preferences. ShadowXml is installed as a shadow for
 * this class.
 */
package garvovex.salud.modules;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.RadioButton;

import com.google.gson.JsonObject;

import org.junit.Test;

import garvovex.salud.R;
import garvovex.salud.activities.DispensacionActivity;

/** The dispensation screen sends the delivery note its form builds; the server holds it. */
@org.robolectric.annotation.Config(shadows = ShadowXml.class)
public class DispensationTest extends ModuleTest {
    @Test
    public void deliveryNoteIsSent() throws Exception {
        Activity screen = openFromMenu(loginAsPatient(), R.id.linBtnDispensaciones);
        assertEquals(DispensacionActivity.class, screen.getClass());
        ((RadioButton) screen.findViewById(R.id.radioBtnAlbaranRecibido)).setChecked(true);
        ((EditText) screen.findViewById(R.id.txtAlbaranRecibido)).setText("ALB-2024-0173");
        screenshot(screen, "dispensacion");
        menuItem(screen, R.id.action_accept);
        // Every stored dispensation fits, so the first one is the note just sent.
        waitFor("the delivery note on the server", () -> !held("dispensations", d -> true).isEmpty());
        JsonObject sent = held("dispensations", d -> true).get(0);
        assertEquals("ALB-2024-0173", sent.get("code").getAsString());
        assertEquals(5, sent.get("state").getAsInt());
        assertEquals(1, sent.get("patientId").getAsLong());
        // The code reaches preferences apart from the upload, so it gets its own wait rather than
        // a plain assert.
        waitFor("the code kept", () -> "ALB-2024-0173".equals(prefs().getString("dispensacionCodigoAlbaran", null)));
    }
}
