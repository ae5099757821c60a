/*
 * Stops playback, detaches the payload from the tap in slot 0 and releases it, then empties the
 * slot and waits 300 ms before handing everything to respondWithLogo. busy is cleared at the
 * start, and ready is set only after respondWithLogo returns.
 */
package app.player2

import androidx.compose.runtime.MutableState
import app.iptv.home.respondWithLogo
import app.elbezo.ElbeZo
import app.elbezo.ElbeZoRegistry
import kotlinx.coroutines.delay

internal class SubtitleSwitchJob(
    private val owner: PlayerHolder,
    private val slots: Array<ElbeZo?>,
    private val name: String,
    private val index: Int?,
    private val payload: Any?,
    private val busy: MutableState<Boolean>,
    private val ready: MutableState<Boolean>,
) {

    suspend fun run() {
        val tap = payload
        busy.value = false
        owner.controller.stopPlayback()
        slots[0]?.let {
            it.removeOwner(tap)
            ElbeZoRegistry.release(it)
        }
        slots[0] = null
        delay(300)
        respondWithLogo(owner.controller, name, index, slots, tap)
        ready.value = true
    }
}
