/*
 * Six seconds on, if the player is still buffering and shouldAutoSwitch agrees, calls
 * stepChannel with a slow-internet message and a step of 1.
 */
package app.player2

import androidx.media3.common.Player
import com.up10.iptv.ui.player.PlayerActivity
import kotlinx.coroutines.delay

internal class SlowNetworkNoticeJob(
    private val player: PlayerActivity,
) {

    suspend fun run() {
        // Ainda em buffering (estado 2) apos 6 s: avisa.
        delay(6000L)
        if (player.player.playbackState == Player.STATE_BUFFERING && player.shouldAutoSwitch()) {
            player.stepChannel("Qualidade ajustada para %s · internet lenta", 1)
        }
    }
}
