/*
 * Stand-in for the trailer video site that TrailerFinder searches and the trailer page embeds.
 * GET /results?search_query=... answers a result page built from its own videos file
 * (stubs/trailers/videos.json): the videos whose titles hold at least half of the query's words
 * (words of three or more letters, accents and case ignored), most words first, each as a videoRenderer entry of the page's
 * initial data (videoId, then title runs), the way the app's result-page parser reads them.
 * GET /watch?v=ID answers a page with that video's title, or 404 for an unknown id.
 * Listens on 127.0.0.1 on a free port: TrailerSite.start() then url(), which the app reads through
 * the trailer_site setting.
 */
package trailers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class TrailerSite {
    private final List<JsonObject> videos = new ArrayList<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer server;

    private TrailerSite() throws IOException {
        JsonObject data = gson.fromJson(Files.readString(Paths.get("stubs/trailers/videos.json")), JsonObject.class);
        for (JsonElement e : data.getAsJsonArray("videos")) videos.add(e.getAsJsonObject());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static TrailerSite start() throws IOException {
        return new TrailerSite();
    }

    /** Base address to put in the trailer_site setting, e.g. http://127.0.0.1:41234 */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        if (path.equals("/results")) {
            send(ex, 200, resultsPage(param(query, "search_query")));
        } else if (path.equals("/watch")) {
            JsonObject v = byId(param(query, "v"));
            if (v == null) send(ex, 404, "<html><body>Vídeo indisponível</body></html>");
            else send(ex, 200, "<html><head><title>" + v.get("title").getAsString() + "</title></head><body></body></html>");
        } else {
            send(ex, 404, "<html><body>Não encontrado</body></html>");
        }
    }

    private JsonObject byId(String id) {
        for (JsonObject v : videos) if (v.get("id").getAsString().equals(id)) return v;
        return null;
    }

    private static String param(String rawQuery, String name) {
        if (rawQuery == null) return "";
        for (String kv : rawQuery.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0 && kv.substring(0, eq).equals(name)) return URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8);
        }
        return "";
    }

    private static String norm(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}+", "").toLowerCase(Locale.ROOT);
    }

    private static Set<String> words(String s) {
        Set<String> out = new LinkedHashSet<>();
        for (String w : norm(s).split("[^a-z0-9]+")) if (w.length() >= 3) out.add(w);
        return out;
    }

    /** Videos with at least half of the query's words in their title, most words first. */
    private String resultsPage(String q) {
        Set<String> asked = words(q);
        List<JsonObject> hits = new ArrayList<>();
        List<Integer> scores = new ArrayList<>();
        for (JsonObject v : videos) {
            Set<String> own = words(v.get("title").getAsString());
            int score = 0;
            for (String w : asked) if (own.contains(w)) score++;
            if (score == 0 || score * 2 < asked.size()) continue;
            int i = 0;
            while (i < hits.size() && scores.get(i) >= score) i++;
            hits.add(i, v);
            scores.add(i, score);
        }
        JsonArray contents = new JsonArray();
        for (JsonObject v : hits) {
            JsonObject run = new JsonObject();
            run.addProperty("text", v.get("title").getAsString());
            JsonArray runs = new JsonArray();
            runs.add(run);
            JsonObject title = new JsonObject();
            title.add("runs", runs);
            JsonObject renderer = new JsonObject();
            renderer.addProperty("videoId", v.get("id").getAsString());
            renderer.add("title", title);
            JsonObject item = new JsonObject();
            item.add("videoRenderer", renderer);
            contents.add(item);
        }
        JsonObject initial = new JsonObject();
        initial.add("contents", contents);
        return "<!DOCTYPE html><html><head><title>" + q + "</title></head><body><script>var ytInitialData = "
            + gson.toJson(initial) + ";</script></body></html>";
    }

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
