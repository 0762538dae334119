// Replacement server for tests and local runs; not the real backend.
package garvovex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import garvovex.stubserver.StubServer.Fail;
import garvovex.stubserver.StubServer.Req;

import static garvovex.stubserver.StubServer.fail;

/**
 * Replacement server for tests and local runs; not the real backend.
 * Routes of treatments v3 (drugs and other compounds, remote authorisation, takes) and v4
 * (drug, other compound, device and non-pharmacological treatments with their patterns, takes,
 * form registers, requests, intakes), the drug catalogue pages, preferred drugs and drug boxes.
 */
final class TreatmentRoutes {
    private final StubServer srv;
    private final Store st;

    TreatmentRoutes(StubServer srv) {
        this.srv = srv;
        this.st = srv.store;
    }

    void register() {
        // ---- v3
        srv.on("GET", "treatments/patient/{p}", r -> {
            JsonObject p = r.patient("p");
            JsonArray a = new JsonArray();
            for (JsonObject t : mine("treatmentsV3", p)) a.add(v3View(st, t));
            return a;
        });
        srv.on("POST", "treatments/treatment/patient/{p}/drug/{drugId}/save/{u}", r -> saveV3(r, false));
        srv.on("POST", "treatments/treatment/patient/{p}/othercompound/save/{u}", r -> saveV3(r, true));
        srv.on("POST", "treatments/treatment/patient/{p}/drug/{drugId}/stop/{u}", r -> stopV3(r, v3ByDrug(r, r.var("drugId"))));
        srv.on("POST", "treatments/treatment/patient/{p}/othercompound/{id}/stop/{u}", r -> stopV3(r, v3ByDrug(r, r.var("id"))));
        srv.on("POST", "treatments/patterns/pattern/{patternId}/interrupt/{u}", r -> {
            r.self("u");
            JsonObject pat = patternOf(mine("treatmentsV3", r.myPatient()), r.id("patternId"));
            if (pat == null) return Js.obj("result", false);
            pat.addProperty("interruptionDate", Js.iso(System.currentTimeMillis()));
            return Js.obj("result", true);
        });
        srv.on("POST", "treatments/treatment/patient/{p}/drug/{drugId}/registers/add/{hourId}/{u}", r -> takeV3(r, r.var("drugId")));
        srv.on("POST", "treatments/treatment/patient/{p}/othercompound/{id}/registers/add/{hourId}/{u}", r -> takeV3(r, r.var("id")));
        srv.on("POST", "drugs/drug/insert/{hourId}", r -> takeV3For(r, v3ByHour(r, r.id("hourId")), r.id("hourId"), r.bodyObj()));
        srv.on("POST", "treatments/treatment/patient/{p}/drug/{drugId}/request/{u}", r -> {
            r.patient("p");
            r.self("u");
            JsonObject drug = st.find("drugs", "drugId", r.var("drugId"));
            if (drug == null) throw fail(404, "ERR_NOT_FOUND", "Unknown drug");
            return v3View(st, requestV3(r, Js.obj("drugId", drug.get("drugId")), null));
        });
        srv.on("POST", "treatments/treatment/patient/{p}/othercompound/request/{u}", r -> {
            r.patient("p");
            r.self("u");
            String name = r.text().trim().replaceAll("^\"|\"$", "");
            if (name.isEmpty()) throw fail(400, "ERR_MISSING_DATA", "No compound name");
            return v3View(st, requestV3(r, Js.obj("commercialName", name, "otherCompound", true), name));
        });
        srv.on("DELETE", "treatments/treatment/patient/{p}/drug/{drugId}/request/delete/{u}", r -> deleteRequestV3(r, v3ByDrug(r, r.var("drugId"))));
        srv.on("POST", "treatments/treatment/patient/{p}/othercompound/request/delete/{u}", r -> {
            String name = Js.s(r.bodyObj(), "commercialName");
            JsonObject found = null;
            for (JsonObject t : mine("treatmentsV3", r.patient("p"))) {
                if (name != null && name.equalsIgnoreCase(Js.s(Js.o(t, "drug"), "commercialName"))) found = t;
            }
            return deleteRequestV3(r, found);
        });

        // ---- catalogue, preferred drugs, drug boxes
        srv.on("POST", "drugs/aemps/list/pages", r -> Js.obj("drugPages", pages(catalogue(r)), "farmacos", new JsonArray(), "vias_administracion", new JsonArray()));
        srv.on("POST", "drugs/aemps/list/page/{n}", r -> {
            List<JsonObject> all = catalogue(r);
            int size = pageSize();
            int n = (int) r.id("n");
            JsonArray page = new JsonArray();
            for (int i = n * size; i >= 0 && i < all.size() && i < (n + 1) * size; i++) page.add(drugView(st, all.get(i)));
            return Js.obj("farmacos", page, "vias_administracion", st.list("administrationWays"), "drugPages", pages(all));
        });
        srv.on("GET", "projects/project/{pr}/preferred_drugs/list", r -> {
            JsonObject pr = st.find("projects", "projectId", r.id("pr"));
            if (pr == null) throw fail(404, "ERR_NOT_FOUND", "Unknown project");
            String q = UserRoutes.lower(r.q("searchString"));
            JsonArray a = new JsonArray();
            for (JsonElement id : Js.a(pr, "preferredDrugIds")) {
                JsonObject d = st.find("drugs", "drugId", id.getAsString());
                if (d != null && UserRoutes.lower(Js.s(d, "commercialName")).contains(q)) a.add(drugView(st, d));
            }
            return a;
        });
        srv.on("POST", "drugs/patient/{p}/treatment/add/drugbox/{code*}", this::addDrugbox);
        srv.on("POST", "drugs/update/drugbox/{code*}", r -> {
            JsonObject box = drugbox(r, r.var("code"));
            if (box == null) throw drugboxError("ERR_INCORRECT_DRUGBOX");
            box.addProperty("finished", true);
            return box;
        });
        srv.on("GET", "drugs/patient/{p}/drugbox-list", r -> {
            long pid = Js.l(r.patient("p"), "patientId");
            JsonArray a = new JsonArray();
            for (JsonObject b : st.all("drugboxes")) if (Js.same(b, "patientId", pid)) a.add(b);
            return a;
        });
        srv.on("GET", "drugs/process-drugbox/{code*}", r -> {
            JsonObject box = drugbox(r, r.var("code"));
            if (box == null) throw drugboxError("ERR_INCORRECT_DRUGBOX");
            return box;
        });

        // ---- v4
        srv.on("GET", "v4-treatments/patient/{p}/list", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject t : mine("treatmentsV4", r.patient("p"))) a.add(v4View(st, t));
            return a;
        });
        srv.on("GET", "v4-treatments/nonpharmacological/project/{pr}/pathology/{pa}/list", r -> catalogueOf("forms", r));
        srv.on("GET", "v4-treatments/devices/project/{pr}/pathology/{pa}/list", r -> catalogueOf("devices", r));
        srv.on("POST", "v4-treatments/treatment/patient/{p}/pathology/{pa}/add/{u}", r -> saveV4(r, false));
        srv.on("POST", "v4-treatments/treatment/patient/{p}/pathology/{pa}/add/{u}/info", r -> saveV4(r, true));
        srv.on("POST", "v4-treatments/treatment/{t}/stop/{u}", r -> {
            r.self("u");
            long now = System.currentTimeMillis();
            for (JsonObject p : Js.objs(Js.a(v4(r, "t"), "patterns"))) if (Schedule.active(p, now)) p.addProperty("interruptionDate", Js.iso(now));
            return Js.obj("result", true);
        });
        srv.on("POST", "v4-treatments/treatment/{t}/pattern/{pat}/stop/{u}", r -> {
            r.self("u");
            JsonObject p = patternOf(List.of(v4(r, "t")), r.id("pat"));
            if (p == null) throw fail(404, "ERR_NOT_FOUND", "Unknown pattern");
            p.addProperty("interruptionDate", Js.iso(System.currentTimeMillis()));
            return Js.obj("result", true);
        });
        srv.on("POST", "v4-treatments/treatment/{t}/stop-association/{child}/by/{u}", r -> {
            r.self("u");
            JsonObject t = v4(r, "t");
            boolean removed = false;
            JsonArray kept = new JsonArray();
            for (JsonElement a : Js.a(t, "associatedTreatments")) {
                if (Js.same(a.getAsJsonObject(), "treatmentId", r.id("child"))) removed = true;
                else kept.add(a);
            }
            t.add("associatedTreatments", kept);
            if (!removed) throw fail(404, "ERR_NOT_FOUND", "Not associated");
            return Js.obj("result", true);
        });
        srv.on("POST", "v4-treatments/treatment/{t}/hour/{hourId}/validate/{u}", r -> {
            r.self("u");
            JsonObject t = v4(r, "t");
            if (hourOf(t, r.id("hourId")) == null) throw fail(404, "ERR_NOT_FOUND", "The hour is not of this treatment");
            JsonObject b = r.bodyObj();
            JsonObject i = saveIntake(r, t, r.id("hourId"), b, Js.l(b, "untakenReasonId"));
            return Js.obj("result", true, "registerId", i.get("intakeId"));
        });
        srv.on("POST", "v4-treatments/treatment/nonpharmacological/patient/{p}/register/{u}", this::formRegister);
        srv.on("POST", "v4-treatments/treatment/requests/add/patient/{p}/{u}", r -> {
            JsonObject p = r.patient("p");
            r.self("u");
            JsonObject b = r.bodyObj();
            // A request for a treatment the patient has (one interrupted) is kept on that treatment.
            Long id = Js.l(b, "treatmentId");
            JsonObject t = id == null ? newV4(p, b) : st.find("treatmentsV4", "treatmentId", id);
            if (t == null || !Js.same(t, "patientId", Js.l(p, "patientId"))) throw fail(404, "ERR_NOT_FOUND", "Unknown treatment");
            t.add("remoteAuthorizationInfo", Js.obj("remoteAuthorizationId", st.newId(), "treatmentId", t.get("treatmentId"),
                    "state", Js.obj("id", 1, "remoteAuthorizationStateId", 1, "name", Js.s(st.settings(), "pendingStateName")),
                    "request", Js.iso(System.currentTimeMillis()), "remarks", null, "description", Js.s(Js.o(b, "remoteAuthorizationInfo"), "description")));
            if (id == null) st.add("treatmentsV4", t);
            return v4View(st, t);
        });
        srv.on("DELETE", "v4-treatments/delete/requests/treatment/{t}/{u}", r -> {
            r.self("u");
            JsonObject t = v4(r, "t");
            if (!pending(t)) throw fail(409, "ERR_NOT_A_REQUEST", "The treatment is not a pending request");
            // A request kept on a treatment that has patterns (one interrupted) leaves the treatment.
            if (Js.a(t, "patterns").size() == 0) st.remove("treatmentsV4", t);
            else t.remove("remoteAuthorizationInfo");
            return Js.obj("result", true);
        });
        srv.on("GET", "v4-treatments/treatment/{t}/intakes/list", r -> {
            JsonObject t = v4(r, "t");
            JsonArray a = new JsonArray();
            for (JsonObject i : st.all("intakes")) {
                if (!Js.same(i, "treatmentId", Js.l(t, "treatmentId"))) continue;
                String dose = Js.s(i, "takenDose");
                Float f = null;
                try {
                    f = dose == null ? null : Float.parseFloat(dose.replace(',', '.'));
                } catch (NumberFormatException ignored) {
                }
                a.add(Js.obj("intakeId", i.get("intakeId"), "scheduledDate", Js.isoOffset(Js.date(i, "scheduledDate")), "dose", f,
                        "cronJob", false, "v4HourId", i.get("hourId"), "remarks", i.get("remarks")));
            }
            return a;
        });
        srv.on("GET", "v4-treatments/treatment/{t}/intakes/taken", r -> {
            // The patterns the app may delete: those with no take registered.
            JsonObject t = v4(r, "t");
            JsonArray a = new JsonArray();
            for (JsonObject p : Js.objs(Js.a(t, "patterns"))) if (!hasIntakes(p)) a.add(p);
            return a;
        });
        srv.on("POST", "v4-treatments/treatment/{t}/pattern/{pat}/remove/{u}", r -> {
            r.self("u");
            JsonObject t = v4(r, "t");
            JsonObject p = patternOf(List.of(t), r.id("pat"));
            if (p == null || hasIntakes(p)) return Js.obj("result", false, "errorCode", p == null ? "ERR_NOT_FOUND" : "ERR_PATTERN_HAS_INTAKES");
            Js.a(t, "patterns").remove(p);
            return Js.obj("result", true);
        });
    }

    // ------------------------------------------------------------------ views

    /** A catalogue entry merged under the fields the treatment keeps (ref), with lists never null. */
    static JsonObject drugView(Store st, JsonObject ref) {
        if (ref == null) return null;
        JsonObject cat = st.find("drugs", "drugId", Js.s(ref, "drugId"));
        JsonObject v = merge(cat, ref);
        for (String k : new String[]{"activeIngredients", "excipients", "administrationWays", "dosageUnits"}) Js.def(v, k, new JsonArray());
        Js.def(v, "imagen", "[]");
        Js.def(v, "otherCompound", false);
        Js.def(v, "isContinuous", false);
        Js.def(v, "commercialized", true);
        return v;
    }

    private static JsonObject merge(JsonObject base, JsonObject over) {
        JsonObject v = base == null ? new JsonObject() : Js.copy(base);
        for (String k : over.keySet()) if (!over.get(k).isJsonNull()) v.add(k, over.get(k).deepCopy());
        return v;
    }

    static JsonObject formView(Store st, JsonObject ref) {
        if (ref == null) return null;
        JsonObject v = merge(st.find("forms", "formId", Js.l(ref, "formId")), ref);
        v.remove("projectId");
        v.remove("pathologyIds");
        TracingRoutes.formDefaults(v);
        return v;
    }

    static JsonObject deviceView(Store st, JsonObject ref) {
        if (ref == null) return null;
        JsonObject v = merge(st.find("devices", "deviceId", Js.l(ref, "deviceId")), ref);
        v.remove("projectId");
        v.remove("pathologyIds");
        return v;
    }

    private static void patternDefaults(JsonObject p) {
        Js.def(p, "hours", new JsonArray());
        Js.def(p, "weekDays", new JsonArray());
        Js.def(p, "allDay", false);
        Js.def(p, "continuos", false);
    }

    static boolean pending(JsonObject t) {
        JsonObject ra = Js.o(t, "remoteAuthorizationInfo");
        return (ra != null && Js.l(Js.o(ra, "state"), "remoteAuthorizationStateId") != null && Js.l(Js.o(ra, "state"), "remoteAuthorizationStateId") == 1)
                || (Js.l(t, "status") != null && Js.l(t, "status") == 1);
    }

    static JsonObject v4View(Store st, JsonObject t) {
        JsonObject v = Js.copy(t);
        v.remove("pathologyIds");
        v.add("drug", drugView(st, Js.o(t, "drug")));
        v.add("nonpharmacological", formView(st, Js.o(t, "nonpharmacological")));
        v.add("device", deviceView(st, Js.o(t, "device")));
        JsonArray patterns = Js.a(v, "patterns");
        v.add("patterns", patterns);
        boolean active = false;
        long now = System.currentTimeMillis();
        for (JsonObject p : Js.objs(patterns)) {
            patternDefaults(p);
            active |= Schedule.active(p, now);
        }
        v.addProperty("activePatterns", active);
        v.addProperty("adherence", Schedule.adherence(st, Js.l(t, "patientId"), patterns));
        v.addProperty("lastAdherenceDate", Js.iso(now));
        if (Js.s(v, "treatmentName") == null) v.addProperty("treatmentName", name(v));
        JsonArray assoc = new JsonArray();
        for (JsonObject a : Js.objs(Js.a(t, "associatedTreatments"))) {
            JsonObject other = st.find("treatmentsV4", "treatmentId", Js.l(a, "treatmentId"));
            if (other != null) assoc.add(Js.obj("treatmentId", other.get("treatmentId"), "treatmentName", other.has("treatmentName") ? other.get("treatmentName") : null));
        }
        v.add("associatedTreatments", assoc);
        Js.def(v, "addedByPatient", false);
        Js.def(v, "sheltered", false);
        return v;
    }

    static String name(JsonObject view) {
        if (Js.o(view, "drug") != null) return Js.s(Js.o(view, "drug"), "commercialName");
        if (Js.o(view, "device") != null) return Js.s(Js.o(view, "device"), "name");
        if (Js.o(view, "nonpharmacological") != null) return Js.s(Js.o(view, "nonpharmacological"), "name");
        if (Js.o(view, "otherCompound") != null) return Js.s(Js.o(view, "otherCompound"), "name");
        return null;
    }

    static JsonObject v3View(Store st, JsonObject t) {
        JsonObject v = Js.copy(t);
        v.add("drug", drugView(st, Js.o(t, "drug")));
        JsonArray patterns = Js.a(v, "patterns");
        v.add("patterns", patterns);
        boolean active = false;
        long now = System.currentTimeMillis();
        for (JsonObject p : Js.objs(patterns)) {
            patternDefaults(p);
            active |= Schedule.active(p, now);
        }
        v.addProperty("activePatterns", active);
        v.addProperty("adherence", Schedule.adherence(st, Js.l(t, "patientId"), patterns));
        v.addProperty("lastAdherenceDate", Js.iso(now));
        Js.def(v, "status", 0);
        Js.def(v, "addedByPatient", false);
        Js.def(v, "sheltered", false);
        Js.def(v, "isContinuous", Js.b(Js.o(v, "drug"), "isContinuous", false));
        return v;
    }

    // ------------------------------------------------------------------ lookups

    private List<JsonObject> mine(String resource, JsonObject patient) {
        return st.where(resource, t -> Js.same(t, "patientId", Js.l(patient, "patientId")));
    }

    private JsonObject v4(Req r, String var) {
        JsonObject t = st.find("treatmentsV4", "treatmentId", r.id(var));
        if (t == null) throw fail(404, "ERR_NOT_FOUND", "Unknown treatment");
        if (!Js.same(t, "patientId", r.patientId())) throw fail(403, "ERR_FORBIDDEN", "Another patient's treatment");
        return t;
    }

    private JsonObject v3ByDrug(Req r, String drugId) {
        for (JsonObject t : mine("treatmentsV3", r.patient("p"))) if (Js.same(Js.o(t, "drug"), "drugId", drugId)) return t;
        return null;
    }

    private JsonObject v3ByHour(Req r, long hourId) {
        for (JsonObject t : mine("treatmentsV3", r.myPatient())) if (hourOf(t, hourId) != null) return t;
        throw fail(404, "ERR_NOT_FOUND", "Unknown hour");
    }

    static JsonObject patternOf(List<JsonObject> treatments, long patternId) {
        for (JsonObject t : treatments) for (JsonObject p : Js.objs(Js.a(t, "patterns"))) if (Js.same(p, "patternId", patternId)) return p;
        return null;
    }

    static JsonObject hourOf(JsonObject t, long hourId) {
        for (JsonObject p : Js.objs(Js.a(t, "patterns"))) for (JsonObject h : Js.objs(Js.a(p, "hours"))) if (Js.same(h, "hourId", hourId)) return h;
        return null;
    }

    private boolean hasIntakes(JsonObject pattern) {
        for (JsonObject h : Js.objs(Js.a(pattern, "hours"))) {
            for (JsonObject i : st.all("intakes")) if (Js.same(i, "hourId", Js.l(h, "hourId"))) return true;
        }
        return false;
    }

    /** Forms or devices of a project and pathology. */
    private JsonArray catalogueOf(String resource, Req r) {
        long pr = r.id("pr");
        boolean allocated = false;
        for (JsonObject a : Js.objs(Js.a(r.user(), "allocations"))) allocated |= Js.same(a, "projectId", pr);
        if (!allocated) throw fail(403, "ERR_FORBIDDEN", "The user is not in this project");
        JsonArray out = new JsonArray();
        for (JsonObject o : st.all(resource)) {
            if (!Js.same(o, "projectId", pr)) continue;
            boolean inPathology = Js.a(o, "pathologyIds").size() == 0;
            for (JsonElement e : Js.a(o, "pathologyIds")) inPathology |= e.getAsString().equals(r.var("pa"));
            if (inPathology) out.add(resource.equals("forms") ? formView(st, o) : deviceView(st, o));
        }
        return out;
    }

    // ------------------------------------------------------------------ patterns

    /** Gives ids to a new pattern and its hours. */
    private JsonObject withIds(JsonObject p) {
        if (Js.l(p, "patternId") == null) p.addProperty("patternId", st.newId());
        for (JsonObject h : Js.objs(Js.a(p, "hours"))) if (Js.l(h, "hourId") == null || Js.l(h, "hourId") <= 0) h.addProperty("hourId", st.newId());
        patternDefaults(p);
        return p;
    }

    /** The pattern without its ids, to spot the same pattern sent twice. */
    private static String content(JsonObject p) {
        JsonObject c = Js.copy(p);
        c.remove("patternId");
        c.remove("interruptionDate");
        for (JsonObject h : Js.objs(Js.a(c, "hours"))) h.remove("hourId");
        patternDefaults(c);
        return c.toString();
    }

    /**
     * Adds the sent patterns: one with a known id replaces it (keeping the hour ids), a new one
     * gets ids, and one equal to an active pattern of the treatment is not added twice.
     */
    private void mergePatterns(JsonObject t, JsonArray sent, boolean replaceAll) {
        JsonArray patterns = Js.a(t, "patterns");
        if (replaceAll) patterns = new JsonArray();
        long now = System.currentTimeMillis();
        for (JsonObject bp : Js.objs(sent)) {
            JsonObject bpCopy = Js.copy(bp);
            JsonObject old = Js.l(bp, "patternId") == null ? null : patternOf(List.of(t), Js.l(bp, "patternId"));
            if (old != null) {
                if (replaceAll) patterns.add(withIds(bpCopy));
                else {
                    for (String k : new ArrayList<>(old.keySet())) old.remove(k);
                    for (String k : bpCopy.keySet()) old.add(k, bpCopy.get(k));
                    withIds(old);
                }
                continue;
            }
            bpCopy.remove("patternId");
            boolean dup = false;
            for (JsonObject p : Js.objs(patterns)) dup |= Schedule.active(p, now) && content(p).equals(content(bpCopy));
            if (!dup) patterns.add(withIds(bpCopy));
        }
        t.add("patterns", patterns);
    }

    // ------------------------------------------------------------------ v3 writes

    private Object saveV3(Req r, boolean otherCompound) {
        JsonObject p = r.patient("p");
        r.self("u");
        JsonObject b = r.bodyObj();
        JsonObject bd = Js.o(b, "drug") == null ? new JsonObject() : Js.o(b, "drug");
        JsonObject t;
        if (otherCompound) {
            t = null;
            for (JsonObject x : mine("treatmentsV3", p)) {
                JsonObject d = Js.o(x, "drug");
                if (Js.b(d, "otherCompound", false) && ((Js.s(bd, "drugId") != null && Js.same(d, "drugId", Js.s(bd, "drugId")))
                        || (Js.s(bd, "commercialName") != null && Js.s(bd, "commercialName").equalsIgnoreCase(Js.s(d, "commercialName"))))) t = x;
            }
            if (t == null) {
                if (Js.s(bd, "commercialName") == null) throw fail(400, "ERR_MISSING_DATA", "No compound name");
                JsonObject drug = Js.copy(bd);
                drug.addProperty("drugId", String.valueOf(st.newId()));
                drug.addProperty("otherCompound", true);
                t = st.add("treatmentsV3", Js.obj("patientId", p.get("patientId"), "status", 0, "drug", drug, "addedByPatient", true, "sheltered", false, "patterns", new JsonArray()));
            }
        } else {
            t = v3ByDrug(r, r.var("drugId"));
            if (t == null) {
                if (st.find("drugs", "drugId", r.var("drugId")) == null) throw fail(404, "ERR_NOT_FOUND", "Unknown drug");
                t = st.add("treatmentsV3", Js.obj("patientId", p.get("patientId"), "status", 0, "drug", Js.obj("drugId", r.var("drugId")),
                        "addedByPatient", true, "sheltered", false, "patterns", new JsonArray()));
            }
        }
        // The pattern editor sends only the pattern it adds; the others stay.
        mergePatterns(t, Js.a(b, "patterns"), false);
        if (b.has("sheltered")) t.add("sheltered", b.get("sheltered"));
        return v3View(st, t);
    }

    private Object stopV3(Req r, JsonObject t) {
        r.self("u");
        if (t == null) return Js.obj("result", false, "errorCode", "ERR_NOT_FOUND");
        long now = System.currentTimeMillis();
        for (JsonObject p : Js.objs(Js.a(t, "patterns"))) if (Schedule.active(p, now)) p.addProperty("interruptionDate", Js.iso(now));
        return Js.obj("result", true);
    }

    private Object takeV3(Req r, String drugId) {
        r.self("u");
        JsonObject t = v3ByDrug(r, drugId);
        if (t == null) throw fail(404, "ERR_NOT_FOUND", "No treatment with drug " + drugId);
        return takeV3For(r, t, r.id("hourId"), r.bodyObj());
    }

    private Object takeV3For(Req r, JsonObject t, long hourId, JsonObject b) {
        if (hourOf(t, hourId) == null) throw fail(404, "ERR_NOT_FOUND", "The hour is not of this treatment");
        Long reason = Js.l(b, "untakenReason");
        saveIntake(r, t, hourId, b, reason == null || reason < 0 ? null : reason);
        return Js.obj("result", true);
    }

    /** Records a take (or a "not taken" with its reason) of an hour; a second one on the same day replaces it. */
    private JsonObject saveIntake(Req r, JsonObject t, long hourId, JsonObject b, Long reason) {
        long pid = r.patientId();
        Long scheduled = Js.date(b, "scheduledDate");
        if (scheduled == null) scheduled = System.currentTimeMillis();
        JsonObject i = Schedule.intake(st, pid, hourId, Js.day(scheduled));
        if (i == null) i = st.add("intakes", Js.obj("intakeId", st.newId(), "patientId", pid, "hourId", hourId));
        i.add("treatmentId", t.get("treatmentId"));
        i.add("drugId", Js.o(t, "drug") == null ? null : Js.o(t, "drug").get("drugId"));
        i.addProperty("scheduledDate", Js.iso(scheduled));
        Long validated = Js.date(b, "validationDate");
        i.addProperty("validationDate", Js.iso(validated == null ? System.currentTimeMillis() : validated));
        i.addProperty("processDate", Js.iso(System.currentTimeMillis()));
        i.add("takenDose", b.get("takenDose"));
        i.add("remarks", b.get("remarks"));
        // Reasons are numbered from 1; the app sends 0 (v4 batch validation) or -1 (v3) for none.
        i.addProperty("untakenReasonId", reason == null || reason <= 0 ? null : reason);
        i.addProperty("validated", Js.b(b, "validated", true));
        i.add("userCreate", r.user().get("userId"));
        return i;
    }

    private JsonObject requestV3(Req r, JsonObject drug, String otherName) {
        JsonObject p = r.myPatient();
        for (JsonObject t : mine("treatmentsV3", p)) {
            JsonObject d = Js.o(t, "drug");
            boolean same = otherName != null ? otherName.equalsIgnoreCase(Js.s(d, "commercialName")) : Js.same(d, "drugId", Js.s(drug, "drugId"));
            if (same) {
                t.addProperty("status", 1);
                return t;
            }
        }
        if (otherName != null) drug.addProperty("drugId", String.valueOf(st.newId()));
        return st.add("treatmentsV3", Js.obj("patientId", p.get("patientId"), "status", 1, "drug", drug, "addedByPatient", true,
                "sheltered", false, "patterns", new JsonArray(), "remoteAuthRemarks", null));
    }

    private Object deleteRequestV3(Req r, JsonObject t) {
        r.self("u");
        if (t == null || !pending(t)) return Js.obj("result", false, "errorCode", "ERR_NOT_A_REQUEST");
        if (Js.a(t, "patterns").size() == 0) st.remove("treatmentsV3", t);
        else t.addProperty("status", 0);
        return Js.obj("result", true);
    }

    // ------------------------------------------------------------------ v4 writes

    private JsonObject newV4(JsonObject patient, JsonObject b) {
        JsonObject t = Js.obj("treatmentId", st.newId(), "patientId", patient.get("patientId"), "pathologyIds", new JsonArray(),
                "patterns", new JsonArray(), "addedByPatient", true, "sheltered", false, "associatedTreatments", new JsonArray());
        JsonObject drug = Js.o(b, "drug");
        if (drug != null) t.add("drug", Js.obj("drugId", drug.get("drugId")));
        JsonObject oc = Js.o(b, "otherCompound");
        if (oc != null) {
            JsonObject c = Js.copy(oc);
            if (Js.l(c, "otherCompoundId") == null) c.addProperty("otherCompoundId", st.newId());
            t.add("otherCompound", c);
        }
        JsonObject dev = Js.o(b, "device");
        if (dev != null) t.add("device", Js.obj("deviceId", dev.get("deviceId"), "patientDevice", dev.get("patientDevice")));
        JsonObject form = Js.o(b, "nonpharmacological");
        if (form != null) t.add("nonpharmacological", Js.obj("formId", form.get("formId")));
        if (drug == null && oc == null && dev == null && form == null) throw fail(400, "ERR_MISSING_DATA", "No drug, compound, device or form");
        if (Js.s(b, "treatmentName") != null) t.add("treatmentName", b.get("treatmentName"));
        return t;
    }

    private static String subject(JsonObject t) {
        if (Js.o(t, "drug") != null) return "drug:" + Js.s(Js.o(t, "drug"), "drugId");
        if (Js.o(t, "device") != null) return "device:" + Js.s(Js.o(t, "device"), "deviceId");
        if (Js.o(t, "nonpharmacological") != null) return "form:" + Js.s(Js.o(t, "nonpharmacological"), "formId");
        if (Js.o(t, "otherCompound") != null) return "oc:" + UserRoutes.lower(Js.s(Js.o(t, "otherCompound"), "name"));
        return "";
    }

    /**
     * Creates or updates a treatment for one pathology. The app sends the same new treatment once
     * per pathology: an active treatment of the patient with the same drug, compound, device or
     * form takes the pathology and the new patterns instead of a second treatment being created.
     */
    private Object saveV4(Req r, boolean info) {
        JsonObject p = r.patient("p");
        r.self("u");
        String pa = r.var("pa");
        boolean mine = false;
        for (JsonObject x : Js.objs(Js.a(r.user(), "pathologies"))) mine |= pa.equals(Js.s(x, "pathologyId"));
        if (!mine) throw fail(403, "ERR_FORBIDDEN", "Not a pathology of the patient");
        JsonObject b = r.bodyObj();
        JsonObject t = null;
        if (Js.l(b, "treatmentId") != null) {
            t = st.find("treatmentsV4", "treatmentId", Js.l(b, "treatmentId"));
            if (t == null) throw fail(404, "ERR_NOT_FOUND", "Unknown treatment");
            if (!Js.same(t, "patientId", Js.l(p, "patientId"))) throw fail(403, "ERR_FORBIDDEN", "Another patient's treatment");
        } else {
            JsonObject fresh = newV4(p, b);
            long now = System.currentTimeMillis();
            for (JsonObject x : mine("treatmentsV4", p)) {
                boolean active = Js.a(x, "patterns").size() == 0;
                for (JsonObject xp : Js.objs(Js.a(x, "patterns"))) active |= Schedule.active(xp, now);
                if (active && !pending(x) && subject(x).equals(subject(fresh))) t = x;
            }
            if (t == null) t = st.add("treatmentsV4", fresh);
        }
        JsonArray paths = Js.a(t, "pathologyIds");
        boolean has = false;
        for (JsonElement e : paths) has |= e.getAsString().equals(pa);
        if (!has) paths.add(pa);
        t.add("pathologyIds", paths);
        if (Js.s(b, "treatmentName") != null) t.add("treatmentName", b.get("treatmentName"));
        if (b.has("sheltered")) t.add("sheltered", b.get("sheltered"));
        JsonObject dev = Js.o(b, "device");
        if (dev != null && Js.o(dev, "patientDevice") != null && Js.o(t, "device") != null) Js.o(t, "device").add("patientDevice", dev.get("patientDevice"));
        mergePatterns(t, Js.a(b, "patterns"), false);
        JsonArray assoc = Js.a(t, "associatedTreatments");
        for (JsonObject a : Js.objs(Js.a(b, "associatedTreatments"))) {
            Long id = Js.l(a, "treatmentId");
            JsonObject other = id == null ? null : st.find("treatmentsV4", "treatmentId", id);
            boolean known = false;
            for (JsonObject x : Js.objs(assoc)) known |= Js.same(x, "treatmentId", id);
            if (other != null && Js.same(other, "patientId", Js.l(p, "patientId")) && !known) assoc.add(Js.obj("treatmentId", id));
        }
        t.add("associatedTreatments", assoc);
        t.addProperty("lastUserName", Js.s(UserRoutes.userView(st, r.user()), "fullName"));
        JsonObject v = v4View(st, t);
        if (info) v.addProperty("result", true);
        return v;
    }

    /** Stores the values of a non-pharmacological form; answers the registers with their ids. */
    private Object formRegister(Req r) {
        JsonObject p = r.patient("p");
        r.self("u");
        JsonObject b = r.bodyObj();
        Long registerId = Js.l(b, "registerId");
        if (registerId == null || registerId <= 0) registerId = st.newId();
        JsonArray out = new JsonArray();
        for (JsonObject vr : Js.objs(Js.a(b, "variableRegisters"))) {
            JsonObject reg = Js.copy(vr);
            reg.addProperty("registerId", registerId);
            if (Js.l(reg, "registerValId") == null || Js.l(reg, "registerValId") <= 0) reg.addProperty("registerValId", st.newId());
            for (JsonObject val : Js.objs(Js.a(reg, "valuesInfo"))) if (Js.l(val, "registerValueId") == null) val.addProperty("registerValueId", st.newId());
            reg.addProperty("registerByPatient", true);
            Js.def(reg, "validationDate", Js.iso(System.currentTimeMillis()));
            JsonObject stored = Js.copy(reg);
            stored.add("patientId", p.get("patientId"));
            st.list("formRegisters").remove(findFormRegister(Js.l(reg, "registerValId")));
            st.add("formRegisters", stored);
            out.add(reg);
        }
        if (out.size() == 0) throw fail(400, "ERR_MISSING_DATA", "No variable registers");
        return out;
    }

    private JsonObject findFormRegister(Long registerValId) {
        return st.find("formRegisters", "registerValId", registerValId);
    }

    // ------------------------------------------------------------------ catalogue

    /** Drugs of the catalogue changed inside the filter's dates (all when no filter). */
    private List<JsonObject> catalogue(Req r) {
        JsonObject f = r.bodyObj();
        Long from = Js.date(f, "dateFrom");
        Long to = Js.date(f, "dateTo");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject d : st.all("drugs")) {
            Long at = Js.date(d, "lastUpdateAemps");
            if (from != null && at != null && at < from) continue;
            if (to != null && at != null && at > to) continue;
            l.add(d);
        }
        return l;
    }

    private int pageSize() {
        Long s = Js.l(st.settings(), "aempsPageSize");
        return s == null || s < 1 ? 50 : s.intValue();
    }

    private int pages(List<JsonObject> drugs) {
        return (drugs.size() + pageSize() - 1) / pageSize();
    }

    // ------------------------------------------------------------------ drug boxes

    private static Fail drugboxError(String code) {
        return new Fail(400, Js.obj("error", code));
    }

    /** Reads a GS1 data matrix: GTIN (01), expiry (17), lot (10) and serial (21). */
    static String[] parseCode(String code) {
        String c = code.replace("\\u001d", "\u001d").trim();
        String gtin = field(c, "01", 14);
        if (gtin == null) return null;
        String expiry = field(c, "17", 6);
        String lot = variable(c, "10");
        String serial = variable(c, "21");
        return new String[]{gtin, expiry, lot, serial};
    }

    private static String field(String c, String ai, int len) {
        Matcher m = Pattern.compile("(?:^|\\u001d|\\()" + ai + "\\)?(\\d{" + len + "})").matcher(c);
        if (m.find()) return m.group(1);
        if (ai.equals("01") && c.matches("\\d{14}.*")) return c.substring(0, 14);
        Matcher raw = Pattern.compile("^01\\d{14}17(\\d{6})").matcher(c);
        if (ai.equals("17") && raw.find()) return raw.group(1);
        return null;
    }

    private static String variable(String c, String ai) {
        Matcher m = Pattern.compile("\\(" + ai + "\\)([^(\\u001d]+)").matcher(c);
        if (m.find()) return m.group(1);
        // Raw form: fixed fields (01, 17) first, then variable ones ended by the GS separator.
        String rest = c.replaceFirst("^01\\d{14}", "").replaceFirst("^17\\d{6}", "");
        for (String part : rest.split("\u001d")) {
            part = part.replaceFirst("^17\\d{6}", "");
            if (part.startsWith(ai)) return part.substring(ai.length());
        }
        return null;
    }

    private JsonObject drugbox(Req r, String code) {
        String[] f = parseCode(code);
        long pid = r.patientId();
        for (JsonObject b : st.all("drugboxes")) {
            if (!Js.same(b, "patientId", pid)) continue;
            if (code.equals(Js.s(b, "datamatrix")) || (f != null && f[0].equals(Js.s(b, "groupCode")) && String.valueOf(f[3]).equals(Js.s(b, "serialNumber")))) return b;
        }
        return null;
    }

    /** Adds a scanned box to the active treatment of its drug. */
    private Object addDrugbox(Req r) {
        JsonObject p = r.patient("p");
        String code = r.var("code");
        String[] f = parseCode(code);
        if (f == null || f[3] == null || f[3].isEmpty()) throw drugboxError("ERR_INVALID_CODE");
        JsonObject drug = null;
        for (JsonObject d : st.all("drugs")) if (f[0].equals(Js.s(d, "gtin"))) drug = d;
        if (drug == null) throw drugboxError("ERR_NO_PRESENTATION");
        if (drugbox(r, code) != null) throw drugboxError("ERR_REPEAT_DRUGBOX");
        JsonObject treatment = null;
        long now = System.currentTimeMillis();
        for (JsonObject t : mine("treatmentsV4", p)) {
            if (!Js.same(Js.o(t, "drug"), "drugId", Js.s(drug, "drugId"))) continue;
            for (JsonObject pat : Js.objs(Js.a(t, "patterns"))) if (Schedule.active(pat, now)) treatment = t;
        }
        if (treatment == null) throw drugboxError("ERR_NO_TREATMENT");
        String nationalCode = f[0].substring(7, 13);
        JsonObject box = Js.obj("id", st.newId(), "treatmentId", treatment.get("treatmentId"), "datamatrix", code, "groupCode", f[0],
                "lotNumber", f[2], "expirationDate", f[1], "serialNumber", f[3], "spanishCode", nationalCode, "portugueseCode", null,
                "finished", false, "patientId", p.get("patientId"));
        return st.add("drugboxes", box);
    }
}
