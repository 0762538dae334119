// Replacement server for tests and local runs; not the real backend.
package garvovex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import garvovex.stubserver.StubServer.Reply;
import garvovex.stubserver.StubServer.Req;

import static garvovex.stubserver.StubServer.fail;

/**
 * Replacement server for tests and local runs; not the real backend.
 * Routes of messages (sent and received wrappers, send to several receivers, mark read), file
 * upload (multipart) and download, the static pages of the seed, and the legacy form API
 * "ws_salud_2" (XML answers: injection history, drug photo upload).
 */
final class MessageRoutes {
    private final StubServer srv;
    private final Store st;

    MessageRoutes(StubServer srv) {
        this.srv = srv;
        this.st = srv.store;
    }

    void register() {
        srv.on("GET", "messages/users/{u}", r -> {
            r.self("u");
            long me = Js.l(r.user(), "userId");
            List<JsonObject> sent = new ArrayList<>();
            List<JsonObject> received = new ArrayList<>();
            for (JsonObject m : st.all("messages")) {
                if (Js.same(m, "senderUserId", me) && Js.date(m, "dateRemove") == null) sent.add(m);
                if (Js.same(m, "receiverUserId", me) && Js.date(m, "dateRemove") == null) received.add(m);
            }
            return Js.el(List.of(Js.obj("type", 1, "messages", views(sent)), Js.obj("type", 2, "messages", views(received))));
        });
        srv.on("POST", "messages/multinsert", r -> {
            JsonObject b = r.bodyObj();
            JsonObject msg = Js.o(b, "message");
            if (msg == null) throw fail(400, "ERR_MISSING_DATA", "No message");
            JsonArray receivers = Js.a(b, "receivers");
            if (receivers.size() == 0) throw fail(400, "ERR_MISSING_DATA", "No receivers");
            List<JsonObject> to = new ArrayList<>();
            for (JsonObject rc : Js.objs(receivers)) to.add(receiver(r, Js.s(rc, "receiverId"), Js.s(rc, "email")));
            JsonArray ids = new JsonArray();
            for (JsonObject u : to) ids.add(Js.l(send(r, msg, u), "messageId"));
            return Js.obj("result", true, "messageIds", ids);
        });
        srv.on("POST", "messages/upsert", r -> {
            JsonObject b = r.bodyObj();
            JsonObject m = Js.l(b, "messageId") == null ? null : st.find("messages", "messageId", Js.l(b, "messageId"));
            if (m == null) {
                JsonObject rc = Js.o(b, "receiver");
                m = send(r, b, receiver(r, Js.s(rc, "userId"), Js.s(rc, "email")));
            } else {
                mineOrFail(r, m);
                for (String k : new String[]{"dateRead", "dateRemove"}) if (b.has(k)) m.add(k, b.get(k));
            }
            return Js.obj("result", true, "messageId", m.get("messageId"));
        });
        srv.on("POST", "messages/update/read", r -> {
            JsonObject b = r.bodyObj();
            JsonObject m = st.find("messages", "messageId", Js.l(b, "messageId"));
            if (m == null) throw fail(404, "ERR_NOT_FOUND", "Unknown message");
            if (!Js.same(m, "receiverUserId", Js.l(r.user(), "userId"))) throw fail(403, "ERR_FORBIDDEN", "Not a message to this user");
            Long read = Js.date(b, "dateRead");
            m.addProperty("dateRead", Js.iso(read == null ? System.currentTimeMillis() : read));
            return Js.obj("result", true);
        });

        srv.on("POST", "upload/{u}", this::upload);
        srv.open("GET", "Uploads/{name}", r -> {
            JsonObject f = st.find("files", "realName", r.var("name"));
            if (f == null) throw fail(404, "ERR_NOT_FOUND", "No such file");
            return new Reply(200, Js.s(f, "contentType"), st.fileBytes.get(Js.l(f, "uploadedFileId")));
        });

        // Images of the form variables (ImagesPresenter), by their name.
        srv.open("GET", "assets/images/{name}", r -> {
            JsonObject f = st.find("files", "realName", r.var("name"));
            if (f == null) throw fail(404, "ERR_NOT_FOUND", "No such image");
            return new Reply(200, Js.s(f, "contentType"), st.fileBytes.get(Js.l(f, "uploadedFileId")));
        });

        srv.open("POST", "ws_salud_2/farmaco_localizados_historico", this::injections);
        srv.open("POST", "ws_salud_2/subir_farmaco_imagen", this::drugPhoto);
        srv.open("POST", "ws_salud_2/dispensacion", this::dispensation);
        srv.open("POST", "ws_salud_2/{other*}", r -> xml(404, "<garvovex_salud><error>1</error></garvovex_salud>"));
        srv.fallbackGet = r -> page(r.path);
    }

