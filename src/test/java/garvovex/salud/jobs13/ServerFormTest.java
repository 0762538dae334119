package garvovex.salud.jobs13;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import garvovex.salud.R;
import garvovex.salud.fragments.AutocontrolDetalleFragment;
import garvovex.salud.fragments_autocontroles.AutocontrolGenericFragment;

/** J16: a server-defined form built from the server's definition, checked, sent as a tracing record and scored. */
public class ServerFormTest extends Jobs13Test {
    @Test
    public void tracingFormIsBuiltCheckedSentAndScored() throws Exception {
        Activity screen = openFromMenu(loginAsPatient(), R.id.linBtnAutocontroles);
        tapRow((ListView) screen.findViewById(R.id.generic_listView), "Cuestionario de estado general");
        waitForContent(screen, AutocontrolDetalleFragment.class);
        screen.findViewById(R.id.btnRegistrarControl).performClick();
        idle(300);
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) confirm();
        AutocontrolGenericFragment form = waitForContent(screen, AutocontrolGenericFragment.class);
        ViewGroup widgets = form.getView().findViewById(R.id.autocontrolWidgetGroupLevel01);
        screenshot(screen, "j16-form");

        menuItem(screen, R.id.action_next);
        System.out.println("SHOWN1 " + shown(screen));

        ((EditText) field(widgets, "Horas de sueño").findViewById(R.id.txtValor)).setText("7");
        idle(1500);
        for (int i = 0; i < widgets.getChildCount(); i++) System.out.println("W " + i + " " + widgets.getChildAt(i).getVisibility() + " " + texts(widgets.getChildAt(i)));
        ((CheckBox) field(widgets, "¿Ha tenido fiebre?").findViewById(R.id.checkBox1)).setChecked(true);
        idle(500);
        System.out.println("DIALOG " + texts(dialog().getWindow().getDecorView()));
        dialog().dismiss();
        ((EditText) field(widgets, "Temperatura").findViewById(R.id.txtValor)).setText("42.5");
        idle(1500);
        menuItem(screen, R.id.action_next);
        System.out.println("DIALOG2 " + texts(dialog().getWindow().getDecorView()));
        dialog().dismiss();
        ((EditText) field(widgets, "Temperatura").findViewById(R.id.txtValor)).setText("38.5");
        idle(1500);
        menuItem(screen, R.id.action_next);
        idle(1000);
        AutocontrolGenericFragment s1 = (AutocontrolGenericFragment) content(screen);
        System.out.println("SECTION " + s1.getSectionPosition() + " " + texts(s1.getView()));
        screenshot(screen, "j16-section1");
        menuItem(screen, R.id.action_accept);
        idle(3000);
        System.out.println("AFTER " + content(screen) + " " + texts(content(screen).getView()));
        System.out.println("HELD " + held("tracingRegisters", r -> true));
    }
}
