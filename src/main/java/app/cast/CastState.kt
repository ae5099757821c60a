/*
 * What the cast jobs publish to the screens: the item being cast (MediaItem), the relay entry
 * behind a proxied URL (StreamEntry), and CastState, the playback facts of the DLNA session that
 * CastManager's panel state shows.
 */
package app.cast

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/** An item sent to a TV: a live channel ([isLive], [isChannel]) or a movie/episode resumed at [position] ms. */
data class MediaItem(
    val url: String,
    val title: String,
    val imageUrl: String? = null,
    val subtitle: String? = null,
    val isLive: Boolean = false,
    val position: Long = 0L,
    val isChannel: Boolean = false,
)

/**
 * One stream the relay serves: the source [url], live ([enabled]) with its [channelId], the
 * [extension] of the relay path, and what the source reported of its length and type.
 */
class StreamEntry(val url: String, val enabled: Boolean, val channelId: Int, val extension: String) {
    @Volatile var contentLength = -1L
    @Volatile var contentType: String? = null
}

object CastState {
    /** True while the TV reads the stream through the phone's relay. */
    val viaProxy = mutableStateOf(false)
    /** Last position the renderer reported (ms). */
    @Volatile var positionMs = 0L
    /** Told when a movie or episode stops near its end on the TV. */
    var playbackEndListener: PlaybackEndListener? = null
    val lastMessage: MutableState<String?> get() = CastManager._lastMessage

    fun setPlaying(playing: Boolean) = CastManager.setPlaying(playing)

    fun interface PlaybackEndListener {
        fun onPlaybackEnded()
    }
}
