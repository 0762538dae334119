package garvovex.salud.jobs15;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;

import garvovex.salud.AppTest;
import garvovex.salud.R;
import garvovex.salud.activities.AutocontrolesActivity;

/** J25: Bluetooth LE heart-rate exercise and blood pressure, Google Fit import (cardiac rehab patient paciente4). */
public class DispositivosTest extends AppTest {
    static Fragment content(Activity a) {
        return ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    static void tapRow(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (AccesibilidadTest.texts(row).contains(text)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** From the program's start to the self-control's form, through the menu, the list and the detail. */
    private Activity openForm(String name) {
        Activity home = loginAs("paciente4", "Paciente4");
        home.findViewById(R.id.linBtnAutocontroles).performClick();
        Activity screen = followWhenStarted();
        assertEquals(AutocontrolesActivity.class, screen.getClass());
        tapRow(screen.findViewById(R.id.generic_listView), name);
        idle(1000);
        screen.findViewById(R.id.btnRegistrarControl).performClick();
        idle(1000);
        return screen;
    }

    @Test
    public void bloodPressure() throws Exception {
        Activity screen = openForm("Presión arterial");
        System.out.println("PROBE content " + content(screen));
        screenshot(screen, "j25-bp");
    }
}
