/*
 * Requests focus after a 150 ms delay, unless focus is still pending or not yet requested when
 * expected, and clears the flag first.
 */
package app.ui2

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

suspend fun CoroutineScope.DelayedActionSuspend(
    shouldRequestFocus: Boolean,
    requestFocus: MutableState<Boolean>,
    focusRequested: MutableState<Boolean>,
    focusRequester: FocusRequester,
) {
    if (requestFocus.value) {
        return
    }
    if (!focusRequested.value && shouldRequestFocus) {
        return
    }
    focusRequested.value = false
    delay(150)
    // Any exception from requestFocus is caught and ignored.
    runCatching { focusRequester.requestFocus() }
}
