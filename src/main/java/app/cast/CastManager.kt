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
import android.view.ViewGroup
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import app.cache.CastHelpers
import com.up10.iptv.ui.player.PlayerActivity
import androidx.mediarouter.media.MediaRouteSelector
import androidx.mediarouter.media.MediaRouter
import com.google.android.gms.cast.CastMediaControlIntent
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaSeekOptions
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.images.WebImage
import app.player.StatusCallback
import app.player2.AutoSelectSubtitleJob
import app.player2.PlayerActionTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object CastManager {
    /**
     * Set once by initialize. It stays null if creation failed, which makes every Cast session
     * branch a no-op.
     */
    var castContext: CastContext? = null
    var routeSelector: MediaRouteSelector? = null
    @JvmField var mediaRouter: MediaRouter? = null
    /**
     * Set by connectRoute and loaded by onSessionStarted once a session comes up. It is cleared
     * only after loadMedia obtains a client.
     */
    var pendingMedia: MediaItem? = null
    /**
     * Written by disconnect on the Cast path and by PollDelayCoroutine on the DLNA path.
     */
    var savedPosition: Long = 0L
    var handle: Job? = null
    var active: Boolean = false

    /**
     * refreshRoutes replaces this list as a whole rather than mutating it in place.
     */
    val _routes = mutableStateOf<List<MediaRouter.RouteInfo>>(emptyList())

    val _deviceName = mutableStateOf<String?>(null)

    val _connectedTv = mutableStateOf<String?>(null)

    val _playing = mutableStateOf(false)

    val _error = mutableStateOf<String?>(null)

    val _status = mutableStateOf<String?>(null)

    val _queuedMedia = mutableStateOf<MediaItem?>(null)

    @JvmField
    val _lastMessage = mutableStateOf<String?>(null)

    /**
     * Holds the client and listener from the last loadMedia. The next load removes that listener
     * from the old client before registering a new one, so listeners do not pile up.
     */
    var remoteJob: Pair<RemoteMediaClient, RemoteMediaClient.Callback?>? = null

    val _paused = mutableStateOf(false)

    fun onSessionStarted(session: CastSession) {
        val rec = session.castDevice
        // Falls back to the name "TV" when the session has no device or its name is null.
        val name = rec?.friendlyName ?: "TV"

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
        val source = mediaRouter!!.routes

        val list = ArrayList<MediaRouter.RouteInfo>()
        for (item in source) {
            val info = item as MediaRouter.RouteInfo
            val cur = mediaRouter!!.defaultRoute

            // Skips the default route (compared by identity), disabled routes, and routes that do
            // not match the selector.
            if (cur === info) continue
            if (!info.isEnabled) continue
            if (info.matchesSelector(selector)) list.add(info)
        }

        _routes.value = list
    }

    fun connectRoute(route: MediaRouter.RouteInfo, item: MediaItem) {
        setError(null)
        pendingMedia = item

        val cast = castContext

        val session = cast?.let { ctx ->
            ctx.sessionManager?.currentCastSession
        }

        // If an active session is already on this route, the item loads directly. In every other
        // case the route is switched and loading waits for onSessionStarted.
        if (session != null && session.isConnected) {
            val selected = mediaRouter?.selectedRoute
            if (selected === route) {
                loadMedia(session, item)
                return
            }
        }

        setConnectedTv(route.name)

        // When mediaRouter is null, the block yields null without failing. No error is shown, and
        // connectedTv keeps the route's name.
        val result = runCatching {
            if (mediaRouter != null) {
                mediaRouter!!.selectRoute(route)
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

        val cast = castContext
        if (cast != null) {
            val sessionManager = cast.sessionManager
            val session = sessionManager?.currentCastSession

            if (session != null && session.isConnected) {
                runCatching { sessionManager.endCurrentSession(true) }
            }
        }

        scope.launch(block = DeviceSelector(device, item))
    }

    /**
     * On the DLNA path, value goes to SeekCoroutine unchanged. On the Cast path, value is added to
     * the client's current position: for example, 30000 plus -10000 gives 20000, which is then
     * kept at 0 or more.
     */
    fun seekTo(value: Long) {
        val dlna = DlnaClient.currentDevice
        if (dlna != null) {
            scope.launch(block = SeekCoroutine(dlna, value))
        } else {
            val cast = castContext
            if (cast != null) {
                val sessionManager = cast.sessionManager
                val session = sessionManager?.currentCastSession
                if (session != null) {
                    val client = session.remoteMediaClient
                    if (client != null) {
                        val pos = client.approximateStreamPosition
                        val target = (pos + value).coerceAtLeast(0L)
                        client.seek(
                            MediaSeekOptions.Builder().setPosition(target).build()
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
            val cast = castContext
            if (cast != null) {
                val sessionManager = cast.sessionManager
                val session = sessionManager?.currentCastSession
                // Without an active session the item is dropped rather than stored in
                // pendingMedia.
                if (session != null && session.isConnected) {
                    loadMedia(session, item)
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
            setPlaying(false)
            setStatus(null)
            setQueuedMedia(null)
            return
        }
        // Each Cast step runs in its own runCatching. A failure while saving the position or
        // ending the session still lets the state reset and the final mediaRouter call run.
        runCatching {
            val cast = castContext
            if (cast != null) {
                val sessionManager = cast.sessionManager
                val session = sessionManager?.currentCastSession
                if (session != null) {
                    val client = session.remoteMediaClient
                    if (client != null) {
                        val pos = client.approximateStreamPosition
                        savedPosition = pos
                    }
                }
            }
        }
        runCatching {
            val cast = castContext
            if (cast != null) {
                val sessionManager = cast.sessionManager
                sessionManager?.endCurrentSession(true)
            }
        }
        setDeviceName(null)
        setConnectedTv(null)
        setPlaying(false)
        setStatus(null)
        setQueuedMedia(null)
        runCatching {
            if (mediaRouter != null) mediaRouter!!.unselect(MediaRouter.UNSELECT_REASON_STOPPED)
        }
    }

    fun isPlaying(): Boolean {
        return _playing.value
    }

    fun togglePlayPause() {
        val dlna = DlnaClient.currentDevice
        // _playing flips on every toggle, and its old value picks the request. Starting from false,
        // playing becomes true and ToggleCoroutine(false) calls getMediaInfo.
        if (dlna != null) {
            val current = isPlaying()
            setPlaying(!current)
            scope.launch(block = ToggleCoroutine(current, dlna))
        } else {
            val cast = castContext
            if (cast != null) {
                val sessionManager = cast.sessionManager
                val session = sessionManager?.currentCastSession
                if (session != null) {
                    val client = session.remoteMediaClient
                    if (client != null) {
                        // On the Cast path the flag flips only after togglePlayback has been
                        // called on an existing client.
                        client.togglePlayback()
                        setPlaying(!isPlaying())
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
    fun loadMedia(session: CastSession, item: MediaItem) {
        val meta = MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE)

        val title = item.title
        meta.putString("com.google.android.gms.cast.metadata.TITLE", title)

        val sub = item.subtitle
        if (sub != null) {
            meta.putString("com.google.android.gms.cast.metadata.SUBTITLE", sub)
        }

        val img = item.imageUrl
        if (img != null) {
            // Only image URLs that start with lowercase http, which includes https, are attached.
            val isHttp = img.startsWith("http", false)
            val httpUrl = if (isHttp) img else null
            if (httpUrl != null) {
                meta.addImage(WebImage(Uri.parse(httpUrl), 0, 0))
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

        val info = MediaInfo.Builder(item.url)
            .setStreamType(stream)
            .setContentType(ct)
            .setMetadata(meta)
            .build()

        val autoplay = true
        val pos = if (item.isLive) 0L else item.position

        val data = MediaLoadRequestData.Builder()
            .setMediaInfo(info)
            .setAutoplay(autoplay)
            .setCurrentTime(pos)
            .setPlaybackRate(1.0)
            .build()

        val client = session.remoteMediaClient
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
                if (oldCb != null) {
                    oldClient.unregisterCallback(oldCb)
                }
            }
        }

        val cb = MediaStatusListener(client, item)
        client.registerCallback(cb)
        remoteJob = Pair(client, cb)

        // A StatusCallback built from item reports the load's result.
        val pending = client.load(data)

        pending.setResultCallback(StatusCallback(item, 2))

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

    fun setPlaying(value: Boolean) {
        _playing.value = value
    }

    fun getRoutes(): List<MediaRouter.RouteInfo> {
        return _routes.value
    }

    /**
     * Returns the existing context on repeat calls. If creation fails it returns null and sets
     * nothing, so a later call tries again.
     */
    fun initialize(application: Context): CastContext? {
        val existing = castContext
        if (existing != null) return existing

        val created = runCatching {
            CastContext.getSharedInstance(application.applicationContext)
        }.getOrNull() ?: return null

        castContext = created

        // mediaRouter may stay null while castContext is set, which disables route listing and
        // switching.
        mediaRouter = runCatching {
            MediaRouter.getInstance(application.applicationContext)
        }.getOrNull()

        val category = CastMediaControlIntent.categoryForCast("CC1AD845")

        routeSelector = MediaRouteSelector.Builder().addControlCategory(category).build()
        val sessionManager = created.sessionManager
        // Registers queue with the session manager. queue is initialized with the object, so it
        // exists before any call here.
        sessionManager.addSessionManagerListener(queue, CastSession::class.java)

        // If a session is already active at startup, the device name is set right away.
        val session = sessionManager.currentCastSession
            ?.takeIf { it.isConnected }
        session?.let {
            setDeviceName(it.castDevice?.friendlyName)
        }

        return created
    }

    /**
     * Uses the Main dispatcher with a SupervisorJob, so one failing command coroutine does not
     * cancel the others. Coroutines move blocking calls to IO themselves, as PollDelayCoroutine
     * does.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    @JvmField val lock = Lock()

    val queue = CastSessionListener()

    /** Set once the media router callback is registered (DlnaClient.start); PlayerGlobalReset removes it. */
    @JvmField var loading = false

    /** The TV a connection is being made to, until its session starts. */
    val connectingTo: String? get() = _connectedTv.value

    val errorMessage: String? get() = _error.value

    /** The item playing on the TV, once it accepted it. */
    val currentMedia: MediaItem? get() = _queuedMedia.value

    val mediaTitle: String? get() = _status.value

    /** True while the TV reads the stream through the phone. */
    val viaPhone: Boolean get() = CastState.viaProxy.value

    /** The user picked a Cast route: it is selected, and its session loads the item load() leaves. */
    fun selectRoute(route: MediaRouter.RouteInfo) {
        setError(null)
        DlnaClient.currentDevice = null
        setConnectedTv(route.name)
        if (runCatching { mediaRouter?.selectRoute(route) }.isFailure) {
            setConnectedTv(null)
            setError("Não consegui conectar na TV")
        }
    }

    /**
     * The player's cast button (PlayerActionCallback kind 14): shows the cast dialog over
     * [activity] for what it plays; once the TV plays it, the phone's player pauses, and a movie or
     * episode that ends there is followed by the next entry (PlayerActionTask kind 17).
     */
    fun show(activity: PlayerActivity) {
        val root = activity.findViewById<ViewGroup>(android.R.id.content)!!
        val dialog = ComposeView(activity)
        dialog.setContent {
            CastHelpers.CastDialog(
                media = { castItem(activity) },
                onDismiss = { root.removeView(dialog) },
                onCasting = {
                    activity.player.pause()
                    // A movie or episode that ends on the TV runs the player's action 17: the next entry goes to the TV.
                    CastState.playbackEndListener = CastState.PlaybackEndListener { PlayerActionTask(activity, 17).invoke() }
                },
                isLive = activity.isLive,
            )
        }
        root.addView(dialog)
    }

    /** What [activity] plays, as the item to send to a TV. */
    private fun castItem(activity: PlayerActivity): MediaItem? {
        if (activity.player.currentMediaItem == null) return null
        val r = activity.createPlaybackRequest()
        return MediaItem(r.url, r.title, r.image, r.subtitle, r.live, if (r.live) 0L else activity.player.currentPosition, r.index)
    }

    /** Sends [item] to the TV in use, or keeps it for the Cast session about to start. */
    fun load(item: MediaItem) {
        pendingMedia = item
        playMedia(item)
    }

    /**
     * With exactly one TV on offer (DLNA [devices] and Cast routes), connects to it and sends
     * [media] (AutoSelectSubtitleJob); true once that attempt was made.
     */
    suspend fun autoConnect(devices: List<DlnaDevice>, media: MediaItem?): Boolean {
        if (media == null) return false
        val attempted = mutableStateOf(false)
        AutoSelectSubtitleJob(devices, attempted) { media }.run()
        return attempted.value
    }
}
