/*
 * Stand-in for the outside sports servers of the games screen, answering from its own data file
 * (stubs/sports/data/sports.json: leagues with their matches, the app server's games list and its
 * game-to-channel table):
 *   /apis/site/v2/sports/soccer/CODE/scoreboard?dates=YYYYMMDD   the scoreboard API (site.api.espn.com):
 *        the league's matches that kick off on that date, with state, minute and score computed
 *        from the clock and the goals' minutes, and the broadcasters;
 *   /api/v1/json/3/eventsnextleague.php?id=ID   the second source (www.thesportsdb.com): the
 *        league's next events, or "events": null when there are none;
 *   /ativa/jogos-canais.json, /ativa/jogos.json  the app server's table and games list (server.example).
 * A match kicks off "kickoff" minutes after the stand-in started, or on "day" days after that date at
 * "time"; dates and times are in the JVM's default time zone, as the device's. Listens on 127.0.0.1
 * on a free port: new SportsServer().start(), then url(); the app reaches it through its `sites`
 * setting, one value per host of HOSTS.
 */
package sports;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class SportsServer {
    /** The hosts this stand-in answers for. */
    public static final List<String> HOSTS = List.of("site.api.espn.com", "www.thesportsdb.com", "server.example");

    private static final DateTimeFormatter ISO_MIN = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm'Z'").withZone(ZoneOffset.UTC);
    private static final DateTimeFormatter ISO_SEC = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss").withZone(ZoneOffset.UTC);
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

    private final JsonObject data;
    private final Instant started = Instant.now().truncatedTo(ChronoUnit.MINUTES);
    private HttpServer server;

    public SportsServer() throws IOException {
        this(Paths.get("stubs/sports/data/sports.json"));
    }

    public SportsServer(Path file) throws IOException {
        data = new Gson().fromJson(Files.readString(file), JsonObject.class);
    }

    public SportsServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
        try {
            // Only soccer paths are served here, and every other request gets a 404. ESPN's
            // scoreboard API also serves other sports under the same /apis/site/v2/sports/ prefix.
            if (path.startsWith("/apis/site/v2/sports/soccer/") && path.endsWith("/scoreboard")) {
                String code = path.split("/")[6];
                // The dates value must be one yyyyMMdd day, and a missing or other value ends in a
                // 400. ESPN's scoreboard also accepts a start-end range of two such days, and
                // answers the current day's matches when dates is left out.
                json(ex, scoreboard(code, LocalDate.parse(param(query, "dates"), DAY)));
            } else if (path.equals("/api/v1/json/3/eventsnextleague.php")) {
                json(ex, nextEvents(param(query, "id")));
            } else if (path.equals("/ativa/jogos-canais.json")) {
                json(ex, data.getAsJsonObject("canais"));
            } else if (path.equals("/ativa/jogos.json")) {
                json(ex, list());
            } else {
                send(ex, 404, "not found");
            }
        } catch (RuntimeException e) {
            send(ex, 400, String.valueOf(e));
        }
    }

    private static String param(String query, String name) {
        for (String part : query.split("&")) {
            if (part.startsWith(name + "=")) return part.substring(name.length() + 1);
        }
        throw new IllegalArgumentException("missing " + name);
    }

    // ---- matches ----

    private Instant kickoff(JsonObject m) {
        if (m.has("kickoff")) return started.plus(m.get("kickoff").getAsLong(), ChronoUnit.MINUTES);
        LocalDate day = LocalDate.ofInstant(started, ZoneId.systemDefault()).plusDays(m.get("day").getAsLong());
        return day.atTime(LocalTime.parse(m.get("time").getAsString())).atZone(ZoneId.systemDefault()).toInstant();
    }

    /** Minutes played: negative before the kick-off; a match lasts 110 minutes with the break. */
    private static long elapsed(Instant kickoff) {
        return ChronoUnit.MINUTES.between(kickoff, Instant.now());
    }

    /** The match minute of [elapsed]: the second half starts 60 minutes after the kick-off. */
    private static long matchMinute(long elapsed) {
        if (elapsed >= 110) return 200;
        return elapsed <= 45 ? elapsed : Math.max(45, Math.min(elapsed - 15, 90));
    }

    private static int goals(JsonObject m, String side, long minute) {
        int n = 0;
        if (!m.has("goals")) return 0;
        for (JsonElement g : m.getAsJsonArray("goals")) {
            JsonArray goal = g.getAsJsonArray();
            if (goal.get(0).getAsString().equals(side) && goal.get(1).getAsLong() <= minute) n++;
        }
        return n;
    }

    private List<JsonObject> leagues(String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("leagues")) {
            JsonObject l = e.getAsJsonObject();
            if (l.has(key) && l.get(key).getAsString().equals(value)) out.add(l);
        }
        return out;
    }

    // ---- scoreboard API ----

    private JsonObject scoreboard(String code, LocalDate date) {
        JsonArray events = new JsonArray();
        for (JsonObject league : leagues("espn", code)) {
            JsonArray matches = league.getAsJsonArray("matches");
            for (int i = 0; i < matches.size(); i++) {
                JsonObject m = matches.get(i).getAsJsonObject();
                Instant k = kickoff(m);
                if (!LocalDate.ofInstant(k, ZoneId.systemDefault()).equals(date)) continue;
                events.add(event(code + "-" + i, m, k));
            }
        }
        JsonObject r = new JsonObject();
        r.add("events", events);
        // The reply carries only the events array, while ESPN's scoreboard also has a top-level
        // leagues array and other league data around its events.
        return r;
    }

    private JsonObject event(String id, JsonObject m, Instant k) {
        long e = elapsed(k);
        long minute = matchMinute(e);
        String state = e < 0 ? "pre" : e < 110 ? "in" : "post";
        // The short details here are Portuguese ("Intervalo" at the break, "Fim" at the end), and
        // before kick-off it is a dd/MM - HH:mm time in the JVM's zone. ESPN's feed gives English
        // short details instead, such as HT and FT for soccer.
        String detail = state.equals("pre")
            ? DateTimeFormatter.ofPattern("dd/MM - HH:mm").withZone(ZoneId.systemDefault()).format(k)
            : state.equals("post") ? "Fim" : e > 45 && e < 60 ? "Intervalo" : minute + "'";
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("date", ISO_MIN.format(k));
        o.addProperty("name", m.get("away").getAsString() + " at " + m.get("home").getAsString());
        JsonObject comp = new JsonObject();
        JsonArray sides = new JsonArray();
        for (String side : new String[]{"home", "away"}) {
            JsonObject c = new JsonObject();
            c.addProperty("homeAway", side);
            c.addProperty("score", String.valueOf(goals(m, side, minute)));
            JsonObject team = new JsonObject();
            team.addProperty("displayName", m.get(side).getAsString());
            if (m.has(side + "Short")) team.addProperty("shortDisplayName", m.get(side + "Short").getAsString());
            c.add("team", team);
            sides.add(c);
        }
        comp.add("competitors", sides);
        JsonArray broadcasts = new JsonArray();
        JsonObject b = new JsonObject();
        b.addProperty("market", "national");
        b.add("names", m.has("tv") ? m.getAsJsonArray("tv") : new JsonArray());
        broadcasts.add(b);
        comp.add("broadcasts", broadcasts);
        JsonArray comps = new JsonArray();
        comps.add(comp);
        o.add("competitions", comps);
        JsonObject type = new JsonObject();
        type.addProperty("state", state);
        type.addProperty("completed", state.equals("post"));
        type.addProperty("shortDetail", detail);
        JsonObject status = new JsonObject();
        status.addProperty("displayClock", state.equals("in") ? minute + "'" : "0'");
        status.add("type", type);
        o.add("status", status);
        return o;
    }

    // ---- second source ----

    private JsonObject nextEvents(String leagueId) {
        List<JsonObject> next = new ArrayList<>();
        Instant now = Instant.now();
        for (JsonObject league : leagues("tsdb", leagueId)) {
            JsonArray matches = league.getAsJsonArray("matches");
            for (int i = 0; i < matches.size(); i++) {
                JsonObject m = matches.get(i).getAsJsonObject();
                Instant k = kickoff(m);
                if (!k.isAfter(now)) continue;
                JsonObject o = new JsonObject();
                o.addProperty("idEvent", leagueId + "-" + i);
                boolean fight = !m.has("home");
                o.addProperty("strEvent", fight ? m.get("event").getAsString()
                    : m.get("home").getAsString() + " vs " + m.get("away").getAsString());
                o.addProperty("strLeague", league.get("name").getAsString());
                o.add("strHomeTeam", fight ? JsonNull.INSTANCE : m.get("home"));
                o.add("strAwayTeam", fight ? JsonNull.INSTANCE : m.get("away"));
                o.add("intHomeScore", JsonNull.INSTANCE);
                o.add("intAwayScore", JsonNull.INSTANCE);
                o.addProperty("strTimestamp", ISO_SEC.format(k));
                o.addProperty("dateEvent", ISO_SEC.format(k).substring(0, 10));
                o.addProperty("strTime", ISO_SEC.format(k).substring(11));
                o.addProperty("strStatus", "NS");
                List<String> tv = new ArrayList<>();
                if (m.has("tv")) for (JsonElement t : m.getAsJsonArray("tv")) tv.add(t.getAsString());
                o.addProperty("strTVStation", String.join(", ", tv));
                next.add(o);
            }
        }
        next.sort(Comparator.comparing(o -> o.get("strTimestamp").getAsString()));
        JsonObject r = new JsonObject();
        if (next.isEmpty()) {
            r.add("events", JsonNull.INSTANCE);
        } else {
            JsonArray events = new JsonArray();
            next.stream().limit(15).forEach(events::add);
            r.add("events", events);
        }
        return r;
    }

    // ---- app server ----

    private JsonArray list() {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("lista")) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            m.addProperty("inicio", kickoff(m).toEpochMilli());
            m.remove("kickoff");
            out.add(m);
        }
        return out;
    }

    private static void json(HttpExchange ex, JsonElement body) throws IOException {
        byte[] out = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void send(HttpExchange ex, int code, String text) throws IOException {
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
