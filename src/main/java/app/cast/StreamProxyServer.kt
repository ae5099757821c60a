/*
 * Runs a small local HTTP server that relays registered streams to players on the network,
 * choosing by entry between a live relay from a shared tap buffer and a ranged on-demand relay of
 * an upstream URL. ensureServer binds the socket and starts an accept thread, and each connection
 * gets its own thread that parses one request, writes one response and closes. The streams map
 * links request paths to entries, and removing an entry stops its transfers. Only one upstream
 * call is owned at a time through activeCall and activeSocket under lock, so a new connection
 * cancels the previous one.
 */
package app.cast

import android.content.Context
import android.content.Intent
import app.elbezo.ElbeZoRegistry
import app.elbezo.RangeException
import com.up10.iptv.IptvApp
import com.up10.iptv.cast.BridgeService
import okhttp3.Call
import okhttp3.Request
import okhttp3.Response
import java.io.BufferedInputStream
import java.io.IOException
import java.io.OutputStream
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.ServerSocket
import java.net.Socket
import java.util.Collections
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

object StreamProxyServer {

    private const val DLNA_FLAGS_SEEKABLE = "DLNA.ORG_OP=01;DLNA.ORG_CI=0;DLNA.ORG_FLAGS=01700000000000000000000000000000"
    private const val DLNA_FLAGS_LIVE = "DLNA.ORG_OP=00;DLNA.ORG_CI=0;DLNA.ORG_FLAGS=01700000000000000000000000000000"

    @Volatile private var serverSocket: ServerSocket? = null

    /**
     * Entries are found by the second regex group of the request path, and both streaming loops
     * check membership here on every pass, so clearing or removing an entry ends its transfer.
     */
    val streams = ConcurrentHashMap<String, StreamEntry>()
    val clients = ConcurrentHashMap.newKeySet<Socket>()
    val counter = AtomicInteger(0)
    val lock = Any()
    val activeRequests = AtomicInteger(0)
    /**
     * Highest value that activeRequests has reached, updated each time an upstream response starts
     * being relayed.
     */
    @Volatile var peakRequests = 0
    @Volatile var running = true
    /** While the relay serves a stream, BridgeService keeps the phone awake with its controls. */
    @Volatile var bridgeEnabled = true

    /**
     * Both fields are read and written only under lock, and together they mark the one connection
     * whose upstream call is current.
     */
    @Volatile private var activeCall: Call? = null
    @Volatile private var activeSocket: Socket? = null

    fun cancelActive() { synchronized(lock) { activeCall?.cancel(); activeCall = null; activeSocket = null } }

    /**
     * Reuses the listening socket while it is open. Otherwise binds an ephemeral port with a
     * backlog of 8 and starts a daemon accept thread, returning null if binding fails.
     */
    fun serverSocket(): ServerSocket? {
        val ss = serverSocket
        if (ss != null && !ss.isClosed) return ss
        val sock = try {
            ServerSocket(0, 8)
        } catch (t: Throwable) {
            null
        } ?: return null
        serverSocket = sock
        Thread({ acceptLoop(sock) }, "ponte-tv-accept").apply { isDaemon = true }.start()
        return sock
    }

    /**
     * The loop ends when accept throws, for example once the server socket is closed. Each
     * accepted socket is tracked in clients for the life of its handler so that reset can close
     * it.
     */
    private fun acceptLoop(sock: ServerSocket) {
        while (!sock.isClosed) {
            try {
                val c = sock.accept() ?: break
                Thread({
                    synchronized(clients) { clients.add(c) }
                    try {
                        handle(c)
                    } catch (_: Throwable) {
                    } finally {
                        synchronized(clients) { clients.remove(c) }
                        try { c.close() } catch (_: Throwable) {}
                    }
                }, "ponte-tv-conn").apply { isDaemon = true }.start()
            } catch (t: Throwable) {
                break
            }
        }
    }

