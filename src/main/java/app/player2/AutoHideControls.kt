/*
 * Waits five seconds, then hides the player controls only if playback is running, the controls are
 * not locked and no panel is open. If the coroutine is cancelled before then, nothing is hidden.
 */
package app.player2

import com.up10.iptv.ui.player.PlayerActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Hides the controls after 5 s while playing, unless they are held open.
internal class AutoHideControls(
    private val activity: PlayerActivity,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        delay(5000L)
        if (activity.player.isPlaying && !activity.controlsLocked && !activity.isAnyPanelOpen()) {
            activity.setControlsVisible(false)
        }
    }

}
