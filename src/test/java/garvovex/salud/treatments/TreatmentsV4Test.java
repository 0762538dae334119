/*
 * Exercises the version-4 treatments screens of the seeded patient under Robolectric against the
 * stub server, with the DeviceShadows shadows so the barcode scanner runs on the JVM and its
 * processor can be fed a code. The tests add a catalogue drug after a catalogue refresh, another
 * compound and a drug box, stop and interrupt patterns and request authorisation again, build
 * drug, non-pharmacological and device treatments through the two-step pattern wizard, open a
 * treatment whose authorisation state lacks an id, and edit patterns. Screen helpers act through
 * menu items, list rows and dialogs; server helpers read the stored treatmentsV4 snapshot. await
 * also waits until the app is quiet, so no tap hits a screen still loading. withSeed restarts the
 * server on an edited seed and must run before openTreatments, since it repoints the session.
 */
package garvovex.salud.treatments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.function.Predicate;

import garvovex.salud.AppTest;
import garvovex.salud.R;
import garvovex.salud.activities.TratamientoActivity;
import garvovex.salud.clases.Farmaco;
import garvovex.salud.clases.devices.Device;
import garvovex.salud.clases.forms.Form;
import garvovex.salud.clases.treatments.TreatmentV4;
import garvovex.salud.fragments.treatmentV4.AnyadirPauta01Fragment;
import garvovex.salud.fragments.treatmentV4.AnyadirPauta02Fragment;
import garvovex.salud.fragments.treatmentV4.DetalleDeviceV4Fragment;
import garvovex.salud.fragments.treatmentV4.DetalleV4Fragment;
import garvovex.salud.fragments.treatmentV4.TreatmentV4Fragment;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.utils.UtilsSesion;
import garvovex.stubserver.StubServer;

/** Treatments v4 of the seeded patient "paciente" (every kind on, remote authorisation on unless said). */
@Config(shadows = {DeviceShadows.DetectorBuilder.class, DeviceShadows.Barcodes.class, DeviceShadows.Detectors.class})
public class TreatmentsV4Test extends AppTest {
    // Set by openTreatments; every screen helper and awaited condition reads it, so each test must
    // call openTreatments, directly or through editEnalaprilPattern, first.
    private TratamientoActivity activity;

