/*
 * Waits 150 ms, then asks target for focus, swallowing any exception the request throws.
 */
package app.ui.login

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

class DelayedCloseTask(private val target: FocusRequester) {
    suspend fun run() {
        delay(150)
        runCatching { target.requestFocus() }
    }
}
