// Replacement server for tests and local runs; not the real backend.
package garvovex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Replacement server for tests and local runs; not the real backend.
 * In-memory state of the replacement server: one JSON array per resource ("users", "patients",
 * "treatmentsV4", "intakes", "messages"...), loaded from the seed file at start and changed by
 * the requests; the open sessions (token -> user id) and the bytes of the uploaded files.
 */
public final class Store {
    /** Class path name of the seed shipped in stubs/server/resources. */
    static final String SEED_RESOURCE = "/stubserver/seed.json";

    final JsonObject db;
    final Map<String, Long> sessions = new HashMap<>();
    final Map<Long, byte[]> fileBytes = new HashMap<>();
    /** User of the last login; the legacy form API sends no token and is answered for this user. */
    Long lastLoginUserId;
    private long nextId;
    /** Hour of day the server started at: the seed's hours of day are placed relative to it (Js.placed). */
    final java.time.LocalTime start = java.time.LocalTime.now(Js.zone());

    Store(JsonObject seed, String baseUrl) {
        db = seed;
        Js.withBase(db, baseUrl);
        Js.resolveToday(db, start);
        Js.normalizeDates(db);
        // Seeded files carry their bytes in base64 ("data"); they are served like uploaded ones.
        for (JsonObject f : all("files")) {
            if (f.has("data")) fileBytes.put(Js.l(f, "uploadedFileId"), java.util.Base64.getDecoder().decode(Js.s(f, "data")));
            f.remove("data");
        }
        long max = 0;
        for (String k : db.keySet()) max = Math.max(max, maxId(db.get(k)));
        nextId = Math.max(max + 1, 10_000);
    }

    static JsonObject readSeed(String path) throws IOException {
        String text = null;
        if (path != null) {
            text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        } else {
            try (InputStream in = Store.class.getResourceAsStream(SEED_RESOURCE)) {
                if (in != null) text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            if (text == null) {
                // Not on the class path: the file beside the sources (run from the project folder).
                Path p = Paths.get("stubs/server/resources" + SEED_RESOURCE);
                if (!Files.exists(p)) p = Paths.get("resources" + SEED_RESOURCE);
                text = new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
            }
        }
        return Js.parse(text).getAsJsonObject();
    }

    private static long maxId(JsonElement e) {
        long max = 0;
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) max = Math.max(max, maxId(x));
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                if (en.getKey().endsWith("Id") && en.getValue().isJsonPrimitive() && en.getValue().getAsJsonPrimitive().isNumber()) {
                    Long v = Js.l(e.getAsJsonObject(), en.getKey());
                    if (v != null && v < 1_000_000_000L) max = Math.max(max, v);
                } else {
                    max = Math.max(max, maxId(en.getValue()));
                }
            }
        }
        return max;
    }

    /** A fresh id, unique across every resource. */
    synchronized long newId() {
        return nextId++;
    }

    JsonArray list(String name) {
        JsonElement e = db.get(name);
        if (e != null && e.isJsonArray()) return e.getAsJsonArray();
        JsonArray a = new JsonArray();
        db.add(name, a);
        return a;
    }

    List<JsonObject> all(String name) {
        return Js.objs(list(name));
    }

    List<JsonObject> where(String name, Predicate<JsonObject> p) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : all(name)) if (p.test(o)) l.add(o);
        return l;
    }

    JsonObject find(String name, String idField, Object id) {
        if (id == null) return null;
        for (JsonObject o : all(name)) if (Js.same(o, idField, id)) return o;
        return null;
    }

    JsonObject add(String name, JsonObject o) {
        list(name).add(o);
        return o;
    }

    boolean remove(String name, JsonObject o) {
        return list(name).remove(o);
    }

    JsonObject settings() {
        JsonObject s = Js.o(db, "settings");
        return s == null ? new JsonObject() : s;
    }

    String openSession(long userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, userId);
        lastLoginUserId = userId;
        return token;
    }

    // ------------------------------------------------------------ read access for tests

    /** A copy of one resource list (for checks in tests). */
    public synchronized JsonArray snapshot(String name) {
        return list(name).deepCopy();
    }

    /** Today at a seed hour of day ("09:00") as this server placed it (Js.placed), in ms. */
    public long today(String hour) {
        return Js.at(java.time.LocalDate.now(Js.zone()), Js.placed(java.time.LocalTime.parse(hour), start));
    }

    /** The whole state as JSON text. */
    public synchronized String dump() {
        return Js.PRETTY.toJson(db);
    }
}