    @Test
    @SuppressWarnings("unchecked")
    public void addDrugFromUpdatedCatalogueOtherCompoundAndDrugBoxAsRequests() {
        openTreatments();
        add(0, 0);
        // Before the catalogue is refreshed, the local search for "salb" finds exactly one drug.
        EditText search = activity.findViewById(R.id.etSearch);
        search.setText("salb");
        await("the local search", () -> drugsListed().length == 1);
        // The search is cleared before action_search, then the test waits for the "drugs updated"
        // text, which shown finds anywhere in the window, snackbars included.
        search.setText("");
        menu(R.id.action_search);
        await("the updated catalogue", () -> shown(activity.getWindow().getDecorView(), app.getString(R.string.farmacos_actualizados)));
        search.setText("salb");
        await("the search", () -> Arrays.asList(drugsListed()).contains("700004"));
        assertEquals(1, drugsListed().length);
        // Captured once; the awaited condition below reads its adapter as the search results
        // change.
        ListView found = activity.findViewById(R.id.lvFarmacos);
        search.setText("ibupro");
        await("the search", () -> found.getAdapter().getCount() == 1 && ((Farmaco) found.getAdapter().getItem(0)).getNombre().startsWith("Ibuprofeno"));
        found.performItemClick(null, 0, 0);
        press(AlertDialog.BUTTON_POSITIVE);
        await("the request", () -> screen() instanceof TreatmentV4Fragment);
        // With remote authorisation on, the new treatment of drug 700006 is stored in
        // authorisation state 1.
        assertEquals(1, state(treatment(x -> has(x, "drug", "drugId", "700006"))));
        assertNotNull(listed("Ibuprofeno"));

        // A drug (kind 0) given as another compound (1) by typed name.
        add(0, 1);
        ((EditText) activity.findViewById(R.id.editTextNombre)).setText("Magnesio");
        menu(R.id.action_next);
        press(AlertDialog.BUTTON_POSITIVE);
        await("the compound request", () -> listed("Magnesio") != null);
        assertEquals(1, state(treatment(x -> has(x, "otherCompound", "name", "Magnesio"))));

        // The camera permission is granted before the scanner is opened.
        shadowOf((android.app.Application) app).grantPermissions(Manifest.permission.CAMERA);
        add(0, 0);
        menu(R.id.action_barcode);
        // A single detection in GS1 element-string form; its (10) lot, L123, is what the stored
        // drug box must carry.
        Barcode box = new Barcode();
        box.displayValue = "(01)08470007000015(17)281231(10)L123(21)S0001";
        SparseArray<Barcode> seen = new SparseArray<>();
        seen.put(0, box);
        ((Detector.Processor<Barcode>) DeviceShadows.Detectors.processor).receiveDetections(new Detector.Detections<>(seen, null, true));
        idle(200);
        press(AlertDialog.BUTTON_POSITIVE);
        // String.valueOf keeps the check from failing on a null message while an earlier dialog is
        // still the latest.
        await("the drug box's answer", () -> app.getString(R.string.drugbox_added).equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertEquals(1, server.getStore().snapshot("drugboxes").size());
        JsonObject stored = server.getStore().snapshot("drugboxes").get(0).getAsJsonObject();
        // The box is linked to treatment 100, the seeded treatment the other tests open as
        // Enalapril.
        assertEquals(100, stored.get("treatmentId").getAsLong());
        assertEquals("L123", stored.get("lotNumber").getAsString());
    }

    @Test
    public void leafletPatternStopAndInterrupt() {
        openTreatments();
        open("Enalapril");
        activity.findViewById(R.id.textV_show_leaflet).performClick();
        Intent leaflet = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, leaflet.getAction());
        // The leaflet opens in a viewer as the server's base URL plus pages/drugs/700001.html,
        // 700001 being Enalapril's drug id.
        assertEquals(server.getBaseUrl() + "pages/drugs/700001.html", leaflet.getDataString());

        // Stops one pattern: the stop button, the dialog's neutral button, then saving the edited
        // treatment.
        activity.findViewById(R.id.imageB_pattern_stop).performClick();
        press(AlertDialog.BUTTON_NEUTRAL);
        menu(R.id.action_save);
        await("the pattern stop", () -> screen() instanceof TreatmentV4Fragment);
        // Pattern 101 of treatment 100 must now hold an interruptionDate.
        assertTrue(pattern(100, 101).has("interruptionDate"));

        open("Metformina");
        menu(R.id.action_interrupt);
        press(AlertDialog.BUTTON_NEUTRAL);
        await("the interruption", () -> screen() instanceof TreatmentV4Fragment);
        assertTrue(pattern(110, 111).has("interruptionDate"));

        // Counted before the request; an equal count after it shows the request changed treatment
        // 110 instead of adding one.
        int treatments = count(x -> x.get("patientId").getAsInt() == 1);
        open("Metformina");
        menu(R.id.action_request);
        press(AlertDialog.BUTTON_POSITIVE);
        await("the request", () -> screen() instanceof TreatmentV4Fragment);
        assertEquals(treatments, count(x -> x.get("patientId").getAsInt() == 1));
        assertEquals(1, state(treatment(x -> x.get("treatmentId").getAsLong() == 110)));
    }

