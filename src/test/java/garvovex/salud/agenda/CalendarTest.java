package garvovex.salud.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CalendarHelper;
import com.roomorama.caldroid.DateGridFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Date;

import garvovex.salud.R;
import garvovex.salud.activities.CalendarioActivity;
import garvovex.salud.fragments.CalendarioV2Fragment;
import garvovex.salud.utils.GlobalVariables;

/**
 * The calendar (v1 Caldroid; v2 CoolCalendar with the TAO flag) marks the days with events by
 * kind and opens a day; a private event is created, edited and deleted, and the server holds each
 * change.
 */
public class CalendarTest extends DayTest {
    @Test
    public void calendarV1MarksTheDaysAndOpensOne() throws Exception {
        Calendar tomorrow = DaySteps.day(1, 12);
        DaySteps.addAppointment(server, "Cita de control", tomorrow.getTimeInMillis());
        Activity cal = openCalendar();
        CaldroidFragment caldroid = null;
        for (Fragment f : ((FragmentActivity) cal).getSupportFragmentManager().getFragments())
            if (f instanceof CaldroidFragment) caldroid = (CaldroidFragment) f;
        assertNotNull(caldroid);
        if (caldroid.getMonth() != tomorrow.get(Calendar.MONTH) + 1) {
            cal.findViewById(R.id.calendar_right_arrow).performClick();
            idle(2000);
        }

        // Tomorrow: pending takes, self-controls and the appointment, one mark each; the day after: no appointment
        assertEquals(3, marks(caldroid, tomorrow.getTime()));
        Calendar after = DaySteps.day(2, 12);
        if (after.get(Calendar.MONTH) == tomorrow.get(Calendar.MONTH)) assertEquals(2, marks(caldroid, after.getTime()));

        // Tapping tomorrow opens its events
        DateGridFragment page = caldroid.getFragments().get(caldroid.getDateViewPager().getCurrentItem() % CaldroidFragment.NUMBER_OF_PAGES);
        int pos = page.getGridAdapter().getDatetimeList().indexOf(CalendarHelper.convertDateToDateTime(tomorrow.getTime()));
        page.getGridView().performItemClick(page.getGridView().getChildAt(pos), pos, pos);
        idle(1000);
        assertEquals(String.valueOf(tomorrow.get(Calendar.DAY_OF_MONTH)), ((TextView) cal.findViewById(R.id.lblDiaNumero)).getText().toString());
        assertTrue(DaySteps.rowNames(DaySteps.decor(cal)).containsAll(java.util.Arrays.asList("Cita de control", "Enalapril 10 mg comprimidos", "Peso")));
        screenshot(cal, "calendar");

        // Back leaves the calendar: it finishes and is destroyed, Caldroid detached with it
        cal.onBackPressed();
        idle(500);
        assertTrue(cal.isFinishing());
        calendar.pause().stop().destroy();
    }

    @Test
    public void calendarV2PrivateEventIsCreatedEditedAndDeleted() throws Exception {
        GlobalVariables.calendarV2 = true;
        try {
            Activity cal = openCalendar();
            Calendar tomorrow = DaySteps.day(1, 12);

            // New event for tomorrow
            shadowOf(cal).clickMenuItem(R.id.action_new_event);
            idle(1000);
            cal.findViewById(R.id.txtFecha).performClick();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ((TextView) cal.findViewById(R.id.txtTitulo)).setText("Análisis de sangre");
            shadowOf(cal).clickMenuItem(R.id.action_accept);
            assertTrue(DaySteps.confirm());
            waitFor("the new event on the server", () -> event("Análisis de sangre") != null);
            idle(1000);

            // Tomorrow is marked with an appointment and lists it; editing the title reaches the server
            View cell = openDay(cal, tomorrow);
            assertEquals(View.VISIBLE, cell.findViewById(R.id.calendarEventsP).getVisibility());
            DaySteps.row(DaySteps.decor(cal), "Análisis de sangre").performClick();
            idle(1000);
            ((TextView) cal.findViewById(R.id.txtTitulo)).setText("Análisis de sangre y orina");
            shadowOf(cal).clickMenuItem(R.id.action_accept);
            assertTrue(DaySteps.confirm());
            waitFor("the edited event on the server", () -> event("Análisis de sangre y orina") != null);
            assertEquals(null, event("Análisis de sangre"));
            idle(1000);

            // Deleting it removes it from the server and from the day
            openDay(cal, tomorrow);
            DaySteps.row(DaySteps.decor(cal), "Análisis de sangre y orina").performClick();
            idle(1000);
            shadowOf(cal).clickMenuItem(R.id.action_remove);
            assertTrue(DaySteps.confirm());
            waitFor("the event deleted on the server", () -> event("Análisis de sangre y orina") == null);
            idle(1000);
            openDay(cal, tomorrow);
            assertFalse(DaySteps.rowNames(DaySteps.decor(cal)).contains("Análisis de sangre y orina"));
            screenshot(cal, "calendar-v2");
        } finally {
            GlobalVariables.calendarV2 = false;
        }
    }

