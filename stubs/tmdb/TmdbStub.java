/*
 * Stands in for the movie database API (api.themoviedb.org/3) that the home highlights, the platform
 * shelves and the title logos read: trending/{movie|tv}/week, discover/{movie|tv},
 * search/{movie|tv} and {movie|tv}/{id}/images. It answers from its own titles file
 * (stubs/tmdb/titles.json) by the request's parameters, on 127.0.0.1 and a free port; the app
 * reaches it through the tmdb_url setting. A request without api_key gets 401 like the real API.
 */
package tmdb;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class TmdbStub {
    private static final int PAGE_SIZE = 20;
    private final HttpServer server;
    private final List<JsonObject> titles = new ArrayList<>();

    private TmdbStub(File data) throws IOException {
        JsonArray all = JsonParser.parseString(Files.readString(data.toPath())).getAsJsonArray();
        for (JsonElement e : all) titles.add(e.getAsJsonObject());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/3/", this::handle);
        server.start();
    }

    /** Starts on a free port with the titles file in stubs/tmdb. */
    public static TmdbStub start() throws IOException {
        return new TmdbStub(new File("stubs/tmdb/titles.json"));
    }

    /** Base URL to put in the tmdb_url setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String[] path = ex.getRequestURI().getPath().substring(3).split("/");
        // Any non-empty api_key passes here, while the real API rejects a key it does not
        // recognise; a key sent only as a Bearer token in the Authorization header, which the real
        // API also accepts, gets 401 here.
        if (q.getOrDefault("api_key", "").isEmpty()) {
            send(ex, 401, "{\"status_code\":7,\"status_message\":\"Invalid API key: You must be granted a valid key.\"}");
            return;
        }
        JsonObject out;
        // The time window in path[2] is never checked, so day and week give the same list, ranked
        // by popularity rather than by trending score.
        if (path.length == 3 && path[0].equals("trending") && isType(path[1])) {
            out = page(select(path[1], null), q);
        } else if (path.length == 2 && path[0].equals("discover") && isType(path[1])) {
            // Only with_watch_providers is applied; other discover parameters such as sort_by are
            // ignored, and results always come in popularity order.
            out = page(select(path[1], q.get("with_watch_providers")), q);
        } else if (path.length == 2 && path[0].equals("search") && isType(path[1])) {
            out = page(search(path[1], q), q);
        } else if (path.length == 3 && isType(path[0]) && path[2].equals("images")) {
            out = images(path[0], path[1], q.get("include_image_language"));
        } else {
            out = null;
        }
        if (out == null) send(ex, 404, "{\"status_code\":34,\"status_message\":\"The resource you requested could not be found.\"}");
        else send(ex, 200, new Gson().toJson(out));
    }

    private static boolean isType(String t) {
        return t.equals("movie") || t.equals("tv");
    }

    /** Titles of one type by popularity; providers "a|b" means any of them, "a,b" all of them. */
    private List<JsonObject> select(String type, String providers) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : titles) {
            if (!t.get("type").getAsString().equals(type)) continue;
            if (providers != null && !hasProviders(t, providers)) continue;
            out.add(t);
        }
        out.sort((a, b) -> Double.compare(b.get("popularity").getAsDouble(), a.get("popularity").getAsDouble()));
        return out;
    }

    private static boolean hasProviders(JsonObject t, String providers) {
        List<String> own = new ArrayList<>();
        for (JsonElement p : t.getAsJsonArray("providers")) own.add(p.getAsString());
        if (providers.contains(",")) return own.containsAll(Arrays.asList(providers.split(",")));
        for (String p : providers.split("\\|")) if (own.contains(p)) return true;
        return false;
    }

    private List<JsonObject> search(String type, Map<String, String> q) {
        String words = q.getOrDefault("query", "").toLowerCase(Locale.ROOT).trim();
        String year = q.get(type.equals("tv") ? "first_air_date_year" : "year");
        List<JsonObject> out = new ArrayList<>();
        if (words.isEmpty()) return out;
        for (JsonObject t : select(type, null)) {
            boolean hit = t.get("title").getAsString().toLowerCase(Locale.ROOT).contains(words)
                || t.get("original_title").getAsString().toLowerCase(Locale.ROOT).contains(words);
            if (hit && (year == null || t.get("date").getAsString().startsWith(year))) out.add(t);
        }
        return out;
    }

    private JsonObject page(List<JsonObject> list, Map<String, String> q) {
        int page = Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
        JsonArray results = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(list.size(), page * PAGE_SIZE); i++) {
            results.add(result(list.get(i)));
        }
        JsonObject out = new JsonObject();
        out.addProperty("page", page);
        out.add("results", results);
        out.addProperty("total_pages", Math.max(1, (list.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        out.addProperty("total_results", list.size());
        return out;
    }

    /** Movies carry title/release_date, series name/first_air_date, as in the real API. */
    private static JsonObject result(JsonObject t) {
        boolean tv = t.get("type").getAsString().equals("tv");
        // Each result carries only these seven fields; the real API also sends fields such as
        // poster_path, overview and genre_ids.
        JsonObject r = new JsonObject();
        r.addProperty("id", t.get("id").getAsInt());
        r.addProperty(tv ? "name" : "title", t.get("title").getAsString());
        r.addProperty(tv ? "original_name" : "original_title", t.get("original_title").getAsString());
        r.addProperty(tv ? "first_air_date" : "release_date", t.get("date").getAsString());
        r.addProperty("popularity", t.get("popularity").getAsDouble());
        r.addProperty("vote_average", t.get("vote_average").getAsDouble());
        r.addProperty("media_type", tv ? "tv" : "movie");
        return r;
    }

    private JsonObject images(String type, String id, String languages) {
        for (JsonObject t : titles) {
            if (!t.get("type").getAsString().equals(type) || !t.get("id").getAsString().equals(id)) continue;
            List<String> wanted = languages == null ? null : Arrays.asList(languages.split(","));
            JsonArray logos = new JsonArray();
            for (JsonElement l : t.getAsJsonArray("logos")) {
                JsonElement lang = l.getAsJsonObject().get("iso_639_1");
                String code = lang == null || lang.isJsonNull() ? "null" : lang.getAsString();
                if (wanted == null || wanted.contains(code)) logos.add(l);
            }
            JsonObject out = new JsonObject();
            out.addProperty("id", t.get("id").getAsInt());
            out.add("logos", logos);
            // Backdrops and posters are always empty here, while the real API fills them along
            // with logos.
            out.add("backdrops", new JsonArray());
            out.add("posters", new JsonArray());
            return out;
        }
        return null;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
