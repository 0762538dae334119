package garvovex.salud.jobs13;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import garvovex.salud.R;
import garvovex.salud.fragments.AutocontrolDetalleFragment;
import garvovex.salud.fragments_autocontroles.AutocontrolPesoFragment;
import garvovex.salud.utils.AppTarget;

/** J16 (ENTRENA_EII; ABBVIE takes the same path): a self-control with its own form opens it, and the form sends its record. */
public class SinglePurposeFormTest extends Jobs13Test {
    @Test
    public void weightFormSendsItsRecord() throws Exception {
        useTarget(AppTarget.ENTRENA_EII);
        Activity screen = openFromMenu(loginForSelfControls(), R.id.linBtnAutocontroles);
        tapRow((ListView) screen.findViewById(R.id.generic_listView), "Peso");
        waitForContent(screen, AutocontrolDetalleFragment.class);
        screen.findViewById(R.id.btnRegistrarControl).performClick();
        idle(300);
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) confirm(); // a control due today
        waitForContent(screen, AutocontrolPesoFragment.class);
        ((EditText) screen.findViewById(R.id.txtPeso)).setText("71.8");
        screenshot(screen, "j16-peso");
        menuItem(screen, R.id.action_accept);
        waitFor("the weight on the server", () -> held("tracingRegisters", r -> r.get("variableId").getAsLong() == 401).size() == 3);
        List<JsonObject> weights = held("tracingRegisters", r -> r.get("variableId").getAsLong() == 401);
        assertEquals("71.8", weights.get(2).getAsJsonArray("values").get(0).getAsString());
        waitForContent(screen, AutocontrolDetalleFragment.class);
    }
}
