package garvovex.salud.jobs09;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import org.junit.Test;

import garvovex.salud.R;
import garvovex.salud.activities.AcercaDeActivity;
import garvovex.salud.activities.AgendaActivity;
import garvovex.salud.activities.AutocontrolesActivity;
import garvovex.salud.activities.AyudaActivity;
import garvovex.salud.activities.CampusActivity;
import garvovex.salud.activities.ConsejosActivity;
import garvovex.salud.activities.CrisisActivity;
import garvovex.salud.activities.DescompensacionesActivity;
import garvovex.salud.activities.DispensacionActivity;
import garvovex.salud.activities.LogrosActivity;
import garvovex.salud.activities.MensajesActivity;
import garvovex.salud.activities.MiPerfilActivity;
import garvovex.salud.activities.ProgresoActivity;
import garvovex.salud.activities.TratamientoActivity;

/** J05: the sliding menu opens each module the project configuration switches on and hides the rest. */
public class MenuTest extends Base09 {
    @Test
    public void menuOpensTheModulesSwitchedOn() throws Exception {
        Activity home = loginAsPatient();
        tapActionBarHome(home);
        screenshot(home, "menu");
        Object[][] modules = {
                {R.id.linBtnAgenda, "slidingMenuShowAgenda", AgendaActivity.class},
                {R.id.linBtnAutocontroles, "slidingMenuShowEvolutivo", AutocontrolesActivity.class},
                {R.id.linBtnTratamiento, "slidingMenuShowTratamiento", TratamientoActivity.class},
                {R.id.linBtnProgreso, "slidingMenuShowProgreso", ProgresoActivity.class},
                {R.id.linBtnDescompensaciones, "moduleDescompensaciones", DescompensacionesActivity.class},
                {R.id.linBtnLogros, "granDia", LogrosActivity.class},
                {R.id.linBtnCrisis, "moduleCrisis", CrisisActivity.class},
                {R.id.linBtnMensajes, "slidingMenuShowMensajes", MensajesActivity.class},
                {R.id.linBtnDispensaciones, "moduleDispensacion", DispensacionActivity.class},
                {R.id.linBtnConsejos, "slidingMenuShowConsejos", ConsejosActivity.class},
                {R.id.linBtnCampus, "slidingMenuShowCampus", CampusActivity.class},
                {R.id.linBtnDatosPersonales, "slidingMenuShowDatosPersonales", MiPerfilActivity.class},
                {R.id.linBtnAyuda, "slidingMenuShowAyuda", AyudaActivity.class},
                {R.id.linBtnAcercaDe, "slidingMenuShowAcercaDe", AcercaDeActivity.class}};
        int shown = 0;
        for (Object[] m : modules) {
            View entry = home.findViewById((Integer) m[0]);
            boolean on = prefs().getBoolean((String) m[1], false);
            assertEquals(m[1].toString(), on, entry.getVisibility() == View.VISIBLE);
            if (!on) continue;
            shown++;
            entry.performClick();
            assertEquals(m[2], startedActivity());
        }
        // Project 1 switches every module on but campus and dispensations.
        assertEquals(modules.length - 2, shown);
    }
}
