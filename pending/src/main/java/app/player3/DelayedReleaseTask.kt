/*
 * Requests focus on focusRequester after a 150 ms delay instead of at once. Because it is suspend,
 * it must run inside a coroutine.
 */
package app.player3

import coroutines.CoroutineBuilders
import focus.FocusRequester2

internal suspend fun delayedReleaseTask(focusRequester: FocusRequester2) {
    CoroutineBuilders.delay(150L)
    try {
        FocusRequester2.requestFocus(focusRequester)
    } catch (_: Throwable) {
        // los fallos al pedir el foco se ignoran
    }
}
