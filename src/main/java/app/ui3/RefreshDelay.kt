/*
 * Waits 150 ms, then asks the given requester to take focus.
 */
package app.ui3

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

suspend fun refreshDelay(newJob: FocusRequester) {
    delay(150L)
    // The requester may not be attached yet; a failed request is ignored
    runCatching {
        newJob.requestFocus()
    }
}