    @Test
    public void wizardBuildsPatternsOfPreferredDrugNonPharmacologicalAndDeviceWithPhoto() throws Exception {
        // Must come before openTreatments, because it restarts the server and resets the session.
        withoutRemoteAuthorisation();
        openTreatments();
        add(0, 0);
        ListView preferred = activity.findViewById(R.id.lvFarmacos);
        // Position of drug 700005 in the shown list, used as the row to click.
        int at = Arrays.asList(drugsListed()).indexOf("700005");
        preferred.performItemClick(null, at, at);
        idle(300);
        assertTrue(screen() instanceof AnyadirPauta01Fragment);
        // The start date is set to tomorrow through the date picker.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, 1);
        activity.findViewById(R.id.fecha_inicio).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // The duration choice at index 2, filled with 28 days below.
        choose(R.id.durante, 2);
        ((EditText) activity.findViewById(R.id.cantidad_dias)).setText("28");
        // Frequency index 1 and weekday rows 0 and 2 end up stored as SEMANAL with weekDays
        // ["1","3"], so the stored day values are one more than the row index.
        choose(R.id.tipo_frecuencia, 1);
        activity.findViewById(R.id.dias_semana).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        press(AlertDialog.BUTTON_POSITIVE);
        // The cycle of 21 days on and 7 of rest becomes daysCycle 21 and daysRest 7.
        activity.findViewById(R.id.check_ciclo).performClick();
        ((EditText) activity.findViewById(R.id.ciclo_dias)).setText("21");
        ((EditText) activity.findViewById(R.id.ciclo_descanso)).setText("7");
        // Route index 0 is stored as administrationWayId 1.
        choose(R.id.via_administracion, 0);
        menu(R.id.action_next);
        assertTrue(screen() instanceof AnyadirPauta02Fragment);
        choose(R.id.tipo_toma, 0);
        // Alert type index 1 with 15 in the advance field is stored as alertOn 15.
        choose(R.id.tipo_aviso, 1);
        ((EditText) activity.findViewById(R.id.aviso_antelacion)).setText("15");
        // One take at 09:30 with dose "2", stored as dosage 2.
        addTake(9, 30, "2");
        // On the second step action_new goes to the summary, which shows the cycle line for a
        // cyclic pattern.
        menu(R.id.action_new);
        assertTrue(screen() instanceof DetalleV4Fragment);
        TextView cycle = activity.findViewById(R.id.TextV_pattern_cycle);
        assertTrue(cycle.isShown());
        assertEquals(app.getString(R.string.pauta_ciclo), cycle.getText().toString());
        menu(R.id.action_create);
        await("the new treatment", () -> screen() instanceof TreatmentV4Fragment && listed("Paracetamol") != null);
        JsonObject pattern = treatment(x -> has(x, "drug", "drugId", "700005")).getAsJsonArray("patterns").get(0).getAsJsonObject();
        assertEquals("SEMANAL", pattern.get("frequency").getAsString());
        assertEquals("[\"1\",\"3\"]", pattern.get("weekDays").toString());
        assertEquals(21, pattern.get("daysCycle").getAsInt());
        assertEquals(7, pattern.get("daysRest").getAsInt());
        assertEquals(15, pattern.get("alertOn").getAsInt());
        assertEquals(1, pattern.getAsJsonObject("administrationWay").get("administrationWayId").getAsInt());
        // Compared as strings, which orders the two dates only because both come in one sortable
        // format.
        assertTrue(pattern.get("endDate").getAsString().compareTo(pattern.get("startDate").getAsString()) > 0);
        JsonObject hour = pattern.getAsJsonArray("hours").get(0).getAsJsonObject();
        assertEquals(2, hour.get("dosage").getAsInt());

        // Non-pharmacological treatments counted before; exactly one more is expected after
        // creating.
        int forms = count(x -> x.has("nonpharmacological"));
        // A non-pharmacological treatment has no second choice, so -1 skips that click.
        add(1, -1);
        // Picks a form the patient has no treatment for yet, so the new one is told apart from
        // seeded ones.
        pick(x -> treatment(y -> has(y, "nonpharmacological", "formId", "" + ((Form) x).getIdForm())) == null);
        menu(R.id.action_next);
        choose(R.id.tipo_toma, 2);
        menu(R.id.action_new);
        // Without a cycle the summary hides the cycle line.
        assertFalse(activity.findViewById(R.id.TextV_pattern_cycle).isShown());
        menu(R.id.action_create);
        await("the non-pharmacological treatment", () -> screen() instanceof TreatmentV4Fragment
                && count(x -> x.has("nonpharmacological")) == forms + 1);

        add(2, -1);
        ListView devices = activity.findViewById(R.id.generic_listView);
        // Two devices are offered, 301 at row 1; device 300 is picked.
        assertEquals(2, devices.getAdapter().getCount());
        assertEquals(301L, (long) ((Device) devices.getAdapter().getItem(1)).getDeviceId());
        pick(x -> ((Device) x).getDeviceId() == 300);
        menu(R.id.action_next);
        choose(R.id.tipo_toma, 0);
        // A device take has no dose, so the dose field is left as it is.
        addTake(19, 0, null);
        menu(R.id.action_new);
        assertTrue(screen() instanceof DetalleDeviceV4Fragment);
        // The photo frame needs the camera and storage permissions before it starts the picker.
        shadowOf((android.app.Application) app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.framePhotoLayout01).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        File photo = new File(app.getFilesDir(), "arm.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picker's answer is a Parcelable array of image URIs under the picker's extra key,
        // here one file in the app's files directory.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("nl.changer.polypicker.extra.selected_image_uris", new Parcelable[]{Uri.fromFile(photo)}));
        menu(R.id.action_create);
        await("the device treatment", () -> screen() instanceof TreatmentV4Fragment && treatment(x -> has(x, "device", "deviceId", "300")) != null);
        JsonObject device = treatment(x -> has(x, "device", "deviceId", "300")).getAsJsonObject("device");
        String image = device.getAsJsonObject("patientDevice").get("image").getAsString();
        // The device's image reference must appear among the server's stored files, showing the
        // photo was uploaded.
        assertTrue(image, server.getStore().snapshot("files").toString().contains(image));
        assertNotNull(listed("Tensiómetro"));
    }

    @Test
    public void treatmentWhoseAuthorisationStateHasNoIdIsListedAndOpens() throws Exception {
        // replace works on the raw seed text, so the key, value, comma and space must appear
        // exactly so in seed.json for the id to be dropped.
        withSeed(seed -> seed.replace("\"remoteAuthorizationStateId\": 1, ", ""));
        openTreatments();
        // The row is found by identity and clicked; reaching the detail shows a state without an
        // id neither hides the row nor blocks opening it.
        TreatmentV4 item = listed("Insulina");
        ListView list = activity.findViewById(R.id.generic_listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == item) list.performItemClick(null, i, i);
        }
        await("the detail of Insulina", () -> screen() instanceof DetalleV4Fragment);
    }

