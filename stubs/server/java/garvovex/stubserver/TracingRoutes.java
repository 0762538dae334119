// Replacement server for tests and local runs; not the real backend.
package garvovex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import garvovex.stubserver.StubServer.Req;

import static garvovex.stubserver.StubServer.fail;

/**
 * Replacement server for tests and local runs; not the real backend.
 * Routes of self-controls (tracings: configurations with their widgets, registers, patterns),
 * crisis templates and registers, the calendar (events v3/v4, private events, great day), the
 * proctitis question tree and tasks. Also the defaults that keep the fields the app reads
 * unboxed (displayOnApps, order, required, hasChildren, triggers) filled.
 */
final class TracingRoutes {
    private final StubServer srv;
    private final Store st;

    TracingRoutes(StubServer srv) {
        this.srv = srv;
        this.st = srv.store;
    }

    void register() {
        for (String m : new String[]{"POST", "GET"}) {
            srv.on(m, "tracings/project/{pr}/pathology/{pa}/patient/{p}/list", this::tracings);
            srv.on(m, "tracings/project/active_hip/{pr}/pathology/{pa}/patient/{p}/list", this::tracings);
        }
        srv.on("POST", "tracings/tracing/{t}/patient/{p}", r -> {
            long pid = Js.l(r.patient("p"), "patientId");
            JsonObject tc = st.find("tracings", "tracingConfigurationId", r.id("t"));
            if (tc == null) throw fail(404, "ERR_NOT_FOUND", "Unknown tracing");
            JsonObject f = r.bodyObj();
            return tracingView(tc, pid, !"false".equals(r.q("getting_register")), Js.date(f, "dateFrom"), Js.date(f, "dateTo"));
        });
        srv.on("POST", "tracings/registers/add/patients/{p}/{u}", this::addRegisters);
        srv.on("POST", "tracings/{t}/patients/{p}/patterns/add/{u}", this::addPatterns);
        srv.on("POST", "tracings/patterns/pattern/{patternId}/interrupt/{u}", r -> {
            r.self("u");
            long pid = r.patientId();
            for (JsonObject tp : st.all("tracingPatterns")) {
                JsonObject p = Js.o(tp, "pattern");
                if (Js.same(tp, "patientId", pid) && Js.same(p, "patternId", r.id("patternId"))) {
                    p.addProperty("interruptionDate", Js.iso(System.currentTimeMillis()));
                    return Js.obj("result", true);
                }
            }
            throw fail(404, "ERR_NOT_FOUND", "Unknown pattern");
        });
        srv.on("GET", "tracings/tracing/{t}/patient/{p}/patterns/list", r -> patterns(Js.l(r.patient("p"), "patientId"), r.id("t")));

        srv.on("GET", "crisis/patients/{p}/registers/list", r -> {
            long pid = Js.l(r.patient("p"), "patientId");
            JsonArray a = new JsonArray();
            for (JsonObject c : st.all("crisisRegisters")) if (Js.same(c, "patientId", pid)) a.add(crisisView(c));
            return Js.obj("registers", a);
        });
        srv.on("GET", "crisis/configuration/pathology/{pa}/list", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject c : st.all("crisisConfigurations")) {
                if (!r.var("pa").equals(Js.s(c, "pathologyId"))) continue;
                int i = 0;
                for (JsonObject v : Js.objs(Js.a(c, "variables"))) a.add(crisisDefaults(Js.copy(v), ++i));
            }
            return a;
        });
        srv.on("POST", "crisis/registers/add/patients/{p}/{u}", this::saveCrisis);

        srv.on("GET", "events/patients/{p}/list", r -> events(r, false, null));
        srv.on("GET", "v4-treatments/events/patient/{p}/list", r -> events(r, true, null));
        srv.on("GET", "events/getPrivateEvents/{p}", r -> events(r, false, "PRIVATE_EVENT"));
        srv.on("GET", "events/getOtherCompoundsEvents/{p}", r -> events(r, false, "OTHER_COMPOUNDS"));
        srv.on("GET", "events/getPatientDrugsEvents/{p}", r -> events(r, false, "DRUG"));
        srv.on("GET", "events/getTracingsEvents/{p}/old", r -> events(r, false, "TRACING"));
        srv.on("POST", "user_events/event_type/{type}/patient/{p}/user_create/{u}/upsert", this::upsertEvent);
        srv.on("DELETE", "user_events/delete/{id}", r -> {
            JsonObject e = st.find("privateEvents", "eventId", r.id("id"));
            if (e == null || !Js.same(e, "patientId", r.patientId())) throw fail(404, "ERR_NOT_FOUND", "Unknown event");
            st.remove("privateEvents", e);
            return Js.obj("result", true);
        });
        srv.on("POST", "great_day/patient/{p}/get", r -> {
            JsonObject g = currentGreatDay(Js.l(r.patient("p"), "patientId"));
            return g == null ? new JsonObject() : greatDayView(g);
        });
        srv.on("POST", "great_day/patient/{p}/user_create/{u}/upsert", this::upsertGreatDay);
        srv.on("GET", "proctitis/getByType/{typeId}", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject n : st.all("proctitisTree")) if (Js.same(n, "typeId", r.id("typeId"))) a.add(n);
            return a;
        });
        srv.on("POST", "tasks/{type}/add", r -> {
            st.add("tasks", Js.obj("taskId", st.newId(), "type", r.id("type"), "userId", r.user().get("userId"),
                    "params", Js.o(r.bodyObj(), "params"), "created", Js.iso(System.currentTimeMillis())));
            return Js.obj("result", true);
        });
    }

    // ------------------------------------------------------------------ defaults

    /** Fills what the converters unbox or iterate: displayOnApps, order, required, hasChildren, triggers. */
    static JsonObject tracingDefaults(JsonObject tc) {
        Js.def(tc, "displayOnApps", true);
        Js.def(tc, "isTreatment", false);
        Js.def(tc, "patterns", new JsonArray());
        Js.def(tc, "variables", new JsonArray());
        Js.def(tc, "dataOrigins", new JsonArray());
        List<JsonObject> vars = Js.objs(tc.get("variables"));
        Set<String> parents = new HashSet<>();
        for (JsonObject v : vars) if (Js.s(v, "parentVariableId") != null) parents.add(Js.s(v, "parentVariableId"));
        int i = 0;
        for (JsonObject v : vars) {
            Js.def(v, "order", ++i);
            Js.def(v, "required", false);
            v.addProperty("hasChildren", Js.b(v, "hasChildren", false) || parents.contains(Js.s(v, "variableId")));
            Js.def(v, "triggers", new JsonArray());
            for (JsonObject t : Js.objs(v.get("triggers"))) {
                Js.def(t, "actions", new JsonArray());
                Js.def(t, "alerts", new JsonArray());
            }
            Js.def(v, "options", new JsonArray());
            Js.def(v, "images", new JsonArray());
            Js.def(v, "dataSources", new JsonArray());
            Js.def(v, "registers", new JsonArray());
            Js.def(v, "tracingName", tc.get("tracingName"));
        }
        return tc;
    }

    static JsonObject formDefaults(JsonObject form) {
        Js.def(form, "variables", new JsonArray());
        List<JsonObject> vars = Js.objs(form.get("variables"));
        Set<String> parents = new HashSet<>();
        for (JsonObject v : vars) if (Js.s(v, "parentVariableId") != null) parents.add(Js.s(v, "parentVariableId"));
        int i = 0;
        for (JsonObject v : vars) {
            Js.def(v, "order", ++i);
            Js.def(v, "required", false);
            v.addProperty("hasChildren", Js.b(v, "hasChildren", false) || parents.contains(Js.s(v, "variableFormId")));
            Js.def(v, "options", new JsonArray());
            Js.def(v, "triggers", new JsonArray());
        }
        JsonObject tc = Js.o(form, "tracingConfiguration");
        if (tc != null) tracingDefaults(tc);
        return form;
    }

    static JsonObject crisisDefaults(JsonObject v, int order) {
        Js.def(v, "order", order);
        Js.def(v, "required", false);
        Js.def(v, "options", new JsonArray());
        Js.def(v, "triggers", new JsonArray());
        return v;
    }

    // ------------------------------------------------------------------ tracings

    private static boolean contains(JsonObject o, String listKey, String single, String value) {
        JsonArray ids = Js.a(o, listKey);
        if (ids.size() == 0) return Js.s(o, single) == null || Js.same(o, single, value);
        for (JsonElement e : ids) if (e.getAsString().equals(value)) return true;
        return false;
    }

    private Object tracings(Req r) {
        long pid = Js.l(r.patient("p"), "patientId");
        boolean allocated = false;
        for (JsonObject a : Js.objs(Js.a(r.user(), "allocations"))) allocated |= Js.same(a, "projectId", r.id("pr"));
        if (!allocated) throw fail(403, "ERR_FORBIDDEN", "The user is not in this project");
        boolean withRegisters = "true".equalsIgnoreCase(r.q("withRegisters"));
        JsonArray out = new JsonArray();
        for (JsonObject tc : st.all("tracings")) {
            if (contains(tc, "projectIds", "projectId", r.var("pr")) && contains(tc, "pathologyIds", "pathologyId", r.var("pa"))) {
                out.add(tracingView(tc, pid, withRegisters, null, null));
            }
        }
        return out;
    }

    private JsonArray patterns(long pid, long tracingId) {
        JsonArray a = new JsonArray();
        for (JsonObject tp : st.all("tracingPatterns")) {
            if (Js.same(tp, "patientId", pid) && Js.same(tp, "tracingConfigurationId", tracingId)) a.add(Js.o(tp, "pattern"));
        }
        return a;
    }

    /** A TracingConfigurationREST with the patient's patterns and, if asked, registers in the dates. */
    private JsonObject tracingView(JsonObject tc, long pid, boolean withRegisters, Long from, Long to) {
        JsonObject v = Js.copy(tc);
        v.remove("projectIds");
        v.remove("pathologyIds");
        JsonArray patterns = patterns(pid, Js.l(tc, "tracingConfigurationId"));
        v.add("patterns", patterns);
        boolean active = false;
        for (JsonObject p : Js.objs(patterns)) active |= Schedule.active(p, System.currentTimeMillis());
        v.addProperty("activePatterns", active);
        tracingDefaults(v);
        for (JsonObject var : Js.objs(v.get("variables"))) {
            JsonArray regs = new JsonArray();
            if (withRegisters) {
                for (JsonObject reg : st.all("tracingRegisters")) {
                    if (!Js.same(reg, "patientId", pid) || !Js.same(reg, "variableId", Js.l(var, "variableId"))) continue;
                    Long at = Js.date(reg, "dateEvent") != null ? Js.date(reg, "dateEvent") : Js.date(reg, "validationDate");
                    if (at != null && ((from != null && at < from) || (to != null && at > to))) continue;
                    JsonObject out = Js.copy(reg);
                    out.remove("patientId");
                    regs.add(out);
                }
            }
            var.add("registers", regs);
        }
        return v;
    }

    /** The tracing variable with that id, and its tracing. */
    private JsonObject[] variable(Long variableId) {
        for (JsonObject tc : st.all("tracings")) {
            for (JsonObject v : Js.objs(Js.a(tc, "variables"))) if (Js.same(v, "variableId", variableId)) return new JsonObject[]{v, tc};
        }
        for (JsonObject f : st.all("forms")) {
            JsonObject tc = Js.o(f, "tracingConfiguration");
            for (JsonObject v : Js.objs(Js.a(tc, "variables"))) if (Js.same(v, "variableId", variableId)) return new JsonObject[]{v, tc};
        }
        return null;
    }

    /** Stores one register (a list of variable values); answers them with their ids. */
    private Object addRegisters(Req r) {
        JsonObject p = r.patient("p");
        r.self("u");
        JsonElement body = r.body();
        List<JsonObject> entries = body.isJsonArray() ? Js.objs(body) : body.isJsonObject() ? List.of(body.getAsJsonObject()) : new ArrayList<>();
        if (entries.isEmpty()) throw fail(400, "ERR_MISSING_DATA", "No registers");
        long group = st.newId();
        long now = System.currentTimeMillis();
        JsonArray out = new JsonArray();
        for (JsonObject e : entries) {
            JsonObject[] def = variable(Js.l(e, "variableId"));
            if (def == null) throw fail(400, "ERR_UNKNOWN_VARIABLE", "Unknown variable " + Js.s(e, "variableId"));
            JsonObject reg = Js.copy(e);
            reg.remove("variable");
            Long registerId = Js.l(e, "registerId");
            reg.addProperty("registerId", registerId == null || registerId <= 0 ? group : registerId);
            Long valId = Js.l(e, "registerValId");
            JsonObject old = valId == null || valId <= 0 ? null : st.find("tracingRegisters", "registerValId", valId);
            if (old != null && !Js.same(old, "patientId", Js.l(p, "patientId"))) throw fail(403, "ERR_FORBIDDEN", "Another patient's register");
            if (old != null) st.remove("tracingRegisters", old);
            reg.addProperty("registerValId", old != null ? valId : st.newId());
            JsonArray values = Js.a(e, "values");
            if (values.size() == 0) for (JsonObject vi : Js.objs(Js.a(e, "valuesInfo"))) values.add(vi.get("value")); // diaries send only valuesInfo
            JsonArray info = new JsonArray();
            for (JsonElement val : values) {
                String s = val.isJsonNull() ? null : val.getAsString();
                String optionName = null;
                for (JsonObject o : Js.objs(Js.a(def[0], "options"))) if (s != null && Js.same(o, "valueItemId", s)) optionName = Js.s(o, "value");
                info.add(Js.obj("tracingRegisterValueId", st.newId(), "value", s, "optionName", optionName));
            }
            reg.add("values", values);
            reg.add("valuesInfo", info);
            Js.def(reg, "validationDate", Js.iso(now));
            Js.def(reg, "dateEvent", reg.get("validationDate"));
            reg.addProperty("registerByPatient", true);
            reg.add("registerUserId", r.user().get("userId"));
            reg.add("variableDisplayText", def[0].get("displayText"));
            reg.add("variableDataTypeName", def[0].get("dataType"));
            Js.def(reg, "order", def[0].has("order") ? def[0].get("order") : null);
            JsonObject stored = Js.copy(reg);
            stored.add("patientId", p.get("patientId"));
            stored.add("tracingConfigurationId", def[1].get("tracingConfigurationId"));
            st.add("tracingRegisters", stored);
            out.add(reg);
        }
        return out;
    }

    private Object addPatterns(Req r) {
        JsonObject p = r.patient("p");
        r.self("u");
        JsonObject tc = st.find("tracings", "tracingConfigurationId", r.id("t"));
        if (tc == null) throw fail(404, "ERR_NOT_FOUND", "Unknown tracing");
        JsonElement body = r.body();
        List<JsonObject> sent = body.isJsonArray() ? Js.objs(body) : body.isJsonObject() ? List.of(body.getAsJsonObject()) : new ArrayList<>();
        JsonArray out = new JsonArray();
        for (JsonObject bp : sent) {
            JsonObject pat = Js.copy(bp);
            JsonObject existing = null;
            for (JsonObject tp : st.all("tracingPatterns")) {
                if (Js.same(tp, "patientId", Js.l(p, "patientId")) && Js.l(pat, "patternId") != null && Js.same(Js.o(tp, "pattern"), "patternId", Js.l(pat, "patternId"))) existing = tp;
            }
            if (existing == null) pat.addProperty("patternId", st.newId());
            for (JsonObject h : Js.objs(Js.a(pat, "hours"))) if (Js.l(h, "hourId") == null || Js.l(h, "hourId") <= 0) h.addProperty("hourId", st.newId());
            Js.def(pat, "hours", new JsonArray());
            Js.def(pat, "weekDays", new JsonArray());
            if (existing != null) existing.add("pattern", pat);
            else st.add("tracingPatterns", Js.obj("patientId", p.get("patientId"), "tracingConfigurationId", tc.get("tracingConfigurationId"), "pattern", pat));
            out.add(pat);
        }
        return out;
    }

    // ------------------------------------------------------------------ crisis

    private JsonObject crisisView(JsonObject c) {
        JsonObject v = Js.copy(c);
        v.remove("patientId");
        Js.def(v, "crisisRegisters", new JsonArray());
        return v;
    }

    private JsonObject crisisVariable(Long id) {
        for (JsonObject c : st.all("crisisConfigurations")) for (JsonObject v : Js.objs(Js.a(c, "variables"))) if (Js.same(v, "variableId", id)) return v;
        return null;
    }

    private Object saveCrisis(Req r) {
        JsonObject p = r.patient("p");
        r.self("u");
        JsonObject b = r.bodyObj();
        JsonObject c = Js.l(b, "registerId") == null ? null : st.find("crisisRegisters", "registerId", Js.l(b, "registerId"));
        if (c != null && !Js.same(c, "patientId", Js.l(p, "patientId"))) throw fail(403, "ERR_FORBIDDEN", "Another patient's crisis");
        if (c == null) c = st.add("crisisRegisters", Js.obj("registerId", st.newId(), "patientId", p.get("patientId")));
        JsonArray regs = new JsonArray();
        for (JsonObject cr : Js.objs(Js.a(b, "crisisRegisters"))) {
            JsonObject def = crisisVariable(Js.l(cr, "crisisVariableId"));
            if (def == null) throw fail(400, "ERR_UNKNOWN_VARIABLE", "Unknown crisis variable " + Js.s(cr, "crisisVariableId"));
            JsonObject x = Js.copy(cr);
            if (Js.l(x, "crisisRegisterId") == null) x.addProperty("crisisRegisterId", st.newId());
            x.add("crisisVariableDisplayText", def.get("displayText"));
            Js.def(x, "values", new JsonArray());
            for (JsonObject val : Js.objs(x.get("values"))) if (Js.l(val, "crisisRegisterValueId") == null) val.addProperty("crisisRegisterValueId", st.newId());
            regs.add(x);
        }
        c.add("crisisRegisters", regs);
        c.addProperty("registerDate", Js.iso(System.currentTimeMillis()));
        return crisisView(c);
    }

    // ------------------------------------------------------------------ calendar

    private static LocalDate day(String s, LocalDate def) {
        if (s == null || s.isEmpty()) return def;
        try {
            return LocalDate.parse(s.trim(), DateTimeFormatter.ofPattern("y-M-d"));
        } catch (RuntimeException e) {
            Long ms = Js.date(Js.el(s));
            return ms == null ? def : Js.day(ms);
        }
    }

    private Object events(Req r, boolean v4, String only) {
        JsonObject p = r.patient("p");
        LocalDate today = LocalDate.now(Js.zone());
        LocalDate from = day(r.q("start"), today);
        LocalDate to = day(r.q("end"), from);
        if (from.isBefore(today.minusYears(2))) from = today.minusYears(2);
        if (to.isAfter(today.plusYears(2))) to = today.plusYears(2);
        if (to.isBefore(from)) return new JsonArray();
        return Schedule.events(st, p, from, to, v4, !"0".equals(r.q("withValidatedEvents")), only);
    }

    private Object upsertEvent(Req r) {
        JsonObject p = r.patient("p");
        r.self("u");
        JsonObject type = null;
        for (JsonObject a : Js.objs(Js.a(r.user(), "allocations"))) {
            JsonObject pr = st.find("projects", "projectId", Js.l(a, "projectId"));
            for (JsonObject t : Js.objs(Js.a(pr, "eventTypes"))) if (Js.same(t, "eventTypeId", r.id("type"))) type = t;
        }
        if (type == null) throw fail(404, "ERR_NOT_FOUND", "Unknown event type");
        JsonObject b = r.bodyObj();
        Long id = Js.l(b, "eventId");
        JsonObject e = id == null || id <= 0 ? null : st.find("privateEvents", "eventId", id);
        if (e != null && !Js.same(e, "patientId", Js.l(p, "patientId"))) throw fail(403, "ERR_FORBIDDEN", "Another patient's event");
        if (e == null) e = st.add("privateEvents", Js.obj("eventId", st.newId(), "patientId", p.get("patientId")));
        for (String k : new String[]{"observations", "processDate", "importance", "title"}) if (b.has(k)) e.add(k, b.get(k));
        Js.def(e, "processDate", Js.iso(System.currentTimeMillis()));
        JsonArray files = new JsonArray();
        for (JsonObject f : Js.objs(Js.a(b, "uploadedFilesREST"))) {
            Long fid = Js.l(f, "uploadedFileId") != null ? Js.l(f, "uploadedFileId") : Js.l(f, "id");
            if (fid != null) files.add(Js.obj("uploadedFileId", fid));
        }
        e.add("uploadedFilesREST", files);
        e.add("eventTypeREST", type.deepCopy());
        JsonObject v = Js.copy(e);
        v.remove("patientId");
        v.add("uploadedFilesREST", MessageRoutes.files(st, files));
        return v;
    }

    private JsonObject currentGreatDay(long pid) {
        JsonObject cur = null;
        for (JsonObject g : st.all("greatDays")) {
            if (Js.same(g, "patientId", pid) && Js.date(g, "greatDayDateDelete") == null) cur = g;
        }
        return cur;
    }

    private JsonObject greatDayView(JsonObject g) {
        return Js.obj("greatDayId", Js.s(g, "greatDayId"), "patientRest", Js.s(g, "patientId"), "greatDayDate", g.get("greatDayDate"),
                "greatDayDateDelete", g.get("greatDayDateDelete"));
    }

    private Object upsertGreatDay(Req r) {
        long pid = Js.l(r.patient("p"), "patientId");
        r.self("u");
        JsonObject b = r.bodyObj();
        String id = Js.s(b, "greatDayId");
        JsonObject g = null;
        for (JsonObject x : st.all("greatDays")) if (id != null && Js.same(x, "patientId", pid) && Js.same(x, "greatDayId", id)) g = x;
        if (g == null && (id == null || id.isEmpty())) g = currentGreatDay(pid);
        Long deleted = Js.date(b, "greatDayDateDelete");
        if (deleted != null) {
            if (g == null) throw fail(404, "ERR_NOT_FOUND", "No great day to delete");
            g.addProperty("greatDayDateDelete", Js.iso(deleted));
            return greatDayView(g);
        }
        Long date = Js.date(b, "greatDayDate");
        if (date == null) throw fail(400, "ERR_MISSING_DATA", "No great day date");
        if (g == null) g = st.add("greatDays", Js.obj("greatDayId", String.valueOf(st.newId()), "patientId", pid));
        g.addProperty("greatDayDate", Js.iso(date));
        g.add("greatDayDateDelete", null);
        return greatDayView(g);
    }
}
