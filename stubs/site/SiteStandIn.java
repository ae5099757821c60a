/*
 * Stands in for the activation, licence and shop site (site-ativacao.example, activation.example,
 * loja.example, servidor.example: lista.php, codigo.php, api.php, compra.php, play.php). It lists
 * the packages on sale from pacotes.json and refuses everything else: no sale, code, key, trial,
 * account or subscription is ever granted, and nothing it answers is signed.
 * Start: new SiteStandIn().start() listens on 127.0.0.1 with a free port; base() is its address.
 */
package site;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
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
import java.util.HashMap;
import java.util.Map;

public final class SiteStandIn {
    private final HttpServer server;

    public SiteStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ativa/", this::handle);
    }

    public SiteStandIn start() {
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
        Map<String, String> p = new HashMap<>();
        params(ex.getRequestURI().getRawQuery(), p);
        params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        String file = ex.getRequestURI().getPath().replaceFirst(".*/", "");
        String acao = p.getOrDefault("acao", "");
        String cliente = p.getOrDefault("c", "?");
        JsonObject r = new JsonObject();
        r.addProperty("ok", false);
        if (file.equals("lista.php") && acao.equals("info")) {
            r.addProperty("ok", true);
            r.add("pacotes", pacotes());
        } else if (acao.equals("comprar")) {
            r.addProperty("erro", "Venda recusada: o cliente " + cliente + " não pode comprar o pacote de "
                    + p.getOrDefault("d", p.getOrDefault("plano", "?")) + " dias agora.");
        } else if (file.equals("codigo.php") && acao.equals("ativar")) {
            r.addProperty("erro", "Código " + p.getOrDefault("k", "") + " não encontrado.");
        } else if (file.equals("play.php")) {
            r.addProperty("erro", "Assinatura não confirmada: compra desconhecida (" + acao + ").");
        } else if (file.equals("api.php")) {
            r.addProperty("estado", "nenhum");
        } else {
            r.addProperty("erro", "Cliente " + cliente + " não autorizado (" + acao + ").");
        }
        byte[] out = new Gson().toJson(r).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static JsonArray pacotes() throws IOException {
        try (InputStreamReader in = new InputStreamReader(
                Files.newInputStream(Paths.get("stubs/site/pacotes.json")), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonArray();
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
