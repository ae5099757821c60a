/*
 * After a 120 ms pause, moves focus to primaryRequester when a trailer is active and plugin is
 * true, otherwise to fallbackRequester. Any exception from the focus request is swallowed.
 */
package app.player3

import coroutines.CoroutineBuilders
import focus.FocusRequester2
import state.MutableState

internal suspend fun idleReleaseTask(
    plugin: Boolean,
    primaryRequester: FocusRequester2,
    fallbackRequester: FocusRequester2,
    trailerActive: MutableState<Boolean>,
) {
    CoroutineBuilders.delay(120L)
    try {
        if (trailerActive.value && plugin) {
            FocusRequester2.requestFocus(primaryRequester)
            return
        }
        FocusRequester2.requestFocus(fallbackRequester)
    } catch (_: Throwable) {
        // los fallos al pedir el foco se ignoran
    }
}
