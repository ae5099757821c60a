/*
 * Waits 150 ms, then asks the focus requester for focus, ignoring any exception it throws.
 */
package app.player2

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class DelayedReleaseJob(
    private val resource: FocusRequester
) {
    suspend fun run(scope: CoroutineScope) {
        delay(150L)
        runCatching { resource.requestFocus() }
    }
}