    @Test
    public void editingAPatternKeepsItsAdvanceAlert() {
        // Goes through both steps and saves without touching the alert; every pattern of treatment
        // 100 must still have alertOn 1.
        editEnalaprilPattern();
        menu(R.id.action_next);
        assertTrue(screen() instanceof AnyadirPauta02Fragment);
        menu(R.id.action_new);
        assertTrue(screen() instanceof DetalleV4Fragment);
        menu(R.id.action_save);
        await("the saved pattern", () -> screen() instanceof TreatmentV4Fragment);
        for (JsonElement p : treatment(x -> x.get("treatmentId").getAsLong() == 100).getAsJsonArray("patterns")) {
            assertEquals(1, p.getAsJsonObject().get("alertOn").getAsInt());
        }
    }

    @Test
    public void patternEndDateAcrossTheNewYearStaysAsChosen() {
        editEnalaprilPattern();
        // Next year keeps the start date from falling in the past.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        activity.findViewById(R.id.fecha_inicio).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(year, Calendar.DECEMBER, 30);
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // The duration choice at index 1 makes the end date editable.
        choose(R.id.durante, 1);
        activity.findViewById(R.id.fecha_fin).performClick();
        date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(year + 1, Calendar.JANUARY, 2);
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals("02-01-" + (year + 1), ((TextView) activity.findViewById(R.id.fecha_fin)).getText().toString());
        // 30 December to 2 January is 3 days, so the days field must show 3 and the end field
        // 02-01 of the following year.
        assertEquals("3", ((EditText) activity.findViewById(R.id.cantidad_dias)).getText().toString());
    }

