// Replacement server for tests and local runs; not the real backend.
package garvovex.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replacement server for tests and local runs; not the real backend.
 * JSON and date helpers of the replacement server: small accessors over Gson trees, and the one
 * date form the server writes ("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" in GMT, the form the app's
 * UtilsFechas reads), with a lenient reader for the forms the app may send.
 */
final class Js {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final Gson PRETTY = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    /**
     * Zone of the phone: days and hours of the patterns are read in it. The JVM's default zone
     * (the same as the app's in tests), or the system property "stubserver.zone".
     */
    static ZoneId zone() {
        String z = System.getProperty("stubserver.zone");
        return z == null || z.isEmpty() ? ZoneId.systemDefault() : ZoneId.of(z);
    }

    /** Field names that hold dates in the app's REST classes; their values are kept in the ISO form. */
    static final Set<String> DATE_KEYS = new HashSet<>(Arrays.asList(
            "startDate", "endDate", "interruptionDate", "hour", "processDate", "validationDate",
            "scheduledDate", "dateEvent", "dateSend", "dateRead", "dateRemove", "request", "birthdate",
            "registerDate", "lastAdherenceDate", "lastUpdateAemps", "dateTime", "time", "processHour",
            "validationHour", "dateAcceptWebConditions", "dateAcceptMobileConditions", "dateFrom",
            "dateTo", "greatDayDate", "greatDayDateDelete", "createDate", "initialDate", "date"));

    private Js() {
    }

