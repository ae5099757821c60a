/*
 * Waits 700 ms, then moves the shared status from 0 to 1 through LoginScreen, unless something
 * else has already changed it.
 */
package app.ui.login

import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.delay

class StartupDelayTask(private val status: MutableIntState) {
    suspend fun run() {
        delay(700)
        // Still idle after the delay: switch to the next status
        if (status.intValue == 0) {
            status.intValue = 1
        }
    }
}