    /** Static pages of the seed ("pages": path -> HTML), for GETs no route takes. */
    Object page(String path) {
        JsonObject pages = Js.o(st.db, "pages");
        String html = Js.s(pages, path);
        if (html == null) throw fail(404, "ERR_NOT_FOUND", "No such path: /" + path);
        return Reply.text(path.endsWith(".txt") ? "text/plain" : "text/html", html);
    }

    // ------------------------------------------------------------------ messages

    private JsonObject receiver(Req r, String userId, String email) {
        JsonObject u = null;
        if (userId != null) u = st.find("users", "userId", userId);
        if (u == null && email != null) for (JsonObject x : st.all("users")) if (email.equalsIgnoreCase(Js.s(x, "email"))) u = x;
        if (u == null) throw fail(404, "ERR_RECEIVER", "Unknown receiver " + (userId != null ? userId : email));
        // A patient writes only to the professionals among his contacts.
        JsonObject patient = st.find("patients", "userId", Js.l(r.user(), "userId"));
        if (patient != null) {
            boolean contact = false;
            for (JsonObject c : Js.objs(Js.a(UserRoutes.patientView(st, patient), "contacts"))) contact |= Js.same(Js.o(c, "user"), "userId", Js.l(u, "userId"));
            if (!contact) throw fail(403, "ERR_RECEIVER", "Not a contact of the patient");
        }
        return u;
    }

    private JsonObject send(Req r, JsonObject msg, JsonObject to) {
        if (Js.s(msg, "content") == null && Js.s(msg, "issue") == null) throw fail(400, "ERR_MISSING_DATA", "Empty message");
        JsonObject subject = Js.o(msg, "messageSubject");
        Long subjectId = Js.l(msg, "messageSubjectId") != null ? Js.l(msg, "messageSubjectId") : Js.l(subject, "subjectId");
        JsonObject parent = Js.o(msg, "parent");
        JsonArray files = new JsonArray();
        for (JsonObject f : Js.objs(Js.a(msg, "files"))) {
            Long fid = Js.l(f, "uploadedFileId") != null ? Js.l(f, "uploadedFileId") : Js.l(f, "id");
            if (fid != null) files.add(Js.obj("uploadedFileId", fid));
        }
        JsonObject m = Js.obj("messageId", st.newId(), "senderUserId", r.user().get("userId"), "receiverUserId", to.get("userId"),
                "issue", msg.get("issue"), "messageSubjectId", subjectId, "content", msg.get("content"),
                "dateSend", Js.iso(System.currentTimeMillis()), "dateRead", null, "dateRemove", null,
                "reply", Js.b(msg, "reply", parent != null), "parentId", parent == null ? null : parent.get("messageId"), "files", files);
        return st.add("messages", m);
    }

    private void mineOrFail(Req r, JsonObject m) {
        long me = Js.l(r.user(), "userId");
        if (!Js.same(m, "senderUserId", me) && !Js.same(m, "receiverUserId", me)) throw fail(403, "ERR_FORBIDDEN", "Another user's message");
    }

    private JsonArray views(List<JsonObject> l) {
        l.sort(Comparator.comparing((JsonObject m) -> Js.date(m, "dateSend")).reversed());
        JsonArray a = new JsonArray();
        for (JsonObject m : l) a.add(view(m, true));
        return a;
    }

