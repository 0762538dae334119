// Replacement server for tests and local runs; not the real backend.
package garvovex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Replacement server for tests and local runs; not the real backend.
 * The calendar of a patient, computed from the state: the occurrences of each pattern (daily,
 * weekly on "1".."7" = Monday..Sunday, every N days, with optional cycle/rest days, ended by the
 * end or interruption date), turned into the app's CalendarEventREST list together with private
 * events and the great day; an occurrence is "alreadyDone" when a take or a register of its hour
 * exists on that day. Also the adherence of a treatment.
 */
final class Schedule {
    private Schedule() {
    }

    /** One pattern hour on one day. */
    static final class Occ {
        final JsonObject pattern;
        final JsonObject hour;
        final long at;

        Occ(JsonObject pattern, JsonObject hour, long at) {
            this.pattern = pattern;
            this.hour = hour;
            this.at = at;
        }
    }

    static List<Occ> occurrences(JsonObject pattern, LocalDate from, LocalDate to) {
        List<Occ> out = new ArrayList<>();
        Long start = Js.date(pattern, "startDate");
        if (start == null) return out;
        LocalDate first = Js.day(start);
        Long end = Js.date(pattern, "endDate");
        Long stop = Js.date(pattern, "interruptionDate");
        LocalDate last = to;
        if (end != null && Js.day(end).isBefore(last)) last = Js.day(end);
        if (stop != null && Js.day(stop).isBefore(last)) last = Js.day(stop);
        String freq = UserRoutes.lower(Js.s(pattern, "frequency"));
        Long interval = Js.l(pattern, "daysInterval");
        long every = interval == null || interval < 1 ? 1 : interval;
        long cycle = Js.l(pattern, "daysCycle") == null ? 0 : Js.l(pattern, "daysCycle");
        long rest = Js.l(pattern, "daysRest") == null ? 0 : Js.l(pattern, "daysRest");
        List<String> week = new ArrayList<>();
        for (JsonElement d : Js.a(pattern, "weekDays")) week.add(d.getAsString().trim());
        for (LocalDate d = from.isAfter(first) ? from : first; !d.isAfter(last); d = d.plusDays(1)) {
            long n = ChronoUnit.DAYS.between(first, d);
            if (cycle > 0 && rest > 0 && n % (cycle + rest) >= cycle) continue;
            if ((freq.startsWith("sem") || freq.startsWith("week")) && !week.contains(String.valueOf(d.getDayOfWeek().getValue()))) continue;
            if (freq.startsWith("inter") && n % every != 0) continue;
            for (JsonObject h : Js.objs(Js.a(pattern, "hours"))) {
                Long hour = Js.date(h, "hour");
                long at = Js.at(d, hour == null ? LocalTime.MIDNIGHT : Js.clock(hour));
                if (stop != null && at >= stop) continue;
                out.add(new Occ(pattern, h, at));
            }
        }
        return out;
    }

    static boolean active(JsonObject pattern, long now) {
        Long stop = Js.date(pattern, "interruptionDate");
        Long end = Js.date(pattern, "endDate");
        if (stop != null && stop <= now) return false;
        return end == null || !Js.day(end).isBefore(Js.day(now));
    }

    /** The take registered for an hour on a day (intakes), or null. */
    static JsonObject intake(Store st, long patientId, Long hourId, LocalDate day) {
        if (hourId == null) return null;
        for (JsonObject i : st.all("intakes")) {
            Long at = Js.date(i, "scheduledDate");
            if (Js.same(i, "patientId", patientId) && Js.same(i, "hourId", hourId) && at != null && Js.day(at).equals(day)) return i;
        }
        return null;
    }

    /** Whether a register of the given resource ("tracingRegisters", "formRegisters") exists for an hour on a day. */
    static boolean registered(Store st, String resource, long patientId, Long hourId, LocalDate day) {
        if (hourId == null) return false;
        for (JsonObject r : st.all(resource)) {
            Long at = Js.date(r, "dateEvent") != null ? Js.date(r, "dateEvent") : Js.date(r, "validationDate");
            if (Js.same(r, "patientId", patientId) && Js.same(r, "hourId", hourId) && at != null && Js.day(at).equals(day)) return true;
        }
        return false;
    }

    /** Percentage of the last 30 days' takes (up to now) registered as taken. */
    static float adherence(Store st, long patientId, JsonArray patterns) {
        long now = System.currentTimeMillis();
        LocalDate today = Js.day(now);
        int due = 0;
        int taken = 0;
        for (JsonObject p : Js.objs(patterns)) {
            for (Occ o : occurrences(p, today.minusDays(30), today)) {
                if (o.at > now) continue;
                due++;
                JsonObject i = intake(st, patientId, Js.l(o.hour, "hourId"), Js.day(o.at));
                if (i != null && Js.l(i, "untakenReasonId") == null) taken++;
            }
        }
        return due == 0 ? 100f : Math.round(taken * 1000f / due) / 10f;
    }