    private fun handle(sock: Socket) {
        sock.soTimeout = 60_000
        sock.tcpNoDelay = true
        val input = BufferedInputStream(sock.getInputStream())
        val out = sock.getOutputStream()
        val req = readRequest(input) ?: return
        // The path must start with /l/ or /v/, then a lowercase id and an extension. For example,
        // "/v/abc12.mp4" looks up key "abc12". The branch taken depends on entry.enabled, not on
        // the first group.
        val m = Regex("""^/([lv])/([a-z0-9]+)\.[a-z0-9]+""").find(req.second)
        val entry = m?.let { streams[it.groupValues[2]] }
        if (entry == null) {
            writeResponse(out, "404 Not Found", mapOf("Content-Length" to "0"))
            return
        }
        // Live mode sends 200 with no Content-Length, so the player reads until the connection
        // closes.
        if (entry.enabled) {
            writeResponse(out, "200 OK", dlnaHeaders("video/mp2t", false))
            if (req.first == "HEAD") return
            val lease = ElbeZoRegistry.acquire(entry.channelId)
            try {
                // Starts 512 KiB behind the newest data but never before the oldest buffered byte.
                // With offsetBytes 2,000,000 and firstOffset 1,800,000, it takes max(1,800,000,
                // 1,475,712) = 1,800,000.
                var pos = maxOf(lease.oldestByte, lease.offsetBytes - 512 * 1024)
                val buf = ByteArray(65536)
                while (!sock.isClosed && streams.values.contains(entry)) {
                    val n = try {
                        // Waits up to 20 s for data, and the predicate ends the wait once the
                        // socket closes or the entry is removed. A RangeException moves pos to the
                        // offset the buffer can still serve.
                        lease.readAt(pos, buf, 0, buf.size, 20_000L) { sock.isClosed || !streams.values.contains(entry) }
                    } catch (e: RangeException) {
                        pos = e.resumeOffset
                        continue
                    }
                    if (n < 0) break
                    if (n != 0) { out.write(buf, 0, n); pos += n }
                }
            } catch (_: IOException) {
            } finally {
                ElbeZoRegistry.release(lease)
            }
            return
        }

        // On-demand: lazily fill contentLength by probing with a one-byte Range request
        if (entry.contentLength < 0) {
            // Sends "bytes=0-0". A Content-Range such as "bytes 0-0/12345" gives a total of 12345.
            // The body length is used only for a plain 200 reply, and a total that stays unknown
            // remains negative.
            openUpstream(sock, entry, 0L, 0L)?.use { up ->
                val cr = up.header("Content-Range")
                val total = cr?.substringAfterLast('/')?.toLongOrNull()
                    ?: up.body?.contentLength()?.takeIf { it >= 0 && up.code == 200 }
                if (total != null) entry.contentLength = total
                entry.contentType = up.header("Content-Type")
            }
            // Gives up ownership of the upstream slot after the probe so that the streaming loop
            // below takes it again through openUpstream.
            releaseSocket(sock)
        }
        val total = entry.contentLength
        // A server-reported video/ type wins. Otherwise the type comes from the entry's extension,
        // with video/mp4 as the default.
        val mime = entry.contentType?.takeIf { it.startsWith("video/") } ?: when (entry.extension) {
            "mkv" -> "video/x-matroska"
            "avi" -> "video/x-msvideo"
            "mov" -> "video/quicktime"
            "webm" -> "video/webm"
            "m3u8" -> "application/vnd.apple.mpegurl"
            "ts" -> "video/mp2t"
            else -> "video/mp4"
        }

        // Parse the requested Range header from the player
        val rh = req.third["range"]
        val parsed = rh?.let { Regex("""bytes=(\d*)-(\d*)""").find(it) }
        // "bytes=100-" gives (100, null), "bytes=-500" gives (-500, null) as a suffix, and
        // "bytes=-" gives no range.
        val range: Pair<Long, Long?>? = parsed?.let {
            val s = it.groupValues[1].toLongOrNull()
            val e = it.groupValues[2].toLongOrNull()
            when {
                s != null -> s to e
                e != null -> -e to null  // suffix range
                else -> null
            }
        }
        val rangeStart = when {
            range == null -> 0L
            // With total 2000, a suffix of 500 starts at 1500. Without a known total, a suffix
            // falls back to the start of the file.
            range.first < 0 && total > 0 -> (range.first + total).coerceAtLeast(0)
            range.first < 0 -> 0L
            else -> range.first
        }
        val requestedEnd = range?.second
        val rangeEnd = when {
            // An end past the file is clamped. For "bytes=0-999999" with total 5000, rangeEnd
            // becomes 4999.
            requestedEnd != null -> if (total > 0) minOf(requestedEnd, total - 1) else requestedEnd
            total > 0 -> total - 1
            else -> null
        }

        if (total > 0 && rangeStart >= total) {
            writeResponse(out, "416 Range Not Satisfiable", mapOf("Content-Range" to "bytes */$total", "Content-Length" to "0"))
            return
        }
        val h = dlnaHeaders(mime, total > 0).toMutableMap()
        h["Accept-Ranges"] = "bytes"
        // Example: "bytes=0-999" with total 5000 gives Content-Length 1000 and Content-Range
        // "bytes 0-999/5000".
        if (rangeEnd != null) h["Content-Length"] = (rangeEnd - rangeStart + 1).toString()
        if (range != null && total > 0) h["Content-Range"] = "bytes $rangeStart-$rangeEnd/$total"
        // 206 is sent only when both a range and a known total exist. Otherwise the reply is 200
        // with whatever length is known.
        writeResponse(out, if (range != null && total > 0) "206 Partial Content" else "200 OK", h)
        // Only the status and headers are written when req.l equals HEAD.
        if (req.first == "HEAD") return

        // Streaming loop with resume: if upstream drops, reconnect with Range from rangeLen
        var rangeLen = rangeStart
        var tries = 0
        val buf = ByteArray(65536)
        try {
            while (rangeEnd == null || rangeLen <= rangeEnd) {
                if (sock.isClosed || !streams.values.contains(entry)) return
                val up = openUpstream(sock, entry, rangeLen, rangeEnd)
                if (up == null) {
                    // A failed open retries after 400, 800, 1200 and 1600 ms, then gives up on the
                    // fifth failure.
                    if (++tries > 4) return
                    Thread.sleep(tries * 400L)
                    continue
                }
                activeRequests.incrementAndGet().let { c -> if (c > peakRequests) peakRequests = c }
                var progressed = false
                try {
                    val body = up.body ?: return
                    val stream = body.byteStream()
                    // If the server ignored the Range header and sent the whole body, the bytes
                    // before rangeLen are skipped so the output still begins at the requested
                    // offset.
                    if (rangeLen > 0 && up.code == 200) {
                        var skip = rangeLen
                        while (skip > 0) { val n = stream.skip(skip); if (n <= 0) break; skip -= n }
                    }
                    while (rangeEnd == null || rangeLen <= rangeEnd) {
                        // Caps each read so no byte past rangeEnd is written. With 100 bytes left,
                        // want is 100.
                        val want = if (rangeEnd == null) 65536 else minOf(65536L, rangeEnd - rangeLen + 1).toInt()
                        // -2 marks a read error and leads to a reconnect from rangeLen, while -1
                        // is a normal end of body and finishes the response.
                        val n = try { stream.read(buf, 0, want) } catch (_: IOException) { -2 }
                        if (n == -1) return
                        if (n == -2) break
                        if (n != 0) { out.write(buf, 0, n); rangeLen += n; progressed = true }
                    }
                } finally {
                    activeRequests.decrementAndGet()
                    up.close()
                }
                // A pass that wrote any bytes resets the count to 1, so only five consecutive
                // passes without progress end the transfer.
                tries = (if (progressed) 0 else tries) + 1
                if (tries > 4) return
            }
        } catch (_: IOException) {
        } finally {
            releaseSocket(sock)
        }
    }

