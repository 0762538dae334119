/*
 * Drives the high-accessibility agenda of a seeded patient through the NET_MD target: taking and
 * skipping doses, ticking diary slots, paging days and walking the side menu. Each test starts
 * from login, which switches the static app target, and an after-hook restores it. The UI is
 * reached through three lookups: rows built by a list's adapter, views in the action bar's custom
 * view, and views in the current content fragment. Results are checked on the fake server's store,
 * polling for intakes by hour id or diary records by id, since sends finish asynchronously.
 */
package garvovex.salud.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;

import garvovex.salud.R;
import garvovex.salud.activities.alta_accesibilidad.AcercaDeActivityAltaAccesibilidad;
import garvovex.salud.activities.alta_accesibilidad.AgendaActivityAltaAccesibilidad;
import garvovex.salud.activities.alta_accesibilidad.AutocontrolesActivityAltaAccesibilidad;
import garvovex.salud.activities.alta_accesibilidad.ConsejosActivityAltaAccesibilidad;
import garvovex.salud.activities.alta_accesibilidad.SeleccionPerfilActivityAltaAccesibilidad;
import garvovex.salud.fragments.alta_accesibilidad.AgendaFragmentAltaAccesibilidad;
import garvovex.salud.utils.AppTarget;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.widgets.ListViewAltaAccesibilidadWidget;

/** The NET_MD high-accessibility mode of the seeded Parkinson patient (paciente3). */
@Config(instrumentedPackages = "garvovex.salud.devices.netmd")
public class AccesibilidadTest extends DeviceTest {
    @After
    public void resetTarget() {
        // GlobalVariables.appTarget is static and openAgenda sets it to NET_MD; restoring the
        // build's target after every test keeps later tests in the class and the suite out of the
        // accessible mode.
        GlobalVariables.appTarget = garvovex.salud.BuildConfig.appTarget;
    }

