/*
 * Six seconds on, if the player still reports state 2 and shouldAutoSwitch agrees, calls
 * stepChannel with a slow-internet message and a step of 1.
 */
package app.player2

import com.up10.iptv.ui.player.PlayerActivity
import kotlinx.coroutines.delay

internal class SlowNetworkNoticeJob(
    private val player: PlayerActivity,
) {

    suspend fun run() {
        // Ainda em buffering (estado 2) apos 6 s: avisa.
        delay(6000L)
        if (player.player.playbackState == 2 && player.shouldAutoSwitch()) {
            player.stepChannel("Qualidade ajustada para %s · internet lenta", 1)
        }
    }
}
