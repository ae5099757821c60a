/*
 * Jobs and holders PlayerListener2 and the subtitle helpers name and no file declares: the
 * first-frame job (the channel's thumbnail), the next-episode countdown, the subtitle option and
 * the collector of subtitle lines for translation.
 */
package app.player2

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import android.view.SurfaceView
import android.view.TextureView
import androidx.media3.common.Tracks
import androidx.media3.ui.PlayerView
import com.up10.iptv.ui.player.PlayerActivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * A live channel showed its first frame: a moment later the picture is kept as the channel's
 * thumbnail (ChannelFrames through saveChannelFrame).
 */
suspend fun FirstFrameJob(activity: PlayerActivity) {
    delay(2_000)
    val stream = activity.currentChannel() ?: return
    val view = activity.findViewById<android.view.View>(android.R.id.content)?.let { findPlayerView(it) } ?: return
    val frame = captureFrame(view.videoSurfaceView) ?: return
    saveChannelFrame(stream.streamId, frame)
}

private fun findPlayerView(v: android.view.View): PlayerView? {
    if (v is PlayerView) return v
    if (v is android.view.ViewGroup) for (i in 0 until v.childCount) findPlayerView(v.getChildAt(i))?.let { return it }
    return null
}

private suspend fun captureFrame(surface: android.view.View?): Bitmap? = when (surface) {
    is TextureView -> surface.bitmap
    is SurfaceView -> {
        if (surface.width <= 0 || surface.height <= 0 || !surface.holder.surface.isValid) null
        else suspendCancellableCoroutine { cont ->
            val bitmap = Bitmap.createBitmap(surface.width, surface.height, Bitmap.Config.ARGB_8888)
            PixelCopy.request(surface, bitmap, { result -> cont.resume(if (result == PixelCopy.SUCCESS) bitmap else null) }, Handler(Looper.getMainLooper()))
        }
    }
    else -> null
}

/** Counts the 15 s of the end screen down and then plays the next episode, if there is one. */
suspend fun NextEpisodeCountdownJob(activity: PlayerActivity) {
    while (activity.nextEpisodeCountdown.intValue > 0) {
        delay(1_000)
        activity.nextEpisodeCountdown.intValue--
    }
    activity.nextEpisode.value?.let { activity.playEpisode(it) }
}

/** One text track of the player: its group, its index there, the label shown and its language. */
data class SubtitleOption(val group: Tracks.Group, val trackIndex: Int, val label: String, val language: String?)

/**
 * Subtitle translation through the assistant: on while [enabled] (the subtitle picker's "Traduzir
 * para português"), the lines PlayerListener2 gathers, and what TranslateTracksJob made of the
 * latest ones ([text]) or why it could not ([error]), which the player shows over the video
 * (transcript).
 */
object SubtitleCollector {
    val enabled = androidx.compose.runtime.mutableStateOf(false)
    fun isEnabled(): Boolean = enabled.value
    var lastText: String? = null
    val pending = ArrayList<String>()
    var flushJob: Job? = null
    val text = androidx.compose.runtime.mutableStateOf<String?>(null)
    val error = androidx.compose.runtime.mutableStateOf<String?>(null)
    @Volatile var lastRequestAt = 0L

    /** Hands the gathered lines to the translation job. */
    suspend fun flush() {
        TranslateTracksJob()
    }
}
