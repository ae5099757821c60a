/*
 * Stands in for the assistant service (assistente.example/ativa/ia.php, AiService). It answers the
 * four actions from the request itself, with a daily question quota per client code:
 *   status     the quota left, the limit and the situation the app sent (st);
 *   perguntar  the catalogue items (itens) and channels (canais) of the request whose titles (for
 *              channels also the programmes on air, next and in the grid) share words with the
 *              question (q): a short text, the matches as references and suggestions (titles
 *              quoted in the question are suggested too), follow-up options (open, favourite,
 *              record or be reminded of the first channel's next programme; more like the first
 *              title), and the action the question asks for (gravar, lembrar, favoritar,
 *              abrir_canal, abrir_guia, continuar_serie). A follow-up (antes) whose request carries
 *              no matching channel uses the channels of the client's last question that had some;
 *   catalogo   the genre of each name it finds in its data file (catalogo.json);
 *   traduzir   each subtitle line translated word by word with its dictionary (catalogo.json).
 * Start: new AiStandIn().start() listens on 127.0.0.1 with a free port; base() is its address.
 */
package ai;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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
import java.text.Normalizer;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AiStandIn {
    private final HttpServer server;
    private final JsonObject data;
    private final Map<String, Integer> used = new HashMap<>();
    /** Channels of each client's last question that carried any, for its follow-ups. */
    private final Map<String, JsonArray> conversation = new HashMap<>();
    /** Perguntas por dia; o teste tem menos. */
    public int limit = 20;
    public int trialLimit = 5;

    public AiStandIn() throws IOException {
        this(Paths.get(System.getProperty("ai.data", "stubs/ai/catalogo.json")));
    }

    public AiStandIn(Path dataFile) throws IOException {
        data = new Gson().fromJson(Files.readString(dataFile), JsonObject.class);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ativa/ia.php", this::handle);
    }

    public AiStandIn start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        JsonObject req;
        try {
            req = new Gson().fromJson(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
        } catch (RuntimeException e) {
            req = null;
        }
        JsonObject r = new JsonObject();
        if (req == null || str(req, "c").isEmpty() || str(req, "s").isEmpty()) {
            r.addProperty("ok", false);
            r.addProperty("erro", "Pedido sem código de cliente assinado.");
        } else {
            String acao = str(req, "acao");
            switch (acao) {
                case "status": quota(req, r); r.addProperty("ok", true); break;
                case "perguntar": ask(req, r); break;
                case "catalogo": catalogue(req, r); break;
                case "traduzir": translate(req, r); break;
                default:
                    r.addProperty("ok", false);
                    r.addProperty("erro", "Ação desconhecida: " + acao);
            }
        }
        byte[] out = r.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    // ── Cota ──

    private String quotaKey(JsonObject req) {
        return str(req, "c") + "|" + LocalDate.now();
    }

    private int limitFor(JsonObject req) {
        return str(req, "st").equals("teste") ? trialLimit : limit;
    }

    /** Fills restantes, limite and situacao; returns the questions left. */
    private int quota(JsonObject req, JsonObject r) {
        int max = limitFor(req);
        int left = Math.max(0, max - used.getOrDefault(quotaKey(req), 0));
        r.addProperty("restantes", left);
        r.addProperty("limite", max);
        r.addProperty("situacao", str(req, "st"));
        return left;
    }

    // ── Perguntar ──

    private void ask(JsonObject req, JsonObject r) {
        if (quota(req, r) <= 0) {
            r.addProperty("ok", false);
            r.addProperty("limite_atingido", true);
            r.addProperty("erro", "Limite de perguntas atingido.");
            return;
        }
        used.merge(quotaKey(req), 1, Integer::sum);
        quota(req, r);
        String q = str(req, "q");
        Set<String> words = words(q);
        long now = req.has("agora") ? req.get("agora").getAsLong() : System.currentTimeMillis() / 1000;

        JsonArray items = new JsonArray();
        JsonArray suggestions = new JsonArray();
        List<JsonObject> matchedItems = ranked(array(req, "itens"), words, "titulo");
        for (JsonObject it : matchedItems) {
            items.add(ref(str(it, "id"), "Tem \"" + str(it, "titulo") + "\" na sua lista"));
            JsonObject s = new JsonObject();
            s.addProperty("titulo", str(it, "titulo"));
            s.addProperty("ano", str(it, "ano"));
            s.addProperty("tipo", str(it, "id").startsWith("s:") ? "serie" : "filme");
            s.addProperty("motivo", "Parecido com o pedido");
            suggestions.add(s);
        }
        Matcher quoted = Pattern.compile("\"([^\"]{3,})\"").matcher(q);
        while (quoted.find()) {
            JsonObject s = new JsonObject();
            s.addProperty("titulo", quoted.group(1));
            s.addProperty("motivo", "Citado no pedido");
            suggestions.add(s);
        }

        // Channels of this request, or, for a follow-up (antes), of the conversation's last ones.
        JsonArray sent = array(req, "canais");
        List<JsonObject> matchedChannels = rankedChannels(sent, words);
        if (matchedChannels.isEmpty() && !str(req, "antes").isEmpty()) {
            matchedChannels = rankedChannels(conversation.getOrDefault(str(req, "c"), new JsonArray()), words);
        }
        if (sent.size() > 0) conversation.put(str(req, "c"), sent);
        JsonArray channels = new JsonArray();
        for (JsonObject ch : matchedChannels) {
            String onAir = str(ch, "now");
            channels.add(ref(str(ch, "id"), onAir.isEmpty() ? "Canal pedido" : "Agora: " + onAir));
        }

        JsonObject action = action(words, matchedItems, matchedChannels, now);
        int n = matchedItems.size(), m = matchedChannels.size();
        String text;
        if (n + m == 0) text = "Não achei nada na sua lista para \"" + q.trim() + "\".";
        else text = "Achei " + n + (n == 1 ? " título" : " títulos") + " e " + m + (m == 1 ? " canal" : " canais")
                + " na sua lista para \"" + q.trim() + "\".";
        r.addProperty("ok", true);
        r.addProperty("texto", text);
        r.addProperty("fala", text);
        List<String> summary = new ArrayList<>();
        if (n > 0) summary.add(n + (n == 1 ? " título" : " títulos"));
        if (m > 0) summary.add(m + (m == 1 ? " canal" : " canais"));
        r.addProperty("resumo", String.join(" · ", summary));
        r.add("itens", items);
        r.add("canais", channels);
        r.add("sugestoes", suggestions);
        if (action != null) r.add("acao", action);

        // Follow-ups: what can be done with the first channel and its next programme, and more
        // titles like the first one.
        JsonArray options = new JsonArray();
        if (!matchedChannels.isEmpty()) {
            JsonObject ch = matchedChannels.get(0);
            String name = str(ch, "name");
            options.add(option("Abrir " + name, kindOn("abrir_canal", ch)));
            options.add(option("Favoritar " + name, kindOn("favoritar", ch)));
            JsonObject next = programme(ch, Set.of(), now, true);
            if (next != null) {
                options.add(option("Gravar " + str(next, "title"), kindOn("gravar", ch)));
                options.add(option("Me lembrar de " + str(next, "title"), kindOn("lembrar", ch)));
            }
        }
        if (!matchedItems.isEmpty()) {
            JsonObject none = new JsonObject();
            none.addProperty("kind", "nenhuma");
            options.add(option("Mais parecidos com " + str(matchedItems.get(0), "titulo"), none));
        }
        if (options.size() > 0) r.add("opcoes", options);
    }

    private static JsonObject option(String label, JsonObject action) {
        JsonObject o = new JsonObject();
        o.add("acao", action);
        o.addProperty("rotulo", label);
        return o;
    }

    private static JsonObject kindOn(String kind, JsonObject channel) {
        JsonObject a = new JsonObject();
        a.addProperty("kind", kind);
        a.addProperty("canal", str(channel, "id"));
        return a;
    }

    /** Channels sharing words with the question by name, programme on air, next one or grid. */
    private static List<JsonObject> rankedChannels(JsonArray channels, Set<String> words) {
        List<JsonObject> out = new ArrayList<>();
        Map<JsonObject, Integer> scores = new HashMap<>();
        for (JsonElement e : channels) {
            JsonObject ch = e.getAsJsonObject();
            int n = score(words, str(ch, "name")) + score(words, str(ch, "now")) + score(words, str(ch, "next"));
            for (JsonElement p : array(ch, "programs")) n += score(words, str(p.getAsJsonObject(), "title"));
            if (n > 0) {
                out.add(ch);
                scores.put(ch, n);
            }
        }
        out.sort((a, b) -> scores.get(b) - scores.get(a));
        return out;
    }

    /**
     * The programme of [ch] the question names (most shared words) among those not ended (or, when
     * [notStarted], not started) at [now]; without one, the first such programme.
     */
    private static JsonObject programme(JsonObject ch, Set<String> words, long now, boolean notStarted) {
        List<JsonObject> grid = new ArrayList<>();
        for (JsonElement p : array(ch, "programs")) grid.add(p.getAsJsonObject());
        if (grid.isEmpty()) {
            if (ch.has("nowStart") && !ch.get("nowStart").isJsonNull()) grid.add(prog(str(ch, "now"), ch.get("nowStart").getAsLong(), ch.get("nowEnd").getAsLong()));
            if (ch.has("nextStart") && !ch.get("nextStart").isJsonNull()) grid.add(prog(str(ch, "next"), ch.get("nextStart").getAsLong(), 0));
        }
        JsonObject best = null;
        int bestScore = -1;
        for (JsonObject p : grid) {
            long start = p.get("start").getAsLong(), end = p.get("end").getAsLong();
            if (notStarted ? start <= now : (end != 0 && end <= now)) continue;
            int n = score(words, str(p, "title"));
            if (n > bestScore) {
                best = p;
                bestScore = n;
            }
        }
        return best;
    }

    private static JsonObject prog(String title, long start, long end) {
        JsonObject p = new JsonObject();
        p.addProperty("title", title);
        p.addProperty("start", start);
        p.addProperty("end", end);
        return p;
    }

    /** The action the question asks for, on the first matching channel or series. */
    private static JsonObject action(Set<String> words, List<JsonObject> items, List<JsonObject> channels, long now) {
        String kind = null;
        for (String w : words) {
            if (w.startsWith("grav") || w.startsWith("grave")) kind = "gravar";
            else if (w.startsWith("lembr") || w.startsWith("avis")) kind = "lembrar";
            else if (w.startsWith("favorit")) kind = "favoritar";
            else if (w.equals("guia") || w.equals("programacao")) kind = "abrir_guia";
            else if (w.startsWith("continu")) kind = "continuar_serie";
            else if (kind == null && (w.startsWith("abr") || w.startsWith("sintoniz") || w.startsWith("assist"))) kind = "abrir_canal";
            if (kind != null && !kind.equals("abrir_canal")) break;
        }
        if (kind == null) return null;
        JsonObject a = new JsonObject();
        a.addProperty("kind", kind);
        switch (kind) {
            case "abrir_guia":
                return a;
            case "continuar_serie":
                for (JsonObject it : items) {
                    if (str(it, "id").startsWith("s:")) {
                        a.addProperty("item", str(it, "id"));
                        return a;
                    }
                }
                return null;
            default:
                if (channels.isEmpty()) return null;
                JsonObject ch = channels.get(0);
                a.addProperty("canal", str(ch, "id"));
                if (kind.equals("gravar") || kind.equals("lembrar")) {
                    JsonObject p = programme(ch, words, now, kind.equals("lembrar"));
                    if (p == null) return null;
                    a.addProperty("inicio", p.get("start").getAsLong());
                    a.addProperty("fim", p.get("end").getAsLong());
                }
                return a;
        }
    }

    // ── Catálogo e tradução ──

    private void catalogue(JsonObject req, JsonObject r) {
        JsonObject known = data.getAsJsonObject("generos");
        JsonObject genres = new JsonObject();
        for (JsonElement e : array(req, "itens")) {
            String name = str(e.getAsJsonObject(), "n");
            for (String title : known.keySet()) {
                if (norm(name).equals(norm(title))) genres.addProperty(name, known.get(title).getAsString());
            }
        }
        r.addProperty("ok", true);
        r.add("generos", genres);
    }

    private void translate(JsonObject req, JsonObject r) {
        JsonObject dictionary = data.getAsJsonObject("dicionario");
        JsonArray out = new JsonArray();
        for (JsonElement e : array(req, "linhas")) {
            StringBuilder line = new StringBuilder();
            for (String word : e.getAsString().split(" ")) {
                String key = word.toLowerCase().replaceAll("[^\\p{L}\\p{N}']", "");
                String t = dictionary.has(key) ? dictionary.get(key).getAsString() : word;
                if (line.length() > 0) line.append(' ');
                line.append(word.endsWith("?") || word.endsWith("!") || word.endsWith(".") || word.endsWith(",")
                        ? t + word.charAt(word.length() - 1) : t);
            }
            out.add(line.toString());
        }
        r.addProperty("ok", true);
        r.add("traducoes", out);
    }

    // ── Texto ──

    private static String norm(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase()
                .replaceAll("[^a-z0-9]+", " ").trim();
    }

    /** The question's words of three letters or more. */
    private static Set<String> words(String s) {
        Set<String> out = new LinkedHashSet<>();
        for (String w : norm(s).split(" ")) if (w.length() >= 3) out.add(w);
        return out;
    }

    private static int score(Set<String> words, String title) {
        Set<String> t = new HashSet<>(words(title));
        int n = 0;
        for (String w : words) if (t.contains(w)) n++;
        return n;
    }

    /** The entries sharing words with the question in [fields], most shared words first. */
    private static List<JsonObject> ranked(JsonArray entries, Set<String> words, String... fields) {
        List<JsonObject> out = new ArrayList<>();
        Map<JsonObject, Integer> scores = new HashMap<>();
        for (JsonElement e : entries) {
            JsonObject o = e.getAsJsonObject();
            int n = 0;
            for (String f : fields) n += score(words, str(o, f));
            if (n > 0) {
                out.add(o);
                scores.put(o, n);
            }
        }
        out.sort((a, b) -> scores.get(b) - scores.get(a));
        return out;
    }

    private static JsonObject ref(String id, String why) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("motivo", why);
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonArray array(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }
}
