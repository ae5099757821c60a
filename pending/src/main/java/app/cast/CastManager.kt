/*
 * Singleton that sends playback commands along one of two paths. If DlnaClient.currentDevice is
 * set, it launches coroutines on scope for that DLNA device; otherwise it uses the active Cast
 * session reached through castContext.b.c(). initialize must run first, because it sets
 * castContext, mediaRouter and routeSelector, and while those are null the session and route paths
 * do nothing. UI-facing state lives in the underscore-prefixed mutableStateOf fields and is
 * written through the setters. pendingMedia carries a chosen item from connectRoute until it is
 * loaded, and remoteJob keeps the current status listener so it can be swapped.
 */
package app.cast

import android.content.Context
import android.net.Uri
import android.os.BaseBundle
import android.os.Bundle
import androidx.compose.runtime.mutableStateOf
import com.google.android.gms.cast.MediaInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object CastManager {
    /**
     * Set once by initialize. It stays null if creation failed, which makes every Cast session
     * branch a no-op.
     */
    var castContext: Z3.a_2? = null
    var routeSelector: g3.w_2? = null
    var mediaRouter: g3.E_2? = null
    /**
     * Set by connectRoute and loaded by onSessionStarted once a session comes up. It is cleared
     * only after loadMedia obtains a client.
     */
    var pendingMedia: MediaItem? = null
    /**
     * Written by disconnect on the Cast path and by PollDelayCoroutine on the DLNA path.
     */
    var savedPosition: Long = 0L
    var handle: r5.h0_2? = null
    var active: Boolean = false

    /**
     * refreshRoutes replaces this list as a whole rather than mutating it in place.
     */
    val _routes = mutableStateOf<List<g3.C_2>>(emptyList())

    val _deviceName = mutableStateOf<String?>(null)

    val _connectedTv = mutableStateOf<String?>(null)

    val _busy = mutableStateOf(false)

    val _error = mutableStateOf<String?>(null)

    val _status = mutableStateOf<String?>(null)

    val _queuedMedia = mutableStateOf<MediaItem?>(null)

    val _lastMessage = mutableStateOf<String?>(null)

    /**
     * Holds the client and listener from the last loadMedia. The next load removes that listener
     * from the old client before registering a new one, so listeners do not pile up.
     */
    var remoteJob: Pair<a4.g_2, a4.f_2?>? = null

    val _paused = mutableStateOf(false)

    fun onSessionStarted(session: Z3.c_2) {
        j4.r_2.b()
        val rec = session.k
        // Falls back to the name "TV" when the session has no k or k.n is null.
        val name = rec?.n ?: "TV"

        setDeviceName(name)
        setConnectedTv(null)

        // Loads media left by connectRoute, since switching routes there only starts the session.
        pendingMedia?.let { loadMedia(session, it) }
    }

    /**
     * Needs both mediaRouter and routeSelector from initialize; if either is missing, the old list
     * is kept.
     */
    fun refreshRoutes() {
        if (mediaRouter == null) return

        val selector = routeSelector ?: return
        g3.E_2.b()
        val source = g3.E_2.c().j

        val list = ArrayList<g3.C_2>()
        for (item in source) {
            val info = item as g3.C_2
            g3.E_2.b()
            val cur = g3.E_2.c().v
            // This default-route check runs inside the loop, so an empty source list never throws.
            if (cur == null) throw IllegalStateException("There is no default route.  The media router has not yet been fully initialized.")

            // Skips the default route (compared by identity), routes whose g is false, and routes
            // that fail the selector check e.
            if (cur === info) continue
            if (!info.g) continue
            if (info.e(selector)) list.add(info)
        }

        _routes.value = list
    }

    fun connectRoute(route: g3.C_2, item: MediaItem) {
        setError(null)
        pendingMedia = item

        val presentation = castContext

        val session = presentation?.let { ctx ->
            j4.r_2.b()
            ctx.b?.c()
        }

        // If an active session is already on this route, the item loads directly. In every other
        // case the route is switched and loading waits for onSessionStarted.
        if (session != null && session.a()) {
            g3.E_2.b()
            val selected = g3.E_2.c().e()
            if (selected === route) {
                loadMedia(session, item)
                return
            }
        }

        setConnectedTv(route.d)

        // When mediaRouter is null, the block yields null without failing. No error is shown, and
        // connectedTv keeps route.d.
        val result = runCatching {
            if (mediaRouter != null) {
                g3.E_2.f(route)
                Unit
            } else {
                null
            }
        }
        if (result.exceptionOrNull() != null) {
            setConnectedTv(null)
            setError("Não consegui conectar na TV")
        }
    }

    /**
     * Ends any active Cast session first, ignoring failures, before launching DeviceSelector for
     * the DLNA device.
     */
    fun castToTv(device: DlnaDevice, item: MediaItem) {
        setError(null)
        setConnectedTv(device.name)

        val presentation = castContext
        if (presentation != null) {
            j4.r_2.b()
            val sessionManager = presentation.b
            val session = sessionManager?.c()

            if (session != null && session.a()) {
                runCatching {
                    val presentation2 = castContext
                    if (presentation2 != null) {
                        j4.r_2.b()
                        val sessionManager2 = presentation2.b
                        sessionManager2?.b(true)
                    }
                }
            }
        }

        scope.launch(block = DeviceSelector(device, item))
    }

    /**
     * On the DLNA path, value goes to SeekCoroutine unchanged. On the Cast path, value is added to
     * the client's current position: for example, 30000 plus -10000 gives 20000, which is then
     * passed with 0L to a.a_2.m.
     */
    fun seekTo(value: Long) {
        val dlna = DlnaClient.currentDevice
        if (dlna != null) {
            scope.launch(block = SeekCoroutine(dlna, value))
        } else {
            val presentation = castContext
            if (presentation != null) {
                j4.r_2.b()
                val sessionManager = presentation.b
                val session = sessionManager?.c()
                if (session != null) {
                    j4.r_2.b()
                    val client = session.j
                    if (client != null) {
                        val pos = client.a()
                        val target = a.a_2.m(pos + value, 0L)
                        client.p(
                            Y3.p_2(target)
                        )
                    }
                }
            }
        }
    }

    fun playMedia(item: MediaItem) {
        val dlna = DlnaClient.currentDevice
        if (dlna != null) {
            scope.launch(block = PlayMediaCoroutine(dlna, item))
        } else {
            val presentation = castContext
            if (presentation != null) {
                j4.r_2.b()
                val sessionManager = presentation.b
                val presentation2 = sessionManager?.c()
                // Without an active session the item is dropped rather than stored in
                // pendingMedia.
                if (presentation2 != null && presentation2.a()) {
                    loadMedia(presentation2, item)
                }
            }
        }
    }

    fun disconnect() {
        val dlna = DlnaClient.currentDevice
        // The DLNA path clears UI state at once, without waiting for the launched read-and-stop
        // coroutine, and leaves any Cast session alone.
        if (dlna != null) {
            scope.launch(block = PollDelayCoroutine(dlna))
            setDeviceName(null)
            setConnectedTv(null)
            setBusy(false)
            setStatus(null)
            setQueuedMedia(null)
            return
        }
        // Each Cast step runs in its own runCatching. A failure while saving the position or
        // ending the session still lets the state reset and the final mediaRouter call run.
        runCatching {
            val presentation = castContext
            if (presentation != null) {
                j4.r_2.b()
                val sessionManager = presentation.b
                val session = sessionManager?.c()
                if (session != null) {
                    j4.r_2.b()
                    val client = session.j
                    if (client != null) {
                        val pos = client.a()
                        savedPosition = pos
                    }
                }
            }
        }
        runCatching {
            val presentation2 = castContext
            if (presentation2 != null) {
                j4.r_2.b()
                val sessionManager3 = presentation2.b
                sessionManager3?.b(true)
            }
        }
        setDeviceName(null)
        setConnectedTv(null)
        setBusy(false)
        setStatus(null)
        setQueuedMedia(null)
        runCatching {
            if (mediaRouter != null) g3.E_2.g(2)
        }
    }

    fun isBusy(): Boolean {
        return _busy.value
    }

    fun togglePlayPause() {
        val dlna = DlnaClient.currentDevice
        // _busy flips on every toggle, and its old value picks the request. Starting from false,
        // busy becomes true and ToggleCoroutine(false) calls getMediaInfo.
        if (dlna != null) {
            val current = isBusy()
            setBusy(!current)
            scope.launch(block = ToggleCoroutine(current, dlna))
        } else {
            val presentation = castContext
            if (presentation != null) {
                j4.r_2.b()
                val sessionManager = presentation.b
                val presentation2 = sessionManager?.c()
                if (presentation2 != null) {
                    j4.r_2.b()
                    val client = presentation2.j
                    if (client != null) {
                        // On the Cast path the flag flips only after q has been called on an
                        // existing client.
                        client.q()
                        setBusy(!isBusy())
                    }
                }
            }
        }
    }

    fun setError(value: String?) {
        _error.value = value
    }

    fun getDeviceName(): String? {
        return _deviceName.value
    }

    fun getLastMessage(): String? {
        return _lastMessage.value
    }

    /**
     * Builds metadata and load data from item, swaps the status listener, and submits the load.
     * pendingMedia is cleared only when a client exists.
     */
    fun loadMedia(session: Z3.c_2, item: MediaItem) {
        val meta = Y3.l_2(1)

        val title = item.title
        Y3.l_2.b("com.google.android.gms.cast.metadata.TITLE")
        val bundle: BaseBundle = meta.l
        bundle.putString("com.google.android.gms.cast.metadata.TITLE", title)

        val sub = item.subtitle
        if (sub != null) {
            Y3.l_2.b("com.google.android.gms.cast.metadata.SUBTITLE")
            bundle.putString("com.google.android.gms.cast.metadata.SUBTITLE", sub)
        }

        val img = item.imageUrl
        if (img != null) {
            // Only image URLs that start with lowercase http, which includes https, are attached.
            val isHttp = img.startsWith("http", false)
            val httpUrl = if (isHttp) img else null
            if (httpUrl != null) {
                meta.k.add(i4.a_2(Uri.parse(httpUrl), 0, 0))
            }
        }

        var ct: String? = null
        // The .m3u8 test matches anywhere in the URL, so query strings still count. The .mkv test
        // requires the URL to end with it, so a.mkv?x falls back to video/mp4.
        if (item.url.contains(".m3u8", false)) {
            ct = "application/x-mpegURL"
        } else if (item.url.endsWith(".mkv", false)) {
            ct = "video/x-matroska"
        }

        if (ct == null) ct = "video/mp4"

        // Live items use stream type 2 and start at position 0. Other items use type 1 and resume
        // from item.position.
        val stream = if (item.isLive) 2 else 1
        if (stream < -1 || stream > 2) throw IllegalArgumentException("invalid stream type")

        val info = MediaInfo(
            item.url,
            stream,
            ct,
            meta,
            -1L,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            -1L,
            null,
            null,
            null,
            null
        )

        val autoplay = true
        val pos = if (item.isLive) 0L else item.position

        val data = Y3.k_2(
            info,
            null,
            autoplay,
            pos,
            1.0,
            null,
            null,
            null,
            null,
            null,
            null,
            0L
        )

        j4.r_2.b()
        val client = session.j
        // Without a client the error is shown and pendingMedia is kept for a later attempt.
        if (client == null) {
            setError("A TV não aceitou o vídeo")
            return
        }

        val old = remoteJob
        if (old != null) {
            runCatching {
                val oldClient = old.first
                val oldCb = old.second
                j4.r_2.b()
                if (oldCb != null) {
                    oldClient.i.remove(oldCb)
                }
            }
        }

        val cb = MediaStatusListener(client, item)
        client.o(cb)
        remoteJob = Pair(client, cb)

        j4.r_2.b()
        // When v is false, no load is sent and a4.g_2.s() is used as the result. In both cases an
        // a4.p_2 built from item is attached through S.
        val pending =
            if (!client.v()) {
                a4.g_2.s()
            } else {
                val load = a4.i_2(client, data, 1)
                a4.g_2.w(load)
                load
            }

        pending.S(a4.p_2(item, 2))

        pendingMedia = null
    }

    fun setDeviceName(value: String?) {
        _deviceName.value = value
    }

    fun setConnectedTv(value: String?) {
        _connectedTv.value = value
    }

    fun setQueuedMedia(value: MediaItem?) {
        _queuedMedia.value = value
    }

    fun setStatus(value: String?) {
        _status.value = value
    }

    fun setBusy(value: Boolean) {
        _busy.value = value
    }

    fun getRoutes(): List<g3.C_2> {
        return _routes.value
    }

    /**
     * Returns the existing context on repeat calls. If creation fails it returns null and sets
     * nothing, so a later call tries again.
     */
    fun initialize(application: Context): Z3.a_2? {
        val existing = castContext
        if (existing != null) return existing

        val presentation = runCatching {
            Z3.a_2.a(application.applicationContext)
        }.getOrNull() ?: return null

        castContext = presentation

        // mediaRouter may stay null while castContext is set, which disables route listing and
        // switching.
        mediaRouter = runCatching {
            g3.E_2.d(application.applicationContext)
        }.getOrNull()

        val category = Y3.y_2.a("CC1AD845")
        if (category == null) {
            throw IllegalArgumentException("category must not be null")
        }

        val list = ArrayList<String>()
        // The list is newly created, so the category is always added.
        if (!list.contains(category)) list.add(category)

        val bundle = Bundle()
        bundle.putStringArrayList("controlCategories", list)

        routeSelector = g3.w_2(bundle, list)
        j4.r_2.b()
        val sessionManager = presentation.b
        // Passes queue to the session manager's a. queue is initialized with the object, so it
        // exists before any call here.
        sessionManager.a(queue)

        j4.r_2.b()
        // If a session is already active at startup, the device name is set right away.
        val session = sessionManager.c()
            ?.takeIf { it.a() }
        session?.let {
            j4.r_2.b()
            setDeviceName(it.k?.n)
        }

        return presentation
    }

    /**
     * Uses the Main dispatcher with a SupervisorJob, so one failing command coroutine does not
     * cancel the others. Coroutines move blocking calls to IO themselves, as PollDelayCoroutine
     * does.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    val lock = Lock()

    val queue = g4.d_2(7)
}
