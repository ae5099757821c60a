/*
 * Stands in for the DNS-over-HTTPS JSON resolvers SafeDns asks (1.1.1.1/dns-query and
 * 8.8.8.8/resolve): ?type=A&name=HOST answers the A records of HOST from the zone given at start
 * (Status 0 with the Answer list, Status 3 when the name is not in it), in the
 * application/dns-json form. Every name asked is kept in asked().
 * Start: new DohServer(zone).start() listens on 127.0.0.1 with a free port; base() is its address.
 */
package doh;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class DohServer {
    private final HttpServer server;
    private final Map<String, List<String>> zone;
    private final List<String> asked = Collections.synchronizedList(new ArrayList<>());

    public DohServer(Map<String, List<String>> zone) throws IOException {
        this.zone = zone;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/dns-query", this::resolve);
        server.createContext("/resolve", this::resolve);
    }

    public DohServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public List<String> asked() {
        return new ArrayList<>(asked);
    }

    private void resolve(HttpExchange ex) throws IOException {
        String name = "", type = "A";
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            if (i < 0) continue;
            String k = kv.substring(0, i), v = URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8);
            if (k.equals("name")) name = v.toLowerCase(Locale.ROOT).replaceAll("\\.$", "");
            if (k.equals("type")) type = v;
        }
        asked.add(name);
        List<String> ips = zone.get(name);
        // Replies hold only Question, Status and Answer, without the TC, RD, RA, AD and CD flags
        // the public resolvers send.
        JsonObject r = new JsonObject();
        JsonArray question = new JsonArray();
        JsonObject qq = new JsonObject();
        qq.addProperty("name", name + ".");
        // The question type is always 1 (A) here, whatever type was asked, while the public
        // resolvers echo the type asked.
        qq.addProperty("type", 1);
        question.add(qq);
        r.add("Question", question);
        if (ips == null) {
            r.addProperty("Status", 3);
        } else {
            r.addProperty("Status", 0);
            JsonArray answer = new JsonArray();
            if (type.equals("A") || type.equals("1")) for (String ip : ips) {
                JsonObject a = new JsonObject();
                a.addProperty("name", name + ".");
                a.addProperty("type", 1);
                // The TTL is fixed at 300 here, where the public resolvers give each record's
                // remaining cache time.
                a.addProperty("TTL", 300);
                a.addProperty("data", ip);
                answer.add(a);
            }
            r.add("Answer", answer);
        }
        byte[] out = r.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/dns-json");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
