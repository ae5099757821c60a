/*
 * Checks for a quality upgrade every minute until cancelled, ignoring any failure.
 */
package app.player2

import com.up10.iptv.ui.player.PlayerActivity
import kotlinx.coroutines.delay

suspend fun PeriodicRefreshTask(activity: PlayerActivity) {
    while (true) {
        delay(60_000)
        runCatching {
            PlayerActivity.checkQualityUpgrade(activity)
        }
    }
}
