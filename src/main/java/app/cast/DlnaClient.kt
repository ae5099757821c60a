/*
 * Finds the UPnP media renderers (DLNA TVs) of the home network and holds the one being cast to.
 * A scan sends an SSDP M-SEARCH for the AVTransport service, reads each answer's device
 * description (name, maker, model, UDN, AVTransport control URL) and adds the renderers to
 * devices; the description URLs in the dlnaRenderers setting are read on every scan as well. The
 * cast dialog runs start/stop around its life: a discovery job that rescans while it lasts, and the
 * media router callback that lists the Google Cast routes. The transport calls themselves are
 * CastController's.
 */
package app.cast

import android.content.Context
import android.net.wifi.WifiManager
import androidx.compose.runtime.mutableStateOf
import androidx.mediarouter.media.MediaRouter
import app.player2.PlayerGlobalReset
import com.up10.iptv.IptvApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit

typealias DlnaDevice = CastController.DlnaDevice

object DlnaClient {
    private const val AV_TRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1"
    private const val SSDP_WAIT_MS = 2500L

    /** Renderers found so far (a scan adds, never drops, so one silent round loses no TV). */
    val devices = mutableStateOf<List<DlnaDevice>>(emptyList())

    /** The discovery job start() launches; PlayerGlobalReset cancels it. */
    @JvmField var cachedDevices: Job? = null

    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** The renderer being cast to, or null when the Cast path (or nothing) is in use. */
    @JvmStatic var currentDevice: DlnaDevice?
        get() = CastController.currentDevice
        set(value) { CastController.currentDevice = value }

    private val scanLock = Mutex()
    private val http by lazy {
        OkHttpClient.Builder().connectTimeout(3, TimeUnit.SECONDS).readTimeout(5, TimeUnit.SECONDS).build()
    }

    /**
     * Starts discovery unless a discovery job is running, and, the first time the cast framework
     * comes up, registers the media router callback and lists the Cast routes.
     */
    fun start(context: Context) {
        val job = cachedDevices
        if (job == null || !job.isActive) {
            cachedDevices = scope.launch { discover(context) }
        }
        if (CastManager.initialize(context) != null && !CastManager.loading) {
            CastManager.loading = true
            val router = CastManager.mediaRouter
            if (router != null) {
                router.addCallback(CastManager.routeSelector!!, CastManager.lock, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY)
            }
            CastManager.refreshRoutes()
        }
    }

    /** Ends discovery and the media router callback (PlayerGlobalReset). */
    fun stop() {
        PlayerGlobalReset().dispose()
    }

    /** Rescans every 10 s while the job lasts, holding the Wi-Fi multicast lock SSDP needs. */
    suspend fun discover(context: Context) {
        val lock = runCatching {
            val wifi = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            wifi.createMulticastLock("megatv:dlna").apply { setReferenceCounted(false); acquire() }
        }.getOrNull()
        try {
            while (true) {
                scan()
                delay(10_000)
            }
        } finally {
            runCatching { lock?.release() }
        }
    }

    /** One discovery round; a caller that arrives during a round waits for it instead of starting another. */
    suspend fun scan() {
        if (!scanLock.tryLock()) {
            scanLock.withLock { }
            return
        }
        try {
            val found = withContext(Dispatchers.IO) {
                val configured = runCatching { IptvApp.settings.dlnaRenderers }.getOrDefault("")
                    .split(Regex("[\\s,]+")).filter { it.isNotBlank() }
                (configured + ssdpLocations()).distinct().mapNotNull { describe(it) }
            }
            val known = devices.value
            devices.value = known + found.filter { f -> known.none { it.id == f.id } }.distinctBy { it.id }
        } finally {
            scanLock.unlock()
        }
    }

    /** The user picked [device]: it becomes the target, and the item follows through CastManager.load. */
    fun connect(device: DlnaDevice) {
        CastManager.setError(null)
        CastManager.setConnectedTv(device.name)
        currentDevice = device
    }

    /** Pause: reads the transport state and, when the TV is playing, sends Pause. */
    suspend fun getTransportInfo(device: DlnaDevice): String? = withContext(Dispatchers.IO) {
        runCatching {
            val xml = CastController.sendSoapAction(device, "GetTransportInfo", "<InstanceID>0</InstanceID>")
            val state = Regex("<CurrentTransportState>([^<]*)<").find(xml)?.groupValues?.get(1)
            if (state == "PLAYING") CastController.sendSoapAction(device, "Pause", "<InstanceID>0</InstanceID>")
            state
        }.getOrNull()
    }

    /** Resume: reads the loaded media and, when there is one, sends Play. */
    suspend fun getMediaInfo(device: DlnaDevice): String? = withContext(Dispatchers.IO) {
        runCatching {
            val xml = CastController.sendSoapAction(device, "GetMediaInfo", "<InstanceID>0</InstanceID>")
            val uri = Regex("<CurrentURI>([^<]*)<").find(xml)?.groupValues?.get(1)
            if (!uri.isNullOrBlank()) CastController.sendSoapAction(device, "Play", "<InstanceID>0</InstanceID><Speed>1</Speed>")
            uri
        }.getOrNull()
    }

    /** LOCATION headers of the renderers that answer an SSDP M-SEARCH for AVTransport. */
    private fun ssdpLocations(): List<String> = runCatching {
        DatagramSocket().use { socket ->
            socket.soTimeout = 500
            val search = "M-SEARCH * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nMAN: \"ssdp:discover\"\r\nMX: 2\r\nST: $AV_TRANSPORT\r\n\r\n"
                .toByteArray()
            socket.send(DatagramPacket(search, search.size, InetAddress.getByName("239.255.255.250"), 1900))
            val found = LinkedHashSet<String>()
            val buf = ByteArray(2048)
            val deadline = System.currentTimeMillis() + SSDP_WAIT_MS
            while (System.currentTimeMillis() < deadline) {
                val packet = DatagramPacket(buf, buf.size)
                try {
                    socket.receive(packet)
                } catch (_: SocketTimeoutException) {
                    continue
                }
                val reply = String(packet.data, 0, packet.length)
                Regex("(?im)^location:\\s*(\\S+)").find(reply)?.groupValues?.get(1)?.let { found.add(it) }
            }
            found.toList()
        }
    }.getOrDefault(emptyList())

    /** Reads a device description; null when it has no AVTransport service or cannot be read. */
    private fun describe(location: String): DlnaDevice? = runCatching {
        val xml = http.newCall(Request.Builder().url(location).build()).execute().use { it.body!!.string() }
        fun tag(name: String, text: String = xml) =
            Regex("<$name>([^<]*)</$name>").find(text)?.groupValues?.get(1)?.trim()?.replace("&amp;", "&")
        val service = Regex("<service>(.*?)</service>", RegexOption.DOT_MATCHES_ALL).findAll(xml)
            .map { it.groupValues[1] }
            .firstOrNull { tag("serviceType", it)?.contains(":AVTransport:") == true } ?: return null
        val base = (tag("URLBase") ?: location).toHttpUrlOrNull() ?: return null
        val control = base.resolve(tag("controlURL", service) ?: return null) ?: return null
        DlnaDevice(
            id = tag("UDN") ?: location,
            name = tag("friendlyName") ?: "TV",
            modelName = listOfNotNull(tag("manufacturer"), tag("modelName")).joinToString(" "),
            controlUrl = control.toString(),
        )
    }.getOrNull()
}
