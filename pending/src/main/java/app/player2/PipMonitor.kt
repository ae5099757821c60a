/*
 * Watches whether the main player keeps rendering video while a PIP player runs, and closes PIP
 * with a notice only if it does not. Each round records the decoder's rendered-buffer count, waits
 * four seconds, then compares it with a fresh reading. Any sign of progress, or any change in the
 * PIP or check state, ends the monitor without closing.
 */
package app.player2

import androidx.media3.exoplayer.DecoderCounters
import androidx.media3.exoplayer.ExoPlayer
import com.up10.iptv.ui.player.PlayerActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Closes the extra PIP screen when the main player stops rendering frames while both play.
internal suspend fun CoroutineScope.pipMonitor(
    activity: PlayerActivity,
    exoPlayer: ExoPlayer
) {
    // The loop runs for retries 2 and 1, so closing needs two stalled rounds, roughly 2.5 + 8
    // seconds.
    var retries = 2
    var lastController: DecoderCounters?
    var lastPosition: Int
    delay(2500)
    while (retries-- > 0) {
        lastController = runCatching {
            activity.player.videoDecoderCounters?.also { it.ensureUpdated() }
        }.getOrNull()
        if (lastController == null) return
        lastPosition = lastController.renderedOutputBufferCount
        delay(4000)
        // Ends quietly if the PIP player changed, or checks were blocked or paused, during the
        // wait.
        if (activity.currentPipPlayer() !== exoPlayer || activity.isPipCheckBlocked() || activity.pipCheckPaused) return
        val p = activity.player
        if (!p.isPlaying) return
        val currentPlayer = activity.player
        val audioSystemReleased = currentPlayer.videoDecoderCounters
        audioSystemReleased?.ensureUpdated()
        // Frames are still being rendered, so the main video keeps up
        if (audioSystemReleased != null && (audioSystemReleased !== lastController || audioSystemReleased.renderedOutputBufferCount > lastPosition)) return
    }
    if (activity.currentPipPlayer() !== exoPlayer) return
    activity.closePip()
    activity.showNotice("PIP · Esta TV não mostra dois vídeos ao mesmo tempo: a tela extra foi fechada e a principal voltou.")
}
