/*
 * The UPnP cast session the *Coroutine.kt jobs of this package run on: the renderer and item being cast, the
 * polling job, and the AVTransport SOAP calls (control URL of the renderer's AVTransport service,
 * action, arguments). castStart, pollPlayback, queryPosition, reconnect and seekDeviceTo are its
 * extensions in the files beside this one; DlnaClient finds the renderers.
 */
package app.cast

import android.content.Context
import com.up10.iptv.IptvApp
import kotlinx.coroutines.Job
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.IOException
import java.util.Locale
import java.util.concurrent.TimeUnit

object CastController {
    /** A UPnP media renderer: [id] is its UDN, [controlUrl] the absolute AVTransport control URL. */
    data class DlnaDevice(val id: String, val name: String, val modelName: String, val controlUrl: String)

    /** What castStart sends: [enabled] is true for a live channel, [offsetMs] the resume position. */
    data class CastRequest(val id: Int, val url: String, val title: String, val enabled: Boolean, val offsetMs: Long)

    const val POLL_INTERVAL_MS = 2000L

    @Volatile var currentDevice: DlnaDevice? = null
    @Volatile var currentItem: CastRequest? = null
    /** The poller castStart launched; the next castStart or a stop cancels it. */
    var pendingJob: Job? = null

    val scope get() = CastManager.scope

    private val http by lazy {
        OkHttpClient.Builder().connectTimeout(4, TimeUnit.SECONDS).readTimeout(8, TimeUnit.SECONDS).build()
    }

    fun context(): Context? = runCatching { IptvApp.instance }.getOrNull()

    /**
     * Posts one AVTransport action to the renderer and returns the response body. A 401/403 (the
     * TV asks the user to allow this phone) throws SecurityException; any other failure, including
     * a UPnP fault, throws IOException.
     */
    fun sendSoapAction(device: DlnaDevice, action: String, args: String): String {
        val service = "urn:schemas-upnp-org:service:AVTransport:1"
        val envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
            "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">" +
            "<s:Body><u:$action xmlns:u=\"$service\">$args</u:$action></s:Body></s:Envelope>"
        val request = Request.Builder().url(device.controlUrl)
            .header("SOAPACTION", "\"$service#$action\"")
            .post(envelope.toRequestBody("text/xml; charset=\"utf-8\"".toMediaType()))
            .build()
        http.newCall(request).execute().use { response ->
            val body = response.body?.string().orEmpty()
            if (response.code == 401 || response.code == 403) throw SecurityException("$action: HTTP ${response.code}")
            if (!response.isSuccessful) {
                val fault = Regex("<errorDescription>([^<]*)<").find(body)?.groupValues?.get(1)
                throw IOException("$action: HTTP ${response.code}" + (fault?.let { " $it" } ?: ""))
            }
            return body
        }
    }

    fun escapeXml(s: String): String = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
        .replace("\"", "&quot;").replace("'", "&apos;")

    /** DIDL-Lite metadata of [item] served at [url], with the MIME type its extension implies. */
    fun buildDidlLite(item: CastRequest, url: String): String {
        val ext = url.substringBefore('?').substringAfterLast('/').substringAfterLast('.', "").lowercase(Locale.ROOT)
        val mime = when (ext) {
            "ts" -> "video/mp2t"
            "m3u8" -> "application/vnd.apple.mpegurl"
            "mkv" -> "video/x-matroska"
            "avi" -> "video/x-msvideo"
            "webm" -> "video/webm"
            else -> "video/mp4"
        }
        val upnpClass = if (item.enabled) "object.item.videoItem.videoBroadcast" else "object.item.videoItem.movie"
        return "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\" " +
            "xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\"><item id=\"${item.id}\" parentID=\"0\" restricted=\"1\">" +
            "<dc:title>${escapeXml(item.title)}</dc:title><upnp:class>$upnpClass</upnp:class>" +
            "<res protocolInfo=\"http-get:*:$mime:*\">${escapeXml(url)}</res></item></DIDL-Lite>"
    }

    /** Seek to the absolute position [ms] (REL_TIME, H:MM:SS). */
    fun seekTo(device: DlnaDevice, ms: Long) {
        val s = ms / 1000
        val target = String.format(Locale.ROOT, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
        sendSoapAction(device, "Seek", "<InstanceID>0</InstanceID><Unit>REL_TIME</Unit><Target>$target</Target>")
    }

    /** "H:MM:SS" or "H:MM:SS.fff" to milliseconds; anything else (NOT_IMPLEMENTED, null) is 0. */
    fun parseTimeToMs(s: String?): Long {
        val parts = s?.trim()?.split(':') ?: return 0L
        if (parts.size != 3) return 0L
        val h = parts[0].toLongOrNull() ?: return 0L
        val m = parts[1].toLongOrNull() ?: return 0L
        val sec = parts[2].toDoubleOrNull() ?: return 0L
        return (h * 3600 + m * 60) * 1000 + (sec * 1000).toLong()
    }
}
