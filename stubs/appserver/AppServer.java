/*
 * Stands in for the app's own server (update-server.example and app.example under /ativa): the
 * update check app.php answers the newest release published for the package asked (releases.json,
 * or one published by the test with publish), apk/<file> serves that release's APK bytes (a
 * stand-in file of the release's size: no installable app is built here), and erros.php keeps the
 * crash reports the app posts, which reports() returns.
 * Start: new AppServer().start() listens on 127.0.0.1 with a free port; base() is its address.
 */
package appserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AppServer {
    private final HttpServer server;
    private final JsonObject releases;
    private final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<>());

    public AppServer() throws IOException {
        try (InputStreamReader in = new InputStreamReader(
                Files.newInputStream(Paths.get("stubs/appserver/releases.json")), StandardCharsets.UTF_8)) {
            releases = JsonParser.parseReader(in).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ativa/", this::handle);
    }

    public AppServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Publishes a new release of [pkg]; later checks answer it. */
    public synchronized void publish(String pkg, int versionCode, String versionName, String notes, boolean mandatory, long size) {
        JsonObject r = new JsonObject();
        r.addProperty("versionCode", versionCode);
        r.addProperty("versionName", versionName);
        r.addProperty("notes", notes);
        r.addProperty("mandatory", mandatory);
        r.addProperty("size", size);
        releases.add(pkg, r);
    }

    /** The crash reports received (form fields a, v, c, t), oldest first. */
    public List<Map<String, String>> reports() {
        return new ArrayList<>(reports);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        params(ex.getRequestURI().getRawQuery(), p);
        params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/ativa/apk/")) {
            apk(ex, path.substring("/ativa/apk/".length()));
            return;
        }
        JsonObject r = new JsonObject();
        if (path.endsWith("/app.php")) {
            JsonObject rel = releases.has(p.getOrDefault("a", "")) ? releases.getAsJsonObject(p.get("a")) : null;
            if (rel == null) {
                r.addProperty("erro", "Aplicativo " + p.getOrDefault("a", "?") + " sem versão publicada");
            } else {
                for (String k : new String[]{"versionCode", "versionName", "notes", "mandatory", "size"}) r.add(k, rel.get(k));
                r.addProperty("url", base() + "/ativa/apk/" + p.get("a") + "-" + rel.get("versionCode").getAsInt() + ".apk");
            }
        } else if (path.endsWith("/erros.php") && p.containsKey("t")) {
            reports.add(p);
            r.addProperty("ok", true);
        } else {
            send(ex, 404, "application/json", "{\"erro\":\"não encontrado\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, "application/json; charset=utf-8", r.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The APK of a published release, named package-versionCode.apk. */
    private void apk(HttpExchange ex, String file) throws IOException {
        int dash = file.lastIndexOf('-');
        String pkg = dash > 0 ? file.substring(0, dash) : "";
        JsonObject rel = releases.has(pkg) ? releases.getAsJsonObject(pkg) : null;
        if (rel == null || !file.equals(pkg + "-" + rel.get("versionCode").getAsInt() + ".apk")) {
            send(ex, 404, "text/plain", "sem esse APK".getBytes(StandardCharsets.UTF_8));
            return;
        }
        long size = rel.get("size").getAsLong();
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.sendResponseHeaders(200, size);
        try (OutputStream os = ex.getResponseBody()) {
            byte[] buf = new byte[8192];
            for (long sent = 0; sent < size; ) {
                int n = (int) Math.min(buf.length, size - sent);
                for (int i = 0; i < n; i++) buf[i] = (byte) ((sent + i) * 31);
                os.write(buf, 0, n);
                sent += n;
            }
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void params(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) into.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }
}
