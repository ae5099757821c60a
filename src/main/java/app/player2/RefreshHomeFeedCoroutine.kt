/*
 * Waits half a second, then asks HomeFeed to refresh with the application context.
 */
package app.player2

import com.up10.iptv.data.HomeFeed
import com.up10.iptv.ui.player.PlayerActivity
import kotlinx.coroutines.delay

suspend fun PlayerActivity.refreshHomeFeedCoroutine() {
    delay(500)
    HomeFeed.refresh(applicationContext, true)
}
