/*
 * Waits 700 ms, then hides the activity's play/pause flash by setting it to null.
 */
package app.player2

import com.up10.iptv.ui.player.PlayerActivity
import kotlinx.coroutines.delay

class HideOverlayJob(
    private val activity: PlayerActivity
) {
    suspend fun run() {
        delay(700)
        activity.playPauseFlash.value = null
    }
}
