/*
 * Stands in for the speed-test server the network test measures against (speed.cloudflare.com):
 * /__down?bytes=N sends N bytes, at most as fast as the link it stands for (the rate given at
 * start, in Mb/s), so the test's samples see that speed; bytes=0 answers at once (the ping).
 * Start: new SpeedServer(mbps).start() listens on 127.0.0.1 with a free port; base() is its address.
 */
package nettest;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

public final class SpeedServer {
    private final HttpServer server;
    private final double mbps;

    public SpeedServer(double mbps) throws IOException {
        this.mbps = mbps;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/__down", this::down);
    }

    public SpeedServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void down(HttpExchange ex) throws IOException {
        String q = ex.getRequestURI().getRawQuery();
        long bytes = 0;
        if (q != null) for (String kv : q.split("&")) if (kv.startsWith("bytes=")) bytes = Long.parseLong(kv.substring(6));
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        if (bytes == 0) {
            ex.sendResponseHeaders(200, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(200, bytes);
        double bytesPerMs = mbps * 1000 / 8;
        long t0 = System.nanoTime();
        byte[] buf = new byte[16 * 1024];
        try (OutputStream os = ex.getResponseBody()) {
            for (long sent = 0; sent < bytes; ) {
                int n = (int) Math.min(buf.length, bytes - sent);
                os.write(buf, 0, n);
                sent += n;
                // Paced to the link's rate: never ahead of what mbps allows since the start.
                long aheadMs = (long) (sent / bytesPerMs) - (System.nanoTime() - t0) / 1_000_000;
                if (aheadMs > 0) Thread.sleep(aheadMs);
            }
        } catch (IOException | InterruptedException e) {
            // the client stops reading once it has measured enough
        }
    }
}
