package garvovex.salud.jobs10;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import garvovex.salud.AppTest;
import garvovex.salud.R;

/** J06: the day's agenda. */
public class AgendaTest extends AppTest {
    @Test
    public void agendaListsTheDay() throws Exception {
        Activity home = loginAsPatient();
        home.findViewById(R.id.linBtnAgenda).performClick();
        Activity agenda = followWhenStarted();
        idle(3000);
        screenshot(agenda, "j06-agenda");
        System.out.println("ACT " + agenda.getClass());
        dump(agenda.getWindow().getDecorView(), "");
        org.robolectric.Shadows.shadowOf(agenda).clickMenuItem(R.id.action_multi_validate);
        idle(1500);
        java.util.List<View> rows = new java.util.ArrayList<>();
        find(agenda.getWindow().getDecorView(), R.id.linLayout_item_hora_separador_asunto, rows);
        for (View r : rows) {
            String name = ((TextView) r.findViewById(R.id.txtAsunto)).getText().toString();
            if (name.startsWith("Enalapril") || name.startsWith("Metformina")) r.performClick();
        }
        idle(500);
        dump(agenda.getWindow().getDecorView(), "");
        agenda.findViewById(R.id.buttonValidatorOk).performClick();
        idle(500);
        android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("DIALOG " + d);
        if (d != null && d.isShowing()) d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle(4000);
        System.out.println("INTAKES " + server.getStore().snapshot("intakes"));
        dump(agenda.getWindow().getDecorView(), "");
        screenshot(agenda, "j06-validated");
    }

    @Test
    public void agendaV2() throws Exception {
        garvovex.salud.utils.GlobalVariables.calendarV2 = true;
        try {
            Activity home = loginAsPatient();
            home.findViewById(R.id.linBtnAgenda).performClick();
            Activity agenda = followWhenStarted();
            idle(3000);
            screenshot(agenda, "j06-agenda-v2");
            System.out.println("ACT2 " + agenda.getClass());
            dump(agenda.getWindow().getDecorView(), "");
        } finally {
            garvovex.salud.utils.GlobalVariables.calendarV2 = false;
        }
    }

    static void dump(View v, String ind) {
        String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        String id = v.getId() > 0 ? safeName(v) : "";
        if (v.getVisibility() == View.VISIBLE) System.out.println("V " + ind + v.getClass().getSimpleName() + " " + id + t);
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + " ");
    }

    static void find(View v, int id, java.util.List<View> out) {
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), id, out);
    }

    static String safeName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return "" + v.getId();
        }
    }
}
