/*
 * Waits, then submits the numeric input: after 700 ms when four or more characters are typed,
 * otherwise after 2000 ms.
 */
package app.player2

import com.up10.iptv.ui.player.PlayerActivity
import kotlinx.coroutines.delay

class DelayedStartJob(
    private val activity: PlayerActivity
) {
    suspend fun run() {
        val delay = if (activity.numericInput().length >= 4) 700L else 2000L
        delay(delay)
        activity.submitNumericInput()
    }
}
