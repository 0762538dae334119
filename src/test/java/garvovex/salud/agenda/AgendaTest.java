package garvovex.salud.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import garvovex.salud.R;
import garvovex.salud.fragments.AgendaV2Fragment;
import garvovex.salud.utils.GlobalVariables;

/**
 * The day's agenda (from the menu) lists the takes, self-controls and appointments the
 * server's treatments and events give for today; batch validation registers the chosen takes.
 * With the calendar v2 flag (TAO) the agenda groups the day by hour.
 */
public class AgendaTest extends DayTest {
    @Test
    public void agendaListsTheDayAndValidatesTheChosenTakes() throws Exception {
        DaySteps.addAppointment(server, "Cita de control", server.getStore().today("23:00")); // later today, still to come
        Activity agenda = openAgenda();

        // Every-day takes and self-controls of the seeded treatments, and the appointment
        List<String> rows = DaySteps.rowNames(DaySteps.decor(agenda));
        for (String name : Arrays.asList("Metformina 850 mg comprimidos", "Peso", "Enalapril 10 mg comprimidos", "Glucómetro",
                "Medidas de tensión arterial", "Cita de control"))
            assertTrue(name + " in " + rows, rows.contains(name));
        assertEquals(2, rows.stream().filter("Enalapril 10 mg comprimidos"::equals).count());

        // Batch validation of the two Enalapril takes (09:00, 21:00)
        shadowOf(agenda).clickMenuItem(R.id.action_multi_validate);
        idle(1000);
        for (View row : DaySteps.rows(agenda, R.id.row_lista_dias__bloque_der_abajo, "Enalapril 10 mg comprimidos")) row.performClick();
        agenda.findViewById(R.id.buttonValidatorOk).performClick();
        DaySteps.confirm(); // asked when a chosen take is later than now
        waitFor("both takes on the server", () -> DaySteps.intake(server, 102) != null && DaySteps.intake(server, 103) != null);
        for (int hour : new int[]{102, 103}) {
            assertTrue(DaySteps.intake(server, hour).get("untakenReasonId").isJsonNull());
            assertEquals(1f, DaySteps.intake(server, hour).get("takenDose").getAsFloat(), 0f);
        }

        // Pulled to refresh, the agenda shows both as registered
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) agenda.findViewById(R.id.genericListView).getParent().getParent();
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        waitFor("the registered takes", () -> DaySteps.names(DaySteps.rows(agenda, R.id.row_lista_dias__bloque_der_abajo_registradas, null))
                .equals(Arrays.asList("Enalapril 10 mg comprimidos", "Enalapril 10 mg comprimidos")));
        screenshot(agenda, "agenda");
    }

    @Test
    public void agendaV2GroupsTheDayByHour() throws Exception {
        GlobalVariables.calendarV2 = true;
        try {
            Activity agenda = openAgenda();
            assertEquals(AgendaV2Fragment.class, ((androidx.fragment.app.FragmentActivity) agenda).getSupportFragmentManager()
                    .findFragmentById(R.id.content_frame).getClass());
            ListView list = agenda.findViewById(R.id.generic_listView);
            assertTrue(((TextView) agenda.findViewById(R.id.textV_agenda_header)).getText().toString().startsWith("Hoy, "));
            // One card per hour (seed hours): 08:00 Metformina, 08:30 Peso, 09:00 Enalapril, 10:00 Glucómetro
            String[][] expected = {{"08:00", "Metformina 850 mg comprimidos"}, {"08:30", "Peso"}, {"09:00", "Enalapril 10 mg comprimidos"}, {"10:00", "Glucómetro"}};
            for (int i = 0; i < expected.length; i++) {
                View card = list.getChildAt(i + list.getHeaderViewsCount());
                assertEquals(seedHour(expected[i][0]), ((TextView) card.findViewById(R.id.lblDiaActual)).getText().toString());
                assertEquals(Arrays.asList(expected[i][1]), DaySteps.rowNames(card));
            }
            screenshot(agenda, "agenda-v2");

            // A long press on the 09:00 take opens the validator with it checked; its card, drawn again
            // under the bar, keeps it checked (the evening's cards are not on screen yet)
            DaySteps.row(DaySteps.decor(agenda), "Enalapril 10 mg comprimidos").performLongClick();
            idle(1000);
            assertTrue("checked after the layout", ((CheckBox) DaySteps.row(DaySteps.decor(agenda), "Enalapril 10 mg comprimidos").findViewById(R.id.checkBox1)).isChecked());
            // Scrolled to the evening, the 21:00 card, drawn for the first time, offers its take: a tap checks it
            list.setSelection(list.getCount() - 1);
            idle(1000);
            DaySteps.row(DaySteps.decor(agenda), "Enalapril 10 mg comprimidos").performClick();
            idle(1000);
            CheckBox box = DaySteps.row(DaySteps.decor(agenda), "Enalapril 10 mg comprimidos").findViewById(R.id.checkBox1);
            assertTrue(box.isShown() && box.isChecked());
            screenshot(agenda, "agenda-v2-validator");
            agenda.findViewById(R.id.button_validator_ok).performClick();
            DaySteps.confirm(); // asked when a chosen take is later than now
            waitFor("both takes on the server", () -> DaySteps.intake(server, 102) != null && DaySteps.intake(server, 103) != null);
        } finally {
            GlobalVariables.calendarV2 = false;
        }
    }

    @Test
    public void theValidatorOffersNoBoxOnARegisteredTake() throws Exception {
        DaySteps.validateTake(server, 100, 102, server.getStore().today("09:00")); // the 09:00 Enalapril, taken
        Activity agenda = openAgenda();
        assertEquals(Arrays.asList("Enalapril 10 mg comprimidos"), DaySteps.names(DaySteps.rows(agenda, R.id.row_lista_dias__bloque_der_abajo_registradas, null)));

        shadowOf(agenda).clickMenuItem(R.id.action_multi_validate);
        idle(1000);
        assertTrue(DaySteps.rows(agenda, R.id.row_lista_dias__bloque_der_abajo, "Enalapril 10 mg comprimidos").get(0).findViewById(R.id.checkBox1).isShown());
        assertFalse(DaySteps.rows(agenda, R.id.row_lista_dias__bloque_der_abajo_registradas, null).get(0).findViewById(R.id.checkBox1).isShown());
    }

    /**
     * Logs the patient in and, once the home shows the day, opens the agenda from the menu and waits for
     * its own reload to end.
     */
    private Activity openAgenda() {
        Activity home = homeOfPatient();
        home.findViewById(R.id.linBtnAgenda).performClick();
        Activity agenda = followWhenStarted();
        waitFor("the day's rows", () -> !DaySteps.rowNames(DaySteps.decor(agenda)).isEmpty());
        settle();
        return agenda;
    }
}
