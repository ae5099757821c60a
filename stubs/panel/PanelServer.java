/*
 * Stand-in for the IPTV panel servers the app signs in to (Xtream-style panels). Serves, from its
 * own data files (stubs/panel/data: panel.json catalogue, guide.json daily guide):
 *   player_api.php  account check (user_info/server_info), categories, streams filtered by
 *                   category_id, get_vod_info, get_series_info, get_short_epg and
 *                   get_simple_data_table computed from the guide for the current time;
 *   get.php         the same catalogue as an M3U list (live, movies, series episodes);
 *   xmltv.php       the guide as XMLTV for today and tomorrow;
 *   /epg/NAME.xml, /epg/NAME.xml.gz  a public XMLTV guide of other channel ids and names (data file
 *                   xmltv.json: "channels" id to display name, "guide" as in guide.json), plain or
 *                   gzipped, for the app's external guide setting; 404 when the data has none;
 *   /live/u/p/ID.ts (and .m3u8), /movie/u/p/ID.ext, /series/u/p/ID.ext  small playable MPEG-TS
 *                   samples of silent MPEG audio, only for a valid account and id: 60 s on demand; a
 *                   live channel doesn't end (its .ts goes on, paced as it plays, while it is read;
 *                   its .m3u8 is a live playlist of 4 s segments up to now);
 *                   a live channel's "audio" and "subtitles" languages become extra audio and DVB
 *                   subtitle tracks, and an "offline" channel answers 503;
 *   /timeshift/u/p/MINUTES/yyyy-MM-dd:HH-mm/ID.ts  catch-up of a live channel from a start time
 *                   in the panel's time zone that has already come, as the same kind of sample.
 * Listens on 127.0.0.1 on a free port: new PanelServer().start() then url().
 */
