/*
 * Stand-in for a DLNA TV (a UPnP media renderer), for the cast tests. It is not a player: it serves
 * its device description (GET /description.xml: name, maker, model, UDN and the AVTransport
 * service's control URL) and answers the AVTransport SOAP actions at POST /control/AVTransport
 * (SetAVTransportURI, Play, Pause, Stop, Seek, GetTransportInfo, GetPositionInfo, GetMediaInfo).
 * Play really fetches the URL it was given, on a thread of its own, and counts the bytes it reads,
 * so a stream relayed by the phone is read through the relay. Its position runs with the wall
 * clock while it plays, from the last Seek target, until it stops by itself at the end of the
 * track (10 min). drop() makes it stop as a TV whose live stream broke would; refuse() makes it
 * answer 403 (a TV waiting for the user to allow the phone).
 * Listens on 127.0.0.1 on a free port: new RendererStandIn("Sala").start(), then descriptionUrl().
 */
package renderer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RendererStandIn {
    /** Length of every track it plays. */
    private static final long DURATION_MS = 600_000;
    private final String name;
    private HttpServer server;
    private final List<String> actions = new ArrayList<>();
    private volatile boolean refuse;
    private String state = "NO_MEDIA_PRESENT";
    private String uri = "";
    private String metadata = "";
    private long positionMs;
    private long playingSince;
    private volatile long bytesRead;
    private volatile String fetchStatus;
    private Thread fetcher;

    public RendererStandIn(String name) {
        this.name = name;
    }

    public RendererStandIn start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        synchronized (this) { stopFetch(); }
        if (server != null) server.stop(0);
    }

    public String descriptionUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/description.xml";
    }

    public synchronized List<String> actions() { return new ArrayList<>(actions); }
    public synchronized String state() { return state; }
    public synchronized String uri() { return uri; }
    public synchronized String metadata() { return metadata; }
    public synchronized long positionMs() { return position(); }
    /** Bytes read so far from the URL of the last Play. */
    public long bytesRead() { return bytesRead; }
    /** HTTP status and Content-Type of that fetch, e.g. "200 video/mp2t". */
    public String fetchStatus() { return fetchStatus; }

    /** The stream broke: the TV stops by itself. */
    public synchronized void drop() {
        stopFetch();
        positionMs = position();
        state = "STOPPED";
    }

    public void refuse(boolean on) { refuse = on; }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/description.xml")) {
                send(ex, 200, description());
            } else if (path.equals("/control/AVTransport") && ex.getRequestMethod().equals("POST")) {
                control(ex);
            } else {
                send(ex, 404, "");
            }
        } finally {
            ex.close();
        }
    }

    private String description() {
        return "<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\"><specVersion><major>1</major><minor>0</minor></specVersion>"
            + "<device><deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType><friendlyName>" + name + "</friendlyName>"
            + "<manufacturer>Samsung Electronics</manufacturer><modelName>UE43 Stand-in</modelName>"
            + "<UDN>uuid:renderer-" + server.getAddress().getPort() + "</UDN><serviceList>"
            + "<service><serviceType>urn:schemas-upnp-org:service:RenderingControl:1</serviceType><serviceId>urn:upnp-org:serviceId:RenderingControl</serviceId>"
            + "<controlURL>/control/RenderingControl</controlURL><eventSubURL>/event/RenderingControl</eventSubURL><SCPDURL>/rc.xml</SCPDURL></service>"
            + "<service><serviceType>urn:schemas-upnp-org:service:AVTransport:1</serviceType><serviceId>urn:upnp-org:serviceId:AVTransport</serviceId>"
            + "<controlURL>/control/AVTransport</controlURL><eventSubURL>/event/AVTransport</eventSubURL><SCPDURL>/avt.xml</SCPDURL></service>"
            + "</serviceList></device></root>";
    }

    private void control(HttpExchange ex) throws IOException {
        String soapAction = String.valueOf(ex.getRequestHeaders().getFirst("SOAPACTION"));
        String action = soapAction.replace("\"", "").substring(soapAction.replace("\"", "").indexOf('#') + 1);
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (refuse) {
            send(ex, 403, "");
            return;
        }
        String reply;
        synchronized (this) {
            actions.add(action);
            // Played to the end of its track: the TV stops there by itself.
            if (state.equals("PLAYING") && position() >= DURATION_MS) {
                stopFetch();
                positionMs = DURATION_MS;
                state = "STOPPED";
            }
            switch (action) {
                case "SetAVTransportURI":
                    stopFetch();
                    uri = unescape(arg(body, "CurrentURI"));
                    metadata = unescape(arg(body, "CurrentURIMetaData"));
                    positionMs = 0;
                    state = "STOPPED";
                    reply = "";
                    break;
                case "Play":
                    if (uri.isEmpty()) {
                        fault(ex, 701, "Transition not available");
                        return;
                    }
                    if (!state.equals("PLAYING")) {
                        if (fetcher == null) startFetch(uri);
                        playingSince = System.currentTimeMillis();
                        state = "PLAYING";
                    }
                    reply = "";
                    break;
                case "Pause":
                    positionMs = position();
                    state = "PAUSED_PLAYBACK";
                    reply = "";
                    break;
                case "Stop":
                    stopFetch();
                    positionMs = 0;
                    state = uri.isEmpty() ? "NO_MEDIA_PRESENT" : "STOPPED";
                    reply = "";
                    break;
                case "Seek":
                    positionMs = parseTime(arg(body, "Target"));
                    playingSince = System.currentTimeMillis();
                    reply = "";
                    break;
                case "GetTransportInfo":
                    reply = "<CurrentTransportState>" + state + "</CurrentTransportState><CurrentTransportStatus>OK</CurrentTransportStatus><CurrentSpeed>1</CurrentSpeed>";
                    break;
                case "GetPositionInfo":
                    reply = "<Track>1</Track><TrackDuration>" + time(DURATION_MS) + "</TrackDuration><TrackURI>" + escape(uri) + "</TrackURI><RelTime>" + time(position()) + "</RelTime><AbsTime>" + time(position()) + "</AbsTime>";
                    break;
                case "GetMediaInfo":
                    reply = "<NrTracks>" + (uri.isEmpty() ? 0 : 1) + "</NrTracks><CurrentURI>" + escape(uri) + "</CurrentURI>";
                    break;
                default:
                    fault(ex, 401, "Invalid Action");
                    return;
            }
        }
        send(ex, 200, "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><u:" + action
            + "Response xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\">" + reply + "</u:" + action + "Response></s:Body></s:Envelope>");
    }

    private long position() {
        return state.equals("PLAYING") ? positionMs + System.currentTimeMillis() - playingSince : positionMs;
    }

    /** Reads the whole stream as a TV's player would, from byte 0 with an open range. */
    private void startFetch(String url) {
        bytesRead = 0;
        fetchStatus = null;
        Thread t = new Thread(() -> {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                c.setRequestProperty("Range", "bytes=0-");
                fetchStatus = c.getResponseCode() + " " + c.getContentType();
                try (InputStream in = c.getInputStream()) {
                    byte[] buf = new byte[16384];
                    int n;
                    while (!Thread.currentThread().isInterrupted() && (n = in.read(buf)) >= 0) bytesRead += n;
                }
            } catch (IOException e) {
                if (fetchStatus == null) fetchStatus = "failed " + e;
            }
        }, "renderer-fetch");
        t.setDaemon(true);
        fetcher = t;
        t.start();
    }

    private void stopFetch() {
        if (fetcher != null) fetcher.interrupt();
        fetcher = null;
    }

    private static String arg(String body, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(body);
        return m.find() ? m.group(1) : "";
    }

    private static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String time(long ms) {
        long s = ms / 1000;
        return String.format(Locale.ROOT, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    private static long parseTime(String t) {
        String[] p = t.trim().split(":");
        if (p.length != 3) return 0;
        return (Long.parseLong(p[0]) * 3600 + Long.parseLong(p[1]) * 60 + (long) Double.parseDouble(p[2])) * 1000;
    }

    private static void fault(HttpExchange ex, int code, String description) throws IOException {
        send(ex, 500, "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><s:Fault>"
            + "<faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail><UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\">"
            + "<errorCode>" + code + "</errorCode><errorDescription>" + description + "</errorDescription></UPnPError></detail></s:Fault></s:Body></s:Envelope>");
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=\"utf-8\"");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }
}
