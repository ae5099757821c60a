package app.player2

import com.up10.iptv.ui.player.PlayerActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Clears the activity's transient state after 900 ms, unless the coroutine is cancelled first.
 */
internal suspend fun CoroutineScope.clearAfterDelay(activity: PlayerActivity) {
    delay(900)
    activity.transientState.value = null
}
