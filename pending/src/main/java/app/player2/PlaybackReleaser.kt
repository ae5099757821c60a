/*
 * Handles a change of the activity's fullscreen flag to [inBackground], running as a
 * CoroutineScope extension. Only when the new value is false and the stored flag is still true
 * does it clear the cast session and restart playback. The new value is stored afterwards in every
 * case.
 */
package app.player2

import app.cast.CastManager
import com.up10.iptv.ui.player.PlayerActivity
import kotlinx.coroutines.CoroutineScope

/**
 * Aplica a nova flag [inBackground]: ao voltar com a flag da activity ainda ligada,
 * canal ao vivo é sintonizado de novo e outra mídia retoma da posição salva.
 */
class PlaybackReleaser(
    private val inBackground: Boolean,
    private val activity: PlayerActivity,
) {

    suspend fun CoroutineScope.run() {
        if (!inBackground && this@PlaybackReleaser.activity.fullscreen) {
            CastManager.session = null
            if (this@PlaybackReleaser.activity.isLive2()) {
                // getOrNull yields null for an out-of-range channel index, and then nothing is
                // tuned.
                val stream = PlayerActivity.channelList.getOrNull(this@PlaybackReleaser.activity.channelIndex.f())
                if (stream != null) {
                    this@PlaybackReleaser.activity.currentUrl2 = null
                    this@PlaybackReleaser.activity.zapToStream(stream, true)
                }
            } else {
                val pos = CastManager.savedPosition
                if (this@PlaybackReleaser.activity.isHidden) { this@PlaybackReleaser.activity.isHidden = false; runCatching { this@PlaybackReleaser.activity.player.b() } }
                if (pos > 0L) runCatching { this@PlaybackReleaser.activity.player.l0(5, pos) }
                runCatching { this@PlaybackReleaser.activity.player.d() }
            }
        }
        // Assigned last so the check above compares against the previous value.
        this@PlaybackReleaser.activity.fullscreen = inBackground
    }
}
