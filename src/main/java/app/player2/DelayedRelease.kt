/*
 * Waits 150 ms, then requests focus, ignoring any exception the request throws.
 */
package app.player2

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal suspend fun CoroutineScope.delayedRelease(task: FocusRequester) {
    delay(150)
    runCatching { task.requestFocus() }
}
