/*
 * Drives the treatments screen of the seeded patient end to end under Robolectric against the stub
 * server: it opens the list from the home screen, attaches a camera photo to a drug, adds a daily
 * pattern, stops the drug and asks for its authorisation again. Each step acts through views, menu
 * items and dialogs, then polls with await until both the screen (read by listed) and the server's
 * stored v3 treatments (read by drug) show the result. The steps share the activity field and the
 * server's state, so they must run in this order: the stop checks every pattern, the new one
 * included, and the request reopens the drug the stop has just ended.
 */
package garvovex.salud.treatments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TimePicker;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import garvovex.salud.AppTest;
import garvovex.salud.R;
import garvovex.salud.activities.TratamientoActivity;
import garvovex.salud.clases.Farmaco;
import garvovex.salud.fragments.FarmacoDetalleFragment;
import garvovex.salud.fragments.FarmacoPautaFragment;
import garvovex.salud.fragments.TratamientoFragment;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.utils.UtilsSesion;

/** Treatments v3 of the seeded patient "paciente2" (remote authorisation on). */
public class TreatmentsV3Test extends AppTest {
    /**
     * Set once the treatments activity is built; listed, open and every awaited condition read it.
     */
    private TratamientoActivity activity;

    @Test
    public void drugDetailSendsPhotoPatternStopAndAuthorisationRequest() throws Exception {
        Activity home = loginAs("paciente2", "Paciente2");
        home.findViewById(R.id.linBtnTratamiento).performClick();
        // The home screen only starts the activity, so the test waits for the started intent and
        // then builds the activity from it itself.
        await("the treatments screen", () -> shadowOf((android.app.Application) app).peekNextStartedActivity() != null);
        activity = Robolectric.buildActivity(TratamientoActivity.class, shadowOf((android.app.Application) app).getNextStartedActivity()).setup().get();
        // listed returns null while any other fragment is showing, so this waits for the list
        // fragment and both seeded rows.
        await("the list", () -> listed("Salbutamol") != null && listed("Vitamina") != null);
        assertTrue(listed("Salbutamol").isVigente());

        // A photo taken with the camera app goes to the drug.
        open("Salbutamol");
        // Gives the package manager an activity for ACTION_IMAGE_CAPTURE, as a phone with a camera
        // app would have, so the camera button has something to start.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        activity.findViewById(R.id.imgCamera).performClick();
        Intent shot = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The result below carries null data, so a real 40x40 PNG is written at the session path
        // plus img_temp before the result arrives.
        File photo = new File(UtilsSesion.SDcardPathGarvovexUser + GlobalVariables.img_temp);
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(shot, Activity.RESULT_OK, null);
        // Three conditions must hold together: drug 700004 on the server has an imagen, its path
        // contains "Uploads/", and the temporary photo file is gone.
        await("the photo", () -> drug("700004").getAsJsonObject("drug").has("imagen")
                && drug("700004").getAsJsonObject("drug").get("imagen").getAsString().contains("Uploads/")
                && !photo.isFile()); // the app has taken the answer (it deletes the photo then)

        // A new daily pattern with one take at 13:30.
        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        activity.findViewById(R.id.btnAnyadirPauta).performClick();
        // Lets the fragment change run before the content fragment is checked.
        idle(300);
        assertTrue(activity.getMContent() instanceof FarmacoPautaFragment);
        activity.findViewById(R.id.radioBtnDiario).performClick();
        activity.findViewById(R.id.btnAnyadirToma).performClick();
        idle(100);
        Dialog take = ShadowDialog.getLatestDialog();
        TimePicker picker = take.findViewById(R.id.timePicker1);
        picker.setHour(13);
        picker.setMinute(30);
        take.findViewById(R.id.button_accept_dosis).performClick();
        // action_accept opens a confirmation, which press accepts.
        shadowOf(activity).clickMenuItem(R.id.action_accept);
        press(AlertDialog.BUTTON_POSITIVE);
        // The new pattern is the second entry of the server's array, hence index 1 below.
        await("the saved pattern", () -> activity.getMContent() instanceof FarmacoDetalleFragment && drug("700004").getAsJsonArray("patterns").size() == 2);
        String at = drug("700004").getAsJsonArray("patterns").get(1).getAsJsonObject().getAsJsonArray("hours").get(0).getAsJsonObject().get("hour").getAsString();
        // The hour is stored as an ISO instant, so it is turned back into local time in the JVM's
        // zone; in UTC+1, for example, "…T12:30:00Z" gives 13:30, so the check holds in any zone.
        assertEquals(java.time.LocalTime.of(13, 30), java.time.Instant.parse(at).atZone(java.time.ZoneId.systemDefault()).toLocalTime());

        // Stop the drug: every pattern ends, the list shows it inactive.
        shadowOf(activity).clickMenuItem(R.id.action_interrupt);
        press(AlertDialog.BUTTON_POSITIVE);
        await("the stop", () -> activity.getMContent() instanceof TratamientoFragment && listed("Salbutamol") != null);
        // Every pattern, the one just added included, must carry an interruptionDate after the
        // stop.
        for (JsonElement p : drug("700004").getAsJsonArray("patterns")) assertTrue(p.getAsJsonObject().has("interruptionDate"));
        assertFalse(listed("Salbutamol").isVigente());

        // Ask the professional to authorise it again.
        open("Salbutamol");
        shadowOf(activity).clickMenuItem(R.id.action_request);
        press(AlertDialog.BUTTON_POSITIVE);
        // Waits for status 1 on the server and for a shown alert whose message equals the
        // remote-authorisation string.
        await("the request", () -> drug("700004").get("status").getAsInt() == 1 && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && app.getString(R.string.anyadir_farmaco_con_autorizacion_remota_message).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // Dismisses that alert so the list comes back.
        press(AlertDialog.BUTTON_POSITIVE);
        await("the list", () -> activity.getMContent() instanceof TratamientoFragment && listed("Salbutamol") != null);
        assertTrue(listed("Salbutamol").isEsPendienteAutorizacionRemota());
    }

    /**
     * Returns the first row whose name starts with the given text, or null when the list fragment
     * is not the content, the list view is absent or no row matches; matching by prefix lets a
     * short name find a longer drug name.
     */
    private Farmaco listed(String name) {
        if (!(activity.getMContent() instanceof TratamientoFragment)) return null;
        ListView list = activity.findViewById(R.id.generic_listView);
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Farmaco && ((Farmaco) item).getNombre().startsWith(name)) return (Farmaco) item;
        }
        return null;
    }

    /**
     * Finds the row by identity with what listed returned, clicks it at its position, then waits
     * until the detail fragment and its camera button are both there.
     */
    private void open(String name) {
        Farmaco item = listed(name);
        ListView list = activity.findViewById(R.id.generic_listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == item) list.performItemClick(null, i, i);
        }
        await("the detail of " + name, () -> activity.getMContent() instanceof FarmacoDetalleFragment && activity.findViewById(R.id.imgCamera) != null);
    }

    /**
     * Idles before, so the latest alert is on screen, and after, so the work the click starts can
     * run.
     */
    private void press(int button) {
        idle(100);
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle(300);
    }

    /** The patient's v3 treatment of that drug, as the server holds it. */
    private JsonObject drug(String id) {
        // Reads a fresh snapshot each call, so a poll sees the latest save; returns null when no
        // treatment has that drug id.
        for (JsonElement e : server.getStore().snapshot("treatmentsV3")) {
            JsonObject x = e.getAsJsonObject();
            if (id.equals(x.getAsJsonObject("drug").get("drugId").getAsString())) return x;
        }
        return null;
    }

    /** As waitFor (the saves here chain several requests and reloads), letting 100 ms pass between checks. */
    private void await(String what, java.util.function.BooleanSupplier condition) {
        // The deadline is wall-clock time; a condition that already holds returns at once, and one
        // still false after 60 s fails with the name of what was awaited.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            idle(100);
        }
    }
}
