/*
 * Drives the crisis module for the asthma target as the second seeded patient. The list must show
 * the server's rows; a new crisis is filled in through the template's form widgets and saved, then
 * an existing register is edited. After each save the test reads the server's crisisRegisters
 * store through held and pulls single variable values out with value, so both the screens and the
 * stored JSON are checked. Widgets are found by the label they display, and dialogs are answered
 * through the shared helpers.
 */
package garvovex.salud.modules;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;

import garvovex.salud.R;
import garvovex.salud.activities.CrisisActivity;
import garvovex.salud.fragments.crisis.CrisisAddEditFragment;
import garvovex.salud.fragments.crisis.CrisisListFragment;
import garvovex.salud.utils.AppTarget;

/** ASMA: the crisis list loads its templates and registers; a crisis is added and one is edited. */
public class CrisisTest extends ModuleTest {
    @Test
    public void listAddAndEdit() throws Exception {
        useTarget(AppTarget.ASMA);
        Activity screen = openFromMenu(loginAs("paciente2", "Paciente2"), R.id.linBtnCrisis);
        assertEquals(CrisisActivity.class, screen.getClass());
        // The list is taken from the fragment's own view; its adapter is only set once the
        // registers arrive, which the next line polls for.
        ListView list = waitForContent(screen, CrisisListFragment.class).getView().findViewById(R.id.generic_listView);
        waitFor("the crisis list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        screenshot(screen, "crisis-list");
        // Row 1 is rendered through the adapter, since rows may not be laid out yet, and texts
        // ends each visible text with a bar.
        assertEquals("05-11-2025|Tos y pitos al respirar|", texts(list.getAdapter().getView(1, null, list)));

        // A new crisis from the pathology's template.
        menuItem(screen, R.id.action_new);
        ViewGroup widgets = waitForContent(screen, CrisisAddEditFragment.class).getView().findViewById(R.id.autocontrolWidgetGroupLevel01);
        // The start date opens a picker whose done button accepts its preset value, so no date is
        // typed.
        field(widgets, "Fecha de inicio").findViewById(R.id.TextView02).performClick();
        dialog().findViewById(R.id.btnListo).performClick();
        field(widgets, "Intensidad").findViewById(R.id.textView02).performClick();
        tapText(dialog().getWindow().getDecorView(), "Grave");
        confirm();
        ((EditText) field(widgets, "Síntomas")).setText("Ahogo al subir escaleras");
        idle(300);
        screenshot(screen, "crisis-new");
        menuItem(screen, R.id.action_accept);
        // Two registers for patient 2 means the seeded one plus the new one; held re-reads the
        // store on every poll.
        waitFor("the new crisis on the server", () -> held("crisisRegisters", c -> c.get("patientId").getAsLong() == 2).size() == 2);
        // Every register but 620 is new, so the first match is the one just added.
        JsonObject added = held("crisisRegisters", c -> c.get("registerId").getAsLong() != 620).get(0);
        assertEquals("6013", value(added, 601));
        assertEquals("Ahogo al subir escaleras", value(added, 603));

        // Back to the list, which now shows both; the older one is edited.
        menuItem(screen, android.R.id.home);
        ListView again = waitForContent(screen, CrisisListFragment.class).getView().findViewById(R.id.generic_listView);
        // Three rows, one more than before the add, show the list was rebuilt after the save.
        waitFor("both crises", () -> again.getAdapter() != null && again.getAdapter().getCount() == 3);
        tapRow(again, "Tos y pitos al respirar");
        widgets = waitForContent(screen, CrisisAddEditFragment.class).getView().findViewById(R.id.autocontrolWidgetGroupLevel01);
        // In the edit form the text widget shows its current content, so field finds it by the old
        // symptom text rather than by its label.
        EditText symptoms = (EditText) field(widgets, "Tos y pitos al respirar");
        assertEquals("Tos y pitos al respirar", symptoms.getText().toString());
        symptoms.setText("Tos, peor por la noche");
        idle(300);
        menuItem(screen, R.id.action_accept);
        // Polling on variable 603's new text waits until the save reached the server; the asserts
        // after it check that variables 600 and 601 kept their values and that no register was
        // added.
        waitFor("the edited crisis on the server", () -> "Tos, peor por la noche".equals(value(held("crisisRegisters", c -> c.get("registerId").getAsLong() == 620).get(0), 603)));
        JsonObject edited = held("crisisRegisters", c -> c.get("registerId").getAsLong() == 620).get(0);
        assertEquals("05-11-2025 23:10", value(edited, 600));
        assertEquals("6012", value(edited, 601));
        assertEquals(2, held("crisisRegisters", c -> c.get("patientId").getAsLong() == 2).size());
    }

    /**
     * Returns the first value of the entry whose crisisVariableId matches, or null when the crisis
     * has no entry for that variable.
     */
    private static String value(JsonObject crisis, long variableId) {
        for (com.google.gson.JsonElement r : crisis.getAsJsonArray("crisisRegisters")) {
            JsonObject reg = r.getAsJsonObject();
            if (reg.get("crisisVariableId").getAsLong() == variableId) return reg.getAsJsonArray("values").get(0).getAsJsonObject().get("value").getAsString();
        }
        return null;
    }
}
