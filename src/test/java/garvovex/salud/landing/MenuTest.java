/*
 * Logs in, opens the sliding menu and walks a table of menu entries, each paired with the
 * configuration variable that should switch it on and the activity it should open. For every row,
 * the entry's visibility must match what configOn reads from the server's project configuration.
 * Visible entries are tapped and the started activity is compared without being built. The count
 * of shown entries then proves the table also covers hidden ones.
 */
package garvovex.salud.landing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

/** The sliding menu opens each module the project configuration switches on and hides the rest. */
public class MenuTest extends LandingTest {
    @Test
    public void menuOpensTheModulesSwitchedOn() throws Exception {
        Activity home = loginAsPatient();
        tapActionBarHome(home);
        screenshot(home, "menu");
        // Each row holds the entry's view id, the configuration variable name and the expected
        // activity class, in that order, which the casts in the loop rely on.
        Object[][] modules = {
                {R.id.linBtnAgenda, "agenda", AgendaActivity.class},
                {R.id.linBtnAutocontroles, "evolutivo", AutocontrolesActivity.class},
                {R.id.linBtnTratamiento, "tratamiento", TratamientoActivity.class},
                {R.id.linBtnProgreso, "modulo_progreso", ProgresoActivity.class},
                {R.id.linBtnDescompensaciones, "descompensaciones_app", DescompensacionesActivity.class},
                {R.id.linBtnLogros, "modulo_dejar_fumar", LogrosActivity.class},
                {R.id.linBtnCrisis, "crisis_app", CrisisActivity.class},
                {R.id.linBtnMensajes, "mensajes", MensajesActivity.class},
                {R.id.linBtnDispensaciones, "dispensaciones", DispensacionActivity.class},
                {R.id.linBtnConsejos, "consejos", ConsejosActivity.class},
                {R.id.linBtnCampus, "campus", CampusActivity.class},
                {R.id.linBtnDatosPersonales, "datos_personales_app", MiPerfilActivity.class},
                {R.id.linBtnAyuda, "soporte", AyudaActivity.class},
                {R.id.linBtnAcercaDe, "acerca_de", AcercaDeActivity.class}};
        int shown = 0;
        for (Object[] m : modules) {
            View entry = home.findViewById((Integer) m[0]);
            boolean on = configOn((String) m[1]);
            // The variable name is the assertion message, so a mismatch names the module at fault.
            assertEquals(m[1].toString(), on, entry.getVisibility() == View.VISIBLE);
            if (!on) continue;
            shown++;
            // startedActivity only takes the next recorded intent without building its activity,
            // so home stays in front and every row is tapped from the same screen.
            entry.performClick();
            assertEquals(m[2], startedActivity());
        }
        // Some module is switched off (campus), so the menu hides it.
        assertTrue(shown < modules.length);
    }
}
