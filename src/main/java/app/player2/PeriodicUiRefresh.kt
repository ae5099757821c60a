/*
 * Saves the player's resume position every ten seconds until the calling coroutine is cancelled.
 */
package app.player2

import com.up10.iptv.ui.player.PlayerActivity
import kotlinx.coroutines.delay

internal class PeriodicUiRefresh(private val activity: PlayerActivity) {
    suspend fun run(): Nothing {
        while (true) {
            delay(10000L)
            activity.saveResumePosition()
        }
    }
}
