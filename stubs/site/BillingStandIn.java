/*
 * Stands in for Google Play billing (play-billing.example/v1) as LojaGoogle calls it: planos lists
 * the subscription plans from planos.json, comprar always answers unpaid and compras lists no
 * purchase.
 * Start: new BillingStandIn().start() listens on 127.0.0.1 with a free port; base() is its address.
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

public final class BillingStandIn {
    private final HttpServer server;

    public BillingStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v1/", this::handle);
    }

    public BillingStandIn start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String kv : body.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        String acao = ex.getRequestURI().getPath().replaceFirst(".*/", "");
        JsonObject r = new JsonObject();
        if (acao.equals("planos")) {
            try (InputStreamReader in = new InputStreamReader(
                    Files.newInputStream(Paths.get("stubs/site/planos.json")), StandardCharsets.UTF_8)) {
                r.add("planos", JsonParser.parseReader(in));
            }
        } else if (acao.equals("comprar")) {
            r.addProperty("estado", "nao_pago");
            r.addProperty("mensagem", "Pagamento do plano " + p.get("plano") + " não aprovado pela Google Play.");
        } else if (acao.equals("compras")) {
            r.add("tokens", new JsonArray());
        }
        byte[] out = new Gson().toJson(r).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
