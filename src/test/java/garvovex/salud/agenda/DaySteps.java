package garvovex.salud.agenda;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import garvovex.salud.R;

/** Steps of the agenda tests: rows of the day on the screen, and the server's takes and appointments. */
final class DaySteps {
    private DaySteps() {
    }

    /** Every view of the window with the given id, in layout order. */
    static List<View> all(View root, int id) {
        List<View> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    private static void collect(View v, int id, List<View> out) {
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
    }

    /** The event names of the agenda rows under root, in order. */
    static List<String> rowNames(View root) {
        List<String> out = new ArrayList<>();
        for (View r : all(root, R.id.linLayout_item_hora_separador_asunto))
            out.add(((TextView) r.findViewById(R.id.txtAsunto)).getText().toString());
        return out;
    }

    /** The first agenda row under root with the given name, or null. */
    static View row(View root, String name) {
        for (View r : all(root, R.id.linLayout_item_hora_separador_asunto))
            if (((TextView) r.findViewById(R.id.txtAsunto)).getText().toString().equals(name)) return r;
        return null;
    }

    /** The agenda rows under the views with the given id (every row when name is null). */
    static List<View> rows(Activity a, int blockId, String name) {
        List<View> out = new ArrayList<>();
        for (View block : all(decor(a), blockId))
            for (View r : all(block, R.id.linLayout_item_hora_separador_asunto))
                if (name == null || name.equals(((TextView) r.findViewById(R.id.txtAsunto)).getText().toString())) out.add(r);
        return out;
    }

    static List<String> names(List<View> rows) {
        List<String> out = new ArrayList<>();
        for (View r : rows) out.add(((TextView) r.findViewById(R.id.txtAsunto)).getText().toString());
        return out;
    }

    /** The take the server holds for the given pattern hour today, or null. */
    static com.google.gson.JsonObject intake(garvovex.stubserver.StubServer server, long hourId) {
        for (com.google.gson.JsonElement e : server.getStore().snapshot("intakes")) {
            com.google.gson.JsonObject take = e.getAsJsonObject();
            java.time.LocalDate day = java.time.Instant.parse(take.get("scheduledDate").getAsString()).atZone(java.time.ZoneId.systemDefault()).toLocalDate();
            if (take.get("hourId").getAsLong() == hourId && day.equals(java.time.LocalDate.now())) return take;
        }
        return null;
    }

    static View decor(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** Taps the positive button of the dialog on screen, if one is showing; says whether it did (idle after it). */
    static boolean confirm() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        if (d == null || !d.isShowing()) return false;
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return true;
    }

    /** The patient adds an appointment from another device (the server's own API). */
    static void addAppointment(garvovex.stubserver.StubServer server, String title, long at) throws Exception {
        String login = post(server.getBaseUrl() + "users/login", null, "{\"userName\":\"paciente\",\"password\":\"Paciente1\"}");
        String token = login.replaceAll("(?s).*\"token\"\\s*:\\s*\"([^\"]+)\".*", "$1");
        post(server.getBaseUrl() + "user_events/event_type/1/patient/1/user_create/1/upsert", token,
                "{\"title\":\"" + title + "\",\"processDate\":" + at + ",\"importance\":\"1\"}");
    }

    /** The patient registers a take of a v4 treatment from another device (the server's own API). */
    static void validateTake(garvovex.stubserver.StubServer server, long treatmentId, long hourId, long at) throws Exception {
        String login = post(server.getBaseUrl() + "users/login", null, "{\"userName\":\"paciente\",\"password\":\"Paciente1\"}");
        String token = login.replaceAll("(?s).*\"token\"\\s*:\\s*\"([^\"]+)\".*", "$1");
        post(server.getBaseUrl() + "v4-treatments/treatment/" + treatmentId + "/hour/" + hourId + "/validate/1", token,
                "{\"scheduledDate\":" + at + ",\"takenDose\":1}");
    }

    private static String post(String url, String token, String body) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null) c.setRequestProperty("Authority", token);
        try (java.io.OutputStream o = c.getOutputStream()) {
            o.write(body.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        if (c.getResponseCode() != 200) throw new AssertionError(url + " -> " + c.getResponseCode());
        try (java.io.InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** The given day (0 today, 1 tomorrow...) at the given time. */
    static java.util.Calendar day(int plusDays, int hour) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.DAY_OF_MONTH, plusDays);
        c.set(java.util.Calendar.HOUR_OF_DAY, hour);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        return c;
    }
}
