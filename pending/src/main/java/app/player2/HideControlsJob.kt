/*
 * Waits four seconds, then turns mirroring off through setIsMirrored(false).
 */
package app.player2

import com.up10.iptv.ui.player.PlayerActivity
import kotlinx.coroutines.delay

class HideControlsJob(
    private val activity: PlayerActivity
) {
    suspend fun run() {
        delay(4000L)
        activity.setIsMirrored(false)
    }
}
