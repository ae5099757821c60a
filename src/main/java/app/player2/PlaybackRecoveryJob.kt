/*
 * Retries playback after a failure, waiting longer as player.retryCount grows. Live content
 * reloads the channel at the current index of channelList. Other content goes through the player's
 * own calls, and delayMs is passed only when it is positive.
 */
package app.player2

import com.up10.iptv.IptvApp
import com.up10.iptv.ui.player.PlayerActivity
import kotlinx.coroutines.delay

internal class PlaybackRecoveryJob(
    private val player: PlayerActivity,
    private val resetAudio: Boolean,
    private val delayMs: Long,
) {

    suspend fun run() {
        // Espera cresce com o numero de tentativas, ate 5 s.
        val backoff = (player.retryCount * 700L).coerceAtMost(5000L)
        delay(backoff)
        if (resetAudio) PlayerActivity.swapPlayer(player)
        if (player.isLive) {
            // Ao vivo: apos tentativas suficientes alterna o bloqueio e recarrega o canal atual.
            if (player.retryCount >= if (IptvApp.settings.liveFormat == "auto") 1 else 2) {
                player.altFormat = !player.altFormat
            }
            // An index outside channelList skips the reload without error.
            PlayerActivity.channelList.getOrNull(player.channelIndex.intValue)?.let { s ->
                player.currentUrl = null
                player.zapToStream(s, isLive = true)
            }
        } else {
            if (delayMs > 0) {
                player.player.seekTo(delayMs)
            }
            player.player.prepare()
            player.player.play()
        }
    }
}
