package garvovex.salud.modules;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import androidx.fragment.app.Fragment;

import garvovex.salud.R;
import garvovex.salud.fragments.AutocontrolDetalleFragment;
import garvovex.salud.fragments_autocontroles.AutocontrolPesoFragment;
import garvovex.salud.fragments_autocontroles.AutocontrolTabaquismoFragment;
import garvovex.salud.utils.AppTarget;

/** ENTRENA_EII (ABBVIE takes the same path): a self-control with its own form opens it, and the form sends its record. */
public class SinglePurposeFormTest extends ModuleTest {
    @Test
    public void weightFormSendsItsRecord() throws Exception {
        Activity screen = openForm("Peso", AutocontrolPesoFragment.class);
        ((EditText) screen.findViewById(R.id.txtPeso)).setText("71.8");
        screenshot(screen, "form-peso");
        assertEquals("71.8", send(screen, 401));
    }

    /** The smoking form fixes its variable's id (1) in its code. */
    @Test
    public void smokingFormSendsItsRecord() throws Exception {
        Activity screen = openForm("Tabaquismo", AutocontrolTabaquismoFragment.class);
        ((EditText) screen.findViewById(R.id.txtCigarrillosDia)).setText("4");
        screenshot(screen, "form-tabaquismo");
        assertEquals("4", send(screen, 1));
    }

    /** Opens the self-control's detail from the menu's list and its form from there. */
    private Activity openForm(String row, Class<? extends Fragment> form) {
        useTarget(AppTarget.ENTRENA_EII);
        Activity screen = openFromMenu(loginForSelfControls(), R.id.linBtnAutocontroles);
        tapRow((ListView) screen.findViewById(R.id.generic_listView), row);
        waitForContent(screen, AutocontrolDetalleFragment.class);
        screen.findViewById(R.id.btnRegistrarControl).performClick();
        idle(300);
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) confirm(); // a control due today
        waitForContent(screen, form);
        return screen;
    }

    /** Accepts the form and returns the value the server stored for the variable (after its two seeded records); the detail comes back. */
    private String send(Activity screen, long variableId) {
        menuItem(screen, R.id.action_accept);
        waitFor("the record on the server", () -> held("tracingRegisters", r -> r.get("variableId").getAsLong() == variableId).size() == 3);
        List<JsonObject> records = held("tracingRegisters", r -> r.get("variableId").getAsLong() == variableId);
        waitForContent(screen, AutocontrolDetalleFragment.class);
        return records.get(2).getAsJsonArray("values").get(0).getAsString();
    }
}
