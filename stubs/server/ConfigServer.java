// Stand-in for the app's remote config server: serves ad/app configs, policy lookups and policy pages from a JSON file.
package server;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class ConfigServer {

    private static final String JSON = "application/json; charset=utf-8";
    private static final String HTML = "text/html; charset=utf-8";

    private final HttpServer server;
    private final JsonObject configs;
    private final JsonObject policies;

    private ConfigServer(HttpServer server, JsonObject data) {
        this.server = server;
        this.configs = objectOrEmpty(data, "configs");
        this.policies = objectOrEmpty(data, "policies");
    }

    /** Starts serving {@code dataFile} on 127.0.0.1:{@code port} (0 = any free port). */
    public static ConfigServer start(int port, Path dataFile) throws IOException {
        JsonObject data;
        try (Reader in = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ConfigServer cs = new ConfigServer(http, data);
        http.createContext("/", cs::handle);
        http.start();
        return cs;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path file = args.length > 1 ? Paths.get(args[1]) : Paths.get("stubs/server/data.json");
        ConfigServer cs = start(port, file);
        System.out.println(cs.url());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            if (!"GET".equalsIgnoreCase(ex.getRequestMethod())) {
                send(ex, 405, JSON, error(405, "method not allowed"));
                return;
            }
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            if ("/api/queryConfigByKey".equals(path)) {
                JsonElement config = lookup(configs, query.get("key"));
                send(ex, 200, JSON, config != null ? config.toString() : error(404, "no config"));
            } else if ("/api/getPolicyInfo".equals(path)) {
                JsonElement policy = lookup(policies, query.get("umengid"));
                if (policy != null && policy.isJsonObject() && policy.getAsJsonObject().has("pageUrl")) {
                    JsonObject obj = new JsonObject();
                    obj.addProperty("pageUrl", policy.getAsJsonObject().get("pageUrl").getAsString());
                    JsonObject rsp = new JsonObject();
                    rsp.addProperty("code", 200);
                    rsp.addProperty("msg", "ok");
                    rsp.add("obj", obj);
                    send(ex, 200, JSON, rsp.toString());
                } else {
                    send(ex, 200, JSON, error(404, "no policy"));
                }
            } else if (path.startsWith("/m/")) {
                String html = pageHtml(path.substring("/m/".length()));
                if (html != null) {
                    send(ex, 200, HTML, html);
                } else {
                    send(ex, 404, HTML, "<html><body>404 Not Found</body></html>");
                }
            } else {
                send(ex, 404, JSON, error(404, "not found"));
            }
        } finally {
            ex.close();
        }
    }

    private String pageHtml(String page) {
        for (Map.Entry<String, JsonElement> e : policies.entrySet()) {
            if (!e.getValue().isJsonObject()) {
                continue;
            }
            JsonObject p = e.getValue().getAsJsonObject();
            if (p.has("pageUrl") && page.equals(p.get("pageUrl").getAsString()) && p.has("html")) {
                return p.get("html").getAsString();
            }
        }
        return null;
    }

    private static JsonElement lookup(JsonObject map, String key) {
        return key == null ? null : map.get(key);
    }

    private static JsonObject objectOrEmpty(JsonObject data, String name) {
        JsonElement e = data.get(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static String error(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o.toString();
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return out;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    private static void send(HttpExchange ex, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