    /**
     * The CalendarEventREST list of a patient between two days. v4 picks the treatments of the
     * v4 API (else the v3 ones); withDone=false leaves out what is already done.
     */
    static JsonArray events(Store st, JsonObject patient, LocalDate from, LocalDate to, boolean v4, boolean withDone, String only) {
        long pid = Js.l(patient, "patientId");
        List<JsonObject> out = new ArrayList<>();
        if (only == null || only.equals("DRUG") || only.equals("OTHER_COMPOUNDS")) {
            for (JsonObject t : st.all(v4 ? "treatmentsV4" : "treatmentsV3")) {
                if (!Js.same(t, "patientId", pid)) continue;
                JsonObject view = v4 ? TreatmentRoutes.v4View(st, t) : TreatmentRoutes.v3View(st, t);
                JsonObject drug = Js.o(view, "drug");
                // A device's takes come as OTHER_COMPOUNDS, like a compound without a drug: the app reads
                // every DRUG event of v4 as a drug of its treatments.
                String type = v4
                        ? (Js.o(view, "nonpharmacological") != null ? "TREATMENT_TRACING"
                        : Js.o(view, "otherCompound") != null || Js.o(view, "device") != null ? "OTHER_COMPOUNDS" : "DRUG")
                        : (Js.b(drug, "otherCompound", false) ? "OTHER_COMPOUNDS" : "DRUG");
                if (only != null && !only.equals(type)) continue;
                String title = v4 ? Js.s(view, "treatmentName") : Js.s(drug, "commercialName");
                JsonArray units = Js.a(drug, "dosageUnits");
                for (JsonObject p : Js.objs(Js.a(view, "patterns"))) {
                    for (Occ o : occurrences(p, from, to)) {
                        Long hourId = Js.l(o.hour, "hourId");
                        LocalDate day = Js.day(o.at);
                        JsonObject intake = intake(st, pid, hourId, day);
                        boolean done = "TREATMENT_TRACING".equals(type) ? registered(st, "formRegisters", pid, hourId, day) : intake != null;
                        if (done && !withDone) continue;
                        JsonObject e = base(type, title, o.at, hourId, done);
                        e.addProperty("description", Js.s(p, "comments") != null ? Js.s(p, "comments") : Js.s(p, "physicianRemarks"));
                        e.add("drugId", drug == null ? null : drug.get("drugId"));
                        e.add("treatmentId", view.get("treatmentId"));
                        // The app finds the form of a treatment's record by this id (its "tracing" is the form).
                        if ("TREATMENT_TRACING".equals(type)) e.add("tracingID", Js.o(view, "nonpharmacological").get("formId"));
                        e.addProperty("dosage", o.hour.has("dosage") && !o.hour.get("dosage").isJsonNull() ? o.hour.get("dosage").getAsFloat() : 0f);
                        e.add("units", units.size() > 0 ? units.get(0).getAsJsonObject().get("unit") : null);
                        e.addProperty("alert", alert(p));
                        e.addProperty("allDay", Js.b(p, "allDay", false) || Js.b(p, "continuos", false));
                        e.add("observations", intake == null ? null : intake.get("remarks"));
                        out.add(e);
                    }
                }
            }
        }
        if (only == null || only.equals("TRACING")) {
            for (JsonObject tp : st.all("tracingPatterns")) {
                if (!Js.same(tp, "patientId", pid)) continue;
                JsonObject tracing = st.find("tracings", "tracingConfigurationId", Js.l(tp, "tracingConfigurationId"));
                if (tracing == null) continue;
                JsonObject p = Js.o(tp, "pattern");
                for (Occ o : occurrences(p, from, to)) {
                    Long hourId = Js.l(o.hour, "hourId");
                    boolean done = registered(st, "tracingRegisters", pid, hourId, Js.day(o.at));
                    if (done && !withDone) continue;
                    JsonObject e = base("TRACING", Js.s(tracing, "displayText"), o.at, hourId, done);
                    e.add("tracingID", tracing.get("tracingConfigurationId"));
                    e.add("tracingInternalName", tracing.get("tracingName"));
                    e.addProperty("alert", alert(p));
                    e.addProperty("allDay", false);
                    out.add(e);
                }
            }
        }
        long fromMs = Js.at(from, LocalTime.MIDNIGHT);
        long toMs = Js.at(to.plusDays(1), LocalTime.MIDNIGHT);
        if (only == null || only.equals("PRIVATE_EVENT")) {
            for (JsonObject pe : st.all("privateEvents")) {
                Long at = Js.date(pe, "processDate");
                if (!Js.same(pe, "patientId", pid) || at == null || at < fromMs || at >= toMs) continue;
                JsonObject e = base("PRIVATE_EVENT", Js.s(pe, "title"), at, null, at < System.currentTimeMillis());
                e.add("eventID", pe.get("eventId"));
                JsonObject type = Js.o(pe, "eventTypeREST");
                e.add("eventTypeID", type == null ? null : type.get("eventTypeId"));
                e.add("observations", pe.get("observations"));
                e.add("description", pe.get("observations"));
                e.add("importance", pe.get("importance"));
                e.add("uploadedFilesREST", MessageRoutes.files(st, Js.a(pe, "uploadedFilesREST")));
                e.addProperty("allDay", false);
                out.add(e);
            }
        }
        if (only == null) {
            for (JsonObject g : st.all("greatDays")) {
                Long at = Js.date(g, "greatDayDate");
                if (!Js.same(g, "patientId", pid) || at == null || at < fromMs || at >= toMs || Js.date(g, "greatDayDateDelete") != null) continue;
                JsonObject e = base("GREAT_DAY", Js.s(st.settings(), "greatDayTitle"), at, null, at < System.currentTimeMillis());
                e.addProperty("eventID", Js.l(g, "greatDayId"));
                e.addProperty("allDay", true);
                out.add(e);
            }
        }
        out.sort(Comparator.comparing(e -> Js.date(e, "start")));
        JsonArray a = new JsonArray();
        for (JsonObject e : out) a.add(e);
        return a;
    }

    private static JsonObject base(String type, String title, long at, Long hourId, boolean done) {
        return Js.obj("type", type, "title", title, "start", Js.iso(at), "idHour", hourId, "alreadyDone", done, "uploadedFilesREST", new JsonArray());
    }

    private static int alert(JsonObject p) {
        Long a = Js.l(p, "alertOn") != null ? Js.l(p, "alertOn") : Js.l(p, "alert");
        return a == null ? 0 : a.intValue();
    }
}
