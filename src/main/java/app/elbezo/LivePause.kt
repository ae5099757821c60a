/*
 * Live pause: pausing a live channel takes the channel's time-shift tap (ElbeZoRegistry; the same
 * one a recording of the channel reads, so no second connection), which keeps reading the channel
 * into its ring while the picture stands still. Play resumes from the ring at the moment of the
 * pause (ElbeZo.findSegmentAt), through TapDataSource, and goes on from the ring (later pauses
 * just pause). The tap is let go when playback leaves it (another URL, the player closing).
 */
package app.elbezo

import androidx.annotation.OptIn
import androidx.media3.common.MediaItem
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import com.up10.iptv.IptvApp

class LivePause(private val owner: Any) {
    private var tap: ElbeZo? = null
    private var pausedAt = 0L
    private var resumed = false

    /** True while playback stands on the tap (paused live, or resumed from the ring). */
    val active: Boolean get() = tap != null

    /** Starts keeping channel [streamId] from now on; the ring holds what arrives while paused. */
    fun pause(streamId: Int) {
        if (tap != null) return
        val t = ElbeZoRegistry.acquire(streamId, IptvApp.settings.recHls)
        tap = t
        pausedAt = System.currentTimeMillis()
        // The owner's lead keeps the ring from evicting what lies between the pause and now.
        t.addOwner(KEEP_MS, owner)
    }

    /** Plays on from the moment of the pause. */
    @OptIn(UnstableApi::class)
    fun resume(player: ExoPlayer) {
        val t = tap ?: return
        if (resumed) return
        resumed = true
        val (byte, _) = t.findSegmentAt(pausedAt)
        val source = ProgressiveMediaSource.Factory { TapDataSource() }
            .createMediaSource(MediaItem.fromUri(ElbeZoRegistry.tapUri(t, byte)))
        player.setMediaSource(source)
        player.prepare()
        player.playWhenReady = true
    }

    /** Lets the tap go (the ring stops unless a recording still holds it). */
    fun release() {
        tap?.let {
            it.removeOwner(owner)
            ElbeZoRegistry.release(it)
        }
        tap = null
        resumed = false
    }

    companion object {
        /** How far behind live a paused channel is kept: up to two hours. */
        const val KEEP_MS = 2 * 60 * 60 * 1000L
    }
}