    /** The row of an accessible list that shows the text, built by its adapter as the list would. */
    static View row(View listWidget, String text) {
        // Rows are built through the adapter with no recycled view, so entries the ListView has
        // not laid out are found too. A missing text throws instead of returning null, so a lookup
        // alone works as an assertion.
        ListView lv = ((ListViewAltaAccesibilidadWidget) listWidget).getmListView();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View v = lv.getAdapter().getView(i, null, lv);
            if (texts(v).contains(text)) return v;
        }
        throw new AssertionError("no row " + text + " in the list");
    }

    /** A view of the custom action bar the current accessible screen set. */
    static View bar(Activity a, int id) {
        // The accessible screens put their home and confirm buttons in the action bar's custom
        // view, not in the content, so they are searched there.
        return ((AppCompatActivity) a).getSupportActionBar().getCustomView().findViewById(id);
    }

    private View find(Activity a, int id) {
        // The half-second idle first lets a fragment just swapped in by a click become the content
        // that is searched.
        idle(500);
        return content(a).getView().findViewById(id);
    }

    private JsonObject intake(long hourId) {
        // Returns the first stored intake with that hour id, or null while none has reached the
        // server, which makes it usable as a polling condition.
        for (JsonElement e : server.getStore().snapshot("intakes"))
            if (e.getAsJsonObject().get("hourId").getAsLong() == hourId) return e.getAsJsonObject();
        return null;
    }


    /** Opens a diary from the agenda, registers it, opens a part of the day and ticks a slot. */
    private void tickDiarySlot(Activity agenda, String diary, int part, String slot) {
        // Home is pressed until the agenda fragment is back, because the previous tick may have
        // left a diary screen open.
        while (!(content(agenda) instanceof AgendaFragmentAltaAccesibilidad)) {
            bar(agenda, R.id.home).performClick();
            idle(500);
        }
        row(find(agenda, R.id.listviewAgendaAltaAccesibilidad), diary).performClick();
        idle(2000);
        find(agenda, R.id.btnRegistar).performClick();
        // Only the activity diary asks for a kind of activity before the part of the day; this
        // helper always picks walking.
        if (diary.equals("Diario de actividad")) row(find(agenda, R.id.listViewTipoActividadAltaAccesibilidad), "Caminar").performClick();
        find(agenda, part).performClick();
        row(find(agenda, R.id.listviewSelectorDia), slot).performClick();
        // The action bar's item confirms the ticked slot; callers then poll registered with the
        // diary's id for the record.
        bar(agenda, R.id.menuItem).performClick();
    }

    /** Builds the activity the program starts next, once it starts it, and lets it settle for a moment. */
    @SuppressWarnings("unchecked")
    private Activity next() throws Exception {
        android.app.Application application = (android.app.Application) app;
        // peek does not consume the intent, so polling is harmless; getNextStartedActivity then
        // takes it off the queue, so the following call waits for the next start.
        waitFor("an activity to start", () -> shadowOf(application).peekNextStartedActivity() != null);
        Intent intent = shadowOf(application).getNextStartedActivity();
        // The class comes from the intent's component name, and the intent itself is passed so the
        // new screen gets its extras; setup runs it through create, start and resume.
        Activity a = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        idle(500);
        return a;
    }

    /** From the program's start: login of the Parkinson patient, who picks the patient profile. */
    private Activity openAgenda() throws Exception {
        // The target is switched before login so that login leads to the accessible profile choice
        // checked just below.
        GlobalVariables.appTarget = AppTarget.NET_MD;
        Activity perfil = loginAs("paciente3", "Paciente3");
        assertEquals(SeleccionPerfilActivityAltaAccesibilidad.class, perfil.getClass());
        perfil.findViewById(R.id.btnPerfilPaciente).performClick();
        Activity agenda = next();
        assertEquals(AgendaActivityAltaAccesibilidad.class, agenda.getClass());
        ListView list = ((ListViewAltaAccesibilidadWidget) agenda.findViewById(R.id.listviewAgendaAltaAccesibilidad)).getmListView();
        // Five entries means the seeded day is in: the takes at 09:00 and 21:00 and the three
        // diaries. The adapter is only set once the answers arrive, hence the null check.
        waitFor("the day's agenda", () -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        return agenda;
    }

    @Test
    public void agendaTakesAndMenu() throws Exception {
        Activity agenda = openAgenda();
        screenshot(agenda, "agenda-high-accessibility");

        // The day's takes and diaries; one day forward and back.
        View list = find(agenda, R.id.listviewAgendaAltaAccesibilidad);
        // row throws when a text is absent, so this loop asserts that each entry is listed.
        for (String s : new String[]{"Enalapril 10 mg comprimidos", "Diario de actividad", "Diario de temblor", "Diario de síntomas"}) row(list, s);
        TextView day = (TextView) find(agenda, R.id.tvFechaSeleccionada);
        // The list and the day shown use the screen's width; a row is one line of hour, name and dose beside its image.
        int width = agenda.getWindow().getDecorView().getWidth();
        ListView lv = ((ListViewAltaAccesibilidadWidget) list).getmListView();
        // Both the list and the date label must span most of the decor width: over 90% and over
        // half. At least one row must be laid out for the per-row checks below to test anything.
        assertTrue(lv.getWidth() > width * 0.9 && day.getWidth() > width / 2 && lv.getChildCount() > 0);
        assertEquals("Hoy", day.getText().toString());
        for (int i = 0; i < lv.getChildCount(); i++) {
            View r = lv.getChildAt(i);
            TextView hour = r.findViewById(R.id.tvHora), name = r.findViewById(R.id.tvNombreItem), dose = r.findViewById(R.id.tvDosis);
            // Horizontal order is image, hour, name, dose, with no overlap. The vertical overlap
            // of hour and name means they share a line, and the name may wrap to at most two
            // lines.
            assertTrue(r.findViewById(R.id.imgItemLista).getRight() <= hour.getLeft() && hour.getRight() <= name.getLeft() && name.getRight() <= dose.getLeft());
            assertTrue(hour.getTop() < name.getBottom() && name.getTop() < hour.getBottom() && name.getLineCount() <= 2);
        }
        // Labels are relative to today: one step forward shows Mañana, two back from there show
        // Ayer, and one forward returns to Hoy.
        find(agenda, R.id.imgButtonNextDay).performClick();
        assertEquals("Mañana", day.getText().toString());
        find(agenda, R.id.imgButtonPreviousDay).performClick();
        find(agenda, R.id.imgButtonPreviousDay).performClick();
        assertEquals("Ayer", day.getText().toString());
        find(agenda, R.id.imgButtonNextDay).performClick();
        assertEquals("Hoy", day.getText().toString());

        // 09:00 taken, the counter raised to 2; 21:00 not taken for the second reason.
        row(find(agenda, R.id.listviewAgendaAltaAccesibilidad), seedHour("09:00")).performClick();
        // The counter starts at the dose the row shows (Dosis: 1), so one tap of plus makes it 2,
        // which is what is then stored as takenDose.
        find(agenda, R.id.btnTomado).performClick();
        find(agenda, R.id.btnSuma).performClick();
        assertEquals("2", ((TextView) find(agenda, R.id.tvValor)).getText().toString());
        assertTrue(find(agenda, R.id.btnGuardar).getWidth() > width * 0.9);
        find(agenda, R.id.btnGuardar).performClick();
        // The wait covers both the stored intake and the return to the agenda fragment, so the
        // next row lookup finds the agenda's list and not the take's screen.
        waitFor("the take", () -> intake(192) != null && content(agenda) instanceof AgendaFragmentAltaAccesibilidad);
        assertEquals(2.0, intake(192).get("takenDose").getAsDouble(), 0);
        assertTrue(intake(192).get("untakenReasonId").isJsonNull());

        row(find(agenda, R.id.listviewAgendaAltaAccesibilidad), seedHour("21:00")).performClick();
        // Not taken opens a list of reasons in the same list view the activity kinds use; "Efectos
        // adversos" is stored as reason id 2.
        find(agenda, R.id.btnNoTomado).performClick();
        row(find(agenda, R.id.listViewTipoActividadAltaAccesibilidad), "Efectos adversos").performClick();
        bar(agenda, R.id.menuItem).performClick();
        waitFor("the take not taken", () -> intake(193) != null);
        assertEquals(2, intake(193).get("untakenReasonId").getAsLong());

        // The menu opens each of its screens; its bottom button goes back to the profile choice.
        Activity screen = agenda;
        // Each pair is a menu position and the screen it must open; every click must finish the
        // current screen, and position 0 brings the agenda back at the end.
        for (Object[] item : new Object[][]{{1, AutocontrolesActivityAltaAccesibilidad.class}, {2, ConsejosActivityAltaAccesibilidad.class},
                {3, AcercaDeActivityAltaAccesibilidad.class}, {0, AgendaActivityAltaAccesibilidad.class}}) {
            ListView menu = screen.findViewById(R.id.listView_bloque2_y_bloque3);
            // performItemClick is given no view; the position and the id are both the item's
            // index.
            menu.performItemClick(null, (Integer) item[0], (Integer) item[0]);
            Activity next = next();
            assertEquals(item[1], next.getClass());
            assertTrue(screen.isFinishing());
            screen = next;
            // On the self-controls screen the tremor diary must be listed; row throws if it is
            // not.
            if (next instanceof AutocontrolesActivityAltaAccesibilidad) row(find(next, R.id.listViewAutocontrolesAltaAccesibilidad), "Diario de temblor");
        }
        // A positive height shows the logout button is laid out and visible before it is clicked.
        assertTrue(screen.findViewById(R.id.lin_btnCerrarSesion).getHeight() > 0);
        screen.findViewById(R.id.lin_btnCerrarSesion).performClick();
        assertEquals(SeleccionPerfilActivityAltaAccesibilidad.class, next().getClass());
    }

    /** The dose a take row of the agenda shows. */
    private String dose(Activity agenda, String hour) {
        // The take's row is found by its hour and the text of its dose view is returned.
        return ((TextView) row(find(agenda, R.id.listviewAgendaAltaAccesibilidad), seedHour(hour)).findViewById(R.id.tvDosis)).getText().toString();
    }

    @Test
    public void takesWhenTheEventsComeBeforeTheTreatments() throws Exception {
        // The events' answer is taken first: the day's list is built before the treatments come.
        CountDownLatch treatments = server.hold("v4-treatments/patient/{p}/list");
        Activity agenda = openAgenda();
        treatments.countDown();
        // Each take shows its dose as in the usual order, and registers from its screen.
        waitFor("the takes' doses", () -> dose(agenda, "09:00").equals("Dosis: 1") && dose(agenda, "21:00").equals("Dosis: 1"));
        row(find(agenda, R.id.listviewAgendaAltaAccesibilidad), seedHour("09:00")).performClick();
        find(agenda, R.id.btnTomado).performClick();
        find(agenda, R.id.btnGuardar).performClick();
        waitFor("the take", () -> intake(192) != null);
    }

    @Test
    public void diariesSendTheirRecords() throws Exception {
        Activity agenda = openAgenda();
        // Activity diary: walking 06:00-07:00; tremor 14:00-14:30; symptoms 21:00-21:30, stiffness.
        tickDiarySlot(agenda, "Diario de actividad", R.id.lin_manyana, "06:00 - 07:00");
        // Each diary's records are read by its id and matched on the slot's start time and value.
        waitFor("the activity diary", () -> registered(473).contains("06:00;1"));
        tickDiarySlot(agenda, "Diario de temblor", R.id.lin_tarde, "14:00 - 14:30");
        waitFor("the tremor diary", () -> registered(481).contains("14:00;1"));
        tickDiarySlot(agenda, "Diario de síntomas", R.id.lin_noche, "21:00 - 21:30");
        // The symptoms diary asks for a symptom after the slot is confirmed, so a second confirm
        // is needed to send.
        row(find(agenda, R.id.listViewTipoActividadAltaAccesibilidad), "Rigidez").performClick();
        bar(agenda, R.id.menuItem).performClick();
        waitFor("the symptoms diary", () -> registered(491).contains("21:00;4911"));
    }

    @Test
    public void activityDiarySendsANewActivityBesideTheDaysOthers() throws Exception {
        Activity agenda = openAgenda();
        tickDiarySlot(agenda, "Diario de actividad", R.id.lin_manyana, "06:00 - 07:00");
        waitFor("the walk", () -> registered(473).contains("06:00;1"));
        // Eating 08:00-09:00, the day already holding the walk.
        while (!(content(agenda) instanceof AgendaFragmentAltaAccesibilidad)) {
            bar(agenda, R.id.home).performClick();
            idle(500);
        }
        row(find(agenda, R.id.listviewAgendaAltaAccesibilidad), "Diario de actividad").performClick();
        idle(2000);
        find(agenda, R.id.btnRegistar).performClick();
        row(find(agenda, R.id.listViewTipoActividadAltaAccesibilidad), "Comer").performClick();
        find(agenda, R.id.lin_manyana).performClick();
        row(find(agenda, R.id.listviewSelectorDia), "08:00 - 09:00").performClick();
        bar(agenda, R.id.menuItem).performClick();
        // The meal is sent under id 472, while the walk went under 473 in the same morning.
        waitFor("the meal", () -> registered(472).contains("08:00;1"));
    }
}
