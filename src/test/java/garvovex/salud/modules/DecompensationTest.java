/*
 * Walks the decompensation module from its list of open symptom episodes: one seeded episode is
 * shown, a new symptom is picked from the project's list and saved without an end date, then the
 * seeded one is closed by accepting preset date and time pickers. Each step waits for the expected
 * fragment in the content frame and for the server store to change. At the end the open list must
 * hold only the new symptom.
 */
package garvovex.salud.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;

import garvovex.salud.R;
import garvovex.salud.activities.DescompensacionesActivity;
import garvovex.salud.fragments.DescompensacionesAbiertasFragment;
import garvovex.salud.fragments.DescompensacionesListaSintomasFragment;
import garvovex.salud.fragments.DescompensacionesRegistrarSintomaFragment;

/** The open decompensations, registering a symptom and closing a decompensation change what the server holds. */
public class DecompensationTest extends ModuleTest {
    @Test
    public void registerASymptomAndCloseAnOpenOne() throws Exception {
        Activity screen = openFromMenu(loginAsPatient(), R.id.linBtnDescompensaciones);
        assertEquals(DescompensacionesActivity.class, screen.getClass());
        waitForContent(screen, DescompensacionesAbiertasFragment.class);
        ListView open = screen.findViewById(R.id.generic_listView);
        waitFor("the open list", () -> open.getAdapter() != null && open.getAdapter().getCount() == 1);
        screenshot(screen, "decompensations-open");
        assertTrue(texts(open.getAdapter().getView(0, null, open)).contains("Hinchazón de piernas"));

        // A new symptom: "Mareo" from the project's list, sent as it is (started now).
        menuItem(screen, R.id.action_new);
        waitForContent(screen, DescompensacionesListaSintomasFragment.class);
        // The symptom choices sit in a second list view; tapRow renders its rows through the
        // adapter and clicks the first whose texts contain the name.
        tapRow((ListView) screen.findViewById(R.id.generic_listView_Bloque2), "Mareo");
        waitForContent(screen, DescompensacionesRegistrarSintomaFragment.class);
        // Accepting without touching the form must leave the stored register open, checked below
        // as an endDate that is missing or JSON null.
        menuItem(screen, R.id.action_accept);
        waitFor("the new symptom on the server", () -> !held("symptomRegisters", r -> r.get("symptomId").getAsLong() == 700).isEmpty());
        JsonObject added = held("symptomRegisters", r -> r.get("symptomId").getAsLong() == 700).get(0);
        assertTrue("still open", !added.has("endDate") || added.get("endDate").isJsonNull());

        // Back on the open list, which now holds both: close the swelling with an end date.
        DescompensacionesAbiertasFragment list = waitForContent(screen, DescompensacionesAbiertasFragment.class);
        ListView again = list.getView().findViewById(R.id.generic_listView);
        // Two rows confirm the list was rebuilt after the save instead of showing the earlier one.
        waitFor("both open", () -> again.getAdapter() != null && again.getAdapter().getCount() == 2);
        tapRow(again, "Hinchazón de piernas");
        waitForContent(screen, DescompensacionesRegistrarSintomaFragment.class);
        // Each picker is accepted by calling its positive-button handler directly, which keeps the
        // preset date, and then the preset time, as the end.
        screen.findViewById(R.id.txtFechaFin).performClick();
        ((DatePickerDialog) dialog()).onClick(dialog(), DatePickerDialog.BUTTON_POSITIVE);
        screen.findViewById(R.id.txtHoraFin).performClick();
        ((TimePickerDialog) dialog()).onClick(dialog(), TimePickerDialog.BUTTON_POSITIVE);
        idle(300);
        // After save and close, register 710 is polled until its endDate is present and not JSON
        // null.
        menuItem(screen, R.id.action_save_and_close);
        waitFor("the end date on the server", () -> {
            JsonObject swelling = held("symptomRegisters", r -> r.get("symptomRegisterId").getAsLong() == 710).get(0);
            return swelling.has("endDate") && !swelling.get("endDate").isJsonNull();
        });

        DescompensacionesAbiertasFragment after = waitForContent(screen, DescompensacionesAbiertasFragment.class);
        ListView last = after.getView().findViewById(R.id.generic_listView);
        // One row left means closing removed the swelling from the open list while the new symptom
        // stays.
        waitFor("only the new one open", () -> last.getAdapter() != null && last.getAdapter().getCount() == 1);
        assertTrue(texts(last.getAdapter().getView(0, null, last)).contains("Mareo"));
        screenshot(screen, "decompensations-after");
    }
}
