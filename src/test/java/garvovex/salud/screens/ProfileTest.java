/*
 * Checks the profile screen, opened from the patient's home, against the test server's stored
 * users and patients. The first test reads the personal data, walks the clinical-data tab, and
 * opens one datum's history. It then tries the password change twice through changePassword,
 * reading the stored password through password() after each attempt. The second test switches the
 * static app target before opening the profile, then edits and saves the region. The @After method
 * restores the build's target, because the field is shared across tests.
 */
package garvovex.salud.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;

import garvovex.salud.BuildConfig;
import garvovex.salud.R;
import garvovex.salud.activities.MiPerfilActivity;
import garvovex.salud.utils.AppTarget;
import garvovex.salud.utils.GlobalVariables;

/** The profile's personal and clinical data, a clinical datum's history, the password change. */
public class ProfileTest extends ScreenTest {
    @After
    public void defaultTarget() {
        GlobalVariables.appTarget = BuildConfig.appTarget;
    }

    @Test
    public void dataHistoryAndPassword() throws Exception {
        Activity home = loginAsPatient();
        // The first block of the home screen opens the profile.
        home.findViewById(R.id.relativeLayoutBloque1).performClick();
        Activity perfil = next();
        assertEquals(MiPerfilActivity.class, perfil.getClass());
        assertEquals("Lucía", text(perfil, R.id.txtNombre));
        assertEquals("00000001R", text(perfil, R.id.txtDni));
        assertEquals("HC-0001", text(perfil, R.id.txtNumeroHistoria));

        // the clinical data, and the history of one of them
        ((TabHost) perfil.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        // Tab 2 shows the clinical data; the pause lets its list fill.
        idle(300);
        // Each pair holds a label and the text shown beside it. Values are compared as text, so
        // formats such as the decimal comma are part of the check.
        String[][] data = {{"Peso inicial (kg)", "74.0"}, {"Cigarrillos al día", "15"}, {"Precio del paquete (€)", "5,20"}, {"Fumador", "Exfumador"}, {"Tensión sistólica (mmhg)", "135"}};
        // Ends the loop holding the last row, the systolic pressure, whose history is opened
        // below.
        View datum = null;
        for (String[] d : data) {
            datum = row(perfil.findViewById(R.id.linearLayout_listview_datosClinicos), R.id.item_MisDatos_1_simple__lblDescripcion, d[0]);
            // The label is the assertion message, so a failure names the datum.
            assertEquals(d[0], d[1], ((TextView) datum.findViewById(R.id.item_MisDatos_1_simple__txtValor)).getText().toString());
        }
        screenshot(perfil, "profile-clinical");
        datum.findViewById(R.id.item_MisDatos_1_simple_txtMore).performClick();
        idle(500);
        ListView history = perfil.findViewById(R.id.listview_datosClinicos);
        // The history must list at least two entries.
        assertTrue(history.getAdapter().getCount() >= 2);
        screenshot(perfil, "profile-history");
        // Up returns from the history to the profile's tabs.
        shadowOf(perfil).clickMenuItem(android.R.id.home);
        idle(500);

        // the password change: a wrong old password is told, the right one changes it on the server
        changePassword(perfil, "Equivocada1");
        // The error is set on the old-password field after the server answers, so the test polls
        // for it.
        waitFor("wrong password told", () -> ((TextView) perfil.findViewById(R.id.txtPassVieja)).getError() != null);
        assertEquals(app.getString(R.string.password_incorrect), ((TextView) perfil.findViewById(R.id.txtPassVieja)).getError().toString());
        // The refused attempt leaves the stored password as it was.
        assertEquals("Paciente1", password());
        changePassword(perfil, "Paciente1");
        waitFor("password changed", () -> shown(perfil, app.getString(R.string.cambiar_contrasenya_OK)));
        // After the change, the server stores the new password that changePassword typed in.
        assertEquals("NuevaClave9", password());
    }

    @Test
    public void regionSaved() throws Exception {
        Activity home = loginAsPatient();
        // The target changes after login but before the profile opens, so only the profile screen
        // is built under it.
        GlobalVariables.appTarget = AppTarget.GERAR_HTP;
        home.findViewById(R.id.relativeLayoutBloque1).performClick();
        Activity perfil = next();
        assertEquals("Madrid", text(perfil, R.id.txtComunidadAutonoma));
        ((TextView) perfil.findViewById(R.id.txtComunidadAutonoma)).setText("Aragón");
        shadowOf(perfil).clickMenuItem(R.id.action_accept);
        waitFor("changes saved", () -> shown(perfil, app.getString(R.string.guardar_cambios_OK)));
        // The change is read from the first record in the stored patients.
        assertEquals("Aragón", server.getStore().snapshot("patients").get(0).getAsJsonObject().get("region").getAsString());
    }

    /**
     * Switches to tab 0 on each call, since the screen may be on another tab, and types the same
     * new password in both fields. It only taps the button; the callers wait for the result.
     */
    private void changePassword(Activity perfil, String old) {
        ((TabHost) perfil.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        ((TextView) perfil.findViewById(R.id.txtPassVieja)).setText(old);
        ((TextView) perfil.findViewById(R.id.txtPassNueva)).setText("NuevaClave9");
        ((TextView) perfil.findViewById(R.id.txtPassNuevaRep)).setText("NuevaClave9");
        perfil.findViewById(R.id.btnCambiarPass).performClick();
    }

    /**
     * Returns the stored password of the user named "paciente", or null when the store has no such
     * user.
     */
    private String password() {
        for (com.google.gson.JsonElement u : server.getStore().snapshot("users")) {
            if ("paciente".equals(u.getAsJsonObject().get("userName").getAsString())) return u.getAsJsonObject().get("password").getAsString();
        }
        return null;
    }
}
