/*
 * Starts casting one item to a DLNA renderer. It records the target and stops whatever the TV is
 * playing. It then decides whether the stream goes through the local StreamProxyServer or straight
 * to the TV, and tries each candidate URL with SetAVTransportURI and Play. On success it replaces
 * the polling job; on failure it stops the proxy and returns a message for the user.
 */
package app.cast

import android.content.Intent
import android.os.Build
import com.up10.iptv.IptvApp
import com.up10.iptv.cast.BridgeService
import com.up10.iptv.rec.RecStatus
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * Manda [item] para [device]: decide se passa pelo proxy local, tenta as URLs candidatas
 * com SetAVTransportURI + Play e devolve a mensagem de erro, ou null se a TV aceitou.
 */
fun CastController.castStart(
    device: CastController.DlnaDevice,
    item: CastController.CastRequest,
    forceProxy: Boolean,
): String? {
    // Set first because pollPlayback runs only while currentDevice matches its device, and the
    // live reconnect also checks currentItem.
    currentDevice = device
    currentItem = item
    // Stop is best effort, so a TV that rejects it still gets the new URI.
    runCatching { sendSoapAction(device, "Stop", "<InstanceID>0</InstanceID>") }

    // Null means the TV receives the source URL directly.
    val proxyUrl: String? = run {
        if (!forceProxy) {
            val castMode = runCatching { IptvApp.settings.castMode }.getOrDefault("auto")
            if (castMode == "direct") {
                StreamProxyServer.stop(context())
                return@run null
            }
            // Live items (item.enabled is read as live) skip the proxy in these modes unless this
            // channel is being recorded and the account allows fewer than two connections; phone
            // mode skips these checks.
            if (castMode != "phone" && item.enabled) {
                val recordingThisChannel = runCatching {
                    IptvApp.recorder.recordings.any {
                        it.status == RecStatus.RECORDING && it.streamId == item.id
                    }
                }.getOrDefault(false)
                if (!recordingThisChannel) {
                    StreamProxyServer.stop(context())
                    return@run null
                }
                val maxConnections = runCatching { IptvApp.repository.maxConnections }.getOrDefault(1)
                if (maxConnections >= 2) {
                    StreamProxyServer.stop(context())
                    return@run null
                }
            }
        }
        // Non-live items, and live items with a positive id, get a proxy URL; anything else stops
        // the proxy.
        if (!item.enabled || item.id > 0) {
            val context = context()
            val url = item.url
            val isLive = item.enabled
            val channelId = item.id
            val title = item.title
            // A missing local IP or socket yields null, and the item is then cast directly.
            synchronized(StreamProxyServer) {
                val host = StreamProxyServer.localIp() ?: return@synchronized null
                val socket = StreamProxyServer.serverSocket() ?: return@synchronized null
                StreamProxyServer.resetStreams()
                // Example: .../movie.MKV?token=x gives mkv; a last segment without a dot gives
                // mp4, and a trailing dot gives a blank value that also becomes mp4.
                val ext = if (isLive) {
                    "ts"
                } else {
                    val path = url.substringBefore('?')
                    val candidate = path.substringAfterLast('/', path)
                        .substringAfterLast('.', "mp4")
                        .lowercase(Locale.ROOT)
                        .take(5)
                    if (candidate.isBlank()) "mp4" else candidate
                }
                val streamId = System.currentTimeMillis().toString(36) + StreamProxyServer.counter.incrementAndGet()
                StreamProxyServer.streams[streamId] = StreamEntry(url, isLive, channelId, ext)
                if (StreamProxyServer.bridgeEnabled && context != null) {
                    runCatching {
                        val intent = Intent(context, BridgeService::class.java)
                            .putExtra("live", isLive)
                            .putExtra("title", title)
                        // From API 26 onward, a background app must use startForegroundService;
                        // any failure is swallowed so casting continues.
                        if (Build.VERSION.SDK_INT >= 26) {
                            context.startForegroundService(intent)
                        } else {
                            context.startService(intent)
                        }
                    }
                }
                "http://$host:${socket.localPort}/${if (isLive) "l" else "v"}/$streamId.$ext"
            }
        } else {
            StreamProxyServer.stop(context())
            null
        }
    }

    CastState.viaProxy.value = proxyUrl != null
    // Example: a live .../123.m3u8 is tried as .../123.ts first, then as the original URL.
    val candidates = if (proxyUrl != null) {
        listOf(proxyUrl)
    } else if (item.enabled && item.url.endsWith(".m3u8")) {
        // Ao vivo em HLS: tenta primeiro a mesma URL em .ts
        listOf(item.url.removeSuffix(".m3u8") + ".ts", item.url)
    } else {
        listOf(item.url)
    }

    // Each failed candidate overwrites this, so the message returned comes from the last attempt.
    var error: String? = "A TV não aceitou o vídeo"
    for (url in candidates) {
        val result = runCatching {
            // The URL and DIDL-Lite metadata are escaped because they are embedded as text inside
            // the SOAP XML.
            sendSoapAction(
                device,
                "SetAVTransportURI",
                "<InstanceID>0</InstanceID><CurrentURI>" + escapeXml(url) + "</CurrentURI><CurrentURIMetaData>" +
                    escapeXml(buildDidlLite(item, url)) + "</CurrentURIMetaData>",
            )
            sendSoapAction(device, "Play", "<InstanceID>0</InstanceID><Speed>1</Speed>")
            if (!item.enabled) {
                val offset = item.offsetMs
                // Resume offsets of 30 s or less are dropped, and a failed seek cannot mark the
                // cast as failed.
                if (offset > 30000L) {
                    runCatching { seekTo(device, offset) }
                }
            }
        }
        if (result.isSuccess) {
            error = null
            break
        }
        error = if (result.exceptionOrNull() is SecurityException) {
            "Confirme na TV com o controle (Permitir) e tente de novo"
        } else {
            "A TV não aceitou o vídeo"
        }
    }

    if (error == null) {
        val proxied = proxyUrl != null
        // The previous poller is cancelled before a new one may start.
        pendingJob?.cancel()
        val castMode = runCatching { IptvApp.settings.castMode }.getOrDefault("auto")
        // Ao vivo direto no modo auto: acompanha para reconectar pelo celular se cair.
        val watchLive = item.enabled && !proxied && castMode == "auto" && item.id > 0
        // VOD is always polled, but live only when cast directly in auto mode with a positive id.
        if (!item.enabled || watchLive) {
            pendingJob = scope.launch { pollPlayback(device, item) }
        }
    } else if (proxyUrl != null) {
        // A failed cast releases the proxy stream it just registered.
        StreamProxyServer.stop(context())
    }
    return error
}