    static JsonElement parse(String s) {
        if (s == null || s.trim().isEmpty()) return JsonNull.INSTANCE;
        try {
            return JsonParser.parseString(s);
        } catch (RuntimeException e) {
            return new JsonPrimitive(s);
        }
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], el(kv[i + 1]));
        return o;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Iterable) {
            JsonArray a = new JsonArray();
            for (Object x : (Iterable<?>) v) a.add(el(x));
            return a;
        }
        return new JsonPrimitive(v.toString());
    }

    static JsonObject o(JsonElement e) {
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static JsonObject o(JsonObject o, String k) {
        return o == null ? null : o(o.get(k));
    }

    /** The array under k, never null (an empty one when absent). */
    static JsonArray a(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static List<JsonObject> objs(JsonElement arr) {
        List<JsonObject> l = new ArrayList<>();
        if (arr != null && arr.isJsonArray()) for (JsonElement e : arr.getAsJsonArray()) if (e.isJsonObject()) l.add(e.getAsJsonObject());
        return l;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static Long l(JsonObject o, String k) {
        String v = s(o, k);
        if (v == null) return null;
        try {
            return (long) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static boolean b(JsonObject o, String k, boolean def) {
        String v = s(o, k);
        if (v == null) return def;
        return "true".equalsIgnoreCase(v) || "1".equals(v);
    }

    static boolean same(JsonObject o, String k, Object v) {
        String a = s(o, k);
        return a != null && v != null && (a.equals(v.toString()) || numEq(a, v.toString()));
    }

    private static boolean numEq(String a, String b) {
        try {
            return Double.parseDouble(a) == Double.parseDouble(b);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    static JsonObject copy(JsonObject o) {
        return o == null ? null : o.deepCopy();
    }

    /** Fills k with v when the field is absent or null. */
    static void def(JsonObject o, String k, Object v) {
        if (o != null && (!o.has(k) || o.get(k).isJsonNull())) o.add(k, el(v));
    }

    // ---------------------------------------------------------------- dates

    static String iso(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(ms));
    }

    /** The form UtilsFechas.stringToFecha reads first ("...SSSZ", e.g. +0000). */
    static String isoOffset(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(ms));
    }

    private static final Pattern RELATIVE = Pattern.compile("today([+-]\\d+)?(?: (\\d{1,2}):(\\d{2}))?");
    private static final Pattern CLOCK = Pattern.compile("(\\d{1,2}):(\\d{2})");
    private static final String[] FORMS = {"yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "MMM d yyyy h:mm:ss a", "yyyy-M-d", "dd-MM-yyyy", "dd/MM/yyyy"};

    /**
     * Reads a date as epoch ms: a number of ms, an ISO string, Gson's default form, a day, or the
     * seed shorthands "today", "today-3", "today+1 09:30" and "08:00" (a time of day).
     */
    static Long date(JsonElement e) {
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) return null;
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isNumber()) {
            long v = p.getAsLong();
            return Math.abs(v) > 100_000_000_000L ? v : null;
        }
        String s = p.getAsString().trim();
        if (s.isEmpty()) return null;
        Matcher m = RELATIVE.matcher(s);
        if (m.matches()) {
            LocalDate d = LocalDate.now(zone()).plusDays(m.group(1) == null ? 0 : Integer.parseInt(m.group(1)));
            LocalTime t = m.group(2) == null ? LocalTime.MIDNIGHT : LocalTime.of(Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
            return d.atTime(t).atZone(zone()).toInstant().toEpochMilli();
        }
        m = CLOCK.matcher(s);
        if (m.matches()) {
            return LocalDate.of(2000, 1, 1).atTime(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))).atZone(zone()).toInstant().toEpochMilli();
        }
        if (s.matches("-?\\d{12,}")) return Long.parseLong(s);
        String n = s.replace(',', ' ').replace('\u202f', ' ').replaceAll("\\s+", " ");
        for (String form : FORMS) {
            SimpleDateFormat f = new SimpleDateFormat(form, Locale.US);
            f.setLenient(false);
            f.setTimeZone(TimeZone.getTimeZone(zone()));
            String v = form.startsWith("MMM") ? n : s;
            ParsePosition pos = new ParsePosition(0);
            Date d = f.parse(v, pos);
            if (d != null && pos.getIndex() == v.length()) return d.getTime();
        }
        return null;
    }

    static Long date(JsonObject o, String k) {
        return o == null ? null : date(o.get(k));
    }

    static LocalDate day(long ms) {
        return Instant.ofEpochMilli(ms).atZone(zone()).toLocalDate();
    }

    static LocalTime clock(long ms) {
        return Instant.ofEpochMilli(ms).atZone(zone()).toLocalTime();
    }

    static long at(LocalDate d, LocalTime t) {
        return LocalDateTime.of(d, t).atZone(zone()).toInstant().toEpochMilli();
    }

    /** Rewrites every date field (DATE_KEYS) of the tree into the ISO form; other values stay. */
    static JsonElement normalizeDates(JsonElement e) {
        if (e == null) return null;
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) normalizeDates(x);
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (String k : new ArrayList<>(o.keySet())) {
                JsonElement v = o.get(k);
                if (DATE_KEYS.contains(k) && v.isJsonPrimitive()) {
                    Long ms = date(v);
                    if (ms != null) o.addProperty(k, iso(ms));
                } else {
                    normalizeDates(v);
                }
            }
        }
        return e;
    }

    /** The hour of day the seed's hours were written for (a run at 09:30 sees them as written), and the seed's first hour. */
    static final LocalTime SEED_NOW = LocalTime.of(9, 30), SEED_FIRST = LocalTime.of(7, 0);

    /**
     * Where a seed hour of day stands for a server started at the given hour: the seed's hours keep
     * their distance to SEED_NOW as distance to the start, drawn closer when the day has not that
     * much room before (from SEED_FIRST) or after the start, so that they stay in the same day and
     * in the same order. A start in the day's first half hour counts as 00:30, so that the morning's
     * hours still fall on minutes of their own (a few minutes ahead, as for an early run).
     */
    static LocalTime placed(LocalTime hour, LocalTime start) {
        long hourSec = hour.toSecondOfDay(), seedNowSec = SEED_NOW.toSecondOfDay(), startSec = Math.max(1800, start.toSecondOfDay()), day = 86_400;
        double scale = hourSec <= seedNowSec ? Math.min(1, (double) startSec / (seedNowSec - SEED_FIRST.toSecondOfDay())) : Math.min(1, (double) (day - startSec) / (day - seedNowSec));
        return LocalTime.ofSecondOfDay(Math.max(0, startSec + (long) ((hourSec - seedNowSec) * scale))).truncatedTo(ChronoUnit.MINUTES);
    }

    /**
     * Turns every seed string of the form "today", "today-3", "today+1 09:30" or "08:00" into the
     * ISO form, its hour of day placed for a server started at the given hour (placed()).
     */
    static JsonElement resolveToday(JsonElement e, LocalTime start) {
        if (e == null) return null;
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, resolveToday(a.get(i), start));
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (String k : new ArrayList<>(o.keySet())) o.add(k, resolveToday(o.get(k), start));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && (RELATIVE.matcher(e.getAsString()).matches() || CLOCK.matcher(e.getAsString()).matches())) {
            Matcher m = Pattern.compile("(\\d{1,2}):(\\d{2})$").matcher(e.getAsString());
            String s = m.find() ? m.replaceFirst(placed(LocalTime.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))), start).toString()) : e.getAsString();
            return new JsonPrimitive(iso(date(new JsonPrimitive(s))));
        }
        return e;
    }

    /** Replaces "${base}" in every string of the seed with the server's base URL. */
    static JsonElement withBase(JsonElement e, String base) {
        if (e == null) return null;
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, withBase(a.get(i), base));
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (String k : new ArrayList<>(o.keySet())) o.add(k, withBase(o.get(k), base));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().contains("${base}")) {
            return new JsonPrimitive(e.getAsString().replace("${base}", base));
        }
        return e;
    }
}
