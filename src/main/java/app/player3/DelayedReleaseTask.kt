/*
 * Requests focus on focusRequester after a 150 ms delay instead of at once. Because it is suspend,
 * it must run inside a coroutine.
 */
package app.player3

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

internal suspend fun delayedReleaseTask(focusRequester: FocusRequester) {
    delay(150L)
    try {
        focusRequester.requestFocus()
    } catch (_: Throwable) {
        // los fallos al pedir el foco se ignoran
    }
}
