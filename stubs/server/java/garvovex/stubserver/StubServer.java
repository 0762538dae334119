// Replacement server for tests and local runs; not the real backend.
package garvovex.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Replacement server for tests and local runs; not the real backend.
 * <p>
 * A small working stand-in for the REST API the app calls (the v3 API at Host.getUrl_v3(), the
 * master-login lookup and the legacy form API ws_salud_2), built on the JDK's HttpServer and Gson.
 * It keeps its state in memory, loaded at start from the seed file, checks the password at login
 * and the "Authority" token on every other call, and answers each request from that state, so
 * what the app sends changes what it reads back. It uses no class of the app.
 * <p>
 * In tests: {@code StubServer s = StubServer.start(0); ... s.getBaseUrl() ... s.stop();}<br>
 * From the command line: {@code java -cp <gson jar>:<classes>:stubs/server/resources
 * garvovex.stubserver.StubServer 8080 [seed.json]}; it prints its base URL.
 */
public final class StubServer {

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final boolean open;
        final Handler handler;

        Route(String method, String pattern, boolean open, Handler handler) {
            this.method = method;
            this.parts = pattern.split("/");
            this.open = open;
            this.handler = handler;
        }

        /** Path variables when the path fits, else null. "{x*}" as the last part takes the rest. */
        Map<String, String> match(List<String> segs) {
            Map<String, String> vars = new LinkedHashMap<>();
            for (int i = 0; i < parts.length; i++) {
                String p = parts[i];
                if (p.startsWith("{") && p.endsWith("*}")) {
                    if (i >= segs.size()) return null;
                    vars.put(p.substring(1, p.length() - 2), String.join("/", segs.subList(i, segs.size())));
                    return vars;
                }
                if (i >= segs.size()) return null;
                if (p.startsWith("{")) vars.put(p.substring(1, p.length() - 1), segs.get(i));
                else if (!p.equals(segs.get(i))) return null;
            }
            return parts.length == segs.size() ? vars : null;
        }
    }

    /** An error answer: HTTP status and JSON body. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final JsonObject body;

        Fail(int status, JsonObject body) {
            super(body.toString(), null, false, false);
            this.status = status;
            this.body = body;
        }
    }

    /** The error shape of the app's ReturnREST/ResultREST: {result:false, errorCode, errorMessage}. */
    static Fail fail(int status, String code, String message) {
        return new Fail(status, Js.obj("result", false, "errorCode", code, "errorMessage", message));
    }

    /** A raw answer (text, XML, files). */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply text(String type, String text) {
            return new Reply(200, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** One request as the handlers see it. */
    final class Req {
        final String method;
        final String path;
        final Map<String, String> vars;
        final Map<String, String> query;
        final Headers headers;
        final byte[] raw;
        Long userId;
        String token;
        private JsonElement parsed;

        Req(String method, String path, Map<String, String> vars, Map<String, String> query, Headers headers, byte[] raw) {
            this.method = method;
            this.path = path;
            this.vars = vars;
            this.query = query;
            this.headers = headers;
            this.raw = raw;
        }

        String var(String name) {
            return vars.get(name);
        }

        long id(String name) {
            String v = vars.get(name);
            try {
                return Long.parseLong(v);
            } catch (NumberFormatException e) {
                throw fail(404, "ERR_NOT_FOUND", "Not a valid id: " + name + "=" + v);
            }
        }

        String q(String name) {
            return query.get(name);
        }

        String text() {
            return new String(raw, StandardCharsets.UTF_8);
        }

        /** The JSON body with its dates in the server's form (JsonNull when empty). */
        JsonElement body() {
            if (parsed == null) parsed = Js.normalizeDates(Js.parse(text()));
            return parsed;
        }

        JsonObject bodyObj() {
            JsonObject o = Js.o(body());
            return o == null ? new JsonObject() : o;
        }

        /** The logged-in user of the "Authority" token. */
        JsonObject user() {
            JsonObject u = userId == null ? null : store.find("users", "userId", userId);
            if (u == null) throw fail(401, "ERR_INVALID_TOKEN", "Missing or unknown Authority token");
            return u;
        }

        /** Fails unless the path variable names the logged-in user. */
        void self(String var) {
            if (id(var) != Js.l(user(), "userId")) throw fail(403, "ERR_FORBIDDEN", "Another user's data");
        }

        /** The logged-in user's patient record. */
        JsonObject myPatient() {
            JsonObject p = store.find("patients", "userId", Js.l(user(), "userId"));
            if (p == null) throw fail(404, "ERR_NO_PATIENT", "The user is not a patient");
            return p;
        }

        /** The patient named by the path variable, which must be the logged-in user's. */
        JsonObject patient(String var) {
            JsonObject p = myPatient();
            if (id(var) != Js.l(p, "patientId")) throw fail(403, "ERR_FORBIDDEN", "Another patient's data");
            return p;
        }

        long patientId() {
            return Js.l(myPatient(), "patientId");
        }
    }

    final Store store;
    private HttpServer http;
    private final InetSocketAddress address;
    private final ExecutorService pool;
    private final String baseUrl;
    private final List<Route> routes = new ArrayList<>();
    private boolean log = Boolean.getBoolean("stubserver.log");
    /** Answers a GET that no route takes (the seed's static pages). */
    Handler fallbackGet;
    /** "METHOD /path" of each request answered, in order. */
    private final List<String> served = new ArrayList<>();
    /** hold: the route whose answers wait, and their release. */
    private volatile Route held;
    private final CountDownLatch release = new CountDownLatch(1);

    private StubServer(int port, String seedPath) throws IOException {
        String bind = System.getProperty("stubserver.bind", "127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(bind, port), 0);
        address = http.getAddress();
        String host = "0.0.0.0".equals(bind) ? "127.0.0.1" : bind;
        baseUrl = "http://" + host + ":" + http.getAddress().getPort() + "/";
        store = new Store(Store.readSeed(seedPath), baseUrl);
        new UserRoutes(this).register();
        new TreatmentRoutes(this).register();
        new TracingRoutes(this).register();
        new MessageRoutes(this).register();
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts the server on the port (0 = a free one) with the seed shipped on the class path. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port, null);
    }

    /** Starts the server on the port with the seed read from the given file. */
    public static StubServer start(int port, String seedPath) throws IOException {
        return new StubServer(port, seedPath);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** Base of every v3 path, ending in "/"; the legacy API is at getBaseUrl() + "ws_salud_2/". */
    public String getBaseUrl() {
        return baseUrl;
    }

    public Store getStore() {
        return store;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** "METHOD /path" (no query) of every request answered so far, in order (for checks in tests). */
    public List<String> served() {
        synchronized (served) {
            return new ArrayList<>(served);
        }
    }

    /** Holds the answers of a path (a route's pattern) until the latch returned is counted down, 5 s at most. */
    public CountDownLatch hold(String path) {
        held = new Route("ANY", path, false, null);
        return release;
    }

    /**
     * Closes the port (calls then fail as with a server out of reach: connection refused) or opens
     * it again on the same address, with the same state.
     */
    public synchronized void setReachable(boolean reachable) throws IOException {
        if (!reachable) {
            http.stop(0);
            return;
        }
        http = HttpServer.create(address, 0);
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer s = start(port, args.length > 1 ? args[1] : null);
        s.log = true;
        System.out.println("Replacement server (not the real backend) listening at " + s.getBaseUrl());
        System.out.println("Legacy form API at " + s.getBaseUrl() + "ws_salud_2/");
    }

    static Reply json(int status, JsonElement body) {
        return new Reply(status, "application/json; charset=utf-8", Js.GSON.toJson(body == null ? JsonNull.INSTANCE : body).getBytes(StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------ routing

    void on(String method, String pattern, Handler h) {
        routes.add(new Route(method, pattern, false, h));
    }

    /** A route that needs no token (login, lookups before login, static files, legacy API). */
    void open(String method, String pattern, Handler h) {
        routes.add(new Route(method, pattern, true, h));
    }

    /** The fields of a query string or of a urlencoded form body. */
    static Map<String, String> form(String text) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (text != null) for (String kv : text.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            fields.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return fields;
    }

    private void serve(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod().toUpperCase();
        String rawPath = ex.getRequestURI().getRawPath();
        List<String> segs = new ArrayList<>();
        for (String s : rawPath.split("/")) if (!s.isEmpty()) segs.add(URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8));
        String rawQuery = ex.getRequestURI().getRawQuery();
        Map<String, String> query = form(rawQuery);
        byte[] raw = ex.getRequestBody().readAllBytes();
        Object out;
        int status = 200;
        try {
            Route route = null;
            Map<String, String> vars = null;
            boolean pathKnown = false;
            for (Route r : routes) {
                Map<String, String> v = r.match(segs);
                if (v == null) continue;
                pathKnown = true;
                if (r.method.equals(method) || r.method.equals("ANY")) {
                    route = r;
                    vars = v;
                    break;
                }
            }
            if (route == null && !pathKnown && method.equals("GET") && fallbackGet != null) {
                route = new Route("GET", "", true, fallbackGet);
                vars = new LinkedHashMap<>();
            }
            if (route == null) {
                throw pathKnown ? fail(405, "ERR_METHOD", method + " not allowed here") : fail(404, "ERR_NOT_FOUND", "No such path: " + rawPath);
            }
            Req req = new Req(method, String.join("/", segs), vars, query, ex.getRequestHeaders(), raw);
            synchronized (store) {
                String token = ex.getRequestHeaders().getFirst("Authority");
                if (token != null && store.sessions.containsKey(token.trim())) {
                    req.token = token.trim();
                    req.userId = store.sessions.get(req.token);
                }
                if (!route.open) req.user();
                out = route.handler.handle(req);
                // Written while locked: the answer may be a live part of the state.
                if (!(out instanceof Reply)) out = json(200, (JsonElement) out);
            }
        } catch (Fail f) {
            status = f.status;
            out = f.body;
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            out = Js.obj("result", false, "errorCode", "internal_server_error", "error", "internal_server_error", "errorMessage", String.valueOf(e));
        } catch (Exception e) {
            status = 500;
            out = Js.obj("result", false, "errorCode", "internal_server_error", "error", "internal_server_error", "errorMessage", String.valueOf(e));
        }
        Reply reply = out instanceof Reply ? (Reply) out : json(status, (JsonElement) out);
        if (log) System.out.println(method + " /" + String.join("/", segs) + (rawQuery == null ? "" : "?" + rawQuery) + " -> " + reply.status);
        synchronized (served) {
            served.add(method + " /" + String.join("/", segs));
        }
        if (held != null && held.match(segs) != null) try {
            release.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        for (Map.Entry<String, String> h : reply.headers.entrySet()) ex.getResponseHeaders().add(h.getKey(), h.getValue());
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(reply.body);
        }
        ex.close();
    }
}