    /** A stored message as MessageREST. */
    private JsonObject view(JsonObject m, boolean withParent) {
        JsonObject sender = st.find("users", "userId", Js.l(m, "senderUserId"));
        JsonObject receiver = st.find("users", "userId", Js.l(m, "receiverUserId"));
        JsonObject sv = sender == null ? null : UserRoutes.userView(st, sender);
        JsonObject rv = receiver == null ? null : UserRoutes.userView(st, receiver);
        JsonObject parent = Js.l(m, "parentId") == null ? null : st.find("messages", "messageId", Js.l(m, "parentId"));
        return Js.obj("messageId", m.get("messageId"), "issue", m.get("issue"), "messageSubjectId", m.get("messageSubjectId"),
                "messageSubject", st.find("subjects", "subjectId", Js.l(m, "messageSubjectId")), "content", m.get("content"),
                "dateSend", m.get("dateSend"), "dateRead", m.get("dateRead"), "dateRemove", m.get("dateRemove"),
                "sender", sv, "receiver", rv, "reply", Js.b(m, "reply", false),
                "nameSender", sv == null ? null : Js.s(sv, "fullName"), "nameReceiver", rv == null ? null : Js.s(rv, "fullName"),
                "parent", parent != null && withParent ? view(parent, false) : null, "files", files(st, Js.a(m, "files")));
    }

    /** File references ({uploadedFileId}) as UploadedFileREST. */
    static JsonArray files(Store st, JsonArray refs) {
        JsonArray a = new JsonArray();
        for (JsonObject ref : Js.objs(refs)) {
            JsonObject f = st.find("files", "uploadedFileId", Js.l(ref, "uploadedFileId"));
            if (f != null) a.add(fileView(f));
        }
        return a;
    }

    private static JsonObject fileView(JsonObject f) {
        return Js.obj("id", f.get("uploadedFileId"), "uploadedFileId", f.get("uploadedFileId"), "title", f.get("title"),
                "path", f.get("path"), "realName", f.get("realName"));
    }

    // ------------------------------------------------------------------ files

    static final class Part {
        String name;
        String filename;
        String contentType;
        byte[] data;
    }