    /**
     * Reads bytes one at a time up to the blank line that ends the headers. It returns null on
     * EOF, on more than 60 lines, or on a line over 8192 chars.
     */
    private fun readRequest(input: BufferedInputStream): Triple<String, String, Map<String, String>>? {
        val rawLines = mutableListOf<String>()
        val line = StringBuilder()
        while (true) {
            val b = input.read()
            if (b < 0) return null
            if (b == '\n'.code) {
                val l = line.toString().trimEnd('\r')
                line.setLength(0)
                if (l.isEmpty()) break
                rawLines.add(l)
                if (rawLines.size > 60) return null
            } else {
                line.append(b.toChar())
                if (line.length > 8192) return null
            }
        }
        val first = rawLines.firstOrNull() ?: return null
        val parts = first.split(' ')
        if (parts.size < 2) return null
        val headers = rawLines.drop(1).mapNotNull { hl ->
            val c = hl.indexOf(':')
            // Header names are trimmed and lowercased, which is why the range lookup uses "range".
            // For a repeated name, toMap keeps the last value.
            if (c <= 0) null else hl.substring(0, c).trim().lowercase(Locale.ROOT) to hl.substring(c + 1).trim()
        }.toMap()
        return Triple(parts[0].uppercase(Locale.ROOT), parts[1], headers)
    }

