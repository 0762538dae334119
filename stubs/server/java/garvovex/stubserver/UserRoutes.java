// Replacement server for tests and local runs; not the real backend.
package garvovex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import garvovex.stubserver.StubServer.Reply;
import garvovex.stubserver.StubServer.Req;

import static garvovex.stubserver.StubServer.fail;

/**
 * Replacement server for tests and local runs; not the real backend.
 * Routes of users and login, patient and clinical data, project configuration, reasons, message
 * subjects, symptoms, heart rate, rehabilitation weeks, progress and videos, and the lookups
 * done before login (master-login "distributr", centres, student registration).
 */
final class UserRoutes {
    /** Refusal codes of users/update/password, in the order of UpdatePasswordREST.errorCodes. */
    static final List<String> PASSWORD_CODES = Arrays.asList("ERR_OLD_PASSWORD_INCORRECT", "ERR_PASSWORD_PATTERN", "ERR_PASSWORD_SAME");
    /** The rule MiPerfilFragment checks before sending a new password. */
    static final String PASSWORD_RULE = "(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)[a-zA-Z\\d]{8,}";

    private final StubServer srv;
    private final Store st;

    UserRoutes(StubServer srv) {
        this.srv = srv;
        this.st = srv.store;
    }

    void register() {
        srv.open("POST", "users/login", this::login);
        srv.open("POST", "users/session/close", this::logout);
        srv.on("GET", "users/token/{token}", r -> Js.obj("result", st.sessions.containsKey(r.var("token"))));
        srv.open("POST", "users/user/{username}/remember", this::remember);
        srv.open("POST", "users/restore/password", this::restore);
        srv.on("POST", "users/update/password", this::changePassword);
        srv.open("GET", "master-server/api/generic/distributr/{user}", this::distributr);
        srv.open("GET", "projects/medical-center/list", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject c : st.all("centers")) a.add(Js.obj("medicalCenterId", c.get("medicalCenterId"), "name", c.get("name")));
            return a;
        });
        srv.open("POST", "patients/center/{c}/student/new/{consentKey}", this::student);
        srv.on("GET", "projects/center/{c}/project/{pr}/mobile_legal_conditions", r -> {
            JsonObject p = project(r, "pr");
            String text = Js.s(p, "legalConditions");
            return Reply.text("text/html", text == null ? "" : text);
        });

        // The "about" page of the project, for the app's web view: the project and the user's centres in it.
        srv.on("GET", "projects/center/{pr}/about/{u}", r -> {
            r.self("u");
            JsonObject p = project(r, "pr");
            StringBuilder html = new StringBuilder("<html><body><h2>").append(Js.s(p, "name")).append("</h2>");
            for (JsonObject a : Js.objs(Js.a(r.user(), "allocations"))) {
                if (Js.same(a, "projectId", r.id("pr"))) html.append("<p>").append(Js.s(a, "medicalCenterName")).append("</p>");
            }
            return Reply.text("text/html", html.append("</body></html>").toString());
        });

        srv.on("GET", "patients/user/{u}", r -> {
            r.self("u");
            return patientView(st, r.myPatient());
        });
        srv.on("POST", "patients/update", this::updatePatient);
        srv.on("POST", "patients/patient/{p}/accept/mobile", r -> {
            JsonObject p = r.patient("p");
            p.addProperty("acceptMobileConditions", true);
            p.addProperty("dateAcceptMobileConditions", Js.iso(System.currentTimeMillis()));
            return Js.obj("result", true);
        });
        srv.on("GET", "patients/{p}/project/{pr}/center/{c}/contacts/associated", r -> {
            JsonObject p = r.patient("p");
            project(r, "pr");
            JsonArray out = new JsonArray();
            for (JsonElement c : Js.a(patientView(st, p), "contacts")) {
                JsonArray allocs = Js.a(Js.o(c.getAsJsonObject(), "user"), "allocations");
                boolean inProject = allocs.size() == 0;
                for (JsonObject al : Js.objs(allocs)) inProject |= Js.same(al, "projectId", r.var("pr"));
                if (inProject) out.add(c);
            }
            return out;
        });
        srv.on("GET", "patients/{p}/clinical_data/user/{u}", this::clinicalData);
        srv.on("GET", "patients/{p}/clinical_data/{name}/project/{pr}/pathology", r -> {
            JsonObject p = r.patient("p");
            project(r, "pr");
            JsonObject def = null;
            for (JsonObject d : st.all("clinicalData")) if (r.var("name").equals(Js.s(d, "name"))) def = d;
            JsonObject last = null;
            if (def != null) for (JsonObject v : values(p, def)) if (last == null || Js.date(v, "registerDate") >= Js.date(last, "registerDate")) last = v;
            return last != null ? Js.obj("value", Js.s(last, "value") == null ? "" : Js.s(last, "value"), "registerDate", last.get("registerDate"), "remark", last.get("remark"))
                    : Js.obj("value", "", "registerDate", null, "remark", null);
        });
        srv.on("GET", "patients/project/{pr}/pathology/{pa}/patient/{p}/heart-rate", r -> heartRate(r.patient("p")));
        srv.on("GET", "tracings/project/{pr}/pathology/{pa}/patient/{p}", r -> heartRate(r.patient("p")));
        srv.on("GET", "patients/rehab_weeks/patient/{p}/list", r -> {
            long pid = Js.l(r.patient("p"), "patientId");
            JsonArray a = new JsonArray();
            for (JsonObject w : weeks(pid)) a.add(w);
            return a;
        });
        srv.on("GET", "patients/rehab_weeks/project/{pr}/pathology/{pa}/patient/{p}/progress", this::progress);
        srv.on("GET", "patients/patient/{p}/project/{pr}/get_videos/section", r -> {
            r.patient("p");
            return Js.a(project(r, "pr"), "videoSections");
        });
        srv.on("GET", "patients/moodle/request/login/{u}", r -> {
            r.self("u");
            JsonObject p = firstProject(r.user());
            return Js.obj("url", Js.s(p, "campusUrl"), "loginurl", Js.s(p, "campusUrl") + "?user=" + Js.s(r.user(), "userName"));
        });
        srv.on("GET", "SSOEoncoIntegration/{id}/url", r -> Js.obj("url", Js.s(firstProject(r.user()), "adviceUrl"), "loginurl", null));
        srv.on("GET", "projects/project/{pr}/center/{c}/pathology/{pa}/advice", r -> Js.obj("url", Js.s(project(r, "pr"), "adviceUrl"), "loginurl", null));

        srv.on("GET", "projects/project/{pr}/configuration/list", r -> Js.a(project(r, "pr"), "configuration"));
        srv.on("POST", "projects/project/{pr}/configured_event_types/list", r -> Js.a(project(r, "pr"), "eventTypes"));
        srv.on("GET", "projects/project/{pr}/configured_event_types/list", r -> Js.a(project(r, "pr"), "eventTypes"));
        srv.on("GET", "reasons/list", r -> st.list("reasons"));
        srv.on("GET", "messages/subjects/all", r -> st.list("subjects"));

        srv.on("GET", "symptoms/project/{pr}/list", r -> {
            project(r, "pr");
            JsonArray a = new JsonArray();
            for (JsonObject s : st.all("symptoms")) if (Js.same(s, "projectId", r.var("pr"))) a.add(s);
            return a;
        });
        srv.on("GET", "symptoms/patient/{p}/list", r -> {
            long pid = Js.l(r.patient("p"), "patientId");
            JsonArray a = new JsonArray();
            for (JsonObject s : st.all("symptomRegisters")) if (Js.same(s, "patientId", pid)) a.add(s);
            return a;
        });
        srv.on("POST", "symptoms/project/{pr}/patient/{p}/save/{u}", this::saveSymptom);
    }

    // ------------------------------------------------------------------ users

    /** A user as UserREST, without the password; sex, allocations and pathologies always filled. */
    static JsonObject userView(Store st, JsonObject u) {
        JsonObject v = Js.copy(u);
        v.remove("password");
        v.remove("role");
        if (Js.o(v, "sex") == null) {
            JsonArray genders = st.list("genders");
            v.add("sex", genders.size() > 0 ? genders.get(0).deepCopy() : Js.obj("sexId", 0, "name", ""));
        }
        Js.def(v, "allocations", new JsonArray());
        Js.def(v, "pathologies", new JsonArray());
        Js.def(v, "active", true);
        StringBuilder full = new StringBuilder();
        for (String k : new String[]{"name", "surname1", "surname2"}) {
            String part = Js.s(v, k);
            if (part != null && !part.trim().isEmpty()) full.append(full.length() > 0 ? " " : "").append(part.trim());
        }
        v.addProperty("fullName", full.toString());
        return v;
    }

    private JsonObject userByName(String name) {
        if (name == null) return null;
        for (JsonObject u : st.all("users")) if (name.trim().equalsIgnoreCase(Js.s(u, "userName"))) return u;
        return null;
    }

    private Object login(Req r) {
        JsonObject b = r.bodyObj();
        JsonObject u = userByName(Js.s(b, "userName"));
        if (u == null || !String.valueOf(Js.s(b, "password")).equals(Js.s(u, "password"))) {
            throw fail(401, "ERR_BAD_CREDENTIALS", "Wrong user name or password");
        }
        for (String k : new String[]{"tokenId", "device", "operatingSystem", "appVersion", "deviceName"}) {
            if (b.has(k)) u.add(k, b.get(k));
        }
        JsonObject v = userView(st, u);
        if (!Js.b(u, "active", true)) {
            v.add("token", null);
            return v;
        }
        String token = st.openSession(Js.l(u, "userId"));
        v.addProperty("token", token);
        Reply reply = StubServer.json(200, v);
        reply.headers.put("Set-Cookie", "JSESSIONID=" + token.substring(0, 16) + "; Path=/; HttpOnly");
        return reply;
    }

    private Object logout(Req r) {
        JsonObject b = r.bodyObj();
        JsonObject u = r.userId != null ? r.user() : userByName(Js.s(b, "userName"));
        if (r.token != null) {
            st.sessions.remove(r.token);
        } else if (u != null && String.valueOf(Js.s(b, "password")).equals(Js.s(u, "password"))) {
            st.sessions.values().removeIf(id -> id.equals(Js.l(u, "userId")));
        } else {
            throw fail(401, "ERR_BAD_CREDENTIALS", "No session to close");
        }
        return userView(st, u);
    }

    private Object remember(Req r) {
        JsonObject u = userByName(r.var("username"));
        if (u == null) throw fail(404, "ERR_USER_NOT_FOUND", "Unknown user");
        u.addProperty("passwordReminderSent", Js.iso(System.currentTimeMillis()));
        return Js.obj("result", true);
    }

    private Object restore(Req r) {
        JsonObject b = r.bodyObj();
        JsonObject u = userByName(Js.s(b, "userName"));
        if (u == null && Js.s(b, "email") != null) {
            for (JsonObject x : st.all("users")) if (Js.s(b, "email").equalsIgnoreCase(Js.s(x, "email"))) u = x;
        }
        if (u == null) throw fail(404, "ERR_USER_NOT_FOUND", "Unknown user");
        u.addProperty("passwordReminderSent", Js.iso(System.currentTimeMillis()));
        JsonObject out = Js.copy(b);
        out.addProperty("result", true);
        return out;
    }

    private Object changePassword(Req r) {
        JsonObject b = r.bodyObj();
        JsonObject u = r.user();
        if (b.has("userId") && !Js.same(b, "userId", Js.l(u, "userId"))) throw fail(403, "ERR_FORBIDDEN", "Another user's password");
        String oldPass = Js.s(b, "oldPassword");
        String newPass = Js.s(b, "newPassword");
        String code = null;
        if (oldPass == null || !oldPass.equals(Js.s(u, "password"))) code = PASSWORD_CODES.get(0);
        else if (newPass == null || !newPass.matches(PASSWORD_RULE)) code = PASSWORD_CODES.get(1);
        else if (newPass.equals(oldPass)) code = PASSWORD_CODES.get(2);
        else u.addProperty("password", newPass);
        return Js.obj("userId", u.get("userId"), "newPassword", null, "oldPassword", null, "errorCode", code);
    }

    private Object distributr(Req r) {
        JsonObject u = userByName(r.var("user"));
        if (u == null) {
            for (JsonObject x : st.all("users")) if (r.var("user").equalsIgnoreCase(Js.s(x, "email"))) u = x;
        }
        if (u == null) throw fail(404, "ERR_USER_NOT_FOUND", "Unknown user");
        String base = srv.getBaseUrl();
        return Js.obj("url", base, "loginurl", base + "users/login");
    }

    /** Creates a student user and patient when the consent key is one of the centre's. */
    private Object student(Req r) {
        JsonObject center = st.find("centers", "medicalCenterId", r.var("c"));
        if (center == null) throw fail(404, "ERR_CENTER", "Unknown centre");
        boolean keyOk = false;
        for (JsonElement k : Js.a(center, "consentKeys")) keyOk |= k.getAsString().equals(r.var("consentKey"));
        if (!keyOk) return Js.obj("errorCode", "ERR_CONSENT_KEY");
        JsonObject b = r.bodyObj();
        String userName = Js.s(b, "userName");
        String password = Js.s(b, "password");
        if (userName == null || password == null) return Js.obj("errorCode", "ERR_MISSING_DATA");
        if (userByName(userName) != null) return Js.obj("errorCode", "ERR_USER_EXISTS");
        if (!password.matches(PASSWORD_RULE)) return Js.obj("errorCode", PASSWORD_CODES.get(1));
        long projectId = r.q("projectId") != null ? Long.parseLong(r.q("projectId")) : Js.l(st.all("projects").get(0), "projectId");
        long userId = st.newId();
        JsonObject u = Js.obj("userId", userId, "userName", userName, "password", password, "name", b.get("name"),
                "surname1", b.get("surname1"), "surname2", b.get("surname2"), "email", b.get("email"), "active", true,
                "allocations", Js.el(List.of(Js.obj("projectId", projectId, "medicalCenterId", center.get("medicalCenterId"),
                        "medicalCenterName", center.get("name"), "hidePatientClinicalData", false))), "pathologies", new JsonArray());
        st.add("users", u);
        st.add("patients", Js.obj("patientId", st.newId(), "userId", userId, "contacts", new JsonArray()));
        return Js.obj("userId", userId, "errorCode", null);
    }

    // ------------------------------------------------------------------ projects

    /** The project named by the path variable; the user must be allocated to it. */
    JsonObject project(Req r, String var) {
        JsonObject p = st.find("projects", "projectId", r.id(var));
        if (p == null) throw fail(404, "ERR_NOT_FOUND", "Unknown project");
        boolean allocated = false;
        for (JsonObject a : Js.objs(Js.a(r.user(), "allocations"))) allocated |= Js.same(a, "projectId", r.id(var));
        if (!allocated) throw fail(403, "ERR_FORBIDDEN", "The user is not in this project");
        return p;
    }

    private JsonObject firstProject(JsonObject user) {
        for (JsonObject a : Js.objs(Js.a(user, "allocations"))) {
            JsonObject p = st.find("projects", "projectId", Js.l(a, "projectId"));
            if (p != null) return p;
        }
        throw fail(404, "ERR_NOT_FOUND", "The user has no project");
    }

    // ------------------------------------------------------------------ patients

    /** A patient as PatientREST: user, contacts (never null) and family resolved. */
    static JsonObject patientView(Store st, JsonObject p) {
        JsonObject v = Js.copy(p);
        JsonObject u = st.find("users", "userId", Js.l(p, "userId"));
        v.remove("userId");
        v.add("user", u == null ? null : userView(st, u));
        JsonArray contacts = new JsonArray();
        for (JsonElement id : Js.a(p, "contacts")) {
            JsonObject ph = st.find("physicians", "physicianId", id.isJsonObject() ? Js.l(id.getAsJsonObject(), "physicianId") : id.getAsLong());
            if (ph == null) continue;
            JsonObject c = Js.copy(ph);
            JsonObject pu = st.find("users", "userId", Js.l(ph, "userId"));
            c.remove("userId");
            c.add("user", pu == null ? Js.obj("allocations", new JsonArray()) : userView(st, pu));
            Js.def(c, "reference", false);
            contacts.add(c);
        }
        v.add("contacts", contacts);
        JsonArray pathologies = new JsonArray();
        if (u != null) for (JsonObject pa : Js.objs(Js.a(u, "pathologies"))) pathologies.add(Js.s(pa, "pathologyId"));
        v.add("pathologies", pathologies);
        // Adherence over the last 30 days of every treatment of the patient (the seed's value when none).
        JsonArray patterns = new JsonArray();
        for (String resource : new String[]{"treatmentsV4", "treatmentsV3"}) {
            for (JsonObject t : st.all(resource)) if (Js.same(t, "patientId", Js.l(p, "patientId"))) patterns.addAll(Js.a(t, "patterns"));
        }
        if (patterns.size() > 0) v.addProperty("adherence", (double) Schedule.adherence(st, Js.l(p, "patientId"), patterns));
        Js.def(v, "acceptMobileConditions", false);
        Js.def(v, "acceptWebConditions", false);
        return v;
    }

    private Object updatePatient(Req r) {
        JsonObject p = r.myPatient();
        JsonObject b = r.bodyObj();
        if (b.has("patientId") && !b.get("patientId").isJsonNull() && !Js.same(b, "patientId", Js.l(p, "patientId"))) {
            throw fail(403, "ERR_FORBIDDEN", "Another patient's data");
        }
        for (String k : new String[]{"birthdate", "dni", "clinicHistoryNumber", "clinicCard", "address", "postalCode", "city",
                "province", "healthMedicalCenter", "healthPrimaryCenter", "healthOtherCenter", "region", "pharmacyOfficePhone", "family"}) {
            if (b.has(k)) p.add(k, b.get(k));
        }
        JsonObject bu = Js.o(b, "user");
        JsonObject u = r.user();
        if (bu != null) {
            for (String k : new String[]{"name", "surname1", "surname2", "phone", "mobile", "email"}) if (bu.has(k)) u.add(k, bu.get(k));
            JsonObject sex = Js.o(bu, "sex");
            if (sex != null && Js.l(sex, "sexId") != null) {
                JsonObject g = st.find("genders", "sexId", Js.l(sex, "sexId"));
                u.add("sex", g != null ? g.deepCopy() : sex);
            }
        }
        return Js.obj("result", true);
    }

    private List<JsonObject> values(JsonObject patient, JsonObject def) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject v : st.all("patientClinicalValues")) {
            if (Js.same(v, "patientId", Js.l(patient, "patientId")) && Js.same(v, "clinicalDataId", Js.l(def, "clinicalDataId"))) l.add(v);
        }
        l.sort(Comparator.comparing(v -> Js.date(v, "registerDate") == null ? 0L : Js.date(v, "registerDate")));
        return l;
    }

    private static boolean inPathology(JsonObject o, String pathologyId) {
        JsonArray ids = Js.a(o, "pathologyIds");
        if (ids.size() == 0 || pathologyId == null) return true;
        for (JsonElement e : ids) if (e.getAsString().equals(pathologyId)) return true;
        return false;
    }

    private Object clinicalData(Req r) {
        JsonObject p = r.patient("p");
        r.self("u");
        String project = r.q("project_id");
        String pathology = r.q("pathology_id");
        JsonArray data = new JsonArray();
        for (JsonObject d : st.all("clinicalData")) {
            if (project != null && !Js.same(d, "projectId", project)) continue;
            if (!inPathology(d, pathology)) continue;
            JsonObject v = Js.copy(d);
            v.remove("projectId");
            v.remove("pathologyIds");
            Js.def(v, "valueList", new JsonArray());
            JsonArray pv = new JsonArray();
            for (JsonObject x : values(p, d)) pv.add(Js.obj("value", x.get("value"), "registerDate", x.get("registerDate"), "remark", x.get("remark")));
            v.add("patientValueList", pv);
            data.add(v);
        }
        JsonArray problems = new JsonArray();
        for (JsonObject ap : st.all("activeProblems")) {
            if (Js.same(ap, "patientId", Js.l(p, "patientId")) && (pathology == null || ap.get("pathologyId") == null || Js.same(ap, "pathologyId", pathology))) {
                problems.add(ap);
            }
        }
        return Js.obj("clinicalsData", data, "activeProblems", problems, "tracings", new JsonArray());
    }

    /** Heart-rate targets from the patient's age (220 - age), and months since the rehab start. */
    private JsonObject heartRate(JsonObject patient) {
        Long birth = Js.date(patient, "birthdate");
        int age = birth == null ? 50 : Period.between(Js.day(birth), LocalDate.now(Js.zone())).getYears();
        int max = 220 - age;
        Long start = Js.date(patient, "rehabStartDate");
        long months = start == null ? 0 : ChronoUnit.MONTHS.between(Js.day(start), LocalDate.now(Js.zone()));
        return Js.obj("objectiveFc", Math.round(max * 0.7), "minFc", Math.round(max * 0.5), "maxFc", Math.round(max * 0.85),
                "maxFc1", max, "difMonths", months);
    }

    private List<JsonObject> weeks(long patientId) {
        List<JsonObject> l = st.where("rehabWeeks", w -> Js.same(w, "patientId", patientId));
        l.sort(Comparator.comparing(w -> Js.l(w, "week")));
        return l;
    }

    /** Each rehab week with the exercise sessions registered in it (tracing "rehabTracingId"), each dated as the app shows dates (dd-MM-yyyy). */
    private Object progress(Req r) {
        JsonObject p = r.patient("p");
        JsonObject project = project(r, "pr");
        long pid = Js.l(p, "patientId");
        Long tracingId = Js.l(project, "rehabTracingId");
        long perWeek = Js.l(project, "rehabSessionsPerWeek") == null ? 3 : Js.l(project, "rehabSessionsPerWeek");
        JsonObject tracing = tracingId == null ? null : st.find("tracings", "tracingConfigurationId", tracingId);
        List<Long> varIds = new ArrayList<>();
        for (JsonObject v : Js.objs(Js.a(tracing, "variables"))) varIds.add(Js.l(v, "variableId"));
        JsonArray out = new JsonArray();
        for (JsonObject w : weeks(pid)) {
            Long initial = Js.date(w, "initialDate");
            if (initial == null) continue;
            LocalDate from = Js.day(initial);
            LocalDate to = from.plusDays(7);
            JsonArray sessions = new JsonArray();
            for (JsonObject reg : st.all("tracingRegisters")) {
                if (!Js.same(reg, "patientId", pid) || !varIds.contains(Js.l(reg, "variableId"))) continue;
                Long at = Js.date(reg, "dateEvent") != null ? Js.date(reg, "dateEvent") : Js.date(reg, "validationDate");
                if (at == null || Js.day(at).isBefore(from) || !Js.day(at).isBefore(to)) continue;
                JsonArray values = Js.a(reg, "values");
                int minutes = 0;
                try {
                    minutes = values.size() > 0 ? (int) Double.parseDouble(values.get(0).getAsString()) : 0;
                } catch (NumberFormatException ignored) {
                }
                sessions.add(Js.obj("date", Js.day(at).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), "duration", minutes));
            }
            out.add(Js.obj("weekId", w.get("weekId"), "week", Js.l(w, "week"), "status", sessions.size() >= perWeek ? 1 : 0,
                    "initialDate", w.get("initialDate"), "sessions", sessions));
        }
        return out;
    }

    private Object saveSymptom(Req r) {
        JsonObject p = r.patient("p");
        project(r, "pr");
        r.self("u");
        JsonObject b = r.bodyObj();
        if (st.find("symptoms", "symptomId", Js.l(b, "symptomId")) == null) throw fail(404, "ERR_NOT_FOUND", "Unknown symptom");
        JsonObject reg = Js.l(b, "symptomRegisterId") == null ? null : st.find("symptomRegisters", "symptomRegisterId", Js.l(b, "symptomRegisterId"));
        if (reg != null && !Js.same(reg, "patientId", Js.l(p, "patientId"))) throw fail(403, "ERR_FORBIDDEN", "Another patient's register");
        if (reg == null) {
            reg = st.add("symptomRegisters", Js.obj("symptomRegisterId", st.newId(), "patientId", p.get("patientId")));
        }
        for (String k : new String[]{"symptomId", "startDate", "endDate", "comments"}) if (b.has(k)) reg.add(k, b.get(k));
        Js.def(reg, "startDate", Js.iso(System.currentTimeMillis()));
        reg.add("userCreate", r.user().get("userId"));
        return reg;
    }

    static String lower(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT);
    }
}