package panel;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.GZIPOutputStream;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PanelServer {
    private final JsonObject panel;
    private final JsonObject guide;
    private final JsonObject publicGuide;
    private final ZoneId zone;
    private HttpServer server;
    /** When the stand-in started: live playlists count their segments from it. */
    private long started;
    /** How long each answer waits, as a slow panel's would (0: at once). */
    public volatile long latencyMs = 0;
    /** The one API action that waits latencyMs; null: every answer waits. */
    public volatile String slowAction = null;

    public PanelServer() throws IOException {
        this(Paths.get(System.getProperty("panel.data", "stubs/panel/data")));
    }

    public PanelServer(Path dataDir) throws IOException {
        Gson gson = new Gson();
        panel = gson.fromJson(Files.readString(dataDir.resolve("panel.json")), JsonObject.class);
        guide = gson.fromJson(Files.readString(dataDir.resolve("guide.json")), JsonObject.class);
        Path xmltv = dataDir.resolve("xmltv.json");
        publicGuide = Files.exists(xmltv) ? gson.fromJson(Files.readString(xmltv), JsonObject.class) : null;
        zone = ZoneId.of(panel.get("timezone").getAsString());
    }

    public PanelServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        // Live channels are sent for as long as they are read, each on a thread of its own.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "panel");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        started = System.currentTimeMillis();
        return this;
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    /** Base address of the panel, e.g. http://127.0.0.1:41234 */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (latencyMs > 0 && (slowAction == null || slowAction.equals(q.get("action")))) Thread.sleep(latencyMs);
            if (path.equals("/player_api.php")) api(ex, q);
            else if (path.equals("/get.php")) m3u(ex, q);
            else if (path.equals("/xmltv.php")) xmltv(ex, q);
            else if (path.startsWith("/epg/") && (path.endsWith(".xml") || path.endsWith(".xml.gz"))) publicXmltv(ex, path.endsWith(".gz"));
            else if (path.startsWith("/live/") || path.startsWith("/movie/") || path.startsWith("/series/")) stream(ex, path);
            else if (path.startsWith("/timeshift/")) timeshift(ex, path);
            else send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException | InterruptedException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null) return m;
        for (String part : raw.split("&")) {
            int i = part.indexOf('=');
            if (i <= 0) continue;
            m.put(URLDecoder.decode(part.substring(0, i), StandardCharsets.UTF_8),
                URLDecoder.decode(part.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static void json(HttpExchange ex, JsonElement body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject user(String name, String pass) {
        for (JsonElement e : panel.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("username").getAsString().equals(name) && u.get("password").getAsString().equals(pass)) return u;
        }
        return null;
    }

    // ---- player_api.php ----

    private void api(HttpExchange ex, Map<String, String> q) throws IOException {
        JsonObject u = user(q.getOrDefault("username", ""), q.getOrDefault("password", ""));
        String action = q.getOrDefault("action", "");
        if (u == null) {
            JsonObject refused = new JsonObject();
            JsonObject info = new JsonObject();
            info.addProperty("auth", 0);
            refused.add("user_info", info);
            json(ex, refused);
            return;
        }
        String cat = q.get("category_id");
        switch (action) {
            case "": json(ex, auth(ex, u)); break;
            case "get_live_categories": json(ex, categories("live_categories")); break;
            case "get_vod_categories": json(ex, categories("vod_categories")); break;
            case "get_series_categories": json(ex, categories("series_categories")); break;
            case "get_live_streams": json(ex, liveStreams(cat)); break;
            case "get_vod_streams": json(ex, vodStreams(cat)); break;
            case "get_series": json(ex, series(cat)); break;
            case "get_vod_info": json(ex, vodInfo(intParam(q, "vod_id"))); break;
            case "get_series_info": json(ex, seriesInfo(intParam(q, "series_id"))); break;
            case "get_short_epg": json(ex, epg(intParam(q, "stream_id"), Integer.parseInt(q.getOrDefault("limit", "4")), false)); break;
            case "get_simple_data_table": json(ex, epg(intParam(q, "stream_id"), Integer.MAX_VALUE, true)); break;
            default: json(ex, new JsonArray());
        }
    }

    private static int intParam(Map<String, String> q, String key) {
        try {
            return Integer.parseInt(q.getOrDefault(key, "-1"));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private JsonObject auth(HttpExchange ex, JsonObject u) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject info = new JsonObject();
        info.addProperty("username", u.get("username").getAsString());
        info.addProperty("password", u.get("password").getAsString());
        info.addProperty("auth", 1);
        info.addProperty("status", u.get("status").getAsString());
        // The expiry is recomputed from the current time on every account check, so it keeps
        // moving forward by exp_days. A real panel account has a fixed expiry that runs out.
        info.addProperty("exp_date", String.valueOf(now + u.get("exp_days").getAsLong() * 86400));
        info.addProperty("is_trial", u.get("is_trial").getAsString());
        // Here active_cons is always "0", and no stream handler counts open streams or compares
        // them with max_connections, so any number of streams may play at once. A real panel
        // reports the account's open connections and refuses streams beyond the limit.
        info.addProperty("active_cons", "0");
        info.addProperty("max_connections", u.get("max_connections").getAsString());
        JsonArray formats = new JsonArray();
        formats.add("ts");
        formats.add("m3u8");
        info.add("allowed_output_formats", formats);
        JsonObject server = new JsonObject();
        server.addProperty("url", "127.0.0.1");
        server.addProperty("port", String.valueOf(ex.getLocalAddress().getPort()));
        server.addProperty("server_protocol", "http");
        server.addProperty("timezone", zone.getId());
        server.addProperty("timestamp_now", now);
        JsonObject r = new JsonObject();
        r.add("user_info", info);
        r.add("server_info", server);
        return r;
    }

    private JsonArray categories(String key) {
        JsonArray out = new JsonArray();
        for (JsonElement e : panel.getAsJsonArray(key)) {
            JsonObject c = new JsonObject();
            c.addProperty("category_id", e.getAsJsonObject().get("id").getAsString());
            c.addProperty("category_name", e.getAsJsonObject().get("name").getAsString());
            c.addProperty("parent_id", 0);
            out.add(c);
        }
        return out;
    }

    private static boolean inCategory(JsonObject item, String cat) {
        return cat == null || cat.isEmpty() || item.get("category").getAsString().equals(cat);
    }

    private JsonArray liveStreams(String cat) {
        JsonArray out = new JsonArray();
        int num = 0;
        for (JsonElement e : panel.getAsJsonArray("live")) {
            JsonObject s = e.getAsJsonObject();
            num++;
            if (!inCategory(s, cat)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("num", num);
            o.addProperty("name", s.get("name").getAsString());
            o.addProperty("stream_type", "live");
            o.addProperty("stream_id", s.get("id").getAsInt());
            o.addProperty("stream_icon", "");
            o.addProperty("epg_channel_id", s.get("epg_id").getAsString());
            o.addProperty("category_id", s.get("category").getAsString());
            o.addProperty("tv_archive", s.has("archive") && s.get("archive").getAsBoolean() ? 1 : 0);
            out.add(o);
        }
        return out;
    }

    private JsonArray vodStreams(String cat) {
        JsonArray out = new JsonArray();
        int num = 0;
        for (JsonElement e : panel.getAsJsonArray("movies")) {
            JsonObject m = e.getAsJsonObject();
            num++;
            if (!inCategory(m, cat)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("num", num);
            o.addProperty("name", m.get("name").getAsString());
            o.addProperty("stream_type", "movie");
            o.addProperty("stream_id", m.get("id").getAsInt());
            o.addProperty("stream_icon", "");
            o.addProperty("rating", m.get("rating").getAsString());
            o.addProperty("added", m.has("added") ? m.get("added").getAsString() : "1700000000");
            o.addProperty("category_id", m.get("category").getAsString());
            o.addProperty("container_extension", m.get("ext").getAsString());
            out.add(o);
        }
        return out;
    }

    private JsonObject seriesItem(JsonObject s, int num) {
        JsonObject o = new JsonObject();
        o.addProperty("num", num);
        o.addProperty("name", s.get("name").getAsString());
        o.addProperty("series_id", s.get("id").getAsInt());
        o.addProperty("cover", "");
        o.addProperty("plot", s.get("plot").getAsString());
        o.addProperty("genre", s.get("genre").getAsString());
        o.addProperty("releaseDate", s.get("releaseDate").getAsString());
        o.addProperty("rating", s.get("rating").getAsString());
        o.add("backdrop_path", new JsonArray());
        o.addProperty("youtube_trailer", "");
        o.addProperty("category_id", s.get("category").getAsString());
        o.addProperty("last_modified", s.has("last_modified") ? s.get("last_modified").getAsString() : "1700000000");
        return o;
    }

    private JsonArray series(String cat) {
        JsonArray out = new JsonArray();
        int num = 0;
        for (JsonElement e : panel.getAsJsonArray("series")) {
            num++;
            if (inCategory(e.getAsJsonObject(), cat)) out.add(seriesItem(e.getAsJsonObject(), num));
        }
        return out;
    }

    private static JsonObject byId(JsonArray items, int id) {
        for (JsonElement e : items) if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    private JsonElement vodInfo(int id) {
        JsonObject m = byId(panel.getAsJsonArray("movies"), id);
        if (m == null) return new JsonArray();
        JsonObject info = new JsonObject();
        info.addProperty("name", m.get("name").getAsString());
        info.addProperty("plot", m.get("plot").getAsString());
        info.addProperty("genre", m.get("genre").getAsString());
        info.addProperty("releasedate", m.get("year").getAsString() + "-01-01");
        info.addProperty("rating", m.get("rating").getAsString());
        info.addProperty("duration", m.get("duration").getAsString());
        info.add("backdrop_path", new JsonArray());
        JsonObject data = new JsonObject();
        data.addProperty("stream_id", id);
        data.addProperty("name", m.get("name").getAsString());
        data.addProperty("category_id", m.get("category").getAsString());
        data.addProperty("container_extension", m.get("ext").getAsString());
        JsonObject r = new JsonObject();
        r.add("info", info);
        r.add("movie_data", data);
        return r;
    }

    private JsonElement seriesInfo(int id) {
        JsonObject s = byId(panel.getAsJsonArray("series"), id);
        if (s == null) return new JsonArray();
        JsonArray seasons = new JsonArray();
        JsonObject episodes = new JsonObject();
        for (Map.Entry<String, JsonElement> season : s.getAsJsonObject("seasons").entrySet()) {
            JsonObject se = new JsonObject();
            se.addProperty("season_number", Integer.parseInt(season.getKey()));
            se.addProperty("name", "Temporada " + season.getKey());
            se.addProperty("episode_count", season.getValue().getAsJsonArray().size());
            seasons.add(se);
            JsonArray eps = new JsonArray();
            int n = 0;
            for (JsonElement e : season.getValue().getAsJsonArray()) {
                JsonObject ep = e.getAsJsonObject();
                JsonObject info = new JsonObject();
                info.addProperty("duration", ep.get("duration").getAsString());
                info.addProperty("plot", ep.get("plot").getAsString());
                info.addProperty("movie_image", "");
                JsonObject o = new JsonObject();
                o.addProperty("id", String.valueOf(ep.get("id").getAsInt()));
                o.addProperty("episode_num", ++n);
                o.addProperty("title", ep.get("title").getAsString());
                o.addProperty("container_extension", ep.get("ext").getAsString());
                o.addProperty("season", Integer.parseInt(season.getKey()));
                o.add("info", info);
                eps.add(o);
            }
            episodes.add(season.getKey(), eps);
        }
        JsonObject r = new JsonObject();
        r.add("seasons", seasons);
        r.add("info", seriesItem(s, 1));
        r.add("episodes", episodes);
        return r;
    }

    // ---- guide ----

    /** One programme of the daily guide placed on a real date. */
    private static final class Slot {
        final String title, desc;
        final ZonedDateTime start, end;

        Slot(String title, String desc, ZonedDateTime start, ZonedDateTime end) {
            this.title = title;
            this.desc = desc;
            this.start = start;
            this.end = end;
        }
    }

    /** The daily guide of one channel laid out from yesterday to the day after tomorrow. */
    private List<Slot> slots(String epgId) {
        return slots(guide, epgId);
    }

    private List<Slot> slots(JsonObject guide, String epgId) {
        List<Slot> out = new ArrayList<>();
        if (!guide.has(epgId)) return out;
        JsonArray day = guide.getAsJsonArray(epgId);
        LocalDate today = LocalDate.now(zone);
        for (int d = -1; d <= 2; d++) {
            LocalDate date = today.plusDays(d);
            for (int i = 0; i < day.size(); i++) {
                JsonObject p = day.get(i).getAsJsonObject();
                ZonedDateTime start = date.atTime(LocalTime.parse(p.get("start").getAsString())).atZone(zone);
                ZonedDateTime end = i + 1 < day.size()
                    ? date.atTime(LocalTime.parse(day.get(i + 1).getAsJsonObject().get("start").getAsString())).atZone(zone)
                    : date.plusDays(1).atTime(LocalTime.parse(day.get(0).getAsJsonObject().get("start").getAsString())).atZone(zone);
                out.add(new Slot(p.get("title").getAsString(), p.get("desc").getAsString(), start, end));
            }
        }
        return out;
    }

    private String epgIdOf(int streamId) {
        JsonObject s = byId(panel.getAsJsonArray("live"), streamId);
        return s == null ? "" : s.get("epg_id").getAsString();
    }

    /** Short EPG: from the programme on now, limit entries. Full table: today and tomorrow. */
    private JsonObject epg(int streamId, int limit, boolean table) {
        String epgId = epgIdOf(streamId);
        long now = System.currentTimeMillis() / 1000;
        LocalDate today = LocalDate.now(zone);
        DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        JsonArray list = new JsonArray();
        int n = 0;
        for (Slot s : slots(epgId)) {
            long start = s.start.toEpochSecond(), end = s.end.toEpochSecond();
            boolean keep = table
                ? !s.start.toLocalDate().isBefore(today) && !s.start.toLocalDate().isAfter(today.plusDays(1))
                : end > now && n < limit;
            if (!keep) continue;
            n++;
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(streamId * 1000 + n));
            o.addProperty("epg_id", epgId);
            o.addProperty("title", b64(s.title));
            o.addProperty("lang", "pt");
            o.addProperty("start", s.start.format(f));
            o.addProperty("end", s.end.format(f));
            o.addProperty("description", b64(s.desc));
            o.addProperty("channel_id", epgId);
            o.addProperty("start_timestamp", String.valueOf(start));
            o.addProperty("stop_timestamp", String.valueOf(end));
            if (table) {
                o.addProperty("now_playing", start <= now && now < end ? 1 : 0);
                // has_archive is always 0 here, even for channels whose "archive" flag is true and
                // whose timeshift requests answer 200.
                o.addProperty("has_archive", 0);
            }
            list.add(o);
        }
        JsonObject r = new JsonObject();
        r.add("epg_listings", list);
        return r;
    }

    private static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private void xmltv(HttpExchange ex, Map<String, String> q) throws IOException {
        if (user(q.getOrDefault("username", ""), q.getOrDefault("password", "")) == null) {
            send(ex, 401, "text/plain", new byte[0]);
            return;
        }
        DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyyMMddHHmmss Z");
        LocalDate today = LocalDate.now(zone);
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tv generator-info-name=\"stub-panel\">\n");
        for (JsonElement e : panel.getAsJsonArray("live")) {
            JsonObject s = e.getAsJsonObject();
            sb.append("  <channel id=\"").append(xml(s.get("epg_id").getAsString())).append("\"><display-name>")
                .append(xml(s.get("name").getAsString())).append("</display-name></channel>\n");
        }
        for (JsonElement e : panel.getAsJsonArray("live")) {
            String epgId = e.getAsJsonObject().get("epg_id").getAsString();
            for (Slot s : slots(epgId)) {
                if (s.start.toLocalDate().isBefore(today) || s.start.toLocalDate().isAfter(today.plusDays(1))) continue;
                sb.append("  <programme start=\"").append(s.start.format(f)).append("\" stop=\"").append(s.end.format(f))
                    .append("\" channel=\"").append(xml(epgId)).append("\"><title lang=\"pt\">").append(xml(s.title))
                    .append("</title><desc lang=\"pt\">").append(xml(s.desc)).append("</desc></programme>\n");
            }
        }
        sb.append("</tv>\n");
        send(ex, 200, "application/xml; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The public guide (xmltv.json) as XMLTV for today and tomorrow, gzipped when asked. */
    private void publicXmltv(HttpExchange ex, boolean gz) throws IOException {
        if (publicGuide == null) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyyMMddHHmmss Z");
        LocalDate today = LocalDate.now(zone);
        JsonObject channels = publicGuide.getAsJsonObject("channels");
        JsonObject days = publicGuide.getAsJsonObject("guide");
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tv generator-info-name=\"stub-public-guide\">\n");
        for (String id : channels.keySet()) {
            sb.append("  <channel id=\"").append(xml(id)).append("\"><display-name>")
                .append(xml(channels.get(id).getAsString())).append("</display-name></channel>\n");
        }
        for (String id : channels.keySet()) {
            for (Slot s : slots(days, id)) {
                if (s.start.toLocalDate().isBefore(today) || s.start.toLocalDate().isAfter(today.plusDays(1))) continue;
                sb.append("  <programme start=\"").append(s.start.format(f)).append("\" stop=\"").append(s.end.format(f))
                    .append("\" channel=\"").append(xml(id)).append("\"><title lang=\"pt\">").append(xml(s.title))
                    .append("</title><desc lang=\"pt\">").append(xml(s.desc)).append("</desc></programme>\n");
            }
        }
        sb.append("</tv>\n");
        byte[] body = sb.toString().getBytes(StandardCharsets.UTF_8);
        if (gz) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
                zip.write(body);
            }
            send(ex, 200, "application/gzip", out.toByteArray());
        } else {
            send(ex, 200, "application/xml; charset=utf-8", body);
        }
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- get.php ----

    private String categoryName(String key, String id) {
        for (JsonElement e : panel.getAsJsonArray(key)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject().get("name").getAsString();
        }
        return "";
    }

    private void m3u(HttpExchange ex, Map<String, String> q) throws IOException {
        String u = q.getOrDefault("username", ""), p = q.getOrDefault("password", "");
        if (user(u, p) == null) {
            send(ex, 401, "text/plain", new byte[0]);
            return;
        }
        String base = "http://127.0.0.1:" + ex.getLocalAddress().getPort();
        // Only the "output" parameter is read; any other parameter, such as a list "type", is
        // ignored. Every request gets the same extended list with tvg and group attributes, unlike
        // a panel that can also serve a plain list.
        String ext = q.getOrDefault("output", "ts").equals("m3u8") ? "m3u8" : "ts";
        StringBuilder sb = new StringBuilder("#EXTM3U url-tvg=\"" + base + "/xmltv.php?username=" + u + "&password=" + p + "\"\n");
        for (JsonElement e : panel.getAsJsonArray("live")) {
            JsonObject s = e.getAsJsonObject();
            sb.append("#EXTINF:-1 tvg-id=\"").append(s.get("epg_id").getAsString()).append("\" tvg-name=\"")
                .append(s.get("name").getAsString()).append("\" tvg-logo=\"").append(base).append(s.get("icon").getAsString())
                .append("\" group-title=\"").append(categoryName("live_categories", s.get("category").getAsString())).append("\",")
                .append(s.get("name").getAsString()).append('\n')
                .append(base).append("/live/").append(u).append('/').append(p).append('/').append(s.get("id").getAsInt()).append('.').append(ext).append('\n');
        }
        for (JsonElement e : panel.getAsJsonArray("movies")) {
            JsonObject m = e.getAsJsonObject();
            sb.append("#EXTINF:-1 tvg-name=\"").append(m.get("name").getAsString()).append("\" group-title=\"")
                .append(categoryName("vod_categories", m.get("category").getAsString())).append("\",").append(m.get("name").getAsString()).append('\n')
                .append(base).append("/movie/").append(u).append('/').append(p).append('/').append(m.get("id").getAsInt()).append('.').append(m.get("ext").getAsString()).append('\n');
        }
        for (JsonElement e : panel.getAsJsonArray("series")) {
            JsonObject s = e.getAsJsonObject();
            String group = categoryName("series_categories", s.get("category").getAsString());
            for (Map.Entry<String, JsonElement> season : s.getAsJsonObject("seasons").entrySet()) {
                for (JsonElement ep : season.getValue().getAsJsonArray()) {
                    JsonObject o = ep.getAsJsonObject();
                    sb.append("#EXTINF:-1 tvg-name=\"").append(o.get("title").getAsString()).append("\" group-title=\"").append(group).append("\",")
                        .append(o.get("title").getAsString()).append('\n')
                        .append(base).append("/series/").append(u).append('/').append(p).append('/').append(o.get("id").getAsInt()).append('.').append(o.get("ext").getAsString()).append('\n');
                }
            }
        }
        send(ex, 200, "audio/x-mpegurl; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---- streams ----

    private boolean hasStream(String kind, int id) {
        switch (kind) {
            case "live": return byId(panel.getAsJsonArray("live"), id) != null;
            case "movie": return byId(panel.getAsJsonArray("movies"), id) != null;
            default:
                for (JsonElement e : panel.getAsJsonArray("series"))
                    for (Map.Entry<String, JsonElement> season : e.getAsJsonObject().getAsJsonObject("seasons").entrySet())
                        if (byId(season.getValue().getAsJsonArray(), id) != null) return true;
                return false;
        }
    }

    /** /kind/user/pass/ID.ext */
    private void stream(HttpExchange ex, String path) throws IOException {
        String[] p = path.split("/");
        if (p.length != 5 || user(p[2], p[3]) == null) {
            send(ex, 403, "text/plain", new byte[0]);
            return;
        }
        String file = p[4];
        int dot = file.lastIndexOf('.');
        int id;
        try {
            id = Integer.parseInt(dot < 0 ? file : file.substring(0, dot));
        } catch (NumberFormatException e) {
            id = -1;
        }
        if (!hasStream(p[1], id)) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        JsonObject live = p[1].equals("live") ? byId(panel.getAsJsonArray("live"), id) : null;
        if (live != null && live.has("offline") && live.get("offline").getAsBoolean()) {
            send(ex, 503, "text/plain", new byte[0]);
            return;
        }
        if (file.endsWith(".m3u8")) {
            // Live: the last three 4 s segments up to now and no end; on demand: one whole segment.
            long now = (System.currentTimeMillis() - started) / 4000, first = Math.max(0, now - 2);
            StringBuilder list = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:4\n#EXT-X-MEDIA-SEQUENCE:" + (live != null ? first : 0) + "\n");
            if (live == null) list.append("#EXTINF:4.0,\n").append(id).append(".ts\n#EXT-X-ENDLIST\n");
            else for (long seg = first; seg <= now; seg++) list.append("#EXTINF:4.0,\n").append(id).append(".ts?segment=").append(seg).append('\n');
            send(ex, 200, "application/vnd.apple.mpegurl", list.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (live == null) {
            send(ex, 200, "video/mp2t", SampleTs.silence(60));
            return;
        }
        List<String> audio = langs(live, "audio"), subtitles = langs(live, "subtitles");
        String segment = query(ex.getRequestURI().getRawQuery()).get("segment");
        if (segment != null) {
            long start = Long.parseLong(segment) * 4;
            send(ex, 200, "video/mp2t", SampleTs.frames(new int[0x2000], SampleTs.frameAt(start), SampleTs.frameAt(start + 4), audio, subtitles));
            return;
        }
        liveStream(ex, audio, subtitles);
    }

    /**
     * A live channel's .ts: the sample goes on second by second, two seconds ahead of the clock,
     * until the reader closes it or the stand-in stops.
     */
    private static void liveStream(HttpExchange ex, List<String> audio, List<String> subtitles) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "video/mp2t");
        ex.sendResponseHeaders(200, 0);
        int[] cc = new int[0x2000];
        long start = System.currentTimeMillis();
        try (OutputStream os = ex.getResponseBody()) {
            for (long second = 0; ; second++) {
                os.write(SampleTs.frames(cc, SampleTs.frameAt(second), SampleTs.frameAt(second + 1), audio, subtitles));
                os.flush();
                long wait = start + (second - 1) * 1000 - System.currentTimeMillis();
                if (wait > 0) Thread.sleep(wait);
            }
        } catch (IOException | InterruptedException closed) {
            // the reader is gone, or the stand-in stopped
        }
    }

    private static List<String> langs(JsonObject channel, String key) {
        List<String> out = new ArrayList<>();
        if (channel != null && channel.has(key)) for (JsonElement e : channel.getAsJsonArray(key)) out.add(e.getAsString());
        return out;
    }

    /** /timeshift/user/pass/minutes/yyyy-MM-dd:HH-mm/ID.ts */
    private void timeshift(HttpExchange ex, String path) throws IOException {
        String[] p = path.split("/");
        if (p.length != 7 || user(p[2], p[3]) == null) {
            send(ex, 403, "text/plain", new byte[0]);
            return;
        }
        ZonedDateTime start;
        int minutes, id;
        try {
            minutes = Integer.parseInt(p[4]);
            start = java.time.LocalDateTime.parse(p[5], DateTimeFormatter.ofPattern("yyyy-MM-dd:HH-mm")).atZone(zone);
            id = Integer.parseInt(p[6].substring(0, p[6].lastIndexOf('.')));
        } catch (RuntimeException e) {
            send(ex, 400, "text/plain", new byte[0]);
            return;
        }
        JsonObject live = byId(panel.getAsJsonArray("live"), id);
        // The channel's "archive" flag is not checked, so catch-up answers for any live channel
        // whose start time has already passed. A real panel serves timeshift only for channels
        // that keep an archive (tv_archive 1).
        if (live == null || minutes < 1 || start.isAfter(ZonedDateTime.now(zone))) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        // The requested minutes only have to be at least 1. Every catch-up answer is the same 4 s
        // sample rather than the requested span of a recording.
        send(ex, 200, "video/mp2t", SampleTs.silence(4, langs(live, "audio"), langs(live, "subtitles")));
    }

    /**
     * MPEG-TS of silent MPEG-1 Layer III frames: one audio stream, or one per language given (each
     * with its ISO 639 descriptor), plus one DVB subtitle stream per subtitle language.
     */
    static final class SampleTs {
        private static final int PMT_PID = 0x1000, AUDIO_PID = 0x100, SUBTITLE_PID = 0x200;
        private static final int FRAME = 417; // 128 kbit/s, 44.1 kHz, no padding
        private static final int SAMPLES = 1152;

        static byte[] silence(int seconds) {
            return silence(seconds, List.of(), List.of());
        }

        static byte[] silence(int seconds, List<String> audio, List<String> subtitles) {
            return frames(new int[0x2000], 0, frameAt(seconds), audio, subtitles);
        }

        /** The frame that plays [seconds] into the sample. */
        static long frameAt(long seconds) {
            return seconds * 44100 / SAMPLES;
        }

        /** Frames [from, to) of the sample after a PAT and PMT, continuing the continuity counters cc. */
        static byte[] frames(int[] cc, long from, long to, List<String> audio, List<String> subtitles) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            section(out, 0, cc, new byte[]{0, 0x00, (byte) 0xB0, 0, 0, 1, (byte) 0xC1, 0, 0, 0, 1, (byte) (0xE0 | PMT_PID >> 8), (byte) PMT_PID});
            ByteArrayOutputStream pmt = new ByteArrayOutputStream();
            pmt.writeBytes(new byte[]{0, 0x02, (byte) 0xB0, 0, 0, 1, (byte) 0xC1, 0, 0,
                (byte) (0xE0 | AUDIO_PID >> 8), (byte) AUDIO_PID, (byte) 0xF0, 0});
            int audioCount = Math.max(1, audio.size());
            for (int a = 0; a < audioCount; a++) {
                int pid = AUDIO_PID + a;
                pmt.writeBytes(new byte[]{0x03, (byte) (0xE0 | pid >> 8), (byte) pid, (byte) 0xF0});
                if (audio.isEmpty()) {
                    pmt.write(0);
                } else { // ISO_639_language_descriptor
                    byte[] lang = audio.get(a).getBytes(StandardCharsets.US_ASCII);
                    pmt.writeBytes(new byte[]{6, 0x0A, 4, lang[0], lang[1], lang[2], 0});
                }
            }
            for (int s = 0; s < subtitles.size(); s++) { // private data with a subtitling_descriptor
                int pid = SUBTITLE_PID + s;
                byte[] lang = subtitles.get(s).getBytes(StandardCharsets.US_ASCII);
                pmt.writeBytes(new byte[]{0x06, (byte) (0xE0 | pid >> 8), (byte) pid, (byte) 0xF0, 10,
                    0x59, 8, lang[0], lang[1], lang[2], 0x10, 0, 1, 0, 1});
            }
            section(out, PMT_PID, cc, pmt.toByteArray());
            byte[] frame = new byte[FRAME];
            frame[0] = (byte) 0xFF;
            frame[1] = (byte) 0xFB;
            frame[2] = (byte) 0x90;
            frame[3] = (byte) 0xC0;
            for (long i = from; i < to; i += 8) {
                ByteArrayOutputStream es = new ByteArrayOutputStream();
                for (long k = i; k < Math.min(to, i + 8); k++) es.write(frame, 0, FRAME);
                long pts = 90000L + i * SAMPLES * 90000 / 44100;
                for (int a = 0; a < audioCount; a++) pes(out, cc, AUDIO_PID + a, es.toByteArray(), pts);
            }
            return out.toByteArray();
        }

        /** PSI section (pointer field first) with its CRC, in one packet. */
        private static void section(ByteArrayOutputStream out, int pid, int[] cc, byte[] body) {
            int len = body.length; // bytes after section_length (body minus pointer/table_id/length, plus CRC)
            body[2] = (byte) (0xB0 | (len >> 8));
            body[3] = (byte) len;
            byte[] sec = new byte[body.length + 4];
            System.arraycopy(body, 0, sec, 0, body.length);
            int crc = crc32(sec, 1, body.length - 1);
            sec[body.length] = (byte) (crc >>> 24);
            sec[body.length + 1] = (byte) (crc >>> 16);
            sec[body.length + 2] = (byte) (crc >>> 8);
            sec[body.length + 3] = (byte) crc;
            packet(out, pid, cc, true, sec, 0, sec.length, -1);
        }

        private static void pes(ByteArrayOutputStream out, int[] cc, int pid, byte[] es, long pts) {
            byte[] h = {0, 0, 1, (byte) 0xC0, 0, 0, (byte) 0x80, (byte) 0x80, 5,
                (byte) (0x21 | ((pts >> 29) & 0x0E)), (byte) (pts >> 22), (byte) (0x01 | ((pts >> 14) & 0xFE)),
                (byte) (pts >> 7), (byte) (0x01 | ((pts << 1) & 0xFE))};
            int pesLen = h.length - 6 + es.length;
            h[4] = (byte) (pesLen > 0xFFFF ? 0 : pesLen >> 8);
            h[5] = (byte) (pesLen > 0xFFFF ? 0 : pesLen);
            byte[] all = new byte[h.length + es.length];
            System.arraycopy(h, 0, all, 0, h.length);
            System.arraycopy(es, 0, all, h.length, es.length);
            int pos = 0;
            boolean first = true;
            while (pos < all.length) {
                pos += packet(out, pid, cc, first, all, pos, all.length - pos, first && pid == AUDIO_PID ? pts - 9000 : -1);
                first = false;
            }
        }

        /** Writes one 188-byte packet, stuffing through the adaptation field; returns payload bytes used. */
        private static int packet(ByteArrayOutputStream out, int pid, int[] cc, boolean start, byte[] data, int off, int len, long pcr) {
            int room = 184;
            int adapt = pcr >= 0 ? 8 : 0; // length byte + flags + 6 PCR bytes
            int n = Math.min(len, room - adapt);
            if (n < room - adapt) adapt = room - n; // stuffing
            out.write(0x47);
            out.write((start ? 0x40 : 0) | (pid >> 8));
            out.write(pid & 0xFF);
            out.write((adapt > 0 ? 0x30 : 0x10) | (cc[pid]++ & 0x0F));
            if (adapt > 0) {
                out.write(adapt - 1);
                if (adapt > 1) {
                    out.write(pcr >= 0 ? 0x10 : 0x00);
                    int used = 2;
                    if (pcr >= 0) {
                        out.write((int) (pcr >> 25));
                        out.write((int) (pcr >> 17));
                        out.write((int) (pcr >> 9));
                        out.write((int) (pcr >> 1));
                        out.write((int) (((pcr & 1) << 7) | 0x7E));
                        out.write(0);
                        used += 6;
                    }
                    for (; used < adapt; used++) out.write(0xFF);
                }
            }
            out.write(data, off, n);
            return n;
        }

        private static int crc32(byte[] b, int off, int len) {
            int crc = 0xFFFFFFFF;
            for (int i = off; i < off + len; i++) {
                crc ^= (b[i] & 0xFF) << 24;
                for (int k = 0; k < 8; k++) crc = (crc & 0x80000000) != 0 ? (crc << 1) ^ 0x04C11DB7 : crc << 1;
            }
            return crc;
        }
    }
}
