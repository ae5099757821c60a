/*
 * Coroutine block that waits 120 ms, then asks a focus requester for focus.
 */
package app.ui2

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Waits briefly, then requests focus; a failed request is ignored.
 */
class DelayedCallbackAction(private val focusRequester: FocusRequester) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        delay(120)
        // Any exception from requestFocus is caught and dropped, so the coroutine ends quietly.
        runCatching {
            focusRequester.requestFocus()
        }
    }
}
