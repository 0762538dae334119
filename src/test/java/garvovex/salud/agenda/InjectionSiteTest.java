package garvovex.salud.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;

import garvovex.salud.R;
import garvovex.salud.activities.CopagendaDetalleZonasActivity;
import garvovex.salud.activities.CopagendaMainActivity;
import garvovex.salud.clases.Evento;
import garvovex.salud.services.RegisterTakesService;
import garvovex.salud.utils.UtilsAgenda;

/**
 * The take of a drug of the injection module opens the injection-site screens: the zones of
 * the silhouette with the recommended point (point 1 on the first session, the next zone after a
 * skipped one), a point of another zone confirmed as not recommended, returned to the take, which
 * is then registered as taken.
 * <p>
 * The REST data never marks a drug as one of the injection module (only the legacy XML drug list
 * did), so the test marks the day's take as such before the "taken" action of its reminder opens
 * it (RegisterTakesService opens the form for such takes).
 */
public class InjectionSiteTest extends DayTest {
    @Test
    public void zonesRecommendationAndAConfirmedPointReturnToTheTake() throws Exception {
        loginAs("paciente2", "Paciente2");
        waitFor("the day's takes", () -> firstTake() != null);
        Evento take = firstTake();
        take.setModuloPinchazos(true);
        Intent taken = new Intent(app, RegisterTakesService.class);
        taken.putExtra("Evento", take);
        taken.putExtra("bundleRegistroToma", true);
        app.startService(taken);
        Activity form = followWhenStarted();
        assertEquals("Salbutamol 100 mcg inhalador", ((TextView) form.findViewById(R.id.txtProducto)).getText().toString());
        form.findViewById(R.id.btnAccesoCopagenda).performClick();
        Activity sites = followWhenStarted();
        assertEquals(CopagendaMainActivity.class, sites.getClass());

        // First session: point 1 (zone A) is the recommended one
        assertEquals(sites.getString(R.string.sesion) + " 1 " + sites.getString(R.string.de_20), ((TextView) sites.findViewById(R.id.textViewSesion)).getText().toString());
        assertEquals("copagenda_zona_recomendada_seleccionable", image(sites, R.id.imageButtonPunto1));
        assertEquals("copagenda_zona_inyectable_seleccionable", image(sites, R.id.imageButtonPunto2));

        // Zone A skipped: it is excluded and the recommendation moves on to zone B (point 2)
        sites.findViewById(R.id.buttonSaltarZona).performClick();
        DaySteps.confirm();
        idle(300);
        assertEquals("copagenda_zona_saltada_seleccionable", image(sites, R.id.imageButtonPunto1));
        assertEquals("copagenda_zona_recomendada_seleccionable", image(sites, R.id.imageButtonPunto2));

        // Zone C opens with its three points; its first (body point 3) is not the recommended one: confirmed
        sites.findViewById(R.id.imageButtonPunto3).performClick();
        Intent opened = shadowOf((Application) app).peekNextStartedActivity();
        Activity zone = follow();
        assertEquals(CopagendaDetalleZonasActivity.class, zone.getClass());
        zone.findViewById(R.id.imageButtonPunto3detalle).performClick();
        assertTrue(DaySteps.confirm());
        idle(300);
        assertTrue(zone.isFinishing());
        assertEquals(3, shadowOf(zone).getResultIntent().getIntExtra("copagendaPuntoPinchado", 0));

        // The point comes back to the take's screen, which saves it: the take is registered as taken
        shadowOf(sites).receiveResult(opened, shadowOf(zone).getResultCode(), shadowOf(zone).getResultIntent());
        idle(300);
        assertEquals("copagenda_zona_inyectable_actual", image(sites, R.id.imageButtonPunto3));
        shadowOf(sites).clickMenuItem(R.id.action_save);
        waitFor("the take on the server", () -> DaySteps.intake(server, 161) != null);
        JsonObject intake = DaySteps.intake(server, 161);
        assertTrue(intake.get("untakenReasonId").isJsonNull());
        assertEquals(2f, intake.get("takenDose").getAsFloat(), 0f);
    }

    /** The first drug take of the day's agenda, or null. */
    private static Evento firstTake() {
        for (Evento e : UtilsAgenda.preparaListaTotalEventos(org.robolectric.RuntimeEnvironment.getApplication()).getListaEventos())
            if (e.getIdTipoEvento() == 2) return e;
        return null;
    }

    /** The name of the drawable a point button shows. */
    private static String image(Activity a, int id) {
        int res = shadowOf(((ImageButton) a.findViewById(id)).getDrawable()).getCreatedFromResId();
        return a.getResources().getResourceEntryName(res);
    }
}
