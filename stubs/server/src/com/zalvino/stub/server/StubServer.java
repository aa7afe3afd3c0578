// Stand-in for the app's backend hosts (api.example, api.service.example, api-main/base/web.example, oss.example,
// cheats.example, the update host, ...): a small HTTPS (443) and HTTP (80) server on 127.0.0.1 that keeps its state
// in memory, seeded from stubs/server/data, and answers in the app's envelope {code, message, data}.
package com.zalvino.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static StubServer sInstance;

    /** One endpoint: returns the envelope's data, a {@link Raw} body, or throws {@link ApiError}. */
    public interface Route {
        Object handle(Req req) throws Exception;
    }

    /** A body sent as it is, without the envelope. */
    public static class Raw {
        final int status;
        final String type;
        final byte[] body;
        /** Extra response headers (Content-Range, ETag, ...). */
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public Raw header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    /** An error answered in the envelope with this code and message. */
    public static class ApiError extends Exception {
        final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public final Store store;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    /** Routes by host and path prefix: host -> (prefix -> route). */
    private final Map<String, Map<String, Route>> prefixRoutes = new LinkedHashMap<>();
    private HttpsServer https;
    private HttpServer http;

    StubServer(Store store) {
        this.store = store;
    }

    /** Registers a route for one host ("*" for any) and one path (without query). */
    public void route(String host, String path, Route route) {
        routes.put(host + " " + path, route);
    }

    /**
     * Registers a route for every path that starts with pathPrefix on one host: "*" for any host,
     * "*.oss.example" for any sub-host of oss.example. Exact routes win; then the longest prefix.
     */
    public void routePrefix(String host, String pathPrefix, Route route) {
        prefixRoutes.computeIfAbsent(host, h -> new LinkedHashMap<>()).put(pathPrefix, route);
    }

    private Route findPrefixRoute(String host, String path) {
        Route best = null;
        int bestLength = -1;
        for (Map.Entry<String, Map<String, Route>> byHost : prefixRoutes.entrySet()) {
            String pattern = byHost.getKey();
            boolean hostMatches = pattern.equals("*") || pattern.equals(host)
                    || (pattern.startsWith("*.") && host.endsWith(pattern.substring(1)));
            if (!hostMatches) {
                continue;
            }
            for (Map.Entry<String, Route> e : byHost.getValue().entrySet()) {
                if (path.startsWith(e.getKey()) && e.getKey().length() > bestLength) {
                    best = e.getValue();
                    bestLength = e.getKey().length();
                }
            }
        }
        return best;
    }

    public static synchronized StubServer get() {
        return sInstance;
    }

    /** Starts the server once per JVM, from the system properties stub.keystore and stub.data. */
    public static synchronized StubServer startOnce() throws Exception {
        if (sInstance == null) {
            StubServer server = new StubServer(new Store(new File(System.getProperty("stub.data", "stubs/server/data"))));
            Routes.registerAll(server);
            server.start(System.getProperty("stub.keystore", "target/stub/server.p12"));
            sInstance = server;
        }
        return sInstance;
    }

    void start(String keystore) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        ssl.createSSLEngine();
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", this::serve);
        https.setExecutor(Executors.newFixedThreadPool(4));
        https.start();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(2));
        http.start();
    }

    private void serve(HttpExchange ex) throws IOException {
        Req req = new Req(ex);
        Route route = routes.get(req.host + " " + req.path);
        if (route == null) {
            route = routes.get("* " + req.path);
        }
        if (route == null) {
            route = findPrefixRoute(req.host, req.path);
        }
        Object out;
        try {
            if (route == null) {
                throw new ApiError(404, "not found: " + req.host + req.path);
            }
            out = route.handle(req);
        } catch (ApiError e) {
            out = envelope(e.code, e.getMessage(), null);
        } catch (Exception e) {
            e.printStackTrace();
            out = envelope(500, "服务器错误", null);
        }
        Raw raw = out instanceof Raw ? (Raw) out : new Raw(200, "application/json; charset=utf-8",
                (out instanceof EnvelopeJson ? ((EnvelopeJson) out).json : envelope(200, "ok", out).json)
                        .getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", raw.type);
        raw.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        ex.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(raw.body);
        }
    }

    static final class EnvelopeJson {
        final String json;

        EnvelopeJson(String json) {
            this.json = json;
        }
    }

    static EnvelopeJson envelope(int code, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return new EnvelopeJson(GSON.toJson(o));
    }

    /** One request: host, path, headers, query and body (JSON object, or form fields as strings). */
    public static class Req {
        public final String host;
        public final String path;
        public final String method;
        public final HttpExchange exchange;
        public final byte[] bodyBytes;
        public final Map<String, String> query = new LinkedHashMap<>();
        private JsonObject json;

        Req(HttpExchange ex) throws IOException {
            exchange = ex;
            String h = ex.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h.replaceAll(":\\d+$", "");
            path = ex.getRequestURI().getPath();
            method = ex.getRequestMethod();
            parseForm(ex.getRequestURI().getRawQuery(), query);
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            try (InputStream in = ex.getRequestBody()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    bo.write(buf, 0, n);
                }
            }
            bodyBytes = bo.toByteArray();
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public String body() {
            return new String(bodyBytes, StandardCharsets.UTF_8);
        }

        /** The body as a JSON object (form fields and query parameters become string members). */
        public JsonObject json() {
            if (json == null) {
                String b = body().trim();
                if (b.startsWith("{")) {
                    json = JsonParser.parseString(b).getAsJsonObject();
                } else {
                    json = new JsonObject();
                    Map<String, String> form = new LinkedHashMap<>();
                    parseForm(b, form);
                    form.forEach(json::addProperty);
                }
                query.forEach((k, v) -> {
                    if (!json.has(k)) {
                        json.addProperty(k, v);
                    }
                });
            }
            return json;
        }

        public boolean has(String name) {
            return json().has(name) && !json().get(name).isJsonNull();
        }

        public String str(String name) {
            return has(name) ? json().get(name).getAsString() : null;
        }

        public long lng(String name, long def) {
            return has(name) ? json().get(name).getAsLong() : def;
        }

        public int integer(String name, int def) {
            return has(name) ? json().get(name).getAsInt() : def;
        }

        /** A JSON array member as longs (numbers or numeric strings); empty when absent. */
        public List<Long> longList(String name) {
            List<Long> out = new ArrayList<>();
            if (has(name) && json().get(name).isJsonArray()) {
                for (JsonElement e : json().getAsJsonArray(name)) {
                    if (!e.isJsonNull()) {
                        out.add(e.getAsLong());
                    }
                }
            }
            return out;
        }

        /** A JSON array member as strings; empty when absent. */
        public List<String> strList(String name) {
            List<String> out = new ArrayList<>();
            if (has(name) && json().get(name).isJsonArray()) {
                for (JsonElement e : json().getAsJsonArray(name)) {
                    if (!e.isJsonNull()) {
                        out.add(e.getAsString());
                    }
                }
            }
            return out;
        }

        static void parseForm(String s, Map<String, String> into) {
            if (s == null || s.isEmpty()) {
                return;
            }
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                try {
                    into.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                            i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                } catch (Exception ignored) {
                    // a malformed pair is skipped
                }
            }
        }
    }

    public static void main(String[] args) throws Exception {
        startOnce();
        System.out.println("stand-in server on 127.0.0.1:443 and :80");
    }
}
