package garvovex.salud.jobs10;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.graphics.drawable.LayerDrawable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.roomorama.caldroid.CaldroidFragment;

import org.junit.Test;

import java.util.Map;

import garvovex.salud.AppTest;
import garvovex.salud.R;

/** J07: calendar and private events. */
public class CalendarTest extends AppTest {
    @Test
    public void calendarV2() throws Exception {
        garvovex.salud.utils.GlobalVariables.calendarV2 = true;
        try {
            Activity home = loginAsPatient();
            home.findViewById(R.id.linBtnAgenda).performClick();
            Activity agenda = followWhenStarted();
            shadowOf(agenda).clickMenuItem(R.id.action_go_to_calendar);
            Activity cal = followWhenStarted();
            idle(3000);
            screenshot(cal, "j07-cal2");
            android.widget.GridView grid = cal.findViewById(R.id.calendar_grid);
            for (int i = 0; i < grid.getChildCount(); i++) {
                View c = grid.getChildAt(i);
                System.out.println("CELL " + grid.getItemAtPosition(i) + " P=" + c.findViewById(R.id.calendarEventsP).getVisibility() + " T=" + c.findViewById(R.id.calendarEventsT).getVisibility() + " D=" + c.findViewById(R.id.calendarEventsD).getVisibility());
            }
            shadowOf(cal).clickMenuItem(R.id.action_new_event);
            idle(1500);
            cal.findViewById(R.id.txtFecha).performClick();
            idle(300);
            android.app.DatePickerDialog dp = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
            java.util.Calendar t = java.util.Calendar.getInstance();
            t.add(java.util.Calendar.DAY_OF_MONTH, 1);
            dp.updateDate(t.get(java.util.Calendar.YEAR), t.get(java.util.Calendar.MONTH), t.get(java.util.Calendar.DAY_OF_MONTH));
            dp.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            idle(300);
            ((android.widget.TextView) cal.findViewById(R.id.txtTitulo)).setText("Análisis de sangre");
            J10.dump(J10.decor(cal), "");
            shadowOf(cal).clickMenuItem(R.id.action_accept);
            idle(500);
            System.out.println("CONFIRM " + J10.confirm());
            idle(4000);
            System.out.println("PE " + server.getStore().snapshot("privateEvents"));
            screenshot(cal, "j07-created2");
            openDay(cal, t);
            View row = J10.row(J10.decor(cal), "Análisis de sangre");
            System.out.println("ROW " + row);
            row.performClick();
            idle(1500);
            J10.dump(J10.decor(cal), "");
            ((android.widget.TextView) cal.findViewById(R.id.txtTitulo)).setText("Análisis de sangre y orina");
            idle(300);
            shadowOf(cal).clickMenuItem(R.id.action_accept);
            idle(500);
            System.out.println("CONFIRM " + J10.confirm());
            idle(3000);
            System.out.println("PE2 " + server.getStore().snapshot("privateEvents"));
            openDay(cal, t);
            J10.row(J10.decor(cal), "Análisis de sangre y orina").performClick();
            idle(1500);
            shadowOf(cal).clickMenuItem(R.id.action_remove);
            idle(500);
            System.out.println("CONFIRM " + J10.confirm());
            idle(3000);
            System.out.println("PE3 " + server.getStore().snapshot("privateEvents"));
            openDay(cal, t);
            System.out.println("ROWS " + J10.rowNames(J10.decor(cal)));
        } finally {
            garvovex.salud.utils.GlobalVariables.calendarV2 = false;
        }
    }

    private void openDay(Activity cal, java.util.Calendar day) {
        android.widget.GridView grid = cal.findViewById(R.id.calendar_grid);
        for (int i = 0; i < grid.getCount(); i++) {
            java.util.Calendar c = java.util.Calendar.getInstance();
            c.setTime((java.util.Date) grid.getItemAtPosition(i));
            if (c.get(java.util.Calendar.DAY_OF_YEAR) == day.get(java.util.Calendar.DAY_OF_YEAR)) {
                grid.performItemClick(grid.getChildAt(i), i, i);
                break;
            }
        }
        idle(1000);
    }

    @Test
    public void calendarV1() throws Exception {
        Activity home = loginAsPatient();
        home.findViewById(R.id.linBtnAgenda).performClick();
        Activity agenda = followWhenStarted();
        shadowOf(agenda).clickMenuItem(R.id.action_go_to_calendar);
        Activity cal = followWhenStarted();
        idle(3000);
        screenshot(cal, "j07-cal");
        System.out.println("ACT " + cal.getClass());
        CaldroidFragment cf = null;
        for (Fragment f : ((FragmentActivity) cal).getSupportFragmentManager().getFragments())
            for (Fragment c : f.getChildFragmentManager().getFragments())
                if (c instanceof CaldroidFragment) cf = (CaldroidFragment) c;
        System.out.println("CF " + cf);
        for (Map.Entry<hirondelle.date4j.DateTime, Drawable> e : cf.getBackgroundForDateTimeMap().entrySet()) {
            Drawable d = e.getValue().getCurrent();
            System.out.println("DAY " + e.getKey() + " " + (d instanceof LayerDrawable ? ((LayerDrawable) d).getNumberOfLayers() : d));
        }
        java.util.Calendar t = java.util.Calendar.getInstance();
        t.add(java.util.Calendar.DAY_OF_MONTH, 1);
        hirondelle.date4j.DateTime day = com.roomorama.caldroid.CalendarHelper.convertDateToDateTime(t.getTime());
        com.roomorama.caldroid.DateGridFragment page = cf.getFragments().get(cf.getDateViewPager().getCurrentItem() % com.roomorama.caldroid.CaldroidFragment.NUMBER_OF_PAGES);
        int pos = page.getGridAdapter().getDatetimeList().indexOf(day);
        System.out.println("POS " + pos);
        page.getGridView().performItemClick(page.getGridView().getChildAt(pos), pos, pos);
        idle(1500);
        J10.dump(J10.decor(cal), "");
        shadowOf(cal).clickMenuItem(R.id.action_new_event);
        idle(1500);
        J10.dump(J10.decor(cal), "");
        ((android.widget.TextView) cal.findViewById(R.id.txtTitulo)).setText("Análisis de sangre");
        ((android.widget.TextView) cal.findViewById(R.id.txtObservaciones)).setText("En ayunas");
        shadowOf(cal).clickMenuItem(R.id.action_accept);
        idle(500);
        System.out.println("CONFIRM " + J10.confirm());
        idle(4000);
        System.out.println("PE " + server.getStore().snapshot("privateEvents"));
        J10.dump(J10.decor(cal), "");
        screenshot(cal, "j07-created");
    }
}