    /** The parts of a multipart/form-data body. */
    static List<Part> multipart(byte[] body, String contentType) {
        List<Part> parts = new ArrayList<>();
        if (contentType == null || !contentType.contains("boundary=")) return parts;
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataEnd = next;
            if (dataEnd >= 2 && body[dataEnd - 2] == '\r' && body[dataEnd - 1] == '\n') dataEnd -= 2;
            Part p = new Part();
            for (String line : head.split("\r\n")) {
                String low = line.toLowerCase(Locale.ROOT);
                if (low.startsWith("content-disposition:")) {
                    p.name = param(line, "name");
                    p.filename = param(line, "filename");
                } else if (low.startsWith("content-type:")) {
                    p.contentType = line.substring(13).trim();
                }
            }
            p.data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, dataEnd));
            parts.add(p);
            pos = next;
        }
        return parts;
    }

    private static String param(String line, String key) {
        for (String piece : line.split(";")) {
            String t = piece.trim();
            if (t.startsWith(key + "=")) return t.substring(key.length() + 1).replace("\"", "");
        }
        return null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private JsonObject store(Part p, long userId, String fallbackName) {
        long id = st.newId();
        String title = p.filename == null || p.filename.isEmpty() ? fallbackName : p.filename;
        String type = p.contentType == null || p.contentType.startsWith("binary/") ? guessType(title) : p.contentType.split(";")[0].trim();
        JsonObject f = Js.obj("uploadedFileId", id, "userId", userId, "title", title, "path", "Uploads",
                "realName", id + "_" + title.replaceAll("[^A-Za-z0-9._-]", "_"), "contentType", type, "size", p.data.length,
                "uploaded", Js.iso(System.currentTimeMillis()));
        st.fileBytes.put(id, p.data);
        return st.add("files", f);
    }

    private static String guessType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".pdf")) return "application/pdf";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".3gp") || n.endsWith(".m4a") || n.endsWith(".mp4")) return "audio/mp4";
        return "application/octet-stream";
    }

    private Object upload(Req r) {
        r.self("u");
        List<Part> parts = multipart(r.raw, r.headers.getFirst("Content-Type"));
        Part file = null;
        for (Part p : parts) if (file == null || "file".equals(p.name)) file = p;
        if (file == null || file.data.length == 0) throw fail(400, "ERR_NO_FILE", "No file part");
        return fileView(store(file, r.id("u"), "file"));
    }

    // ------------------------------------------------------------------ legacy ws_salud_2

    private static Reply xml(int status, String body) {
        return new Reply(status, "text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + body).getBytes(StandardCharsets.UTF_8));
    }

    /** The patient of the call: the token's user, else the user of the last login (these calls carry no token). */
    private JsonObject legacyPatient(Req r) {
        Long userId = r.userId != null ? r.userId : st.lastLoginUserId;
        JsonObject p = userId == null ? null : st.find("patients", "userId", userId);
        if (p == null) throw fail(401, "ERR_INVALID_TOKEN", "No session");
        return p;
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private Object injections(Req r) {
        long pid;
        try {
            pid = Js.l(legacyPatient(r), "patientId");
        } catch (StubServer.Fail f) {
            return xml(401, "<garvovex_salud><error>1</error></garvovex_salud>");
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone(Js.zone()));
        Map<String, StringBuilder> byDrug = new LinkedHashMap<>();
        for (JsonObject i : st.all("injections")) {
            if (!Js.same(i, "patientId", pid)) continue;
            Long at = Js.date(i, "scheduledDate");
            byDrug.computeIfAbsent(Js.s(i, "drugId"), k -> new StringBuilder()).append("<registro><id_pauta>").append(esc(Js.s(i, "patternId")))
                    .append("</id_pauta><id_dosis>").append(esc(Js.s(i, "hourId"))).append("</id_dosis><fecha_programada>")
                    .append(at == null ? "" : f.format(new Date(at))).append("</fecha_programada><sesion>").append(esc(Js.s(i, "session")))
                    .append("</sesion><punto_pinchado>").append(esc(Js.s(i, "point"))).append("</punto_pinchado><zonas_saltadas>")
                    .append(esc(Js.s(i, "skippedZones"))).append("</zonas_saltadas></registro>");
        }
        StringBuilder out = new StringBuilder("<farmacos>");
        for (Map.Entry<String, StringBuilder> e : byDrug.entrySet()) {
            out.append("<farmaco><id_farmaco>").append(esc(e.getKey())).append("</id_farmaco><registros>").append(e.getValue()).append("</registros></farmaco>");
        }
        return xml(200, out.append("</farmacos>").toString());
    }

    /** Stores a delivery note (form fields codigo_albaran, estado 5 received / 6 needs medication / 7 stop, fecha). */
    private Object dispensation(Req r) {
        JsonObject patient;
        try {
            patient = legacyPatient(r);
        } catch (StubServer.Fail f) {
            return xml(401, "<garvovex_salud><error>1</error></garvovex_salud>");
        }
        Map<String, String> form = StubServer.form(r.text());
        String state = form.get("estado");
        if (form.get("codigo_albaran") == null || !List.of("5", "6", "7").contains(state)) return xml(400, "<garvovex_salud><error>1</error></garvovex_salud>");
        st.add("dispensations", Js.obj("dispensationId", st.newId(), "patientId", patient.get("patientId"), "code", form.get("codigo_albaran"),
                "state", Integer.parseInt(state), "date", form.get("fecha")));
        return xml(200, "<garvovex_salud><error>0</error></garvovex_salud>");
    }

    /** Stores the photo of a drug of the patient and puts its URL in the drug's "imagen". */
    private Object drugPhoto(Req r) {
        JsonObject patient;
        try {
            patient = legacyPatient(r);
        } catch (StubServer.Fail f) {
            return xml(401, "<garvovex_salud><error>1</error></garvovex_salud>");
        }
        String drugId = r.q("id_farmaco");
        Part image = null;
        for (Part p : multipart(r.raw, r.headers.getFirst("Content-Type"))) if ("imagen".equals(p.name)) image = p;
        JsonObject drugRef = null;
        for (String resource : new String[]{"treatmentsV3", "treatmentsV4"}) {
            for (JsonObject t : st.all(resource)) {
                if (Js.same(t, "patientId", Js.l(patient, "patientId")) && Js.same(Js.o(t, "drug"), "drugId", drugId)) drugRef = Js.o(t, "drug");
            }
        }
        if (image == null || image.data.length == 0 || drugRef == null) return xml(400, "<garvovex_salud><error>1</error></garvovex_salud>");
        JsonObject f = store(image, Js.l(patient, "userId"), drugId + ".png");
        JsonArray imgs = new JsonArray();
        imgs.add(Js.obj("url", srv.getBaseUrl() + Js.s(f, "path") + "/" + Js.s(f, "realName")));
        drugRef.addProperty("imagen", imgs.toString());
        return xml(200, "<garvovex_salud><error>0</error></garvovex_salud>");
    }
}