    @Test
    public void calendarV2ValidatesTheChosenPendingTake() throws Exception {
        GlobalVariables.calendarV2 = true;
        try {
            Activity cal = openCalendar();
            // A long press on today's 09:00 take opens the validator with it checked; OK sends it
            DaySteps.row(DaySteps.decor(cal), "Enalapril 10 mg comprimidos").performLongClick();
            idle(1000);
            cal.findViewById(R.id.button_validator_ok).performClick();
            DaySteps.confirm(); // asked when the chosen take is later than now
            waitFor("the take on the server", () -> DaySteps.intake(server, 102) != null);
        } finally {
            GlobalVariables.calendarV2 = false;
        }
    }

    @Test
    public void aPrivateEventSavedWhileTheAppIsAwayReturnsToTheCalendar() throws Exception {
        GlobalVariables.calendarV2 = true;
        try {
            Activity cal = openCalendar();
            shadowOf(cal).clickMenuItem(R.id.action_new_event);
            idle(1000);
            ((TextView) cal.findViewById(R.id.txtTitulo)).setText("Revisión de la vista");
            shadowOf(cal).clickMenuItem(R.id.action_accept);
            assertTrue(DaySteps.confirm());

            // The user leaves the app before the server answers; the answer arrives meanwhile
            calendar.pause().saveInstanceState(new android.os.Bundle()).stop();
            waitFor("the new event on the server", () -> event("Revisión de la vista") != null);
            settle();

            // Back in the app, the calendar shows again instead of the form already sent
            calendar.restart().resume();
            idle(1000);
            assertTrue(((FragmentActivity) cal).getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof CalendarioV2Fragment);
        } finally {
            GlobalVariables.calendarV2 = false;
        }
    }

    /** The calendar's controller, to finish it as the system would. */
    private ActivityController<CalendarioActivity> calendar;

    /** Logs the patient in and opens the calendar from the agenda's menu. */
    private Activity openCalendar() {
        Activity home = homeOfPatient();
        home.findViewById(R.id.linBtnAgenda).performClick();
        Activity agenda = followWhenStarted();
        shadowOf(agenda).clickMenuItem(R.id.action_go_to_calendar);
        Application application = (Application) app;
        waitFor("the calendar to start", () -> shadowOf(application).peekNextStartedActivity() != null);
        calendar = Robolectric.buildActivity(CalendarioActivity.class, shadowOf(application).getNextStartedActivity()).setup();
        idle(1000);
        return calendar.get();
    }

    /** The number of event-kind marks Caldroid draws on a day (its two base layers aside). */
    private static int marks(CaldroidFragment caldroid, Date day) {
        return ((LayerDrawable) caldroid.getBackgroundForDateTimeMap().get(CalendarHelper.convertDateToDateTime(day)).getCurrent()).getNumberOfLayers() - 2;
    }

    /** Taps the day on the v2 calendar (a day of another month switches to it) and returns its cell. */
    private View openDay(Activity cal, Calendar day) {
        GridView grid = cal.findViewById(R.id.calendar_grid);
        int i = cellOf(grid, day);
        grid.performItemClick(grid.getChildAt(i), i, i);
        idle(1000);
        return grid.getChildAt(cellOf(grid, day));
    }

    private static int cellOf(GridView grid, Calendar day) {
        for (int i = 0; i < grid.getCount(); i++) {
            Calendar c = Calendar.getInstance();
            c.setTime((Date) grid.getItemAtPosition(i));
            if (c.get(Calendar.YEAR) == day.get(Calendar.YEAR) && c.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)) return i;
        }
        throw new AssertionError("no cell for " + day.getTime());
    }

    /** The private event of the patient with the given title on the server, or null. */
    private JsonObject event(String title) {
        for (JsonElement e : server.getStore().snapshot("privateEvents"))
            if (title.equals(e.getAsJsonObject().get("title").getAsString())) return e.getAsJsonObject();
        return null;
    }
}
