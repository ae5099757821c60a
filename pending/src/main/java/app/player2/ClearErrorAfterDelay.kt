/*
 * After four seconds, sets the activity's channelName state to null. If the coroutine is cancelled
 * first, the state stays as it was.
 */
package app.player2

import com.up10.iptv.ui.player.PlayerActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class ClearErrorAfterDelay(
    private val activity: PlayerActivity,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        delay(4000L)
        activity.channelName.value = null
    }

}
