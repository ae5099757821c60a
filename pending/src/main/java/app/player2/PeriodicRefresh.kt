/*
 * Refreshes the activity's content 4 s after starting, then every 3 minutes until cancelled,
 * swallowing refresh failures.
 */
package app.player2

import com.up10.iptv.ui.player.PlayerActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal suspend fun CoroutineScope.periodicRefresh(activity: PlayerActivity): Nothing {
    delay(4000)
    do {
        runCatching { activity.refreshContent() }
        delay(180000)
    } while (true)
}