    /**
     * Picks a site-local IPv4 address on an up, non-loopback interface, preferring names starting
     * with wlan, ap or swlan, and returns null on any failure.
     */
    /** The address the TV reads the relay at: the cast_host setting, else the Wi-Fi address. */
    fun localIp(): String? = IptvApp.settings.castHost.trim().ifEmpty { null } ?: localIpAddress()

    fun localIpAddress(): String? = runCatching {
        val addresses = Collections.list(NetworkInterface.getNetworkInterfaces())
            .filter { it.isUp && !it.isLoopback }
            .flatMap { ni ->
                Collections.list(ni.inetAddresses).filterIsInstance<Inet4Address>().map { ni.name to it }
            }
            .filter { it.second.isSiteLocalAddress }
        // Prefer Wi-Fi and hotspot interfaces
        val preferred = addresses.firstOrNull { (name, _) ->
            name.startsWith("wlan") || name.startsWith("ap") || name.startsWith("swlan")
        } ?: addresses.firstOrNull()
        preferred?.second?.hostAddress
    }.getOrNull()

    /**
     * Returns a successful response that the caller must close, or null when the call throws or
     * the status is not 2xx.
     */
    private fun openUpstream(socket: Socket, entry: StreamEntry, offset: Long, end: Long?): Response? {
        val builder = Request.Builder().url(entry.url)
        // An offset of 0 with no end sends no Range header and fetches the whole body. Offset 1000
        // with no end sends "bytes=1000-".
        if (offset > 0 || end != null) builder.header("Range", "bytes=$offset-${end ?: ""}")
        val needPreempt: Boolean
        val call: Call
        synchronized(lock) {
            // If another connection owns the slot, its call is cancelled and its socket closed, so
            // at most one upstream is relayed at a time.
            needPreempt = activeSocket != null && activeSocket !== socket
            if (needPreempt) {
                activeCall?.cancel()
                activeSocket?.let { other -> try { other.close() } catch (_: Throwable) {} }
            }
            call = IptvApp.repository.http.newCall(builder.build())
            activeCall = call
            activeSocket = socket
        }
        // Pauses after pre-empting, outside the lock, before the new request goes out.
        if (needPreempt) Thread.sleep(250)
        val res = runCatching { call.execute() }.getOrNull() ?: return null
        if (!res.isSuccessful) { res.close(); return null }
        return res
    }

    /**
     * Clears the slot only if this socket still owns it, so a connection that was pre-empted
     * cannot wipe the newer owner.
     */
    private fun releaseSocket(socket: Socket) {
        synchronized(lock) {
            if (activeSocket === socket) { activeCall = null; activeSocket = null }
        }
    }

    /**
     * Every response asks for Connection: close, matching the one-request-per-connection handling.
     */
    private fun dlnaHeaders(mime: String, seekable: Boolean): Map<String, String> =
        mapOf(
            "Content-Type" to mime,
            "transferMode.dlna.org" to "Streaming",
            "contentFeatures.dlna.org" to if (seekable) DLNA_FLAGS_SEEKABLE else DLNA_FLAGS_LIVE,
            "Connection" to "close",
        )

    /**
     * Writes the status line, the headers and the blank line, then flushes so the headers reach
     * the player before any body bytes.
     */
    private fun writeResponse(out: OutputStream, status: String, headers: Map<String, String>) {
        val sb = StringBuilder("HTTP/1.1 ").append(status).append("\r\n")
        for ((k, v) in headers) sb.append(k).append(": ").append(v).append("\r\n")
        sb.append("\r\n")
        out.write(sb.toString().toByteArray(Charsets.UTF_8))
        out.flush()
    }

    /**
     * Clearing streams first makes running loops see their entry gone, then the upstream call is
     * cancelled and all client sockets are closed.
     */
    @Synchronized
    fun resetStreams() {
        streams.clear()
        cancelActive()
        clients.forEach { c -> runCatching { c.close() } }
        clients.clear()
    }

    /**
     * Resets the proxy, then asks BridgeService to stop with action "stop". Any error from
     * starting the service is ignored.
     */
    fun stop(context: Context?) {
        resetStreams()
        context?.let { ctx ->
            try { ctx.startService(Intent(ctx, BridgeService::class.java).setAction("stop")) } catch (t: Throwable) {}
        }
    }
}