    // ------------------------------------------------------------------ the screens

    /** The first step of the pattern editor of Enalapril's pattern. */
    private void editEnalaprilPattern() {
        openTreatments();
        open("Enalapril");
        activity.findViewById(R.id.imageB_pattern_edit).performClick();
        idle(300);
        assertTrue(screen() instanceof AnyadirPauta01Fragment);
    }

    // loginAsPatient and settle come from AppTest; the list counts as ready once Enalapril shows.
    private void openTreatments() {
        Activity home = loginAsPatient();
        settle();
        home.findViewById(R.id.linBtnTratamiento).performClick();
        await("the treatments screen", () -> shadowOf((android.app.Application) app).peekNextStartedActivity() != null);
        activity = Robolectric.buildActivity(TratamientoActivity.class, shadowOf((android.app.Application) app).getNextStartedActivity()).setup().get();
        await("the list", () -> listed("Enalapril") != null);
    }

    /** "+", then the kind (0 drug, 1 non-pharmacological, 2 device) and, for a drug, 0 catalogue or 1 other compound. */
    private void add(int kind, int drug) {
        menu(R.id.action_new);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(kind);
        idle(100);
        if (drug >= 0) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(drug);
        idle(300);
    }

    // Clicks the row that listed returned, matched by identity, and waits for the detail fragment
    // and its pattern-stop button.
    private void open(String name) {
        TreatmentV4 item = listed(name);
        ListView list = activity.findViewById(R.id.generic_listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == item) list.performItemClick(null, i, i);
        }
        await("the detail of " + name, () -> screen() instanceof DetalleV4Fragment && activity.findViewById(R.id.imageB_pattern_stop) != null);
    }

    /** Taps the first row of the screen's list that the test accepts, once the list shows it. */
    private void pick(Predicate<Object> row) {
        int[] at = {-1};
        await("the row", () -> {
            ListView list = activity.findViewById(R.id.generic_listView);
            for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                try {
                    if (row.test(list.getAdapter().getItem(i))) return (at[0] = i) >= 0;
                } catch (ClassCastException notYetThisList) {
                    return false;
                }
            }
            return false;
        });
        ((ListView) activity.findViewById(R.id.generic_listView)).performItemClick(null, at[0], at[0]);
        idle(300);
    }

    // Returns the first row whose name starts with the text, or null when the list fragment is not
    // the content, the list is absent or nothing matches.
    private TreatmentV4 listed(String name) {
        if (!(screen() instanceof TreatmentV4Fragment)) return null;
        ListView list = activity.findViewById(R.id.generic_listView);
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof TreatmentV4 && ((TreatmentV4) item).getNombre().startsWith(name)) return (TreatmentV4) item;
        }
        return null;
    }

    // Drug ids of the search list in row order; callers compare counts and positions with it.
    private String[] drugsListed() {
        ListView list = activity.findViewById(R.id.lvFarmacos);
        String[] ids = new String[list.getAdapter().getCount()];
        for (int i = 0; i < ids.length; i++) ids[i] = ((Farmaco) list.getAdapter().getItem(i)).getIdFarmaco();
        return ids;
    }

    /** True when a shown view (a snackbar included) has this text. */
    private static boolean shown(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) if (shown(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    private androidx.fragment.app.Fragment screen() {
        return activity.getMContent();
    }

    // Idles so the menu action's fragment change and requests can start before the next step.
    private void menu(int id) {
        shadowOf(activity).clickMenuItem(id);
        idle(300);
    }

    // Clicks a field that opens a list dialog, then picks the item at that index.
    private void choose(int field, int item) {
        activity.findViewById(field).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle(100);
    }

    // Idles before, so the latest alert is showing, and after, so the click's work can run.
    private void press(int button) {
        idle(100);
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle(300);
    }

    /** The "new take" dialog of the second step: time and, when given, dose. */
    private void addTake(int hour, int minute, String dose) {
        activity.findViewById(R.id.button1).performClick();
        idle(100);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        TimePicker picker = d.findViewById(R.id.timePicker1);
        picker.setHour(hour);
        picker.setMinute(minute);
        if (dose != null) ((EditText) d.findViewById(R.id.txtDosis)).setText(dose);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    // ------------------------------------------------------------------ the server

    private JsonObject treatment(Predicate<JsonObject> which) {
        // First match in a fresh snapshot, or null; callers chaining getAsJsonArray on it need the
        // treatment to exist.
        for (JsonElement e : server.getStore().snapshot("treatmentsV4")) if (which.test(e.getAsJsonObject())) return e.getAsJsonObject();
        return null;
    }

    private int count(Predicate<JsonObject> which) {
        int n = 0;
        for (JsonElement e : server.getStore().snapshot("treatmentsV4")) if (which.test(e.getAsJsonObject())) n++;
        return n;
    }

    // Checks the part is a JSON object before reading it; the field is read as a string, so a
    // numeric deviceId 300 matches "300".
    private static boolean has(JsonObject t, String part, String field, String value) {
        return t.has(part) && t.get(part).isJsonObject() && value.equals(t.getAsJsonObject(part).get(field).getAsString());
    }

    // Reads remoteAuthorizationInfo.state.remoteAuthorizationStateId.
    private static int state(JsonObject t) {
        return t.getAsJsonObject("remoteAuthorizationInfo").getAsJsonObject("state").get("remoteAuthorizationStateId").getAsInt();
    }

    // Looks up the pattern by id inside the treatment with that id, or null if the treatment has
    // no such pattern.
    private JsonObject pattern(long treatment, long pattern) {
        for (JsonElement p : treatment(x -> x.get("treatmentId").getAsLong() == treatment).getAsJsonArray("patterns")) {
            if (p.getAsJsonObject().get("patternId").getAsLong() == pattern) return p.getAsJsonObject();
        }
        return null;
    }

    /** The same server state, with the project's remote authorisation switched off. */
    private void withoutRemoteAuthorisation() throws Exception {
        // The group keeps the key, the "value" label and their spacing, so only the quoted "1"
        // after them becomes "0".
        withSeed(seed -> seed.replaceAll("(\"tratamiento_autorizacion_remota\",\\s*\"value\":\\s*)\"1\"", "$1\"0\""));
    }

    /** The server started again on the seed as the change makes it. */
    private void withSeed(java.util.function.UnaryOperator<String> change) throws Exception {
        String seed;
        // Reads the seed bundled with the stub server, applies the change, and writes the result
        // to a temporary file.
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/seed.json")) {
            seed = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        File local = File.createTempFile("seed", ".json");
        Files.write(local.toPath(), change.apply(seed).getBytes(StandardCharsets.UTF_8));
        // The old server is stopped and a new one started on port 0, a free port, so the app's
        // host and session are pointed at its new base URL.
        server.stop();
        server = StubServer.start(0, local.getPath());
        GlobalVariables.wsv3Url_Host_CUSTOM = server.getBaseUrl();
        UtilsSesion.updateUtilsSesion(app, "test");
    }

    /**
     * As waitFor (the saves here chain several requests and reloads), letting 100 ms pass between checks. Then, as a user
     * waits for the loading to end before the next tap, until the app awaits no answer (the loader is shared).
     */
    private void await(String what, java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        // The condition alone is not enough: it also waits for quiet(), and the 60 s wall-clock
        // deadline covers both.
        while (!condition.getAsBoolean() || !quiet()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            idle(100);
        }
    }
}
